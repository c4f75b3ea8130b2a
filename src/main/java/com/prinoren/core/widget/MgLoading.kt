package com.prinoren.core.widget

import android.app.Activity
import com.prinoren.core.common.util.RunnableHandler

/**
 *  loading dialog manager
 */
object MgLoading {
    /**
     * create loading dialog
     *
     * @param activity using Activity instance
     * @param loadingTips loading tips
     */
    fun showLoading(activity: Activity, loadingTips: CharSequence? = null) {
        // close the current loading dialog, then show a new one
        hideLoading()
        // Posted to the UI thread after hideLoading, so the old loading dialog is dismissed before
        // the new one is created.
        RunnableHandler.runOnUiThread {
            try {
                val loadingDlgFragment = MgLoadingFragment()
                loadingDlgFragment.loadingView.setContentText(loadingTips)
                // Back press can close the loading dialog, though onCreateView still blocks
                // outside touches.
                loadingDlgFragment.isCancelable = true
                loadingDlgFragment.show(activity.fragmentManager, "loadingDialog")
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    /**
     * hide loading dialog
     */
    fun hideLoading() {
        RunnableHandler.runOnUiThread {
            MgLoadingFragment.lyLoadingFragment?.dismissAllowingStateLoss()
        }
    }

    /**
     * return loading dialog isShowing status
     */
    fun isShowing(): Boolean {
        // True from the fragment's onCreate until dismissAllowingStateLoss or its onDestroy clears
        // the reference, not while the show is still pending.
        return MgLoadingFragment.lyLoadingFragment != null
    }

}
