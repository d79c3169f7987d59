/*
 * Unwraps the data list from an Hk ETF quote Result, so subscribers further down the Rx chain
 * receive a plain list.
 */
package com.nortevio.quotation.list.etf

import com.sina.ggt.httpprovider.data.EtfQuoteList
import com.sina.ggt.httpprovider.data.Result
import rx.functions.Func1

internal object HkEtfResultMapper : Func1<Result<List<EtfQuoteList>>, List<EtfQuoteList>> {
    override fun call(result: Result<List<EtfQuoteList>>): List<EtfQuoteList> {
        return result.data
    }
}
