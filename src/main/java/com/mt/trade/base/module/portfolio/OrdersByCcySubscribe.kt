/*
 * Groups the given orders by their ccy value, keeping only orders whose orderStatus is one of the
 * two listed codes, then emits the grouped map once and completes. Currencies stay in first-seen
 * order, and each group keeps the input order.
 */
package com.mt.trade.base.module.portfolio

import com.mt.trade.base.data.entity.ayers.AyersOrder
import rx.Observable
import rx.Subscriber

class OrdersByCcySubscribe(private val list: List<AyersOrder>) : Observable.OnSubscribe<Map<String, List<AyersOrder>>> {
    override fun call(subscriber: Subscriber<in Map<String, List<AyersOrder>>>) {
        val result = linkedMapOf<String, MutableList<AyersOrder>>()
        list.forEach {
            if (listOf("FEX", "PEX").contains(it.orderStatus)) {
                // Every matching order must carry a non-null ccy, or the !! throws inside call.
                var resultElement = result[it.ccy!!]
                if (resultElement == null) {
                    resultElement = mutableListOf()
                    result[it.ccy!!] = resultElement
                }
                resultElement.add(it)
            }
        }
        subscriber.onNext(result)
        subscriber.onCompleted()
    }
}
