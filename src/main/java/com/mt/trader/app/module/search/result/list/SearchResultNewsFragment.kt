/*
 * Shows news search results, each row with a highlighted title and an elapsed-time label. The
 * title comes from server highlight fragments when present, or from local keyword highlighting of
 * the plain title. Tapping a row opens the article in a web view, passing the user's token only
 * when the user is logged in. Once the view exists, the inherited item decoration is removed from
 * the recycler view.
 */
package com.mt.trader.app.module.search.result.list

import android.os.Bundle
import android.text.Html
import android.view.View
import android.widget.TextView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.mt.trader.app.R
import com.mt.trader.app.module.search.SearchScope
import com.mt.trader.app.module.webview.WebViewActivityUtil
import com.mt.trader.app.module.me.UserManager
import com.mt.trader.app.util.DateUtil
import com.mt.trader.app.util.TextHelper
import com.sina.ggt.httpprovider.data.RecommendInfo

class SearchResultNewsFragment : BaseSearchResultListFragment<RecommendInfo>() {

    override fun createAdapter(): BaseQuickAdapter<RecommendInfo, BaseViewHolder> {
        return object : BaseQuickAdapter<RecommendInfo, BaseViewHolder>(R.layout.search_result_news_item) {
            override fun convert(helper: BaseViewHolder?, item: RecommendInfo) {
                // Server highlights take priority, and only the first title fragment is used. Its
                // <highlight> tags are rewritten into font tags so that Html.fromHtml colours the
                // match. When the list is null or empty, the plain title is highlighted against
                // searchSource instead.
                val title = if (item.hightlightFields?.title != null && item.hightlightFields.title.size > 0) {
                    val temp = item.hightlightFields.title[0]
                    temp.replace("<highlight>", "<font color=#3183FF>")
                        .replace("</highlight>", "</font>")
                } else {
                    TextHelper.highlightKeyword(item.title, searchSource)
                }
                helper!!.getView<TextView>(R.id.tv_title).text = Html.fromHtml(title, Html.FROM_HTML_MODE_LEGACY)
                helper.getView<TextView>(R.id.tv_time).text = DateUtil.formatElapsed(item.showTime)
            }
        }
    }

    override fun getSearchType(): SearchScope {
        return SearchScope.NEWS
    }


    override fun onItemClick(adapter: BaseQuickAdapter<*, *>?, view: View?, position: Int) {
        val item: RecommendInfo = adapter!!.getItem(position) as RecommendInfo
        startActivity(
            WebViewActivityUtil.recommendArticleIntent(
                activity,
                "文章",
                item.newsId,
                if (UserManager.getInstance().isLoggedIn) UserManager.getInstance().token else "",
                ""
            )
        )
    }


    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Copying the property to a local lets the null check smart-cast it before removal, so
        // news rows are drawn without that decoration.
        val itemDecoration = decoration
        if (itemDecoration != null) {
            recyclerView.removeItemDecoration(itemDecoration)
        }
    }
}
