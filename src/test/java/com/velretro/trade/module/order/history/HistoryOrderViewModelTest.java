/*
 * Signs in and logs in the IB account, then uses a HistoryOrderViewModel over the last 30 days to
 * load a first page and then the next one. It checks that the first page is full, that no order
 * number appears twice across the two pages, and that create times never increase through both.
 */
package com.velretro.trade.module.order.history;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.mt.trade.base.data.entity.TradeAccountType;
import com.mt.trade.base.data.entity.ayers.AyersOrder;
import com.mt.trade.base.module.account.TradeAccountManager;
import com.velretro.trade.module.order.place.TradeJobTest;

import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import kotlin.Pair;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.Config;
import stub.backend.BackendRunner;

/**
 * The order history's pages (the IB account's; the AYERS lists come in one page): the next page continues after the
 * previous one, over the date range, newest first.
 */
@RunWith(BackendRunner.class)
@Config(application = TradeJobTest.App.class)
public class HistoryOrderViewModelTest {

    @Test
    public void nextPageContinuesWhereThePreviousEnded() {
        TradeJobTest.signIn(TradeJobTest.PHONE);
        Activity activity = TradeJobTest.activity();
        TradeJobTest.tradeLogin(activity, "246810", TradeAccountType.IB);
        assertTrue(TradeAccountManager.INSTANCE.isLogin());

        HistoryOrderViewModel vm = new HistoryOrderViewModel();
        vm.bindLifecycle(activity);
        SimpleDateFormat day = new SimpleDateFormat("yyyy-MM-dd");
        // 30L makes the arithmetic long; 30 × 86,400,000 = 2,592,000,000 ms is more than
        // Integer.MAX_VALUE, so int math would overflow.
        vm.setDateRange(new Pair<>(day.format(new Date(System.currentTimeMillis() - 30L * 86_400_000)), day.format(new Date())));
        // Going by this test, false requests the first page and true requests the one after it.
        vm.finishLoading(false);
        TradeJobTest.await(() -> vm.getResults().getValue() != null);
        List<AyersOrder> first = vm.getResults().getValue().getFirst();
        // A full first page is needed here so there is a following page to fetch.
        assertEquals(vm.getPageSize(), first.size());
        vm.finishLoading(true);
        // Waits for the result pair's second value to become true before reading the list it holds
        // as the next page.
        TradeJobTest.await(() -> vm.getResults().getValue().getSecond());
        List<AyersOrder> second = vm.getResults().getValue().getFirst();
        assertTrue(!second.isEmpty());
        Set<String> seen = new HashSet<>();
        String last = null;
        for (List<AyersOrder> page : Arrays.asList(first, second)) {
            for (AyersOrder order : page) {
                assertTrue("repeated " + order.getOrderNo(), seen.add(order.getOrderNo()));
                // Create times are compared as strings, so this ordering check relies on a time
                // format whose text order matches time order. Because last carries over between
                // pages, the second page's first order must also be no newer than the first page's
                // last.
                assertTrue(last == null || order.getCreateTime().compareTo(last) <= 0);
                last = order.getCreateTime();
            }
        }
    }
}
