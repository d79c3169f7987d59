/*
 * Puts the given IpoApply into the request under the key "ipoApply" when invoked.
 */
package com.velretro.trade.module.ipo

import com.mt.trade.base.chain.Request
import com.mt.trade.base.data.entity.IpoApply

internal class IpoApplyArgsFiller(private val ipoApply: IpoApply) : (Request) -> Unit {

    override fun invoke(request: Request) {

        request.putParam("ipoApply", ipoApply)

    }

}
