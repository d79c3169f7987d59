/*
 * Shows the detail screen of a single new share offering, driven by LiveData from NewStockVm.
 * onViewCreated reads the launch arguments, binds the header and buy bar, and waits for the IPO
 * trade account state (or a one-second fallback) before asking the view model for IPO detail. When
 * that detail arrives, it yields a status code, which fills status and pageTitles and decides
 * whether the buy bar shows; the fragment then loads stock info, and that reply builds the tab
 * pager from those two fields. Subscription history and IpoManager apply events then switch the
 * buy button between enabled and disabled.
 */
package com.mt.trader.app.module.quote.detail.newstock

import android.graphics.Color
import android.os.Bundle
import android.os.Handler
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import androidx.core.content.ContextCompat
import androidx.lifecycle.Observer
import androidx.viewpager.widget.ViewPager
import com.nortevio.arch.BaseVMFragment
import com.nortevio.quotedata.rate.StockUtils
import com.lorneza.data.Stock
import com.google.android.material.tabs.TabLayout
import com.mt.trade.base.service.ipo.IpoManager
import com.mt.trader.app.module.ipo.calc.IpoUtils
import com.mt.trade.base.component.observeTradeAccount
import com.mt.trade.base.data.entity.Ipo
import com.mt.trade.base.data.entity.IpoHistoryResult
import com.mt.trade.base.data.entity.TradeAccountType
import com.mt.trade.base.data.entity.ayers.AyersResult
import com.mt.trader.app.R
import com.mt.trader.app.module.webview.WebViewActivityUtil
import com.mt.trader.app.module.webview.data.RightAction
import com.mt.trader.app.module.webview.data.WebDataType
import com.mt.trader.app.module.webview.data.WebViewData
import com.mt.trader.app.util.UrlBuilder
import com.velretro.quoteutils.QuoteDisplayHelper
import com.sina.ggt.httpprovider.data.quote.NewStockInfo
import com.sina.ggt.widget.AutoFontTextView
import com.sina.ggt.widget.DisplayUtils
import com.sina.ggt.widget.FixedNestedScrollView
import com.sina.ggt.widget.ProgressContent
import com.sina.ggt.widget.ViewPagerFixed
import com.sina.ggt.widget.WidgetUtils

class NewStockFragment : BaseVMFragment<NewStockVm>() {
    companion object {
        /**
         * Packs the launch values into the arguments bundle; each key must match the one
         * onViewCreated reads back, including the "stoc_type" spelling.
         */
        fun create(stock: Stock,
                   defaultTab: Int,
                   ipoId: String?,
                   subscribed: Boolean,
                   listed: Boolean,
                   stockType: Int): NewStockFragment {
            return NewStockFragment().also {
                val bundle = Bundle()
                bundle.putParcelable("stock_data", stock)
                bundle.putInt("stock_default_tab", defaultTab)
                bundle.putString("ipo_id", ipoId)
                bundle.putBoolean("subscribed", subscribed)
                bundle.putBoolean("listed", listed)
                bundle.putInt("stoc_type", stockType)
                it.arguments = bundle
            }
        }
    }

    /**
     * Set from stockInfoLiveData; initViewPager does nothing while it is null.
     */
    var newStockInfo: NewStockInfo? = null
    /**
     * Stays null until the account observer emits; the delayed fallback in observeIpoAccount only
     * fires while it is still null.
     */
    var accountLogin: Boolean? = null
    private lateinit var statusDelegate: NewStockStatusDelegate
    var ipoId: String? = null
    var stock: Stock? = null
    private val titlesFull: List<String> = listOf("发行资料", "简况分析", "配售结果")
    private val titlesShort: List<String> = listOf("发行资料", "简况分析")
    var ipoResult: AyersResult<Ipo>? = null
    var ipoHistoryResult: AyersResult<IpoHistoryResult>? = null
    /**
     * Tab titles chosen by setStatus, resetStatus or showListedStatus; initViewPager copies them,
     * so one of those must run before the stock info reply arrives.
     */
    private var pageTitles: List<String> = arrayListOf()
    private var pagerAdapter: NewStockPageAdapter? = null
    private var defaultTab: Int? = 0
    private var subscribed: Boolean = false
    private var listed: Boolean = false
    private var stockType: Int = 0
    /**
     * Status code shared by setStatus, resetStatus, initViewPager and setBuyEnabled; "-1" means
     * not yet open for subscription.
     */
    private var status: String? = null

