/*
 * Binds each news row: title, date, an optional thumbnail, up to six related stocks in a
 * three-column grid, a read count, and a tap that opens the article. Every bind stores the row's
 * grid adapter through putGridAdapter, indexed by data position (adapter position minus header
 * count). Later, refreshGrid can redraw one row's stock grid from that list without rebinding the
 * whole row. HTNewsFragment calls refreshGrid with positions it receives from its view model.
 */
package com.mt.trader.app.module.home.htcard

import android.util.TypedValue
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.lorneza.data.Stock
import com.google.common.base.Strings
import com.mt.trader.app.R
import com.mt.trader.app.util.CommonUtils
import com.mt.trader.app.util.DateUtil
import com.mt.trader.app.module.NBApplication
import com.mt.trader.app.module.news.GridAdapter
import com.mt.trader.app.provider.navigation.NavigationUrls
import com.mt.trader.app.provider.navigation.UrlNavigator
import com.sina.ggt.httpprovider.data.StockNews
import org.joda.time.DateTime

/**
 * Binds StockNews rows and keeps the GridAdapter of each row in gridAdapters, one per row
 * position.
 */
class HTNewsAdapter() :
    BaseQuickAdapter<StockNews, BaseViewHolder>(R.layout.item_ht_news) {
    /**
     * Indexed by row position; a rebind replaces the entry of its row.
     */
    private val gridAdapters: MutableList<GridAdapter> = ArrayList() //股票元素

    /**
     * When holder or news is null nothing is bound, so a recycled view keeps whatever the previous
     * binding set.
     */
    override fun convert(holder: BaseViewHolder?, news: StockNews?) {
        if (holder != null && news != null) {
            holder.setText(R.id.tv_title, news.title)
            val showTime = news.showTime
            // The date is set only when showTime is present; otherwise the text from an earlier
            // binding stays. The value is read as epoch milliseconds by Joda's DateTime(long).
            if(showTime!=null){
                holder.setText(com.nortevio.ytxinformation.R.id.tv_date, DateUtil.formatSmartDateTimeValue(DateTime(showTime.toLong())))
            }
            val ivFlag = holder.getView<ImageView>(R.id.iv_logo)
            val imageUrl: String? = news.attribute?.imageUrl

            // Covers both a missing attribute (imageUrl is then null) and an empty URL; hiding the
            // view stops a recycled image from showing.
            if (Strings.isNullOrEmpty(imageUrl)) {
                ivFlag.visibility = View.GONE
            } else {
                ivFlag.visibility = View.VISIBLE
                // The request is sized to 104 by 78 dp converted to pixels for the display
                // density, e.g. 312 by 234 px at density 3.0. The default logo shows while loading
                // and on failure, and a 10% thumbnail loads first.
                Glide.with(holder.itemView.context)
                    .load(imageUrl)
                    .apply(
                        RequestOptions()
                            .override(
                                TypedValue.applyDimension(
                                    TypedValue.COMPLEX_UNIT_DIP,
                                    104f,
                                    NBApplication.getInstance().resources.displayMetrics
                                ).toInt(),
                                TypedValue.applyDimension(
                                    TypedValue.COMPLEX_UNIT_DIP,
                                    78f,
                                    NBApplication.getInstance().resources.displayMetrics
                                ).toInt()
                            )
                            .placeholder(R.mipmap.home_default_news_logo)
                            .error(R.mipmap.home_default_news_logo)
                    )
                    .thumbnail(0.1f)
                    .into(ivFlag)
            }

            // Starts as an empty list and is replaced only when the news carries a non-empty stock
            // list.
            var stocks: List<Stock>? = ArrayList() //股票数据
            if (news.attribute != null && news.attribute.listStocks != null &&
                !news.attribute.listStocks.isEmpty()
            ) {
                stocks = news.attribute.listStocks as ArrayList<Stock>
            }
            // An empty GridAdapter is still stored, so every row has exactly one entry.
            if (stocks == null || stocks.isEmpty()) {
                // The index is the data position; a negative result, such as from NO_POSITION, is
                // dropped by putGridAdapter.
                putGridAdapter(holder.adapterPosition - headerLayoutCount, GridAdapter(ArrayList(), false))
                holder.getView<RecyclerView>(R.id.news_grid).visibility = View.GONE
            } else {
                holder.getView<RecyclerView>(R.id.news_grid).visibility = View.VISIBLE
                holder.getView<RecyclerView>(R.id.news_grid).layoutManager =
                    GridLayoutManager(holder.itemView.context, 3)
                // The grid shows at most two full rows of three. For example, with 8 stocks,
                // indices 0 to 5 are shown and 6 and 7 are left out. The six are copied into a new
                // list rather than passing the subList view.
                if (stocks.size > 6) {
                    val sixStocks: MutableList<Stock> = ArrayList()
                    sixStocks.addAll(stocks.subList(0, 6))
                    val adapter = GridAdapter(sixStocks, false)
                    putGridAdapter(holder.adapterPosition - headerLayoutCount, adapter)
                    holder.getView<RecyclerView>(R.id.news_grid).adapter = adapter
                } else {
                    // One to six stocks are shown as given, without copying.
                    val adapter = GridAdapter(stocks, false)
                    putGridAdapter(holder.adapterPosition - headerLayoutCount, adapter)
                    holder.getView<RecyclerView>(R.id.news_grid).adapter = adapter
                }
            }
            // INVISIBLE hides the divider under the matched row but keeps its layout space, unlike
            // GONE.
            if (holder.getAdapterPosition() == getData().size - 1) {
                holder.getView<View>(R.id.v_bottom_cut_line).visibility = View.INVISIBLE
            } else {
                holder.getView<View>(R.id.v_bottom_cut_line).visibility = View.VISIBLE
            }

            (holder.getView<View>(R.id.tv_readnum) as TextView).text =
                CommonUtils.formatVolume(news.hitCount.toInt()) + "阅"


            // The listener is replaced on every bind and captures this bind's news, so a tap opens
            // the article of the row as currently bound.
            holder.getView<LinearLayout>(R.id.news_container).setOnClickListener(object : View.OnClickListener {
                override fun onClick(view: View) {
                    UrlNavigator.navigate(
                        holder.itemView.context,
                        NavigationUrls.getNewsUrl(
                            holder.itemView.context, news,
                            "实时资讯", "topic",
                            "实时资讯", "xgg.sy.yw"
                        )
                    )
                }
            })

        }
    }

    /**
     * Pads the list with empty GridAdapters until position is a valid index, then overwrites that
     * slot. For example, with size 2 and position 4, placeholders go to 2, 3 and 4, then index 4
     * is replaced.
     */
    private fun putGridAdapter(position: Int, adapter: GridAdapter) {
        if (position < 0) return
        while (gridAdapters.size <= position) gridAdapters.add(GridAdapter(ArrayList(), false))
        gridAdapters[position] = adapter
    }

    /**
     * position indexes gridAdapters by row; a row not yet bound is ignored.
     */
    fun refreshGrid(position: Int) {
        // Only the stored row's stock grid is notified; the outer news row is not rebound.
        if (position in gridAdapters.indices)
            gridAdapters[position].notifyDataSetChanged()
    }
}
