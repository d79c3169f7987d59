/*
 * Shows four tabbed lists of technical stock-picker conditions (day, week, month and sixty) and
 * mirrors the user's choices into the two mutable lists passed to the constructor. On view
 * creation it loads the four condition lists, marks rows already recorded in `custom`, builds one
 * adapter per list and wires the radio group to show one list at a time. Adapter clicks and
 * SelectResultEvent posts both add or remove matching entries in `list` and `custom`, keyed by
 * conditionIndex. Each of those changes ends by posting SelectionChangedEvent.
 */
package com.mt.trader.app.module.stockpicker.select

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.RadioButton
import android.widget.RadioGroup
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.nortevio.mvp.framework.delegate.ViewDelegate
import com.nortevio.mvp.framework.presenter.SimplePresenter
import com.mt.trader.app.R
import com.mt.trader.app.module.stockpicker.adapter.StockPickerSelectAdapter
import com.mt.trader.app.module.stockpicker.condition.StockPickerCondition
import com.mt.trader.app.module.stockpicker.data.SelectDetail
import com.mt.trader.app.module.stockpicker.data.StockPickerCustom
import com.mt.trader.app.module.stockpicker.data.StockPickerSelectData
import com.mt.trader.app.module.stockpicker.selection.SelectResultEvent
import com.mt.trader.app.module.stockpicker.selection.SelectionChangedEvent
import com.sina.ggt.httpprovider.data.StockPickerDetailBean
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * Both constructor lists are edited in place and never copied, so whoever passed them in sees
 * every add and remove made here.
 */
