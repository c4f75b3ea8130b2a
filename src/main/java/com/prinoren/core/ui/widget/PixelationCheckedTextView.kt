/*
 * Scales a checked text view's XML-declared sizes by the factor pow and renders its text through
 * Html.fromHtml with a custom tag handler. During construction, init reads line spacing, text
 * size, layout size, padding, margins and compound-drawable settings from the attribute set, and
 * keeps the unscaled design values in fields. Text size, line spacing, drawable padding and icon
 * bounds are scaled once at that point, while width, height, padding and margins are applied with
 * pow on every onMeasure. setHtml builds a fresh tag handler per call that turns click_ tags into
 * clickable spans, center into centered alignment and ktag into RadiusBgSpan spans whose
 * attributes come from scanning the raw string. Clicks reach whichever OnHtmlClickListener is
 * stored when the click happens.
 */
package com.prinoren.core.ui.widget

import android.content.Context
import android.graphics.Color
import android.graphics.Rect
import android.graphics.drawable.Drawable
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
import androidx.appcompat.widget.AppCompatCheckedTextView
import androidx.collection.ArrayMap
import com.prinoren.core.ui.R
import kotlin.LazyThreadSafetyMode
import org.xml.sax.XMLReader
import java.util.Locale
import java.util.regex.Pattern

class PixelationCheckedTextView : AppCompatCheckedTextView {
    /**
     * Scale factor from countPow, multiplied into every design size below; init sets it before any
     * other step reads it.
     */
    private var pow = 0f

    /**
     * 原始数据 ------- start
     */
    private var designWidth = 0
    /**
     * Icon sizes are read as plain integers through getInt, not as dimensions, and are multiplied
     * by pow in setUpCompoundDrawables; 0 means not given.
     */
    private var designIconWidth = 0
    private var designIconHeight = 0
    private var designHeight = 0
    private var designPadding = 0
    private var designPaddingLeft = 0
    private var designPaddingTop = 0
    private var designPaddingRight = 0
    private var designPaddingBottom = 0
    /**
     * Margins, like padding, stay unscaled here and are applied to MarginLayoutParams in
     * onMeasure; zero on every side leaves the parent's layout params untouched.
     */
    private var designMargin = 0
    private var designMarginLeft = 0
    private var designMarginTop = 0
    private var designMarginRight = 0
    private var designMarginBottom = 0

    /*
     * 原始数据 ------- end
     */
    private var designDrawablePadding = 0

    /**
     * Holds the four compound drawables in left, top, right, bottom order, as returned by
     * compoundDrawables.
     */
    private lateinit var drawables: Array<Drawable?>

    constructor(context: Context) : this(context, null)
    constructor(context: Context, attrs: AttributeSet?) : this(
        context,
        attrs,
        android.R.attr.textViewStyle
    )

    constructor(context: Context, attrs: AttributeSet?, defStyle: Int) : super(
        context,
        attrs,
        defStyle
    ) {
        init(context, attrs)
    }

