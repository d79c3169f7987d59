/*
 * Generic result of a trade API call, holding a status code, an optional payload, a message, a
 * retry count and a first-login flag. A result counts as successful only for code 0. It counts as
 * an expired session for codes that CodeConfig reports as token expiry and for -3.
 */
package com.mt.trade.base.data.entity

import com.sina.ggt.domain.config.CodeConfig

/**
 * 交易相关接口返回结果
 */
open class TradeResult<T> {
    var code = 0
    var data: T? = null
    open var message: String? = null
    var currentTime: Long = 0

    //剩余重试次数
    var leftRetryCount = -1
    //是否首次登录
    var isFirstLogin = false

    fun isExpire(): Boolean {
        return CodeConfig.isTokenExpire(code) || code == CODE_TOKEN_EXPRIED
    }

    /**
     * Open so that subclasses can redefine success.
     */
    open fun isSuccess() = code == CODE_SUCC

    companion object {
        const val CODE_SYS_ERR = -1 //系统异常
        const val CODE_SUCC = 0 //成功
        const val CODE_TRADE_SERV = 1
        const val CODE_PARAMS_ERR = -2 //参数错误
        const val CODE_TOKEN_EXPRIED = -3 //token 过期
        const val CODE_FINGER_BIND_TOO_MANY = 30017 //绑定指纹数量超过限制
        const val CODE_FINGER_TOKEN_ERROR = 30018
        const val CODE_FINGER_EXPIRE = 30019

        const val CODE_LOADING = -5000 //loading
        const val CODE_NET_ERR = -4005

        const val TOKEN_EXPIRIED = "会话超时，请重新登录"
    }
}
