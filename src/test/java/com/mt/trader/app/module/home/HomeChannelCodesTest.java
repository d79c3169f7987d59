package com.mt.trader.app.module.home;

import static org.junit.Assert.assertEquals;

import com.mt.trader.app.module.home.tab.TabNames;

import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The discovery page's news channels: each channel title the user can pick loads its column. */
@RunWith(RobolectricTestRunner.class)
public class HomeChannelCodesTest {

    @Test
    public void everyChannelTitleHasItsColumnAndUnknownTitlesAreSkipped() {
        HomePageViewModel vm = new HomePageViewModel();
        List<String> all = Arrays.asList(TabNames.Companion.getTabs());
        // Equal sizes mean every selectable title maps to a code and none is dropped.
        assertEquals(all.size(), vm.mapTitlesToCodes(all).size());

        List<String> codes = vm.mapTitlesToCodes(Arrays.asList(TabNames.Companion.getDefaultTabs()));
        // The codes come back in the same order as the default titles.
        assertEquals(Arrays.asList("ztcj_50", "optional", "ztcj_87", "7_24", "hk.stock", "exclusive", "ztcj_54", "ztcj_59"), codes);

        // An unknown title is left out rather than mapped to null, so only the code for "市场"
        // remains.
        assertEquals(Arrays.asList("ztcj_52"), vm.mapTitlesToCodes(Arrays.asList("旧栏目", "市场")));
    }
}
