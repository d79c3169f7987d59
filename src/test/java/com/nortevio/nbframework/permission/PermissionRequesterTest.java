/*
 * Requests the camera permission through PermissionRequester with only an Application context and
 * blocks for the first answer.
 */
package com.nortevio.nbframework.permission;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;

import androidx.test.core.app.ApplicationProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PermissionRequesterTest {

    @Test
    public void grantedAnswersTrueAndWithoutAnActivityADeniedOneIsFalse() {
        Application app = ApplicationProvider.getApplicationContext();
        // The permission is not granted and there is no activity to ask from, so the answer is
        // false.
        assertEquals(Boolean.FALSE, PermissionRequester.with(app).request(Manifest.permission.CAMERA).toBlocking().first());

        // Once the shadow application grants the permission, the same request answers true.
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        assertEquals(Boolean.TRUE, PermissionRequester.with(app).request(Manifest.permission.CAMERA).toBlocking().first());
    }
}
