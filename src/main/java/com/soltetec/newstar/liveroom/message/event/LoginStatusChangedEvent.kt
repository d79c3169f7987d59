package com.soltetec.newstar.liveroom.message.event

/**
 * 登录状态变化的事件
 */
class LoginStatusChangedEvent(val loginStatus: Boolean)
