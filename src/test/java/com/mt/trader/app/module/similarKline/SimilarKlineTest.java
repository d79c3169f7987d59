package com.mt.trader.app.module.similarKline;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.lorneza.data.Stock;
import com.mt.trader.app.module.me.login.SignedInApp;
import com.mt.trader.app.module.similarKline.data.SimViewData;
import com.sina.ggt.httpprovider.data.simk.SKlineStat;
import com.sina.ggt.httpprovider.data.simk.SimKline;
import com.sina.ggt.httpprovider.data.simk.SimQuote;
import com.sina.ggt.httpprovider.data.simk.SimSection;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;
import stub.backend.BackendRunner;

/**
 * Similar K-lines against the back end: the similar-K search of an A-share gives its own chart (the source, its
 * compared span marked) and its similar stocks (as long a span marked); the detail's statistics agree with its list
 * of matches, whose mini K-lines load; the rank screen lists the hot stocks' best matches.
 */
@RunWith(BackendRunner.class)
@Config(application = SignedInApp.class)
public class SimilarKlineTest {

    static void await(BooleanSupplier done) {
        for (long end = System.currentTimeMillis() + 8000; !done.getAsBoolean() && System.currentTimeMillis() < end; ) {
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
            Thread.yield();
        }
        ShadowLooper.idleMainLooper();
    }

    /** What SimilarKlineActivity is told by its presenter. */
    static final class Screen implements SimilarKlineView {
        SimQuote source;
        List<? extends MultiItemEntity> items;
        boolean failed;

        @Override public void showLoading() { }
        @Override public void hideLoading() { }
        @Override public void showContent() { }
        @Override public void showEmpty() { }
        @Override public void showNoSimilarKline() { failed = true; }
        @Override public void showError() { failed = true; }
        @Override public void showQuote(SimQuote quote) { source = quote; }
        @Override public void showItems(List<? extends MultiItemEntity> chartData) { items = chartData; }
    }

    /** How many of the K-lines a section marks, from its begin day to its end day (0 when either is missing). */
    static int span(List<SimKline> klines, SimSection section) {
        int begin = -1;
        int end = -1;
        for (int i = 0; i < klines.size(); i++) {
            if (klines.get(i).getTradingDay() == section.getBeginTradingDay()) begin = i;
            if (klines.get(i).getTradingDay() == section.getEndTradingDay()) end = i;
        }
        return begin < 0 || end < 0 ? 0 : end - begin + 1;
    }

    @Test
    public void searchGivesTheStocksOwnChartAndItsSimilarStocks() {
        Screen screen = new Screen();
        new SimilarKlinePresenter(screen).loadSimilarKlines("sh600519");
        await(() -> screen.failed || (screen.source != null && screen.items != null));
        assertFalse(screen.failed);
        assertNotNull("no source chart", screen.source);
        assertEquals("sh600519", screen.source.getSecurityCode());
        List<SimKline> klines = screen.source.getKlines();
        assertEquals(50, klines.size());
        assertTrue(klines.get(0).getTradingDay() < klines.get(49).getTradingDay());
        // the source chart marks its whole span, and each similar stock's marked span is as long
        assertEquals(50, span(klines, screen.source.getSimSections().get(0)));
        SimViewData first = (SimViewData) screen.items.get(0);
        assertTrue(first.getSimRatio() > 0.5f && first.getSimRatio() <= 1f);
        assertEquals(50, span(first.getKlines(), first.getSimSection()));
    }

    @Test
    public void detailStatisticsListAndMiniKlines() {
        SKlineDetailViewModel detail = new SKlineDetailViewModel();
        Stock moutai = new Stock();
        moutai.market = "sh";
        moutai.symbol = "600519";
        moutai.name = "贵州茅台";
        detail.setStock(moutai);
        detail.loadSkLineStat(0);
        await(() -> detail.getStatLive().getValue() != null && detail.getKlineListLive().getValue() != null);
        SKlineStat stat = detail.getStatLive().getValue();
        assertNotNull("no statistics", stat);
        assertTrue(stat.getTotal() > 0);
        assertEquals(stat.getTotal(), stat.getToBetterCount() + stat.getToBadCount());
        List<SimChartHolder> list = new ArrayList<>(detail.getKlineListLive().getValue().getFirst());
        assertFalse(list.isEmpty());
        assertEquals(1, list.get(0).getSKlineData().getRank());
        assertTrue(list.get(0).getSKlineData().getSimilarity() >= list.get(list.size() - 1).getSKlineData().getSimilarity());
        await(() -> list.get(0).getChartData() != null);
        assertNotNull("no mini K-line", list.get(0).getChartData());

        // SKlineActivity: the best match of each hot stock
        SKlineViewModel rank = new SKlineViewModel();
        rank.onUserVisible(true);
        await(() -> rank.getSimKlineListLiveData().getValue() != null);
        assertFalse(rank.getSimKlineListLiveData().getValue().isEmpty());
        assertEquals(1, rank.getSimKlineListLiveData().getValue().get(0).getSKlineData().getRank());
    }
}
