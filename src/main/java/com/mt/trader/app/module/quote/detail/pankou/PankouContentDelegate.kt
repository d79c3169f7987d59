/*
 * Binds a stock-detail quote panel under rootView: a grid of title/value cells, an optional second
 * two-column grid, an expand arrow and a horizontal percent bar. Callers push data through
 * setValues, setValuesExpanded or setZtjyValues, each of which copies into the internal lists and
 * ends in refreshView. refreshView re-slices the main list, toggles the arrow and the second
 * container, and recomputes the bar. The expandable and showAll flags are shared state: a tap on a
 * cell or on rootView flips showAll only when expandable is set. initView runs from init, so every
 * view id it looks up must already exist in rootView at construction.
 */
package com.mt.trader.app.module.quote.detail.pankou

import android.util.TypedValue
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.nortevio.quotedata.rate.StockUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.lorneza.data.Stock
import com.mt.trader.app.R
import com.sina.ggt.sensorsdata.SensorsDataHelper
import com.sina.ggt.widget.HorizontalPercentView

class PankouContentDelegate(private val rootView: ViewGroup) {

    private var rvContent: RecyclerView? = null
    /**
     * Set from the list size in setValues, or directly by setValuesExpanded; it gates both click
     * toggles and whether the arrow shows.
     */
    private var expandable = false
    /**
     * Most code reads this only when expandable is true, but isZtjyVisible reads it directly.
     */
    private var showAll = false
    private var adapter: BaseQuickAdapter<PanKouData, BaseViewHolder>? = null
    /**
     * Created lazily on the first refreshView in which the second grid is visible, then reused.
     */
    private var ztjyAdapter: BaseQuickAdapter<PanKouData, BaseViewHolder>? = null
    private var stock: Stock? = null

    private var layoutManager: GridLayoutManager? = null
    private var ztjyContainer: LinearLayout? = null
    private var rvZtjyContent: RecyclerView? = null
    private var expandImg: ImageView? = null
    private var percentView: HorizontalPercentView? = null

    /**
     * Owned copy of the caller's list; the main adapter receives either this list or a subList
     * view of it.
     */
    private val values = mutableListOf<PanKouData>()
    private val ztjyValues = mutableListOf<PanKouData>()

    init {
        initView()
    }

    fun initView() {
        rvContent = rootView.findViewById(R.id.rv_content)
        rvZtjyContent = rootView.findViewById(R.id.rv_ztjy_content)
        ztjyContainer = rootView.findViewById(R.id.ll_ztjy_container)
        expandImg = rootView.findViewById(R.id.expand_img)
        percentView = rootView.findViewById(R.id.percent_view)
        adapter = object : BaseQuickAdapter<PanKouData,
                BaseViewHolder>(R.layout.delegate_pankou_content_item) {

            override fun convert(holder: BaseViewHolder?, item: PanKouData?) {
                // Only the six titles matched below get a colour from item.color; any other title
                // keeps the text colour the view already has.
                var title = item!!.title
                val value = holder!!.getView<TextView>(R.id.tv_pankou_value)
                when (title) {
                    "今开" -> {
                        setValueColor(item, value)
                    }
                    "最高" -> {
                        setValueColor(item, value)
                    }
                    "最低" -> {
                        setValueColor(item, value)
                    }
                    "5 日" -> {
                        setValueColor(item, value)
                    }
                    "20日" -> {
                        setValueColor(item, value)
                    }
                    "60日" -> {
                        setValueColor(item, value)
                    }
                }
                // Pads short titles with an em space, so a two-character title becomes three
                // characters (char, em space, char). Each listed day title keeps its first two
                // characters and gets the em space before the last one, e.g. "20日" becomes "20",
                // em space, "日".
                title = when {
                    title.length == 2 -> "${title[0]}\u2003${title[1]}"
                    "5 日" == title -> "${title[0]}${title[1]}\u2003${title[2]}"
                    "20日" == title -> "${title[0]}${title[1]}\u2003${title[2]}"
                    "60日" == title -> "${title[0]}${title[1]}\u2003${title[2]}"
                    else -> title
                }
                // This checks the padded length, so only titles of five or more characters, such
                // as the TTM title, get the smaller 11sp size.
                if (title.length>=5){
                    holder.getView<TextView>(R.id.tv_pankou_title).setTextSize(TypedValue.COMPLEX_UNIT_SP,11f)
                }else{
                    holder.getView<TextView>(R.id.tv_pankou_title).setTextSize(TypedValue.COMPLEX_UNIT_SP,13f)
                }
                holder.getView<TextView>(R.id.tv_pankou_title).text = title
                holder.getView<TextView>(R.id.tv_pankou_value).text = item.value
                // The TTM title is not padded because it is longer than two characters. Its text
                // is split so that "TTM" sits in the second title view.
                if ("市盈率TTM" == title) {
                    holder.getView<TextView>(R.id.tv_pankou_title2).visibility = View.VISIBLE
                    holder.getView<TextView>(R.id.tv_pankou_title2).text = "TTM"
                    holder.getView<TextView>(R.id.tv_pankou_title).text = "市盈率"
                } else {
                    holder.getView<TextView>(R.id.tv_pankou_title2).visibility = View.GONE
                }
                // A null drawableRight passes 0, which clears any end drawable left from an
                // earlier bind.
                holder.getView<TextView>(R.id.tv_pankou_title).setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, item.drawableRight?:0, 0)
                if (item.onClickListener != null) {
                    holder.getView<View>(R.id.ll_inner_container)
                            .setOnClickListener(item.onClickListener)
                } else {
                    // Holders are reused across items, so the click listener is cleared here;
                    // otherwise the listener of an item bound earlier would stay on this cell.
                    holder.getView<View>(R.id.ll_inner_container).setOnClickListener(null)
                    holder.getView<View>(R.id.ll_inner_container).isClickable = false
                }
            }

            private fun setValueColor(item: PanKouData, value: TextView) {
                // Colour 1 and colour 2 pick the rise and fall colours; any other value falls back
                // to the neutral text colour.
                when {
                    item.color == 1 -> value.setTextColor(mContext.getResources().getColor(R.color.common_zhang))
                    item.color == 2 -> value.setTextColor(mContext.getResources().getColor(R.color.common_die))
                    else -> value.setTextColor(mContext.getResources().getColor(R.color.common_text_6))
                }
            }
        }
        // A tap on any cell flips showAll only when expandable; unlike the rootView click, it
        // sends no tracking event.
        adapter!!.setOnItemClickListener { adapter, view, pos ->
            if (isExpandable()) {
                showAll = !showAll
                refreshView()
            }
        }
        adapter!!.setOnItemChildClickListener(null)
        rvContent!!.adapter = adapter
        // The grid starts with three columns; setValues switches to two when there are four or
        // fewer entries.
        layoutManager = GridLayoutManager(rootView.context, 3)
        rvContent!!.layoutManager = layoutManager
        rvZtjyContent!!.layoutManager = GridLayoutManager(rootView.context, 2)
        // Passes the internal list to itself, so the equality check in setValues skips the copy
        // and only computes expandable, the span count and the first refresh.
        setValues(values)


