/*
 * Maps one index component to a list quote by passing six of its fields straight to the
 * SimpleQuote constructor, in constructor order, with no conversion or checks.
 */
package com.mt.trader.app.module.quote.detail.hkus

import com.nortevio.quotation.list.model.SimpleQuote
import com.sina.ggt.httpprovider.data.UsIndexComponent
import rx.functions.Func1

internal object UsIndexComponentQuoteMapper : Func1<UsIndexComponent, SimpleQuote> {
    override fun call(component: UsIndexComponent): SimpleQuote {
        return SimpleQuote(
                component.name,
                component.symbol,
                component.market,
                component.exchange,
                component.lastPrice,
                component.formatProfit
        )
    }
}
