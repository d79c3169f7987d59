package com.velretro.trade.module.cashout

import com.mt.trade.base.chain.Request2

/**
 * Single shared request configurer. It adds "position" = 1 to every request it is given.
 */
object PositionConfigurer: (Request2) -> Unit {
    override fun invoke(request: Request2) {
        request.putParam("position", 1)
    }
}
