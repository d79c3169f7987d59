/*
 * Renders coupons in a RecyclerView and adds one footer row after the last coupon whenever the
 * list is not empty. setData replaces the list and addData appends to it; both end in a full
 * notifyDataSetChanged. A position equal to the coupon count maps to the footer type, and every
 * other position maps to the normal type. Only normal holders are bound, with title, price, type,
 * expiry and a collapsible instruction section.
 */
package com.mt.trader.app.module.me.coupon.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.mt.trader.app.R
import com.mt.trader.app.util.DateUtil
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented
import com.sina.ggt.httpprovider.data.CouponData

class CouponListAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    private val coupons: MutableList<CouponData> = ArrayList()
    /**
     * The footer type uses -1, and onCreateViewHolder treats any value other than viewTypeNormal
     * as the footer.
     */
    private val viewTypeFooter = -1
    private val viewTypeNormal = 0

    private fun getCouponData(position: Int): CouponData? {
        // The footer position is one past the last coupon, so it falls outside this range and
        // yields null.
        return if (position in 0 until coupons.size) {
            coupons[position]
        } else null
    }

    override fun getItemCount(): Int {
        // With 3 coupons the count is 4 and the footer sits at position 3; an empty list gives 0,
        // so a footer is never shown on its own.
        var itemCount = coupons.size
        if (itemCount > 0) {
            itemCount += 1
        }
        return itemCount
    }

    override fun getItemViewType(position: Int): Int {
        var viewType = viewTypeNormal
        // Checking size > 0 keeps position 0 of an empty list from being treated as the footer.
        if (coupons.size > 0 && position == coupons.size) {
            viewType = viewTypeFooter
        }
        return viewType
    }

    fun setData(news: List<CouponData>) {
        coupons.clear()
        // Clearing first and then reusing addData means a replace triggers exactly one
        // notifyDataSetChanged.
        addData(news)
    }

    fun addData(news: List<CouponData>) {
        coupons.addAll(news)
        // A full refresh rebinds every visible row, and each bind collapses that row's
        // instructions again.
        notifyDataSetChanged()
    }

    fun refresh() {
        notifyDataSetChanged()
    }

    private var stockClickListener: ((String) -> Unit)? = null

    
    fun setStockClickListener(stockClickListener: (String) -> Unit) {
        this.stockClickListener = stockClickListener
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        when (holder) {
            is RealTimeNormalViewHolder -> {
                getCouponData(position)?.let { item ->
                    holder.dashLineView?.setLayerType(View.LAYER_TYPE_SOFTWARE, null)
                    // The listener is reset on every bind, so a recycled holder toggles its own
                    // views. The instructions start collapsed on every bind.
                    holder.instructionTextView?.visibility = View.GONE
                    holder.instructionView?.visibility = View.GONE
                    holder.instructionIconView?.setOnClickListener(object : View.OnClickListener {
                        @SensorsDataInstrumented
                        override fun onClick(view: View?) {
                            NBSActionInstrumentation.onClickEventEnter(view, this)
                            // The new state is taken from the text view alone, and both views get
                            // the same value so they stay in step.
                            val visibility = if (holder.instructionTextView?.visibility == View.VISIBLE) View.GONE else View.VISIBLE
                            holder.instructionTextView?.visibility = visibility
                            holder.instructionView?.visibility = visibility
                            SensorsDataAutoTrackHelper.trackViewOnClick(view)
                            NBSActionInstrumentation.onClickEventExit()
                        }
                    })
                    // The !! calls require item_coupon_list to contain these ids; a missing id
                    // throws here.
                    holder.titleView!!.text = item.name
                    // The price goes through Double and is truncated toward zero, so 12.9 is shown
                    // as 12.
                    holder.priceView!!.text = item.price.toDouble().toInt().toString()
                    holder.instructionTextView!!.text = item.coupon_title
                    // The formatted validity date is appended to a fixed label prefix.
                    holder.availableTimeView!!.text = "有效期至 " + DateUtil.formatDateTimeToDate(item.validity_date)
                    holder.typeStrView!!.text = item.type_str
                }
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        if (viewType == viewTypeNormal) {
            val normalView = LayoutInflater.from(parent.context).inflate(R.layout.item_coupon_list, parent, false)
            return RealTimeNormalViewHolder(normalView)
        } else {
            val footView = LayoutInflater.from(parent.context).inflate(R.layout.home_common_footer, parent, false)
            return FootViewHolder(footView)
        }
    }

    /**
     * This holder is never bound, because onBindViewHolder only handles RealTimeNormalViewHolder.
     */
    class FootViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        init {
            val tvSeeMore = itemView.findViewById<View>(R.id.tv_see_more) as TextView
        }
    }

    class RealTimeNormalViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        /**
         * The title and price ids come from com.mt.trade.ib.R rather than the app's R, so they
         * resolve only if the item layout uses those ids.
         */
        val titleView: TextView? = itemView.findViewById(com.mt.trade.ib.R.id.tv_title)
        val priceView: TextView? = itemView.findViewById(com.mt.trade.ib.R.id.tv_price)
        val dashLineView: View? = itemView.findViewById(R.id.dash_line)
        val instructionIconView: TextView? = itemView.findViewById(R.id.tv_instruction_icon)
        val instructionView: View? = itemView.findViewById(R.id.item_instruction)
        val instructionTextView: TextView? = itemView.findViewById(R.id.item_instruction_text)
        val availableTimeView: TextView? = itemView.findViewById(R.id.tv_available_time)
        val typeStrView: TextView? = itemView.findViewById(R.id.tv_type_str)
    }
}