    /**
     * Order matters: pow must exist before anything is scaled, and line spacing is derived from
     * textSize before setPixelationTextSize rescales it.
     */
    private fun init(context: Context, attrs: AttributeSet?) {

        //添加抗锯齿
        paint.isAntiAlias = true

        //去除文字上下的空间
        includeFontPadding = false
        offsetTopAndBottom(0)

        //获取缩放比例
        pow = countPow(this)

        //行间距
        var attributesArray = context.obtainStyledAttributes(
            attrs,
            intArrayOf(
                android.R.attr.lineSpacingExtra
            )
        )
        // An unset lineSpacingExtra reads as 0, so both the unset case and an explicit 0 take the
        // default branch.
        val lineSpacing = attributesArray.getLayoutDimension(0, 0)
        attributesArray.recycle()
        //未设置行间距时使用默认倍数
        if (lineSpacing == 0) {
            // With a multiplier of 0 the line height comes from the added amount alone; for
            // textSize 20px at pow 1.5 that is 1.65 × 20 × 1.5 = 49.5px.
            setLineSpacing(1.65f * textSize * pow, 0f)
        } else {
            // The declared spacing is added to the unscaled text size first; textSize 20px with
            // lineSpacingExtra 10px at pow 2 gives 60px lines.
            setLineSpacing((textSize + lineSpacing) * pow, 0f)
        }

        //文字大小
        setPixelationTextSize(textSize)

        // XML text is re-parsed as HTML after the size is scaled; toString drops any spans already
        // on it, and empty text skips parsing.
        if (!TextUtils.isEmpty(text)) {
            setHtml(text.toString())
        }

        //原设计尺寸 - 宽高
        attributesArray = context.obtainStyledAttributes(
            attrs,
            intArrayOf(
                android.R.attr.layout_width,
                android.R.attr.layout_height
            )
        )
        // getLayoutDimension returns the negative match_parent or wrap_content constants for those
        // values, so only a fixed size ends up positive for onMeasure to scale; an unset size
        // reads 0.
        designWidth = attributesArray.getLayoutDimension(0, 0)
        designHeight = attributesArray.getLayoutDimension(1, 0)
        attributesArray.recycle()

        //原设计尺寸 - padding margin
        attributesArray = context.obtainStyledAttributes(
            attrs,
            intArrayOf(
                android.R.attr.padding,  //padding = 0
                android.R.attr.paddingLeft,  //paddingleft = 1
                android.R.attr.paddingTop, //paddingTop = 2
                android.R.attr.paddingRight,  //paddingRight = 3
                android.R.attr.paddingBottom,  //paddingBottom = 4
                android.R.attr.layout_margin, //margin = 5
                android.R.attr.layout_marginLeft, //marginLeft = 6
                android.R.attr.layout_marginTop, //marginTop = 7
                android.R.attr.layout_marginRight, //marginRight = 8
                android.R.attr.layout_marginBottom //marginBottom = 9
            )
        )
        // Every side starts at the general padding, and a specific side overrides it only when
        // present; padding 10 with paddingLeft 4 gives left 4 and 10 elsewhere. Margins below
        // follow the same rule.
        designPadding = attributesArray.getDimensionPixelSize(0, 0)
        designPaddingTop = designPadding
        designPaddingLeft = designPaddingTop
        designPaddingRight = designPaddingLeft
        designPaddingBottom = designPaddingRight

        if (attributesArray.hasValue(1)) {
            designPaddingLeft = attributesArray.getDimensionPixelSize(1, 0)
        }
        if (attributesArray.hasValue(2)) {
            designPaddingTop = attributesArray.getDimensionPixelSize(2, 0)
        }
        if (attributesArray.hasValue(3)) {
            designPaddingRight = attributesArray.getDimensionPixelSize(3, 0)
        }
        if (attributesArray.hasValue(4)) {
            designPaddingBottom = attributesArray.getDimensionPixelSize(4, 0)
        }
        designMargin = attributesArray.getDimensionPixelSize(5, 0)
        designMarginTop = designMargin
        designMarginLeft = designMarginTop
        designMarginRight = designMarginLeft
        designMarginBottom = designMarginRight

        if (attributesArray.hasValue(6)) {
            designMarginLeft = attributesArray.getDimensionPixelSize(6, 0)
        }
        if (attributesArray.hasValue(7)) {
            designMarginTop = attributesArray.getDimensionPixelSize(7, 0)
        }
        if (attributesArray.hasValue(8)) {
            designMarginRight = attributesArray.getDimensionPixelSize(8, 0)
        }
        if (attributesArray.hasValue(9)) {
            designMarginBottom = attributesArray.getDimensionPixelSize(9, 0)
        }

        attributesArray.recycle()

        // Runs last, after pow is known, so drawable padding and icon bounds use the scale factor.
        setUpCompoundDrawables(context, attrs)
    }


