/*
 * Func2 for Observable.zip that pairs the reserve and released results unchanged; in
 * IpoBuyViewModel each input has failures replaced by an empty AyersResult, so a pair is still
 * emitted.
 */
package com.velretro.trade.module.ipo

import com.mt.trade.base.data.entity.IpoReleasedInfo
import com.mt.trade.base.data.entity.IpoReserveInfo
import com.mt.trade.base.data.entity.ayers.AyersResult
import rx.functions.Func2

internal class ReserveReleasedZipper : Func2<AyersResult<IpoReserveInfo>, AyersResult<IpoReleasedInfo>, Pair<AyersResult<IpoReserveInfo>, AyersResult<IpoReleasedInfo>>> {
    override fun call(t1: AyersResult<IpoReserveInfo>, t2: AyersResult<IpoReleasedInfo>): Pair<AyersResult<IpoReserveInfo>, AyersResult<IpoReleasedInfo>> {
        return Pair(t1, t2)
    }
}
