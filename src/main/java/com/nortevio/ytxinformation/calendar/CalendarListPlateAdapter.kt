/*
 * Binds CalendarDataBean rows into item_calendar_data for a list adapter. Each row sets the time
 * and star rating and loads its flag with Glide. Rows with event content show only that text and
 * hide the status and value areas. Indicator rows show the previous, expected and actual values to
 * one decimal. They also compare the actual value with a baseline taken from the expected value,
 * or else the previous one. That comparison, together with the affect flag and the star count,
 * picks the status text, background and color.
 */
package com.nortevio.ytxinformation.calendar

import android.content.Context
import android.graphics.drawable.Drawable
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.TextUtils
import android.text.style.ForegroundColorSpan
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.nortevio.ytxinformation.R
import com.nortevio.ytxinformation.datetime.DateFormatUtils
import com.nortevio.ytxinformation.view.RatingBar
import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.sina.ggt.httpprovider.data.CalendarDataBean
import java.math.BigDecimal

class CalendarListPlateAdapter(context: Context) :
    BaseQuickAdapter<CalendarDataBean, BaseViewHolder>(R.layout.item_calendar_data) {

    /**
     * Context used for Glide requests and for color lookups on every bind.
     */
    private var appContext: Context = context

    /**
     * Rounds half up to exactly one decimal: "2.25" gives "2.3", "5" gives "5.0" and "-1.25" gives
     * "-1.3". A non-numeric string makes the BigDecimal constructor throw NumberFormatException.
     */
    private fun formatOneDecimal(s: String): String {
        return BigDecimal(s).setScale(1, BigDecimal.ROUND_HALF_UP).toString()
    }

    // Colors the part after the full-width colon, or the whole text if there is none
    private fun setColoredValue(
        view: TextView,
        sourceString: String,
        colorInt: Int
    ) {
        val builder = SpannableStringBuilder(sourceString)
        val styleSpan = ForegroundColorSpan(colorInt)
        // For "AB：3.5" the colon is at index 2, so only "3.5", from index 3 to the end, is
        // colored.
        builder.setSpan(
            styleSpan,
            sourceString.indexOf("：") + 1,
            sourceString.length,
            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
        )
        view.text = builder
    }

    override fun convert(
        holder: BaseViewHolder?,
        bean: CalendarDataBean?
    ) {
        // Rows with non-empty eventContent are plain events; rows without it are indicator rows
        // with values and a status.
        if (!TextUtils.isEmpty(bean?.eventContent)) {

            // pubTime is force-unwrapped, so a null publish time throws in either branch.
            holder?.setText(R.id.tv_time, DateFormatUtils.formatSmartDate(bean?.pubTime!!))
            holder?.setText(R.id.tv_content, bean?.eventContent)

            val ratingbar = holder?.getView<RatingBar>(R.id.ratingbar)
            ratingbar?.setStar(bean?.star!!.toFloat())

            val ivcountry = holder?.getView<ImageView>(R.id.iv_country)
            // Shows flag_default while the flag loads and when the load fails.
            Glide.with(appContext)
                .asDrawable()
                .load(bean?.flagUrl)
                .apply(
                    com.bumptech.glide.request.RequestOptions().placeholder(R.mipmap.flag_default)
                        .error(R.mipmap.flag_default)
                )
                .into(FlagImageTarget(ivcountry!!, ivcountry))

            // Event rows have no values or status, so both areas are hidden.
            holder?.getView<TextView>(R.id.tv_status)?.visibility = View.GONE
            holder?.getView<ConstraintLayout>(R.id.cl_values)?.visibility = View.GONE
        } else {
            holder?.setText(R.id.tv_time, DateFormatUtils.formatSmartDate(bean?.pubTime!!))

            // The title joins country, period and indicator name. A unit other than "%" or empty
            // is added in parentheses, e.g. unit "K" adds "(K)". A "%" unit is instead appended to
            // each value below.
            holder?.setText(
                R.id.tv_content,
                "${bean?.country}${bean?.timePeriod}${bean?.indicatorName}" +
                        if (bean?.unit == "%" || bean?.unit == "") "" else "(${bean?.unit})"
            )
            // An empty previous value shows "--". Otherwise, e.g. previous "1.25" with unit "%"
            // shows "1.3%".
            holder?.setText(
                R.id.tv_front,
                if (TextUtils.isEmpty(bean?.previous))
                    "--"
                else
                    "${formatOneDecimal(bean?.previous!!)}${if (bean?.unit == "%") "%" else ""}"
            )
            holder?.setText(
                R.id.tv_expect,
                if (TextUtils.isEmpty(bean?.consensus))
                    "--"
                else
                    "${formatOneDecimal(bean?.consensus!!)}${if (bean?.unit == "%") "%" else ""}"
            )
            // The value text has no colon, so all of it is colored: common_text_1 for the "--"
            // placeholder and common_label_13 once a value is published.
            setColoredValue(
                holder?.getView<TextView>(R.id.tv_public)!!,
                if (TextUtils.isEmpty(bean?.actual))
                    "--"
                else "${formatOneDecimal(bean?.actual!!)}${if (bean?.unit == "%") "%" else ""}",
                if (TextUtils.isEmpty(bean?.actual)) appContext.resources.getColor(R.color.common_text_1)
                else appContext.resources.getColor(R.color.common_label_13)
            )

            val ivcountry = holder?.getView<ImageView>(R.id.iv_country)

            val ratingbar = holder?.getView<RatingBar>(R.id.ratingbar)
            ratingbar?.setStar(bean?.star!!.toFloat())

            Glide.with(appContext)
                .asDrawable()
                .load(bean?.flagUrl)
                .apply(
                    com.bumptech.glide.request.RequestOptions().placeholder(R.mipmap.flag_default)
                        .error(R.mipmap.flag_default)
                )
                .into(FallbackFlagImageTarget(ivcountry!!, ivcountry))
            // Baseline for judging the actual value. It starts at 0.0, is replaced by previous if
            // present, and then by consensus if present, so consensus wins when both exist. For
            // example, previous "2.0" with an empty consensus gives 2.0.
            var consensus: Double = 0.0//预期
            if (!TextUtils.isEmpty(bean?.previous)) {
                consensus = bean?.previous?.toDouble()!!
            }
            if (!TextUtils.isEmpty(bean?.consensus)) {
                consensus = bean?.consensus!!.toDouble()
            }
            // When affect is "0", an actual value above the baseline reads "利多 金银" and one below
            // reads "利空 金银". Any other value, null included, swaps the two.
            val affect = bean?.affect == "0"
            // Star 3 or more picks the _solid drawables and fewer picks the _space ones. For
            // example, star 4, actual "3.0", baseline 2.0 and affect "0" give
            // bg_shape_calendar_ld_solid. An unpublished actual uses nopub at any star count.
            val background = if (bean?.star!!.toFloat() >= 3) {//四角背景
                if (TextUtils.isEmpty(bean.actual))
                    R.drawable.bg_shape_calendar_nopub
                else if (bean.actual!!.toDouble() == consensus)
                    R.drawable.bg_shape_calendar_little_eff_solid
                else if (bean.actual!!.toDouble() > consensus) {
                    if (affect)
                        R.drawable.bg_shape_calendar_ld_solid
                    else
                        R.drawable.bg_shape_calendar_lk_solid
                } else {
                    if (affect)
                        R.drawable.bg_shape_calendar_lk_solid
                    else R.drawable.bg_shape_calendar_ld_solid
                }
            } else {
                if (TextUtils.isEmpty(bean.actual))
                    R.drawable.bg_shape_calendar_nopub
                else if (bean.actual!!.toDouble() == consensus)
                    R.drawable.bg_shape_calendar_little_eff_space
                else if (bean.actual!!.toDouble() > consensus) {
                    if (affect)
                        R.drawable.bg_shape_calendar_ld_space
                    else
                        R.drawable.bg_shape_calendar_lk_space
                } else {
                    if (affect)
                        R.drawable.bg_shape_calendar_lk_space
                    else R.drawable.bg_shape_calendar_ld_space
                }
            }

            // At 3 stars or more, the color only separates published (common_text_1) from
            // unpublished (common_text_4). Below 3 it also follows the direction, with the same
            // affect swap as the background.
            val statusColor = if (bean?.star!!.toFloat() >= 3) {//状态颜色
                if (TextUtils.isEmpty(bean.actual))
                    appContext.resources.getColor(R.color.common_text_4)
                else
                    appContext.resources.getColor(R.color.common_text_1)
            } else {
                if (TextUtils.isEmpty(bean.actual))
                    appContext.resources.getColor(R.color.common_text_4)
                else if (bean.actual!!.toDouble() == consensus)
                    appContext.resources.getColor(R.color.common_label_1)
                else if (bean.actual!!.toDouble() > consensus)
                    if (affect)
                        appContext.resources.getColor(R.color.common_label_2)
                    else
                        appContext.resources.getColor(R.color.common_label_9)
                else
                    if (affect)
                        appContext.resources.getColor(R.color.common_label_9)
                    else
                        appContext.resources.getColor(R.color.common_label_2)
            }
            val status = when {
                TextUtils.isEmpty(bean.actual) -> {//状态文字
                    "未公布"
                }
                // Equality is an exact Double comparison: "2.0" against baseline 2.0 reads "影响较小",
                // but "2.01" does not.
                bean.actual!!.toDouble() == consensus -> {
                    "影响较小"
                }
                bean.actual!!.toDouble() > consensus -> {
                    if (affect)
                        "利多 金银"
                    else
                        "利空 金银"
                }
                else -> {
                    if (affect)
                        "利空 金银"
                    else
                        "利多 金银"
                }
            }

            // Background, text and color are all set on every indicator bind, so a recycled row's
            // earlier status is overwritten.
            holder?.setBackgroundRes(R.id.tv_status, background)
            holder?.setText(R.id.tv_status, status)
            holder?.setTextColor(R.id.tv_status, statusColor)
        }
    }

    /**
     * Puts each drawable that Glide passes to setResource into imageView. The same view also goes
     * to the base target, which uses it for sizing and placeholders.
     */
    class FlagImageTarget constructor(
        private val imageView: ImageView,
        target: ImageView?
    ) :
        com.bumptech.glide.request.target.ImageViewTarget<Drawable>(target) {
        override fun setResource(drawable: Drawable?) {
            imageView.setImageDrawable(drawable)
        }
    }

    /**
     * Works the same as FlagImageTarget; indicator rows load their flags through this one.
     */
    class FallbackFlagImageTarget constructor(
        private val imageView: ImageView,
        target: ImageView?
    ) :
        com.bumptech.glide.request.target.ImageViewTarget<Drawable>(target) {
        override fun setResource(drawable: Drawable?) {
            imageView.setImageDrawable(drawable)
        }
    }
}
