/*
 * Fetches one stock-selection record by id from the trade repository and publishes it to
 * stockSelectionData. refresh repeats the fetch with the id kept from the last loadDetail call.
 */
package com.velretro.trade.module.selection

import androidx.lifecycle.MutableLiveData
import com.nortevio.arch.LifecycleViewModel
import com.nortevio.nbframework.extensions.execute
import com.mt.trade.base.data.entity.StockSelectionData
import com.mt.trade.base.module.account.TradeAccountManager

class StkSelDetailViewModel :LifecycleViewModel() {

    private lateinit var id: String

    val stockSelectionData: MutableLiveData<StockSelectionData> = MutableLiveData()

    fun setRecordId(id:String){
        this.id = id
    }

    fun loadDetail(id:String){
        setRecordId(id)
        TradeAccountManager.getRepositoryOrInit().getRepository().selectByRecordId(id)
            .execute(owner) {
                onSuccess {
                    // A response that is not a success leaves the previous value in place, so
                    // observers see no change.
                    if (it.isSuccess()) {
                        stockSelectionData.value = it.data
                    }
                }
            }
    }

    fun refresh(){
        loadDetail(id)
    }

}
