/*
 * Func2 for Observable.zip that pairs the IPO detail result with the reserve-info result
 * unchanged, so one callback can check both success flags.
 */
package com.velretro.trade.module.ipo

import com.mt.trade.base.data.entity.Ipo
import com.mt.trade.base.data.entity.IpoReserveInfo
import com.mt.trade.base.data.entity.ayers.AyersResult
import rx.functions.Func2

internal class PreOrderZipper : Func2<AyersResult<Ipo>, AyersResult<IpoReserveInfo>, Pair<AyersResult<Ipo>, AyersResult<IpoReserveInfo>>> {
    override fun call(t1: AyersResult<Ipo>, t2: AyersResult<IpoReserveInfo>): Pair<AyersResult<Ipo>, AyersResult<IpoReserveInfo>> {
        return Pair(t1, t2)
    }
}
