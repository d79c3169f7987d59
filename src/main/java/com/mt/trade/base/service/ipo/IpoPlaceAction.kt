/*
 * On a successful IPO application, posts true to progressEvent, marks the apply with dealType 1
 * and posts it to applyEvent; failures post nothing.
 */
package com.mt.trade.base.service.ipo

import com.mt.trade.base.data.entity.IpoApply
import com.mt.trade.base.data.entity.ayers.AyersResult
import com.mt.trade.base.data.entity.ayers.IpoAppResult
import rx.functions.Action1

internal class IpoPlaceAction(private val apply: IpoApply) : Action1<AyersResult<IpoAppResult>> {
    override fun call(t: AyersResult<IpoAppResult>) {
        if (t.isSuccess()) {
            IpoManager.progressEvent.postValue(true)
            apply.dealType = 1
            IpoManager.applyEvent.postValue(apply)
        }
    }

}
