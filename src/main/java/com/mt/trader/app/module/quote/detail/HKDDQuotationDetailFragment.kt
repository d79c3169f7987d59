/*
 * Extends HKUSQuotationDetailFragment with new-stock data. On view creation it binds the bottom
 * layout and the NewStockStatusDelegate, then fires two requests: IPO detail and new-stock info.
 * Each success callback stores its result in stockType or newStockInfo and calls loadViewPager.
 * loadViewPager reaches the base pager setup only once both fields are set, so the pager is built
 * after whichever reply comes second. onAdapterCreated then passes newStockInfo to the adapter and
 * may append tabs based on stockType. A TitleRefreshEvent repeats both requests.
 */
package com.mt.trader.app.module.quote.detail

import android.os.Bundle
import android.view.View
import android.widget.FrameLayout
import androidx.lifecycle.LifecycleOwner
import androidx.viewpager.widget.ViewPager
import com.nortevio.nbframework.extensions.SubscriptionManager
import com.nortevio.quotation.list.gm.function.event.TitleRefreshEvent
import com.lorneza.data.Stock
import com.mt.trade.base.data.entity.Ipo
import com.mt.trade.base.data.entity.TradeAccountType
import com.mt.trade.base.data.entity.ayers.AyersResult
import com.mt.trade.base.module.account.TradeAccountManager
import com.mt.trade.base.stock.CallbackHolder
import com.mt.trader.app.R
import com.mt.trader.app.module.ipo.calc.IpoUtils
import com.mt.trader.app.module.quote.detail.newstock.NewStockStatusDelegate
import com.mt.trader.app.module.quote.view.QuoteBottomLayout
import com.soltetec.android.kotlin.ext.setPaddingBottom
import com.sina.ggt.httpprovider.HttpApiFactory
import com.sina.ggt.httpprovider.data.Result
import com.sina.ggt.httpprovider.data.quote.NewStockInfo
import com.sina.ggt.widget.DisplayUtils
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import rx.android.schedulers.AndroidSchedulers
import rx.schedulers.Schedulers

class HKDDQuotationDetailFragment : HKUSQuotationDetailFragment() {

    /**
     * The delegate must exist before the detail reply arrives, because the detail callback calls
     * bindIpoData on it.
     */
    private var newStockFragment: NewStockStatusDelegate? = null
    /**
     * The IPO status string from IpoUtils.getIpoStatus. It stays null until a successful detail
     * reply, and both loadViewPager and the extra tabs depend on it.
     */
    private var stockType: String? = null
    /**
     * Stays null until the info request returns a result with non-null data.
     */
    private var newStockInfo: NewStockInfo? = null


    private fun loadNewStockData() {
        loadIpoDetail()
        loadNewStockInfo()
    }

    private fun loadNewStockInfo() {
        val observable = HttpApiFactory.getStockInfoApi().getNewStockInfo(stock.displayCode)
                .observeOn(AndroidSchedulers.mainThread())
        // If the owner is present, the subscription is registered with SubscriptionManager under
        // the key "newStockInfo".
        val lifecycleOwner: LifecycleOwner? = this.viewLifecycleOwner
        // The callback holder's flags decide threading: subscribeOnIo runs the request on the io
        // scheduler, and observeOnMain adds delivery on the main thread.
        var scheduled = if (newStockInfoCallback.subscribeOnIo) {
            observable.subscribeOn(Schedulers.io())
        } else {
            observable
        }
        if (newStockInfoCallback.observeOnMain) {
            scheduled = scheduled.observeOn(AndroidSchedulers.mainThread())
        }
        val subscription = scheduled.subscribe(NewStockInfoSubscriber(newStockInfoCallback))
        if (lifecycleOwner != null) {
            SubscriptionManager.subscribe(lifecycleOwner, subscription, "newStockInfo")
        }
    }

