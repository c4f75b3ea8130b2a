package com.prinoren.core.widget

import android.app.Activity
import android.os.Looper
import com.prinoren.core.common.util.RunnableHandler

object MgDialog {
    /**
     * 创建新的dialog,会关闭其他lyDialog
     *
     * @param activity    using Activity instance
     * @param message  message
     * @param positiveText confirm text
     * @param positiveClicked positive click listen
     * @param negativeText cancel text
     * @param negativeClicked negative click listen
     * @param title   message title
     */
    fun showDialog(
        activity: Activity,
        message: CharSequence,
        positiveText: CharSequence,
        positiveClicked: () -> Unit,
        negativeText: CharSequence?,
        negativeClicked: (() -> Unit)? = null,
        title: CharSequence? = null
    ): Boolean {
        // Off the main thread the call is re-posted to the UI thread and returns true at once, so
        // true here means only that the show was scheduled, not that it succeeded.
        if (Looper.myLooper() != Looper.getMainLooper()) {
            // the fragment must be shown from the main thread
            RunnableHandler.runOnUiThread {
                showDialog(
                    activity,
                    message,
                    positiveText,
                    positiveClicked,
                    negativeText,
                    negativeClicked,
                    title
                )
            }
            return true
        }
        // Any dialog already tracked is dismissed first, so at most one of these dialogs is meant
        // to be visible at a time.
        hideDialog()
        try {
            val mFragment = MgDialogFragment()
            mFragment.title = title
            mFragment.message = message
            mFragment.setPositiveButton(positiveText) { positiveClicked() }
            // With no negative text the fragment gets no negative button, which also makes it
            // non-cancelable.
            if (negativeText != null) mFragment.setNegativeButton(negativeText) { negativeClicked?.invoke() }
            mFragment.show(activity.fragmentManager, "MgDialog")
            return true
        } catch (e: Exception) {
            e.printStackTrace()
            // False is returned only when building or showing fails synchronously on the UI
            // thread.
            return false
        }
    }

    /**
     * 关闭dialog
     */
    fun hideDialog() {
        RunnableHandler.runOnUiThread {
            MgDialogFragment.lyDialogFragment?.dismissAllowingStateLoss()
        }
    }

    /**
     * return dialog isShowing status
     */
    fun isShowing(): Boolean {
        // Reflects only the static reference, which is set in onCreate and cleared in
        // dismissAllowingStateLoss.
        return MgDialogFragment.lyDialogFragment != null
    }

}
