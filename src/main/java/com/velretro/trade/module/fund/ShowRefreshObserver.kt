/*
 * On any emitted value, marks the shared model as refreshing and has the activity's view model
 * reload cash records with true.
 */
package com.velretro.trade.module.fund

import androidx.lifecycle.Observer
import com.velretro.trade.support.widget.RefreshViewModel

class ShowRefreshObserver<T>(private val model: RefreshViewModel, private val activity: TradeFundDetailActivity) : Observer<Boolean> {
    override fun onChanged(t: Boolean?) {
        model.refreshing.value = true
        activity.viewModel?.loadCashIo(true)
    }
}