class PickerSelectTechFragment(
    private val list: MutableList<StockPickerDetailBean.DetailBean>,
    private val custom: MutableList<StockPickerCustom.BASEBean>
) : ViewDelegate<SimplePresenter<*, *>>() {

    private lateinit var dayRecyclerView: RecyclerView
    private lateinit var weekRecyclerView: RecyclerView
    private lateinit var monthRecyclerView: RecyclerView
    private lateinit var sixtyRecyclerView: RecyclerView
    private lateinit var container: LinearLayout
    private lateinit var radioGroupPicker: RadioGroup
    private lateinit var pickerTitle1: RadioButton
    private lateinit var pickerTitle2: RadioButton
    private lateinit var pickerTitle3: RadioButton
    private lateinit var pickerTitle4: RadioButton

    private lateinit var dayList: List<StockPickerSelectData>
    private lateinit var weekList: List<StockPickerSelectData>
    private lateinit var monthList: List<StockPickerSelectData>
    private lateinit var sixtyList: List<StockPickerSelectData>

    /**
     * Holds 1 to 4 to match the four radio buttons, and starts at 1 for the day list. onStockEvent
     * sends any value other than 1, 2 or 3 to the sixty branch.
     */
    private var currentTab = 1
    private lateinit var dayAdapter: StockPickerSelectAdapter
    private lateinit var weekAdapter: StockPickerSelectAdapter
    private lateinit var monthAdapter: StockPickerSelectAdapter
    private lateinit var sixtyAdapter: StockPickerSelectAdapter

    override fun createView(inflater: LayoutInflater, container: ViewGroup, bundle: Bundle?): View {
        return inflater.inflate(R.layout.delegate_picker_select_tech, container, false)
    }

    override fun onViewCreated(rootView: View, bundle: Bundle?) {
        super.onViewCreated(rootView, bundle)
        sixtyList = StockPickerCondition.getSixtyTechConditions()
        monthList = StockPickerCondition.getMonthTechConditions()
        weekList = StockPickerCondition.getWeekTechConditions()
        dayList = StockPickerCondition.getDayTechConditions()
        // Runs before bindViews so that the checked flags and subtitles are already on the row
        // objects when each adapter receives its list with setNewData.
        updateMaDetails()
        bindViews()
        // Registers only after bindViews has set up the adapters, so no event can reach
        // onStockEvent while the lateinit adapters are still unset.
        EventBus.getDefault().register(this)
    }

    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
    }

    /**
     * Every bean is scanned, so matchIndex ends at the last bean whose typeDetail holds the
     * conditionIndex. Only that one bean is removed. If beans 0 and 2 both match, only bean 2
     * goes. Beans with a null typeDetail are skipped.
     */
    private fun removeDetail(detail: SelectDetail) {
        var matchIndex = -1
        list.forEachIndexed { index, listItem ->
            listItem.typeDetail?.forEach { typeDetail ->
                if (detail.conditionIndex == typeDetail.conditionIndex) {
                    matchIndex = index
                }
            }
        }
        if (matchIndex >= 0) {
            list.removeAt(matchIndex)
        }
    }

    private fun setupWeekRecycler() {
        weekAdapter = StockPickerSelectAdapter()
        // `context!!` throws if no context is attached. The setup methods are reached only through
        // onViewCreated.
        weekRecyclerView.layoutManager = LinearLayoutManager(context!!)
        weekRecyclerView.adapter = weekAdapter
        weekAdapter.setNewData(weekList)
        weekAdapter.clickListener = { detailList -> handleDetailSelection(detailList) }
    }

    private fun bindViews() {
        dayRecyclerView = rootView.findViewById(R.id.day_recycler_view)
        weekRecyclerView = rootView.findViewById(R.id.week_recycler_view)
        monthRecyclerView = rootView.findViewById(R.id.month_recycler_view)
        sixtyRecyclerView = rootView.findViewById(R.id.sixty_recycler_view)
        container = rootView.findViewById(R.id.range_container)
        radioGroupPicker = rootView.findViewById(R.id.radio_group_picker)
        pickerTitle1 = rootView.findViewById(R.id.rb_picker_title_1)
        pickerTitle2 = rootView.findViewById(R.id.rb_picker_title_2)
        pickerTitle3 = rootView.findViewById(R.id.rb_picker_title_3)
        pickerTitle4 = rootView.findViewById(R.id.rb_picker_title_4)
        // Each setup method needs its RecyclerView from the lookups above. The adapters must exist
        // before onStockEvent or countCheckedItems can use them.
        setupDayRecycler()
        setupWeekRecycler()
        setupMonthRecycler()
        setupSixtyRecycler()
        setupRadioGroup()
    }

    fun hideContainer() {
        container.visibility = View.GONE
    }

    fun showContainer() {
        container.visibility = View.VISIBLE
    }

    private fun highlightTitle(button: RadioButton) {
        // The selected tab gets common_text_1; resetTitle gives the other tabs common_text_3.
        button.setTextColor(context.resources.getColor(R.color.common_text_1))
    }

    /**
     * Runs on the main thread, so it can touch adapters and views directly.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onStockEvent(event: SelectResultEvent?) {
        // A non-null details list means a result came back. The row at position 3 of the current
        // tab is checked and takes the first detail's remark as its subtitle. This needs at least
        // four rows and at least one detail, or the indexing throws.
        if (event?.details != null) {
            when (currentTab) {
                1 -> {
                    dayAdapter.data[3].isChecked = true
                    dayAdapter.data[3].subtitle = event.details!![0].remark
                    dayAdapter.notifyDataSetChanged()
                }
                2 -> {
                    weekAdapter.data[3].isChecked = true
                    weekAdapter.data[3].subtitle = event.details!![0].remark
                    weekAdapter.notifyDataSetChanged()
                }
                3 -> {
                    monthAdapter.data[3].isChecked = true
                    monthAdapter.data[3].subtitle = event.details!![0].remark
                    monthAdapter.notifyDataSetChanged()
                }
                else -> {
                    sixtyAdapter.data[3].isChecked = true
                    sixtyAdapter.data[3].subtitle = event.details!![0].remark
                    sixtyAdapter.notifyDataSetChanged()
                }
            }
            // Each detail replaces any entry in `list` and `custom` that has the same
            // conditionIndex, through the remove-then-add helpers.
            event.details?.forEach {
                addDetailBean(it)
                addCustomBean(it)
            }
        } else {
            // Selection cleared: uncheck the current tab's entry and drop its conditions
            when (currentTab) {
                1 -> {
                    dayAdapter.data[3].isChecked = false
                    dayAdapter.data[3].subtitle = ""
                    dayAdapter.notifyDataSetChanged()
                    // The conditions removed come from StockPickerCondition for this tab, not from
                    // the event, since a cleared event carries no details.
                    StockPickerCondition.getDayMaConditions().forEach {
                        removeDetail(it)
                        removeCustomItem(it)
                    }
                }
                2 -> {
                    weekAdapter.data[3].isChecked = false
                    weekAdapter.data[3].subtitle = ""
                    weekAdapter.notifyDataSetChanged()
                    StockPickerCondition.getWeekMaConditions().forEach {
                        removeDetail(it)
                        removeCustomItem(it)
                    }
                }
                3 -> {
                    monthAdapter.data[3].isChecked = false
                    monthAdapter.data[3].subtitle = ""
                    monthAdapter.notifyDataSetChanged()
                    StockPickerCondition.getMonthMaConditions().forEach {
                        removeDetail(it)
                        removeCustomItem(it)
                    }
                }
                else -> {
                    sixtyAdapter.data[3].isChecked = false
                    sixtyAdapter.data[3].subtitle = ""
                    sixtyAdapter.notifyDataSetChanged()
                    StockPickerCondition.getSixtyMaConditions().forEach {
                        removeDetail(it)
                        removeCustomItem(it)
                    }
                }
            }
        }

        // Posted in both branches, so listeners refresh after both a result and a clear.
        EventBus.getDefault().post(SelectionChangedEvent())
    }

    /**
     * Every `custom` record is checked against every row of all four lists, so the work is the
     * number of records times the total number of rows.
     */
    private fun updateMaDetails() {
        custom.forEach {
            sixtyList.forEach { sixty ->
                updateCheckStatus(it, sixty)
            }
            monthList.forEach { month ->
                updateCheckStatus(it, month)
            }
            weekList.forEach { week ->
                updateCheckStatus(it, week)
            }
            dayList.forEach { day ->
                updateCheckStatus(it, day)
            }
        }
    }

    private fun setupMonthRecycler() {
        monthAdapter = StockPickerSelectAdapter()
        monthRecyclerView.layoutManager = LinearLayoutManager(context!!)
        monthRecyclerView.adapter = monthAdapter
        monthAdapter.setNewData(monthList)
        monthAdapter.clickListener = { detailList -> handleDetailSelection(detailList) }
    }

    /**
     * Only currentTab and visibility change here. The adapters and their data are left alone, so
     * checks made on a hidden tab stay in place. A checked id outside the four buttons does
     * nothing.
     */
    private fun setupRadioGroup() {
        radioGroupPicker.setOnCheckedChangeListener { _, checkedId ->
            when (checkedId) {
                R.id.rb_picker_title_1 -> {
                    highlightTitle(pickerTitle1)
                    resetTitle(pickerTitle2)
                    resetTitle(pickerTitle3)
                    resetTitle(pickerTitle4)
                    dayRecyclerView.visibility = View.VISIBLE
                    weekRecyclerView.visibility = View.GONE
                    monthRecyclerView.visibility = View.GONE
                    sixtyRecyclerView.visibility = View.GONE
                    currentTab = 1
                }
                R.id.rb_picker_title_2 -> {
                    highlightTitle(pickerTitle2)
                    resetTitle(pickerTitle1)
                    resetTitle(pickerTitle3)
                    resetTitle(pickerTitle4)
                    weekRecyclerView.visibility = View.VISIBLE
                    dayRecyclerView.visibility = View.GONE
                    monthRecyclerView.visibility = View.GONE
                    sixtyRecyclerView.visibility = View.GONE
                    currentTab = 2
                }
                R.id.rb_picker_title_3 -> {
                    highlightTitle(pickerTitle3)
                    resetTitle(pickerTitle1)
                    resetTitle(pickerTitle2)
                    resetTitle(pickerTitle4)
                    monthRecyclerView.visibility = View.VISIBLE
                    dayRecyclerView.visibility = View.GONE
                    weekRecyclerView.visibility = View.GONE
                    sixtyRecyclerView.visibility = View.GONE
                    currentTab = 3
                }
                R.id.rb_picker_title_4 -> {
                    highlightTitle(pickerTitle4)
                    resetTitle(pickerTitle1)
                    resetTitle(pickerTitle2)
                    resetTitle(pickerTitle3)
                    sixtyRecyclerView.visibility = View.VISIBLE
                    dayRecyclerView.visibility = View.GONE
                    weekRecyclerView.visibility = View.GONE
                    monthRecyclerView.visibility = View.GONE
                    currentTab = 4
                }
            }
        }
    }

    private fun setupSixtyRecycler() {
        sixtyAdapter = StockPickerSelectAdapter()
        sixtyRecyclerView.layoutManager = LinearLayoutManager(context!!)
        sixtyRecyclerView.adapter = sixtyAdapter
        sixtyAdapter.setNewData(sixtyList)
        sixtyAdapter.clickListener = { detailList -> handleDetailSelection(detailList) }
    }

    /**
     * Removing first means that choosing a condition again replaces its bean rather than adding a
     * second one.
     */
    private fun addDetailBean(detail: SelectDetail) {
        removeDetail(detail)
        // Each bean built here holds exactly one TypeDetailBean, carrying the condition's index
        // and its toServer value.
        val typeDetailList = mutableListOf<StockPickerDetailBean.DetailBean.TypeDetailBean>()
        val typeDetail = StockPickerDetailBean.DetailBean.TypeDetailBean().apply {
            conditionIndex = detail.conditionIndex
            value = detail.toServer
        }
        val detailBean = StockPickerDetailBean.DetailBean().apply {
            type = detail.type
            this.typeDetail = typeDetailList
        }
        // The bean already holds this same list object, so adding after the assignment still puts
        // typeDetail inside the bean.
        typeDetailList.add(typeDetail)
        list.add(detailBean)
    }

    private fun setupDayRecycler() {
        dayAdapter = StockPickerSelectAdapter()
        dayRecyclerView.layoutManager = LinearLayoutManager(context!!)
        dayRecyclerView.adapter = dayAdapter
        dayAdapter.setNewData(dayList)
        dayAdapter.clickListener = { detailList -> handleDetailSelection(detailList) }
    }

    private fun resetTitle(button: RadioButton) {
        button.setTextColor(context.resources.getColor(R.color.common_text_3))
    }

    private fun addCustomBean(detail: SelectDetail) {
        removeCustomItem(detail)
        val customBean = StockPickerCustom.BASEBean().apply {
            type = detail.type
            // The remark is the tab label followed by the title. A condition found in weekList
            // gets the week label before its title. If no list holds the index, getTabLabel
            // returns "" and the remark is only the title.
            remark = "${getTabLabel(detail)}${detail.title}"
            mAType = detail.mAType
            fillValue = detail.toServer
            // fillStringValue keeps the display remark. updateCheckStatus later compares it with a
            // detail's remark to restore that detail's check.
            fillStringValue = detail.remark
            conditionIndex = detail.conditionIndex
        }
        custom.add(customBean)
    }

    /**
     * Like removeDetail, only the last record with a matching conditionIndex is removed, so one
     * call removes at most one entry.
     */
    private fun removeCustomItem(detail: SelectDetail) {
        var matchIndex = -1
        custom.forEachIndexed { index, customBean ->
            if (detail.conditionIndex == customBean.conditionIndex) {
                matchIndex = index
            }
        }
        if (matchIndex >= 0) {
            custom.removeAt(matchIndex)
        }
    }

    /**
     * The lists are searched in the order day, week, month, sixty, and the first match returns. A
     * conditionIndex that appears in two lists gets the label of the earlier one.
     */
    fun getTabLabel(sd: SelectDetail): String {
        dayList.forEach {
            it.selectDetail?.forEach { detail ->
                if (detail.conditionIndex == sd.conditionIndex) {
                    return "日线："
                }
            }
        }
        weekList.forEach {
            it.selectDetail?.forEach { detail ->
                if (detail.conditionIndex == sd.conditionIndex) {
                    return "周线："
                }
            }
        }
        monthList.forEach {
            it.selectDetail?.forEach { detail ->
                if (detail.conditionIndex == sd.conditionIndex) {
                    return "月线："
                }
            }
        }
        sixtyList.forEach {
            it.selectDetail?.forEach { detail ->
                if (detail.conditionIndex == sd.conditionIndex) {
                    return "60分钟线："
                }
            }
        }
        return ""
    }

    /**
     * Counts checked rows across all four adapters, not individual SelectDetail entries. A row
     * with three selected details counts once.
     */
    fun countCheckedItems(): Int {
        var count = 0
        sixtyAdapter.data.forEach {
            if (it.isChecked) {
                count++
            }
        }
        monthAdapter.data.forEach {
            if (it.isChecked) {
                count++
            }
        }
        weekAdapter.data.forEach {
            if (it.isChecked) {
                count++
            }
        }
        dayAdapter.data.forEach {
            if (it.isChecked) {
                count++
            }
        }
        return count
    }

    /**
     * A row is checked, and takes the stored fillStringValue as its subtitle, when any of its
     * details shares the record's conditionIndex. The detail itself is checked and re-added to
     * `list` only when its remark equals fillStringValue. For example, with index 5 and
     * fillStringValue "X", a detail of index 5 and remark "Y" checks the row and shows "X", but
     * leaves the detail unchecked and `list` unchanged.
     */
    private fun updateCheckStatus(
        customBean: StockPickerCustom.BASEBean,
        selectData: StockPickerSelectData
    ) {
        selectData.selectDetail?.forEach {
            if (it.conditionIndex == customBean.conditionIndex) {
                selectData.isChecked = true
                selectData.subtitle = customBean.fillStringValue
                if (it.remark == customBean.fillStringValue) {
                    it.isChecked = true
                    addDetailBean(it)
                }
            }
        }
    }

    /**
     * The deleteItem flag on each detail decides between adding and removing it in both shared
     * lists. A null list skips the loop, but SelectionChangedEvent is still posted.
     */
    private fun handleDetailSelection(detailList: List<SelectDetail>?) {
        detailList?.forEach {
            if (!it.deleteItem) {
                addDetailBean(it)
                addCustomBean(it)
            } else {
                removeDetail(it)
                removeCustomItem(it)
            }
        }
        EventBus.getDefault().post(SelectionChangedEvent())
    }
}
