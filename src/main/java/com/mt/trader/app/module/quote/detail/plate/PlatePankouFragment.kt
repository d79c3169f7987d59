/*
 * Shows the quote figures of one stock in a fixed layout and keeps them current while the fragment
 * is resumed. The stock arrives as a parcelable argument, is swapped for the cached instance
 * during onViewCreated, and then drives every field. onResume paints the figures once and then
 * registers for StockUpdateEvent. Each matching event repaints everything, and onPause unregisters
 * so no updates arrive while paused. The currency label is set once, when the view is created.
 */
package com.mt.trader.app.module.quote.detail.plate

import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.nortevio.quotedata.QuoteManager
import com.nortevio.quotedata.event.StockUpdateEvent
import com.lorneza.numberformat.FdStockUtils
import com.lorneza.data.Stock
import com.mt.trader.app.R
import com.mt.trader.app.module.NBApplication
import com.mt.trader.app.provider.framework.NBAppPresenter
import com.mt.trader.app.provider.framework.NBBaseFragment
import com.velretro.quoteutils.QuoteDisplayHelper
import kotlinx.android.synthetic.main.pankou_plate.*
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class PlatePankouFragment : NBBaseFragment<NBAppPresenter<*, *>?>() {

    /**
     * Stays null when no stock argument was passed, and every refresh then returns early.
     */
    private var stock: Stock? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.pankou_plate, container, false)
    }

    override fun onResume() {
        super.onResume()
        refreshQuote()
        // Refreshing before registering paints the current values, so the view does not wait for
        // the next event.
        EventBus.getDefault().register(this)
    }

    override fun onPause() {
        super.onPause()
        EventBus.getDefault().unregister(this)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onStockEvent(event: StockUpdateEvent) {
        // Skips events with no stock, events for another market code, and events whose updateType
        // is 7.
        val s = stock ?: return
        if (event.stock == null ||
                !TextUtils.equals(event.stock.marketCode, s.marketCode) ||
                event.updateType == 7) {
            return
        }
        refreshQuote()
    }

    private fun refreshQuote() {
        //region 更新行情相关
        val s = stock ?: return
        // Price, change and percent share one color taken from the stock as a whole.
        val colorRes = QuoteDisplayHelper.getStockColorRes(NBApplication.getInstance(), s)
        val color = getThemeColor(colorRes)
        tv_current_price.text = FdStockUtils.formatPrice(s)
        tv_current_price.setTextColor(color)
        tv_change.text = FdStockUtils.formatUpDrop(s)
        tv_change.setTextColor(color)
        tv_change_percent.text = FdStockUtils.formatUpDropPercent(s, false, 0)
        tv_change_percent.setTextColor(color)
        tv_jk.text = FdStockUtils.formatOpenPrice(s)
        // Open, high and low are each colored by comparing them with the previous close, so they
        // can differ from the price color.
        tv_jk.setTextColor(getThemeColor(com.velretro.quoteutils.QuoteDisplayHelper.getDiffColorRes(NBApplication.getInstance(), s.statistics.openPrice, s.statistics.preClosePrice)))
        tv_zuigao.text = FdStockUtils.formatHighPrice(s)
        tv_zuigao.setTextColor(getThemeColor(com.velretro.quoteutils.QuoteDisplayHelper.getDiffColorRes(NBApplication.getInstance(), s.dynaQuotation.highestPrice, s.statistics.preClosePrice)))
        tv_zuidi.text = FdStockUtils.formatLowPrice(s)
        tv_zuidi.setTextColor(getThemeColor(com.velretro.quoteutils.QuoteDisplayHelper.getDiffColorRes(NBApplication.getInstance(), s.dynaQuotation.lowestPrice, s.statistics.preClosePrice)))
        // The previous close, amount, market value, volume, amplitude and rise/fall counts keep
        // the layout's default color.
        tv_zs.text = FdStockUtils.formatPreClosePrice(s)
        tv_cje.text = FdStockUtils.formatAmount(s)
        tv_zsz.text = FdStockUtils.formatMarketValue(s)
        tv_cjl.text = FdStockUtils.formatVolume(s)
        tv_zhenfu.text = FdStockUtils.formatAmplitude(s)
        tv_zjs.text = FdStockUtils.formatRiseCount(s)
        tv_djs.text = FdStockUtils.formatFallCount(s)
        //endregion
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Uses the cached instance from QuoteManager for the passed stock, so the fields show the
        // cached data. Runs before onResume, so the first refresh already has the stock.
        stock = arguments?.getParcelable<Stock?>(STOCK_KEY)?.run { QuoteManager.getInstance().getCachedStock(this) }
        updateMoneyType()
    }

    /**
     * 根据个股刷新币种名称
     */
    private fun updateMoneyType() {
        val s = stock
        // A null stock falls through to the Hong Kong dollar label.
        if (s != null && s.isUsExchange) {
            tv_money_type.text = "美元"
        } else {
            tv_money_type.text = "港元"
        }
    }

    companion object {
        private val STOCK_KEY = "stock"

        /**
         * Stores the stock under STOCK_KEY, which onViewCreated reads back. A null stock gives a
         * fragment that shows no quote figures.
         */
        fun newInstance(stock: Stock?) = PlatePankouFragment().apply {
            val bundle = Bundle().apply { putParcelable(getKey(), stock) }
            arguments = bundle
        }

        fun getKey() = STOCK_KEY
    }
}
