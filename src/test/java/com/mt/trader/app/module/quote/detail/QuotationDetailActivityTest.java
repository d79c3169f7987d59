package com.mt.trader.app.module.quote.detail;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.lorneza.data.Stock;
import com.mt.trader.app.R;
import com.mt.trader.app.module.NBApplication;
import com.mt.trader.app.module.quote.detail.hkus.HkUsQuoteFundFragment;
import com.mt.trader.app.run.StartProgram;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;
import stub.backend.BackendRunner;

/**
 * A stock opens its detail screen with its chart, quote panel and data tabs, the fund tab first; the tabs wait for
 * the stock's detail record, which picks the ETF tab set. The program sets up once per process (NBApplication), so
 * this is the suite's only test that starts it.
 */
@RunWith(BackendRunner.class)
@Config(application = NBApplication.class)
public class QuotationDetailActivityTest {

    private static void collect(FragmentManager manager, List<Fragment> out) {
        for (Fragment fragment : manager.getFragments()) {
            out.add(fragment);
            if (fragment.isAdded()) collect(fragment.getChildFragmentManager(), out);
        }
    }

    /** The detail fragment once its tabs are built (they wait for the detail record), within a few seconds. */
    private static HKUSQuotationDetailFragment awaitTabs(QuotationDetailActivity activity) {
        for (long end = System.currentTimeMillis() + 8000; System.currentTimeMillis() < end; ) {
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
            for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
                if (fragment instanceof HKUSQuotationDetailFragment && fragment.getView() != null
                        && ((ViewPager) fragment.getView().findViewById(R.id.view_page)).getAdapter() != null) {
                    ShadowLooper.idleMainLooper();
                    return (HKUSQuotationDetailFragment) fragment;
                }
            }
            Thread.yield();
        }
        throw new AssertionError("the detail screen built no tabs");
    }

    private static QuotationDetailActivity open(String market, String symbol, String name) {
        Stock stock = new Stock();
        stock.market = market;
        stock.symbol = symbol;
        stock.name = name;
        return Robolectric.buildActivity(QuotationDetailActivity.class,
                QuotationDetailActivity.createIntent(RuntimeEnvironment.getApplication(), stock, "other")).setup().get();
    }

    @Test
    public void aShareOpensWithItsFundTab() {
        StartProgram.actAsDevice();
        // a stock the back end has no record of: the tabs are built all the same
        QuotationDetailActivity activity = open("sh", "600000", "PFYH");
        awaitTabs(activity);

        List<Fragment> fragments = new ArrayList<>();
        collect(activity.getSupportFragmentManager(), fragments);
        boolean detail = false, fund = false;
        for (Fragment fragment : fragments) {
            detail |= fragment instanceof HKUSQuotationDetailFragment && fragment.getView() != null;
            fund |= fragment instanceof HkUsQuoteFundFragment && fragment.getView() != null;
        }
        assertTrue(fragments.toString(), detail && fund);

        // an HK ETF: its record marks it so, and it gets the ETF tabs (资金 分析 公告 简况)
        HKUSQuotationDetailFragment etf = awaitTabs(open("HKSE", "02800", "盈富基金"));
        PagerAdapter tabs = ((ViewPager) etf.getView().findViewById(R.id.view_page)).getAdapter();
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < tabs.getCount(); i++) titles.add(String.valueOf(tabs.getPageTitle(i)));
        assertEquals(Arrays.asList("资金", "分析", "公告", "简况"), titles);
        assertTrue(etf.isEtf());
    }
}
