/*
 * Tests how CashDetailAdapter shows the year-on-year change for cash-flow rows. The change row
 * appears only when period mode and the compare toggle are both on, and each value is compared
 * with the row for the year before. Rows are Procf.Data entries with only enddate and mananetr
 * set, bound into view holders created on a bare FrameLayout.
 */
package com.mt.trader.app.module.quote.detail.finance.detail.cash;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.test.core.app.ApplicationProvider;

import com.mt.trader.app.R;
import com.sina.ggt.skin.SkinManager;
import com.sina.ggt.httpprovider.data.Procf;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class CashDetailAdapterTest {

    /** The program sets up the skin at start (AppInitializer.initSkin); the rows take their colours from it. */
    @Before
    public void setUpSkin() {
        SkinManager.getInstance().init(ApplicationProvider.getApplicationContext());
    }

    @Test
    public void yearlyColumnsShowTheChangeAgainstTheYearBeforeOnlyWhileCompareIsOn() {
        // The constructor argument is left null; creating and binding holders works without it in
        // this test.
        CashDetailAdapter adapter = new CashDetailAdapter(null);
        // Period mode on is the yearly layout that the comparison needs. Turning it off later
        // hides the change row even while compare is still on.
        adapter.setPeriodMode(true);
        // Rows come newest first, and the years 2023, 2022 and 2020 leave a gap at 2021.
        adapter.setDatas(Arrays.asList(year("20231231", "120"), year("20221231", "-100"), year("20201231", "50")));
        FrameLayout parent = new FrameLayout(ApplicationProvider.getApplicationContext());

        CashDetailAdapter.ItemViewHolder newest = adapter.onCreateViewHolder(parent, 0);
        adapter.onBindViewHolder(newest, 0);
        assertEquals(View.GONE, newest.itemView.findViewById(R.id.ll_yoy).getVisibility());
        // Before compare is toggled, the change row is hidden and only the value shows, formatted
        // to two decimals.
        assertEquals("120.00", text(newest, R.id.tv_mananetr));

        // The holder is bound again after each switch, so the assertions read the new state rather
        // than the earlier binding.
        adapter.toggleCompare();
        adapter.onBindViewHolder(newest, 0);
        assertEquals(View.VISIBLE, newest.itemView.findViewById(R.id.ll_yoy).getVisibility());
        // Growth is measured against the absolute base: (120 - -100) / 100.
        assertEquals("220.0%", text(newest, R.id.tv_mananetr_yoy));

        // 2022 has no 2021 column to compare with.
        CashDetailAdapter.ItemViewHolder middle = adapter.onCreateViewHolder(parent, 0);
        adapter.onBindViewHolder(middle, 1);
        // The 2022 row still has a following row (2020), yet it shows "--". So a row is matched to
        // the previous calendar year by its end date, not simply to the next row in the list.
        assertEquals("--", text(middle, R.id.tv_mananetr_yoy));

        adapter.setPeriodMode(false);
        adapter.onBindViewHolder(newest, 0);
        // Compare is still on at this point, so both switches have to be on for the change row to
        // show.
        assertEquals(View.GONE, newest.itemView.findViewById(R.id.ll_yoy).getVisibility());
    }

    private static Procf.Data year(String enddate, String operating) {
        Procf.Data data = new Procf.Data();
        data.enddate = enddate;
        data.mananetr = operating;
        return data;
    }

    private static String text(CashDetailAdapter.ItemViewHolder holder, int id) {
        return ((TextView) holder.itemView.findViewById(id)).getText().toString();
    }
}
