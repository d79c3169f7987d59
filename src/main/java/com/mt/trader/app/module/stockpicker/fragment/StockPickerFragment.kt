/*
 * Shows the user's saved stock-picker condition sets in a refreshable list, and lets each set be
 * opened, renamed, edited or deleted. The view model's listResult feeds observeListResult. That
 * method parses each entry's JSON condition into a StockPickerCustom, builds display strings and
 * refills pickerDataList, which initViews handed to the adapter. The row menu actions change the
 * adapter's data on screen first and then call the view model. Tapping a row's mask rebuilds a
 * StockPickerDetailBean from the stored condition JSON and opens the result page with it.
 */
package com.mt.trader.app.module.stockpicker.fragment

import android.os.Bundle
import android.os.Handler
import android.text.TextUtils
import android.view.View
import android.widget.RelativeLayout
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import com.nortevio.arch.BaseVMFragment
import com.nortevio.arch.SafeObserverWrapper
import com.alibaba.fastjson.JSON
import com.mt.trader.app.R
import com.mt.trader.app.module.stockpicker.StockPickResultListActivity
import com.mt.trader.app.module.stockpicker.StockPickerSelectActivity
import com.mt.trader.app.module.stockpicker.condition.StockPickerCondition
import com.mt.trader.app.module.stockpicker.data.StockPickerCustom
import com.mt.trader.app.module.stockpicker.data.StockPickerData
import com.mt.trader.app.module.stockpicker.data.StockPickerModel
import com.networkbench.agent.impl.instrumentation.NBSInstrumented
import com.sina.ggt.httpprovider.data.PickerDataBean
import com.sina.ggt.httpprovider.data.StockPickerDetailBean
import com.sina.ggt.widget.HeaderRefreshView
import com.sina.ggt.widget.StandardDialog
import kotlinx.android.synthetic.main.fragment_stock_picker.*

@NBSInstrumented
class StockPickerFragment : BaseVMFragment<StockPickerModel>() {
    // Assigned in initViews; the click listeners and observeListResult use it, so they must not
    // run before initViews.
    private lateinit var adapter: StockPickerAdapter
    // Passed to the adapter once in initViews; observeListResult refills it and then only calls
    // notifyDataSetChanged, without passing it to the adapter again.
    private val pickerDataList = mutableListOf<StockPickerData>()

    override fun getLayoutResId() = R.layout.fragment_stock_picker

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun onResume() {
        super.onResume()
        // Requests the list again on every resume, after a 200 ms delay posted to the current
        // thread's looper, so the list is reloaded when the user comes back from the select or
        // result pages.
        Handler().postDelayed({
            viewModel?.getPickerList()
        }, 200)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initViews()
        observeListResult()
    }

