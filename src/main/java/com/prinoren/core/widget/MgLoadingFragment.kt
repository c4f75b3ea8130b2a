/*
 * Shows a full-screen, title-less, transparent dialog whose content is a single LoadingView that
 * the caller fills before showing. A companion reference tracks the latest instance: each new
 * fragment dismisses the older one, and dismiss or destroy clears the reference. An instance that
 * the system recreates from saved state is never registered and dismisses itself after a short
 * delay.
 */
package com.prinoren.core.widget

import android.annotation.SuppressLint
import android.app.DialogFragment
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.view.WindowManager
import com.prinoren.core.R
import com.prinoren.core.common.util.ContextUtil
import com.prinoren.core.common.util.RunnableHandler
import com.prinoren.core.common.util.ScreenUtil

class MgLoadingFragment : DialogFragment() {

    /**
     * Created with the fragment, using the application context, so its text can be set before
     * show.
     */
    var loadingView = LoadingView(ContextUtil.getApplicationContext())

    companion object {
        var lyLoadingFragment: MgLoadingFragment? = null
    }

    @SuppressLint("RestrictedApi")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // A non-null bundle means the system recreated this fragment. It skips registration and
        // styling and is dismissed 360 ms later, so a restored loading dialog does not stay up.
        if (savedInstanceState != null) {
            RunnableHandler.postDelayed({
                this@MgLoadingFragment.dismissAllowingStateLoss()
            }, 360)
            return
        }
        // Dismiss before assigning, because dismissAllowingStateLoss nulls the shared reference.
        lyLoadingFragment?.dismissAllowingStateLoss()
        lyLoadingFragment = this@MgLoadingFragment
        setStyle(STYLE_NO_FRAME, R.style.mgFullScreenDialogStyle)
    }

    @SuppressLint("RestrictedApi")
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        dialog?.let {
            it.requestWindowFeature(Window.FEATURE_NO_TITLE)
            // Outside touches never close it. Whether back does depends on isCancelable, which the
            // caller sets.
            it.setCanceledOnTouchOutside(false)
            it.window?.let { window->
                window.setBackgroundDrawableResource(android.R.color.transparent)
                // Hides the navigation bar only once a current activity has been set.
                if (ContextUtil.isCurrentActivityInitialized()) {
                    ScreenUtil.getInstance(ContextUtil.getCurrentActivity()).hideNavigationBar(window)
                }
                window.clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND)
            }
        }
        return loadingView
    }

    override fun dismissAllowingStateLoss() {
        lyLoadingFragment = null
        try {
            super.dismissAllowingStateLoss()
        } catch (throwable: Throwable) {
            throwable.printStackTrace()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Closed by back or its activity's end: no longer tracked
        if (lyLoadingFragment === this) lyLoadingFragment = null
    }
}
