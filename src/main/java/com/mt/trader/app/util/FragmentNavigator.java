/*
 * Thin wrappers around FragmentManager transactions. The replace variants all go through
 * replaceFragmentWithOptions and run the transaction synchronously. The show variants all go
 * through switchFragmentWithAnimation, which reuses a fragment already registered under the tag
 * and commits asynchronously with state loss allowed.
 */
package com.mt.trader.app.util;

import android.text.TextUtils;

import androidx.annotation.AnimRes;
import androidx.annotation.IdRes;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.mt.trade.ib.R;

public class FragmentNavigator {
    /**
     * 替换fragment
     */
    public static void replaceFragment(final FragmentManager fm, @IdRes final int containerViewId, final Fragment fragment) {
        // This variant adds to the back stack; the container variants below do not.
        replaceFragmentWithOptions(fm, containerViewId, fragment, null, true, false);
    }

    /**
     * 替换fragment
     */
    public static void replaceFragmentWithOptions(final FragmentManager fm, @IdRes final int containerViewId, final Fragment fragment,
                                                  final String tag, final boolean addToBackStack, final boolean allowStateLoss) {
        final FragmentTransaction ft = fm.beginTransaction();
        if (TextUtils.isEmpty(tag)) {
            ft.replace(containerViewId, fragment);
        } else {
            ft.replace(containerViewId, fragment, tag);
        }
        if (addToBackStack) {
            // The back stack entry is named after the fragment's class name.
            ft.addToBackStack(fragment.getClass().getName());
        }
        if (allowStateLoss) {
            ft.commitAllowingStateLoss();
        } else {
            ft.commit();
        }
        // Runs the commit at once, so the new fragment is attached when this method returns.
        fm.executePendingTransactions();
    }

    /**
     * 替换fragment到容器 R.id.fragment_container
     */
    public static void replaceFragmentInContainer(final FragmentManager fm, final Fragment fragment) {
        replaceFragmentWithOptions(fm, R.id.fragment_container, fragment, null, false, false);
    }

    /**
     * 替换fragment到容器 R.id.fragment_container
     */
    public static void replaceFragmentInContainerWithTag(final FragmentManager fm, final Fragment fragment, String tag) {
        replaceFragmentWithOptions(fm, R.id.fragment_container, fragment, tag, false, false);
    }

    /**
     * 展示fragment 到容器 R.id.fragment_container
     */
    public static void showFragmentInContainer(final FragmentManager fm, final Fragment fragment) {
        showFragmentIn(fm, fragment, R.id.fragment_container);
    }

    /**
     * 展示fragment
     */
    public static void showFragmentIn(final FragmentManager fm, final Fragment fragment, @IdRes final int containerViewId) {
        switchFragment(fm, fragment, null, containerViewId, fragment.getClass().getName());
    }

    /**
     * fragment 切换
     */
    public static void switchFragment(final FragmentManager fm, final Fragment fragmentShow, final Fragment fragmentHide, @IdRes final int containerViewId, String tag) {
        switchFragmentWithAnimation(fm, fragmentShow, fragmentHide, containerViewId, tag, 0, 0);
    }

    public static void switchFragmentWithAnimation(final FragmentManager fm, Fragment fragmentShow, final Fragment fragmentHide, @IdRes final int containerViewId, String tag, @AnimRes int enter, @AnimRes int exit) {
        FragmentTransaction fmts = fm.beginTransaction();
        //动画
        if (enter > 0 && exit > 0) {
            fmts.setCustomAnimations(enter, exit);
        }
        if (fragmentShow != null) {
            // If a fragment is already registered under tag, that instance is shown and the one
            // passed in is ignored. A new fragment is added under its class name rather than under
            // tag, so later lookups only find it when tag is that class name, as showFragmentIn
            // passes.
            if (fm.findFragmentByTag(tag) != null) {
                fragmentShow = fm.findFragmentByTag(tag);
            } else {
                fmts.add(containerViewId, fragmentShow, fragmentShow.getClass().getName());
            }
            fmts.show(fragmentShow);
        }
        if (fragmentHide != null) {
            fmts.hide(fragmentHide);
        }
        // Unlike the replace path, this commit is not executed at once and may run after the
        // method returns.
        fmts.commitAllowingStateLoss();
    }
}
