/*
 * Scales a TextView's text size, line spacing, size, margins, padding, drawable padding and
 * compound icons by the factor pow from countPow, and renders HTML with custom click, center and
 * ktag tags as spans. The constructor runs init, which reads XML attributes, applies some scaled
 * values at once and stores size, margins and padding as unscaled design fields. onMeasure
 * multiplies those design fields by pow on each measure pass. setHtml parses a string with a
 * TagHandler that records where a custom tag opens and sets a span when it closes, and click spans
 * report to the listener held in mOnHtmlClickListener.
 */
package com.prinoren.core.ui.widget

import android.content.Context
import android.graphics.Color
import android.graphics.Rect
import android.graphics.drawable.Drawable
import android.graphics.drawable.StateListDrawable
import android.os.Build
import android.text.Editable
import android.text.Html
import android.text.Layout
import android.text.Spanned
import android.text.TextUtils
import android.text.style.AlignmentSpan
import android.text.style.ClickableSpan
import android.util.AttributeSet
import android.util.TypedValue
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatTextView
import androidx.collection.ArrayMap
import androidx.core.graphics.drawable.DrawableCompat
import com.prinoren.core.ui.R
import kotlin.LazyThreadSafetyMode
import org.xml.sax.XMLReader
import java.util.Locale
import java.util.regex.Pattern

/**
 * 按屏幕比例缩放字号、行距、尺寸、边距和图标, 并支持带自定义标签的html文本
 */
class PixelationTextView : AppCompatTextView {

    /**
     * Scale factor from countPow, multiplied into the design values; it stays 0 until init sets
     * it, so nothing can be scaled correctly before that.
     */
    private var pow: Float = 0f
    /**
     * Read with getLayoutDimension, so match_parent (-1) and wrap_content (-2) come out negative
     * and only explicit sizes are above 0 and scaled in onMeasure.
     */
    private var designWidth: Int = 0
    private var designHeight: Int = 0
    /**
     * Margins and padding are kept unscaled, in pixels as the XML resolved them; onMeasure
     * multiplies them by pow each time it runs.
     */
    private var designMargin: Int = 0
    private var designMarginLeft: Int = 0
    private var designMarginTop: Int = 0
    private var designMarginRight: Int = 0
    private var designMarginBottom: Int = 0
    private var designPadding: Int = 0
    private var designPaddingLeft: Int = 0
    private var designPaddingTop: Int = 0
    private var designPaddingRight: Int = 0
    private var designPaddingBottom: Int = 0
    /**
     * Raw drawablePadding and icon_width/icon_height values, kept unscaled.
     */
    private var designDrawablePadding: Int = 0
    private var designIconWidth: Int = 0
    private var designIconHeight: Int = 0
    /**
     * Left, top, right and bottom compound drawables, in the order compoundDrawables returns them;
     * slots are replaced with sized and possibly tinted drawables.
     */
    private lateinit var drawables: Array<Drawable?>

    /**
     * Null attrs means init can only see theme defaults, so the design fields normally stay 0.
     */
    constructor(context: Context) : this(context, null)

