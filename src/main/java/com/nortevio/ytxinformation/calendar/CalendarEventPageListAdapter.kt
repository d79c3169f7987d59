/*
 * Binds each CalendarEventBean into an item_calendar_holiday row: the formatted event time, the
 * content text, a star rating and a country flag loaded with Glide. BaseQuickAdapter creates and
 * recycles the rows and calls convert on each bind.
 */
package com.nortevio.ytxinformation.calendar

import android.content.Context
import android.graphics.drawable.Drawable
import android.widget.ImageView
import com.nortevio.ytxinformation.R
import com.nortevio.ytxinformation.datetime.DateFormatUtils
import com.nortevio.ytxinformation.view.RatingBar
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.bumptech.glide.request.target.ImageViewTarget
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.sina.ggt.httpprovider.data.CalendarEventBean

class CalendarEventPageListAdapter(private val context: Context) :
        BaseQuickAdapter<CalendarEventBean, BaseViewHolder>(R.layout.item_calendar_holiday) {

    override fun convert(helper: BaseViewHolder?, item: CalendarEventBean?) {
        // eventTime and star are forced non-null, so a bean that lacks either one throws
        // NullPointerException during binding.
        helper?.setText(R.id.tv_time, DateFormatUtils.formatSmartDate(item?.eventTime!!))
        helper?.setText(R.id.tv_content, item?.eventContent)
        helper?.getView<RatingBar>(R.id.ratingbar)?.star = item?.star!!.toFloat()
        val country = helper?.getView<ImageView>(R.id.iv_country)
        // flag_default is shown while the flag loads and again if it fails; the custom target sets
        // the drawable directly on the row's ImageView.
        Glide.with(context).asDrawable().load(item?.flagUrl).apply(RequestOptions().placeholder(R.mipmap.flag_default).error(R.mipmap.flag_default)).into(object : ImageViewTarget<Drawable>(country!!) {
            override fun setResource(resource: Drawable?) {
                country?.setImageDrawable(resource)
            }
        })
    }
}
