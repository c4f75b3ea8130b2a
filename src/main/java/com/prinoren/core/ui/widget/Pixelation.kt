package com.prinoren.core.ui.widget

import android.content.res.Configuration
import android.graphics.Rect
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import com.prinoren.core.common.util.ScreenUtil

/**
 * The scale from design units to pixels: designs are drawn for a short screen side of 1080 px.
 */
fun countPow(view: View): Float = ScreenUtil.getInstance(view.context).screenHeight / 1080f

/**
 * True only for UI_MODE_NIGHT_YES. An undefined night mode counts as day.
 */
fun isNightMode(view: View): Boolean =
    view.resources.configuration.uiMode and Configuration.UI_MODE_NIGHT_MASK == Configuration.UI_MODE_NIGHT_YES

/**
 * A compound icon's bounds: the size from icon_width and icon_height, else the drawable's own.
 */
fun iconBounds(drawable: Drawable, bounds: Rect): Rect =
    if (bounds.isEmpty) Rect(0, 0, drawable.intrinsicWidth, drawable.intrinsicHeight) else bounds

/**
 * The design width, height, padding and margin that a Pixelation view reads from its XML, applied
 * scaled by pow when it is measured, as PixelationTextView does: fixed sizes replace an EXACTLY
 * spec, each side falls back to the shared padding or margin, and all-zero values leave the view's
 * own in place.
 */
internal class PixelationSize(private val view: View, attrs: AttributeSet?) {
    /**
     * For example, screenHeight 720 gives about 0.667, so a design size of 300 becomes 200 px.
     */
    val pow = countPow(view)
    /**
     * The slots are: 0 width, 1 height, 2 to 5 padding left/top/right/bottom, and 6 to 9 margin
     * left/top/right/bottom. Slots 10 and 11 stay 0.
     */
    private val design = IntArray(12)

    init {
        val sizes = view.context.obtainStyledAttributes(attrs, intArrayOf(android.R.attr.layout_width, android.R.attr.layout_height))
        // getLayoutDimension gives -1 for match_parent and -2 for wrap_content. Neither passes the
        // > 0 check in spec.
        design[0] = sizes.getLayoutDimension(0, 0)
        design[1] = sizes.getLayoutDimension(1, 0)
        sizes.recycle()
        // padding, paddingLeft/Top/Right/Bottom, margin, marginLeft/Top/Right/Bottom
        val a = view.context.obtainStyledAttributes(
            attrs, intArrayOf(
                android.R.attr.padding, android.R.attr.paddingLeft, android.R.attr.paddingTop,
                android.R.attr.paddingRight, android.R.attr.paddingBottom, android.R.attr.layout_margin,
                android.R.attr.layout_marginLeft, android.R.attr.layout_marginTop,
                android.R.attr.layout_marginRight, android.R.attr.layout_marginBottom
            )
        )
        for (side in 0..3) {
            // Index 1+side falls back to the shared padding at 0, and 6+side to the shared margin
            // at 5, following the order of the attribute array.
            design[2 + side] = a.getDimensionPixelSize(1 + side, a.getDimensionPixelSize(0, 0))
            design[6 + side] = a.getDimensionPixelSize(6 + side, a.getDimensionPixelSize(5, 0))
        }
        a.recycle()
    }

    /**
     * Truncates toward zero: 301 at pow 0.5 gives 150.
     */
    private fun scaled(i: Int) = (design[i] * pow).toInt()

    private fun spec(spec: Int, i: Int) =
        if (design[i] > 0 && View.MeasureSpec.getMode(spec) == View.MeasureSpec.EXACTLY)
            /**
             * Only an EXACTLY spec is replaced, so wrap_content and AT_MOST measuring stay as the
             * parent asked.
             */
            View.MeasureSpec.makeMeasureSpec(scaled(i), View.MeasureSpec.EXACTLY) else spec

    fun widthSpec(spec: Int) = spec(spec, 0)

    fun heightSpec(spec: Int) = spec(spec, 1)

    /**
     * Sets the scaled margins and padding; called before each measure.
     */
    fun applySpacing() {
        val lp = view.layoutParams
        // Margins are set only under MarginLayoutParams. Reassigning layoutParams requests a new
        // layout.
        if ((6..9).any { design[it] != 0 } && lp is ViewGroup.MarginLayoutParams) {
            lp.setMargins(scaled(6), scaled(7), scaled(8), scaled(9))
            view.layoutParams = lp
        }
        if ((2..5).any { design[it] != 0 }) {
            view.setPadding(scaled(2), scaled(3), scaled(4), scaled(5))
        }
    }
}