    @JvmOverloads
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int = android.R.attr.textViewStyle) : super(
        context,
        attrs,
        defStyleAttr
    ) {
        // init runs after the superclass has applied the XML, so textSize, text and
        // compoundDrawables already hold the unscaled values it reads.
        init(context, attrs)
    }

    /**
     * Order matters: pow must be set before anything is scaled, and line spacing is computed from
     * the unscaled textSize before setPixelationTextSize replaces it.
     */
    private fun init(context: Context, attrs: AttributeSet?) {
        paint.isAntiAlias = true
        //去除系统字体的边界
        includeFontPadding = false
        offsetTopAndBottom(0)
        pow = countPow(this)
        //===处理行高===
        val lineSpacingAttrs = context.obtainStyledAttributes(attrs, intArrayOf(android.R.attr.lineSpacingExtra))
        val lineSpacingExtra = lineSpacingAttrs.getLayoutDimension(0, 0)
        lineSpacingAttrs.recycle()
        // With a multiplier of 0, setLineSpacing makes each line's height equal to the added
        // amount alone. Example: textSize 20px and pow 1.5 give 20 × 1.65 × 1.5 = 49.5px lines;
        // with lineSpacingExtra 10px, (20 + 10) × 1.5 = 45px.
        if (lineSpacingExtra == 0) {
            setLineSpacing(textSize * 1.65f * pow, 0f)
        } else {
            setLineSpacing((textSize + lineSpacingExtra) * pow, 0f)
        }
        //===处理字体大小===
        setPixelationTextSize(textSize)
        //===处理html===
        if (!TextUtils.isEmpty(text)) {
            // toString drops any spans on the XML text, so the raw string is parsed as HTML; the
            // stored listener is still null here, so no movement method is installed.
            setHtml(text.toString())
        }
        //===处理 width, height, margin, padding===
        val sizeAttrs = context.obtainStyledAttributes(
            attrs,
            intArrayOf(
                android.R.attr.layout_width,
                android.R.attr.layout_height,
                android.R.attr.minWidth,
                android.R.attr.minHeight
            )
        )
        designWidth = sizeAttrs.getLayoutDimension(0, 0)
        designHeight = sizeAttrs.getLayoutDimension(1, 0)
        val minWidth = sizeAttrs.getLayoutDimension(2, 0)
        val minHeight = sizeAttrs.getLayoutDimension(3, 0)
        sizeAttrs.recycle()
        // Both the View minimum and the TextView minimum get the scaled value; 0 or absent leaves
        // the defaults. Example: minWidth 40px with pow 1.5 gives 60px.
        if (minWidth > 0) {
            minimumWidth = (minWidth * pow).toInt()
            setMinWidth((minWidth * pow).toInt())
        }
        if (minHeight > 0) {
            minimumHeight = (minHeight * pow).toInt()
            setMinHeight((minHeight * pow).toInt())
        }
        val spacingAttrs = context.obtainStyledAttributes(
            attrs,
            intArrayOf(
                android.R.attr.padding,
                android.R.attr.paddingLeft,
                android.R.attr.paddingTop,
                android.R.attr.paddingRight,
                android.R.attr.paddingBottom,
                android.R.attr.layout_margin,
                android.R.attr.layout_marginLeft,
                android.R.attr.layout_marginTop,
                android.R.attr.layout_marginRight,
                android.R.attr.layout_marginBottom
            )
        )
        // A side attribute overrides the general padding only if it is present. Example: padding
        // 10px and paddingLeft 4px give left 4px and the other three sides 10px.
        designPadding = spacingAttrs.getDimensionPixelSize(0, 0)
        designPaddingLeft = designPadding
        designPaddingTop = designPadding
        designPaddingRight = designPadding
        designPaddingBottom = designPadding
        if (spacingAttrs.hasValue(1)) {
            designPaddingLeft = spacingAttrs.getDimensionPixelSize(1, 0)
        }
        if (spacingAttrs.hasValue(2)) {
            designPaddingTop = spacingAttrs.getDimensionPixelSize(2, 0)
        }
        if (spacingAttrs.hasValue(3)) {
            designPaddingRight = spacingAttrs.getDimensionPixelSize(3, 0)
        }
        if (spacingAttrs.hasValue(4)) {
            designPaddingBottom = spacingAttrs.getDimensionPixelSize(4, 0)
        }
        // Same rule as padding: layout_margin fills all sides, and each side attribute that is
        // present overrides its side.
        designMargin = spacingAttrs.getDimensionPixelSize(5, 0)
        designMarginLeft = designMargin
        designMarginTop = designMargin
        designMarginRight = designMargin
        designMarginBottom = designMargin
        if (spacingAttrs.hasValue(6)) {
            designMarginLeft = spacingAttrs.getDimensionPixelSize(6, 0)
        }
        if (spacingAttrs.hasValue(7)) {
            designMarginTop = spacingAttrs.getDimensionPixelSize(7, 0)
        }
        if (spacingAttrs.hasValue(8)) {
            designMarginRight = spacingAttrs.getDimensionPixelSize(8, 0)
        }
        if (spacingAttrs.hasValue(9)) {
            designMarginBottom = spacingAttrs.getDimensionPixelSize(9, 0)
        }
        spacingAttrs.recycle()

        //===处理drawable, drawablePadding===
        setUpCompoundDrawables(context, attrs)
    }

    /**
     * 设置 drawable, 用于在图片左边显示图标,右边显示图标等
     */
    private fun setUpCompoundDrawables(context: Context, attrs: AttributeSet?) {
        drawables = compoundDrawables
        var a = context.obtainStyledAttributes(attrs, intArrayOf(android.R.attr.drawablePadding))
        designDrawablePadding = a.getDimensionPixelSize(0, 0)
        a.recycle()
        // 0 or absent leaves the inherited compoundDrawablePadding untouched.
        if (designDrawablePadding > 0) {
            compoundDrawablePadding = (designDrawablePadding * pow).toInt()
        }
        a = context.obtainStyledAttributes(attrs, intArrayOf(R.attr.icon_width, R.attr.icon_height))
        // icon_width and icon_height are read as plain integers and multiplied by pow, not
        // resolved as dimensions.
        designIconWidth = a.getInt(0, 0)
        designIconHeight = a.getInt(1, 0)
        a.recycle()
        var iconWidth: Int
        var iconHeight: Int
        iconWidth = if (designIconWidth > 0) {
            (designIconWidth * pow).toInt()
        } else {
            0
        }
        iconHeight = if (designIconHeight > 0) {
            (designIconHeight * pow).toInt()
        } else {
            0
        }
        // 只设置了宽或高时, 另一边取相同的值
        if (iconWidth == 0) {
            iconWidth = iconHeight
        } else if (iconHeight == 0) {
            iconHeight = iconWidth
        }
        a = context.obtainStyledAttributes(
            attrs, intArrayOf(R.attr.icon_disableNightMode)
        )
        // When icon_disableNightMode is true, icons keep their own colours even when
        // isNightMode(this) is true.
        val disableNightMode = a.getBoolean(0, false)
        a.recycle()
        val bounds = Rect(0, 0, iconWidth, iconHeight)
        // Null slots are skipped and stay null.
        for (i in 0..3) {
            if (drawables[i] != null) {
                var drawable = drawables[i]
                // A StateListDrawable is rebuilt state by state so each state's drawable gets its
                // own tint and bounds; states are added in the original order, so state matching
                // is unchanged.
                if (drawable is StateListDrawable) {
                    // hover,pressed,disabled效果
                    val stateListDrawable = drawable
                    val length = stateListDrawable.stateCount
                    val newStateListDrawable = StateListDrawable()
                    var j = 0
                    while (j < length) {
                        var newDrawable = stateListDrawable.getStateDrawable(j)
                        if (newDrawable != null) {
                            if (!disableNightMode && isNightMode(this)) {
                                newDrawable = DrawableCompat.wrap(newDrawable)
                                // The tint is the default text colour, not the pressed or disabled
                                // text colours.
                                DrawableCompat.setTint(newDrawable, textColors.defaultColor)
                            }
                            // Each drawable needs explicit bounds because setCompoundDrawables,
                            // unlike the WithIntrinsicBounds variant, does not set them; without
                            // icon_width and icon_height they are the drawable's own size.
                            newDrawable.bounds = iconBounds(newDrawable, bounds)
                            newStateListDrawable.addState(
                                stateListDrawable.getStateSet(j),
                                newDrawable
                            )
                        }
                        j++
                    }
                    drawables[i] = newStateListDrawable
                } else {
                    if (!disableNightMode && isNightMode(this)) {
                        // The wrapper returned by wrap is what carries the tint, so it replaces
                        // the original in the slot.
                        drawable = DrawableCompat.wrap(drawable!!)
                        DrawableCompat.setTint(drawable, textColors.defaultColor)
                    }
                    drawable!!.bounds = iconBounds(drawable, bounds)
                    drawables[i] = drawable
                }
            }
        }
        // Plain setCompoundDrawables keeps the bounds set above instead of resetting them.
        this.setCompoundDrawables(drawables[0], drawables[1], drawables[2], drawables[3])
    }

    /**
     * Design width and height replace the parent's spec only when that spec is EXACTLY; AT_MOST
     * and UNSPECIFIED specs pass through. Example: designWidth 100px, pow 1.5 and an EXACTLY spec
     * give an exact 150px width.
     */
    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        var widthMeasureSpec = widthMeasureSpec
        var heightMeasureSpec = heightMeasureSpec
        if (designWidth > 0) {
            val mode = MeasureSpec.getMode(widthMeasureSpec)
            if (mode == MeasureSpec.EXACTLY) {
                widthMeasureSpec = MeasureSpec.makeMeasureSpec((designWidth * pow).toInt(), MeasureSpec.EXACTLY)
            }
        }
        if (designHeight > 0) {
            val mode = MeasureSpec.getMode(heightMeasureSpec)
            if (mode == MeasureSpec.EXACTLY) {
                heightMeasureSpec = MeasureSpec.makeMeasureSpec((designHeight * pow).toInt(), MeasureSpec.EXACTLY)
            }
        }
        // Margins are written into the current MarginLayoutParams and reassigned, which requests a
        // layout; with other LayoutParams types the design margins are not applied.
        if (designMarginLeft != 0 || designMarginTop != 0 || designMarginRight != 0 || designMarginBottom != 0) {
            if (layoutParams is ViewGroup.MarginLayoutParams) {
                val marginLayoutParams = layoutParams as ViewGroup.MarginLayoutParams
                marginLayoutParams.setMargins(
                    (designMarginLeft * pow).toInt(),
                    (designMarginTop * pow).toInt(),
                    (designMarginRight * pow).toInt(),
                    (designMarginBottom * pow).toInt()
                )
                layoutParams = marginLayoutParams
            }
        }
        // Whenever any design padding is nonzero, padding is reset from the design values on each
        // pass, replacing padding set elsewhere in code.
        if (designPaddingLeft != 0 || designPaddingTop != 0 || designPaddingRight != 0 || designPaddingBottom != 0) {
            setPadding(
                (designPaddingLeft * pow).toInt(),
                (designPaddingTop * pow).toInt(),
                (designPaddingRight * pow).toInt(),
                (designPaddingBottom * pow).toInt()
            )
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
    }

    /**
     * Click spans read this at click time, so replacing the listener also affects text parsed
     * earlier.
     */
    private var mOnHtmlClickListener: OnHtmlClickListener? = null

    /**
     * A null listener only clears the stored one; any movement method installed earlier stays.
     */
    fun setOnHtmlClickListener(onHtmlClickListener: OnHtmlClickListener?) {
        this.mOnHtmlClickListener = onHtmlClickListener
        if (onHtmlClickListener != null) {
            this.movementMethod = MgLinkMovementMethod.getInstance()
        }
    }

    /**
     * The listener defaults to the one already set; a null listener leaves the movement method
     * that is already set in place.
     */
    fun setHtml(html: String, onHtmlClickListener: OnHtmlClickListener? = mOnHtmlClickListener) {
        setOnHtmlClickListener(onHtmlClickListener)

        // A new handler is built per call, so startTag, endTag and the ktag queue never carry over
        // between setHtml calls.
        val tagHandler = object : Html.TagHandler {
            // Only one start offset is kept: each opening tag that reaches the handler overwrites
            // it, and a closing tag spans from the latest opening one to the current end of
            // output.
            var startTag: Int = 0
            var endTag: Int = 0

            // Queue of attribute maps, one per ktag in source order; a null entry means defaults.
            val ktagsAttributes: MutableList<MutableMap<String, String>?> by lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
                ArrayList<MutableMap<String, String>?>()
            }

            // Html calls this only for tags it does not handle itself, once on opening and once on
            // closing; html and body return early so they do not move startTag.
            override fun handleTag(opening: Boolean, tag: String, output: Editable, xmlReader: XMLReader) {
                when {
                    (tag.lowercase(Locale.getDefault()) == "html") -> return
                    (tag.lowercase(Locale.getDefault()) == "body") -> return
                    // The current output length is where the tag's text will begin.
                    opening -> {
                        startTag = output.length

                        // Parsing runs only while the queue is empty, so one pass over html fills
                        // it for the ktags in document order.
                        if (tag.lowercase(Locale.getDefault()).startsWith("ktag") && ktagsAttributes.isEmpty()) {
                            parseKtagAttributes()
                        }
                    }
                    tag.lowercase(Locale.getDefault()).startsWith("click") -> {
                        handleClickTag(tag, output)
                    }
                    (tag.lowercase(Locale.getDefault()) == "center") -> {
                        handleCenterTag(output)
                    }
                    tag.lowercase(Locale.getDefault()).startsWith("ktag") -> {
                        handleKtagTag(tag, output)
                    }
                }
            }

            // TagHandler 拿不到标签属性, 从原始html里按顺序解析每个ktag的属性
            private fun parseKtagAttributes() {
                // The lazy match stops at the first '>', so group 1 is everything between "<ktag"
                // and that '>'. For example, " kBgColor=#000000 kStyle=1" from "<ktag
                // kBgColor=#000000 kStyle=1>", and "" from "<ktag>".
                val regex = Pattern.compile("<ktag(.*?)>")
                val ktagMatcher = regex.matcher(html)

                while (ktagMatcher.find()) {
                    if (ktagMatcher.groupCount() == 1) {
                        if (!ktagMatcher.group(1).isBlank()) {
                            val attrs = ArrayMap<String, String>()
                            ktagsAttributes.add(attrs)

                            // Each attribute is name=value, with the value running up to the next
                            // space. Quotes around a value are dropped, and a later duplicate
                            // name overwrites the earlier one.
                            val attrsRegex = Pattern.compile("([\\w]+?)=(?<grp1>[^ ]+)")
                            val attrMatcher = attrsRegex.matcher(ktagMatcher.group(1)!!)

                            while (attrMatcher.find()) {
                                if (attrMatcher.groupCount() != 2) continue
                                // Example: group " kBgColor='#000000' kStyle=1" gives kBgColor →
                                // #000000 and kStyle → 1.
                                attrs[attrMatcher.group(1)] = attrMatcher.group(2).trim('"', '\'')
                            }
                        } else {
                            // A ktag without attributes queues null, so its closing tag takes
                            // the defaults.
                            ktagsAttributes.add(null)
                        }
                    } else {
                        ktagsAttributes.add(null)
                    }
                }
            }

            private fun handleCenterTag(output: Editable) {
                endTag = output.length
                // SPAN_EXCLUSIVE_EXCLUSIVE keeps the span from growing when text is inserted at
                // either edge.
                output.setSpan(
                    AlignmentSpan { Layout.Alignment.ALIGN_CENTER },
                    startTag,
                    endTag,
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
                )
            }

            private fun handleClickTag(tag: String, output: Editable) {
                endTag = output.length
                // The text is captured now, so onClick reports the text as it was parsed.
                val text = output.subSequence(startTag, endTag).toString()

                // The flag is what follows the single underscore: click_share gives "share", while
                // click or click_a_b give "".
                val event = tag.split("_").let { split ->
                    if (split.size != 2) ""
                    else split[1]
                }

                output.setSpan(
                    object : HtmlClickableSpan(event, text) {
                        override fun onClick(view: View, flag: String, text: String) {
                            mOnHtmlClickListener?.onHtmlClick(flag, text)
                        }
                    },
                    startTag,
                    endTag,
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
                )
            }

            private fun handleKtagTag(tag: String, output: Editable) {
                endTag = output.length

                // Each closing ktag takes the oldest entry, so ktags pair with queue entries in
                // source order; removeAt throws if the queue is empty.
                val kAttrs = ktagsAttributes.removeAt(0)
                // Missing attributes fall back per key. Example: "<ktag kStyle=2>" gives
                // background #666666, foreground #ff0000 and style 2.
                val (bgColor, fgColor, style) = when (kAttrs) {
                    null -> Triple("#666666", "#ff0000", "0")
                    else -> Triple(
                        if (kAttrs.containsKey("kBgColor")) kAttrs["kBgColor"]!! else "#666666",
                        if (kAttrs.containsKey("kFgColor")) kAttrs["kFgColor"]!! else "#ff0000",
                        if (kAttrs.containsKey("kStyle")) kAttrs["kStyle"]!! else "0"
                    )
                }

                // Color.parseColor throws IllegalArgumentException on an unknown colour and toInt
                // throws NumberFormatException on a non-numeric style, so a bad ktag attribute
                // aborts setHtml.
                output.setSpan(
                    RadiusBgSpan(
                        Color.parseColor(bgColor),
                        Color.parseColor(fgColor),
                        this@PixelationTextView,
                        style.toInt()
                    ),
                    startTag,
                    endTag,
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
                )
            }
        }

        val result = when {
            // From API 24 compact mode separates block elements and list items with single line
            // breaks; older versions use the legacy parser without flags.
            Build.VERSION.SDK_INT >= Build.VERSION_CODES.N -> Html.fromHtml(
                html,
                Html.FROM_HTML_SEPARATOR_LINE_BREAK_LIST_ITEM or Html.FROM_HTML_MODE_COMPACT,
                null,
                tagHandler
            )
            else -> @Suppress("DEPRECATION") Html.fromHtml(html, null, tagHandler)
        }
        // Setting text replaces any earlier text and spans.
        text = result
    }

    fun setPixelationTextSize(size: Float) {
        // size is taken as pixels and multiplied by pow, so callers must pass a design size, not
        // the current textSize, or the scale is applied twice. Example: 20px with pow 1.5 gives
        // 30px.
        setTextSize(TypedValue.COMPLEX_UNIT_PX, size * pow)
    }

    /**
     * flag is the part of the click tag after its underscore and text is the tagged text.
     */
    interface OnHtmlClickListener {
        fun onHtmlClick(flag: String, text: String)
    }

    /**
     * flag and text are fixed when setHtml creates the span.
     */
    abstract class HtmlClickableSpan(var flag: String, var text: String) : ClickableSpan() {
        override fun onClick(view: View) {
            // ClickableSpan's callback is forwarded to the three-argument form with the stored
            // values.
            onClick(view, flag, text)
        }

        abstract fun onClick(view: View, flag: String, text: String)
    }
}
