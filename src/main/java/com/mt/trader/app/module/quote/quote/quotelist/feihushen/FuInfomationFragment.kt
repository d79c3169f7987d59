/*
 * Shows a futures contract's details as label/value rows. The fragment reads a Stock from its
 * arguments, observes the last trade date from its view model and asks the view model to load
 * contract details. Each time a date arrives, buildInfoList turns the market (COMEX or not) and
 * substrings of the symbol (GC, SI, HSI, HMH) into row pairs, and showInfoRows inflates one row
 * per pair into a container. Two rows react to clicks: the Hang Seng value opens that index's
 * quote page, and the spec row opens a web page. View lookups go through an id cache that
 * onDestroyView clears.
 */
package com.mt.trader.app.module.quote.quote.quotelist.feihushen

import android.app.Activity
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.lifecycle.Observer
import com.nortevio.arch.BaseVMFragment
import com.nortevio.arch.SafeObserverWrapper
import com.nortevio.ngt.quotation.data.HKIndex
import com.nortevio.quotation.chart.RouterNavigator
import com.nortevio.quotation.list.IndexSymbol
import com.nortevio.quotedata.rate.StockUtils
import com.lorneza.data.Stock
import com.mt.trader.app.R
import com.mt.trader.app.module.webview.WebViewActivityUtil
import com.mt.trader.app.provider.navigation.NavigationUrls
import com.soltetec.android.kotlin.ext.click

class FuInfomationFragment :  BaseVMFragment<FunInfoVm>() {
    companion object{
        private val STOCK_KEY = "KEY_STOCK"

        /**
         * Stores the stock under STOCK_KEY, which onViewCreated reads back with requireArguments;
         * a fragment built any other way fails there.
         */
        fun newInstance(stock: Stock): FuInfomationFragment{
            return FuInfomationFragment().apply {
                arguments = Bundle().apply {
                    putParcelable(getStockKey(), stock)
                }
            }
        }

        fun getStockKey() = STOCK_KEY
    }

    /**
     * Set in onViewCreated, so nothing that reads it, such as buildInfoList or the click handlers,
     * may run before the view exists.
     */
    lateinit var stock: Stock

    /**
     * Copied from stock.name and used for the name row and the title of the spec page.
     */
    var stockName : String = ""


    /**
     * Expects eight digits laid out year, month, day; for example "12345678" becomes 1234年56月78日.
     * Its only caller checks the length first.
     */
    private fun formatDate(lastTradeDate: String): String {
        val year = lastTradeDate.substring(0,4)
        val month =lastTradeDate.substring(4,6)
        val day =lastTradeDate.substring(6,8)
        return year + "年"+month+"月"+day+"日"
    }

    private fun buildInfoList(lastTradeDate: String,) : ArrayList<InfoPair>{
        val ret = ArrayList<InfoPair>()
        var newName = ""
        // Only the part before the first '#' is shown, so "ABC#1" gives "ABC"; a name with no '#'
        // is used whole.
        if (stockName.contains("#")){
            newName = stockName.split("#").getOrElse(0) { "" }
        }else{
            newName = stockName
        }
        ret.add(InfoPair("合约名称",newName))
        ret.add(InfoPair("合约代码",stock.symbol))
        // Matches only the exact spellings COMEX or comex; any other market gets the Hang Seng
        // underlying. Within COMEX, a symbol without GC is labelled silver.
        if("COMEX"==stock.market || "comex"==stock.market){
            if (stock.symbol.contains("GC", true)){
                ret.add(InfoPair("标的","黄金"))
            }else{
                ret.add(InfoPair("标的","白银"))
            }
        }else{
            ret.add(InfoPair("标的","恒生指数"))
        }
        when{
            // The exchange is COMEX only when the market matches ignoring case and the symbol
            // contains GC or SI; every other case is labelled as the Hong Kong exchange.
            stock.market.equals("COMEX", true) && (stock.symbol.contains("GC", true) || stock.symbol
                    .contains("SI", true)) -> ret.add(InfoPair("交易所","COMEX"))
            else -> ret.add(InfoPair("交易所","港交所"))
        }

        if("COMEX".equals(stock.market, true) ){
            ret.add(InfoPair("合约类型","贵金属"))
        }else{
            ret.add(InfoPair("合约类型","股指期货"))
        }
        if( ("COMEX"==stock.market || "comex"==stock.market)){
            if (stock.symbol.contains("GC", true)){
                ret.add(InfoPair("合约规模","100盎司"))
            }else{
                ret.add(InfoPair("合约规模","5000盎司"))
            }
        } else {
            // A non-COMEX symbol containing neither HSI nor HMH adds no size row, so the number of
            // rows varies with the symbol.
            if (stock.symbol.contains("HSI", true)) {
                ret.add(InfoPair("合约规模", "指数点x50港元"))
            }else if (stock.symbol.contains("HMH", true)) {
                ret.add(InfoPair("合约规模", "指数点x10港元"))
            }
        }
        when{
            stock.market.equals("COMEX", true) && (stock.symbol.contains("GC", true) || stock.symbol
                    .contains("SI", true)) -> ret.add(InfoPair("货币","USD"))
            else -> ret.add(InfoPair("货币","港元"))
        }

        if("COMEX".equals(stock.market, true) ){
            if (stock.symbol.contains("GC", true)) {
                ret.add(InfoPair("最小变动单位", "0.1(美元/盎司)"))
            } else if (stock.symbol.contains("SI", true)) {
                ret.add(InfoPair("最小变动单位", "0.005(美元/盎司)"))
            }
        }else{
            if (stock.symbol.contains("HSI", true)) {
                ret.add(InfoPair("最小变动单位", "1指数点"))
            }else {
                ret.add(InfoPair("最小变动单位","1指数点"))
            }
        }

        if("COMEX".equals(stock.market, true) ){
            if (stock.symbol.contains("GC", true)){
                ret.add(InfoPair("合约价值","最新价x100美元"))
            }else if (stock.symbol.contains("SI", true)) {
                ret.add(InfoPair("合约价值","最新价x5000美元"))
            }
        }else{
            ret.add(InfoPair("报价单位","指数点"))
        }

        // Shows "--" unless the string is exactly eight characters, which keeps formatDate's
        // substring calls within bounds.
        ret.add(InfoPair("最后交易日", if ((lastTradeDate.isNotEmpty()) && (lastTradeDate.length == 8)) formatDate(lastTradeDate) else "--"))


        if("COMEX".equals(stock.market, true)){
            ret.add(InfoPair("交易时间", "18:00(T-1)-17:00"))
        }else{
            ret.add(InfoPair("交易时间", "9:15-12:00\n" +
                    "13:00-16:30\n" +
                    "17:15-3:00"))
        }

        if("COMEX".equals(stock.market, true)){
            ret.add(InfoPair("所在时区", "美东时间"))
        }else{
            ret.add(InfoPair("所在时区", "CCT"))
        }


        // This value text is matched in showInfoRows to turn the row into a link.
        ret.add(InfoPair("交易规格", "规格链接"))
        return ret
    }

