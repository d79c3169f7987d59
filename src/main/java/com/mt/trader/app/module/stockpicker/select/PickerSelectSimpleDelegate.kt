/*
 * Keeps caller-owned detail, saved-condition and display lists in step for a two-column grid of
 * stock-picker conditions. When the view is created, saved entries are replayed to check items and
 * rebuild detail entries, and then the grid is built. Each click adds or removes details in both
 * lists by condition index and then posts a SelectionChangedEvent. Unlike PickerSelectDelegate, it
 * does not replace a last-price or flow-in group, saves no unit or range with a condition, and
 * uses only the entry's own label as an item's subtitle.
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
import com.mt.trader.app.module.stockpicker.data.SelectDetail
import com.mt.trader.app.module.stockpicker.data.StockPickerCustom
import com.mt.trader.app.module.stockpicker.data.StockPickerSelectData
import com.mt.trader.app.module.stockpicker.selection.SelectionChangedEvent
import com.sina.ggt.httpprovider.data.StockPickerDetailBean
import org.greenrobot.eventbus.EventBus

/**
 * Stores the constructor lists without copying and edits them in place; the view helpers below
 * need initViews to have run.
 */
class PickerSelectSimpleDelegate(
        list: MutableList<StockPickerDetailBean.DetailBean>,
        custom: MutableList<StockPickerCustom.BASEBean>,
        data: MutableList<StockPickerSelectData>
) : ViewDelegate<SimplePresenter<*, *>>() {

    private lateinit var adapter: StockPickerSelectAdapter

    private lateinit var recyclerView: RecyclerView

    private lateinit var container: LinearLayout

    private var dataList: MutableList<StockPickerDetailBean.DetailBean> = list

    private var customList: MutableList<StockPickerCustom.BASEBean> = custom

    private var resultList: MutableList<StockPickerSelectData> = data

    /**
     * Any earlier entry with this condition index is replaced. Entries added here set no unit, min
     * or max, so reSelect's typed-range branch only applies to entries that arrive already
     * carrying them.
     */
    private fun addToCustomList(item: SelectDetail) {
        removeFromCustomList(item)
        val custom = StockPickerCustom.BASEBean().also {
            it.type = item.type
            it.remark = item.title
            it.fillValue = item.toServer
            it.fillStringValue = item.remark
            it.conditionIndex = item.conditionIndex
        }
        customList.add(custom)
    }

    /**
     * Replaces the entry for this condition index with a bean whose single type detail holds the
     * index and value string; the type detail list is attached before it is filled, which works
     * because it is the same list object.
     */
    private fun addToDetailList(item: SelectDetail) {
        removeFromDetailList(item)
        val typeDetails = mutableListOf<StockPickerDetailBean.DetailBean.TypeDetailBean>()
        dataList.add(
                StockPickerDetailBean.DetailBean().also {
                    it.type = item.type
                    it.typeDetail = typeDetails
                }
        )
        typeDetails.add(
                StockPickerDetailBean.DetailBean.TypeDetailBean().also {
                    it.conditionIndex = item.conditionIndex
                    it.value = item.toServer
                }
        )
    }

    /**
     * Removes only the last entry whose type details share the condition index; for example,
     * matches at 1 and 3 drop index 3. With no match, nothing changes.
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
     * Uses the same last-match removal, comparing each saved entry's condition index.
     */
    private fun removeFromCustomList(item: SelectDetail) {
        var removeIndex = -1
        customList.forEachIndexed { index, customBean ->
            if (item.conditionIndex == customBean.conditionIndex) {
                removeIndex = index
            }
        }
        if (removeIndex >= 0) {
            customList.removeAt(removeIndex)
        }
    }

    // restores the checked state and ranges of the items from the saved conditions
    private fun reSelect() {
        for (customData in customList) {
            for (selectData in resultList) {
                if (customData.remark == selectData.title) {
                    selectData.isChecked = true
                    // The subtitle is only this entry's label, not a join of all saved labels.
                    selectData.subtitle = customData.fillStringValue
                    //加入 选择条件 保存分析
                    val matched = selectData.selectDetail?.firstOrNull { it.remark == customData.fillStringValue }
                    // A saved label equal to a detail's label restores that preset; otherwise a
                    // full min and max restores a range, and with neither the item is checked but
                    // no detail is added.
                    if (matched != null) {
                        matched.isChecked = true
                        addToDetailList(matched)
                    } else if (!TextUtils.isEmpty(customData.min) && !TextUtils.isEmpty(customData.max)) {
                        // A typed range: the pop pre-fills from the details, and one entry with
                        // the saved condition index and saved value is restored.
                        selectData.selectDetail?.forEach {
                            it.leftText = customData.min!!
                            it.rightText = customData.max!!
                        }
                        // The saved value string is reused as it is rather than rebuilt from min
                        // and max.
                        addToDetailList(SelectDetail(title = selectData.title, type = customData.type,
                            conditionIndex = customData.conditionIndex, toServer = customData.fillValue))
                    }
                }
            }
        }
    }

    private fun initViews() {
        recyclerView = rootView.findViewById(R.id.recycler_view)
        container = rootView.findViewById(R.id.range_container)
        adapter = StockPickerSelectAdapter()
        // context!! throws without a context; the adapter takes resultList as reSelect left it.
        recyclerView.layoutManager = GridLayoutManager(context!!, 2)
        recyclerView.adapter = adapter
        adapter.setNewData(resultList)
        // Each clicked detail is added to or removed from both lists together according to
        // deleteItem, and then one event is posted per click, even when the list is null.
        adapter.clickListener = { item ->
            item?.forEach { selectDetail ->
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

    fun showContainer() {
        container.visibility = View.VISIBLE
    }

    fun hideContainer() {
        container.visibility = View.GONE
    }

    /**
     * Reads the lateinit adapter, so calling it before initViews throws.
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
        // Restoring before initViews means the adapter starts out with the restored checks.
        reSelect()
        initViews()
    }


    override fun createView(inflater: LayoutInflater, container: ViewGroup, savedInstanceState: Bundle?): View {
        return inflater.inflate(R.layout.delegate_picker_select, container, false)
    }

}
