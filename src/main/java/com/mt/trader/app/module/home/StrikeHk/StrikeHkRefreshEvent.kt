/*
 * Empty marker event posted on the EventBus when a pull-to-refresh starts.
 */
package com.mt.trader.app.module.home.StrikeHk

class StrikeHkRefreshEvent {
    public constructor() {
    }
}
