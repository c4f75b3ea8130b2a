/*
 * Shows and hides one loading fragment under the tag "loadingXDialog", dismissing the one
 * referenced by MgLoadingXFragment.lyLoadingXFragment before posting a new one; isShowing checks
 * that same reference.
 */
package com.prinoren.core.widget

import androidx.fragment.app.FragmentActivity
import com.prinoren.core.common.util.ContextUtil
import com.prinoren.core.common.util.RunnableHandler

object MgXLoading {
    fun showLoading(activity: FragmentActivity = ContextUtil.getCurrentActivity() as FragmentActivity, loadingTips: CharSequence? = null) {
        hideLoading()
        RunnableHandler.runOnUiThread {
            try {
                val loadingXFragment = MgLoadingXFragment()
                loadingXFragment.loadingView.setContentText(loadingTips)
                // Being cancelable lets a back press or an outside tap dismiss it.
                loadingXFragment.isCancelable = true
                loadingXFragment.show(activity.supportFragmentManager, "loadingXDialog")
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    fun hideLoading() {
        RunnableHandler.runOnUiThread {
            MgLoadingXFragment.lyLoadingXFragment?.dismissAllowingStateLoss()
        }
    }

    fun isShowing() = MgLoadingXFragment.lyLoadingXFragment != null
}
