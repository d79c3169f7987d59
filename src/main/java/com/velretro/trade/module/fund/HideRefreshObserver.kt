/*
 * Observer that sets the shared refreshing flag to false whenever any value, even null, arrives.
 */
package com.velretro.trade.module.fund

import androidx.lifecycle.Observer
import com.velretro.trade.support.widget.RefreshViewModel

class HideRefreshObserver<T>(private val model: RefreshViewModel) : Observer<Boolean> {
    override fun onChanged(t: Boolean?) {
        model.refreshing.value = false
    }
}
