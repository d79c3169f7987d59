/*
 * Draws a four-stage IPO progress timeline: four dot images, three connectors each split into a
 * first and second half, and four date labels. createView inflates the layout, and onViewCreated
 * then binds every view field. bindIpoData can only run after that, because the lateinit fields
 * are still unset before it. bindIpoData first colors dots and connectors from the status string
 * that IpoUtils.getIpoStatus returns, checking the payload's current time against one stage date
 * for the partly filled connector. It then fills the labels through parseAndFormat, passing each
 * parsed date on as the next call's year reference.
 */
package com.mt.trader.app.module.quote.detail.newstock

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.nortevio.mvp.framework.delegate.ViewDelegate
import com.nortevio.mvp.framework.presenter.SimplePresenter
import com.mt.trade.base.data.entity.Ipo
import com.mt.trade.base.data.entity.ayers.AyersResult
import com.mt.trade.base.util.DateUtils2
import com.mt.trader.app.R
import com.mt.trader.app.module.ipo.calc.IpoUtils
import java.text.SimpleDateFormat

class NewStockStatusDelegate : ViewDelegate<SimplePresenter<*, *>>() {
    /**
     * Stage dots in order; bindIpoData sets each one to the blue drawable once its stage is
     * reached and to the gray drawable otherwise.
     */
    private lateinit var grayPoint1: ImageView
    private lateinit var grayPoint2: ImageView
    private lateinit var grayPoint3: ImageView
    private lateinit var grayPoint4: ImageView
    /**
     * line1 to line3 are the first halves of the connectors between dots, and the matching
     * lineNAfter fields are the second halves, so one connector can be shown half filled.
     */
    private lateinit var line1: View
    private lateinit var line2: View
    private lateinit var line3: View
    private lateinit var line1After: View
    private lateinit var line2After: View
    private lateinit var line3After: View
    private lateinit var time1: TextView
    private lateinit var time2: TextView
    private lateinit var time3: TextView
    private lateinit var time4: TextView

    /**
     * Only fullDateTimeFormat and dateFormat parse incoming strings; dateFormat also formats,
     * together with the remaining three, which only produce label text.
     */
    private val fullDateTimeFormat = SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
    private val dateFormat = SimpleDateFormat("yyyy-MM-dd")
    private val monthDayFormat = SimpleDateFormat("MM-dd")
    private val monthDayTimeFormat = SimpleDateFormat("MM-dd HH:mm")
    private val minuteFormat = SimpleDateFormat("yyyy-MM-dd HH:mm")

    /**
     * 安全解析日期并格式化。
     * 解析失败返回 null 日期，格式化结果为 "暂未公布"
     * 如果参考日期不为空且与解析出的日期不在同一年，显示跨年格式（yyyy-MM-dd 或 yyyy-MM-dd HH:mm）；
     * 否则显示短格式（MM-dd 或 MM-dd HH:mm）。
     */
    private fun parseAndFormat(
        format: SimpleDateFormat,
        dateStr: String?,
        currentDate: java.util.Date?,
        withTime: Boolean
    ): Pair<java.util.Date?, String> {
        // A null, empty or unparseable string, including any Throwable from parse, takes the early
        // return with a null date, so the next stage's call gets null as its reference and falls
        // through to the short format.
        val date = dateStr?.takeIf { it.isNotEmpty() }?.let {
            try {
                format.parse(it)
            } catch (_: Throwable) {
                null
            }
        } ?: return null to "暂未公布"
        // The year appears only when a reference exists and falls in a different year. For
        // example, a close time in the year after the start time shows with year, date and
        // minutes, while a close in the same year shows only month, day and minutes.
        val formatted = if (currentDate != null && !DateUtils2.isSameYear(currentDate.time, date.time)) {
            if (withTime) minuteFormat.format(date) else dateFormat.format(date)
        } else {
            if (withTime) monthDayTimeFormat.format(date) else monthDayFormat.format(date)
        }
        return date to formatted
    }

    /**
     * Every cast assumes the layout's view types; a missing id or a different view type fails here
     * instead of later in bindIpoData.
     */
    private fun initViews() {
        grayPoint1 = findViewById(R.id.iv_gray_point_1) as ImageView
        grayPoint2 = findViewById(R.id.iv_gray_point_2) as ImageView
        grayPoint3 = findViewById(R.id.iv_gray_point_3) as ImageView
        grayPoint4 = findViewById(R.id.iv_gray_point_4) as ImageView
        line1 = findViewById(R.id.line_1)
        line1After = findViewById(R.id.line_1_after)
        line2 = findViewById(R.id.line_2)
        line2After = findViewById(R.id.line_2_after)
        line3 = findViewById(R.id.line_3)
        line3After = findViewById(R.id.line_3_after)
        time1 = findViewById(R.id.time_1) as TextView
        time2 = findViewById(R.id.time_2) as TextView
        time3 = findViewById(R.id.time_3) as TextView
        time4 = findViewById(R.id.time_4) as TextView
    }

