package com.velretro.trade.module.account.pwd

import androidx.lifecycle.LiveData
import androidx.lifecycle.Observer
import com.nortevio.arch.BaseVMFragment
import com.nortevio.arch.LifecycleViewModel

/**
 * Observes the live data that selector picks from the fragment's view model for as long as the
 * fragment's view lives; null values are not passed on. Nothing is observed without a view model.
 */
fun <VM : LifecycleViewModel, T : Any> BaseVMFragment<VM>.watch2(selector: VM.() -> LiveData<T>, observer: (T) -> Unit) {
    val vm = getViewModel() ?: return
    vm.selector().observe(viewLifecycleOwner, Observer<T> { value ->
        if (value != null) observer(value)
    })
}
