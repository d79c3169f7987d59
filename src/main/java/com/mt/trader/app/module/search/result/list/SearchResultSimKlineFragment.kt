/*
 * Shows stock results for the similar K-line search. Each row highlights the search word in the
 * name and the symbol, appends the normalised exchange to the code, shows a market icon and hides
 * the last row's divider. Inside SearchHomeFragment, the list is cut to its first ten entries
 * before it reaches the base showResults. A tap saves the stock under the similar-K-line history
 * key and then opens SKlineDetailActivity for it.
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
import com.mt.trader.app.module.search.SearchScope
import com.mt.trader.app.module.search.data.SaveHistorySearchType
import com.mt.trader.app.module.search.home.SearchHomeFragment
import com.mt.trader.app.module.similarKline.SKlineDetailActivity
import com.mt.trader.app.util.SearchHistoryStore
import com.velretro.quoteutils.QuoteDisplayHelper
import com.velretro.quoteutils.QuoteFormatter

class SearchResultSimKlineFragment : BaseSearchResultListFragment<Stock>() {

    override fun showResults(list: List<*>?) {
        if (parentFragment is SearchHomeFragment) {
            // Example: 25 results shown inside the home fragment become entries 0 to 9, while
            // elsewhere all 25 pass through unchanged; a list of exactly 10 is also kept whole.
            if (list!!.size > 10) {
                super.showResults(list.subList(0, 10))
                return
            }
        }
        super.showResults(list)
    }

    override fun createAdapter(): BaseQuickAdapter<Stock, BaseViewHolder> {
        return object : BaseQuickAdapter<Stock, BaseViewHolder>(R.layout.search_result_sim_kline_item) {
            override fun convert(helper: BaseViewHolder?, stock: Stock?) {
                val searchingWord = searchSource
                // The name comes from the quote cache first, then the stock's own name, then an
                // empty string. Every literal occurrence of the search word is wrapped in a red
                // font tag, so matching is case-sensitive.
                val stockName = (QuoteManager.getInstance().getCachedStock(stock).name ?: stock?.name ?: "")
                    .replace(searchingWord, "<font color=" + "#F44849" + ">" + searchingWord + "</font>")
                val stockCode = stock!!.symbol!!
                    .replace(searchingWord, "<font color=" + "#F44849" + ">" + searchingWord + "</font>") + "." + QuoteFormatter.normalizeExchange(stock.market, stock.exchange)
                helper!!.getView<TextView>(R.id.tv_stock_name).text = Html.fromHtml(stockName)
                helper.getView<TextView>(R.id.tv_stock_code).text = Html.fromHtml(stockCode)
                helper.getView<ImageView>(R.id.image_mark).setImageResource(QuoteDisplayHelper.getMarketIconByExchange(helper.itemView.context, stock.exchange, stock.market, false))
                // Only the final row, where adapterPosition equals itemCount - 1, hides its
                // divider. INVISIBLE is used so the divider keeps its layout space.
                helper.getView<View>(R.id.divider).visibility = if (helper.adapterPosition == itemCount - 1) View.INVISIBLE else View.VISIBLE
            }
        }
    }

    override fun getSearchType(): SearchScope {
        return SearchScope.STOCK
    }

    override fun onItemClick(adapter: BaseQuickAdapter<*, *>?, view: View?, position: Int) {
        val stock = adapter!!.getItem(position) as Stock
        SearchHistoryStore.save(activity, stock, SaveHistorySearchType.SIMILAR_KLINE_SEARCH_SAVE_KEY)
        startActivity(SKlineDetailActivity.createIntent(requireActivity(), stock))
    }
}
