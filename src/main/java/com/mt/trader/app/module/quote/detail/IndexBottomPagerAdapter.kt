/*
 * Builds the bottom pager pages of an index detail screen, one per title. The page fragment is
 * chosen from the position and from the quotation's code and market. FragmentStatePagerAdapter
 * calls getItem whenever it needs a page, so each call creates a new fragment instance.
 */
package com.mt.trader.app.module.quote.detail

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentStatePagerAdapter

import com.nortevio.ngt.quotation.data.Quotation
import com.nortevio.quotedata.rate.StockUtils
import com.mt.trader.app.module.quote.detail.hkus.HkUsIndexQuoteNewsFragment
import com.mt.trader.app.module.quote.detail.hkus.HkUsQuoteNewsFragment
import com.mt.trader.app.module.quote.detail.individual.IndexConceptAnalysisFragment

/**
 * The titles array alone sets the page count. The quotation may be null, but some branches
 * dereference it with !!.
 */
class IndexBottomPagerAdapter(fragmentManager: FragmentManager, private val titles: Array<String>, private val quotation: Quotation?) : FragmentStatePagerAdapter(fragmentManager) {

    override fun getCount(): Int {
        return titles.size
    }

    override fun getItem(position: Int): Fragment {
        when (position) {
            // Calling equals on a nullable code yields false for null. On a match, the page uses a
            // substitute quotation with fixed code, market and exchange but the original name.
            0 -> return if (quotation?.code.equals("TEC00003")) {
                val tempQuotation = Quotation()
                tempQuotation.code = "000159"
                tempQuotation.market = "sh"
                tempQuotation.name = quotation?.name
                tempQuotation.exchange = "SHA"
                HkUsQuoteNewsFragment.newInstance(StockUtils.fromQuotation(tempQuotation))
            } else if (quotation?.market.equals("HKSECTOR", true)) {
                HkUsIndexQuoteNewsFragment.newInstance(StockUtils.fromQuotation(quotation))
            } else {
                HkUsQuoteNewsFragment.newInstance(StockUtils.fromQuotation(quotation!!))
            }
            1 -> return IndexConceptAnalysisFragment.newInstance(2)
            // For HKSECTOR markets this is a second news page. Otherwise it is concept analysis
            // with argument 1, while position 1 uses argument 2.
            2 -> return if (quotation?.market.equals("HKSECTOR", true)) {
                HkUsIndexQuoteNewsFragment.newInstance(StockUtils.fromQuotation(quotation))
            } else {
                IndexConceptAnalysisFragment.newInstance(1)
            }
            else -> return HkUsQuoteNewsFragment.newInstance(StockUtils.fromQuotation(quotation!!))
        }
    }

    /**
     * The pager asks only for positions below getCount, so the index stays within titles.
     */
    override fun getPageTitle(position: Int): CharSequence {
        return titles[position]
    }
}
