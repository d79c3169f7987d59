/*
 * Renders editable moving-average comparison rows, each a SelectDetail holding a left indicator
 * text, a center trend text and a right indicator text. Tapping any of the three parts opens a
 * StockPickerCustomlPop list of choices. The pick is written back into the row at its current
 * position, and toServer, remark and mAType are then rebuilt from the three texts before the whole
 * list is refreshed. The left and right choices and codes depend on maType, so setMaType has to
 * receive one of the four period keys before those parts are tapped. The center choices always
 * come from StockPickerCondition.getCompareConditions, whatever maType is.
 */
package com.mt.trader.app.module.stockpicker

import android.graphics.Color
import android.text.TextUtils
import android.widget.RelativeLayout
import android.widget.TextView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.lxj.xpopup.XPopup
import com.mt.trader.app.R
import com.mt.trader.app.module.stockpicker.condition.StockPickerCondition
import com.mt.trader.app.module.stockpicker.data.SelectDetail
import com.mt.trader.app.module.stockpicker.pop.StockPickerCustomlPop

class StockPickerCustomAdapter:
    BaseQuickAdapter<SelectDetail, BaseViewHolder>(R.layout.item_stock_piker_custom) {

    //均线类型，与各均线指标的conditionIndex对应
    private var maType: String=""

    /**
     * Stores the period key that toMaCode, toMaPrefix and toChoices compare against the
     * conditionIndex of DAYMAMATHE, WEEKMATHE, MONTHMATHE and SIXTYMATHE; nothing is refreshed
     * here, so only picks made afterwards use the new key.
     */
    fun setMaType(type:String){
        maType=type
    }

    /**
     * Runs on every bind, so the three click listeners are replaced each time a recycled holder
     * shows a row.
     */
    override fun convert(helper: BaseViewHolder, itemContent: SelectDetail?) {
        var tvCenter=helper.getView<TextView>(R.id.tv_center_title)
        var rlCenter=helper.getView<RelativeLayout>(R.id.rl_center_title)
        var tvLeft=helper.getView<TextView>(R.id.tv_left_title)
        var tvRight=helper.getView<TextView>(R.id.tv_right_title)
        // With an empty or null center text there is no else branch, so the view keeps whatever
        // text it last showed.
        if(!TextUtils.isEmpty(itemContent?.centerText)){
            tvCenter.text=itemContent?.centerText
        }


        // A missing side text shows the placeholder string in a second color, which keeps an
        // unchosen side visibly different from a chosen one.
        if(!TextUtils.isEmpty(itemContent?.leftText)){
            tvLeft.text=itemContent?.leftText
            tvLeft.setTextColor(Color.parseColor("#D5D5D5"))
        }else{
            tvLeft.text="请选择"
            tvLeft.setTextColor(Color.parseColor("#858585"))
        }


        if(!TextUtils.isEmpty(itemContent?.rightText)){
            tvRight.text=itemContent?.rightText
            tvRight.setTextColor(Color.parseColor("#D5D5D5"))
        }else{
            tvRight.text="请选择"
            tvRight.setTextColor(Color.parseColor("#858585"))
        }

        rlCenter.setOnClickListener {
            // The popup gets the row's current center text as its preselected value; this is the
            // only place the item captured at bind time is read.
            var stockPickerCustomlPop=StockPickerCustomlPop(
                    mContext, StockPickerCondition.getCompareConditions(), itemContent?.centerText!!)
            // asCustom hands the popup to the XPopup builder so that the show call can display it.
            XPopup.Builder(mContext).asCustom(stockPickerCustomlPop)
            stockPickerCustomlPop.show()

            // The callback re-reads the row through helper.layoutPosition instead of using the
            // captured item, because the holder may be showing a different position by the time a
            // choice is made; notifyDataSetChanged then rebinds every row so all views match the
            // data.
            stockPickerCustomlPop.clickListener = { data ->
                var itemContent=mData.get(helper.layoutPosition)
                itemContent.centerText= data.remark!!
                //根据不同的参数指标对应不同的conditionIndex和toServer
                if(itemContent.centerText==StockPickerCondition.UP.remark||
                        itemContent.centerText==StockPickerCondition.DOWN.remark){
                    // UP and DOWN use DAYMACUSTOM2's server code as conditionIndex, and LESS, MORE
                    // or any other text use DAYMACUSTOM's. For example, with maType set to the
                    // WEEKMATHE key, a left text of WEEKMA5.remark and a right text of
                    // WEEKMA10.remark, picking UP.remark gives toServer = WEEKMA5.conditionIndex +
                    // UP.toServer + WEEKMA10.conditionIndex, a remark made of the three texts
                    // joined together, and an mAType of "WEEKMA".
                    itemContent.conditionIndex=StockPickerCondition.DAYMACUSTOM2.toServer
                }else{
                    itemContent.conditionIndex=StockPickerCondition.DAYMACUSTOM.toServer
                }
                itemContent.toServer=toMaCode(itemContent.leftText)+
                        toTrendCode(itemContent.centerText)+
                        toMaCode(itemContent.rightText)
                itemContent.remark=itemContent.leftText+itemContent.centerText+itemContent.rightText
                itemContent.mAType = toMaPrefix()
                notifyDataSetChanged()
            }


        }

        tvLeft.setOnClickListener {
            var stockPickerCustomlPop=StockPickerCustomlPop(
                    mContext, toChoices()!!, itemContent?.leftText!!)
            XPopup.Builder(mContext).asCustom(stockPickerCustomlPop)
            stockPickerCustomlPop.show()
            // The new left segment is taken directly from the picked item's conditionIndex rather
            // than through toMaCode, while the center and right segments are rebuilt from the
            // stored texts; the row's conditionIndex is not changed by this pick.
            stockPickerCustomlPop.clickListener = { data ->
                var itemContent=mData.get(helper.layoutPosition)
                itemContent.leftText=data.remark!!
                itemContent.toServer=(data.conditionIndex!!)+
                        toTrendCode(itemContent.centerText)+
                                toMaCode(itemContent.rightText)
                itemContent.remark=itemContent.leftText+itemContent.centerText+itemContent.rightText
                itemContent.mAType = toMaPrefix()
                notifyDataSetChanged()
            }
        }

        tvRight.setOnClickListener {
            var stockPickerCustomlPop=StockPickerCustomlPop(
                    mContext, toChoices()!!, itemContent?.rightText!!)
            XPopup.Builder(mContext).asCustom(stockPickerCustomlPop)
            stockPickerCustomlPop.show()
            // Works like the left picker: the picked item's conditionIndex becomes the last
            // segment of toServer, after the codes rebuilt from the stored left and center texts.
            stockPickerCustomlPop.clickListener = { data ->
                var itemContent=mData.get(helper.layoutPosition)
                itemContent.rightText=data.remark!!
                itemContent.toServer=toMaCode(itemContent.leftText)+
                        toTrendCode(itemContent.centerText)+data.conditionIndex!!
                itemContent.remark=itemContent.leftText+itemContent.centerText+itemContent.rightText
                itemContent.mAType = toMaPrefix()
                notifyDataSetChanged()
            }
        }
    }

    //将中间的趋势条件转换为上传服务器的值
    private fun toTrendCode(data:String?):String{
        // Maps a center remark to its server code; a null or unknown text, such as that of a row
        // whose center was never chosen, yields MORE.toServer, so the trend segment always gets a
        // code.
        when(data){
            StockPickerCondition.UP.remark->
                return StockPickerCondition.UP.toServer
            StockPickerCondition.DOWN.remark->
                return StockPickerCondition.DOWN.toServer
            StockPickerCondition.LESS.remark->
                return StockPickerCondition.LESS.toServer
            StockPickerCondition.MORE.remark->
                return StockPickerCondition.MORE.toServer
            else->
                return StockPickerCondition.MORE.toServer
        }
    }

    //左右指标进行转换，对应到相应的conditionIndex
    private fun toMaCode(data: String?):String{
        // Searches only the table for the current maType. A remark from another period, a null
        // text or an unmatched maType falls through to the empty string, and that segment then
        // adds nothing to toServer.
        if(maType==StockPickerCondition.DAYMAMATHE.conditionIndex){
            when(data){
                StockPickerCondition.DAYMA5.remark->
                    return StockPickerCondition.DAYMA5.conditionIndex
                StockPickerCondition.DAYMA10.remark->
                    return StockPickerCondition.DAYMA10.conditionIndex
                StockPickerCondition.DAYMA20.remark->
                    return StockPickerCondition.DAYMA20.conditionIndex
                StockPickerCondition.DAYMA30.remark->
                    return StockPickerCondition.DAYMA30.conditionIndex
                StockPickerCondition.DAYMA60.remark->
                    return StockPickerCondition.DAYMA60.conditionIndex
                StockPickerCondition.DAYOPENPRICE.remark->
                    return StockPickerCondition.DAYOPENPRICE.conditionIndex
                StockPickerCondition.DAYCLOSEPRICE.remark->
                    return StockPickerCondition.DAYCLOSEPRICE.conditionIndex
            }
        }else if(maType==StockPickerCondition.WEEKMATHE.conditionIndex){
            when(data){
                StockPickerCondition.WEEKMA5.remark->
                    return StockPickerCondition.WEEKMA5.conditionIndex
                StockPickerCondition.WEEKMA10.remark->
                    return StockPickerCondition.WEEKMA10.conditionIndex
                StockPickerCondition.WEEKMA20.remark->
                    return StockPickerCondition.WEEKMA20.conditionIndex
                StockPickerCondition.WEEKMA30.remark->
                    return StockPickerCondition.WEEKMA30.conditionIndex
                StockPickerCondition.WEEKMA60.remark->
                    return StockPickerCondition.WEEKMA60.conditionIndex
                StockPickerCondition.WEEKOPENPRICE.remark->
                    return StockPickerCondition.WEEKOPENPRICE.conditionIndex
                StockPickerCondition.WEEKCLOSEPRICE.remark->
                    return StockPickerCondition.WEEKCLOSEPRICE.conditionIndex
            }
        }else if(maType==StockPickerCondition.MONTHMATHE.conditionIndex){
            when(data){
                StockPickerCondition.MONTHMA5.remark->
                    return StockPickerCondition.MONTHMA5.conditionIndex
                StockPickerCondition.MONTHMA10.remark->
                    return StockPickerCondition.MONTHMA10.conditionIndex
                StockPickerCondition.MONTHMA20.remark->
                    return StockPickerCondition.MONTHMA20.conditionIndex
                StockPickerCondition.MONTHMA30.remark->
                    return StockPickerCondition.MONTHMA30.conditionIndex
                StockPickerCondition.MONTHMA60.remark->
                    return StockPickerCondition.MONTHMA60.conditionIndex
                StockPickerCondition.MONTHOPENPRICE.remark->
                    return StockPickerCondition.MONTHOPENPRICE.conditionIndex
                StockPickerCondition.MONTHCLOSEPRICE.remark->
                    return StockPickerCondition.MONTHCLOSEPRICE.conditionIndex
            }
        }else if(maType==StockPickerCondition.SIXTYMATHE.conditionIndex){
            when(data){
                StockPickerCondition.SIXTYMA5.remark->
                    return StockPickerCondition.SIXTYMA5.conditionIndex
                StockPickerCondition.SIXTYMA10.remark->
                    return StockPickerCondition.SIXTYMA10.conditionIndex
                StockPickerCondition.SIXTYMA20.remark->
                    return StockPickerCondition.SIXTYMA20.conditionIndex
                StockPickerCondition.SIXTYMA30.remark->
                    return StockPickerCondition.SIXTYMA30.conditionIndex
                StockPickerCondition.SIXTYMA60.remark->
                    return StockPickerCondition.SIXTYMA60.conditionIndex
                StockPickerCondition.SIXTYOPENPRICE.remark->
                    return StockPickerCondition.SIXTYOPENPRICE.conditionIndex
                StockPickerCondition.SIXTYCLOSEPRICE.remark->
                    return StockPickerCondition.SIXTYCLOSEPRICE.conditionIndex
            }
        }
        return ""
    }

    //根据均线指标不同对应不同的前缀
    private fun toMaPrefix():String{
        // Gives the prefix stored in mAType for each period; the SIXTYMATHE period uses "60MA".
        if(maType==StockPickerCondition.DAYMAMATHE.conditionIndex){
            return "DAYMA"
        }else if(maType==StockPickerCondition.WEEKMATHE.conditionIndex){
            return "WEEKMA"
        }else if(maType==StockPickerCondition.MONTHMATHE.conditionIndex){
            return "MONTHMA"
        }else if(maType==StockPickerCondition.SIXTYMATHE.conditionIndex){
            return "60MA"
        }
        // Any maType that matches none of the four period keys gets the day prefix.
        return "DAYMA"
    }

    //根据均线指标不同返回不同的弹窗选择
    private fun toChoices():MutableList<SelectDetail>?{
        // Picks the left and right choice list by maType; when nothing matches, the result is
        // null, so those popups can be built only after setMaType has received one of the four
        // period keys.
        if(maType==StockPickerCondition.DAYMAMATHE.conditionIndex){
            return StockPickerCondition.getDayMaLineConditions()
        }else if(maType==StockPickerCondition.WEEKMATHE.conditionIndex){
            return StockPickerCondition.getWeekMaLineConditions()
        }else if(maType==StockPickerCondition.MONTHMATHE.conditionIndex){
            return StockPickerCondition.getMonthMaLineConditions()
        }else if(maType==StockPickerCondition.SIXTYMATHE.conditionIndex){
            return StockPickerCondition.getSixtyMaLineConditions()
        }
        return null
    }
}
