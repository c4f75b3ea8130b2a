package com.prinoren.core.ui.widget

import android.content.Context
import android.util.AttributeSet
import android.widget.LinearLayout

/**
 * A LinearLayout whose size, padding and margin are scaled from design units.
 */
class PixelationLinearLayout @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : LinearLayout(context, attrs) {
    private val size = PixelationSize(this, attrs)

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        // Margins and padding are set first so this measure pass uses them. Only EXACTLY sizes are
        // replaced.
        size.applySpacing()
        super.onMeasure(size.widthSpec(widthMeasureSpec), size.heightSpec(heightMeasureSpec))
    }
}
