/*
 * Maps one plate component to a SimpleQuote. item.exchange fills both market and exchange, lsPri
 * gives the price and formatRate gives the percent.
 */
package com.nortevio.quotation.list.rank

import com.nortevio.quotation.list.model.SimpleQuote
import com.sina.ggt.httpprovider.data.BKPlateComponent
import rx.functions.Func1

object PlateComponentToItem : Func1<BKPlateComponent, SimpleQuote> {

    override fun call(item: BKPlateComponent): SimpleQuote {
        return SimpleQuote(
                name = item.securityName,
                code = item.code,
                market = item.exchange,
                exchange = item.exchange,
                price = item.lsPri,
                percent = item.formatRate
        )
    }
}
