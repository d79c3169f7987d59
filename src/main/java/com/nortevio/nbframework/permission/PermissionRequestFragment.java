/*
 * Holds at most one pending permission request. request asks the system and hands back a subject
 * that will carry the answer, and onRequestPermissionsResult folds the results into one boolean,
 * clears the pending request, then emits that boolean and completes.
 */
package com.nortevio.nbframework.permission;

import android.content.pm.PackageManager;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import java.util.Arrays;

import rx.Observable;
import rx.subjects.PublishSubject;

/**
 * A fragment without a view that asks for permissions and reports whether all were granted.
 */
public class PermissionRequestFragment extends Fragment {

    /**
     * Only results carrying this code are handled; any others go to super and nothing more.
     */
    private static final int REQUEST_CODE = 0x2a;

    private PublishSubject<Boolean> result;
    private String[] pendingPermissions;

    @SuppressWarnings("deprecation")
    Observable<Boolean> request(String[] permissions) {
        // One request at a time: the same permissions share the pending answer, others are refused.
        if (result != null) {
            return Arrays.equals(pendingPermissions, permissions) ? result : Observable.just(false);
        }
        pendingPermissions = permissions;
        // A PublishSubject delivers only to those subscribed when the answer comes, which is after
        // the system dialog closes.
        result = PublishSubject.create();
        requestPermissions(permissions, REQUEST_CODE);
        return result;
    }

    @SuppressWarnings("deprecation")
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode != REQUEST_CODE || result == null) {
            return;
        }
        // An empty results array counts as refused; otherwise every entry must be
        // PERMISSION_GRANTED for true.
        boolean granted = grantResults.length > 0;
        for (int grantResult : grantResults) {
            granted &= grantResult == PackageManager.PERMISSION_GRANTED;
        }
        PublishSubject<Boolean> subject = result;
        // Cleared before emitting, so a subscriber that reacts to the answer by asking again
        // starts a new request instead of getting false.
        result = null;
        subject.onNext(granted);
        subject.onCompleted();
    }
}
