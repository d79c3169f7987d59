/*
 * Receives each polled sector detail from SectorDetailPresenter on the main thread.
 */
package com.mt.trader.app.module.setctor

import com.nortevio.mvp.framework.view.BaseView
import com.sina.ggt.httpprovider.data.SectorDetail

interface SectorDetailView : BaseView {
    fun showSectorDetail(sectorDetail: SectorDetail)
}