    /**
     * Runs once per LiveData emission and appends rows to the container without removing earlier
     * ones.
     */
    private fun showInfoRows(lastTradeDate: String){
        val dataList = buildInfoList(lastTradeDate)
        for (index in dataList.indices) {
            val child: View = LayoutInflater.from(requireContext()).inflate(R.layout.item_fu_info, null)
            val tvInfo = child.findViewById<TextView>(R.id.info_text)
            val tvLabel = child.findViewById<TextView>(R.id.info_label)
            tvInfo.text = dataList.get(index).info
            tvLabel.text = dataList.get(index).label
            // Special rows are found by their displayed text, so the strings here must stay the
            // same as those in buildInfoList.
            if ("恒生指数" == tvInfo.text) {
                context?.resources?.let { tvInfo.setTextColor(it.getColor(R.color.common_text_5)) }
                tvInfo.click {
                    // 恒生指数
                    val activity = context as Activity
                    // Looks up the index by its Chinese name, casts it to HKIndex, and converts it
                    // back to a Stock for the detail page.
                    val index = IndexSymbol.fromName("恒生指数").toStock() as HKIndex
                    RouterNavigator.jumpToQuotationDetail2(activity, StockUtils.toStock(index), "other")
                }
            } else if ("规格链接" == tvInfo.text) {
                context?.resources?.let { tvInfo.setTextColor(it.getColor(R.color.common_text_5)) }
                tvInfo.click {
                    val title = stockName+"的规格"
                    var url = ""
                    // Picks spec id 3 or 4 for COMEX (GC or not) and 1 or 2 otherwise (HSI or
                    // not); these contains checks are case-sensitive, unlike those in
                    // buildInfoList.
                    if("COMEX".equals(stock.market, true)){
                        url = if (stock.symbol.contains("GC")){
                            NavigationUrls.getContractSpecUrl(3)
                        }else{
                            NavigationUrls.getContractSpecUrl(4)
                        }
                    }else{
                        url = if (stock.symbol.contains("HSI")){
                            NavigationUrls.getContractSpecUrl(1)
                        }else{
                            NavigationUrls.getContractSpecUrl(2)
                        }
                    }
                    if (url.isNotEmpty()) {
                        context?.startActivity(
                            WebViewActivityUtil.urlWithTitleIntent(
                                context,
                                url,
                                title
                            )
                        )
                    }
                }
            }
            (findCachedView(R.id.container) as LinearLayout).addView(child)
        }
    }



    /** 缓存的View对象  */
    private var viewCache80: HashMap<Int?, View?>? = null

    /**
     * 获取对应的View对象
     */
    fun findCachedView(id: Int): View? {
        // The map is created on first use. A lookup made before the view exists returns null and
        // stores nothing. A null result from findViewById is stored but searched again on the next
        // call.
        if (viewCache80 == null) {
            viewCache80 = HashMap()
        }
        var cachedView = viewCache80!![id]
        if (cachedView == null) {
            val view = view ?: return null
            cachedView = view.findViewById(id)
            viewCache80!![id] = cachedView
        }
        return cachedView
    }

    /**
     * 清空视图缓存
     */
    override fun clearCache() {
        if (viewCache80 != null) {
            viewCache80!!.clear()
        }
    }

    override fun getLayoutResId(): Int {
        return R.layout.fragment_fu_info
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        stock = requireArguments().getParcelable<Stock>(STOCK_KEY)!!
        stockName = stock.name
        val safeObserverStart = Observer<String> {
            showInfoRows(it)
        }
        safe {
            // Observing with viewLifecycleOwner ties the subscription to the view, so rows are
            // built only while the container exists.
            viewModel?.getLastTradeDateLiveData()!!.observe(this.viewLifecycleOwner, SafeObserverWrapper(safeObserverStart))
        }
        // The load is requested after the observer is registered.
        viewModel?.loadContractDetail(stock)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // The cached views belong to the old view hierarchy; clearing them makes a recreated view
        // look up fresh ones.
        clearCache()
    }

}
