/*
 * Wraps LinkMovementMethod's touch handling and shares one instance among callers; the instance
 * holds no state of its own.
 */
package com.prinoren.core.ui.widget

import android.text.Selection
import android.text.Spannable
import android.text.method.LinkMovementMethod
import android.view.MotionEvent
import android.widget.TextView

/**
 * Link clicks as LinkMovementMethod handles them, without leaving the clicked text selected
 * (highlighted) afterwards.
 */
class MgLinkMovementMethod : LinkMovementMethod() {
    override fun onTouchEvent(widget: TextView, buffer: Spannable, event: MotionEvent): Boolean {
        val handled = super.onTouchEvent(widget, buffer, event)
        // The selection is cleared only on finger lift and only after the parent has handled the
        // touch, so a link's click still fires first.
        if (event.action == MotionEvent.ACTION_UP) Selection.removeSelection(buffer)
        return handled
    }

    companion object {
        private val instance = MgLinkMovementMethod()

        fun getInstance(): MgLinkMovementMethod = instance
    }
}
