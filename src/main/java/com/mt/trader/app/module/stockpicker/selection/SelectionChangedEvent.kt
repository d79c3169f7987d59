/*
 * Holds no data; its type alone marks the event.
 */
package com.mt.trader.app.module.stockpicker.selection

class SelectionChangedEvent {
}
