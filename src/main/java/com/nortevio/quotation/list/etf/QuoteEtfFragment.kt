/*
 * Shows a screen of Hong Kong or US ETFs, picked by a boolean argument, with three highlighted
 * "top" ETFs above a list supplied by ETFDelegate. onViewCreated reads the market flag, builds the
 * views, starts a self-repeating 10-second load through the view model and observes its LiveData.
 * Each emission fills the turnover, price-change and volume rows and rebinds their click-through
 * to the detail page. The handler's pending reloads are cleared in onUserInvisible, and pause and
 * resume are forwarded to the delegate.
 */
package com.nortevio.quotation.list.etf

import android.os.Bundle
import android.os.Handler
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.lifecycle.Observer
import com.nortevio.appframework.widget.TitleBar
import com.nortevio.arch.BaseVMFragment
import com.nortevio.quotation.R
import com.nortevio.quotation.chart.RouterNavigator
import com.lorneza.data.Stock
import com.velretro.quoteutils.QuoteDisplayHelper
import com.velretro.quoteutils.QuoteFormatter

class QuoteEtfFragment:BaseVMFragment<QuoteEtfVm>() {

    /**
     * Created in initViews and null before it, hence the safe calls in the lifecycle callbacks.
     */
    private var etfDelegate: ETFDelegate? = null

    //港股etf 和美股 etf 标志
    private var isHkMarket = true

    override fun getLayoutResId(): Int {
        return R.layout.fragment_quote_etf
    }

    /**
     * The no-argument Handler binds to the looper of the thread that constructs the fragment, so
     * the polling callbacks run on that thread.
     */
    private val handler = Handler()

    /**
     * Each call loads once and schedules itself again, forming an endless chain until
     * handler.removeCallbacksAndMessages clears it. Calling this again while a chain is pending
     * starts a second chain, doubling the load rate.
     */
    fun startPolling() {
        viewModel?.loadEtfTopData(isHkMarket)
        // reload every 10 seconds
        handler.postDelayed(object : Runnable{
            override fun run() {
                startPolling()
            }

        }, 10000L)
    }

