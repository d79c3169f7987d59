/*
 * Subclasses the Getui SDK's PushService without changes, giving the app its own service class.
 */
package com.mt.trader.app.provider.getui;

import com.igexin.sdk.PushService;

public class CorePushService extends PushService {
}
