/*
 * Shows a list of news and notice items for stocks. Each row has a market logo, a source, a title,
 * a time and a price-change percentage taken from a quote cache. setNewsList and appendNews fill
 * the rows, and cacheStocks fills the quote cache and redraws, so quotes can arrive before or
 * after the news. Row clicks go to the single listener with an IntentType that says whether the
 * item or its stock area was tapped. The first row of the notice-only page can show a note whose
 * hidden state is kept in showTopNote.
 */
package com.mt.trader.app.module.quote.optional.news.adapter

import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView

import com.nortevio.quotedata.rate.StockUtils
import com.lorneza.data.Stock
import com.lorneza.numberformat.FdStockUtils
import com.lorneza.numberformat.StockColorHelper
import com.mt.trader.app.R
import com.mt.trader.app.module.quote.optional.news.fragment.IntentType
import com.mt.trader.app.module.quote.optional.news.fragment.NewsType
import com.mt.trader.app.util.DateUtil
import com.mt.trader.app.util.getCommonUpDownColor
import com.velretro.quoteutils.QuoteDisplayHelper
import com.sina.ggt.httpprovider.data.optional.optionalNews.OptionalNewsReponseListBean
import com.sina.ggt.widget.AutoFontTextView
import com.sina.ggt.widget.ViewHolder

import kotlinx.android.extensions.LayoutContainer

import java.util.ArrayList
import java.util.HashMap