    /**
     * Resizes the compound drawables declared in XML to the scaled icon size and attaches them
     * again.
     */
    private fun setUpCompoundDrawables(context: Context, attrs: AttributeSet?) {
        drawables = compoundDrawables
        var attr = context.obtainStyledAttributes(
            attrs,
            intArrayOf(android.R.attr.drawablePadding)
        )
        designDrawablePadding = attr.getDimensionPixelSize(0, 0)
        attr.recycle()
        // Only a positive drawablePadding is scaled; otherwise the view keeps the padding it
        // already has.
        if (designDrawablePadding > 0) {
            compoundDrawablePadding = (designDrawablePadding * pow).toInt()
        }

        attr = context.obtainStyledAttributes(
            attrs,
            intArrayOf(R.attr.icon_width, R.attr.icon_height)
        )
        designIconWidth = attr.getInt(0, 0)
        designIconHeight = attr.getInt(1, 0)
        attr.recycle()

        var iconWidth = 0
        var iconHeight = 0
        if (designIconWidth > 0) {
            iconWidth =
                (designIconWidth * pow).toInt()
        }
        if (designIconHeight > 0) {
            iconHeight =
                (designIconHeight * pow).toInt()
        }
        // If only one side is given, the icon is made square. For example, icon_width 24 at pow
        // 1.5 gives 36x36. If neither is given, each icon keeps its own size.
        if (iconWidth == 0) {
            iconWidth = iconHeight
        } else if (iconHeight == 0) {
            iconHeight = iconWidth
        }
        val bounds = Rect(0, 0, iconWidth, iconHeight)

        // Each non-null drawable gets bounds from iconBounds, given the drawable and the scaled
        // target rect; null slots stay empty.
        for (i in 0..3) {
            if (drawables[i] != null) {
                drawables[i]?.bounds = iconBounds(drawables[i]!!, bounds)
            }
        }
        // setCompoundDrawables uses the bounds set above rather than intrinsic sizes, so the
        // scaled bounds take effect.
        setCompoundDrawables(drawables[0], drawables[1], drawables[2], drawables[3])
    }

