package com.mt.trader.app.module.me.home

import androidx.lifecycle.LiveData
import com.nortevio.arch.BaseVMActivity
import com.nortevio.arch.LifecycleViewModel

/**
 * Observes the view model's live data as observeLiveData does, handing on only the values that
 * are not null.
 */
fun <VM : LifecycleViewModel, D : Any> BaseVMActivity<VM>.observeItNonNull(liveData: VM.() -> LiveData<D>, function: (D) -> Unit) {
    observeLiveData(liveData) { value: D? ->
        if (value != null) {
            function(value)
        }
    }
}
