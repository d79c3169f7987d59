package com.mt.trader.app.module.quote.detail;

import static org.junit.Assert.assertTrue;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.lorneza.data.Stock;
import com.mt.trader.app.module.NBApplication;
import com.mt.trader.app.module.quote.detail.hkus.HkUsQuoteFundFragment;
import com.mt.trader.app.run.StartProgram;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * A stock opens its detail screen with its chart, quote panel and data tabs, the fund tab first. The program
 * sets up once per process (NBApplication), so this is the suite's only test that starts it.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = NBApplication.class)
public class QuotationDetailActivityTest {

    private static void collect(FragmentManager manager, List<Fragment> out) {
        for (Fragment fragment : manager.getFragments()) {
            out.add(fragment);
            if (fragment.isAdded()) collect(fragment.getChildFragmentManager(), out);
        }
    }

    @Test
    public void aShareOpensWithItsFundTab() {
        StartProgram.actAsDevice();
        Stock stock = new Stock();
        stock.market = "sh";
        stock.symbol = "600000";
        stock.name = "PFYH";
        QuotationDetailActivity activity = Robolectric.buildActivity(QuotationDetailActivity.class,
                QuotationDetailActivity.createIntent(RuntimeEnvironment.getApplication(), stock, "other")).setup().get();

        List<Fragment> fragments = new ArrayList<>();
        collect(activity.getSupportFragmentManager(), fragments);
        boolean detail = false, fund = false;
        for (Fragment fragment : fragments) {
            detail |= fragment instanceof HKUSQuotationDetailFragment && fragment.getView() != null;
            fund |= fragment instanceof HkUsQuoteFundFragment && fragment.getView() != null;
        }
        assertTrue(fragments.toString(), detail && fund);
    }
}