    /**
     * 获取新股详情
     */
    private fun loadIpoDetail() {
        val accountType = TradeAccountType.ipoAccount()
        // The detail comes from the repository of the IPO account's trade component, looked up by
        // stock code and exchange.
        val observable = TradeAccountManager.getComponent(accountType)
                .getRepository()
                .ipoDetail("", stock.displayCode, stock.exchange)
        val lifecycleOwner: LifecycleOwner? = this.viewLifecycleOwner
        var scheduled = if (newStockDetailCallback.subscribeOnIo) {
            observable.subscribeOn(Schedulers.io())
        } else {
            observable
        }
        if (newStockDetailCallback.observeOnMain) {
            scheduled = scheduled.observeOn(AndroidSchedulers.mainThread())
        }
        val subscription = scheduled.subscribe(IpoDetailSubscriber(this.newStockDetailCallback))
        if (lifecycleOwner != null) {
            SubscriptionManager.subscribe(lifecycleOwner, subscription, "newStockDetail")
        }
    }

    /**
     * Only a successful AyersResult updates the delegate and sets stockType. A failed result
     * leaves stockType unset, so loadViewPager keeps waiting.
     */
    private val newStockDetailCallback = CallbackHolder<Any?>().apply {
        onSuccess = { arg ->
            @Suppress("UNCHECKED_CAST")
            val result = arg as AyersResult<Ipo>
            if (result.isSuccess()) {
                newStockFragment?.bindIpoData(result)
                (findCachedView(R.id.fl_new_stock_status_container) as FrameLayout?)?.visibility = View.VISIBLE
                stockType = IpoUtils.getIpoStatus(result)
                loadViewPager()
            }
        }
    }

    private val newStockInfoCallback = CallbackHolder<Any?>().apply {
        onSuccess = { arg ->
            @Suppress("UNCHECKED_CAST")
            val result = arg as Result<NewStockInfo>?
            if (result?.data != null) {
                newStockInfo = result.data
                loadViewPager()
            }
        }
    }

    private fun initNewStockFragment() {
        newStockFragment = NewStockStatusDelegate()
        newStockFragment?.bindFragment(this@HKDDQuotationDetailFragment, findCachedView(R.id.fl_new_stock_status_container) as FrameLayout?)
    }

    /**
     * Both callbacks call this method. For example, if the detail reply comes first, the call is a
     * no-op; when the info reply arrives, the pager is built.
     */
    @Synchronized
    override fun loadViewPager() {
        //两个接口数据都回来后再刷新
        if (stockType != null && newStockInfo != null) {
            val viewPage = findCachedView(R.id.view_page) as ViewPager
            // The 42dp bottom padding is set only while the padding is still zero, so repeated
            // loads do not change it again.
            if (viewPage.paddingBottom == 0) {
                viewPage.setPaddingBottom(DisplayUtils.dip2px(requireContext(), 42f))
            }
            super.loadViewPager()
        }
    }

    override fun onAdapterCreated(adapter: QuotationDetailBottomAdapter) {
        super.onAdapterCreated(adapter)

        adapter.setNewStockInfo(newStockInfo)

        // Tabs are appended only when the adapter has exactly two titles. For example, stockType
        // "1" gives three tabs (adds 融资统计), and stockType "3" or "4" gives four tabs (adds 融资统计
        // and 配售结果).
        if (adapter.tabTitles.size == 2) {
            if (stockType != null) {
                adapter.tabTitles.add("融资统计")
            }

            if (stockType == "3" || stockType == "4") {
                adapter.tabTitles.add("配售结果")
            }
        }
    }

    //接收刷新通知
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onRefresh(event: TitleRefreshEvent) {
        // Both fields keep their earlier values, so after a refresh each reply on its own passes
        // the check and rebuilds the pager.
        loadNewStockData()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // A copy is used so the fragment's own stock keeps its market while the bottom layout
        // receives one marked "HKSE".
        val stockMainlandHk = Stock()
        stockMainlandHk.copy(stock)
        stockMainlandHk.market = "HKSE"
        (findCachedView(R.id.bottom_layout) as QuoteBottomLayout).setStock(stockMainlandHk, type)

        // The delegate is bound before loading, so the detail callback finds it ready.
        initNewStockFragment()
        loadNewStockData()
    }
}
