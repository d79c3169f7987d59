/*
 * Lists plate search results, showing each plate's name and ID with the search text highlighted by
 * StringHighlighter. The adapter reads searchSource from the base fragment for the keyword and
 * renders the highlighter output as HTML. Tapping a plate opens QuoteRankActivity on that plate's
 * component ranking.
 */
package com.mt.trader.app.module.search.result.list

import android.text.Html
import android.view.View
import android.widget.TextView
import com.nortevio.quotation.list.model.PlateType
import com.nortevio.quotation.list.rank.QuoteRankActivity
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.mt.trader.app.R
import com.mt.trader.app.module.search.SearchScope
import com.mt.trader.app.module.search.StringHighlighter
import com.sina.ggt.httpprovider.data.search.PlateBean
import org.jetbrains.anko.startActivity

class SearchResultBKFragment : BaseSearchResultListFragment<PlateBean>() {

    override fun createAdapter(): BaseQuickAdapter<PlateBean, BaseViewHolder> {
        return object : BaseQuickAdapter<PlateBean, BaseViewHolder>(R.layout.search_result_bk_item) {
            /**
             * The count is the data list's size alone, overriding the base adapter's own count.
             */
            override fun getItemCount(): Int {
                return data.size
            }

            override fun convert(helper: BaseViewHolder?, item: PlateBean?) {
                val keyword = searchSource
                // Both instrumentName and instrumentID are asserted non-null, so a plate missing
                // either one throws here.
                val name = StringHighlighter.highlight(item!!.instrumentName!!, keyword)
                val symbol = StringHighlighter.highlight(item.instrumentID!!, keyword)

                // The highlighter's output is parsed as HTML before being shown.
                helper!!.getView<TextView>(R.id.tv_stock_name).text = Html.fromHtml(name)
                helper.getView<TextView>(R.id.tv_stock_code).text = Html.fromHtml(symbol)
            }
        }
    }

    override fun getSearchType(): SearchScope {
        return SearchScope.BK
    }

    override fun onItemClick(adapter: BaseQuickAdapter<*, *>?, view: View?, position: Int) {
        val item = adapter!!.getItem(position) as PlateBean
        // The plate name, the BK_PLATE_COMPONENT page type and the instrumentID are passed as
        // intent extras; if the fragment has no context, the safe call starts nothing.
        context?.startActivity<QuoteRankActivity>("title" to item.instrumentName, "rankPage" to PlateType.BK_PLATE_COMPONENT, "extra" to item.instrumentID)
    }
}
