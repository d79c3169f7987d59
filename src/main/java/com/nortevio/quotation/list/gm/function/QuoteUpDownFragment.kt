/*
 * Shows a ranked list of stocks for one index or sector, sorted up or down, in a view-model-backed
 * fragment. newInstance stores symbol, direction and market as arguments; onViewCreated reads
 * them, builds the list and starts observing the view model's stock LiveData. Whenever the
 * fragment becomes visible, or a TitleRefreshEvent arrives while it is visible, refreshData maps
 * the symbol to a sort key and asks the view model for data. The observer then pushes each
 * non-empty result into the adapter.
 */
package com.nortevio.quotation.list.gm.function

import android.os.Bundle
import android.os.Handler
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import com.nortevio.arch.BaseVMFragment
import com.nortevio.quotation.R
import com.nortevio.quotation.list.gm.function.event.TitleRefreshEvent
import com.nortevio.quotation.list.gm.function.hsgt.FundUpdropListAdapter
import com.nortevio.quotation.list.gm.function.hsgt.FundUpdropVM
import com.lorneza.data.Stock
import com.scwang.smartrefresh.layout.util.DensityUtil
import com.sina.ggt.widget.NBLoadMoreView
import kotlinx.android.synthetic.main.fragment_quote_updrop.*
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class QuoteUpDownFragment : BaseVMFragment<FundUpdropVM>() {

    private lateinit var symbol: String
    /**
     * 1 requests descending order in refreshData; any other value, including 0 when the argument
     * key is absent, requests ascending.
     */
    private var upDown: Int = 1
    private lateinit var market: String
    private var adapter: FundUpdropListAdapter? = null

    private val stockList = ArrayList<Stock>()
    private var stockItems = arrayListOf<Stock>()
    private var latestStocks: ArrayList<Stock>? = null
    private val handler = Handler()

    override fun getLayoutResId(): Int {
        return R.layout.fragment_quote_updrop
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Arguments must be read before setupRecyclerView, which reads market; without arguments
        // from newInstance the lateinit symbol and market stay unset.
        arguments?.let {
            symbol = it.getString(ARG_SYMBOL, "")
            upDown = it.getInt(ARG_UP_DOWN)
            market = it.getString(ARG_MARKET, "")
        }
        setupRecyclerView()
        observeStocks()
    }

    private fun observeStocks() {
        viewModel?.stocksLiveData?.observe(viewLifecycleOwner, object : Observer<List<Stock>> {
            override fun onChanged(t: List<Stock>?) {
                // Only a non-empty list replaces the adapter's rows; a null or empty list shows
                // the empty state and leaves the previous rows in place.
                if (t != null && t.isNotEmpty()) {
                    pc?.showContent()
                    latestStocks = t as ArrayList<Stock>
                    // The same stockItems instance is refilled each time, so the adapter always
                    // receives one list object holding the newest result.
                    stockItems.clear()
                    stockItems.addAll(t)
                    adapter?.replaceData(stockItems)
                } else {
                    pc?.showEmpty()
                }
            }
        })
    }

    fun setupRecyclerView() {
        adapter = FundUpdropListAdapter()
        adapter?.setLoadMoreView(NBLoadMoreView(20))
        recycler_view?.setAdapter(this.adapter)
        recycler_view?.setLayoutManager(LinearLayoutManager(context))
        recycler_view?.itemAnimator = null
        // Sector markets get a bottom margin on the list
        if (market.contains("HKSECTOR", true) || market.contains("AHZSECTOR", true)) {
            val recyclerParams = recycler_view.layoutParams
            // If the current params cannot hold margins, they are wrapped in new
            // MarginLayoutParams that keep the width and height, so setMargins takes effect.
            val layoutParams = (recyclerParams as? ViewGroup.MarginLayoutParams) ?: ViewGroup.MarginLayoutParams(recyclerParams)
            // 49 dp is converted to pixels for the screen density and applied only as the bottom
            // margin.
            layoutParams.setMargins(0, 0, 0, DensityUtil.dp2px(49f))
            recycler_view.layoutParams = layoutParams
        }
    }

    private fun refreshData() {
        var avoidLoop = false
        val sortSymbol: String
        // Each known index symbol maps to a sort key, and avoidLoop picks subscribeIndustry when
        // true and loadMarketInst when false. For example, ".HSCE" gives "BKHSCE" with avoidLoop
        // false, so unless a TEC branch matches, loadMarketInst("BKHSCE", SORT_DESC) runs when
        // upDown is 1.
        when (symbol) {
            "HSI", ".HSI" -> {
                sortSymbol = "BKHSI"
                avoidLoop = false
            }
            "HSCEI", ".HSCE" -> {
                sortSymbol = "BKHSCE"
                avoidLoop = false
            }
            "HSCCI", ".HSCC" -> {
                sortSymbol = "BKHSCC"
                avoidLoop = false
            }
            "sh000001" -> {
                sortSymbol = "sh"
                avoidLoop = true
            }
            "sz399001" -> {
                sortSymbol = "SZ_SECTOR"
                avoidLoop = true
            }
            "sz399006" -> {
                sortSymbol = "GEM_SECTOR"
                avoidLoop = true
            }
            "sz399005" -> {
                sortSymbol = "SHSZZXB"
                avoidLoop = true
            }
            "sh000300" -> {
                sortSymbol = "000300.SH"
                avoidLoop = true
            }
            "sh000016" -> {
                sortSymbol = "000016.SH"
                avoidLoop = true
            }
            "sh000159" -> {
                sortSymbol = "HGT"
                avoidLoop = true
            }
            else -> {
                sortSymbol = ""
                avoidLoop = true
                pc?.showEmpty()
            }
        }

        // sh000001 is checked first, so it always uses subscribeMarket with a limit of 20 rather
        // than subscribeIndustry, even though its avoidLoop is true.
        if (symbol == "sh000001") {
            viewModel?.subscribeMarket(sortSymbol, if (upDown == 1) FundUpdropVM.SORT_DESC else FundUpdropVM.SORT_ASC, 20)
        } else if (symbol.contains("TEC00003")) {
            val sortType = if (upDown == 1) FundUpdropVM.SORT_DESC else FundUpdropVM.SORT_ASC
            viewModel?.subscribeMarketSymbol("TEC00003", sortType, 19, market)
        } else if (symbol.contains("TEC00004")) {
            val sortType = if (upDown == 1) FundUpdropVM.SORT_DESC else FundUpdropVM.SORT_ASC
            viewModel?.subscribeMarketSymbol("TEC00004", sortType, 19, market)
        } else if (symbol.contains("TEC00005")) {
            val sortType = if (upDown == 1) FundUpdropVM.SORT_DESC else FundUpdropVM.SORT_ASC
            viewModel?.subscribeMarketSymbol("TEC00005", sortType, 19, market)
        } else if (avoidLoop) {
            viewModel?.subscribeIndustry(sortSymbol, if (upDown == 1) FundUpdropVM.SORT_DESC else FundUpdropVM.SORT_ASC, 19)
        } else {
            viewModel?.loadMarketInst(sortSymbol, if (upDown == 1) FundUpdropVM.SORT_DESC else FundUpdropVM.SORT_ASC)
        }
    }

    /**
     * Data is requested again each time the fragment becomes visible; the isRegistered guard stops
     * a repeated call from registering twice, which EventBus rejects with an exception.
     */
    override fun onUserVisible(isVisibleToUser: Boolean) {
        super.onUserVisible(isVisibleToUser)
        refreshData()
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this)
        }
    }

    /**
     * Delivered on the main thread, it repeats refreshData with the same symbol, direction and
     * market.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onTitleRefreshEvent(event: TitleRefreshEvent) {
        refreshData()
    }

    override fun onUserInvisible(isVisibleToUser: Boolean) {
        super.onUserInvisible(isVisibleToUser)
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this)
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
    }

    companion object {
        private const val ARG_SYMBOL = "symbol"
        private const val ARG_UP_DOWN = "upDowm"
        private const val ARG_MARKET = "market"

        /**
         * These getters expose the private keys so other code can build or read the same argument
         * bundle.
         */
        fun getSymbolArgKey() = ARG_SYMBOL
        fun getUpDownArgKey() = ARG_UP_DOWN
        fun getMarketArgKey() = ARG_MARKET

        fun newInstance(symbol: String, isUp: Int, market: String): QuoteUpDownFragment {
            val fragment = QuoteUpDownFragment()
            val args = Bundle()
            args.putString(ARG_SYMBOL, symbol)
            args.putInt(ARG_UP_DOWN, isUp)
            args.putString(ARG_MARKET, market)
            fragment.arguments = args
            return fragment
        }
    }
}