class OptionalNewsAndNoticeAdapter(pageType: Int) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * These are the view-type codes returned by getItemViewType and matched in onCreateViewHolder;
     * the footer uses -1.
     */
    private val normalType = 0
    private val footerType = -1
    private val loadingType = 1

    interface OptionalNewsAndNoticeListener {
        fun onNewsClick(newsItem: OptionalNewsReponseListBean, intentType: IntentType)
    }

    /**
     * The adapter position is the index into this list, so the footer slot is at position
     * newsList.size.
     */
    private var newsList = ArrayList<OptionalNewsReponseListBean>()
    /**
     * Set only through setNewsList. While true, every position gets the loading layout.
     */
    private var loading = false
    private var listener: OptionalNewsAndNoticeListener? = null
    /**
     * Compared with NewsType.ONLY_OPTIONAL_NOTICE.value to decide whether row 0 shows the top
     * note.
     */
    private var pageType = pageType
    /**
     * Becomes false when the hide_top icon is clicked and stays false until setShowTopNote(true).
     */
    private var showTopNote = true
    /**
     * Keys are trimmed, lowercased market plus symbol, for example market " SH" and symbol
     * "600000" give "sh600000". cacheStocks writes the entries and bindStockQuote reads them.
     */
    private val stockCache = HashMap<String, Stock>()

    // A footer row follows the items whenever the list is not empty
    override fun getItemCount(): Int {
        // For example, 3 items give a count of 4. While loading is true, that extra slot also
        // renders as the loading layout.
        return if (newsList.size > 0) newsList.size + 1 else newsList.size
    }

    fun isLoading() = loading

    /**
     * The flag is stored before the list is cleared, so the single notify in appendNews redraws
     * with the new view type. The stock cache is kept.
     */
    fun setNewsList(news: List<OptionalNewsReponseListBean>, loading: Boolean) {
        this.loading = loading
        this.newsList.clear()
        appendNews(news)
    }

    /**
     * Adds items at the end and redraws every row. The loading flag is left as it is.
     */
    fun appendNews(news: List<OptionalNewsReponseListBean>) {
        newsList.addAll(news)
        notifyDataSetChanged()
    }

    /**
     * Returns null for the footer slot and for any index outside the list. onBindViewHolder relies
     * on this to skip binding.
     */
    fun getNewsItem(index: Int): OptionalNewsReponseListBean? {
        return if (index < 0 || index >= newsList.size) {
            null
        } else {
            newsList[index]
        }
    }

    fun refresh() {
        notifyDataSetChanged()
    }

    fun setOnNewsAndNoticeListener(optionalNewsAndNoticeListener: OptionalNewsAndNoticeListener) {
        listener = optionalNewsAndNoticeListener
    }

    /**
     * Does nothing if no listener has been set.
     */
    private fun notifyListener(bean: OptionalNewsReponseListBean, type: IntentType) {
        listener?.onNewsClick(bean, type)
    }

    override fun getItemViewType(position: Int): Int {
        // Loading is checked before the footer test, so it overrides the type of every position.
        if (loading) {
            return loadingType
        }
        return if (newsList.size > 0 && position == newsList.size) {
            footerType
        } else normalType
    }

    /**
     * The view must not be null because the constructor asserts it. Child views are looked up once
     * each through cachedView.
     */
    class NewsViewHolder(private val view: View?): RecyclerView.ViewHolder(view!!), LayoutContainer {
        override val containerView: View?
            get() = view

        /**
         * The item's market value is passed for both market arguments of getMarketIconByExchange.
         */
        fun bindLogo(newsItem: OptionalNewsReponseListBean) {
            val ivLogo = cachedView(R.id.iv_item_market_logo) as ImageView
            ivLogo.setImageResource(QuoteDisplayHelper.getMarketIconByExchange(itemView.context, newsItem.stock.market, newsItem.stock.market, false))
        }
        fun bindNewsText(newsItem: OptionalNewsReponseListBean) {
            // bindStockQuote writes to the same percent view, and onBindViewHolder calls it after
            // this method, so this text is replaced on a normal bind.
            if (TextUtils.isEmpty(newsItem.stock.priceLimit)) {
                val tvChange = cachedView(R.id.tv_up_down_percent) as AutoFontTextView
                tvChange.text = "--"
            } else {
                val tvChange = cachedView(R.id.tv_up_down_percent) as AutoFontTextView
                tvChange.text = "${newsItem.stock.priceLimit}%"
            }
            // Type 2 rows show a fixed label with eventName and eventDate, formatted with the flag
            // false. All other rows show media, title and ctime_str, formatted with the flag true.
            if (newsItem.type.toInt() == 2) {
                val tvNewsSource = cachedView(R.id.tv_optional_type) as AutoFontTextView
                tvNewsSource.text = "公告"
                val tvNewsTitle = cachedView(R.id.tv_title) as AutoFontTextView
                tvNewsTitle.text = newsItem.eventName
                val tvNewsTime = cachedView(R.id.tv_time) as AutoFontTextView
                tvNewsTime.text = DateUtil.formatDisplayTime(newsItem.eventDate, false)
            } else {
                val tvNewsSource = cachedView(R.id.tv_optional_type) as AutoFontTextView
                tvNewsSource.text = newsItem.media
                val tvNewsTitle = cachedView(R.id.tv_title) as AutoFontTextView
                tvNewsTitle.text = newsItem.title
                val tvNewsTime = cachedView(R.id.tv_time) as AutoFontTextView
                tvNewsTime.text = DateUtil.formatDisplayTime(newsItem.ctime_str, true)
            }

        }

        /**
         * The market "HKIDX" is rewritten on the item itself to "hk", so later binds use "hk"
         * directly. For example, "HKIDX" with symbol "ABC" looks up "hkabc", matching what
         * cacheStocks stores for index stocks.
         */
        fun bindStockQuote(newsItem: OptionalNewsReponseListBean, cacheStockMap: HashMap<String, Stock>) {
            try {
                if (newsItem.stock.market.equals("HKIDX", true)) {
                    newsItem.stock.market = "hk"
                }
                val stock = cacheStockMap["${newsItem.stock.market.trim()}${newsItem.stock.symbol.trim()}".toLowerCase()]
                if (stock != null) {
                    val tvChange = cachedView(R.id.tv_up_down_percent) as AutoFontTextView
                    // The colour comes from the stock's change value. The text is the percent
                    // change from the last price against the previous close, with 2 decimals. A
                    // missing dynaQuotation or statistics is read as 0.
                    tvChange.setTextColor(getCommonUpDownColor(tvChange.context, StockColorHelper.getChangeValue(stock).toDouble()))
                    val tvChange2 = cachedView(R.id.tv_up_down_percent) as AutoFontTextView
                    tvChange2.text = FdStockUtils.getUpDropPercent(if (stock.dynaQuotation == null) 0.toFloat() else stock.dynaQuotation.lastPrice.toFloat(), if (stock.statistics == null) 0.toFloat() else stock.statistics.preClosePrice.toFloat(), 2)
                    val tvCompanyName = cachedView(R.id.tv_company_name) as AutoFontTextView
                    tvCompanyName.text = stock.name
                } else {
                    val tvChange = cachedView(R.id.tv_up_down_percent) as AutoFontTextView
                    tvChange.text = "--"
                    val tvCompanyName = cachedView(R.id.tv_company_name) as AutoFontTextView
                    tvCompanyName.text = "--"
                    val tvChange2 = cachedView(R.id.tv_up_down_percent) as AutoFontTextView
                    tvChange2.setTextColor(getCommonUpDownColor(tvChange2.context, 0.0))
                }
            } catch (e: Exception) {
                val tvChange = cachedView(R.id.tv_up_down_percent) as AutoFontTextView
                tvChange.text = "--"
                val tvCompanyName = cachedView(R.id.tv_company_name) as AutoFontTextView
                tvCompanyName.text = "--"
                val tvChange2 = cachedView(R.id.tv_up_down_percent) as AutoFontTextView
                tvChange2.setTextColor(getCommonUpDownColor(tvChange2.context, 0.0))
            }
        }

        /**
         * Created on the first lookup. Holders are reused across binds, so each view id is
         * searched only once per holder.
         */
        private var viewCache: HashMap<Int, View>? = null

        fun cachedView(id: Int): View? {
            if (viewCache == null) {
                viewCache = HashMap<Int, View>()
            }
            // On a cache miss, the view is found by id and stored under that id.
            return viewCache!!.getOrElse(id) {
                itemView.findViewById<View>(id).also { viewCache!![id] = it }
            }
        }
    }

    /**
     * Has no bind logic, and onBindViewHolder leaves it as inflated.
     */
    class NewsViewLoadingHolder(private val view: View?): RecyclerView.ViewHolder(view!!), LayoutContainer {
        override val containerView: View?
            get() = view
    }

    /**
     * Only NewsViewHolder rows receive data. Footer and loading rows keep their inflated content.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (holder is NewsViewHolder) {
            val newsItem = getNewsItem(position)
            newsItem?.let { item ->
                holder.bindLogo(item)
                holder.bindNewsText(item)
                // The note shows only on the first row of the notice-only page and only while
                // showTopNote is true. Every other row hides it, which also resets views that a
                // recycled holder had shown.
                if (position == 0 && NewsType.ONLY_OPTIONAL_NOTICE.value == pageType && showTopNote) {
                    holder.itemView.findViewById<AutoFontTextView>(R.id.tv_note)?.visibility = View.VISIBLE
                    holder.itemView.findViewById<ImageView>(R.id.hide_top)?.visibility = View.VISIBLE
                } else {
                    holder.itemView.findViewById<ImageView>(R.id.hide_top)?.visibility = View.GONE
                    holder.itemView.findViewById<AutoFontTextView>(R.id.tv_note)?.visibility = View.GONE
                }
                holder.bindStockQuote(item, stockCache)
                // Click listeners are set again on each bind so that they use the item currently
                // bound to the holder.
                holder.itemView.findViewById<RelativeLayout>(R.id.optional_news_and_notice_item).setOnClickListener {
                    notifyListener(item, IntentType.NEW_OR_NOTICE_DETAIL)
                }
                holder.itemView.findViewById<ConstraintLayout>(R.id.optional_news_and_notice_stock_item).setOnClickListener {
                    notifyListener(item, IntentType.STOCK_DETAIL_ACTIIVTY)
                }
                // Clearing the flag keeps the note hidden on later binds of row 0. The views are
                // hidden here directly, without notifying the adapter.
                holder.itemView.findViewById<ImageView>(R.id.hide_top).setOnClickListener {
                    setShowTopNote(false)
                    holder.itemView.findViewById<AutoFontTextView>(R.id.tv_note).visibility = View.GONE
                    holder.itemView.findViewById<ImageView>(R.id.hide_top).visibility = View.GONE
                }
            }

        }
    }

    /**
     * Any type other than loading or footer, which means normalType, gets the news row layout.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        //如果等于加载类型
        when (viewType) {
            loadingType -> {
                val view = LayoutInflater.from(parent.context).inflate(R.layout.item_optional_notice_loading, parent, false)
                return NewsViewLoadingHolder(view)
            }
            footerType -> {
                val view = LayoutInflater.from(parent.context).inflate(R.layout.home_common_footer, parent, false)
                // The footer uses the widget library's ViewHolder, built from the parent's context
                // and the inflated view.
                return ViewHolder(parent.context, view)
            }
            else -> {
                val view = LayoutInflater.from(parent.context).inflate(R.layout.item_optional_notice, parent, false)
                return NewsViewHolder(view)
            }
        }
    }

    fun setShowTopNote(show: Boolean) {
        showTopNote = show
    }

    /**
     * A null or empty list returns without a redraw. A stock with a key already in the cache
     * replaces the earlier entry.
     */
    fun cacheStocks(list: List<Stock>?) {
        if (list == null || list.isEmpty()) {
            return
        }
        try {
            var stock: Stock
            val size = list.size
            for (i in 0 until size) {
                stock = list[i]
                // Hong Kong index stocks, detected by marketCode, get the market "hk" so their
                // keys match the lookup in bindStockQuote.
                if (StockUtils.isHkIndex(stock.marketCode)) {
                    stock.market = "hk"
                }
                stockCache[(stock.market.trim() + stock.symbol.trim()).toLowerCase()] = stock
            }
            // Redraws all rows so that visible items pick up the new quotes. If the loop throws,
            // the entries stored before the failure remain and this redraw is skipped.
            notifyDataSetChanged()
        } catch (e: Exception) {
        }
    }
}
