/*
 * Sends IPO apply and cancel requests through the account repository and attaches IpoPlaceAction
 * or IpoCancelAction with doOnNext, so on success the apply is tagged with dealType 1 or 2 and
 * posted to applyEvent.
 */
package com.mt.trade.base.service.ipo

import com.nortevio.arch.lifecycle.LiveEvent
import com.nortevio.arch.lifecycle.SingleLiveData
import com.mt.trade.base.data.entity.IpoApply
import com.mt.trade.base.data.entity.ayers.AyersResult
import com.mt.trade.base.data.entity.ayers.IpoAppResult
import com.mt.trade.base.module.account.TradeAccountManager
import rx.Observable

object IpoManager {

    val progressEvent = LiveEvent<Boolean>()

    val applyEvent = LiveEvent<IpoApply>()

    val applySingle = SingleLiveData<IpoApply>()

    fun placeIpo(apply: IpoApply): Observable<AyersResult<IpoAppResult>> {
        // The action runs only once the caller subscribes, and before the subscriber's own onNext.
        return TradeAccountManager.getRepositoryOrInit().getRepository().ipoPlace(apply).doOnNext(IpoPlaceAction(apply))
    }

    fun cancelIpo(apply: IpoApply): Observable<AyersResult<Any>> {
        return TradeAccountManager.getRepositoryOrInit().getRepository().ipoCancel(apply).doOnNext(IpoCancelAction(apply))
    }

}
