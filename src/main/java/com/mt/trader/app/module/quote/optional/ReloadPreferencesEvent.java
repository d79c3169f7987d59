/*
 * Data-free EventBus event that makes an active presenter reload its stocks.
 */
package com.mt.trader.app.module.quote.optional;

public class ReloadPreferencesEvent {
    public ReloadPreferencesEvent() {
    }
}
