/*
 * Keeps three caller-owned lists in step as the user picks stock-picker conditions in a two-column
 * grid: the display items shown by the adapter, the saved condition entries, and the detail
 * entries keyed by type and condition index. When the view is created, the saved entries are
 * replayed first to mark items checked and rebuild the detail entries, and only then is the grid
 * built from the updated display items. Each later click adds or removes the clicked details in
 * both the detail and saved lists, always matched by condition index, and then posts a
 * SelectionChangedEvent. The lists are the caller's own objects, so every change made here is seen
 * by whoever passed them in.
 */
package com.mt.trader.app.module.stockpicker.select

import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.nortevio.mvp.framework.delegate.ViewDelegate
import com.nortevio.mvp.framework.presenter.SimplePresenter
import com.mt.trader.app.R
import com.mt.trader.app.module.stockpicker.adapter.StockPickerSelectAdapter
import com.mt.trader.app.module.stockpicker.condition.PickerFormatHelper
import com.mt.trader.app.module.stockpicker.condition.StockPickerCondition
import com.mt.trader.app.module.stockpicker.data.SelectDetail
import com.mt.trader.app.module.stockpicker.data.StockPickerCustom
import com.mt.trader.app.module.stockpicker.data.StockPickerSelectData
import com.mt.trader.app.module.stockpicker.selection.SelectionChangedEvent
import com.sina.ggt.httpprovider.data.StockPickerDetailBean
import org.greenrobot.eventbus.EventBus

/**
 * The constructor lists are stored without copying and changed in place; showContainer,
 * hideContainer and countCheckedItems read lateinit views or the adapter, so they need initViews
 * to have run.
 */
