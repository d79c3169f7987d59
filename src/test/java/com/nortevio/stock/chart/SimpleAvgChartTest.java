package com.nortevio.stock.chart;

import android.view.View;

import androidx.fragment.app.FragmentActivity;
import androidx.test.core.app.ApplicationProvider;

import com.nortevio.stock.chart.data.CategoryDataProvider;
import com.nortevio.stock.chart.model.CategoryInfo;
import com.nortevio.stock.chart.model.FQType;
import com.nortevio.stock.chart.model.LineType;
import com.nortevio.stock.chart.model.QueryType;
import com.nortevio.stock.chart.style.ChartTheme;
import com.sina.ggt.skin.SkinManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;

/**
 * The small intraday chart: the dark chart made by newInstance sets up its view when its first load
 * fails.
 */
@RunWith(RobolectricTestRunner.class)
public class SimpleAvgChartTest {

    /** The program sets up the skin at start (AppInitializer.initSkin); the dark chart theme reads it. */
    @Before
    public void setUpSkin() {
        SkinManager.getInstance().init(ApplicationProvider.getApplicationContext());
    }

    /** The dark chart switches the shared chart theme; other tests expect the white one. */
    @After
    public void whiteTheme() {
        ChartTheme.setMode(ChartTheme.ThemeMode.WHITE);
    }

    @Test
    public void aDarkChartMadeByNewInstanceShowsTheNetReminderWhenItsLoadFails() {
        CategoryInfo info = new CategoryInfo();
        info.setMarketCode("HKSE", "00700");
        info.type = CategoryInfo.HK_TYPE;
        // a known share count, so no detail request goes out
        info.shareOut = 1;
        SimpleAvgChart chart = SimpleAvgChart.newInstance(info, 4, false);
        chart.setDataLoader(new CategoryDataProvider(info));
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, chart).commitNow();

        chart.onLoadError(info.id, LineType.avg, QueryType.NORMAL, FQType.BFQ);

        assertEquals(View.VISIBLE, chart.getView().findViewById(R.id.simple_chart_avg_view).getVisibility());
        assertEquals(View.VISIBLE, chart.getView().findViewById(R.id.rl_net_remind).getVisibility());
    }
}
