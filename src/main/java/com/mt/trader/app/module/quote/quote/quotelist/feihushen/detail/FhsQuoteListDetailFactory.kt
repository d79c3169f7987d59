/*
 * Builds a FhsQuoteListDetailFragment whose arguments hold the given industry as a Parcelable
 * under "key_industry", where the fragment reads it back.
 */
package com.mt.trader.app.module.quote.quote.quotelist.feihushen.detail

import android.os.Bundle
import com.lorneza.data.Industry

object FhsQuoteListDetailFactory {
    /**
     * 创建实例
     */
    fun newInstance(industry: Industry): FhsQuoteListDetailFragment {
        return FhsQuoteListDetailFragment().apply {
            arguments = Bundle().apply {
                // The key must match the one readIndustryArgs and onSaveInstanceState use in the
                // fragment.
                putParcelable("key_industry", industry)
            }
        }
    }
}
