/*
 * Wraps the view's text into rows itself and draws it one character at a time, so that every row
 * except the last row of a paragraph is spread over the full width inside the padding, and that
 * last row is placed left, center or right. onLayout does the wrapping once per text: calc fills
 * lines, tailLines and offsetList for each paragraph, and when the text carries CharacterStyle
 * spans, the row ranges and transformSpan map each character to the spans covering it. onLayout
 * then measures the text with a plain TextView to get a row height and adds bottom padding for the
 * rows its own wrap adds. setText re-arms the wrap, and setPadding keeps the caller's bottom
 * padding apart from the padding added here. onDraw takes the row step from the framework layout
 * and places each character at its measured offset plus an even gap.
 */
package com.sina.ggt.widget

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Typeface
import android.text.Spanned
import android.text.TextPaint
import android.text.style.CharacterStyle
import android.util.AttributeSet
import android.util.TypedValue
import android.widget.TextView

import androidx.appcompat.widget.AppCompatTextView

import java.util.Collections

class AlignTextViewNew : AppCompatTextView {

    /**
     * Rows made by calc, in drawing order; a blank paragraph is stored as "\n".
     */
    private val lines = mutableListOf<String>()
    /**
     * Indexes into lines of the last row of each paragraph with text; onDraw aligns these rows
     * instead of spreading them.
     */
    private val tailLines = mutableListOf<Int>()

    private var align = Align.ALIGN_LEFT
    /**
     * True until onLayout has wrapped the current text; setText sets it back so the next layout
     * wraps again.
     */
    private var firstCalc = true
    private var alignWidth: Int = 0
    /**
     * Set just before this class calls setPadding, so the override does not record the added
     * padding as the caller's bottom padding.
     */
    private var setPaddingFromMe = false

    /**
     * Each span as its inclusive character range and a function that applies its style to a paint.
     */
    private val spanList =
        mutableListOf<Pair<IntRange /*range*/, (TextPaint) -> Unit /*paint*/>>()
    /**
     * One entry per row in lines: the count of line breaks before that row which no row holds,
     * added to its start offset.
     */
    private val offsetList = mutableListOf<Int /*偏移header*/>()
    private var totalSpanOffset = 0

    // text range to span status
    private val lineRangeList = mutableListOf<IntRange /*range*/>()
    /**
     * Per row and per character, the indexes into spanList of the spans covering that character.
     */
    private val linesSpanList =
        mutableListOf<MutableList<MutableList<Int /*index*/>>>() // 二维

    /**
     * The view's paint is copied into this object before each character, so one character's span
     * styles never reach the next character or the view's own paint.
     */
    private val workPaint = TextPaint()

    private var alignLineSpacingMultiplier = 1f
    private var lineSpacingAdd = 0f
    /**
     * The height and line count that a plain TextView gives this text, set by
     * measureTextViewHeight.
     */
    private var originalHeight = 0
    private var originalLineCount = 0
    private var textHeight = 0f
    private var textLineSpaceExtra = 0f
    /**
     * The bottom padding the caller asked for; onLayout adds the padding for extra rows on top of
     * it.
     */
    private var originalPaddingBottom = 0

    /**
     * 独立绘制行间距以及字间距
     *
     */
    constructor(context: Context) : super(context) {
        setTextIsSelectable(false)
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        setTextIsSelectable(false)
        val attrsArray = context.obtainStyledAttributes(
            attrs, intArrayOf(
                android.R.attr.lineSpacingExtra,
                android.R.attr.lineSpacingMultiplier
            )
        )

        // Reads both spacing values from XML, so the padding for extra rows can be worked out in
        // onLayout.
        lineSpacingAdd = attrsArray.getDimensionPixelSize(0, 0).toFloat()
        alignLineSpacingMultiplier = attrsArray.getFloat(1, 1.0f)
        originalPaddingBottom = paddingBottom

        attrsArray.recycle()
        val ta = context.obtainStyledAttributes(attrs, R.styleable.AlignTextViewNew)
        val alignInt = ta.getInt(R.styleable.AlignTextViewNew_atvn_align, 0)
        // Any value other than 1 or 2 keeps ALIGN_LEFT.
        when (alignInt) {
            1 -> align = Align.ALIGN_CENTER
            2 -> align = Align.ALIGN_RIGHT
        }
        val fontType = ta.getInt(R.styleable.AlignTextViewNew_atvn_font, -1)
        // Only a positive value replaces the typeface; the default of -1 and a value of 0 keep the
        // theme's typeface.
        if (fontType > 0) {
            typeface = getTypeFace(fontType)
        }
        ta.recycle()
    }