    /**
     * Replaces the parent's size only for a positive design size under an EXACTLY spec:
     * layout_width 100px at pow 1.5 becomes an exact 150px, while wrap_content or match_parent
     * keep the parent's spec.
     */
    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        var widthMeasureSpec = widthMeasureSpec
        var heightMeasureSpec = heightMeasureSpec
        var mode: Int
        if (designWidth > 0) {
            mode = MeasureSpec.getMode(widthMeasureSpec)
            if (mode == MeasureSpec.EXACTLY) {
                widthMeasureSpec =
                    MeasureSpec.makeMeasureSpec(
                        (designWidth * pow).toInt(),
                        MeasureSpec.EXACTLY
                    )
            }
        }
        if (designHeight > 0) {
            mode = MeasureSpec.getMode(heightMeasureSpec)
            if (mode == MeasureSpec.EXACTLY) {
                heightMeasureSpec =
                    MeasureSpec.makeMeasureSpec(
                        (designHeight * pow).toInt(),
                        MeasureSpec.EXACTLY
                    )
            }
        }
        // Margins and padding are recomputed from the unscaled design values on every measure, so
        // repeated passes give the same result instead of scaling again.
        val lp =
            layoutParams
        if ((designMarginLeft != 0 || designMarginTop != 0 || designMarginRight != 0 || designMarginBottom != 0)
            && lp is ViewGroup.MarginLayoutParams
        ) {
            lp.setMargins(
                (designMarginLeft * pow).toInt(),
                (designMarginTop * pow).toInt(),
                (designMarginRight * pow).toInt(),
                (designMarginBottom * pow).toInt()
            )
            // Assigning the same params object back makes the view pick up the changed margins.
            layoutParams = lp
        }
        if (designPaddingLeft != 0 || designPaddingTop != 0 || designPaddingRight != 0 || designPaddingBottom != 0) {
            setPadding(
                (designPaddingLeft * pow).toInt(),
                (designPaddingTop * pow).toInt(),
                (designPaddingRight * pow).toInt(),
                (designPaddingBottom * pow).toInt()
            )
        }
        // The parent measure runs last so it sees the replaced specs and the new padding.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
    }

    /**
     * Each span from setHtml reads this field when clicked, so changing it later redirects clicks
     * on text already shown.
     */
    private var mOnHtmlClickListener: OnHtmlClickListener? = null

    fun setOnHtmlClickListener(onHtmlClickListener: OnHtmlClickListener?) {
        mOnHtmlClickListener = onHtmlClickListener
        // A null listener leaves any movement method that is already set in place.
        if (onHtmlClickListener != null) {
            movementMethod = MgLinkMovementMethod.getInstance()
        }
    }

    /**
     * 设置模拟html文本
     * 基本 大小，粗体，斜体
     * 特殊标签 center 居中
     * <click_String>点击事件标记带下划线文字点击事件</click_String>
     * <ktag kBgColor=#000000 kFgColor=#000000 kStyle=0>文字</ktag>带圆角背景与文字
     *
     * @param html                带标签的文本
     * @param onHtmlClickListener <click_String> 标签文字的点击事件, 默认沿用已设置的监听
     */
    fun setHtml(html: String, onHtmlClickListener: OnHtmlClickListener? = mOnHtmlClickListener) {

        // With the default argument this stores the current listener again, so calling setHtml
        // without one keeps earlier click handling.
        setOnHtmlClickListener(onHtmlClickListener)

        // A new handler is built per call, so its tag positions and ktag attribute list start
        // fresh for each string.
        val handler = object : Html.TagHandler {
                    // Only one start position is kept, so a closing tag's span begins at the most
                    // recent opening tag of any kind, including a nested one.
                    var startTag = 0

                    var endTag = 0

            override fun handleTag(
                        opening: Boolean,
                        tag: String,
                        editable: Editable,
                        xmlReader: XMLReader,
                    ) {
                // Html.fromHtml passes only tags it does not handle itself; html and body reach
                // here and are skipped.
                if (tag.lowercase(Locale.getDefault()) == "html" ||
                    tag.lowercase(Locale.getDefault()) == "body"
                ) {
                    return
                }
                if (opening) {

                    //记录文字标签的开始位置
                    startTag = editable.length
                    // Attributes are gathered once per handler, on the first ktag opening, by
                    // scanning the whole raw string.
                    if (tag.lowercase(Locale.getDefault()).startsWith("ktag")) {
                        if (ktagsAttributes.isEmpty()) {
                            parseKtagsAttributes()
                        }
                    }
                } else {

                    //click tag
                    if (tag.lowercase(Locale.getDefault()).startsWith("click")) {
                        //记录文字标签的结束位置
                        endTag = editable.length
                        //标签之间的文字
                        val paramStr = editable.subSequence(startTag, endTag).toString()

                        //拆分点击参数
                        var flag = ""
                        // The flag is the part after the underscore only when the split yields
                        // exactly two parts: click_buy gives buy, while click or click_a_b give an
                        // empty flag.
                        val split =
                            tag.split("_")
                        if (split.size == 2) {
                            flag = split[1]
                        }
                        //添加点击事件
                        editable.setSpan(
                            object : HtmlClickableSpan(flag,
                                paramStr) {
                        // Receives the flag and text captured at parse time; a null flag is passed
                        // on as an empty string.
                        override fun onClick(view: View, flag: String?,text:String) {
                            mOnHtmlClickListener?.onHtmlClick(flag ?: "", text)
                        }
                    },
                            startTag,
                            endTag,
                            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
                        )
                    } else if (tag.lowercase(Locale.getDefault()) == "center") {
                        //文字居中
                        endTag = editable.length
                        // AlignmentSpan acts on the whole paragraphs the tagged range touches.
                        editable.setSpan(
                            AlignmentSpan { Layout.Alignment.ALIGN_CENTER }, startTag, endTag,
                            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
                        )
                    } else if (tag.lowercase(Locale.getDefault()).startsWith("ktag")) {
                        //文字带圆角背景与文字
                        endTag = editable.length
                        // The order of the list has to match the order in which the tags close. A
                        // ktag whose attribute group is blank adds a null entry, which takes the
                        // defaults below.
                        val attrs = ktagsAttributes.removeAt(0)

                        // These defaults apply to any attribute a ktag omits. Color.parseColor
                        // throws IllegalArgumentException for an unrecognised color, and a
                        // non-integer kStyle throws NumberFormatException from toInt.
                        var bgColor = "#666666"
                        var fgColor = "#ff0000"
                        var style = "0"
                        if (attrs != null) {
                            if (attrs.containsKey("kBgColor")) {
                                bgColor = attrs["kBgColor"]!!
                            }
                            if (attrs.containsKey("kFgColor")) {
                                fgColor = attrs["kFgColor"]!!
                            }
                            if (attrs.containsKey("kStyle")) {
                                style = attrs["kStyle"]!!
                            }
                        }
                        editable.setSpan(
                            RadiusBgSpan(Color.parseColor(bgColor), Color.parseColor(fgColor),
                                this@PixelationCheckedTextView, style.toInt()),
                            startTag, endTag, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
                        )
                    }
                }
            }

                    //解析KTAGS的属性
                    private fun parseKtagsAttributes() {
                        // The lazy .*? stops at the first >, so for <ktag kBgColor=#000000> group
                        // 1 is " kBgColor=#000000" and the map gets kBgColor mapped to #000000.
                        val ktagPattern = Pattern.compile("<ktag(.*?)>")

                        val ktagMatcher = ktagPattern.matcher(html)
                        while (ktagMatcher.find()) {
                            if (ktagMatcher.groupCount() == 1) {
                                // A bare <ktag> still adds an entry, so later ktags stay aligned
                                // with the order in which they close.
                                if (ktagMatcher.group(1).isBlank()) {
                                    ktagsAttributes.add(null)
                                    continue
                                }
                                val propertyMap = ArrayMap<String, String>()
                                ktagsAttributes.add(propertyMap)
                                // A value runs up to the next space, so values cannot contain
                                // spaces, and quotes around a value are dropped.
                                val attrPattern = Pattern.compile("([\\w]+?)=(?<grp1>[^ ]+)")
                                val attributesStr: String = ktagMatcher.group(1)
                                val attrMatcher = attrPattern.matcher(attributesStr)
                                while (attrMatcher.find()) {
                                    if (attrMatcher.groupCount() == 2) {
                                        // With kStyle='1' the surrounding quotes are trimmed, and
                                        // 1 is stored.
                                        propertyMap[attrMatcher.group(1)] = attrMatcher.group(2).trim('"', '\'')
                                    }
                                }
                            } else {
                                ktagsAttributes.add(null)
                            }
                        }
                    }

                    // Filled once per handler and consumed from the front as each ktag closes.
                    val ktagsAttributes: MutableList<Map<String, String>?> by lazy(
                        LazyThreadSafetyMode.SYNCHRONIZED) { mutableListOf<Map<String, String>?>() }
                }

        // On API 24 and later these flags separate block elements with a single line break; older
        // versions use Html.fromHtml's legacy separation.
        val spanned =
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                Html.fromHtml(
                    html,
                    Html.FROM_HTML_SEPARATOR_LINE_BREAK_BLOCKQUOTE or Html.FROM_HTML_SEPARATOR_LINE_BREAK_LIST or Html.FROM_HTML_SEPARATOR_LINE_BREAK_LIST_ITEM or Html.FROM_HTML_SEPARATOR_LINE_BREAK_HEADING or Html.FROM_HTML_SEPARATOR_LINE_BREAK_DIV or Html.FROM_HTML_SEPARATOR_LINE_BREAK_PARAGRAPH,
                    null,
                    handler
                )
            } else {
                Html.fromHtml(html, null, handler)
            }

        text=spanned
    }

    /**
     * Bridges the framework's one-argument onClick to a callback that also receives the flag and
     * tagged text stored when the span was made.
     */
    abstract class HtmlClickableSpan(var flag: String?, var text: String) : ClickableSpan() {
        override fun onClick(widget: View) {
            onClick(widget, flag, text)
        }

        abstract fun onClick(widget: View, flag: String?, text: String)
    }

    /**
     * Treats size as an unscaled pixel size and applies pow; passing the current textSize again
     * scales it twice, so 20px at pow 1.5 becomes 30px and then 45px.
     */
    fun setPixelationTextSize(size: Float) {
        this.setTextSize(TypedValue.COMPLEX_UNIT_PX, (size * pow))
    }


    /**
     * Receives the flag from a click_ tag, or an empty string when there is none, and the text
     * between its tags.
     */
    interface OnHtmlClickListener {
        fun onHtmlClick(flag: String, text: String)
    }
}
