/*
 * Shows stock-picker filter conditions as a selectable list and keeps each item's checked state,
 * subtitle and detail values in step with what the user picks. When an item is tapped, convert
 * chooses a handler: a single-choice popup, a two-field popup, the parameter screen, or a direct
 * callback. Popup results go through updateDetail, clearItem or resetIfNoInput, which find the
 * target row with indexOfTitle. After the list is refreshed, the results go to clickListener, so
 * the owner sees each change only after mData has been updated.
 */
package com.mt.trader.app.module.stockpicker.adapter

import android.text.TextUtils
import android.view.View
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.lxj.xpopup.XPopup
import com.mt.trader.app.R
import com.mt.trader.app.module.stockpicker.StockPickerParamActivity
import com.mt.trader.app.module.stockpicker.data.SelectDetail
import com.mt.trader.app.module.stockpicker.data.StockPickerSelectData
import com.mt.trader.app.module.stockpicker.pop.StockPickerNormalPop
import com.mt.trader.app.module.stockpicker.pop.StockPickerUpDownlPop

class StockPickerSelectAdapter : BaseQuickAdapter<StockPickerSelectData, BaseViewHolder>(R.layout.item_stock_piker_select) {
    /**
     * Receives the detail list for each confirmed change, or the tapped item's own selectDetail
     * when that item has no popup.
     */
    var clickListener: ((detailList: List<SelectDetail>?) -> Unit)? = null

    /**
     * 是单选还是添加
     * @param  tag==0 是单选
     * @param  tag==1 是添加
     */
     private fun updateDetail(holder: BaseViewHolder, detail: SelectDetail?, tag: Int) {
        // The target row is found by title, so the popup callbacks copy the item's title into the
        // detail before calling here; a detail whose title matches no row is ignored.
        var index = indexOfTitle(detail)
        if (index == -1) {
            return
        }
        mData[index].isChecked = true
        //显示选中状态,设置项目列表
        mData[index].subtitle = detail?.remark
        when (tag) {
            0 -> {
                // The first detail entry is overwritten only when at least one side has text; if
                // both sides are empty, the values already stored are kept.
                if (!TextUtils.isEmpty(detail?.leftText) || !TextUtils.isEmpty(detail?.rightText)) {//详情必填项
                    mData[index].selectDetail!![0].leftText = detail?.leftText!!
                    mData[index].selectDetail!![0].rightText = detail?.rightText!!
                }
            }
            // Entries of the tapped row are matched by conditionIndex, and each matching position
            // in the row found by title gets the new left and right values.
            1 -> {
                //本来项目里所有内容
                mData[holder.layoutPosition].selectDetail?.forEachIndexed { detailIndex, selectDetail ->
                    if (selectDetail?.conditionIndex == detail?.conditionIndex) {
                        mData[index].selectDetail!![detailIndex].leftText = detail?.leftText!!
                        mData[index].selectDetail!![detailIndex].rightText = detail?.rightText!!
                    }
                }
            }
        }
    }

     /**
      * Unchecks the row and empties its subtitle, which makes convert hide the subtitle view on
      * the next bind.
      */
     private fun clearItem(holder: BaseViewHolder) {
        mData[holder.layoutPosition].isChecked = false
        mData[holder.layoutPosition].subtitle = ""
    }

    /**
     * 判断整个集合的取值是否为空，都为空，清空状态
     */
     private fun resetIfNoInput(holder: BaseViewHolder, detailList: List<SelectDetail>) {
        // The row is cleared only when no detail in the list has inputText set; one entry with
        // inputText set keeps the row checked.
        var iterator = detailList.iterator()
        var noInput = false
        while (iterator.hasNext()) {
            var next = iterator.next()
            if (next.inputText) {
                noInput = true
            }
        }
        if (!noInput) {
            mData[holder.layoutPosition].isChecked = false
            mData[holder.layoutPosition].subtitle = ""
        }
    }

