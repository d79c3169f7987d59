/*
 * Gives the success fragment its view model; both lifecycle overrides only delegate to
 * LifecycleViewModel.
 */
package com.mt.trader.app.module.me.account.check

import com.nortevio.arch.LifecycleViewModel

class SuccessOpenAccountVM :LifecycleViewModel(){
    override fun onResume() {
        super.onResume()
    }

    override fun onDestory() {
        super.onDestory()
    }
}
