/*
 * Wraps a possibly null list of chosen condition details as one read-only event object.
 */
package com.mt.trader.app.module.stockpicker.selection

import com.mt.trader.app.module.stockpicker.data.SelectDetail

class SelectResultEvent {
    val details: List<SelectDetail>?

    constructor(details: List<SelectDetail>?) {
        this.details = details
    }
}