class PickerSelectDelegate(
    list: MutableList<StockPickerDetailBean.DetailBean>,
    custom: MutableList<StockPickerCustom.BASEBean>,
    data: MutableList<StockPickerSelectData>
) : ViewDelegate<SimplePresenter<*, *>>() {

    private lateinit var adapter: StockPickerSelectAdapter

    private lateinit var recyclerView: RecyclerView

    private lateinit var container: LinearLayout

    /**
     * One entry per chosen condition, each holding a single type detail with the condition index
     * and its value string; removal finds entries through those indexes.
     */
    private var dataList: MutableList<StockPickerDetailBean.DetailBean> = list

    /**
     * Saved conditions, kept at one per condition index by clicks; reSelect replays them.
     */
    private var customList: MutableList<StockPickerCustom.BASEBean> = custom

    /**
     * Display items; reSelect marks them before they reach the adapter.
     */
    private var resultList: MutableList<StockPickerSelectData> = data

    /**
     * Builds the saved entry by copying the detail's title, value string, label, unit and typed
     * min and max.
     */
    private fun addToCustomList(item: SelectDetail) {
        // a last-price or flow-in condition replaces the other conditions of its group
        if (item.title == StockPickerCondition.LASTPRICE.remark) {
            for (condition in StockPickerCondition.getBasePriceConditions())
                removeFromCustomList(condition)
        } else if (item.title == StockPickerCondition.FLOWIN.remark)
            for (condition in StockPickerCondition.getFlowConditions())
                removeFromCustomList(condition)

        // Drops any earlier entry with this index, so a repeated click updates the entry instead
        // of duplicating it.
        removeFromCustomList(item)
        val custom = StockPickerCustom.BASEBean().also {
            it.type = item.type
            it.remark = item.title
            it.fillValue = item.toServer
            it.fillStringValue = item.remark
            it.fillValueUnit = item.unit
            it.conditionIndex = item.conditionIndex
            it.min = item.leftText
            it.max = item.rightText
        }
        customList.add(custom)
    }

    /**
     * Mirrors addToCustomList for the detail list: it clears the same groups and any entry with
     * this condition index, then appends a bean whose only type detail holds the index and value
     * string.
     */
    private fun addToDetailList(item: SelectDetail) {
        if (item.title == StockPickerCondition.LASTPRICE.remark) {
            for (condition in StockPickerCondition.getBasePriceConditions())
                removeFromDetailList(condition)
        } else if (item.title == StockPickerCondition.FLOWIN.remark)
            for (condition in StockPickerCondition.getFlowConditions())
                removeFromDetailList(condition)
        removeFromDetailList(item)
        val typeDetails = mutableListOf<StockPickerDetailBean.DetailBean.TypeDetailBean>()
        dataList.add(StockPickerDetailBean.DetailBean().also {
            it.type = item.type
            it.typeDetail = typeDetails
        })
        // The list was attached to the bean above, so filling it now still shows up in the
        // appended entry.
        typeDetails.add(StockPickerDetailBean.DetailBean.TypeDetailBean().also {
            it.conditionIndex = item.conditionIndex
            it.value = item.toServer
        })
    }

    /**
     * Keeps the index of the last entry whose type details contain the condition index and removes
     * only that entry; for example, matches at 0 and 2 remove index 2 and leave index 0. With no
     * match, the list is unchanged.
     */
    private fun removeFromDetailList(item: SelectDetail) {
        var removeIndex = -1
        dataList.forEachIndexed { index, typeDetail ->
            typeDetail.typeDetail?.forEach { detailBean ->
                if (item.conditionIndex == detailBean.conditionIndex) {
                    removeIndex = index
                }
            }
        }
        if (removeIndex >= 0) {
            dataList.removeAt(removeIndex)
        }
    }

    /**
     * Uses the same last-match rule as removeFromDetailList, comparing each saved entry's own
     * condition index.
     */
    private fun removeFromCustomList(item: SelectDetail){
        var removeIndex = -1
        customList.forEachIndexed { index, customBean ->
            if(item.conditionIndex == customBean.conditionIndex){
                removeIndex = index
            }
        }
        if (removeIndex >= 0) {
            customList.removeAt(removeIndex)
        }
    }

    // restores the checked state and ranges of the items from the saved conditions
    private fun reSelect() {
        // Only dataList and item state are written here, never customList, so the list being
        // iterated does not change.
        for (customData in customList) {
            for (selectData in resultList) {
                if (customData.remark == selectData.title) {
                    selectData.isChecked = true
                    // Every matched item gets the same subtitle, made of all saved labels joined,
                    // not only this entry's label.
                    selectData.subtitle = buildSubtitle()
                    // An up/down entry puts the typed bounds back onto the details whose condition
                    // index equals the saved one and rebuilds their value string.
                    if (customData.remark == StockPickerCondition.UPDOWN.remark) {
                        //加入 选择条件 保存分析
                        selectData.selectDetail?.forEachIndexed { index, selectDetail ->
                            if (selectDetail.conditionIndex == customData.conditionIndex) {
                                // The !! on min, max and the unit throw if the saved entry lacks
                                // them.
                                selectData.selectDetail!![index].leftText = customData.min!!
                                selectData.selectDetail!![index].rightText = customData.max!!
                                selectData.selectDetail!![index].inputText = true
                                // Produces the formatted min, "<=", the condition index, "<=" and
                                // the formatted max; for min 1, index 5 and max 3 this gives
                                // format(1)<=5<=format(3). selectDetail is the same object just
                                // updated, so its leftText already equals the saved min.
                                selectData.selectDetail!![index].toServer = buildString {
                                    append(
                                        PickerFormatHelper.format(
                                            selectDetail.leftText, customData.fillValueUnit!!
                                        )
                                    )
                                    append("<=")
                                    append(customData.conditionIndex)
                                    append("<=")
                                    append(
                                        PickerFormatHelper.format(
                                            selectDetail.rightText, customData.fillValueUnit!!
                                        )
                                    )
                                }
                                addToDetailList(selectDetail)
                            }
                        }
                    } else {
                        //加入 选择条件 保存分析
                        val matched = selectData.selectDetail?.firstOrNull { it.remark == customData.fillStringValue }
                        // A saved label that equals a detail's label restores that preset; when no
                        // label matches and min or max is empty, the item stays checked but no
                        // detail entry is added.
                        if (matched != null) {
                            matched.isChecked = true
                            addToDetailList(matched)
                        } else if (!TextUtils.isEmpty(customData.min) && !TextUtils.isEmpty(customData.max)) {
                            // A typed range: the pop pre-fills from the details, and one entry with
                            // the saved condition index is restored.
                            selectData.selectDetail?.forEach {
                                it.leftText = customData.min!!
                                it.rightText = customData.max!!
                            }
                            // The new detail carries no label, only the title, type, index and a
                            // value string built the same way as in the up/down case.
                            addToDetailList(SelectDetail(title = selectData.title, type = customData.type,
                                conditionIndex = customData.conditionIndex,
                                toServer = buildString {
                                    append(PickerFormatHelper.format(customData.min!!, customData.fillValueUnit!!))
                                    append("<=")
                                    append(customData.conditionIndex)
                                    append("<=")
                                    append(PickerFormatHelper.format(customData.max!!, customData.fillValueUnit!!))
                                }))
                        }
                    }
                }
            }
        }
    }

    /**
     * The adapter receives resultList as reSelect left it; context!! throws when the delegate has
     * no context.
     */
    private fun initViews() {
        recyclerView = rootView.findViewById(R.id.recycler_view)
        container = rootView.findViewById(R.id.range_container)
        adapter = StockPickerSelectAdapter()
        recyclerView.layoutManager = GridLayoutManager(context!!, 2)
        recyclerView.adapter = adapter
        adapter.setNewData(resultList)
        // One click may carry several details, and each is added to or removed from both lists
        // together according to its deleteItem flag. A single SelectionChangedEvent is posted
        // afterwards, even for a null list.
        adapter.clickListener = { item ->
            item?.forEach{selectDetail ->
                if (!selectDetail.deleteItem) {
                    addToDetailList(selectDetail)
                    addToCustomList(selectDetail)
                } else {
                    removeFromDetailList(selectDetail)
                    removeFromCustomList(selectDetail)
                }
            }
            EventBus.getDefault().post(SelectionChangedEvent())
        }
    }

    /**
     * Joins every saved label with a trailing semicolon, so labels A and B give "A;B;" and an
     * empty list gives an empty string.
     */
    fun buildSubtitle(): String {
        val subtitle = StringBuffer()
        for (customListBean in customList) {
            subtitle.append(customListBean.fillStringValue + ";")
        }
        return subtitle.toString()
    }

    fun showContainer(){
        container.visibility = View.VISIBLE
    }

    fun hideContainer(){
        container.visibility = View.GONE
    }

    /**
     * Counts the adapter's checked items, including those checked by reSelect.
     */
    fun countCheckedItems(): Int {
        var checked = 0
        adapter.data.forEach {
            if (it.isChecked) checked++
        }
        return checked
    }

    override fun onViewCreated(rootView: View, savedInstanceState: Bundle?) {
        super.onViewCreated(rootView, savedInstanceState)
        // Restoring first means the adapter's initial data already carries the checks and ranges.
        reSelect()
        initViews()
    }


    override fun createView(inflater: LayoutInflater, container: ViewGroup, savedInstanceState: Bundle?): View {
        return inflater.inflate(R.layout.delegate_picker_select, container, false)
    }

}
