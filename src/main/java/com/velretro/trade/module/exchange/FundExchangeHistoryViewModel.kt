/*
 * A lifecycle view model whose onCreate only calls the superclass.
 */
package com.velretro.trade.module.exchange

import com.nortevio.arch.LifecycleViewModel

class FundExchangeHistoryViewModel : LifecycleViewModel() {

    override fun onCreate() {
        super.onCreate()

    }

}
