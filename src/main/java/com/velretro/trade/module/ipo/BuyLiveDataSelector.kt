/*
 * Function object that gives an IpoBuyViewModel's error-message LiveData to whoever observes it.
 */
package com.velretro.trade.module.ipo

import androidx.lifecycle.LiveData

internal object BuyLiveDataSelector : (IpoBuyViewModel) -> LiveData<String> {

    override fun invoke(it: IpoBuyViewModel): LiveData<String> {
        return it.getErrorMessage()
    }
}
