/*
 * Callbacks the detail presenter uses to deliver the detail ranking list and to end loading.
 */
package com.nortevio.quotation.stockcloud.detail

import com.nortevio.mvp.framework.view.BaseView
import com.sina.ggt.httpprovider.data.StockCloudPlateDetailRankModel

interface StockCloudDetailView : BaseView {

    fun showDetailList(list: List<StockCloudPlateDetailRankModel>)

    fun hideLoading()
}
