/*
 * Lists stock search results, each with a toggle that adds the stock to or removes it from the
 * optional-stock groups, and routes taps either to a detail screen or back to a trading flow.
 * Before display, showResults flags every stock whose code and market match an entry in
 * OptionalFragment.ipoList, and inside SearchHomeFragment it trims the list to ten items. Each row
 * reads OptionalStockStore for its toggle state, and after a change notifyDataSetChanged makes
 * every row read it again. The mode passed through newInstance is read in onCreate and decides
 * whether a tap opens the stock detail screen or posts the stock on EventBus and finishes the
 * activity.
 */
package com.mt.trader.app.module.search.result.list

import android.graphics.drawable.Drawable
import android.os.Bundle
import android.text.Html
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import com.nortevio.quotedata.QuoteManager
import com.nortevio.quotedata.rate.StockUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.lorneza.data.Stock
import com.lcodecore.tkrefreshlayout.utils.DensityUtil
import com.mt.trade.base.quote.holder.StockHolder2
import com.mt.trader.app.R
import com.mt.trader.app.module.me.UserManager
import com.mt.trader.app.module.quote.detail.newstock.NewStockIntentHelper
import com.mt.trader.app.module.quote.optional.OptionalFragment
import com.mt.trader.app.module.quote.optional.group.OptionalStockStore
import com.mt.trader.app.module.search.SearchMode
import com.mt.trader.app.module.search.SearchScope
import com.mt.trader.app.module.search.StringHighlighter
import com.mt.trader.app.module.search.data.SaveHistorySearchType
import com.mt.trader.app.module.search.home.SearchHomeFragment
import com.mt.trader.app.util.SearchHistoryStore
import com.velretro.quoteutils.QuoteDisplayHelper
import com.velretro.trade.actions.TradeGuard
import app.login.freelogin.FreeLoginManager
import com.sina.ggt.sensorsdata.SensorsDataHelper
import com.sina.ggt.widget.ToastUtils

import org.greenrobot.eventbus.EventBus
import org.jetbrains.anko.textColorResource

open class SearchResultStockFragment : BaseSearchResultListFragment<Stock>() {
    /**
     * Stays COMMON whenever the fragment is created without a SearchMode argument.
     */
    private var usage: SearchMode = SearchMode.COMMON

    override fun showResults(list: List<*>?) {
        // Each stock's isNewStock is reset to 0, then set to 1 only when both code and market
        // match an IPO entry. A stock with the same code in a different market therefore stays 0.
        // The flag later decides whether a tap logs the IPO event.
        val list1 = OptionalFragment.ipoList
        if ((list != null) && (list.isNotEmpty())) {
            val it = list.iterator()
            if (it.hasNext() && it.next() is Stock) {
                for (element in list) {
                    val stock = element as Stock
                    stock.isNewStock = 0
                    for (newStock in list1) {
                        if (newStock.stockCode == stock.code) {
                            if (newStock.stockMarket == stock.market) {
                                stock.isNewStock = 1
                                break
                            }
                        }
                    }
                }
            }
        }
        if (parentFragment is SearchHomeFragment) {
            // Same trimming as for similar K-line results: in the home fragment, 15 results become
            // the first 10, while 10 or fewer pass through unchanged.
            if (list!!.size > 10) {
                super.showResults(list.subList(0, 10))
                return
            }
        }
        super.showResults(list)
    }


