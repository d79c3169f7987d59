/*
 * Loads the customer dividend records with the NO_APPLY status into the list. It has a start page
 * of 0 and a page size of Int.MAX_VALUE, so one request fills the list. Failures on either path
 * report onLoadFailed for that page.
 */
package com.velretro.trade.module.selection

import com.nortevio.arch.ListViewModel
import com.mt.trade.base.data.entity.StkSelStatus
import com.mt.trade.base.data.entity.StockSelectionData
import com.mt.trade.base.module.account.TradeAccountManager
import com.nortevio.nbframework.extensions.execute

class StockSelectionListViewModel : ListViewModel<StockSelectionData>() {
    override fun onPageRequested(page: Int) {
        TradeAccountManager.getRepositoryOrInit().getRepository()
            .listCusDividend(StkSelStatus.NO_APPLY.type).execute(owner) {
            onSuccess { result ->
                if (result.isSuccess()) {
                    // A successful result with null data is added as an empty list.
                    addData(result.data ?: emptyList(), page)
                } else {
                    // A response that arrives but is not marked successful is treated the same as
                    // a network error.
                    onLoadFailed(page)
                }
            }
            onError {
                onLoadFailed(page)
            }
        }
    }

    override fun onDestory() {
        super.onDestory()
    }

    override fun getStartPage(): Int = 0

    override fun getPageSize(): Int = Int.MAX_VALUE

    override fun onUserVisible(visible: Boolean) {
        super.onUserVisible(visible)
        // Becoming visible calls finishLoading(false), so the list is refreshed each time the
        // screen is shown.
        if (visible) {
            finishLoading(false)
        }
    }

}
