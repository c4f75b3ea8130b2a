/*
 * Shows an alert dialog built from a title, a message and up to two buttons that the caller sets
 * before showing it. A shared companion reference tracks one instance at a time: a newly created
 * fragment dismisses the previous one, and dismissing or destroying an instance clears the
 * reference. Title, texts and callbacks are read only in onCreateDialog, so they must be assigned
 * before the fragment is shown.
 */
package com.prinoren.core.widget

import android.annotation.SuppressLint
import android.app.Dialog
import android.app.DialogFragment
import android.content.DialogInterface
import android.os.Bundle
import android.text.TextUtils
import android.view.WindowManager
import com.prinoren.core.R
import com.prinoren.core.common.util.ContextUtil

class MgDialogFragment : DialogFragment() {
    var message: CharSequence? = null //dialog message
    var title: CharSequence? = null // dialog title
    var positiveText: CharSequence? = null // dialog positive button text
    var negativeText: CharSequence? = null // dialog negative button text
    var positiveClicked: (() -> Unit)? = null //dialog positive button listen
    var negativeClicked: (() -> Unit)? = null // dialog negative button listen

    companion object {
        /**
         * The most recently created instance, or null when none is tracked.
         */
        var lyDialogFragment: MgDialogFragment? = null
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
        // The old instance must be dismissed before this one registers, because
        // dismissAllowingStateLoss nulls the reference and would otherwise erase this
        // registration.
        lyDialogFragment?.dismissAllowingStateLoss()
        lyDialogFragment = this
        // Called in onCreate because the style must be set before onCreateDialog builds the
        // dialog.
        setStyle(STYLE_NO_FRAME, R.style.mgFullScreenDialogStyle)
    }

    @SuppressLint("RestrictedApi")
    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {

        val builder: android.app.AlertDialog.Builder =
            android.app.AlertDialog.Builder(ContextUtil.getCurrentActivity())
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
        // Back and outside touches can close the dialog only when it has a negative button. With
        // negativeText null or "", only a button closes it. With "Cancel", a back press reaches
        // onCancel, which runs the negative callback.
        isCancelable = !TextUtils.isEmpty(this.negativeText)
        val dialog: android.app.AlertDialog = builder.create()
        // Leaves the screen behind the dialog undimmed.
        dialog.window?.clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND)
        return dialog
    }

    override fun onCancel(dialog: DialogInterface?) {
        super.onCancel(dialog)
        // Treats a cancel the same as tapping the negative button.
        this.negativeClicked?.invoke()
    }

    override fun dismissAllowingStateLoss() {
        lyDialogFragment = null
        // Any failure while dismissing is printed and swallowed, so callers never receive it.
        try {
            super.dismissAllowingStateLoss()
        } catch (throwable: Throwable) {
            throwable.printStackTrace()
        }
    }

    /**
     * Clears the reference only if it still points here, so destroying an older instance keeps a
     * newer registered one tracked.
     */
    override fun onDestroy() {
        super.onDestroy()
        // Closed by back, a button or its activity's end: no longer tracked
        if (lyDialogFragment === this) lyDialogFragment = null
    }

}