    override fun createAdapter(): BaseQuickAdapter<Stock, BaseViewHolder> {
        return object : BaseQuickAdapter<Stock, BaseViewHolder>(R.layout.search_result_stock_item) {
            /**
             * Reports only the data list size, leaving out any header, footer or loading rows the
             * library would otherwise count.
             */
            override fun getItemCount(): Int {
                return data.size
            }

            /**
             * Places the add or check icon to the left of the label at its intrinsic size.
             * setCompoundDrawables draws nothing without bounds, so the bounds must be set first.
             * The 5dp gap is converted to pixels for the current screen.
             */
            private fun setOptionalIcon(view: TextView, isAddIcon: Boolean) {
                var drawable: Drawable? = if (isAddIcon) {
                    resources.getDrawable(R.mipmap.add_optional_icon)
                } else {
                    resources.getDrawable(R.mipmap.check_optional_icon)
                }
                drawable?.setBounds(0, 0, drawable.minimumWidth, drawable.minimumHeight)
                view.setCompoundDrawables(drawable, null, null, null)
                view.compoundDrawablePadding = DensityUtil.dp2px(context, 5f)
                view.setPadding(0, 0, 0, 0)
            }

            override fun convert(helper: BaseViewHolder?, stock: Stock?) {
                // Any exception while binding is caught and printed, which leaves that row partly
                // bound instead of ending the whole list.
                try {
                    val searchingWord = searchSource
                    // StringHighlighter marks the search word in the name (cache first, then the
                    // stock's name, then empty) and in the symbol. Html.fromHtml then turns the
                    // markup into styled text.
                    val stockName = StringHighlighter.highlight(QuoteManager.getInstance().getCachedStock(stock)?.name ?: stock?.name ?: "", searchingWord)
                    val stockCode = StringHighlighter.highlight(stock!!.symbol!!, searchingWord)
                    helper!!.getView<TextView>(R.id.tv_stock_name).text = Html.fromHtml(stockName)
                    helper.getView<TextView>(R.id.tv_stock_code).text = Html.fromHtml(stockCode)
                    helper.getView<ImageView>(R.id.image_mark).setImageResource(QuoteDisplayHelper.getMarketIconByExchange(helper.itemView.context, stock.exchange, stock.market, false))
                    //设置添加自选状态
                    val isSelect = OptionalStockStore.isStockInAnyGroup(stock)
                    // The store is queried on every bind, so the label, colour and icon follow
                    // group membership: a stock already in a group offers removal, and any other
                    // stock offers adding.
                    helper.getView<TextView>(R.id.tv_state).isSelected = isSelect
                    if (isSelect) {
                        helper.getView<TextView>(R.id.tv_state).text = "删自选"
                        helper.getView<TextView>(R.id.tv_state).textColorResource = R.color.common_text_2
                        setOptionalIcon(helper.getView(R.id.tv_state), false)
                    } else {
                        helper.getView<TextView>(R.id.tv_state).text = "加自选"
                        helper.getView<TextView>(R.id.tv_state).textColorResource = R.color.common_text_1
                        setOptionalIcon(helper.getView(R.id.tv_state), true)
                    }

                    helper.getView<LinearLayout>(R.id.ll_add_optional).visibility = View.VISIBLE
                    //添加自选
                    helper.getView<LinearLayout>(R.id.ll_add_optional).setOnClickListener {
                        // A logged-in user toggles membership. A stock already in a group is
                        // removed; otherwise it is added only while isUnderLimit holds. A
                        // logged-out user is sent into the login flow instead.
                        if (UserManager.getInstance().isLoggedIn) {
                            if (OptionalStockStore.isStockInAnyGroup(stock)) {
                                OptionalStockStore.removeStock(stock)
                                ToastUtils.show(R.string.text_removed)
                            } else {
                                if (OptionalStockStore.isUnderLimit()) {
                                    OptionalStockStore.addStock(stock)
                                    ToastUtils.show(R.string.text_added)
                                } else {
                                    ToastUtils.show(resources.getString(R.string.add_stock_failed))
                                    // At the limit the listener returns here, so this tap triggers
                                    // neither a redraw nor the analytics event.
                                    return@setOnClickListener
                                }
                            }
                            // Rebinding every row makes each toggle read the store again after the
                            // change.
                            notifyDataSetChanged()
                        } else {
                            FreeLoginManager.getInstance()
                                .startLoginFlow(activity, "optiona_list_add")
                        }

                        // The event is tracked on every tap that reaches this point, including
                        // logged-out taps that only start login. type is index for index symbols
                        // and gegu for all others.
                        SensorsDataHelper.SensorsDataBuilder()
                            .withEventName("add_optional")
                            .withParam("type", if (StockUtils.isIndexSymbol(stock.marketCode, stock.symbol)) "index" else "gegu")
                            .withParam("title", stock.name)
                            .withParam("code", stock.symbol)
                            .withParam("market", stock.market)
                            .withParam("source", "search")
                            .track()
                    }
                } catch (e: Throwable) {
                    e.printStackTrace()
                }
            }
        }
    }

    override fun getSearchType(): SearchScope {
        return SearchScope.STOCK
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Reads back the mode stored by newInstance; a missing value, or one that is not a
        // SearchMode, keeps COMMON.
        val serializable = arguments?.getSerializable("Usage")
        if (serializable is SearchMode) {
            usage = serializable
        }
    }


    override fun onItemClick(adapter: BaseQuickAdapter<*, *>?, view: View?, position: Int) {
        val item = adapter!!.getItem(position)
        if (item is Stock) {
            // Without an attached activity the tap is ignored, and no history is saved.
            val context = activity ?: return
            SearchHistoryStore.save(context, item, SaveHistorySearchType.COMMON_SEARCH_SAVE_KEY)
            // In TRADE mode the stock goes back to the caller instead of opening details. Only if
            // TradeGuard.checkTrade succeeds is it posted on EventBus as a StockHolder2 and the
            // activity closed; otherwise this method does nothing more.
            if (usage == SearchMode.TRADE) {
                val succ = TradeGuard.checkTrade(requireActivity(), item).isSuccess()
                if (succ) {
                    EventBus.getDefault()
                        .post(StockHolder2(item))
                    activity?.finish()
                }
            } else {
                context.startActivity(
                    NewStockIntentHelper.createIntent(
                        requireActivity(),
                        item, "search"
                    )
                )
                // The IPO-detail event fires only for stocks that showResults flagged from the IPO
                // list.
                if (item.isNewStock == 1) {
                    SensorsDataHelper.SensorsDataBuilder()
                        .withEventName("enter_IPOdetails")
                        .withParam("source", "search")
                        .track()
                }
            }
        }
    }

    companion object {
        /**
         * Stores the mode as a serializable argument under "Usage", so it is kept when the
         * fragment is recreated and is read back in onCreate.
         */
        fun newInstance(usage: SearchMode): SearchResultStockFragment {
            val fragment = SearchResultStockFragment()
            val args = Bundle()
            args.putSerializable("Usage", usage)
            fragment.arguments = args
            return fragment
        }
    }
}
