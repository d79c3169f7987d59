/*
 * Holds a bit mask of required checks plus the checkEnabled switch, and builds the interceptor
 * list bound to itself. Each isFlagN is true only when every bit of its mask is set, so the masks
 * nest: flags 0x1f makes isFlag1 through isFlag5 true but isFlag6 false. SessionGuard is a single
 * process-wide timer shared by every instance.
 */
package com.mt.trade.base.interceptor

import com.mt.trade.base.module.account.TradeAccountManager

class HandlerState(private val flags: Int, val checkEnabled: Boolean) {

    val handlers: List<HandlerInterceptor> = createHandlers(this)

    /** 登录完成后是否重新发送请求 */
    val isFlag6: Boolean
        get() = (flags and 0x3f) == 0x3f

    /** 需要登录交易账号:  跳转到交易登录 */
    val isFlag5: Boolean
        get() = (flags and 0x1f) == 0x1f

    val isFlag3: Boolean
        get() = (flags and 0x07) == 0x07

    val isFlag2: Boolean
        get() = (flags and 0x03) == 0x03

    val isFlag4: Boolean
        get() = (flags and 0x0f) == 0x0f

    /** 是否需要检查用户登录 */
    val isFlag1: Boolean
        get() = (flags and 0x01) == 0x01

    /** 交易业务会话守卫 -
     * 统一管理交易业务会话的自动退出机制 */
    companion object SessionGuard {

        // 记录上次操作时间，单位毫秒
        private var lastActiveTime = 0L

        /** 交易业务超过给定时间后, 自动退出登录
         * @return 如果true, 继续执行, 否则结束执行
         */
        fun checkSession(): Boolean {
            // 交易业务无操作30分钟，则强制退出登录
            val current = System.currentTimeMillis()
            // A zero timestamp means no recorded activity, so the first call only stamps the time.
            return if (lastActiveTime > 0 && current > lastActiveTime + 1800000L) {
                lastActiveTime = 0
                TradeAccountManager.clearTradeToken()
                false
            } else {
                lastActiveTime = current
                true
            }
        }

        fun resetSession() {
            lastActiveTime = 0
        }
    }
}
