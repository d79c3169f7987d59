/*
 * Checks under Robolectric that a GoldStockDialog built on the application context can be shown
 * and then reports itself as showing.
 */
package com.mt.trader.app.provider.dialog;

import static org.junit.Assert.assertTrue;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class GoldStockDialogTest {

    @Test
    public void theDialogIsBuiltOnAContextAndShows() {
        Context context = RuntimeEnvironment.getApplication();
        GoldStockDialog dialog = new GoldStockDialog(context);
        dialog.show();
        assertTrue(dialog.isShowing());
        // Dismissing at the end leaves no dialog showing once the assertion has passed.
        dialog.dismiss();
    }
}
