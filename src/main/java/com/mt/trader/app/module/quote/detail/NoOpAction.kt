/*
 * A function object that does nothing, for places that require a () -> Unit callback.
 */
package com.mt.trader.app.module.quote.detail

internal object NoOpAction : () -> Unit {
    override fun invoke() {
    }
}
