/*
 * Callbacks the cloud plate presenter uses to deliver a ranking list and to end loading.
 */
package com.nortevio.quotation.stockcloud

import com.nortevio.mvp.framework.view.BaseView
import com.sina.ggt.httpprovider.data.StockCloudPlateRankModel

interface StockCloudView : BaseView {

    fun showRankList(list: List<StockCloudPlateRankModel>)

    fun hideLoading()
}
