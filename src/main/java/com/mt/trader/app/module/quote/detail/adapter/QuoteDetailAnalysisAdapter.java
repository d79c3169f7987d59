/*
 * Supplies the seven pages of a stock's analysis pager. Page 0 is one fund fragment that is kept
 * and reused, while every other page is created anew from the current stock each time the pager
 * asks for it. updateStock must run before the pager requests page 0, because until then the held
 * fragment is null. Later calls pass the new stock into that same fragment rather than replacing
 * it.
 */
package com.mt.trader.app.module.quote.detail.adapter;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import com.lorneza.data.Stock;
import com.mt.trader.app.module.quote.detail.hkus.HkUsQuoteFundFragment;
import com.mt.trader.app.module.quote.detail.hkus.HkUsQuoteNewsFragment;
import com.mt.trader.app.module.quote.detail.hkus.HkUsQuoteReportFragment;
import com.mt.trader.app.module.quote.detail.hs.HsFinancialFragment;
import com.mt.trader.app.module.quote.detail.hs.HsIntroductionFragment;
import com.mt.trader.app.module.quote.detail.individual.ConceptAnalysisFragment;
import com.mt.trader.app.module.quote.detail.researchreport.ResearchReportFragment;
import com.soltetec.superstar.routerService.AppOptionalService;

public class QuoteDetailAnalysisAdapter extends FragmentStatePagerAdapter {

    /**
     * Entry i titles page i and the array length sets the page count, so the order must match
     * getItem, whose final else serves index 6.
     */
    public static String[] titles = new String[]{"资金", "板块", "资讯", "公告", "研报", "简况", "财务"};
    private Stock stock;
    private HkUsQuoteFundFragment financeFragment;

    public QuoteDetailAnalysisAdapter(FragmentManager fm) {
        super(fm);
    }

    public void updateStock(Stock stock) {
        this.stock = stock;
        // Created on the first call only; getItem(0) returns this same instance from then on.
        if (financeFragment == null) {
            financeFragment = HkUsQuoteFundFragment.newInstance(stock);
        } else {
            financeFragment.setStock(stock);
        }
    }

    @Override
    public int getCount() {
        return titles.length;
    }

    @Override
    public Fragment getItem(int position) {
        if (position == 0) {
            return financeFragment;
        } else if (position == 1) {
            return ConceptAnalysisFragment.newInstance(stock);
        } else if (position == 2) {
            return HkUsQuoteNewsFragment.newInstance(stock);
        } else if (position == 3) {
            return HkUsQuoteReportFragment.newInstance(stock);
        } else if (position == 4) {
            return ResearchReportFragment.newInstance(stock, AppOptionalService.MarketType.HS);
        } else if (position == 5) {
            return HsIntroductionFragment.newInstance(stock);
        } else {
            return HsFinancialFragment.newInstance(stock);
        }
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return titles[position];
    }
}