    /**
     * Binds one row, then decides what a tap does from canShowPop and jumpType.
     */
    override fun convert(helper: BaseViewHolder, itemData: StockPickerSelectData?) {
        var title = helper.getView<TextView>(R.id.picker_title)
        var subTitle = helper.getView<TextView>(R.id.picker_subtitle)
        title.text = itemData?.title
        if (TextUtils.isEmpty(itemData?.subtitle)) {
            subTitle.visibility = View.GONE
        } else {
            subTitle.visibility = View.VISIBLE
            subTitle.text = itemData?.subtitle
        }
        var container = helper.getView<View>(R.id.picker_container)
        // The container's selected state mirrors isChecked, and the title colour follows it;
        // itemData must be non-null here.
        container.isSelected = itemData?.isChecked!!
        setTitleColor(title, container.isSelected)
        container.setOnClickListener {
            //是否弹框，筛选条件是否需要弹窗选择
            if (itemData?.canShowPop == true) {//需要弹出的去处理
                //选择是弹出的还是输入
                if (itemData.jumpType == 0) {
                    //跳单选弹框
                    var popView = StockPickerNormalPop(mContext, itemData)
                    // One detail comes back; it is either applied to the row or, when deleteItem
                    // is set, clears the row. It is then passed on wrapped in a one-element list.
                    popView.clickListener = {
                        //        box 有完整的数据 remark选中项，用来显示; leftText： 左侧输入内容 ; rightText：右侧输入内容
                        //        conditionIndex: 条件下标 ; deleteItem: 删除标记;
                        //        title: 条件名称 ; unit: 条件单位
                        it?.title = itemData.title
                        it?.unit = itemData.unit
                        if (!it?.deleteItem!!) {
                            updateDetail(helper, it, 0)
                        } else {
                            clearItem(helper)
                        }
                        notifyDataSetChanged()
                        var detailList = arrayListOf<SelectDetail>()
                        detailList.add(it!!)
                        clickListener?.invoke(detailList)
                    }
                    // asCustom applies the builder's settings to popView, and the same popView
                    // instance is then shown.
                    XPopup.Builder(mContext).asCustom(popView)
                    popView.show()
                } else if (itemData?.jumpType == 1) {
                    //布局: 左右输入左为左，右为右
                    //pop视图逻辑
                    var popView = StockPickerUpDownlPop(mContext, itemData)
                    // For each entry not marked deleteItem, the detail is applied and its remark
                    // is appended with a trailing ";". Remarks "A" and "B" produce the subtitle
                    // "A;B;". This subtitle is set after the loop, so it replaces the single
                    // remark that updateDetail wrote.
                    popView.clickListener = {
                        //box 有完整的数据 remark选中项，用来显示; leftText： 左侧输入内容 ; rightText：右侧输入内容
                        //conditionIndex: 条件下标 ; deleteItem: 删除标记 ; title: 条件名称 ; unit: 条件单位
                        var buffer = StringBuffer()
                        it?.let {
                            it.forEach {
                                it?.title = itemData.title
                                it?.unit = itemData.unit
                                if (!it.deleteItem) {
                                    updateDetail(helper, it, 1)
                                    buffer.append(it.remark + ";")
                                }
                            }
                        }
                        mData[helper.layoutPosition].subtitle = buffer.toString()
                        resetIfNoInput(helper, it!!)
                        notifyDataSetChanged()
                        clickListener?.invoke(it)
                    }
                    XPopup.Builder(mContext).asCustom(popView)
                    popView.show()
                } else if (itemData != null && itemData?.jumpType == 2) {
                    //跳到参数设置页
                    StockPickerParamActivity.start(mContext, itemData)
                }
            } else {
                //不需要弹框,找到详情,根据详情显示
                clickListener?.invoke(itemData?.selectDetail)
            }
        }
    }

    /**
     * A linear scan that returns the first row whose title equals the detail's title, or -1 when
     * there is none.
     */
    public  fun indexOfTitle(detail: SelectDetail?): Int {
        mData.forEachIndexed { index, stockPickerSelectData ->
            if (stockPickerSelectData.title == detail?.title) {
                return index
            }
        }
        return -1

    }

    /**
     * Selected rows use common_text_5 and other rows use common_text_3.
     */
    fun setTitleColor(title: TextView, selected: Boolean) {
        if (selected) {
            title.setTextColor(mContext.resources.getColor(R.color.common_text_5))
        } else {
            title.setTextColor(mContext.resources.getColor(R.color.common_text_3))
        }
    }
}
