package com.velretro.trade.support.widget

import androidx.lifecycle.MutableLiveData
import com.nortevio.arch.LifecycleViewModel

/**
 * Shared refresh state of a trade page: refreshEvent asks the pages to reload, refreshing tells
 * whether a reload is running (the title bar and loading dialogs follow it).
 */
class RefreshViewModel : LifecycleViewModel() {
    val refreshEvent = MutableLiveData<Boolean>()
    val refreshing = MutableLiveData<Boolean>()
}