        rootView.setOnClickListener {
            if (isExpandable()) {
                showAll = !showAll
                // The tracking parameters come from the stock set through setStock, which may
                // still be null at this point.
                SensorsDataHelper.SensorsDataBuilder()
                        .withEventName("click_stockpage_pankou")
                        .withParam("type", if(StockUtils.isIndexSymbol(stock?.marketCode,stock?.symbol))"index" else "gegu")
                        .withParam("title", stock?.name)
                        .withParam("code", stock?.symbol)
                        .withParam("market", stock?.market)
                        .track()
                refreshView()
            }
        }
    }

    fun isExpandable(): Boolean {
        return expandable
    }

    fun isShowAll(): Boolean {
        return showAll
    }

    fun isZtjyVisible(): Boolean {
        // The second grid shows only when it has entries and the panel is expanded, so it stays
        // hidden while collapsed even when ztjyValues is filled.
        return ztjyValues.size > 0 && showAll
    }

    fun refreshView() {
        if (adapter != null) {
            adapter!!.setNewData(
                    when {
                        // When expandable, at most MAX_COLLAPSED_COUNT entries are shown
                        // collapsed. The adapter holds a view of values (or values
                        // itself), so every change to values must be followed by refreshView.
                        expandable && !showAll -> values.subList(0, minOf(MAX_COLLAPSED_COUNT, values.size))
                        else -> values
                    }
            )
            // Forces a full rebind after swapping in the sliced or full list.
            adapter!!.notifyDataSetChanged()

            if (expandable) {
                expandImg!!.visibility = View.VISIBLE
                if (showAll) {
                    expandImg!!.setImageResource(R.drawable.icon_stock_detail_up)
                } else {
                    expandImg!!.setImageResource(R.drawable.icon_stock_detail_down)
                }
            } else {
                expandImg!!.visibility = View.GONE
            }
        }

        if (isZtjyVisible()) {
            if (ztjyAdapter == null) {
                // Built only on first need; later calls reuse it and rely on setZtjyValues to
                // notify it of changes.
                ztjyAdapter = object : BaseQuickAdapter<PanKouData, BaseViewHolder>(R.layout.delegate_pankou_ztjy_item) {

                    override fun convert(holder: BaseViewHolder?, item: PanKouData?) {
                        holder!!.getView<TextView>(R.id.tv_pankou_title).text = item!!.title
                        holder.getView<TextView>(R.id.tv_pankou_value).text = item.value
                    }
                }
                // The adapter is given ztjyValues only once; setZtjyValues then changes that same
                // list and calls notifyDataSetChanged on this adapter.
                ztjyAdapter!!.setNewData(ztjyValues)
                rvZtjyContent!!.adapter = ztjyAdapter
            }
            ztjyContainer!!.visibility = View.VISIBLE
        } else {
            ztjyContainer!!.visibility = View.GONE
        }
        // The bar is recomputed on every refresh, whatever changed.
        updatePercentView()
    }

    /**
     * Builds the rise/flat/fall bar from the entries whose titles match the three checks below. A
     * value of "- -" counts as 0, and any other non-integer value makes toInt throw
     * NumberFormatException.
     */
    private fun updatePercentView() {
        var up = 0
        var plat = 0
        var down = 0
        var sumAll = 0
        var percentList: MutableList<Int> = mutableListOf<Int>()
        // percentList follows the order in which the matching titles appear in values, not the
        // order of the checks. So high, middle and low take the first three matches in list order.
        for (panKouData in values) {
            if ("上涨" == panKouData.title) {
                if (panKouData.value != "- -") {
                    up = panKouData.value.toInt()
                    percentList.add(up)
                } else {
                    percentList.add(0)
                }
            } else if ("平盘" == panKouData.title) {
                if (panKouData.value != "- -") {
                    plat = panKouData.value.toInt()
                    percentList.add(plat)
                } else {
                    percentList.add(0)
                }
            } else if ("下跌" == panKouData.title) {
                if (panKouData.value != "- -") {
                    down = panKouData.value.toInt()
                    percentList.add(down)
                } else {
                    percentList.add(0)
                }
            }

        }
        // The sum uses the last value seen for each title. For example, 30, 10 and 60 give 100 and
        // fractions 0.3, 0.1 and 0.6. When the sum is 0, the bar is not touched and keeps its
        // earlier state.
        sumAll = up + plat + down
        if (sumAll != 0) {
            var percentFloatList: MutableList<Float> = mutableListOf<Float>()
            for (i in percentList) {
                percentFloatList.add(i * 1f / sumAll)
            }

            var levelPer: HorizontalPercentView.LevelPercent = HorizontalPercentView.LevelPercent()

            // With fewer than three matches, nothing is set and the bar keeps its earlier state.
            if (percentFloatList.size >= 3) {
                levelPer.high = percentFloatList[0]
                levelPer.middle = percentFloatList[1]
                levelPer.low = percentFloatList[2]

                percentView?.apply {
                    setLevelPercent(levelPer)
                }

                percentView?.visibility = View.VISIBLE
            }
        }


    }

    fun setShowAll(showAll: Boolean) {
        // Only stores the flag; nothing changes on screen until refreshView runs, directly or
        // through a setter.
        this.showAll = showAll
    }

    fun setValues(values: MutableList<PanKouData>) {
        // List equality compares elements in order with equals, so an equal list skips the copy
        // but is still recomputed and refreshed.
        if (this.values != values) {
            this.values.clear()
            this.values.addAll(values)
        }
        // For example, 10 entries make the panel expandable and show 9 while collapsed; exactly 9
        // entries are never expandable.
        expandable = this.values.size > MAX_COLLAPSED_COUNT
        // Four or fewer entries use two columns, e.g. four fill a 2×2 grid; five or more use
        // three.
        layoutManager?.spanCount = if (this.values.size <= 4) 2 else 3
        refreshView()
    }

    fun setZtjyValues(values: MutableList<PanKouData>) {
        if (ztjyValues != values) {
            ztjyValues.clear()
            ztjyValues.addAll(values)
            ztjyAdapter?.notifyDataSetChanged()
        }
        // Refreshes even when the list is unchanged, so visibility follows the current showAll.
        refreshView()
    }

    fun setStock(stock: Stock?) {
        this.stock = stock
    }

    fun getStock(): Stock? {
        return stock
    }

    /**
     * 设置盘口数据，并手动指定是否可展开。
     */
    fun setValuesExpanded(values: List<PanKouData>, expanded: Boolean) {
        if (this.values != values) {
            this.values.clear()
            this.values.addAll(values)
        }
        // Unlike setValues, the caller decides this. A list of 9 or fewer can still be expandable,
        // though collapsing hides nothing, and a longer list can be shown in full.
        this.expandable = expanded
        layoutManager?.spanCount = if (this.values.size <= 4) 2 else 3
        refreshView()
    }

    companion object {
        /**
         * Nine cells fill exactly three rows of the three-column grid.
         */
        private const val MAX_COLLAPSED_COUNT = 9
    }
}
