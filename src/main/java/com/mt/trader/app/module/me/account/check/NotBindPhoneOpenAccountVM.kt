/*
 * View model for the not-bound-phone page; both of its lifecycle overrides only delegate to the
 * base class.
 */
package com.mt.trader.app.module.me.account.check

import com.nortevio.arch.LifecycleViewModel

class NotBindPhoneOpenAccountVM : LifecycleViewModel() {
    override fun onDestory() {
        super.onDestory()
    }

    override fun onResume() {
        super.onResume()
    }
}
