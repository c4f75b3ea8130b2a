/*
 * Does the same work as the platform dialog fragment, built on the androidx DialogFragment and the
 * appcompat AlertDialog. It shows a title, a message and up to two buttons that the caller assigns
 * before showing it. A shared companion reference tracks one instance at a time: a new fragment
 * dismisses the previous one in onCreate, and dismissing or destroying an instance clears the
 * reference. Texts and callbacks are read only when onCreateDialog builds the dialog.
 */
package com.prinoren.core.widget

import android.annotation.SuppressLint
import android.app.Dialog
import android.content.DialogInterface
import android.content.res.Configuration
import android.os.Bundle
import android.text.TextUtils
import android.view.WindowManager
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.DialogFragment
import com.prinoren.core.R
import com.prinoren.core.common.util.ContextUtil

class MgDialogXFragment : DialogFragment() {
    var message: CharSequence? = null //dialog message
    var title: CharSequence? = null // dialog title
    var positiveText: CharSequence? = null // dialog positive button text
    var negativeText: CharSequence? = null // dialog negative button text
    var positiveClicked: (() -> Unit)? = null //dialog positive button listen
    var negativeClicked: (() -> Unit)? = null // dialog negative button listen

    companion object {
        /**
         * The latest created instance, or null when none is tracked.
         */
        var lyDialogXFragment: MgDialogXFragment? = null
    }

    fun setPositiveButton(positiveText: CharSequence, positiveClicked: () -> Unit) {
        this.positiveText = positiveText
        this.positiveClicked = positiveClicked
    }

    fun setNegativeButton(negativeText: CharSequence, negativeClicked: () -> Unit) {
        this.negativeText = negativeText
        this.negativeClicked = negativeClicked
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Dismiss the previous instance first, since its dismissAllowingStateLoss sets the
        // reference to null and would undo this assignment.
        lyDialogXFragment?.dismissAllowingStateLoss()
        lyDialogXFragment = this
        // The style must be set here, before onCreateDialog runs.
        setStyle(STYLE_NO_FRAME, R.style.mgFullScreenDialogStyle)
    }

    @SuppressLint("RestrictedApi")
    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val builder: AlertDialog.Builder = AlertDialog.Builder(ContextUtil.getCurrentActivity())
        if (this.title != null) {
            builder.setTitle(this.title)
        }
        if (this.message != null) {
            builder.setMessage(this.message)
        }
        if (this.positiveText != null) {
            builder.setPositiveButton(this.positiveText) { _, _ ->
                this.positiveClicked?.invoke()
            }
        }
        if (this.negativeText != null) {
            builder.setNegativeButton(this.negativeText) { _, _ ->
                this.negativeClicked?.invoke()
            }
        }
        // Cancelling by back or outside touch is allowed only when a negative text is present. For
        // null or "", only a button closes the dialog. For a non-empty text, a cancel reaches
        // onCancel and fires the negative callback.
        isCancelable = !TextUtils.isEmpty(this.negativeText)
        val dialog: AlertDialog = builder.create()
        // Removes the dimming of the screen behind the dialog.
        dialog.window?.clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND)
        return dialog
    }

    /**
     * Only defers to the superclass and adds no behavior.
     */
    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
    }

    override fun onCancel(dialog: DialogInterface) {
        super.onCancel(dialog)
        // A cancel runs the same callback as the negative button.
        this.negativeClicked?.invoke()
    }

    override fun dismissAllowingStateLoss() {
        lyDialogXFragment = null
        // Errors from dismissing are printed and not rethrown.
        try {
            super.dismissAllowingStateLoss()
        } catch (throwable: Throwable) {
            throwable.printStackTrace()
        }
    }

    /**
     * Clears the reference only while it still names this instance, so a newer registration
     * survives an older instance's destruction.
     */
    override fun onDestroy() {
        super.onDestroy()
        // Closed by back, a button or its activity's end: no longer tracked
        if (lyDialogXFragment === this) lyDialogXFragment = null
    }

}
