/*
 * Binds each HtNewsBean to a card showing its title, introduction, a blurred background image and
 * a grid of at most two of its stocks. Every bind with stocks builds a fresh grid adapter for the
 * nested RecyclerView and records it in gridAdapters. refreshNestedGrids can then ask all recorded
 * grids to redraw. Clicking a card opens the topic card screen with the bean and records an
 * enter_topic event.
 */
package com.mt.trader.app.module.news

import android.os.Bundle
import android.view.View
import android.widget.ImageView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.bumptech.glide.request.RequestOptions
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.lorneza.data.Stock
import com.mt.trader.app.R
import com.mt.trader.app.module.home.htcard.HTCardActivity
import com.soltetec.android.kotlin.ext.click
import com.sina.ggt.httpprovider.data.HtNewsBean
import com.sina.ggt.sensorsdata.SensorsDataHelper
import jp.wasabeef.glide.transformations.BlurTransformation

class HtItemAdapter : BaseQuickAdapter<HtNewsBean, BaseViewHolder>(R.layout.item_home_ht) {
    /**
     * Holds every grid adapter this adapter creates, so refreshNestedGrids can notify all of them.
     * A recycled row's previous grid adapter is replaced here by its new one.
     */
    private val gridAdapters = ArrayList<GridAHtdapter>()


    override fun convert(helper: BaseViewHolder, item: HtNewsBean) {
        helper.setText(R.id.ht_title, item.name)

        helper.setText(R.id.ht_info, item.introduction)
        // RoundedCorners takes a radius in pixels, and Glide applies the blur first and the
        // rounding second, in the order they are passed to transform.
        val cornerTransformation = RoundedCorners(4)
        val blurTransformation = BlurTransformation(25, 1)

        Glide.with(helper.itemView.context).load(item.backImage)
                .apply(RequestOptions().placeholder(R.mipmap.home_default_ht_logo).error(R.mipmap.home_default_ht_logo))
                .thumbnail(0.1f)
                .transform(blurTransformation, cornerTransformation)
                .into(helper.getView<ImageView>(R.id.ht_bg))

        // Starts empty, so a null or an empty item.stocks both take the hidden-grid branch.
        var stocks: ArrayList<Stock> = ArrayList()
        if (item.stocks != null && item.stocks.isNotEmpty()) {
            stocks = item.stocks as ArrayList<Stock>
        }
        val recyclerView = helper.getView<RecyclerView>(R.id.news_grid)
        if (stocks.isEmpty()) {
            recyclerView.visibility = View.GONE
        } else {
            helper.getView<RecyclerView>(R.id.news_grid).visibility = View.VISIBLE
            helper.getView<RecyclerView>(R.id.news_grid).layoutManager = GridLayoutManager(helper.itemView.context, 2)
            //当数据大于2，取集合的前两个
            if (stocks.size > 2) {
                // Copying into a new list gives the grid its own list instead of a subList view
                // backed by item.stocks; with five stocks, only the first two are kept.
                val arrayList = ArrayList<Stock>()
                arrayList.addAll(stocks.subList(0, 2))
                stocks = arrayList
            }
            // A grid adapter is created on each bind. On later binds the view's previous
            // adapter is replaced by the new one.
            (recyclerView.adapter as? GridAHtdapter)?.let { gridAdapters.remove(it) }
            val gridAHtdapter = GridAHtdapter(stocks, true)
            gridAdapters.add(gridAHtdapter)
            recyclerView.adapter = gridAHtdapter
        }
        // The bean is passed under the key "ht", and the tracked event carries its name and code
        // with the source "find".
        helper.itemView.click {
            val bundle = Bundle()
            bundle.putParcelable("ht", item)
            helper.itemView.context.startActivity(HTCardActivity.newIntent(helper.itemView.context, bundle))
            SensorsDataHelper.SensorsDataBuilder().withEventName("enter_topic")
                    .withParam("column_name", item.name)
                    .withParam("column_id", item.code)
                    .withParam("source", "find")
                    .track()
        }
    }

    /**
     * Calls notifyDataSetChanged on every recorded grid adapter so each nested grid rebinds all
     * its rows; nothing happens when no grid has been built yet.
     */
    fun refreshNestedGrids(hts: ArrayList<HtNewsBean>) {
        if (gridAdapters.isNotEmpty()) {
            for (gridAdapter in gridAdapters) {
                gridAdapter.notifyDataSetChanged()
            }
        }

    }
}
