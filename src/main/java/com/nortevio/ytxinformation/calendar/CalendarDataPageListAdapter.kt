/*
 * Binds each CalendarDataBean to one row: publish time, a description built from country, period,
 * indicator and unit, and the previous, expected and actual values rounded to one decimal. It also
 * sets a star rating, a flag image and a status badge. The badge's text, text color and background
 * all come from the same comparison of actual against consensus, adjusted by the star count and
 * the affect flag.
 */
package com.nortevio.ytxinformation.calendar

import android.content.Context
import android.graphics.Color
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.TextUtils
import android.text.style.ForegroundColorSpan
import android.widget.ImageView
import android.widget.TextView
import com.nortevio.ytxinformation.R
import com.nortevio.ytxinformation.datetime.DateFormatUtils
import com.nortevio.ytxinformation.view.RatingBar
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.sina.ggt.httpprovider.data.CalendarDataBean
import java.math.BigDecimal

/**
 * Binds one CalendarDataBean per row, in item_calendar_data.
 */
class CalendarDataPageListAdapter : BaseQuickAdapter<CalendarDataBean, BaseViewHolder> {
    /**
     * Taken from the flag ImageView on each bind and used to start the Glide load.
     */
    private lateinit var context: Context

    private fun formatDecimal(value: String): String {
        // Rounds half up to one decimal: "2.35" gives "2.4" and "3" gives "3.0". Text that is not
        // a number throws NumberFormatException.
        return BigDecimal(value).setScale(1, BigDecimal.ROUND_HALF_UP).toString()
    }

    private fun setColoredText(view: TextView, text: String, color: Int) {
        val spannableStringBuilder = SpannableStringBuilder(text)
        // The span starts after the first full-width colon. With no colon, indexOf returns -1, so
        // the span starts at 0 and the whole text is colored, which is what happens for a plain
        // value such as "1.5%".
        spannableStringBuilder.setSpan(ForegroundColorSpan(color), text.indexOf("：") + 1, text.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        view.text = spannableStringBuilder
    }

    override fun convert(helper: BaseViewHolder?, item: CalendarDataBean?) {
//        显示状态，显示文字，显示颜色，
        helper?.setText(R.id.tv_time, DateFormatUtils.formatSmartDate(item?.pubTime!!))

        // A unit goes in parentheses after the indicator unless it is "%" or empty; "%" is instead
        // appended to each number below.
        helper?.setText(R.id.tv_content, item?.country + item?.timePeriod + item?.indicatorName + (if (item?.unit != "%" && item?.unit != "") "(" + item?.unit + ")" else ""))
        helper?.setText(R.id.tv_front, if (TextUtils.isEmpty(item?.previous)) "--" else formatDecimal(item?.previous!!) + (if (item?.unit == "%") "%" else ""))
        helper?.setText(R.id.tv_expect, if (TextUtils.isEmpty(item?.consensus)) "--" else formatDecimal(item?.consensus!!) + (if (item?.unit == "%") "%" else ""))

        var text = helper?.getView<TextView>(R.id.tv_public)!!
        setColoredText(text, if (TextUtils.isEmpty(item?.actual)) "--" else formatDecimal(item?.actual!!) + (if (item?.unit == "%") "%" else ""),
            Color.parseColor(if (TextUtils.isEmpty(item?.actual)) "#6B6B6B" else "#FFFF9B00"))


        var countryIcon = helper?.getView<ImageView>(R.id.iv_country)
        var ratingBar = helper?.getView<RatingBar>(R.id.ratingbar)

        // star must be non-null and numeric, otherwise this throws.
        ratingBar?.setStar(item?.star!!.toFloat())

        context = countryIcon!!.context
        Glide.with(context).asDrawable().load(item?.flagUrl)
                .apply(RequestOptions().placeholder(R.mipmap.flag_default).error(R.mipmap.flag_default))
                .into(DrawableTarget(countryIcon, countryIcon!!))

        // An empty previous counts as 0.0, and an empty consensus falls back to previous. Example:
        // previous "1.2", consensus empty and actual "1.5" give a consensus of 1.2, so actual is
        // higher.
        val previous = if (TextUtils.isEmpty(item?.previous)) 0.0 else item!!.previous!!.toDouble()
        val consensus = if (TextUtils.isEmpty(item?.consensus)) previous else item?.consensus!!.toDouble()
        // affect equal to "0" flips which direction is shown as positive in both the label and the
        // background.
        val affect = item?.affect == "0"
        // Three or more stars select the solid backgrounds and one fixed text color for every
        // published outcome.
        val isStar = item?.star!!.toFloat() >= 3
        val next = when {
            TextUtils.isEmpty(item.actual) -> Color.parseColor("#858585")
            // The values are compared as doubles with exact equality, so actual and consensus
            // match only when they parse to the same double.
            item.actual!!.toDouble() == consensus -> if (isStar) Color.parseColor("#FFFFFF") else Color.parseColor("#888D98")
            item.actual!!.toDouble() > consensus -> if (isStar) Color.parseColor("#FFFFFF") else if (affect) Color.parseColor("#F02828") else Color.parseColor("#02AC48")
            else -> if (isStar) Color.parseColor("#FFFFFF") else if (affect) Color.parseColor("#02AC48") else Color.parseColor("#F02828")
        }
        val next1 = when {
            TextUtils.isEmpty(item.actual) -> R.drawable.bg_shape_calendar_nopub
            item.actual!!.toDouble() == consensus -> if (isStar) R.drawable.bg_shape_calendar_little_eff_solid else R.drawable.bg_shape_calendar_little_eff_space
            item.actual!!.toDouble() > consensus -> if (isStar) {
                if (affect) R.drawable.bg_shape_calendar_ld_solid else R.drawable.bg_shape_calendar_lk_solid
            } else {
                if (affect) R.drawable.bg_shape_calendar_ld_space else R.drawable.bg_shape_calendar_lk_space
            }
            else -> if (isStar) {
                if (affect) R.drawable.bg_shape_calendar_lk_solid else R.drawable.bg_shape_calendar_ld_solid
            } else {
                if (affect) R.drawable.bg_shape_calendar_lk_space else R.drawable.bg_shape_calendar_ld_space
            }
        }
        val next2 = when {
            TextUtils.isEmpty(item.actual) -> "未公布"
            item.actual!!.toDouble() == consensus -> "影响较小"
            // Continuing the example, 1.5 above 1.2 with affect "0" gives "利多 金银" (bullish for
            // gold and silver), and any other affect gives "利空 金银" (bearish).
            item.actual!!.toDouble() > consensus -> if (affect) "利多 金银" else "利空 金银"

            else -> if (affect) "利空 金银" else "利多 金银"
        }

        if (helper != null) {
            helper.setBackgroundRes(R.id.tv_status, next1)
        }


        if (helper != null) {
            helper.setText(R.id.tv_status, next2)
        }
        if (helper != null) {
            helper.setTextColor(R.id.tv_status, next)
        }
    }

    /**
     * Being protected, this constructor can be called only from a subclass, and it fixes the row
     * layout to item_calendar_data.
     */
    protected constructor() : super(R.layout.item_calendar_data)
}
