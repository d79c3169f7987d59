/*
 * Shows a list of stock flow rows for one market, chosen by a position argument, with a date
 * picker that reloads the list for another day. newInstance stores the position, and onViewCreated
 * reads it into marketIndex, builds the list and starts observing the view model. Each time the
 * page becomes visible, or a date is picked, requestData asks the view model for that market code
 * and the selected date. The observer then fills the picker with the returned dates, updates the
 * header and replaces the rows. An EventBus subscriber, registered in onCreate and dropped in
 * onDestroy, switches the page to its error state on FLOW events.
 */
package com.nortevio.quotation.list.gm.function.hsgt

import android.os.Bundle
import android.view.View
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import com.nortevio.arch.BaseVMFragment
import com.nortevio.quotation.R
import com.nortevio.quotation.chart.RouterNavigator
import com.nortevio.quotation.list.gm.function.event.ErrorPageEventHolder
import com.nortevio.quotation.list.gm.function.event.PageEvent
import com.bigkoo.pickerview.builder.OptionsPickerBuilder
import com.bigkoo.pickerview.view.OptionsPickerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.lorneza.data.Stock
import com.velretro.quoteutils.QuoteDisplayHelper
import com.velretro.quoteutils.QuoteFormatter
import com.soltetec.android.kotlin.ext.color
import com.sina.ggt.httpprovider.data.quote.HSDate
import com.sina.ggt.httpprovider.data.quote.HSGTStock
import com.sina.ggt.httpprovider.data.quote.HSGTStockResult
import com.sina.ggt.sensorsdata.SensorsDataHelper
import com.sina.ggt.widget.NBLoadMoreView
import kotlinx.android.synthetic.main.fragment_fund_bottom_deal.*
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe

/**
 * 沪深港通-底部成交前十
 */
class FundBottomDealFragment : BaseVMFragment<FundTradeListVM>() {
    /**
     * Holds the picked label (a date plus a weekday name), or empty before any pick. While it is
     * empty, requests go out with an empty date and the header shows the first returned date.
     */
    var selectedDate :String = ""

    /**
     * Gets the picked label and its index on each picker submit.
     */
    var dateSelectListener: FundActionListener? = null
    private var dateSelected :Boolean = false
    //选中日期
    var selectedOptionIndex :Int = 0
    /**
     * Binds one HSGTStock per row: buy, sell and change are shown as signed numbers with a 亿
     * suffix, and the change text is coloured from its value.
     */
    private class StockAdapter :  BaseQuickAdapter<HSGTStock, BaseViewHolder>(R.layout.item_quote_gg_trade_list) {

        override fun convert(helper: BaseViewHolder, item: HSGTStock) {
            helper.setText(R.id.tv_name, item.name)
            helper.setText(R.id.tv_code, item.symbol)
            helper.setText(R.id.tv_in, String.format("%s亿", QuoteFormatter.formatNumberSigned(item.buy)))
            helper.setText(R.id.tv_out, String.format("%s亿", QuoteFormatter.formatNumberSigned(item.sell)))
            helper.setText(R.id.tv_flow, String.format("%s亿", QuoteFormatter.formatNumberSigned(item.change)))
            helper.setTextColor(R.id.tv_flow, QuoteDisplayHelper.getPriceColorOrDefault(mContext,item.change))
            helper.setImageResource(R.id.iv_tag, QuoteDisplayHelper.getMarketIconByExchange(mContext,item.exchange,item.market,false))
            // A new listener is set on every bind, so a recycled row opens the stock it now shows.
            helper.itemView.setOnClickListener(StockClickListener(item))
        }

        internal class StockClickListener( private val item: HSGTStock) : View.OnClickListener {

            /**
             * Copies the four identity fields into a Stock, opens its detail page with source
             * "market", then tracks the click with the stock name.
             */
            override fun onClick(v: View) {
                val stock = Stock()
                stock.market = item.market
                stock.exchange = item.exchange
                stock.name = item.name
                stock.symbol = item.symbol
                RouterNavigator.jumpToQuotationDetail2(v.context, stock, "market")
                SensorsDataHelper.SensorsDataBuilder()
                        .withEventName("market_hsgt_10_contract")
                        .withParam("contract_name", item.name)
                        .track()
            }
        }
    }

    private var adapter: StockAdapter? = null

    // 市场代码，按 marketIndex 取值
    private var marketCodes: List<String> = listOf("ntsh", "ntsz", "stsh", "stsz")

    /**
     * Taken from the position argument, or left at 0 when there are no arguments. It indexes
     * marketCodes, so any position outside 0..3 makes requestData throw.
     */
    private var marketIndex :Int = 0

