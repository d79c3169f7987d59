/*
 * On each invoke, asks ViewModelLookup for a RefreshViewModel from the title bar's context; the
 * result may be null.
 */
package com.velretro.trade.support.widget

import com.nortevio.arch.lifecycle.ViewModelLookup

internal class RefreshViewModelLazy(private val titleBar: TradeTabTitleBar) : Function0<RefreshViewModel?> {

    override fun invoke(): RefreshViewModel? {
        return ViewModelLookup.createViewModel(titleBar.context, RefreshViewModel::class.java)
    }

}
