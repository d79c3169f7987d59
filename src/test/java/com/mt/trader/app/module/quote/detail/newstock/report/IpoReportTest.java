package com.mt.trader.app.module.quote.detail.newstock.report;

import static com.mt.trader.app.run.BackendAnswers.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.test.core.app.ApplicationProvider;

import com.mt.trader.app.R;
import com.mt.trader.app.module.quote.detail.newstock.IpoCentreApp;
import com.nortevio.quotation.list.model.RankSortConfig;
import com.nortevio.quotation.list.model.SortOrder;
import com.sina.ggt.httpprovider.data.HotHKNewIPO;
import com.sina.ggt.httpprovider.data.IPOReport;
import com.sina.ggt.httpprovider.data.SponsorHistoryItem;
import com.sina.ggt.httpprovider.data.SponsorDetailResult;
import com.sina.ggt.httpprovider.data.TradStockbrokersRank;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import stub.backend.BackendRunner;

/**
 * The IPO report (新股报告) against the back end: the market overview of the last month, the hot-subscription list of
 * the year by multiple, the sponsor rank, and a sponsor's detail and history, also on its screen (its name header
 * stays as its columns scroll; a sort shows the progress in the list's place); the report's screen shows its lists
 * and shares its content as an image, and the full sponsor rank sorts by the header a user taps.
 */
@RunWith(BackendRunner.class)
@Config(application = IpoCentreApp.class)
public class IpoReportTest {

