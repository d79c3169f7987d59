package com.mt.trader.app.common.event;

/**
 * Posted on the EventBus when the signed-in user's WeChat account has been bound.
 */
public class BindWechatEvent {
}
