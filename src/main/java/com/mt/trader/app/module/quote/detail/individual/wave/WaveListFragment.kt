/*
 * Shows a vertical list of Wave rows in the layout from getLayoutId. onViewCreated sets a linear
 * layout manager on the rc recycler view. It then builds an inline adapter that copies the four
 * Wave fields into four text views and gives it a load-more view. Finally it attaches the adapter
 * and fills it with eleven identical fixed rows. listAdapter stays null until onViewCreated has
 * run.
 */
package com.mt.trader.app.module.quote.detail.individual.wave

import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.mt.trader.app.R
import com.mt.trader.app.provider.framework.NBAppPresenter
import com.mt.trader.app.provider.framework.NBBaseFragment
import com.sina.ggt.widget.FixedRecycleView
import com.sina.ggt.widget.NBLoadMoreView

class WaveListFragment : NBBaseFragment<NBAppPresenter<*, *>>() {
    /**
     * Nullable because it is only built in onViewCreated; the later !! use depends on that order.
     */
    private var listAdapter: BaseQuickAdapter<Wave, BaseViewHolder>? = null


    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // requireView returns the view just created, so rc must be present in fragment_wave_list.
        requireView().findViewById<FixedRecycleView>(R.id.rc)
            .layoutManager = LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false)

        listAdapter =
            object : BaseQuickAdapter<Wave, BaseViewHolder>(R.layout.individual_wave_list_item) {
                // Both parameters are nullable; the !! turns a null helper or item into an
                // exception rather than a blank row.
                override fun convert(helper: BaseViewHolder?, item: Wave?) {
                    helper!!
                        .getView<TextView>(com.nortevio.quotation.R.id.tv_time)
                        .text = item!!.time
                    helper
                        .getView<TextView>(R.id.tv_stock_name)
                        .text = item.name
                    helper
                        .getView<TextView>(R.id.tv_action)
                        .text = item.action
                    helper
                        .getView<TextView>(com.velretro.trade.R.id.tv_change)
                        .text = item.change
                }
            }


        // The load-more footer is set before the adapter is attached to the recycler view.
        listAdapter?.setLoadMoreView(NBLoadMoreView(20))
        // The same rc view is looked up again, this time as a RecyclerView, to attach the adapter.
        requireView().findViewById<RecyclerView>(R.id.rc).adapter = listAdapter
        val list = listOf(
            Wave("13:00", "博天环境", "猛烈打压", "3%"),
            Wave("13:00", "博天环境", "猛烈打压", "3%"),
            Wave("13:00", "博天环境", "猛烈打压", "3%"),
            Wave("13:00", "博天环境", "猛烈打压", "3%"),
            Wave("13:00", "博天环境", "猛烈打压", "3%"),
            Wave("13:00", "博天环境", "猛烈打压", "3%"),
            Wave("13:00", "博天环境", "猛烈打压", "3%"),
            Wave("13:00", "博天环境", "猛烈打压", "3%"),
            Wave("13:00", "博天环境", "猛烈打压", "3%"),
            Wave("13:00", "博天环境", "猛烈打压", "3%"),
            Wave("13:00", "博天环境", "猛烈打压", "3%")
        )
        // setNewData replaces the adapter's whole data set with these eleven rows.
        listAdapter!!.setNewData(list)
    }

    /**
     * The base fragment uses this layout; it must hold the rc view that onViewCreated looks up.
     */
    override fun getLayoutId(): Int {
        return R.layout.fragment_wave_list
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
