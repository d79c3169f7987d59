/*
 * Fills a header layout from one CalendarDataBean. The constructor inflates the layout into this
 * FrameLayout. bindData then loads the flag through Glide, builds the title and publish time, and
 * picks the status badge's background, color and label from star and profit. It also writes the
 * previous, consensus, actual, range and success-rate values. Every view lookup goes through
 * findCachedViewById, which stores findViewById results in a map it creates on first use.
 */
package com.nortevio.ytxinformation.calendar.detail

import android.content.Context
import android.graphics.drawable.Drawable
import android.text.TextUtils
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import com.nortevio.ytxinformation.datetime.DateFormatUtils
import com.nortevio.ytxinformation.R
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.bumptech.glide.request.target.ImageViewTarget
import com.sina.ggt.httpprovider.data.CalendarDataBean
import com.sina.ggt.widget.AutoFontTextView
import org.jetbrains.anko.textColor
import java.math.BigDecimal
import java.util.HashMap

class CalendarDataDetailTopView : FrameLayout {


    /**
     * Created on first lookup; maps a view id to its found view so later bindData calls skip
     * findViewById.
     */
    private var viewCache: HashMap<Int, View>? = null

    @JvmOverloads
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int = 0)
            : super(context, attrs, defStyleAttr) {
        // Every id that bindData reads must exist in this layout, since most lookups there are
        // followed by !! and throw on null.
        View.inflate(context, R.layout.layout_calendar_detail_top, this)
    }

    /**
     * Parses the string exactly and rounds half up, so "2.35" gives "2.4" and "3" gives "3.0". A
     * non-numeric string makes BigDecimal throw.
     */
    private fun formatScale(value: String, scale: Int = 1): String {
        val result = BigDecimal(value).setScale(scale, BigDecimal.ROUND_HALF_UP)
        return result.toString()
    }

    /**
     * Only positives get a sign: 0.8f gives "+0.80", -0.345f gives "-0.35" because HALF_UP rounds
     * away from zero, and 0f gives "0.00".
     */
    private fun formatSignedValue(value: Float): String {
        val prefix = if (value > 0) "+" else ""
        return prefix + formatScale(value.toString(), 2)
    }

    private fun getValueColor(v: String?): Int {
        // Empty or null counts as zero and gets the neutral color, so "1.2" is label_2, "-0.5" is
        // label_9 and "" is text_3.
        val value = if (TextUtils.isEmpty(v)) 0f else v!!.toFloat()
        val colorRes = when {
            value == 0f -> R.color.common_text_3
            value > 0 -> R.color.common_label_2
            else -> R.color.common_label_9
        }
        return context.resources.getColor(colorRes)
    }

    private fun formatSuccessRate(successRate: String): String {
        // Compares numerically, so "100", "100.0" and "100.00" all become "100"; any other value
        // such as "66.67" passes through unchanged.
        return if (successRate.toFloat() == 100f) "100" else successRate
    }

    fun bindData(item: CalendarDataBean) {
        // The default flag serves as both placeholder and error image, and the custom target sets
        // whatever drawable arrives directly on countryFlag.
        Glide.with(context)
                .asDrawable()
                .load(item.flagUrl)
                .apply(RequestOptions().placeholder(R.mipmap.flag_default).error(R.mipmap.flag_default))
                .into(object : ImageViewTarget<Drawable>(findCachedViewById<ImageView>(R.id.countryFlag)) {
                    override fun setResource(resource: Drawable?) {
                        findCachedViewById<ImageView>(R.id.countryFlag)?.setImageDrawable(resource)
                    }
                })
        // The unit is added in parentheses unless it is "%" or empty; a "%" unit is appended after
        // each value below instead.
        findCachedViewById<AutoFontTextView>(R.id.title)!!.text = "${item.country}${item.timePeriod}${item.indicatorName}${if(item.unit != "%" && item.unit != "") "(${item.unit})" else ""}"
        findCachedViewById<AutoFontTextView>(R.id.publicTime)!!.text = DateFormatUtils.formatDateTime(item.pubTime)

        val bgRes: Int
        // A star of 3 or more selects solid backgrounds, otherwise outlined ones. Profit "2" and
        // unknown values both map to nopub.
        if (item.star!!.toFloat() >= 3) {
            bgRes = when(item.profit) {
                "-1" -> R.drawable.bg_shape_calendar_lk_solid
                "1" -> R.drawable.bg_shape_calendar_ld_solid
                "0" -> R.drawable.bg_shape_calendar_little_eff_solid
                else -> R.drawable.bg_shape_calendar_nopub
            }
        } else {
            bgRes = when(item.profit) {
                "-1" -> R.drawable.bg_shape_calendar_lk_space
                "0" -> R.drawable.bg_shape_calendar_little_eff_space
                "1" -> R.drawable.bg_shape_calendar_ld_space
                else -> R.drawable.bg_shape_calendar_nopub
            }
        }

        val textColor:Int
        // At 3 stars or more, every profit except "2" uses text_1. Below 3 stars, the color
        // follows the sign of profit, as in getValueColor.
        if(item.star!!.toFloat() >= 3){
            when(item.profit){
                "2" -> textColor = context.resources.getColor(R.color.common_text_3)
                else -> textColor = context.resources.getColor(R.color.common_text_1)
            }
        }else {
            when (item.profit) {
                "-1" -> textColor = context.resources.getColor(R.color.common_label_9)
                "1" -> textColor = context.resources.getColor(R.color.common_label_2)
                "0" -> textColor = context.resources.getColor(R.color.common_text_3)
                "2" -> textColor = context.resources.getColor(R.color.common_text_3)
                else -> textColor = context.resources.getColor(R.color.common_text_3)
            }
        }

        // "2" also falls into 未公布 here, but for "2" the badge is hidden next and no_public is
        // shown.
        val statusText = when(item.profit) {
            "-1" -> "利空 金银"
            "1" -> "利多 金银"
            "0" ->  "影响较小"
            else -> "未公布"
        }
        findCachedViewById<TextView>(R.id.status)!!.text = statusText
        findCachedViewById<TextView>(R.id.status)!!.background = context.resources.getDrawable(bgRes)
        findCachedViewById<TextView>(R.id.status)!!.textColor = textColor
        findCachedViewById<TextView>(R.id.status)!!.visibility = if(item.profit == "2") View.GONE else View.VISIBLE
        findCachedViewById<AutoFontTextView>(R.id.no_public)!!.visibility = if(item.profit == "2") View.VISIBLE else View.GONE//未公布不显示数据

        //处理公布前
        val previous = if (TextUtils.isEmpty(item.previous)) "--" else "${formatScale(item.previous)}${if (item.unit == "%") "%" else ""}"
        // For example, previous "3.25" with unit "%" shows "3.3%", and an empty value shows "--".
        findCachedViewById<AutoFontTextView>(R.id.previous)!!.text = previous
        //处理预测值
        val consensus = if (TextUtils.isEmpty(item.consensus)) "--" else "${formatScale(item.consensus)}${if (item.unit == "%") "%" else ""}"
        findCachedViewById<AutoFontTextView>(R.id.consensus)!!.text = consensus
        //处理公布值
        val actual = if (TextUtils.isEmpty(item.actual)) "--" else "${formatScale(item.actual)}${if (item.unit == "%") "%" else ""}"
        findCachedViewById<AutoFontTextView>(R.id.present)!!.text = actual
        // The range strings are parsed as Float and shown signed with two decimals, for example
        // "0.8" gives "+0.80".
        val rangeBefore = if (TextUtils.isEmpty(item.rangeBefore)) "--" else formatSignedValue(item.rangeBefore.toFloat())
        findCachedViewById<AutoFontTextView>(R.id.beforePublic)!!.text = rangeBefore
        val rangeAfter = if (TextUtils.isEmpty(item.rangeAfer)) "--" else formatSignedValue(item.rangeAfer.toFloat())
        findCachedViewById<AutoFontTextView>(R.id.afterPublic)!!.text = rangeAfter
        //处理成功率
        val successRate = if (TextUtils.isEmpty(item.successRate)) "--" else "${formatSuccessRate(item.successRate)}%"
        // For example, "100.00" shows "100%" and "72.5" shows "72.5%".
        findCachedViewById<AutoFontTextView>(R.id.successValues)!!.text = successRate


        // Colors come from the sign of the raw range strings, not the formatted text, so an empty
        // range stays neutral.
        findCachedViewById<AutoFontTextView>(R.id.beforePublic)!!.textColor = getValueColor(item.rangeBefore)
        findCachedViewById<AutoFontTextView>(R.id.afterPublic)!!.textColor = getValueColor(item.rangeAfer)

    }

    /**
     * A missing view is stored as null, but a null entry reads as a miss, so the lookup is tried
     * again on the next call.
     */
    fun <T: View> findCachedViewById(id: Int): T? {
        if (viewCache == null) {
            viewCache = hashMapOf()
        }
        var view = viewCache!![id]
        if (view == null) {
            view = findViewById<T>(id)
            viewCache!!.put(id, view)
        }
        return view as? T
    }

}