    private fun initViews() {
        refresh_layout.apply {
            setRefreshHeader(HeaderRefreshView(this@StockPickerFragment.context))
            setEnableLoadmore(false)
            // Asks for the list and ends the refresh animation at once, without waiting for
            // listResult to deliver.
            setOnRefreshListener {
                viewModel?.getPickerList()
                this@StockPickerFragment.refresh_layout
                        .finishRefresh()
            }
        }
        adapter = StockPickerAdapter()
        recycler_view.apply {
            layoutManager = LinearLayoutManager(requireActivity())
            adapter = this@StockPickerFragment.adapter
        }
        adapter.setNewData(pickerDataList)

        // position indexes adapter.getData(), and title is passed on unchanged to the select page.
        adapter.clickListener = { view: View, item: StockPickerData, position: Int, title: String ->
            when (view.id) {
                R.id.tv_delete -> {
                    // The row is removed locally before deleteStockPicker is called; item.spId!!
                    // throws if the entry has no id.
                    adapter.getData().removeAt(position)
                    adapter.notifyDataSetChanged()
                    adapter.stockPickerPop.dismiss()
                    viewModel?.deleteStockPicker(item.spId!!)
                    // Deleting the last row switches to the empty view, which observeListResult
                    // has wired to create a new set.
                    if (adapter.getData().isEmpty()) {
                        progress_content.showEmpty()
                    }
                }
                R.id.tv_rename -> {
                    val b = StandardDialog(view.context)
                    b.setText(StandardDialog.StandardDialogInterfaceType.TYPE_TV_TITLE, "重命名")
                    b.setText(
                            StandardDialog.StandardDialogInterfaceType.TYPE_TV_PRIMARY,
                            "修改"
                    )
                    b.setText(
                            StandardDialog.StandardDialogInterfaceType.TYPE_TV_SECONDARY,
                            "取消"
                    )
                    b.getViewByType(StandardDialog.StandardDialogInterfaceType.TYPE_ET_INPUT)
                            .visibility = View.VISIBLE
                    b.setInputHint("最多可输入10个字")
                    b.setOnClickListener(object : StandardDialog.StandardDialogOnClickListener {
                        override fun onClick(type: StandardDialog.StandardDialogInterfaceType) {
                            if (type == StandardDialog.StandardDialogInterfaceType.TYPE_TV_SECONDARY) {
                                b.dismiss()
                            } else {
                                // A tap on the primary button with empty input leaves the dialog
                                // open and changes nothing.
                                if (TextUtils.isEmpty(b.getInputString())) {
                                    return
                                }
                                // The new title is shown locally, then editStockPicker receives
                                // the id, the new name and the unchanged condition JSON.
                                adapter.getData()[position].title = b.getInputString()
                                adapter.notifyDataSetChanged()
                                viewModel?.editStockPicker(
                                        item.spId!!, b.getInputString(),
                                        item.condition!!
                                )

                                b.dismiss()
                            }
                        }
                    })
                    b.show()
                    adapter.stockPickerPop.dismiss()
                }
                R.id.tv_edit -> {
                    // Opens the select page with the existing id, the parsed conditions and the
                    // current title, so the existing set can be changed.
                    startSelectPage(item.spId!!, item.custom!!, title)
                    adapter.stockPickerPop.dismiss()
                }
            }
        }

        adapter.maskClickListener = {
            startResultPage(it)
        }
        // The progress view stays until the first listResult arrives and switches it to content or
        // empty.
        progress_content.showProgress()
    }

    fun startResultPage(item: StockPickerData) {
        // If parsing yields null, the method does nothing and no page opens.
        val custom =
                JSON.parseObject(item.condition!!, StockPickerCustom::class.java)
        if (null != custom) {
            var createEntity = StockPickerDetailBean()
            var listDetailBean = ArrayList<StockPickerDetailBean.DetailBean>()
            createEntity.detail = listDetailBean
            // If the first RANGE entry's remark equals MG's remark, exch is set to MG's index; any
            // other remark sets GG's index. An empty RANGE leaves exch unset.
            if (custom.RANGE.isNotEmpty()) {
                if (custom.RANGE[0].remark == StockPickerCondition.MG.remark) {
                    createEntity.exch = StockPickerCondition.MG.conditionIndex
                } else {
                    createEntity.exch = StockPickerCondition.GG.conditionIndex
                }
            }

            // BASE, FIN and TECH are appended in that order with one DetailBean per condition; for
            // example, one BASE and two TECH conditions give three detail entries.
            if (custom.BASE.isNotEmpty()) {
                for (base in custom.BASE)
                    appendConditionDetail(base, listDetailBean)
            }

            if (custom.FIN.isNotEmpty()) {
                for (fin in custom.FIN)
                    appendConditionDetail(fin, listDetailBean)
            }

            if (custom.TECH.isNotEmpty()) {
                for (tech in custom.TECH)
                    appendConditionDetail(tech, listDetailBean)
            }

            StockPickResultListActivity.start(context!!, createEntity)
        }
    }

