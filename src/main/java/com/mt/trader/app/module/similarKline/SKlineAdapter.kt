/*
 * Binds each similar K-line pair to an expandable row showing its rank, the two instrument names
 * joined by an icon, the similarity percentage and two charts. ExpandableAdapter holds the
 * expansion state. The first row starts open, several rows may be open at once, and the expand bar
 * toggles its own row. On each bind, convert shows or hides both charts and marks the bar as
 * selected to match that state. Tapping the first chart opens the detail screen for the source
 * stock, and tapping the second opens it for the destination stock.
 */
package com.mt.trader.app.module.similarKline

import android.text.Spannable
import android.text.SpannableStringBuilder
import android.view.MotionEvent
import android.view.View
import com.chad.library.adapter.base.BaseViewHolder
import com.github.mikephil.charting.charts.Chart
import com.github.mikephil.charting.data.ChartData
import com.mt.trader.app.R
import com.mt.trader.app.common.format.formatFixed
import com.mt.trader.app.module.similarKline.data.getDstStock
import com.mt.trader.app.module.similarKline.data.getSrcStock
import com.mt.trader.app.support.widget.similarKline.EmptyChartGestureListener
import com.mt.trader.app.support.widget.similarKline.SKlineChartView
import com.sina.ggt.widget.VerticalImageSpan
import com.sina.ggt.widget.adapter.ExpandableAdapter

class SKlineAdapter : ExpandableAdapter<SimKlineBundle, BaseViewHolder>(R.layout.item_skvs) {


    /**
     * Only position 0 is expanded by default.
     */
    override fun getDefExpandPoss(): List<Int> = listOf(0)

    override fun isMultiExpand(): Boolean = true

    override fun convert(helper: BaseViewHolder, item: SimKlineBundle) {

        //不是0，就gone掉
        helper.setGone(R.id.tv_title, helper.adapterPosition == 0)

        val chart1 = helper.getView<SKlineChartView>(R.id.sk_chart1)
        val chart2 = helper.getView<SKlineChartView>(R.id.sk_chart2)

        val llExpand = helper.getView<View>(R.id.ll_expand)

        // chart1 gets charts[0] and its tap opens the source stock; chart2 gets charts[1] and
        // opens the destination stock.
        if (item.charts.size > 0) {
            chart1.setChartData(item.charts[0])
            chart2.setChartData(item.charts[1])
        }

        //点击图表跳转源品种详情页
        chart1.setOnChartGestureListener(object : EmptyChartGestureListener() {
            override fun onChartClick(chart: Chart<out ChartData<*>>?, event: MotionEvent?) {
                super.onChartClick(chart, event)
                // item is captured at bind time, so the tap opens the stock of whatever bundle
                // this view was last bound to.
                helper.itemView.context.apply {
                    startActivity(
                        SKlineDetailActivity.createIntent(
                            this,
                            item.sKlineData.getSrcStock()
                        )
                    )
                }
            }
        })

        //点击图表跳转目标品种详情页
        chart2.setOnChartGestureListener(object : EmptyChartGestureListener() {
            override fun onChartClick(chart: Chart<out ChartData<*>>?, event: MotionEvent?) {
                super.onChartClick(chart, event)

                helper.itemView.context.apply {
                    startActivity(
                        SKlineDetailActivity
                            .createIntent(this, item.sKlineData.getDstStock())
                    )
                }
            }
        })

        // Rows are recycled, so visibility and selection are set on every bind; otherwise a row
        // could keep another row's expanded look.
        if (isExpand(helper)) {
            chart1.visibility = View.VISIBLE
            chart2.visibility = View.VISIBLE
            llExpand.isSelected = true
        } else {
            chart1.visibility = View.GONE
            chart2.visibility = View.GONE
            llExpand.isSelected = false

        }

        llExpand.setOnClickListener {
            // The position is read when the click happens, not at bind time, so the toggle targets
            // the row's current place.
            this@SKlineAdapter.toggleItem(helper.adapterPosition)
        }


        // The rank is 1-based: position 0 shows "1".
        helper.setText(R.id.tv_rank, "" + (helper.adapterPosition + 1))

        val srcInstName = item.sKlineData.srcInstName

        //  FX:MINI DFK20  vs  FX:MINI DFK20
        val sb = SpannableStringBuilder(srcInstName).append("  vs  ").append(item.sKlineData.destInstName)

        val i = sb.indexOf("vs")

        // The span replaces the two letters of "vs" with the icon. For example, names "A" and "B"
        // give "A  vs  B" with i = 3.
        sb.setSpan(VerticalImageSpan(helper.itemView.context, R.mipmap.ic_sk_vs), i, i + 2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)

        helper.setText(R.id.tv_dst_name, sb)
        helper.setText(R.id.tv_similarity, formatFixed(item.sKlineData.similarity, 2) + "%")

    }

}
