/*
 * Exposes a ColorDrawable through MutableLiveData; setDrawable assigns value directly, so callers
 * must be on the main thread, and null is passed through.
 */
package com.velretro.trade.module.main

import android.graphics.drawable.ColorDrawable
import androidx.lifecycle.MutableLiveData
import com.nortevio.arch.LifecycleViewModel

class TradeEntryViewModel: LifecycleViewModel() {
    private val drawable = MutableLiveData<ColorDrawable>()
    fun setDrawable(drawable: ColorDrawable?) {
        this.drawable.value = drawable
    }

    fun getDrawable(): MutableLiveData<ColorDrawable> {
        return drawable
    }
}
