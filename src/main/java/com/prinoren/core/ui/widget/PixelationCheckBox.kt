package com.prinoren.core.ui.widget

import android.content.Context
import android.util.AttributeSet
import android.util.TypedValue
import androidx.appcompat.widget.AppCompatCheckBox

/**
 * An AppCompatCheckBox whose text size, size, padding and margin are scaled from design units.
 */
class PixelationCheckBox @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : AppCompatCheckBox(context, attrs) {
    private val size = PixelationSize(this, attrs)

    init {
        // textSize is already in pixels, so it is scaled once here and set in px to avoid a second
        // conversion.
        setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize * size.pow)
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        // Spacing is set before measuring so this pass already uses the scaled padding.
        size.applySpacing()
        super.onMeasure(size.widthSpec(widthMeasureSpec), size.heightSpec(heightMeasureSpec))
    }
}