    private fun calc(paint: Paint, line: String) {
        if (line.isEmpty()) {
            // A blank paragraph still takes a row. It returns before tailLines is updated, so it
            // is never treated as a tail row. Its row "\n" is its line break, so the offset stays.
            lines.add("\n")
            offsetList.add(totalSpanOffset)
            return
        }
        // The width of one wide glyph is used to guess how many characters fit, at least one, so
        // every row moves on. For example, alignWidth 300 and a width of 30 give fontNum 10, so the
        // first 10 characters go into the row without being measured, as on every later row.
        val fontLen = paint.measureText("中")
        val fontNum = (alignWidth / fontLen).toInt().coerceAtLeast(1)
        var lineStart = 0

        var sb = StringBuilder(line.substring(0, fontNum.coerceAtMost(line.length)))
        var j = fontNum
        // For example, take 25 characters 30 wide each with alignWidth 300: fontNum is 10 and the
        // first row holds 0..9. At j 10, 330 > 300 closes that row and 10..19 are appended. j then
        // jumps to 20, where 330 > 300 closes that row too, and 20..24 fit within fontNum, so they
        // become the last row.
        while (j < line.length) {
            if (paint.measureText(line.substring(lineStart, j + 1)) > alignWidth) {
                // A wrapped row ends on no separator, so the offset stays for the next row.
                lines.add(sb.toString())
                offsetList.add(totalSpanOffset)
                sb = StringBuilder()
                if (line.length - j <= fontNum) { //如果最后一部分的长度不超过分割长度
                    // The remainder goes in whole, without being measured.
                    lines.add(line.substring(j))
                    offsetList.add(totalSpanOffset)
                    // The paragraph ends here, so its line break is counted once; sb was just
                    // emptied, so the check after the loop adds nothing.
                    totalSpanOffset += 1
                    break
                } else {
                    sb.append(line.substring(j, j + fontNum))
                }
                lineStart = j
                // skip the characters just appended
                j += fontNum - 1
            } else {
                sb.append(line[j])
            }
            j++
        }
        // Reached when the loop ends without the break above, which includes any paragraph no
        // longer than fontNum.
        if (sb.isNotEmpty()) {
            lines.add(sb.toString())
            offsetList.add(totalSpanOffset)
            totalSpanOffset += 1
        }
        tailLines.add(lines.size - 1)

    }

    /**
     * Maps atvn_font values to a font asset, looked up in AutoFontTextView.defaultTypefaceMap and
     * loaded through AutoFontTextView.createTypeface. Values 4 and 5 give the same font, and
     * values outside 1 to 6 give the regular Source Han Sans.
     */
    private fun getTypeFace(int: Int): Typeface {
        val assetName = when (int) {
            1 ->
                //medium
                AutoFontTextView.DefaultTypeFace.BarlowMedium
            2 ->
                //normal
                AutoFontTextView.DefaultTypeFace.BarlowRegular
            3 ->
                //bold
                AutoFontTextView.DefaultTypeFace.BarlowSemiBold
            4 ->
                //medium
                AutoFontTextView.DefaultTypeFace.SourceHanSansCNMedium
            5 ->
                //medium
                AutoFontTextView.DefaultTypeFace.SourceHanSansCNMedium
            6 ->
                //regular
                AutoFontTextView.DefaultTypeFace.SourceHanSansCNRegular
            else -> {
                AutoFontTextView.DefaultTypeFace.SourceHanSansCNRegular
            }
        }
        return AutoFontTextView.createTypeface(context, AutoFontTextView.defaultTypefaceMap[assetName]!!)
    }

