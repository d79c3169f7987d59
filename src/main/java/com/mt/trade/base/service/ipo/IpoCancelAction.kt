/*
 * On a successful IPO cancel, posts true to progressEvent, sets the apply's dealType to 2 and
 * posts it to applyEvent; failures post nothing.
 */
package com.mt.trade.base.service.ipo

import com.mt.trade.base.data.entity.IpoApply
import com.mt.trade.base.data.entity.ayers.AyersResult
import rx.functions.Action1

internal class IpoCancelAction(private val apply: IpoApply) : Action1<AyersResult<Any>> {
    override fun call(t: AyersResult<Any>) {
        if (t.isSuccess()) {
            IpoManager.progressEvent.postValue(true)
            apply.dealType = 2
            IpoManager.applyEvent.postValue(apply)
        }
    }
}
