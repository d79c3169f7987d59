/*
 * Binds stock news and announcement rows into the item_optional_notice layout, showing the source
 * and type label, title, time, market icon, stock name and latest change percent. Quotes arrive
 * separately through setStockList, which fills stockMap under a lower-cased market+symbol key.
 * bindQuote rebuilds that same key for each row, so both sides must normalise the same way,
 * including rewriting HK index markets to "hk". In ONLY_OPTIONAL_NOTICE mode the first row shows a
 * pinned header until its close button is tapped. Row and stock-area clicks go to the listener
 * tagged with an IntentType.
 */
package com.mt.trader.app.module.quote.optional.news.adapter

import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout

import androidx.constraintlayout.widget.ConstraintLayout

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.lorneza.numberformat.FdStockUtils
import com.lorneza.numberformat.StockColorHelper
import com.lorneza.data.Stock
import com.nortevio.quotedata.rate.StockUtils
import com.mt.trader.app.R
import com.mt.trader.app.util.DateUtil
import com.mt.trader.app.util.getCommonUpDownColor
import com.mt.trader.app.module.quote.optional.news.fragment.IntentType
import com.mt.trader.app.module.quote.optional.news.fragment.NewsType
import com.velretro.quoteutils.QuoteDisplayHelper
import com.sina.ggt.httpprovider.data.optional.optionalNews.OptionalNewsReponseListBean

import java.util.ArrayList
import java.util.HashMap

/**
 * newsType is compared with NewsType.ONLY_OPTIONAL_NOTICE.value to decide whether position 0 gets
 * the pinned header.
 */
class OptionalNewsAndNoticeQuickAdapter constructor(private var newsType: Int) : BaseQuickAdapter<OptionalNewsReponseListBean, BaseViewHolder>(R.layout.item_optional_notice) {
    private val data = ArrayList<OptionalNewsReponseListBean>()

    //是否显示置顶时间区
    private var showTopNotice = true

    //更新行情数据
    private val stockMap = HashMap<String, Stock>()

    /**
     * Null until setListener is called; clicks before that are dropped.
     */
    private var listener: OptionalNewsAndNoticeListener? = null

    private fun bindTitleAndTime(helper: BaseViewHolder, item: OptionalNewsReponseListBean) {
        if (TextUtils.isEmpty(item.stock.priceLimit)) {
            helper.setText(R.id.tv_lead_rate_optional_news_item,  "- -")
        } else {
            helper.setText(R.id.tv_lead_rate_optional_news_item,  item.stock.priceLimit + "%")
        }

        // A type of 2 is shown as an announcement using eventName and eventDate. Every other value
        // uses title, ctime_str and the media label, and the label view is hidden when media is
        // empty.
        when (item.type.toInt()) {
            2 -> {
                helper.setText(R.id.tv_optional_type, "公告")
                helper.setText(R.id.tv_title, item.eventName)
                helper.setText(R.id.tv_time,DateUtil.formatDisplayTime(item.eventDate, false))
            }
            else -> {
                //媒体
                if (!TextUtils.isEmpty(item.media)) {
                    helper.setText(R.id.tv_optional_type, item.media)
                    helper.getView<View>(R.id.tv_optional_type).visibility = View.VISIBLE
                } else {
                    helper.getView<View>(R.id.tv_optional_type).visibility = View.GONE
                }
                helper.setText(R.id.tv_title, item.title)
                helper.setText(R.id.tv_time,DateUtil.formatDisplayTime(item.ctime_str, true))
            }
        }

    }

