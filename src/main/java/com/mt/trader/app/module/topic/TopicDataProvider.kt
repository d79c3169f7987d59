package com.mt.trader.app.module.topic

import com.sina.ggt.httpprovider.HttpApiFactory
import com.sina.ggt.httpprovider.data.Result
import com.sina.ggt.httpprovider.data.course.ColumnDetailInfo
import com.sina.ggt.httpprovider.data.course.SpecialTag
import h.e_2

/**
 * Hot topic entries are kept only when their category is the string "100"; all others are dropped
 * before reaching the caller.
 */
class TopicDataProvider {
    // Emits each entry of the response list on its own
    private object HotTopicUnwrapper : h.n.e_2<Result<List<ColumnDetailInfo>>, e_2<out ColumnDetailInfo>> {
        override fun call(result: Result<List<ColumnDetailInfo>>): e_2<out ColumnDetailInfo> {
            return e_2.u(result.data)
        }
    }

    /**
     * A null category compares unequal to "100", so such entries are dropped.
     */
    private object CategoryFilter : h.n.e_2<ColumnDetailInfo, Boolean> {
        override fun call(t: ColumnDetailInfo): Boolean {
            return ("100" == t.category)
        }
    }

    /**
     * A response without data yields an empty list, so callers never receive null.
     */
    private object SpecialTagUnwrapper : h.n.e_2<Result<List<SpecialTag>>, List<SpecialTag>> {
        override fun call(result: Result<List<SpecialTag>>): List<SpecialTag> {
            return result.data ?: emptyList()
        }
    }

    companion object {
        fun getHotTopicColumns(): e_2<List<ColumnDetailInfo>> {
            return HttpApiFactory.getNewStockApi().queryHotTopic()
                    .t(HotTopicUnwrapper)
                    .r(CategoryFilter)
                    .f0()
        }

        fun getSpecialTags(): e_2<List<SpecialTag>> {
            return HttpApiFactory.getNewStockApi().querySpecialTags()
                    .C(SpecialTagUnwrapper)
        }
    }

}
