/*
 * Compares resource ids across the app's R class and two library R classes, then reads a string
 * through both ids to confirm they resolve to the same text.
 */
package com.mt.trader.app;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import org.robolectric.RuntimeEnvironment;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ResourcesTest {
    /** The tree's own R classes hold fixed ids: the resource package must answer them. */
    @Test
    public void fixedIdsOfTheTreeReadTheAppResources() {
        Context context = RuntimeEnvironment.getApplication();
        // The update library's id must equal the app's, or looking it up would resolve to a
        // different resource.
        assertEquals(R.string.no_need_update, com.nortevio.updateapp.R.string.no_need_update);
        assertEquals(context.getString(R.string.app_name),
                context.getString(com.nortevio.jsbridge.R.string.app_name));
    }
}
