/*
 * Counts a trade response as successful only when its code is 1, and names the other codes it may
 * carry.
 */
package com.mt.trade.base.data.entity

class IBResult<T> : TradeResult<T>()
{

    override fun isSuccess(): Boolean
    {
        return code == CODE_SUCC
    }

    companion object
    {
        const val CODE_SUCC = 1

        // Any code other than CODE_SUCC makes isSuccess false.
        const val CODE_ERROR = 0
        const val CODE_SYS_ERR = -1  //系统错误
        const val CODE_KICK = -2101  //踢出

        const val CODE_PWD_ERROR = -5 //密码错误
        const val CODE_RETRY = -6  //重试
        const val CODE_INVALID_ACC = -7 //该账号已被限制登录

    }
}
