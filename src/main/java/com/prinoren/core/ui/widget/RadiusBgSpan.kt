package com.prinoren.core.ui.widget

import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.RectF
import android.text.style.ReplacementSpan
import android.widget.TextView

/**
 * Text in fgColor on a rounded tag of bgColor, for the ktag html tag: style 0 fills the tag, any
 * other style draws only its outline. Its corners and inner space follow textView's text size.
 */
class RadiusBgSpan(private val bgColor: Int, private val fgColor: Int, textView: TextView, private val style: Int) : ReplacementSpan() {
    /**
     * With 40 px text, the corners round by 10 px and the text sits 10 px in from each side.
     */
    private val radius = textView.textSize / 4
    private val space = textView.textSize / 4

    override fun getSize(paint: Paint, text: CharSequence, start: Int, end: Int, fm: Paint.FontMetricsInt?): Int =
        (paint.measureText(text, start, end) + 2 * space).toInt()

    override fun draw(canvas: Canvas, text: CharSequence, start: Int, end: Int, x: Float, top: Int, y: Int, bottom: Int, paint: Paint) {
        // The paint's color and style are restored afterwards, because the same Paint draws the
        // rest of the line.
        val color = paint.color
        val paintStyle = paint.style
        paint.color = bgColor
        paint.style = if (style == 0) Paint.Style.FILL else Paint.Style.STROKE
        // The tag spans the line from top to bottom, while the text keeps its baseline y.
        canvas.drawRoundRect(RectF(x, top.toFloat(), x + getSize(paint, text, start, end, null), bottom.toFloat()), radius, radius, paint)
        paint.style = paintStyle
        paint.color = fgColor
        canvas.drawText(text, start, end, x + space, y.toFloat(), paint)
        paint.color = color
    }
}