    /**
     * Lays the text out in a throwaway TextView at exactly width with unbounded height, so
     * onLayout can derive the framework's row height from the stored count and height.
     */
    private fun measureTextViewHeight(
        text: String, textSize: Float, typeface: Typeface,
        includeFontPadding: Boolean, width: Int
    ) {
        val textView = TextView(context).apply {
            this.text = text
            setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize)
            this.typeface = typeface
            this.includeFontPadding = includeFontPadding
            this.measure(
                MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED)
            )
        }
        originalLineCount = textView.lineCount
        originalHeight = textView.measuredHeight
    }

    /**
     * Finds the lowest span start and the highest span end. Then, for each row, it lists per text
     * offset the spanList indexes whose range holds that offset, and appends one list per row to
     * linesSpanList in row order.
     */
    private fun transformSpan() {
        var minSpanStart = Int.MAX_VALUE
        var maxSpanEnd = -1
        spanList.forEach {
            if (minSpanStart > it.first.first) {
                minSpanStart = it.first.first
            }
            if (maxSpanEnd < it.first.last) {
                maxSpanEnd = it.first.last
            }
        }
        lineRangeList.forEachIndexed { index, it ->
            val lineSpanList = ArrayList<MutableList<Int>>(lines[index].length)
            //如果本行是span区域外的text，则span无效
            if (it.first >= maxSpanEnd && it.last <= minSpanStart) {
                Collections.fill(lineSpanList, mutableListOf())
            } else {
                // A row's range includes its start plus its length, so a row gets one list more
                // than it has characters; onDraw reads only the first line.length of them.
                for (textOffset in it.first..it.last) {
                    val itemSpanList = mutableListOf<Int>()
                    spanList.forEachIndexed { i, data ->
                        if (data.first.contains(textOffset)) {
                            itemSpanList.add(i)
                        }
                    }
                    lineSpanList.add(itemSpanList)
                }
            }
            linesSpanList.add(lineSpanList)
        }
    }

    /**
     * Draws every row from lines, character by character, with the baseline positions taken from
     * the framework layout so rows keep the view's own spacing.
     */
    override fun onDraw(canvas: Canvas) {
        val paint = paint
        paint.color = currentTextColor
        paint.drawableState = drawableState
        alignWidth = measuredWidth
        alignWidth -= paddingLeft
        alignWidth -= paddingRight
        var margin = 0
        var lineTop = 0
        val layout = layout
        if (null != layout) {
            if (layout.lineCount >= 2) {
                // A row's baseline is the next row's top minus this row's descent; for example,
                // tops 0, 50 and 100 with descent 10 give baselines 40 and 90, so margin is 50.
                val secondBaseline = layout.getLineTop(2) - layout.getLineDescent(1)
                val firstBaseline = layout.getLineTop(1) - layout.getLineDescent(0)
                margin = secondBaseline - firstBaseline
            }
            if (layout.lineCount >= 1) {
                lineTop = (layout.getLineTop(1) - layout.getLineDescent(0))
            }
        }
        if (linesSpanList.size > 0) {
            for (j in lines.indices) {
                // Row j's baseline is lineTop plus j steps, for example 40, 90, 140.
                val yPos = (margin * j).toFloat() + lineTop
                val line = lines[j]
                var x = paddingLeft.toFloat()
                val leftoverWidth = alignWidth - paint.measureText(line)
                // Spreads the unused width over the gaps between characters; for example,
                // alignWidth 300, a row 270 wide and 10 characters give a gap of 30 / 9, about
                // 3.33.
                var charGap = leftoverWidth / (line.length - 1)
                // A paragraph's last row keeps its natural spacing and is shifted by the
                // alignment; ALIGN_LEFT leaves x at paddingLeft.
                if (tailLines.contains(j)) {
                    if (align == Align.ALIGN_CENTER) {
                        x += leftoverWidth / 2
                    } else if (align == Align.ALIGN_RIGHT) {
                        x += leftoverWidth
                    }
                    charGap = 0f
                }
                line.forEachIndexed { i, _ ->
                    workPaint.set(paint)
                    // The offset is the width of the preceding characters plus one gap for each of
                    // them.
                    val startX = (paint.measureText(line.substring(0, i)) + i * charGap)
                    linesSpanList[j][i].forEach { spanIndex ->
                        spanList[spanIndex].second(workPaint)
                    }
                    // The y position is the baseline, shifted down by the top padding.
                    canvas.drawText(line.substring(i, i + 1), x + startX, paddingTop + yPos, workPaint)
                }
            }
        } else {
            // The same layout as above, drawn with the view's paint when no span table was built.
            for (j in lines.indices) {
                val yPos = (margin * j).toFloat() + lineTop
                val line = lines[j]
                var x = paddingLeft.toFloat()
                val leftoverWidth = alignWidth - paint.measureText(line)
                var charGap = leftoverWidth / (line.length - 1)
                if (tailLines.contains(j)) {
                    if (align == Align.ALIGN_CENTER) {
                        x += leftoverWidth / 2
                    } else if (align == Align.ALIGN_RIGHT) {
                        x += leftoverWidth
                    }
                    charGap = 0f
                }
                for (i in line.indices) {
                    val startX = (paint.measureText(line.substring(0, i)) + i * charGap)
                    canvas.drawText(line.substring(i, i + 1), x + startX, paddingTop + yPos, paint)
                }
            }
        }
    }

    override fun onLayout(changed: Boolean, left: Int, top: Int, right: Int, bottom: Int) {
        super.onLayout(changed, left, top, right, bottom)

        // Wraps once per text; later layouts reuse the rows already built.
        if (!firstCalc) return

        // Rows are wrapped to the width inside the padding, the width onDraw spreads them over.
        alignWidth = measuredWidth - paddingLeft - paddingRight
        val txt = text.toString()
        val paint = paint
        // Every table is rebuilt from scratch for the new text.
        lines.clear()
        tailLines.clear()
        spanList.clear()
        offsetList.clear()
        totalSpanOffset = 0
        lineRangeList.clear()
        linesSpanList.clear()

        // span table
        if (text is Spanned) {
            (text as Spanned).getSpans(0, text.length, CharacterStyle::class.java)
                .forEach {
                    val start = (text as Spanned).getSpanStart(it)
                    val end = (text as Spanned).getSpanEnd(it)
                    // A span covers start up to but not including end whatever its flags, which
                    // only say whether text typed at either end joins it. For example, a span from
                    // 2 to 6 is stored as 2..5.
                    spanList.add(IntRange(start, end - 1) to { p: TextPaint ->
                        it.updateDrawState(p)
                    })
                }
        }
        //单独处理换行符
        Regex("\\n").split(txt).forEach { line ->
            calc(paint, line)
        }

        // Span tables are built only when the text has spans; otherwise linesSpanList stays empty
        // and onDraw takes the plain path.
        if (spanList.size > 0) {
            // A row starts at the total length of the rows before it plus one for each line break
            // that no row holds, the one after each paragraph with text. For example, "abc\nde"
            // gives 0..3 and 4..6, and "abc" wrapped into "ab" and "c" gives 0..2 and 2..3.
            var total = 0
            lines.forEachIndexed { index, s ->
                val line = IntRange(
                    offsetList[index] + total,
                    offsetList[index] + total + s.length
                )
                lineRangeList.add(line)
                total += s.length
            }
            transformSpan()
        }

        val textSize = paint.textSize
        val typeFace = paint.typeface
        measureTextViewHeight(txt, textSize, typeFace, includeFontPadding, measuredWidth - paddingLeft - paddingRight)
        // The framework's average row height; for example, 3 lines in 150 px give 50.
        textHeight = originalHeight.toFloat() * 1.0f / originalLineCount.toFloat()

        // The extra gap per row from the spacing settings; for example, a row of 50 with
        // multiplier 1.2 and extra 4 gives 14.
        textLineSpaceExtra = textHeight * (alignLineSpacingMultiplier - 1) + lineSpacingAdd
        // Rows this wrap adds beyond the framework's count become bottom padding; for example, 2
        // extra rows × (50 + 14) = 128 px.
        val padding = ((lines.size - originalLineCount) * (textHeight + textLineSpaceExtra)).toInt()
        this.setPaddingFromMe = true
        setPadding(paddingLeft, paddingTop, paddingRight, this.originalPaddingBottom + padding)
        firstCalc = false
    }

    /**
     * Only redraws, since alignment is applied in onDraw without wrapping again.
     */
    fun setAlign(align: Align) {
        this.align = align
        invalidate()
    }

    /**
     * The new values are used only at the next wrap; firstCalc is not reset here, so the current
     * padding stays until the text changes.
     */
    override fun setLineSpacing(add: Float, mult: Float) {
        super.setLineSpacing(add, mult)
        lineSpacingAdd = add
        alignLineSpacingMultiplier = mult
    }

    /**
     * Records bottom as the caller's padding unless this class made the call; the flag is cleared
     * on every call, so only that one call is skipped.
     */
    override fun setPadding(left: Int, top: Int, right: Int, bottom: Int) {
        if (!this.setPaddingFromMe) {
            this.originalPaddingBottom = bottom
        }
        this.setPaddingFromMe = false
        super.setPadding(left, top, right, bottom)
    }

    /**
     * Re-arms the wrap so the next onLayout splits the new text.
     */
    override fun setText(text: CharSequence, type: BufferType) {
        firstCalc = true
        super.setText(text, type)
    }

    enum class Align {
        ALIGN_LEFT, ALIGN_CENTER, ALIGN_RIGHT
    }
}
