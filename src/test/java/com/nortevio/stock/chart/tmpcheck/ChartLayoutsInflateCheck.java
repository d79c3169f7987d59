package com.nortevio.stock.chart.tmpcheck;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.FrameLayout;

import androidx.fragment.app.FragmentActivity;

import com.nortevio.stock.chart.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class ChartLayoutsInflateCheck {

    private static void inflateStubs(View v) {
        if (v instanceof ViewStub) {
            ((ViewStub) v).inflate();
            return;
        }
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            List<View> children = new ArrayList<>();
            for (int i = 0; i < g.getChildCount(); i++) children.add(g.getChildAt(i));
            for (View c : children) inflateStubs(c);
        }
    }

    @Test
    public void layoutsInflate() {
        com.sina.ggt.skin.SkinManager.getInstance().init(org.robolectric.RuntimeEnvironment.getApplication());
        FragmentActivity a = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        int[] layouts = {R.layout.fragment_captical_flow, R.layout.fragment_fund_chart, R.layout.fragment_hori_bar_chart,
                R.layout.fragment_individual_detail, R.layout.fragment_new_simple_small_avg_chart, R.layout.fragment_simple_line_chart,
                R.layout.fragment_stock_chart2, R.layout.fragment_stock_chart_avg, R.layout.fragment_stock_chart_pre_after,
                R.layout.fragment_stock_chart_trade, R.layout.fragment_stock_dark_simple_chart_avg, R.layout.fragment_stock_simple_chart_avg};
        StringBuilder failures = new StringBuilder();
        for (int id : layouts) {
            try {
                FrameLayout parent = new FrameLayout(a);
                View v = LayoutInflater.from(a).inflate(id, parent, false);
                parent.addView(v);
                inflateStubs(v);
            } catch (Throwable t) {
                failures.append(a.getResources().getResourceEntryName(id)).append(": ").append(t).append(" / ").append(t.getCause()).append("\n");
                t.printStackTrace();
            }
        }
        assertTrue(failures.toString(), failures.length() == 0);
    }
}
