/*
 * Selects the view model's application-status LiveData, so IpoBuyFragment can observe it by
 * passing this object to observeLiveData.
 */
package com.velretro.trade.module.ipo

import androidx.lifecycle.LiveData
import com.mt.trade.base.data.entity.ayers.IpoAppResult

internal object AppStatusSelector : (IpoBuyViewModel) -> LiveData<IpoAppResult.Companion.IpoAppStatus> {
  override fun invoke(p1: IpoBuyViewModel): LiveData<IpoAppResult.Companion.IpoAppStatus> {
    return p1.getAppStatusLiveData()
  }
}
