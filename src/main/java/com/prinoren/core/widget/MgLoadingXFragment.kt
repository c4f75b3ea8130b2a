/*
 * Does the same work as the platform loading fragment, built on the androidx DialogFragment. It
 * shows a full-screen, transparent, title-less dialog whose only content is a LoadingView created
 * with the fragment. A companion reference tracks the latest instance: newer ones dismiss older
 * ones, and dismiss or destroy clears it. An instance rebuilt from saved state is never tracked
 * and closes itself 360 ms after creation.
 */
package com.prinoren.core.widget

import android.annotation.SuppressLint
import android.content.res.Configuration
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.view.WindowManager
import androidx.fragment.app.DialogFragment
import com.prinoren.core.R
import com.prinoren.core.common.util.ContextUtil
import com.prinoren.core.common.util.RunnableHandler
import com.prinoren.core.common.util.ScreenUtil

class MgLoadingXFragment : DialogFragment() {

    /**
     * Built with the application context when the fragment is constructed, so callers can set its
     * text before showing.
     */
    var loadingView = LoadingView(ContextUtil.getApplicationContext())

    companion object {
        var lyLoadingXFragment: MgLoadingXFragment? = null
    }

    @SuppressLint("RestrictedApi")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Saved state is present only when the system recreated this fragment. It then skips
        // registration and styling and is dismissed after 360 ms.
        if (savedInstanceState != null) {
            RunnableHandler.postDelayed({
                this@MgLoadingXFragment.dismissAllowingStateLoss()
            }, 360)
            return
        }
        // The old instance is dismissed first, as its dismissal nulls the reference this line is
        // about to set.
        lyLoadingXFragment?.dismissAllowingStateLoss()
        lyLoadingXFragment = this@MgLoadingXFragment
        setStyle(STYLE_NO_FRAME, R.style.mgFullScreenDialogStyle)
    }

    @SuppressLint("RestrictedApi")
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        dialog?.let {
            it.requestWindowFeature(Window.FEATURE_NO_TITLE)
            // Outside touches never close the dialog. Back closes it only if the caller made it
            // cancelable.
            it.setCanceledOnTouchOutside(false)
            it.window?.let { window->
                window.setBackgroundDrawableResource(android.R.color.transparent)
                // The navigation bar is hidden only when a current activity has been set.
                if (ContextUtil.isCurrentActivityInitialized()) {
                    ScreenUtil.getInstance(ContextUtil.getCurrentActivity()).hideNavigationBar(window)
                }
                window.clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND)
            }
        }
        return loadingView
    }

    /**
     * Only calls the superclass and adds no behavior.
     */
    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
    }

    override fun dismissAllowingStateLoss() {
        lyLoadingXFragment = null
        // Dismiss failures are printed and swallowed, not passed to the caller.
        try {
            super.dismissAllowingStateLoss()
        } catch (throwable: Throwable) {
            throwable.printStackTrace()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Closed by back or its activity's end: no longer tracked
        if (lyLoadingXFragment === this) lyLoadingXFragment = null
    }
}
