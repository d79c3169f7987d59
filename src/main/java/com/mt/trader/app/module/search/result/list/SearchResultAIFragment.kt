/*
 * Shows stock search results as rows in which each occurrence of the search text is highlighted in
 * the name and symbol, next to a market icon. The adapter reads searchSource from the base list
 * fragment to find that text. It prefers the name from the quote cache over the name on the result
 * item. When the fragment sits inside SearchHomeFragment, at most ten results are passed on to the
 * base display. Tapping a row records the stock in search history before opening its detail page.
 */
package com.mt.trader.app.module.search.result.list

import android.text.Html
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.nortevio.quotedata.QuoteManager
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.lorneza.data.Stock
import com.mt.trader.app.R
import com.mt.trader.app.util.SearchHistoryStore
import com.mt.trader.app.util.StockNavigator
import com.mt.trader.app.module.search.SearchScope
import com.mt.trader.app.module.search.data.SaveHistorySearchType
import com.mt.trader.app.module.search.home.SearchHomeFragment
import com.velretro.quoteutils.QuoteDisplayHelper
import com.velretro.quoteutils.QuoteFormatter

class SearchResultAIFragment : BaseSearchResultListFragment<Stock>() {

    override fun createAdapter(): BaseQuickAdapter<Stock, BaseViewHolder> {
        return object : BaseQuickAdapter<Stock, BaseViewHolder>(R.layout.search_result_ai_item) {
            override fun convert(helper: BaseViewHolder?, item: Stock?) {
                // Every occurrence of searchSource is wrapped in a font tag, and Html.fromHtml
                // renders it later; for example, with search text "AB", symbol "ABC" becomes
                // "<font …>AB</font>C" before the exchange suffix is added.
                val code = searchSource
                // The displayed name comes from the quote cache, else the result item, else "".
                var name = QuoteManager.getInstance().getCachedStock(item).name ?: item?.name ?: ""
                name = name.replace(
                    code, "<font color=#F44849>" + code + "</font>"
                )

                // The item must not be null from here on; the symbol gets the same highlighting
                // plus "." and the exchange code from normalizeExchange(market, exchange).
                var symbol = item!!.symbol
                symbol =
                    symbol.replace(code, "<font color=#F44849>" + code + "</font>") + "." + QuoteFormatter.normalizeExchange(
                        item.market, item.exchange
                    )
                // fromHtml turns the font tags into styled text, so raw tags never appear on
                // screen.
                helper!!.getView<TextView>(R.id.tv_stock_name).text = Html.fromHtml(name)
                helper.getView<TextView>(R.id.tv_stock_code).text = Html.fromHtml(symbol)
                helper.getView<ImageView>(R.id.iv_market).setImageResource(
                    QuoteDisplayHelper.getMarketIconByExchange(
                        helper.itemView.context,
                        item.exchange,
                        item.market,
                        false
                    )
                )
                // The last row hides its divider so the list does not end with a separator;
                // INVISIBLE keeps the row height the same as other rows.
                helper.getView<View>(R.id.divider).visibility = if (helper.adapterPosition == itemCount - 1) View.INVISIBLE else View.VISIBLE
            }
        }
    }

    override fun getSearchType(): SearchScope {
        return SearchScope.STOCK
    }

    /**
     * The host check comes first, so list!! is only evaluated inside SearchHomeFragment; there, 25
     * results become items 0 to 9, and other hosts get the full list.
     */
    override fun showResults(list: MutableList<*>?) {
        if (parentFragment is SearchHomeFragment && list!!.size > 10) {
            super.showResults(list.subList(0, 10))
        } else super.showResults(list)
    }

    /**
     * History is saved under SIMILAR_KLINE_SEARCH_SAVE_KEY before navigation, so the entry is
     * written even if the detail screen takes over.
     */
    override fun onItemClick(adapter: BaseQuickAdapter<*, *>?, view: View?, position: Int) {
        val stock = adapter!!.getItem(position) as Stock
        SearchHistoryStore.save(activity, stock, SaveHistorySearchType.SIMILAR_KLINE_SEARCH_SAVE_KEY)
        StockNavigator.openStockDetail(activity, stock)
    }
}
