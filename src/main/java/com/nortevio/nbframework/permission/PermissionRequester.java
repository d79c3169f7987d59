/*
 * Checks every permission with ContextCompat first and answers true at once when none is missing.
 * Otherwise it finds the hosting FragmentActivity through ScreenUtils.getActivity and hands the
 * request to one PermissionRequestFragment per activity, found or added under a fixed tag. The
 * fragment lookup and the request wait until subscription and run on the main thread.
 */
package com.nortevio.nbframework.permission;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import com.nortevio.ngt.player.ScreenUtils;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;

/**
 * Asks the user for runtime permissions. request answers true once every permission is granted:
 * at once when they already are, else after the system dialog; false when one is refused or when
 * there is no activity to ask from.
 */
public class PermissionRequester {

    /**
     * One fixed tag means repeated requests from the same activity reach the same fragment, so its
     * one-request-at-a-time rule holds across them.
     */
    private static final String FRAGMENT_TAG = "nb_permission_request";

    private final Context context;

    private PermissionRequester(Context context) {
        this.context = context;
    }

    public static PermissionRequester with(Context context) {
        return new PermissionRequester(context);
    }

    /**
     * With no permissions given the loop is skipped and the result is true, so request() with no
     * arguments answers true without asking.
     */
    public boolean isGranted(String... permissions) {
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    public Observable<Boolean> request(final String... permissions) {
        if (isGranted(permissions)) {
            return Observable.just(true);
        }
        final Activity activity = ScreenUtils.getActivity(context);
        if (!(activity instanceof FragmentActivity)) {
            return Observable.just(false);
        }
        // defer holds back the fragment lookup, the commit and the system request until
        // subscription, and subscribeOn runs them on the main thread, where fragment transactions
        // must happen.
        return Observable.defer(() -> requestFragment(((FragmentActivity) activity).getSupportFragmentManager())
                .request(permissions))
                .subscribeOn(AndroidSchedulers.mainThread());
    }

    private static PermissionRequestFragment requestFragment(FragmentManager fragmentManager) {
        PermissionRequestFragment fragment = (PermissionRequestFragment) fragmentManager.findFragmentByTag(FRAGMENT_TAG);
        if (fragment == null) {
            fragment = new PermissionRequestFragment();
            // commitNow attaches the fragment before its request method runs, and the
            // AllowingStateLoss form lets the commit go through even after the activity has saved
            // its state.
            fragmentManager.beginTransaction().add(fragment, FRAGMENT_TAG).commitNowAllowingStateLoss();
        }
        return fragment;
    }
}