    @Test
    public void reportAndSponsors() {
        NewStockReportVM report = new NewStockReportVM();
        report.loadReports();
        await(() -> report.getReports().getValue() != null);
        IPOReport month = report.getReports().getValue().getOneMonth();
        assertEquals(Integer.valueOf(2), month.getNum());
        assertEquals(69150, month.getAvgOfferApplNum(), 0.5);
        assertEquals(Integer.valueOf(4), month.getLevel());
        assertEquals("100倍以上", month.getOverAllotApplMul());
        assertEquals("医疗器械", month.getIndustryName());
        assertEquals(Integer.valueOf(4), report.getReports().getValue().getOneYear().getNum());

        NewStockReportHotSubscribeListViewModel hot = new NewStockReportHotSubscribeListViewModel();
        hot.loadHotIpo("overAllotApplMul", "0", 3);
        await(() -> hot.getHotIpoResult().getValue() != null);
        List<String> byMultiple = new ArrayList<>();
        for (HotHKNewIPO ipo : hot.getHotIpoResult().getValue().getData()) byMultiple.add(ipo.getStockCode());
        assertEquals(Arrays.asList("02419", "02731", "06988", "02765"), byMultiple);

        SponsorRankVM rank = new SponsorRankVM();
        rank.fetchRankList(new RankSortConfig("参与数", true, "total", SortOrder.DES, 1, 20, 1, ""));
        await(() -> rank.getResultLiveData().getValue() != null);
        List<TradStockbrokersRank> sponsors = rank.getResultLiveData().getValue().getData();
        assertEquals(4, sponsors.size());
        assertEquals("S01", sponsors.get(0).getAgentCode());
        assertEquals(Integer.valueOf(2), sponsors.get(0).getRk());
        assertEquals(1.0, sponsors.get(0).getAvgpx(), 1e-9);

        SponsorDetailViewModel detail = new SponsorDetailViewModel();
        detail.loadSponsorDetail("S01");
        detail.loadSponsorHistory(new RankSortConfig("首日涨跌幅", true, "closepx", SortOrder.DES, 1, 20, 1, ""), "S01");
        await(() -> detail.getSponsorDetail().getValue() != null && detail.getSponsorHistory().getValue() != null);
        SponsorDetailResult sponsor = detail.getSponsorDetail().getValue().data;
        assertEquals("1", sponsor.getRank());
        assertEquals("2", sponsor.getInvoleNum());
        assertEquals(2, sponsor.getAgentList().size());
        List<SponsorHistoryItem> history = detail.getSponsorHistory().getValue().data.getData();
        assertEquals("02419", history.get(0).getSecuCode());
        assertEquals("02731", history.get(1).getSecuCode());

        // the sponsor's screen lists its IPOs, each with its code
        SponsorDetailActivity screen = Robolectric.buildActivity(SponsorDetailActivity.class, SponsorDetailActivity.Launcher
                .createIntent(ApplicationProvider.getApplicationContext(), sponsor.getAgentName(), "S01", "test")).setup().get();
        RecyclerView rows = screen.findViewById(R.id.rvHistory);
        await(() -> rows.getChildCount() > 0);
        assertEquals("02419", ((TextView) rows.getChildAt(0).findViewById(R.id.tv_code)).getText().toString());
        // the header's name cell stays when its columns scroll, as each row's name does
        View nameHeader = screen.findViewById(R.id.tvNameCode);
        View columns = screen.findViewById(R.id.headScrollView);
        int[] before = new int[2], after = new int[2];
        nameHeader.getLocationInWindow(before);
        columns.scrollTo(60, 0);
        nameHeader.getLocationInWindow(after);
        assertEquals(60, columns.getScrollX());
        assertEquals(before[0], after[0]);
        // sorting by 首日涨跌幅 shows the history's progress in the list's place until the rows come
        ArrayList<View> sortHeader = new ArrayList<>();
        columns.findViewsWithText(sortHeader, "首日涨跌幅", View.FIND_VIEWS_WITH_TEXT);
        sortHeader.get(0).performClick();
        assertFalse(rows.isShown());
        await(() -> rows.isShown() && rows.getChildCount() > 0);
        assertTrue(rows.isShown());

        // the report's screen, once its data is shown, shares an image of its scrolled content
        NewStockReportActivity reportScreen = Robolectric.buildActivity(NewStockReportActivity.class).setup().get();
        await(() -> reportScreen.findViewById(R.id.nested_scroll_view).isShown());
        // scrolled down, its list shows the month's first hot subscription (a pager in a scroll view has no height of its own)
        ViewGroup scroll = reportScreen.findViewById(R.id.nested_scroll_view);
        ArrayList<View> hotRows = new ArrayList<>();
        BooleanSupplier hotShown = () -> {
            scroll.scrollTo(0, scroll.getChildAt(0).getHeight());
            hotRows.clear();
            scroll.findViewsWithText(hotRows, "恒拓科技-W", View.FIND_VIEWS_WITH_TEXT);
            return hotRows.stream().anyMatch(v -> v.getGlobalVisibleRect(new Rect()));
        };
        await(hotShown);
        assertTrue(hotShown.getAsBoolean());
        assertNotNull(((NewStockReportFragment) reportScreen.getSupportFragmentManager().findFragmentById(R.id.fragment_container)).saveShareImage());

        // the full sponsor rank: tapping the header 首日平均涨跌幅 lists the sponsors by it, highest first
        SponsorRankActivity rankScreen = Robolectric.buildActivity(SponsorRankActivity.class).setup().get();
        RecyclerView rankRows = rankScreen.findViewById(R.id.recycler_view);
        await(() -> rankRows.getChildCount() > 0);
        ArrayList<View> header = new ArrayList<>();
        rankScreen.getWindow().getDecorView().findViewsWithText(header, "首日平均涨跌幅", View.FIND_VIEWS_WITH_TEXT);
        ((View) header.get(0).getParent()).performClick();
        List<String> byRatio = Arrays.asList("中国国际金融香港证券有限公司", "华泰金融控股(香港)有限公司", "国泰君安融资有限公司", "海通国际资本有限公司");
        await(() -> names(rankRows).equals(byRatio));
        assertEquals(byRatio, names(rankRows));
    }

    static List<String> names(RecyclerView rows) {
        List<String> names = new ArrayList<>();
        for (int i = 0; i < rows.getChildCount(); i++) {
            TextView name = rows.getChildAt(i).findViewById(R.id.tv_name);
            if (name != null) names.add(name.getText().toString());
        }
        return names;
    }
}
