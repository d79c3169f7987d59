/*
 * Selects the view model's queue-status LiveData, an Int that IpoBuyFragment maps to progress,
 * content or error.
 */
package com.velretro.trade.module.ipo

import androidx.lifecycle.LiveData

internal object ProgressStateSelector : (IpoBuyViewModel) -> LiveData<Int> {
  override fun invoke(p1: IpoBuyViewModel): LiveData<Int> {
    return p1.getQueueStatusLiveData()
  }
}
