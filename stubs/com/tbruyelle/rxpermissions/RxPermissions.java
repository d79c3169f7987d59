/* Stand-in for RxPermissions 0.9 (com.tbruyelle.rxpermissions, RxJava 1): answers from the platform's permission state. */
package com.tbruyelle.rxpermissions;

import android.app.Activity;
import android.content.pm.PackageManager;

import androidx.core.content.ContextCompat;

import rx.Observable;

public class RxPermissions {
    private final Activity activity;

    public RxPermissions(Activity activity) {
        this.activity = activity;
    }

    /**
     * Emits once, on subscription: true when every permission is granted to the app, else false.
     * Nothing is asked of the user.
     */
    public Observable<Boolean> request(final String... permissions) {
        return Observable.defer(() -> Observable.just(allGranted(permissions)));
    }

    private boolean allGranted(String... permissions) {
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }
}
