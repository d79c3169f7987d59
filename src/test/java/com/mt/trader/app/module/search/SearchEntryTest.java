/*
 * Opens search through AppRouterServiceImpl.jumpToSearch and reads back the intent it starts. From
 * TRADE_STOCK the intent carries the TRADE mode, the common history key and the source "order",
 * and the mode offers a single "股票" tab. From GOD_EYE the mode is COMMON, with four tab titles.
 */
package com.mt.trader.app.module.search;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.mt.trader.app.module.arouter.AppRouterServiceImpl;
import com.mt.trader.app.module.search.data.SaveHistorySearchType;
import com.soltetec.superstar.routerService.ServiceModule;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * Search opened from another module searches in that module's way: from the order screen only
 * stocks (one tab), from elsewhere the four common tabs; history is kept under the common key.
 */
@RunWith(RobolectricTestRunner.class)
public class SearchEntryTest {

    @Test
    public void searchFromTradeShowsOnlyTheStockTab() {
        Activity from = Robolectric.buildActivity(Activity.class).create().get();
        new AppRouterServiceImpl().jumpToSearch(from, ServiceModule.TRADE_STOCK, "order");
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(SearchActivity.class.getName(), intent.getComponent().getClassName());
        // The mode, the history key and the source travel as the extras "key_search_usage",
        // "key_search_save_type" and "intent_comments_source".
        SearchMode mode = (SearchMode) intent.getSerializableExtra("key_search_usage");
        assertEquals(SearchMode.TRADE, mode);
        assertEquals(SaveHistorySearchType.COMMON_SEARCH_SAVE_KEY, intent.getSerializableExtra("key_search_save_type"));
        assertEquals("order", intent.getStringExtra("intent_comments_source"));
        assertArrayEquals(new String[]{"股票"}, mode.getTabProvider().getTitles());

        // A second jump from the same activity is read with getNextStartedActivity, which here
        // returns that jump's own intent.
        new AppRouterServiceImpl().jumpToSearch(from, ServiceModule.GOD_EYE, "home");
        SearchMode common = (SearchMode) shadowOf(from).getNextStartedActivity().getSerializableExtra("key_search_usage");
        assertEquals(SearchMode.COMMON, common);
        assertEquals(4, common.getTabProvider().getTitles().length);
    }
}
