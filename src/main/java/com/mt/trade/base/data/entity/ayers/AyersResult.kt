/*
 * Wraps a trade response whose success depends only on code, with named constants for the codes
 * this backend returns.
 */
package com.mt.trade.base.data.entity.ayers

import com.mt.trade.base.data.entity.TradeResult

class AyersResult<T> : TradeResult<T>() {

    override fun isSuccess(): Boolean {
        // Only code 1, equal to CODE_SUCC, counts as success; retry, kick and all other codes are
        // failures.
        return code == 1
    }

    companion object {
        const val CODE_SUCC = 1
        const val CODE_ERROR = 0
        const val CODE_SYS_ERR = -1
        const val CODE_PWD_ERROR = -5
        const val CODE_RETRY = -6     //服务器繁忙
        const val CODE_INVALID_ACC = -7    //账户失效
        const val CODE_KICK = -2101
        const val CODE_CR = -1000000   //修改密码，需要重新验证登录
    }

}
