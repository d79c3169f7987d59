package com.mt.trade.ayers.data

import com.mt.trade.base.data.entity.ayers.AyersResult

/**
 * Success callback for logout; it ignores the result, including its code.
 */
object LogoutSuccessHandler : (AyersResult<String>) -> Unit {
    override fun invoke(result: AyersResult<String>) {
        // Nothing to do on a successful logout.
    }
}
