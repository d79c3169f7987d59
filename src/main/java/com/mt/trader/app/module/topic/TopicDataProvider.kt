/*
 * Builds RxJava streams over the stock API for two kinds of course data. Hot topic columns are
 * split from the response's data list into single items, kept only when their category equals the
 * string "100", and gathered back into one list. Special tags are unwrapped from their response as
 * a whole list. The three private function objects hold no state, so each single instance is
 * reused by every stream built in the companion.
 */
package com.mt.trader.app.module.topic

import com.sina.ggt.httpprovider.HttpApiFactory
import com.sina.ggt.httpprovider.data.Result
import com.sina.ggt.httpprovider.data.course.ColumnDetailInfo
import com.sina.ggt.httpprovider.data.course.SpecialTag
import rx.Observable

class TopicDataProvider {
    // Emits each entry of the response list on its own
    private object HotTopicUnwrapper : rx.functions.Func1<Result<List<ColumnDetailInfo>>, Observable<out ColumnDetailInfo>> {
        override fun call(result: Result<List<ColumnDetailInfo>>): Observable<out ColumnDetailInfo> {
            // A null data list becomes an empty stream, so the later toList still emits one empty
            // list.
            return Observable.from(result.data ?: emptyList())
        }
    }

    private object CategoryFilter : rx.functions.Func1<ColumnDetailInfo, Boolean> {
        override fun call(t: ColumnDetailInfo): Boolean {
            // The constant comes first in the comparison, so a null category gives false instead
            // of throwing.
            return ("100" == t.category)
        }
    }

    private object SpecialTagUnwrapper : rx.functions.Func1<Result<List<SpecialTag>>, List<SpecialTag>> {
        override fun call(result: Result<List<SpecialTag>>): List<SpecialTag> {
            return result.data ?: emptyList()
        }
    }

    companion object {
        /**
         * Example: with categories "100", "200" and "100", the result is a one-shot list of the
         * two "100" columns, in response order.
         */
        fun getHotTopicColumns(): Observable<List<ColumnDetailInfo>> {
            return HttpApiFactory.getNewStockApi().queryHotTopic()
                    .flatMap(HotTopicUnwrapper)
                    .filter(CategoryFilter)
                    .toList()
        }

        fun getSpecialTags(): Observable<List<SpecialTag>> {
            // Unlike the hot topic stream there is no filtering, and a null data list becomes an
            // empty list.
            return HttpApiFactory.getNewStockApi().querySpecialTags()
                    .map(SpecialTagUnwrapper)
        }
    }

}
