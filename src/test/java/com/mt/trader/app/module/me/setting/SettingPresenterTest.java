/*
 * Opens the ActiveAndroid chart database and creates a CategoryDataProvider, then runs
 * SettingPresenter.clearCache with a SettingModel and a recording SettingView. It waits for the
 * first call on the view and expects exactly one, onClearCacheResult(true). A new provider
 * instance for the same category then shows the cached one was dropped.
 */
package com.mt.trader.app.module.me.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;

import com.activeandroid.ActiveAndroid;
import com.activeandroid.Configuration;
import com.nortevio.stock.chart.data.CategoryDataProvider;
import com.nortevio.stock.chart.db.model.HKKLineData;
import com.nortevio.stock.chart.db.model.HSKLineData;
import com.nortevio.stock.chart.db.model.KLineInfo;
import com.nortevio.stock.chart.db.model.USKLineData;
import com.nortevio.stock.chart.db.typeSerializer.UtilDateSerializer;
import com.nortevio.stock.chart.model.CategoryInfo;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

/** Settings, "clear cache": the cached chart data is dropped and the screen is told it is done. */
@RunWith(RobolectricTestRunner.class)
public class SettingPresenterTest {

    /**
     * Records the result callbacks as strings in call order. Loading and toast callbacks record
     * nothing, so they never change the expected list.
     */
    static class Screen implements SettingView {
        final List<String> calls = new ArrayList<>();
        public void onLogoutSuccess() { calls.add("logout"); }
        public void onClearCacheResult(Boolean result) { calls.add("cleared " + result); }
        public void onClearCacheError() { calls.add("error"); }
        public void showLoading2() { }
        public void showToast(int resId) { }
        public void showToast(String resId) { }
        public void hideLoading2() { }
    }

    @Test
    public void clearCacheDropsTheChartCachesAndReportsDone() throws Exception {
        // As at start-up: the chart cache database is open.
        ActiveAndroid.initialize(new Configuration.Builder(RuntimeEnvironment.getApplication())
                .addModelClasses(KLineInfo.class, HKKLineData.class, HSKLineData.class, USKLineData.class)
                .addTypeSerializers(UtilDateSerializer.class)
                .create());
        CategoryInfo info = new CategoryInfo();
        info.id = "hk00700";
        // Kept to compare: getInstance must hand out a different instance once the cache is
        // cleared.
        CategoryDataProvider before = CategoryDataProvider.getInstance(info);

        Screen screen = new Screen();
        new SettingPresenter(new SettingModel(), screen).clearCache();
        // Polls up to 100 times at 20 ms, about two seconds, idling the main looper so a result
        // posted from another thread reaches the screen. It stops at the first recorded call.
        for (int i = 0; i < 100 && screen.calls.isEmpty(); i++) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper();
        }
        assertEquals("[cleared true]", screen.calls.toString());
        assertNotSame(before, CategoryDataProvider.getInstance(info));
    }
}
