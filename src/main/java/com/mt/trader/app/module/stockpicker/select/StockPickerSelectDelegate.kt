/*
 * Sets up the market-selection screen for the stock picker as a two-column grid of choices. It
 * stores the detail bean, the custom condition list and the item data passed in, and writes the
 * chosen market into them. Choosing the first or the second item makes custom hold a single
 * condition for that market and sets bean.exch to its conditionIndex. Because custom is the
 * caller's own list, the caller sees every change. The views must be initialised before
 * syncConditions runs, because syncConditions uses the adapter.
 */
package com.mt.trader.app.module.stockpicker.select

import android.os.Bundle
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
import com.mt.trader.app.module.stockpicker.condition.StockPickerCondition
import com.mt.trader.app.module.stockpicker.data.StockPickerCustom
import com.mt.trader.app.module.stockpicker.data.StockPickerSelectData
import com.sina.ggt.httpprovider.data.StockPickerDetailBean

class StockPickerSelectDelegate : ViewDelegate<SimplePresenter<*, *>> {

    private lateinit var recyclerView: RecyclerView
    private lateinit var container: LinearLayout
    private lateinit var adapter: StockPickerSelectAdapter
    private var data: List<StockPickerSelectData>
    private var custom: MutableList<StockPickerCustom.BASEBean>
    private var bean: StockPickerDetailBean

    /**
     * The lists are stored as given, not copied, so setGgCondition and setMgCondition change the
     * caller's custom list in place.
     */
    constructor(bean: StockPickerDetailBean, custom: MutableList<StockPickerCustom.BASEBean>, data: List<StockPickerSelectData>) : super() {
        this.bean = bean
        this.custom = custom
        this.data = data
    }

    override fun createView(inflater: LayoutInflater, container: ViewGroup, savedInstanceState: Bundle?): View {
        return inflater.inflate(R.layout.delegate_picker_select, container, false)
    }

    /**
     * initViews runs first, because syncConditions needs the adapter it creates.
     */
    override fun onViewCreated(rootView: View, savedInstanceState: Bundle?) {
        super.onViewCreated(rootView, savedInstanceState)
        initViews()
        syncConditions()
    }

    /**
     * Replaces every existing condition with a single GG entry and sets bean.exch to the GG
     * conditionIndex. setMgCondition below does the same for MG.
     */
    private fun setGgCondition() {
        custom.clear()
        bean.exch = StockPickerCondition.GG.conditionIndex
        var condition = StockPickerCustom.BASEBean()
        condition.type = StockPickerCondition.GG.type
        condition.remark = StockPickerCondition.GG.remark
        condition.conditionIndex = StockPickerCondition.GG.conditionIndex
        custom.add(condition)
    }

    private fun setMgCondition() {
        custom.clear()
        bean.exch = StockPickerCondition.MG.conditionIndex
        var condition = StockPickerCustom.BASEBean()
        condition.type = StockPickerCondition.MG.type
        condition.remark = StockPickerCondition.MG.remark
        condition.conditionIndex = StockPickerCondition.MG.conditionIndex
        custom.add(condition)
    }

    fun showContainer() {
        container.visibility = View.VISIBLE
    }

    fun hideContainer() {
        container.visibility = View.GONE
    }

    private fun initViews() {
        recyclerView = rootView.findViewById(R.id.recycler_view)
        container = rootView.findViewById(R.id.range_container)
        adapter = StockPickerSelectAdapter()
        // Two columns, so the two market choices sit side by side; context must be available when
        // this runs.
        recyclerView.layoutManager = GridLayoutManager(context!!, 2)
        recyclerView.adapter = adapter
        adapter.setNewData(data)
        // Only the first detail in the returned list is checked. A GG index selects row 0 and an
        // MG index selects row 1, and an empty list changes nothing apart from the refresh.
        adapter.clickListener = {
            it?.let {
                if (it.isEmpty()) {
                    return@let
                }
                if (it[0].conditionIndex == StockPickerCondition.GG.conditionIndex) {
                    selectFirstItem()
                    setGgCondition()
                }
                if (it[0].conditionIndex == StockPickerCondition.MG.conditionIndex) {
                    selectSecondItem()
                    setMgCondition()
                }
            }
            adapter.notifyDataSetChanged()
        }
    }

    /**
     * 改变市场后，市场信息回填
     */
    private fun syncConditions() {
        // Restores the market from the remarks already stored in custom. When custom is empty, GG
        // is set as the condition and no row's checked flag is changed.
        if (custom.size > 0) {
            custom.forEach {
                if (it.remark == StockPickerCondition.GG.remark) {
                    setGgCondition()
                    selectFirstItem()
                }
                if (it.remark == StockPickerCondition.MG.remark) {
                    setMgCondition()
                    selectSecondItem()
                }
                adapter.notifyDataSetChanged()
            }
        } else {
            setGgCondition()
        }
    }

    /**
     * Needs at least two rows in the adapter data; row 0 is checked and row 1 is unchecked, and
     * selectSecondItem does the opposite.
     */
    private fun selectFirstItem() {
        adapter.data[0].isChecked = true
        adapter.data[1].isChecked = false
    }

    private fun selectSecondItem() {
        adapter.data[0].isChecked = false
        adapter.data[1].isChecked = true
    }
}
