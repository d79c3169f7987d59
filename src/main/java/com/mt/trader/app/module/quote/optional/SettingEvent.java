/*
 * Data-free marker event posted through EventBus.
 */
package com.mt.trader.app.module.quote.optional;

public class SettingEvent {
    public SettingEvent() {
    }
}
