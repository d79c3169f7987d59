/*
 * Draws one calendar page as a 7-column grid of day numbers taken from page.cells: a single row in
 * week mode, or every cell of the page otherwise. The numbers are rendered once into a bitmap that
 * the page holds weakly, and the selected-day circle is drawn over it on each pass, but only when
 * this page is the holder's current page. Taps go through a GestureDetector that maps the touch
 * point to a cell, drops dates that pageGroup rejects, stores the selection, may switch months,
 * and reports the date to actionListener. The calendar field is shared scratch state:
 * layoutDateCell writes it, and onDraw reads it right after.
 */
package com.nortevio.quotation.widget.calendar

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Rect
import android.util.AttributeSet
import android.util.TypedValue
import android.view.GestureDetector
import android.view.MotionEvent
import android.view.View
import com.nortevio.quotation.R
import com.soltetec.android.kotlin.ext.color
import com.sina.ggt.widget.AutoFontTextView
import java.lang.ref.WeakReference
import java.util.Calendar

internal class CalendarPageView : View {
    /**
     * Both lateinit properties must be assigned before the first draw or touch, since both paths
     * read them.
     */
    lateinit var pageGroup: CalendarPageHolder
    lateinit var page: CalendarPage
    private var circleRadius: Float = 0f
    var actionListener: CalendarView.CalendarListener? = null
    /**
     * Reused on each call; getPageRenderInfo overwrites renderSize and rowCount in place, and
     * offsetPos keeps its default of 0 in this class.
     */
    private var pageRenderInfo = PageRenderInfo()
    private val paint = Paint(Paint.ANTI_ALIAS_FLAG)
    private val circlePaint = Paint(Paint.ANTI_ALIAS_FLAG)
    private var textColor: Int = context.color(R.color.common_text_1)
    private var otherMonthColor: Int = Color.parseColor("#525252")
    private var todayColor: Int = context.color(R.color.common_blue)
    private var todayCalendar: Calendar = Calendar.getInstance()
    private var calendar: Calendar = Calendar.getInstance()
    private lateinit var gestureDetector: GestureDetector

    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)

    constructor(context: Context, attrs: AttributeSet?, defStyle: Int) : super(context, attrs, defStyle) {
        initPaints(context)
        gestureDetector = GestureDetector(context, object : GestureDetector.SimpleOnGestureListener() {
            override fun onSingleTapUp(e: MotionEvent?): Boolean {
                val info = getPageRenderInfo()
                val cellWidth = width / info.colCount
                val cellHeight = height / info.rowCount
                // Integer cell sizes leave spare pixels at the right and bottom edges; the clamp
                // maps those to the last column or row, e.g. width 705 gives cellWidth 100, so x
                // 704 yields 7, which is clamped to 6.
                val x = (e!!.x / cellWidth).toInt().coerceAtMost(info.colCount - 1)
                val y = (e.y / cellHeight).toInt().coerceAtMost(info.rowCount - 1)
                // Row-major index: row 2, column 3 with 7 columns gives 2*7+3 = 17, shifted by
                // offsetPos.
                val dateCell: DateCell = page.cells[y * info.colCount + x + info.offsetPos] as DateCell
                // An out-of-range date leaves the selection unchanged and fires no callback.
                if (!pageGroup.isInRange(dateCell.timeMillis)) {
                    return super.onSingleTapUp(e)
                }
                calendar.timeInMillis = dateCell.timeMillis
                page.selectedMillis = calendar.timeInMillis
                pageGroup.dayOfMonth = calendar[Calendar.DAY_OF_MONTH]
                // In week mode a tap only redraws; in month mode a tap on a neighbouring month's
                // day switches the page instead of redrawing this one.
                if (pageGroup.isWeekMode) {
                    postInvalidate()
                } else {
                    // -1: 上月的日期，1: 下月的日期
                    when (dateCell.type) {
                        -1 -> pageGroup.showPreviousMonth()
                        1 -> pageGroup.showNextMonth()
                        else -> postInvalidate()
                    }
                }
                actionListener?.onDateChanged(dateCell.timeMillis)
                return super.onSingleTapUp(e)
            }

            override fun onDown(e: MotionEvent?): Boolean {
                // onTouchEvent returns this result for ACTION_DOWN, so true keeps the rest of the
                // gesture coming to this view and lets onSingleTapUp fire.
                return true
            }
        })
    }

    /**
     * Also points calendar at the cell's date, which callers rely on. Example with 7 columns:
     * index 10 and offsetPos 0 give row 1 and col 3, so itemWidth 100 puts left at 300. The
     * baseline y is top + (rowHeight + textHeight)/2; rowHeight 100 and text height 20 give top +
     * 60, which centres the glyphs vertically.
     */
    private fun layoutDateCell(index: Int, offsetPos: Int, itemWidth: Int, rowHeight: Int, bounds: Rect, renderInfo: DateRenderInfo) {
        val pos = index - offsetPos
        renderInfo.row = pos / pageRenderInfo.colCount
        renderInfo.col = pos % pageRenderInfo.colCount
        page.cells[index]!!.also {
            calendar.timeInMillis = it.timeMillis
            renderInfo.dateTxt = calendar[Calendar.DAY_OF_MONTH].toString()
            val strWidth = paint.measureText(renderInfo.dateTxt)
            renderInfo.left = (renderInfo.col*itemWidth).toFloat()
            renderInfo.x = renderInfo.left + (itemWidth - strWidth) / 2
            bounds.set(0, 0, 0, 0)
            paint.getTextBounds(renderInfo.dateTxt, 0, renderInfo.dateTxt.length, bounds)
            renderInfo.top = (renderInfo.row * rowHeight).toFloat()
            renderInfo.y = renderInfo.top + (rowHeight + bounds.bottom - bounds.top) / 2
        }
    }

    private fun initPaints(context: Context) {
        paint.style = Paint.Style.FILL
        paint.color = textColor
        paint.textSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 15f, context.resources.displayMetrics)
        paint.typeface = AutoFontTextView.createTypeface(context, AutoFontTextView.defaultTypefaceMap[AutoFontTextView.DefaultTypeFace.BarlowRegular]
                ?: "")
        circlePaint.style = Paint.Style.FILL
        circlePaint.color = todayColor
        circleRadius = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 15f, context.resources.displayMetrics)
    }

    /**
     * 判断两天是否是同一天
     */
    private fun isSameDay(now: Calendar, other: Calendar): Boolean {
        // Compares only year and day of year, so any two times on the same calendar day match.
        return now[Calendar.YEAR] == other[Calendar.YEAR] && now[Calendar.DAY_OF_YEAR] == other[Calendar.DAY_OF_YEAR]
    }

    private fun getPageRenderInfo(): PageRenderInfo {
        // Week mode renders one row of colCount cells, and month mode renders all cells; e.g. 42
        // cells / 7 columns = 6 rows.
        pageRenderInfo.renderSize = if (pageGroup.isWeekMode) {
            pageRenderInfo.colCount
        } else {
            page.cellCount
        }
        pageRenderInfo.rowCount = pageRenderInfo.renderSize / pageRenderInfo.colCount
        return pageRenderInfo
    }

    override fun onDraw(canvas: Canvas?) {
        super.onDraw(canvas)
        // Skips drawing until layout has given the view a size.
        if (canvas == null || width == 0 || height == 0) {
            return
        }
        val renderInfo = getPageRenderInfo()
        val renderSize = renderInfo.renderSize
        val rowCount = renderInfo.rowCount
        val itemWidth = width / renderInfo.colCount
        val rowHeight = height / rowCount
        val bounds = Rect()
        val itemRenderInfo = DateRenderInfo()
        //缓存渲染
        val bitmap = if (page.bitmapCache != null && page.bitmapCache!!.get() != null
                && !page.bitmapCache!!.get()!!.isRecycled) {
            page.bitmapCache!!.get()!!
        } else {
            val tmpBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_4444)
            val tmpCanvas = Canvas(tmpBitmap)
            page.bitmapCache = WeakReference(tmpBitmap)
            // Today is refreshed only when the bitmap is rebuilt.
            todayCalendar.timeInMillis = System.currentTimeMillis()
            for (i in 0 until renderSize) {
                val indexInList = i + renderInfo.offsetPos
                layoutDateCell(indexInList, renderInfo.offsetPos, itemWidth, rowHeight, bounds, itemRenderInfo)
                // * 再画文字
                if (pageGroup.isWeekMode) {
                    // Relies on layoutDateCell having just set calendar to this cell's date.
                    paint.color = if (isSameDay(todayCalendar, calendar)) todayColor else textColor
                } else {
                    paint.color = if (isSameDay(todayCalendar, calendar)) {
                        todayColor
                    } else if (page.cells[indexInList]!!.type == 0) {
                        textColor
                    } else {
                        otherMonthColor
                    }
                }
                tmpCanvas.drawText(itemRenderInfo.dateTxt,
                        itemRenderInfo.x,
                        itemRenderInfo.y,
                        paint)
            }
            tmpBitmap
        }
        canvas.drawBitmap(bitmap, 0f, 0f, paint)
        //画当前选中
        if (page == pageGroup.currentPage) {
            val selectedIndex = page.selectedIndex
            calendar.timeInMillis = page.cells[selectedIndex]!!.timeMillis
            layoutDateCell(selectedIndex, renderInfo.offsetPos, itemWidth, rowHeight, bounds, itemRenderInfo)
            canvas.drawCircle(itemRenderInfo.left + itemWidth/2, itemRenderInfo.top + rowHeight/2, circleRadius, circlePaint)
            // Redraws the selected number over the circle in the normal text colour.
            paint.color = textColor
            canvas.drawText(itemRenderInfo.dateTxt,
                    itemRenderInfo.x,
                    itemRenderInfo.y,
                    paint)
        }
    }

    override fun onTouchEvent(event: MotionEvent?): Boolean {
        return gestureDetector.onTouchEvent(event)
    }

    /**
     * Fixed at seven columns, one per weekday.
     */
    internal data class PageRenderInfo(var renderSize: Int = 0, var rowCount: Int = 0, val colCount: Int = 7, val offsetPos: Int = 0)

    internal data class DateRenderInfo(var row: Int = 0, var col: Int = 0, var x: Float = 0f, var y: Float = 0f, var top: Float = 0f, var left: Float = 0f, var dateTxt: String = "")
}