    fun observeTopData() {
        // The fragment itself is the lifecycle owner here. Every emission re-binds text and
        // listeners, so each click handler reads the stock from the emission it was set from.
        viewModel?.getEtfTopData()?.observe(this, Observer { b->
            b?.let {
                //换手率最高
                it.turnoverRateTopstock?.apply {
                    requireView().findViewById<LinearLayout>(R.id.change_container).setOnClickListener {
                        RouterNavigator.jumpToQuotationDetail2(context, Stock().also {stock ->
                            stock.symbol = b.turnoverRateTopstock.symbol
                            stock.market = b.turnoverRateTopstock.market
                            stock.exchange = b.turnoverRateTopstock.exchange
                            stock.name = b.turnoverRateTopstock.name
                        }, "others")
                    }
                    requireView().findViewById<TextView>(R.id.change_stock_name).text = it.turnoverRateTopstock.name
                    requireView().findViewById<TextView>(R.id.change_stock_info).let { tv ->
                        tv.setTextColor(QuoteDisplayHelper.getPriceColorOrDefault(context!!, it.turnoverRateTopstock.pxChange))
                        tv.text =  QuoteFormatter.formatQuote(it.turnoverRateTopstock.market, it.turnoverRateTopstock.exchange, it.turnoverRateTopstock.symbol, it.turnoverRateTopstock.lastPrice) + "  "  +
                                QuoteFormatter.formatSignedPercent(it.turnoverRateTopstock.pxChangeRate * 100)
                    }
                }

                //涨跌幅
                it.pxChangeRateTopstock?.apply {
                    requireView().findViewById<LinearLayout>(R.id.updrop_container).setOnClickListener {
                        RouterNavigator.jumpToQuotationDetail2(context, Stock().also {
                            it.symbol = b.pxChangeRateTopstock.symbol
                            it.market = b.pxChangeRateTopstock.market
                            it.exchange = b.pxChangeRateTopstock.exchange
                            it.name = b.pxChangeRateTopstock.name
                        }, "others")
                    }

                    requireView().findViewById<TextView>(R.id.updrop_stock_name).text = it.pxChangeRateTopstock.name
                    requireView().findViewById<TextView>(R.id.updrop_stock_info).let { tv ->
                        tv.setTextColor(QuoteDisplayHelper.getPriceColorOrDefault(context!!, it.pxChangeRateTopstock.pxChange))
                        tv.text =  QuoteFormatter.formatQuote(it.pxChangeRateTopstock.market, it.pxChangeRateTopstock.exchange, it.pxChangeRateTopstock.symbol, it.pxChangeRateTopstock.lastPrice) + "  " +
                                QuoteFormatter.formatSignedPercent(it.pxChangeRateTopstock.pxChangeRate * 100)
                    }
                }

                //交易量最大
                it.volumeTopstock?.apply {
                    requireView().findViewById<LinearLayout>(R.id.volume_container).setOnClickListener {
                        RouterNavigator.jumpToQuotationDetail2(context, Stock().also {
                            it.symbol = b.volumeTopstock.symbol
                            it.market = b.volumeTopstock.market
                            it.exchange = b.volumeTopstock.exchange
                            it.name = b.volumeTopstock.name
                        }, "others")
                    }

                    requireView().findViewById<TextView>(R.id.volume_stock_name).text = it.volumeTopstock.name
                    requireView().findViewById<TextView>(R.id.volume_stock_info).let { tv ->
                        tv.setTextColor(QuoteDisplayHelper.getPriceColorOrDefault(context!!, it.volumeTopstock.pxChange))
                        tv.text = QuoteFormatter.formatQuote(it.volumeTopstock.market, it.volumeTopstock.exchange, it.volumeTopstock.symbol, it.volumeTopstock.lastPrice) + "  "  +
                              QuoteFormatter.formatSignedPercent(it.volumeTopstock.pxChangeRate * 100)
                    }
                }
            }
        })
    }

    fun initViews() {

        requireView().findViewById<TitleBar>(R.id.title_bar).setLeftIconAction((View.OnClickListener {
            activity?.finish()
        }))

        // isHkMarket must already be read from the arguments, which onViewCreated does before
        // calling this.
        if (isHkMarket){
            requireView().findViewById<TitleBar>(R.id.title_bar).setTitle("港股ETF")
        } else {
            requireView().findViewById<TitleBar>(R.id.title_bar).setTitle("美股ETF")
        }

        etfDelegate = ETFDelegate()
        // The delegate builds its view with etf_dele as parent, and that view is then added to the
        // same container.
        requireView().findViewById<LinearLayout>(R.id.etf_dele).addView(
                etfDelegate?.getView(
                        requireView()
                                .findViewById(R.id.etf_dele)
                )
        )

        etfDelegate?.apply {
            // The market flag is pushed after the view exists, so the delegate sees it only from
            // here on.
            isHk = isHkMarket
            bindFragmentManager(parentFragmentManager)
            attach(this@QuoteEtfFragment)
        }
    }

    override fun onPause() {
        super.onPause()
        etfDelegate?.notifyInvisible()
    }


    override fun onResume() {
        super.onResume()
        etfDelegate?.dispatchFirstVisible()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Defaults to the Hong Kong market when the argument is absent. It is read first because
        // initViews and startPolling both depend on it.
        isHkMarket = requireArguments().getBoolean(QuoteEtfActivity.keyIsHK, true)
        initViews()
        // The first load is fired before observing, so the first result reaches the UI only
        // through the LiveData's current value once observation begins.
        startPolling()
        observeTopData()

    }

    override fun onUserInvisible(invisible: Boolean) {
        super.onUserInvisible(invisible)
        // Passing null removes every pending callback, which stops all polling chains started by
        // startPolling.
        handler.removeCallbacksAndMessages(null)
    }

    override fun onUserVisible(visible: Boolean) {
        super.onUserVisible(visible)
        if (!visible){
            startPolling()
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

}
