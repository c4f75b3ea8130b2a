/*
 * Builds a vertical, centred column with a spinner above one line of text. The text line starts
 * hidden and stays hidden until setContentText gives it non-empty text; clearing the text hides it
 * again.
 */
package com.prinoren.core.widget

import android.content.Context
import android.graphics.Color
import android.text.TextUtils
import android.view.Gravity
import android.view.View
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView

/**
 * The loading dialogs' content: a spinner with an optional line of text below it.
 */
class LoadingView(context: Context) : LinearLayout(context) {
    private val contentText = TextView(context)

    init {
        orientation = VERTICAL
        gravity = Gravity.CENTER
        addView(ProgressBar(context))
        contentText.setTextColor(Color.WHITE)
        // A black shadow under the white text.
        contentText.setShadowLayer(2f, 0f, 0f, Color.BLACK)
        contentText.visibility = View.GONE
        addView(contentText)
    }

    fun setContentText(text: CharSequence?) {
        contentText.text = text
        // Null and empty text both hide the line, so no blank gap is left under the spinner.
        contentText.visibility = if (TextUtils.isEmpty(text)) View.GONE else View.VISIBLE
    }
}
