/*
 * Grants only write-storage on Robolectric's application shadow and asks RxPermissions for one and
 * then two permissions. Each request emits a single Boolean, which is true only when every
 * requested permission is held.
 */
package com.tbruyelle.rxpermissions;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The update download starts only when the storage permissions are held. */
@RunWith(RobolectricTestRunner.class)
public class RxPermissionsTest {

    @Test
    public void grantedOnlyWhenEveryPermissionIsHeld() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        RxPermissions permissions = new RxPermissions(activity);
        // Read-storage is never granted, so it stays denied for the second request.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);

        assertTrue(permissions.request(Manifest.permission.WRITE_EXTERNAL_STORAGE).toBlocking().single());
        // One denied permission out of the two makes the combined result false.
        assertFalse(permissions.request(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE).toBlocking().single());
    }
}
