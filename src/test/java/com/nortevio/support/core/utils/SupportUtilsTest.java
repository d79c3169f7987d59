/*
 * Checks Android helpers under Robolectric: a device token that is made once and then returned
 * again, a bitmap written as a JPEG file under its name, network availability and type read from
 * ConnectivityManager, and whether a package name is installed.
 */
package com.nortevio.support.core.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;

import androidx.test.core.app.ApplicationProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class SupportUtilsTest {

    /**
     * One application context serves every test, and the helpers receive it directly.
     */
    private final Context context = ApplicationProvider.getApplicationContext();

    @Test
    public void theDeviceTokenIsMadeOnceAndKept() {
        // The token is 32 characters long, and a second call returns the same value, so it is kept
        // after it is first made.
        String token = DeviceUtils.getDeviceToken(context);
        assertEquals(32, token.length());
        assertEquals(token, DeviceUtils.getDeviceToken(context));
    }

    @Test
    public void aBitmapIsSavedAsJpegUnderItsName() {
        // The file name is the given name plus ".jpg", and a non-zero length shows that image
        // bytes were written.
        File file = BitmapFileUtils.saveBitmap(context, Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888), "shot");
        assertEquals("shot.jpg", file.getName());
        assertTrue(file.length() > 0);
    }

    @Test
    @SuppressWarnings("deprecation")
    public void noActiveNetworkIsUnavailable() {
        // Robolectric starts with an active network. Clearing it through the shadow makes the
        // network unavailable and its type TYPE_NONE.
        assertTrue(NetworkUtils.isNetworkAvailable(context));
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(manager).setActiveNetworkInfo(null);
        assertFalse(NetworkUtils.isNetworkAvailable(context));
        assertEquals(NetworkType.TYPE_NONE, NetworkUtils.getNetworkType(context));
    }

    @Test
    public void anUnknownPackageIsNotInstalled() {
        // The app's own package counts as installed, and a package name that is not registered
        // does not.
        assertTrue(AppUtils.isAppInstalled(context, context.getPackageName()));
        assertFalse(AppUtils.isAppInstalled(context, "com.example.none"));
    }
}
