/*
 * A singleton no-op callback for places that need a () -> Unit value.
 */
package com.mt.trader.app.module.quote.detail

internal object EmptyBlock : () -> Unit {
    override fun invoke() {
        /* ignore */
    }
}
