/*
 * Checks the update module's NetworkUtils type lookup under Robolectric: with the default active
 * network it reports TYPE_MOBILE, and after the shadow ConnectivityManager's active network is set
 * to null it reports TYPE_NONE.
 */
package com.nortevio.updateapp;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;

import androidx.test.core.app.ApplicationProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class NetworkUtilsTest {

    @Test
    @SuppressWarnings("deprecation")
    public void noActiveNetworkStopsTheDownloadAsTypeNone() {
        Context context = ApplicationProvider.getApplicationContext();
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);

        // Robolectric's default active network is read here as a mobile network.
        assertEquals(NetworkUtils.NetworkType.TYPE_MOBILE, NetworkUtils.getNetworkType(context));

        // A null active network is the case that gives TYPE_NONE.
        shadowOf(manager).setActiveNetworkInfo(null);
        assertEquals(NetworkUtils.NetworkType.TYPE_NONE, NetworkUtils.getNetworkType(context));
    }
}
