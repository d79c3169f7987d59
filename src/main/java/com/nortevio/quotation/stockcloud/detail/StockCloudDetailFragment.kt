/*
 * Loads one plate's stock ranking through the presenter and draws it as a tree map with a colour
 * legend below. onViewCreated reads plate, period, limit and title from the arguments, shows the
 * progress view and asks for the ranking. The presenter then answers through showDetailList and
 * hideLoading. showDetailList keeps the first lmt entries, and buildTreeModel turns their rates
 * into percent tiles coloured over a range symmetric around zero. The same range goes to the
 * legend.
 */
package com.nortevio.quotation.stockcloud.detail

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView
import com.nortevio.mvp.framework.model.ObservableConverter
import com.nortevio.nbframework.SimpleNBBaseFragment
import com.nortevio.quotation.R
import com.nortevio.quotation.list.stockcloud.view.StockCloudBottomView
import com.sina.ggt.httpprovider.data.StockCloudPlateDetailRankModel
import com.sina.ggt.widget.ProgressContent
import com.sina.ggt.widget.treemap.MapLayoutView
import com.sina.ggt.widget.treemap.TreeMapColorUtil
import com.sina.ggt.widget.treemap.TreeMapItem
import com.sina.ggt.widget.treemap.TreeModel
import com.sina.ggt.widget.treemap.ViewUtils

/**
 * The stocks of one plate as a tree map, coloured by rate of change. The plate, the period and the
 * number of stocks come from the arguments that StockCloudDetailFactory sets.
 */
class StockCloudDetailFragment : SimpleNBBaseFragment<StockCloudDetailPresenter>(), StockCloudDetailView {

    /**
     * These defaults hold only when arguments are null; with arguments, getInt returns 0 for a
     * missing key, and an lmt of 0 means no limit.
     */
    private var platEi = 0
    private var qryTm = 1
    private var lmt = 30
    /**
     * The views stay null before onCreateView, so every use below goes through a safe call or an
     * early return.
     */
    private var treeMapContainer: FrameLayout? = null
    private var progressContent: ProgressContent? = null
    private var bottomView: StockCloudBottomView? = null

    override fun createPresenter(): StockCloudDetailPresenter {
        return StockCloudDetailPresenter(ObservableConverter(), this)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.fragment_stock_cloud_detail, container, false)
        treeMapContainer = view.findViewById(R.id.treemap_container)
        progressContent = view.findViewById(R.id.cloud_stock_pc)
        bottomView = view.findViewById(R.id.cloud_bottom_view)
        return view
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        arguments?.let {
            platEi = it.getInt("key_plat_ei")
            qryTm = it.getInt("key_qry_tm")
            lmt = it.getInt("key_lmt")
            view.findViewById<TextView>(R.id.tv_title).text = it.getString("key_title", "")
        }
        progressContent?.justShowProgress()
        // Only plate and period go to the presenter; lmt is applied locally when the result
        // arrives.
        presenter.loadRank(platEi, qryTm)
    }

    override fun showDetailList(list: List<StockCloudPlateDetailRankModel>) {
        val container = treeMapContainer ?: return
        // Clearing first lets a later result replace the old map instead of stacking on top of it.
        container.removeAllViews()
        // Only the first lmt stocks are drawn, as the plate page draws its first topCount plates.
        val shown = if (lmt > 0 && list.size > lmt) list.subList(0, lmt) else list
        container.addView(MapLayoutView(activity, buildTreeModel(shown)))
    }

    /**
     * Colours run over a range made symmetric around zero, so equal rises and falls get equally
     * strong colours.
     */
    private fun buildTreeModel(modelList: List<StockCloudPlateDetailRankModel>): TreeModel {
        // boundary[0] collects the largest non-negative percent and boundary[1] the smallest
        // negative one; both start at 0, so an empty list leaves 0 and 0.
        val boundary = DoubleArray(2)
        val treeModel = TreeModel()
        for (model in modelList) {
            val value = model.rate * 100
            if (value >= 0) {
                if (value > boundary[0]) boundary[0] = value
            } else if (value < boundary[1]) {
                boundary[1] = value
            }
        }
        // Example: rates 0.032 and -0.015 give 3.2 and -1.5; 3.2 is the larger in size, so the
        // range becomes 3.2 to -3.2.
        if (Math.abs(boundary[0]) > Math.abs(boundary[1])) {
            boundary[1] = -boundary[0]
        } else {
            boundary[0] = Math.abs(boundary[1])
        }
        var first = true
        for (model in modelList) {
            val value = model.rate * 100
            val color = TreeMapColorUtil.getTargetColor(value, boundary[0], boundary[1])
            var formatData = ViewUtils.formatDouble(value) + "%"
            // Only the first tile carries the caption prefix before its percent.
            if (first) formatData = "涨跌幅：$formatData"
            treeModel.addChild(TreeModel(TreeMapItem(model.proportion, formatData, color, model.label, model)))
            first = false
        }
        treeModel.setBoundary(boundary)
        // The legend gets the same ends as the tiles, max first and then min, with rank type 0 for
        // percent text.
        bottomView?.setRange(boundary[0], boundary[1], 0)
        return treeModel
    }

    override fun hideLoading() {
        progressContent?.showContent()
    }
}
