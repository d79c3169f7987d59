/*
 * Sets the request's "position" parameter to 1 whenever invoked.
 */
package com.velretro.trade.module.cashout

import com.mt.trade.base.chain.Request

object PositionConfigurer: (Request) -> Unit {
    override fun invoke(request: Request) {
        request.putParam("position", 1)
    }
}
