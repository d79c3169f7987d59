package com.nortevio.quotation.list.fundflow;

import static com.mt.trader.app.run.BackendAnswers.awaitWithClockStill;
import static com.nortevio.quotation.list.MarketListChecks.assertBeside;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.test.core.app.ApplicationProvider;

import com.nortevio.quotation.R;
import com.nortevio.quotation.list.MarketListApp;
import com.nortevio.quotation.list.MarketListChecks;
import com.sina.ggt.widget.ProgressContent;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;
import stub.backend.BackendRunner;

/**
 * FundFlowActivity (主力资金, from the 沪深 page's fund-flow header) against the back end: the region plates' rows
 * by main inflow (in the progress view, each row's figures right of its name), then by main outflow ascending once its
 * column header is tapped.
 */
@RunWith(BackendRunner.class)
@Config(application = MarketListApp.class)
public class FundFlowActivityTest {

    /** The plate names of the list's rows. */
    private static List<String> names(RecyclerView list) {
        List<String> names = new ArrayList<>();
        FundFlowFragmentAdapter adapter = (FundFlowFragmentAdapter) list.getAdapter();
        for (int i = 0; adapter.getNewsItem(i) != null; i++) names.add(adapter.getNewsItem(i).getSecurityName());
        return names;
    }

    /** The name that the first row shows. */
    private static String firstShown(RecyclerView list) {
        return ((TextView) list.getChildAt(0).findViewById(R.id.stock_name_tv)).getText().toString();
    }

    private static RecyclerView shownList(View root) {
        if (root instanceof RecyclerView && root.isShown() && ((RecyclerView) root).getChildCount() > 0) return (RecyclerView) root;
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                RecyclerView found = shownList(((ViewGroup) root).getChildAt(i));
                if (found != null) return found;
            }
        }
        return null;
    }

    @Test
    public void regionPlatesByInflowThenOutflow() {
        Intent intent = new Intent(ApplicationProvider.getApplicationContext(), FundFlowActivity.class)
                .putExtra(FundFlowActivity.INTENT_GROUP_INDEX, FundFlowType.AREA_FUND_FLOW.getPlateGroup())
                .putExtra(FundFlowActivity.SHOW_OPTIONAL, false);
        FundFlowActivity activity = Robolectric.buildActivity(FundFlowActivity.class, intent).setup().get();
        View root = activity.getWindow().getDecorView();
        awaitWithClockStill(() -> shownList(root) != null && !names(shownList(root)).isEmpty());
        RecyclerView list = shownList(root);
        List<String> byInflow = names(list);
        assertEquals(8, byInflow.size());
        assertEquals("广东板块", byInflow.get(0));
        assertEquals("上海板块", byInflow.get(1));
        assertEquals("湖北板块", byInflow.get(7));
        assertEquals("广东板块", firstShown(list));

        View page = (View) list.getParent();
        // the page's header (the rows hold views of the same ids)
        while (page.findViewById(R.id.stock_main_outflow_tv) == null
                || MarketListChecks.isInside(page.findViewById(R.id.stock_main_outflow_tv), RecyclerView.class)) {
            page = (View) page.getParent();
        }
        // the rows are the content of the progress view; a row's figures and the header's sort heads stand right of the name
        assertTrue(MarketListChecks.isInside(list, ProgressContent.class));
        assertBeside(list.getChildAt(0).findViewById(R.id.stock_name_tv), list.getChildAt(0).findViewById(R.id.stock_main_inflow_tv));
        assertBeside(page.findViewById(R.id.stock_name_tv), page.findViewById(R.id.stock_main_inflow_tv));
        page.findViewById(R.id.stock_main_outflow_tv).performClick();
        awaitWithClockStill(() -> !names(list).isEmpty() && names(list).get(0).equals("湖北板块"));
        ShadowLooper.idleMainLooper();
        List<String> byOutflow = names(list);
        assertEquals(8, byOutflow.size());
        assertEquals("湖北板块", byOutflow.get(0));
        assertEquals("浙江板块", byOutflow.get(1));
        assertEquals("湖北板块", firstShown(list));
    }
}