    /**
     * Builds the key the same way as setStockList. For example, market " SH" and symbol "600000 "
     * give "sh600000". A missing quote, or any exception such as a null field, falls back to "- -"
     * in the neutral colour for change value 0.0.
     */
    private fun bindQuote(helper: BaseViewHolder, item: OptionalNewsReponseListBean, stockMap: HashMap<String, Stock>) {
        try {
            // This writes "hk" back into the bean itself, so later binds of the same item already
            // see the rewritten market.
            if (item.stock.market.equals("HKIDX", true)) {
                item.stock.market = "hk"
            }
            val key = (item.stock.market.trim() + item.stock.symbol.trim()).toLowerCase()
            //显示最新的行情数据
            val stock = stockMap[key]
            if (stock != null) {
                helper.setTextColor(R.id.tv_lead_rate_optional_news_item, getCommonUpDownColor(mContext, StockColorHelper.getUpDownType(stock).toDouble()))
                // A missing price field becomes 0f instead of failing the lookup.
                val lastPrice = stock.dynaQuotation?.lastPrice?.toFloat() ?: 0f
                val preClosePrice = stock.statistics?.preClosePrice?.toFloat() ?: 0f
                val percent = FdStockUtils.getUpDropPercent(lastPrice, preClosePrice, 2)
                helper.setText(R.id.tv_lead_rate_optional_news_item, percent)

                helper.setText(R.id.tv_stock_name_optional_news_item, stock.name)
            } else {
                helper.setTextColor(R.id.tv_lead_rate_optional_news_item, getCommonUpDownColor(mContext, 0.0))
                helper.setText(R.id.tv_lead_rate_optional_news_item,  "- -")
                helper.setText(R.id.tv_stock_name_optional_news_item,  "- -")
            }
        } catch (ex: Exception) {
            helper.setTextColor(R.id.tv_lead_rate_optional_news_item, getCommonUpDownColor(mContext, 0.0))
            helper.setText(R.id.tv_lead_rate_optional_news_item,  "- -")
            helper.setText(R.id.tv_stock_name_optional_news_item, "- -")
        }
    }

    //设置图标
    private fun bindMarketIcon(helper: BaseViewHolder, item: OptionalNewsReponseListBean) {
        // The same market string is passed for both exchange arguments of the icon lookup.
        helper.setImageResource(
            R.id.iv_market_icon_optional_news_item,
            QuoteDisplayHelper.getMarketIconByExchange(
                mContext,
                item.stock.market,
                item.stock.market,
                false
            )
        )
    }

    fun setListener(optionalNewsAndNoticeListener: OptionalNewsAndNoticeListener) {
        this.listener = optionalNewsAndNoticeListener
    }

    /**
     * Order matters here: the icon is bound before bindQuote rewrites an HKIDX market. The first
     * bind of such an item therefore looks up the icon with "HKIDX", and later binds use "hk".
     */
    override fun convert(helper: BaseViewHolder, item: OptionalNewsReponseListBean?) {
        if (item == null) {
            return
        }
        bindMarketIcon(helper, item)
        bindTitleAndTime(helper, item)
        //置顶的
        if (helper.adapterPosition == 0 && NewsType.ONLY_OPTIONAL_NOTICE.value == newsType && showTopNotice) {
            // In BaseViewHolder, setGone(id, true) makes the view visible and false makes it GONE.
            // Here true shows the pinned header and its close button.
            helper.setGone(R.id.cl_top_news_optional_news_item, true)
            helper.setGone(R.id.iv_close_optional_news_item, true)
        } else {
            helper.setGone(R.id.cl_top_news_optional_news_item, false)
            helper.setGone(R.id.iv_close_optional_news_item, false)
        }

        bindQuote(helper, item, stockMap)
        //跳转新闻详情
        helper.getView<RelativeLayout>(R.id.rl_detail_optional_news_item).setOnClickListener {
            dispatchItemClick(item, IntentType.NEW_OR_NOTICE_DETAIL)
        }
        //跳转个股详情
        helper.getView<ConstraintLayout>(R.id.cl_market_optional_news_item).setOnClickListener {
            dispatchItemClick(item, IntentType.STOCK_DETAIL_ACTIIVTY)
        }
        //关闭置顶
        helper.getView<ImageView>(R.id.iv_close_optional_news_item).setOnClickListener {
            showTopNotice = false
            helper.setGone(R.id.cl_top_news_optional_news_item, false)
            helper.setGone(R.id.iv_close_optional_news_item, false)
        }
    }

    /**
     * A null or empty list is ignored. Entries merge into stockMap, so quotes from earlier calls
     * stay and a repeated key is overwritten. If an exception stops the loop, entries already
     * added remain but notifyDataSetChanged is skipped.
     */
    fun setStockList(it: List<Stock>?) {
        if (!it.isNullOrEmpty()) {
            try {
                for (i in 0 until it.size) {
                    val stock = it[i]
                    if (StockUtils.isHkIndex(stock.marketCode)) {
                        stock.market = "hk"
                    }
                    stockMap.put((stock.market.trim() + stock.symbol.trim()).toLowerCase(), stock)
                }
                notifyDataSetChanged()
            } catch (ex: Exception) {
            }
        }
    }

    private fun dispatchItemClick(item: OptionalNewsReponseListBean, intentType: IntentType) {
        listener?.onItemClick(item, intentType)
    }


    interface OptionalNewsAndNoticeListener {
        fun onItemClick(item: OptionalNewsReponseListBean, intentType: IntentType)
    }


}