    /**
     * attachToRoot is false, so the returned view is not added to container here.
     */
    override fun createView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return inflater.inflate(R.layout.delegate_new_stock_status, container, false)
    }


    /**
     * Resets every dot and connector color for the given status, then rewrites all four time
     * labels, so calling it again replaces the previous state except where a same-day or after
     * check matches neither case.
     */
    fun bindIpoData(ipoData: AyersResult<Ipo>) {
        // The status is compared as a string against "1", "2", "3", "4" and "-1"; any other value
        // takes the else branch.
        val ipoStatus = IpoUtils.getIpoStatus(ipoData)
        when (ipoStatus) {
            "1" -> {
                grayPoint1.setBackgroundResource(R.drawable.big_event_small_blue_round)
                grayPoint2.setBackgroundResource(R.drawable.big_event_small_gray_round)
                grayPoint3.setBackgroundResource(R.drawable.big_event_small_gray_round)
                grayPoint4.setBackgroundResource(R.drawable.big_event_small_gray_round)
                // On the start day line1 is gray; after it, blue. If the current time is before
                // the start, neither branch runs and line1 keeps its layout color or the color
                // from an earlier bind.
                if (DateUtils2.isSameDay(ipoData.currentTime, DateUtils2.parseDateTimeMillis(ipoData.data?.startTime)))  {
                    line1.setBackgroundColor(context.resources.getColor(R.color.common_background_a21))
                } else if (ipoData.currentTime > DateUtils2.parseDateTimeMillis(ipoData.data?.startTime)) {
                    line1.setBackgroundColor(context.resources.getColor(R.color.common_blue))
                }
                // The rest of the timeline is reset to gray however the line1 check turned out.
                line1After.setBackgroundColor(context.resources.getColor(R.color.common_background_a21))
                line2.setBackgroundColor(context.resources.getColor(R.color.common_background_a21))
                line3.setBackgroundColor(context.resources.getColor(R.color.common_background_a21))
                line2After.setBackgroundColor(context.resources.getColor(R.color.common_background_a21))
                line3After.setBackgroundColor(context.resources.getColor(R.color.common_background_a21))
            }
            "2" -> {
                // Status "2" marks the first two stages reached, so the whole first connector is
                // blue and only line2 depends on the close time.
                grayPoint1.setBackgroundResource(R.drawable.big_event_small_blue_round)
                grayPoint2.setBackgroundResource(R.drawable.big_event_small_blue_round)
                grayPoint3.setBackgroundResource(R.drawable.big_event_small_gray_round)
                grayPoint4.setBackgroundResource(R.drawable.big_event_small_gray_round)
                line1.setBackgroundColor(context.resources.getColor(R.color.common_blue))
                line1After.setBackgroundColor(context.resources.getColor(R.color.common_blue))
                // Same rule as status "1", but checked against closeTime: gray on that day, blue
                // after it, unchanged before it.
                if (DateUtils2.isSameDay(ipoData.currentTime, DateUtils2.parseDateTimeMillis(ipoData.data?.closeTime)))  {
                    line2.setBackgroundColor(context.resources.getColor(R.color.common_background_a21))
                } else if (ipoData.currentTime > DateUtils2.parseDateTimeMillis(ipoData.data?.closeTime)) {
                    line2.setBackgroundColor(context.resources.getColor(R.color.common_blue))
                }
                line2After.setBackgroundColor(context.resources.getColor(R.color.common_background_a21))
                line3.setBackgroundColor(context.resources.getColor(R.color.common_background_a21))
                line3After.setBackgroundColor(context.resources.getColor(R.color.common_background_a21))
            }
            "3" -> {
                // Status "3" marks three stages reached, so the first two connectors are fully
                // blue.
                grayPoint1.setBackgroundResource(R.drawable.big_event_small_blue_round)
                grayPoint2.setBackgroundResource(R.drawable.big_event_small_blue_round)
                grayPoint3.setBackgroundResource(R.drawable.big_event_small_blue_round)
                grayPoint4.setBackgroundResource(R.drawable.big_event_small_gray_round)
                line1.setBackgroundColor(context.resources.getColor(R.color.common_blue))
                line1After.setBackgroundColor(context.resources.getColor(R.color.common_blue))
                line2.setBackgroundColor(context.resources.getColor(R.color.common_blue))
                line2After.setBackgroundColor(context.resources.getColor(R.color.common_blue))
                // allotDate has no time part, so it is read with parseDateMillis instead of
                // parseDateTimeMillis before the same-day and after checks.
                if (DateUtils2.isSameDay(ipoData.currentTime, DateUtils2.parseDateMillis(ipoData.data?.allotDate)))  {
                    line3.setBackgroundColor(context.resources.getColor(R.color.common_background_a21))
                } else if (ipoData.currentTime > DateUtils2.parseDateMillis(ipoData.data?.allotDate)) {
                    line3.setBackgroundColor(context.resources.getColor(R.color.common_blue))
                }
                line3After.setBackgroundColor(context.resources.getColor(R.color.common_background_a21))
            }
            "4" -> {
                // Status "4" colors everything blue, the same result as the else branch.
                grayPoint1.setBackgroundResource(R.drawable.big_event_small_blue_round)
                grayPoint2.setBackgroundResource(R.drawable.big_event_small_blue_round)
                grayPoint3.setBackgroundResource(R.drawable.big_event_small_blue_round)
                grayPoint4.setBackgroundResource(R.drawable.big_event_small_blue_round)
                line1.setBackgroundColor(context.resources.getColor(R.color.common_blue))
                line1After.setBackgroundColor(context.resources.getColor(R.color.common_blue))
                line2.setBackgroundColor(context.resources.getColor(R.color.common_blue))
                line2After.setBackgroundColor(context.resources.getColor(R.color.common_blue))
                line3.setBackgroundColor(context.resources.getColor(R.color.common_blue))
                line3After.setBackgroundColor(context.resources.getColor(R.color.common_blue))
            }
            "-1" -> {
                // Status "-1" resets the whole timeline to gray, both halves of each connector
                // included.
                grayPoint1.setBackgroundResource(R.drawable.big_event_small_gray_round)
                grayPoint2.setBackgroundResource(R.drawable.big_event_small_gray_round)
                grayPoint3.setBackgroundResource(R.drawable.big_event_small_gray_round)
                grayPoint4.setBackgroundResource(R.drawable.big_event_small_gray_round)
                line1.setBackgroundColor(context.resources.getColor(R.color.common_background_a21))
                line1After.setBackgroundColor(context.resources.getColor(R.color.common_background_a21))
                line2.setBackgroundColor(context.resources.getColor(R.color.common_background_a21))
                line3.setBackgroundColor(context.resources.getColor(R.color.common_background_a21))
                line2After.setBackgroundColor(context.resources.getColor(R.color.common_background_a21))
                line3After.setBackgroundColor(context.resources.getColor(R.color.common_background_a21))
            }
            else -> {
                // 默认全蓝
                grayPoint1.setBackgroundResource(R.drawable.big_event_small_blue_round)
                grayPoint2.setBackgroundResource(R.drawable.big_event_small_blue_round)
                grayPoint3.setBackgroundResource(R.drawable.big_event_small_blue_round)
                grayPoint4.setBackgroundResource(R.drawable.big_event_small_blue_round)
                line1.setBackgroundColor(context.resources.getColor(R.color.common_blue))
                line1After.setBackgroundColor(context.resources.getColor(R.color.common_blue))
                line2.setBackgroundColor(context.resources.getColor(R.color.common_blue))
                line2After.setBackgroundColor(context.resources.getColor(R.color.common_blue))
                line3.setBackgroundColor(context.resources.getColor(R.color.common_blue))
                line3After.setBackgroundColor(context.resources.getColor(R.color.common_blue))
            }
        }

        // 设置各阶段时间文本，出现异常时清空
        try {
            // The start label never gets a reference, so it always uses the month-day-time form.
            // Each later stage is judged against the date parsed just before it, so an unparseable
            // close time sends the allot date to the short format as well.
            val (startDate, startStr) = parseAndFormat(fullDateTimeFormat, ipoData.data?.startTime, null, true)
            val (closeDate, closeStr) = parseAndFormat(fullDateTimeFormat, ipoData.data?.closeTime, startDate, true)
            val (allotDate, allotStr) = parseAndFormat(dateFormat, ipoData.data?.allotDate, closeDate, false)
            // The listing date only needs its label, since no stage follows it.
            val (_, listingStr) = parseAndFormat(dateFormat, ipoData.data?.listingDate, allotDate, false)

            time1.text = startStr
            time2.text = closeStr
            time3.text = allotStr
            time4.text = listingStr
        } catch (e: Exception) {
            time1.text = ""
            time2.text = ""
            time3.text = ""
            time4.text = ""
        }
    }

    /**
     * super runs first; initViews must run before any call to bindIpoData.
     */
    override fun onViewCreated(view: View?, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initViews()
    }
}
