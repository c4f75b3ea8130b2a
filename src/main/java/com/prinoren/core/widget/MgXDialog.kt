/*
 * Shows one dialog fragment at a time under the tag "MgXDialog", dismissing the previous one
 * before showing a new one. Calls made off the main looper are re-posted through
 * RunnableHandler.runOnUiThread. hideDialog and isShowing both use the static
 * MgDialogXFragment.lyDialogXFragment reference.
 */
package com.prinoren.core.widget

import android.os.Looper
import androidx.fragment.app.FragmentActivity
import com.prinoren.core.common.util.RunnableHandler

object MgXDialog {
    fun showDialog(
            activity: FragmentActivity,
            message: CharSequence,
            positiveText: CharSequence,
            positiveClicked: () -> Unit,
            negativeText: CharSequence?,
            negativeClicked: (() -> Unit)? = null,
            title: CharSequence? = null
    ): Boolean {
        // Off the main looper the same arguments are re-posted and true is returned at once, so in
        // that case the result only means the request was queued.
        if (Looper.myLooper() != Looper.getMainLooper()) {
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
        hideDialog()
        try {
            val fragment = MgDialogXFragment()
            fragment.title = title
            fragment.message = message
            fragment.setPositiveButton(positiveText) { positiveClicked() }
            // The negative button is added only when negativeText is non-null; a null
            // negativeClicked still adds the button, and its click then does nothing here.
            if (null != negativeText) fragment.setNegativeButton(
                negativeText
            ) { negativeClicked?.invoke() }
            fragment.show(activity.supportFragmentManager, "MgXDialog")
            return true
        } catch (e: Exception) {
            e.printStackTrace()
        }
        // False is returned only when building or showing the fragment threw.
        return false
    }

    fun hideDialog() {
        RunnableHandler.runOnUiThread {
            MgDialogXFragment.lyDialogXFragment?.dismissAllowingStateLoss()
        }
    }

    fun isShowing() = MgDialogXFragment.lyDialogXFragment != null
}