    // Wraps one condition in a DetailBean whose typeDetail list holds a single entry carrying
    // conditionIndex and fillValue. BASE, FIN and TECH elements are all passed here, so they share
    // the BASEBean type.
    private fun appendConditionDetail(
            base: StockPickerCustom.BASEBean,
            listDetailBean: MutableList<StockPickerDetailBean.DetailBean>
    ) {
        val actual = mutableListOf<StockPickerDetailBean.DetailBean.TypeDetailBean>()
        var typeDetail = StockPickerDetailBean.DetailBean.TypeDetailBean()
        typeDetail.conditionIndex = base.conditionIndex
        typeDetail.value = base.fillValue

        var detailBean = StockPickerDetailBean.DetailBean()
        detailBean.type = base.type
        detailBean.typeDetail = actual
        // Adding after the assignment still works, because typeDetail refers to this same list.
        actual.add(typeDetail)

        listDetailBean.add(detailBean)
    }

    // An empty id, a null custom and an empty title are used when a new set is started from the
    // empty view.
    fun startSelectPage(id: String, custom: StockPickerCustom?, title: String) {
        StockPickerSelectActivity.start(context!!, id, custom, title)
    }

    private fun observeListResult() {
        // The try covers only the registration: a null listResult makes the !! throw, and the
        // error is printed. Errors thrown later inside the observer are not caught here.
        try {
            viewModel?.listResult!!.observe(viewLifecycleOwner, SafeObserverWrapper(Observer<List<PickerDataBean>> {
                if (it.isNullOrEmpty()) {
                    progress_content.showEmpty()
                    progress_content.emptyView
                            .findViewById<RelativeLayout>(R.id.rl_add)
                            .setOnClickListener {
                                // The add button opens the select page with no id, so that a new
                                // set is created.
                                startSelectPage("", null, "")
                            }
                } else {
                    // The list is cleared first, so each delivered result replaces the rows
                    // instead of appending to them.
                    pickerDataList.clear()
                    progress_content.showContent()
                    for (picker in it) {
                        val custom =
                                JSON.parseObject(picker.condition!!, StockPickerCustom::class.java)
                        var data = StockPickerData()
                        data.spId = picker?.spId
                        data.title = picker?.remark
                        data.condition = picker?.condition
                        data.custom = custom
                        val quoteString = StringBuffer()
                        val finString = StringBuffer()
                        val techString = StringBuffer()
                        // Only the first RANGE entry is shown as the stock type.
                        if (custom.RANGE.isNotEmpty()) {
                            data.range = "股票类型:" + custom.RANGE[0].remark
                        }
                        if (custom.BASE.isNotEmpty()) {
                            // Each item is written as remark:value plus a separator. BASE items
                            // A=x and B=y give "A:x;B:y;", while a single item A=x gives "A:x".
                            for (base in custom.BASE) {
                                quoteString.append("${base?.remark}:"
                                        + base?.fillStringValue + getSeparator(custom.BASE.size))
                            }
                        }
                        if (custom.FIN.isNotEmpty()) {
                            for (fin in custom.FIN) {
                                finString.append("${fin?.remark}:"
                                        + fin?.fillStringValue + getSeparator(custom.FIN.size))
                            }
                        }
                        if (custom.TECH.isNotEmpty()) {
                            for (tech in custom.TECH) {
                                techString.append("${tech?.remark}:"
                                        + tech?.fillStringValue + getSeparator(custom.TECH.size))
                            }
                        }
                        data.quote = quoteString.toString()
                        data.fin = finString.toString()
                        // The teach field holds the TECH summary.
                        data.teach = techString.toString()
                        pickerDataList.add(data)
                    }
                    adapter.notifyDataSetChanged()
                }
            }))
        } catch (e: Throwable) {
            e.printStackTrace()
        }
    }

    /**
     * 是否添加分号
     * return String
     */
    private fun getSeparator(count: Int): String {
        // count is the size of the whole group, not the item's position, so every item in a group
        // of two or more ends with ";", the last one included.
        if (count > 1) {
            return ";"
        }
        return ""
    }
}
