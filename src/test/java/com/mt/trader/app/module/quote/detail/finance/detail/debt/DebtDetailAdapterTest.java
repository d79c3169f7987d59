/*
 * Tests that DebtDetailAdapter shows a column's percentage texts only when percentages are both
 * shown and enabled, and how it formats the values it has. One Probal.Data entry, with a total
 * asset value and its percent, is bound to a single column holder, which is rebound after each
 * switch.
 */
package com.mt.trader.app.module.quote.detail.finance.detail.debt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.FrameLayout;

import androidx.test.core.app.ApplicationProvider;

import com.sina.ggt.httpprovider.data.Probal;

import com.sina.ggt.skin.SkinManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class DebtDetailAdapterTest {

    /** The program sets up the skin at start (AppInitializer.initSkin); the rows take their colours from it. */
    @Before
    public void setUpSkin() {
        SkinManager.getInstance().init(ApplicationProvider.getApplicationContext());
    }

    @Test
    public void yearOnYearChangesShowOnlyWhenAskedForAndAllowedForThePeriod() {
        Probal.Data data = new Probal.Data();
        data.totasset = "1234.5";
        // The percent is a fraction: 0.1234 shows as 12.34%, while the value 1234.5 shows with two
        // decimals as 1234.50.
        data.totassetPercent = 0.1234;
        DebtDetailAdapter adapter = new DebtDetailAdapter(null);
        adapter.setData(Collections.singletonList(data));
        // The holder keeps arrays of value and percent texts; the first percent text stands for
        // all of them when visibility is checked.
        DebtDetailAdapter.ColumnViewHolder holder =
                adapter.onCreateViewHolder(new FrameLayout(ApplicationProvider.getApplicationContext()), 0);

        adapter.onBindViewHolder(holder, 0);
        assertTrue(texts(holder.valueTexts).contains("1234.50"));
        assertEquals(View.GONE, holder.percentTexts[0].getVisibility());

        adapter.setPercentShown(true);
        adapter.onBindViewHolder(holder, 0);
        List<String> percents = texts(holder.percentTexts);
        assertTrue(percents.contains("12.34%"));
        // All the other percent texts read "--", because only totassetPercent was set. The
        // expected count is therefore the array size less one.
        assertEquals(percents.size() - 1, Collections.frequency(percents, "--"));

        adapter.setPercentEnabled(false);
        adapter.onBindViewHolder(holder, 0);
        // Disabling percentages hides them again, even though setPercentShown(true) is still in
        // force.
        assertEquals(View.GONE, holder.percentTexts[0].getVisibility());
    }

    private static List<String> texts(android.widget.TextView[] views) {
        List<String> texts = new ArrayList<>();
        for (android.widget.TextView view : views) {
            texts.add(view.getText().toString());
        }
        return texts;
    }
}
