/*
 * Selects the view model's submit-success LiveData, which IpoBuyFragment uses to open the success
 * screen.
 */
package com.velretro.trade.module.ipo

import androidx.lifecycle.LiveData

internal object SuccessFlagSelector : (IpoBuyViewModel) -> LiveData<Boolean> {
  override fun invoke(p1: IpoBuyViewModel): LiveData<Boolean> {
    return p1.getSubmitSuccessEvent()
  }
}