    /**
     * Prefers a lookup by IPO id; otherwise it falls back to symbol plus exchange, and with
     * neither an id nor a symbol no request is made.
     */
    private fun requestDetail() {
        when {
            !ipoId.isNullOrEmpty() -> {
                viewModel?.loadIpoDetail(ipoId!!, "", "")
            }
            stock != null -> {
                val stock = stock!!
                if (!stock.symbol.isNullOrEmpty()) {
                    viewModel?.loadIpoDetail("", stock.symbol, StockUtils.exchangeOf(stock.market))
                }
            }
        }
    }

    /**
     * Sizes the pager container to the scroll view's height. The height reads 0 until the first
     * layout pass, so the listener stays attached until a non-zero height is seen and then removes
     * itself to avoid resizing on every later pass.
     */
    private fun setupLayoutListener() {
        val nestedScrollView = requireView().findViewById<FixedNestedScrollView>(R.id.nested_scroll_view)
        nestedScrollView.viewTreeObserver.addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
            override fun onGlobalLayout() {
                val nestedScrollView = requireView().findViewById<FixedNestedScrollView>(R.id.nested_scroll_view)
                val height = nestedScrollView.height
                if (height != 0) {
                    val layoutParams = LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height)
                    requireView().findViewById<LinearLayout>(R.id.ll_view_page_container).layoutParams = layoutParams
                    nestedScrollView.viewTreeObserver.removeOnGlobalLayoutListener(this)
                }
            }
        })
    }

    /**
     * Runs only when the IPO result carries currentTime; otherwise the status is stored but the
     * titles, label and status delegate are left unchanged. Codes "1", "2" and "-1" get the two
     * short titles; "3", "4" and unknown codes get all three.
     */
    private fun setStatus(status: String) {
        this.status = status
        ipoResult?.currentTime?.apply {
            statusDelegate = NewStockStatusDelegate().also { it.bindFragment(this@NewStockFragment, requireView().findViewById(R.id.top_status)) }
            statusDelegate.bindIpoData(ipoResult!!)
            val stockStatusView = requireView().findViewById<AutoFontTextView>(R.id.stock_status)
            when (status) {
                "1" -> {//认购中
                    pageTitles = titlesShort
                    stockStatusView.text = "认购中"
                }
                "2" -> {//待上市
                    pageTitles = titlesShort
                    stockStatusView.text = "待上市"
                }
                "3" -> {//待上市
                    pageTitles = titlesFull
                    stockStatusView.text = "待上市"
                }
                "4" -> {//已上市
                    pageTitles = titlesFull
                    stockStatusView.text = "已上市"
                }
                "-1" -> {//待开放认购
                    pageTitles = titlesShort
                    stockStatusView.text = "待开放认购"
                }
                else -> {
                    pageTitles = titlesFull
                    stockStatusView.text = ""
                }
            }
        }
    }

    private fun observeIpoAccount() {
        requireView().findViewById<ProgressContent>(R.id.progress_content).showProgress()
        // Every emission of the account state sets the login flag and requests detail again.
        observeTradeAccount(TradeAccountType.ipoAccount()).observe(viewLifecycleOwner, Observer { tradeAccount ->
            accountLogin = tradeAccount.isLogin()
            requestDetail()
        })
        // fall back to the logged-out request if no account state arrives in time
        Handler().postDelayed({
            if (accountLogin == null) {
                accountLogin = false
                requestDetail()
            }
        }, 1000)
    }

    /**
     * Rebuilds the adapter from a copy of pageTitles each time stock info arrives.
     */
    private fun initViewPager() {
        newStockInfo?.apply {
            val tempList = pageTitles.toMutableList()
            val status = this@NewStockFragment.status
            // Inserts the financing tab at index 2 for known codes. For "1" the short list becomes
            // three tabs with the new one last. For "4" it gives [发行资料, 简况分析, 融资统计, 配售结果]. Unknown
            // codes keep the three full titles.
            if (tempList.size >= 2 && (status == "1" ||
                    status == "2" ||
                    status == "3" ||
                    status == "4" ||
                    status == "-1")) {
                tempList.add(2, "融资统计")
            }
            pagerAdapter = NewStockPageAdapter(childFragmentManager, tempList, this)
            requireView().findViewById<ViewPagerFixed>(R.id.vp).also {
                // With at most four tabs, a limit of 4 keeps every page alive while the user
                // switches tabs.
                it.offscreenPageLimit = 4
                it.adapter = pagerAdapter
            }
            requireView().findViewById<TabLayout>(R.id.tab_layout).setupWithViewPager(requireView().findViewById<ViewPagerFixed>(R.id.vp))
            // defaultTab comes from getInt with a default of 0, so it is non-null whenever
            // arguments exist; a value past the last tab is clamped by ViewPager.
            requireView().findViewById<ViewPagerFixed>(R.id.vp).setCurrentItem(defaultTab!!)
            WidgetUtils.setTypeFaceForTabLayout(AutoFontTextView.DefaultTypeFace.SourceHanSansCNMedium, requireView().findViewById(R.id.tab_layout))
            requireView().findViewById<ViewPagerFixed>(R.id.vp).addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
                override fun onPageScrollStateChanged(state: Int) {
                }

                override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
                }

                override fun onPageSelected(position: Int) {
                }
            })
        }
    }

    /**
     * Used when the IPO result yields no status. The listed flag from the arguments decides
     * between status "4" with full titles and "-1" with short titles. The top status area is
     * hidden, and stock info is still requested so the pager gets built.
     */
    private fun resetStatus() {
        setBottomBar(false)
        val versionTickerTextView = requireView().findViewById<AutoFontTextView>(R.id.stock_status)
        versionTickerTextView.text = ""
        if (listed) {
            pageTitles = titlesFull
            versionTickerTextView.text = "已上市"
            status = "4"
        } else {
            pageTitles = titlesShort
            versionTickerTextView.text = "待开放认购"
            status = "-1"
        }
        requireView().findViewById<FrameLayout>(R.id.top_status).visibility = View.GONE
        if (stock != null) {
            viewModel?.loadNewStockInfo(stock!!.symbol)
        }
    }

    /**
     * The 90 dp bottom margin keeps the scroll content clear of the buy bar when it is shown. The
     * cast assumes the scroll view sits in a RelativeLayout.
     */
    private fun setBottomBar(needShow: Boolean) {
        val nestedScrollView = requireView().findViewById<FixedNestedScrollView>(R.id.nested_scroll_view)
        val layoutParams = nestedScrollView.layoutParams as RelativeLayout.LayoutParams
        layoutParams.bottomMargin = DisplayUtils.dip2px(context, if (needShow) 90f else 0f)
        nestedScrollView.layoutParams = layoutParams
        requireView().findViewById<LinearLayout>(R.id.ll_buy).visibility = if (needShow) View.VISIBLE else View.GONE
    }

    /**
     * Like the listed branch of resetStatus but leaves status untouched and requests nothing,
     * since bindView calls it before any data arrives.
     */
    private fun showListedStatus() {
        setBottomBar(false)
        pageTitles = titlesFull
        val versionTickerTextView = requireView().findViewById<AutoFontTextView>(R.id.stock_status)
        versionTickerTextView.text = "已上市"
        requireView().findViewById<FrameLayout>(R.id.top_status).visibility = View.GONE
    }

    /**
     * The disabled label reads the current status, so it depends on setStatus or resetStatus
     * having run first; before that the label shows "已认购".
     */
    private fun setBuyEnabled(enabled: Boolean) {
        val tvBuy = requireView().findViewById<AutoFontTextView>(R.id.tvBuy)
        if (enabled) {
            tvBuy.apply {
                text = "立即认购"
                setBackgroundResource(R.drawable.bg_now_buy)
                setTextColor(ContextCompat.getColor(requireActivity(), R.color.common_text_1))
                setTextColor(Color.parseColor("#FFFFFF"))
                isEnabled = true
            }
        } else {
            tvBuy.apply {
                if (status == "-1") {
                    text = "待开放认购"
                } else {
                    text = "已认购"
                }
                setBackgroundResource(R.drawable.bg_not_allow_buy)
                setTextColor(ContextCompat.getColor(requireActivity(), R.color.common_text_8))
                isEnabled = false
            }
        }
    }

    fun observeViewModel() {
        // The stock info reply is the point where loading ends and the tabs are built.
        viewModel?.stockInfoLiveData?.observe(viewLifecycleOwner, Observer {
            newStockInfo = it
            requireView().findViewById<ProgressContent>(R.id.progress_content).showContent()
            initViewPager()
        })
        viewModel?.errorLiveData?.observe(viewLifecycleOwner, Observer {
            requireView().findViewById<ProgressContent>(R.id.progress_content).showError()
        })
        viewModel?.notFoundLiveData?.observe(viewLifecycleOwner, Observer {
            requireView().findViewById<ProgressContent>(R.id.progress_content).showEmpty()
        })
        viewModel?.ipoErrorLiveData?.observe(viewLifecycleOwner, Observer {
            requireView().findViewById<ProgressContent>(R.id.progress_content).showError()
        })
        // The status must be applied before loadNewStockInfo so that pageTitles and status are
        // ready when the info reply runs initViewPager. A null result or an empty status code
        // takes the resetStatus path, which hides the bar.
        viewModel?.ipoLiveData?.observe(viewLifecycleOwner, Observer {
            ipoResult = it
            val ipoStatus = it?.let { result -> IpoUtils.getIpoStatus(result) }
            if (ipoStatus.isNullOrEmpty()) {
                resetStatus()
            } else {
                setBottomBar(true)
                setStatus(ipoStatus)
                if (stock != null) {
                    viewModel?.loadNewStockInfo(stock!!.symbol)
                }
            }
        })
        // Marks the offering as subscribed if any application in the history has the same ipoId as
        // the current IPO result. An empty or missing list leaves the button enabled.
        viewModel?.ipoHistoryLiveData?.observe(viewLifecycleOwner, Observer {
            var isSubscribed = false
            ipoHistoryResult = it
            ipoHistoryResult?.data?.applications?.let {
                if (it.isNotEmpty()) {
                    it.forEach {
                        if (it!!.ipoId == ipoResult?.data?.ipoId) {
                            isSubscribed = true
                        }
                    }
                }
            }
            setBuyEnabled(!isSubscribed)
        })
        // Matches on the ipoId argument rather than on the IPO result. dealType 1 disables the
        // button, 2 enables it, and other values are ignored.
        IpoManager.applyEvent.observe(viewLifecycleOwner, Observer {
            if (it.ipoId == ipoId) {
                if (it.dealType == 1) {
                    setBuyEnabled(false)
                } else if (it.dealType == 2) {
                    setBuyEnabled(true)
                }
            }
        })
    }

    /**
     * Builds the title as name then symbol in brackets, e.g. name "ABC" and symbol "01234" give
     * "ABC(01234)", or "(01234)" if the name is empty. The market icon uses exchange, falling back
     * to market.
     */
    private fun bindView() {
        stock?.apply {
            var title = ""
            if (!name.isNullOrEmpty()) {
                title = this.name.toString()
            }
            if (!symbol.isNullOrEmpty()) {
                title += "(${this.symbol})"
            }
            requireView().findViewById<AutoFontTextView>(R.id.stock_name).text = title
            if (market != null) {
                val currentMarket = exchange ?: market
                requireView().findViewById<ImageView>(R.id.stock_icon).setImageResource(QuoteDisplayHelper.getMarketIconByExchange(context!!, currentMarket, market, false))
            }
        }
        requireView().findViewById<ImageView>(R.id.back).setOnClickListener { activity?.finish() }
        // The argument flags apply in order, so a listed offering ends with the bar hidden even if
        // an earlier flag changed it. Later LiveData results can override all of them.
        if (stockType != 0) {
            setBottomBar(false)
        }
        if (subscribed) {
            setBuyEnabled(false)
        }
        if (listed) {
            showListedStatus()
        }
        requireView().findViewById<AutoFontTextView>(R.id.tvPicIpo).setOnClickListener {
            // The page key is the IPO product code if present, otherwise the stock symbol,
            // otherwise null, and the IPO id is passed alongside.
            UrlBuilder.getGraphicIpoUrl(if (!ipoResult?.data?.productCode.isNullOrEmpty()) ipoResult?.data?.productCode else if (stock != null) stock?.symbol else null, ipoResult?.data?.ipoId)
                .let {
                    startActivity(
                        WebViewActivityUtil.createIntent(
                            requireActivity(),
                            WebViewData.Builder(WebDataType.LOAD_FROM_URL, it)
                                .canShowH5Title(false)
                                .title("图解新股")
                                .isNeedWithToken(false).canReload(false)
                                .rightAction(RightAction.SHARE.value)
                                .build()
                        )
                    )
                }
        }
    }

    /**
     * Arguments must be read first, because every later step uses them. bindView sets the initial
     * state from the flags before the observers can replace it with loaded data.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        stock = arguments?.getParcelable("stock_data")
        ipoId = arguments?.getString("ipo_id")
        defaultTab = arguments?.getInt("stock_default_tab", 0)
        subscribed = arguments!!.getBoolean("subscribed")
        listed = arguments!!.getBoolean("listed")
        stockType = arguments!!.getInt("stoc_type")
        observeIpoAccount()
        bindView()
        observeViewModel()
        setupLayoutListener()
    }


    override fun getLayoutResId(): Int = R.layout.fragment_new_stock
    override fun onDestroyView() {
        super.onDestroyView()
    }
}
