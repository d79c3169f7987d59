/*
 * Binds a ranked list of teacher beans into rows showing a rank badge or number, nickname, avatar,
 * profit text and a subscribe button. convert reads the item at the holder's adapter position and
 * sets a room-entry click on the row. It then loads the avatar through HeadImageTarget and routes
 * subscribe-button clicks to the external listener. Profit strings are expected as a number
 * followed by a percent sign; parseProfit and formatProfit turn them into a number and a
 * two-decimal percentage.
 */
package com.mt.trader.app.module.home.adapter

import android.view.View
import android.widget.TextView
import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.mt.trader.app.R
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented
import com.sina.ggt.httpprovider.data.MasterTeacherRankListBean
import de.hdodenhof.circleimageview.CircleImageView
import java.text.DecimalFormat

class MasterListAdapter : BaseQuickAdapter<MasterTeacherRankListBean, BaseViewHolder>(R.layout.item_master_list_recy) {
    /**
     * Receives subscribe-button clicks: onTabSelected for rows not yet subscribed and
     * onTabReselected for subscribed ones, each with the teacher id; while it is null, clicks do
     * nothing.
     */
    var listener: TabListener? = null

    /**
     * Parses the text before the first percent sign, so "12.5%" gives 12.5; text with no number
     * there throws NumberFormatException.
     */
    fun parseProfit(pro: String):Double{
        return pro.split("%")[0].toDouble()
    }

    fun formatProfit(profit: String): String{
        val df = DecimalFormat("0.00%")
        // Divides by 100 because the percent pattern multiplies by 100: "12.3%" gives 0.123, which
        // formats as "12.30%".
        return df.format(parseProfit(profit)/100)
    }

    override fun convert(holder: BaseViewHolder, item: MasterTeacherRankListBean) {
        val context = holder.itemView.context
        val resource = context.resources
        val position = holder.adapterPosition
        getItem(position)?.let {bean->
            holder.itemView?.setOnClickListener(EmptyClickListener)
            // The top three positions get medal backgrounds with no text. Positions 3 to 8 show a
            // zero-padded rank, such as "04" for position 3, and later positions show the plain
            // rank, such as "10" for position 9. Every branch sets both background and text
            // because row views are recycled.
            when(position){
                0->{
                    holder.getView<TextView>(R.id.master_rate)?.run { text = "" }
                    holder.getView<TextView>(R.id.master_rate)?.run { background = resource.getDrawable(R.mipmap.icon_master_golden_icon) }
                }
                1->{
                    holder.getView<TextView>(R.id.master_rate)?.run { background = resource.getDrawable(R.mipmap.icon_master_silver_icon) }
                    holder.getView<TextView>(R.id.master_rate)?.run { text = "" }
                }
                2->{
                    holder.getView<TextView>(R.id.master_rate)?.run { background = resource.getDrawable(R.mipmap.icon_master_bronze_icon) }
                    holder.getView<TextView>(R.id.master_rate)?.run { text = "" }
                }
                3,4,5,6,7,8->{
                    holder.getView<TextView>(R.id.master_rate)?.run { background = null }
                    holder.getView<TextView>(R.id.master_rate)?.run { text = "0${position + 1}" }
                }
                else->{
                    holder.getView<TextView>(R.id.master_rate)?.run { background = null }
                    holder.getView<TextView>(R.id.master_rate)?.run { text = "${position + 1}" }
                }
            }

            holder.itemView?.setOnClickListener(RoomEntryClickListener(bean, context))

            holder.getView<TextView>(R.id.master_nickname)?.run { text = bean.nickName }

            Glide.with(context)
                .asDrawable()
                .load(bean.photoUrl)
                .into(HeadImageTarget(bean, holder,holder.getView<CircleImageView>(R.id.master_head_image)))

            // Above 999 the row shows ">999%", above 1 a signed two-decimal value ("5%" gives
            // "+5.00%"), and 1 or less, including negatives, shows "<1.00%".
            if (parseProfit(bean.profit) > 999){
                holder.getView<TextView>(R.id.master_increa)?.run { text = ">999%" }
            }else if (parseProfit(bean.profit) > 1){
                holder.getView<TextView>(R.id.master_increa)?.run { text = "+${formatProfit(bean.profit)}" }
            }else{
                holder.getView<TextView>(R.id.master_increa)?.run { text = "<1.00%" }
            }

            // The subscription state is captured at bind time, so the click handler reports the
            // state that was displayed, not later changes to the bean.
            val boo = bean.isSubStatus
            if (!boo){
                holder.getView<TextView>(R.id.subcri_btn)?.run {background = resource.getDrawable(R.drawable.master_subcri_bg)  }
                holder.getView<TextView>(R.id.subcri_btn)?.run { text = context.getString(R.string.subcri_master) }
            }else{
                holder.getView<TextView>(R.id.subcri_btn)?.run {background = resource.getDrawable(R.drawable.master_subcri_gray_bg)  }
                holder.getView<TextView>(R.id.subcri_btn)?.run { text = context.getString(R.string.ubsubcri_master) }
            }

            holder.getView<TextView>(R.id.subcri_btn)?.run { setOnClickListener(object : View.OnClickListener {
                @SensorsDataInstrumented
                override fun onClick(view: View?) {
                    NBSActionInstrumentation.onClickEventEnter(view, this)
                    if (!boo){
                        if (listener != null){
                            listener?.onTabSelected(bean.teachId)
                        }
                    }else{
                        if (listener != null){
                            listener?.onTabReselected(bean.teachId)
                        }
                    }
                    SensorsDataAutoTrackHelper.trackViewOnClick(view)
                    NBSActionInstrumentation.onClickEventExit()
                }
            })
            }

        }
    }
}
