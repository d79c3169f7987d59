/*
 * Holds the currently chosen record and sends a dividend option change for it. The outcome is
 * reported through three channels: optionUpdated, dismissDialogEvent and toastMessage.
 */
package com.velretro.trade.module.selection

import com.nortevio.arch.LifecycleViewModel
import com.nortevio.arch.lifecycle.LiveEvent
import com.nortevio.arch.lifecycle.SingleLiveData
import com.mt.trade.base.data.entity.StkOption
import com.mt.trade.base.data.entity.StockSelectionData
import com.mt.trade.base.module.account.TradeAccountManager
import com.nortevio.nbframework.extensions.execute

class StockSelectionViewModel : LifecycleViewModel() {
    val selectedData = SingleLiveData<StockSelectionData>()
    val optionUpdated = SingleLiveData<Boolean>()
    val dismissDialogEvent = LiveEvent<Boolean>()
    val toastMessage = SingleLiveData<String>()
    fun setSelectedData(selectionData: StockSelectionData) {
        selectedData.value = selectionData
    }

    fun updateDividendOption(option: StkOption) {
        // With no record selected, nothing is sent.
        val selData = selectedData.getValue() ?: return
        // Picking the option the record already has sends no request.
        if (option == selData.stkOption) {
            return
        }
        TradeAccountManager.getRepositoryOrInit().getRepository()
                .dividendOption(selData.recordId ?: "", option.type).execute(owner) {
            onSuccess {
                if (it.isSuccess()) {
                    // selData is the captured record, and its stkOption is not changed here. The
                    // value is therefore true when an option already existed and false when this
                    // was the first choice.
                    optionUpdated.value = (selData.stkOption != null)
                    dismissDialogEvent.value = (true)
                } else {
                    // Business failures also dismiss the dialog, and their message is shown only
                    // if it is non-empty.
                    dismissDialogEvent.value = (true)
                    if (!it.message.isNullOrEmpty()) {
                        toastMessage.value = it.message!!
                    }
                }
            }
            onError {
                // A network error only shows a toast and does not fire dismissDialogEvent.
                toastMessage.value = ("网络错误")
            }
        }
    }

    override fun onCreate() {
        super.onCreate()
        // Creating this model calls setCorpAct(false) on the account manager.
        TradeAccountManager.setCorpAct(false)
    }
}