    override fun getLayoutResId() = R.layout.fragment_fund_bottom_deal

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The subscription lives from onCreate to onDestroy, longer than the view, which is why
        // showErrorPage reaches pc through a null-safe call.
        EventBus.getDefault().register(this)
    }

    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
    }
    companion object {
        val POSITION_KEY = "position"

        fun newInstance(position: Int): FundBottomDealFragment {
            val fragment = FundBottomDealFragment()
            val args = Bundle()
            args.putInt(POSITION_KEY, position)
            fragment.arguments = args
            return fragment
        }
    }
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        arguments?.let {
            marketIndex = it.getInt(POSITION_KEY)
        }
        // The adapter must exist before the first data arrives, because the observer fills it
        // through adapter?.
        setupRecyclerView()
        observeViewModel()
    }

    /**
     * Reloads on every show using the current selectedDate, so coming back to the page keeps the
     * picked day.
     */
    override fun onUserVisible(isVisibleToUser: Boolean) {
        super.onUserVisible(isVisibleToUser)
        if(isVisibleToUser) {
            pc.showProgress()
            requestData()
        }
    }

    fun setupRecyclerView() {
        adapter = StockAdapter()
        // set the loading view
        adapter?.setLoadMoreView(NBLoadMoreView(20))
        recycler_view?.adapter = adapter
        recycler_view?.itemAnimator = null
        recycler_view?.layoutManager = LinearLayoutManager(context)
    }

    private fun observeViewModel() {
        // Tied to viewLifecycleOwner, so updates stop when the view is destroyed.
        viewModel?.stockListData?.observe(viewLifecycleOwner, object : Observer<HSGTStockResult?> {
            /**
             * Called when the data is changed.
             *
             * @param timeSharingChartData  The new data
             */
            override fun onChanged(timeSharingChartData: HSGTStockResult?) {
                // Rows are required: a null result or an empty list shows the empty state, even if
                // dates came back.
                timeSharingChartData.let { data ->
                    if (data != null && data.list.isNotEmpty()) {
                        pc?.showContent()
                        //日期后附加星期
                        val dates = formatDates(data.data)
                        // The picker is rebuilt on every update. On submit it sets the header,
                        // stores the label, tells the listener, reloads, and then records the
                        // index.
                        val pvOptions: OptionsPickerView<String> = OptionsPickerBuilder(context) {
                            // 选中
                            options1, _, _, _ ->

                            tv_calendar_select.text = "更新于${dates[options1]}"

                            selectedDate =dates[options1]
                            dateSelectListener?.onFundAction(dates[options1],options1)
                            requestData()
                            selectedOptionIndex = options1
                        }
                                // 选择器颜色，标题背景色
                                .setBgColor(context!!.color(R.color.common_foreground))
                                .setTitleBgColor(context!!.color(R.color.common_foreground))
                                .setTitleSize(15)
                                .setCancelColor(0xFFD5D2CE.toInt())
                                .setSubmitColor(0xFF5694F0.toInt())
                                .setTextColorCenter(0xFFD5D2CE.toInt())
                                .setTextColorOut(0xFF858585.toInt())
                                .build()
                        pvOptions.setPicker(dates)
                        pvOptions.setSelectOptions(0)
                        tv_calendar_select.setOnClickListener {
                            // Reopening the picker starts on the last picked index instead of the
                            // first.
                            pvOptions.setSelectOptions(selectedOptionIndex)
                            pvOptions.show()
                            SensorsDataHelper.SensorsDataBuilder()
                                    .withEventName("click_market_hsgt_10_calendar")
                                    .track()
                        }
                        // Before any pick the header shows dates[0], the first returned date.
                        if(selectedDate.isEmpty()){
                            tv_calendar_select.text = "更新于${dates[0]}"
                            dateSelected = false
                        }else{
                            tv_calendar_select.text = "更新于$selectedDate"
                        }
                        // The cast needs the result list to be mutable at runtime.
                        adapter?.replaceData(data.list as MutableList<HSGTStock>)
                    }else{
                        pc?.showEmpty()
                    }
                }
            }
        })
    }

    private fun formatDates(dates: List<HSDate>): ArrayList<String> {
        val result = ArrayList<String>()
        for (date in dates) {
            // For example, create_date X with week "1" gives "X    周一  ". An unknown week value
            // gives X followed by four spaces.
            result.add("${date.create_date}    ${getWeekdayName(date.week)}")
        }
        return result
    }

    /**
     * Maps "0" through "6" to Sunday through Saturday, each with two trailing spaces. Any other
     * value gives an empty string.
     */
    private fun getWeekdayName(weekday: String): String {
        return when (weekday) {
            "0" -> "周日  "
            "1" -> "周一  "
            "2" -> "周二  "
            "3" -> "周三  "
            "4" -> "周四  "
            "5" -> "周五  "
            "6" -> "周六  "
            else -> ""
        }
    }

    private fun requestData() {
        // For example, "X    周一  " split on "周" keeps "X    ", which trims to "X". A label without
        // 周 is only trimmed.
        val endDate = if(selectedDate.contains("周")){
            val dateStr2 = selectedDate.split("周")
            dateStr2[0]
        }else{
            selectedDate
        }
        viewModel?.loadStockList(marketCodes[marketIndex], endDate.trim())
    }

    @Subscribe
    fun showErrorPage(errorPageEvent: ErrorPageEventHolder) {
        // Only FLOW events switch this page to the error state; all other events are ignored.
        if (errorPageEvent.errorPageEvent == PageEvent.FLOW) {
            pc?.showError()
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
