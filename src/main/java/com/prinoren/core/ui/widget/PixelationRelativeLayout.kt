package com.prinoren.core.ui.widget

import android.content.Context
import android.util.AttributeSet
import android.widget.RelativeLayout

/**
 * A RelativeLayout whose size, padding and margin are scaled from design units.
 */
class PixelationRelativeLayout @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : RelativeLayout(context, attrs) {
    private val size = PixelationSize(this, attrs)

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        // Margins and padding are set first so this measure pass uses them. Only EXACTLY sizes are
        // replaced.
        size.applySpacing()
        super.onMeasure(size.widthSpec(widthMeasureSpec), size.heightSpec(heightMeasureSpec))
    }
}
