/*
 * Turns a holder from the auto-loading cash LiveData into a plain value: a DataHolder yields its
 * stored cash, and any other holder yields a placeholder with zero amounts and "failed".
 */
package com.mt.trade.base.module.portfolio

import androidx.arch.core.util.Function
import com.nortevio.arch.lifecycle.AutoLoadLiveData
import com.mt.trade.base.data.entity.TotalCcyCash

internal object CashValueMapper : Function<AutoLoadLiveData.ValueHolder<TotalCcyCash?>, TotalCcyCash?> {
    override fun apply(input: AutoLoadLiveData.ValueHolder<TotalCcyCash?>?): TotalCcyCash? {
        return if (input is AutoLoadLiveData.DataHolder) {
            input.value2
        } else {
            TotalCcyCash(0.0, 0.0, "failed")
        }
    }
}
