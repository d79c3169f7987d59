/*
 * Static helpers for fragment transactions, most of them built around the fragment_container view,
 * which BackPressHelper also treats as holding the top fragment. Replace calls all go through
 * replaceWithAnimation. It builds one transaction, can add it to the back stack and runs it at
 * once, so the new fragment is in place when the call returns. The show/hide calls add a fragment
 * only if its tag isn't present yet, and they commit without running pending transactions.
 */
package com.nortevio.appframework;

import android.text.TextUtils;

import androidx.annotation.AnimRes;
import androidx.annotation.IdRes;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

public class FragmentNavigator {
    private static final int containerId = R.id.fragment_container;

    /**
     * Returns the fragment now in the shared container, or null when the container is empty.
     */
    public static Fragment findTopFragment(FragmentManager fragMgr) {
        return findFragmentById(fragMgr, containerId);
    }

    public static Fragment findFragmentById(FragmentManager fragMgr, @IdRes int containId) {
        return fragMgr.findFragmentById(containId);
    }

    /**
     * With one entry or none, the pop is queued and reported as a success. With more, it runs at
     * once and returns whether anything was popped. For example, a count of 3 pops straight to 2.
     */
    public static boolean popBackStack(FragmentManager fragMgr) {
        int backStackEntryCount = fragMgr.getBackStackEntryCount();
        FragmentTransaction transaction = fragMgr.beginTransaction();
        boolean popSuccess = true;
        if (backStackEntryCount <= 1) {
            fragMgr.popBackStack();
        } else {
            popSuccess = fragMgr.popBackStackImmediate();
        }

        transaction.commit();
        return popSuccess;
    }

    public static void replace(FragmentManager fragMgr, @IdRes int containId, Fragment fragment) {
        replaceWithOptions(fragMgr, containId, fragment, (String) null, false, false);
    }

    public static void replaceWithOptions(FragmentManager fragMgr, @IdRes int containId,
                                          Fragment fragment, String tag, boolean addToBackStack, boolean allowingStateLoss) {
        replaceWithAnimation(fragMgr, containId, fragment, tag, addToBackStack, allowingStateLoss, 0, 0, 0, 0);
    }

    public static void replaceWithAnimation(FragmentManager fragMgr, @IdRes int containId,
                                            Fragment fragment, String tag, boolean addToBackStack, boolean allowingStateLoss,
                                            @AnimRes int enterAnim, @AnimRes int exitAnim, @AnimRes int popEnterAnim, @AnimRes int popExitAnim) {
        FragmentTransaction transaction = fragMgr.beginTransaction();
        // Animations apply only when both the enter and exit ids are positive; the pop animation
        // ids aren't checked, and a zero enter or exit id turns off all four.
        if (enterAnim > 0 && exitAnim > 0) {
            transaction.setCustomAnimations(enterAnim, exitAnim, popEnterAnim, popExitAnim);
        }

        // A null or empty tag replaces without a tag, so the fragment can't be looked up by tag
        // later.
        if (TextUtils.isEmpty(tag)) {
            transaction.replace(containId, fragment);
        } else {
            transaction.replace(containId, fragment, tag);
        }

        if (addToBackStack) {
            // The back stack entry is named after the fragment's class, so entries for the same
            // class share a name.
            transaction.addToBackStack(fragment.getClass().getName());
        }

        // Allowing state loss lets the commit go ahead after the activity has saved its state,
        // where a plain commit would throw.
        if (allowingStateLoss) {
            transaction.commitAllowingStateLoss();
        } else {
            transaction.commit();
        }

        // Running pending transactions here makes the replace synchronous, so findTopFragment sees
        // the new fragment as soon as this returns.
        fragMgr.executePendingTransactions();
    }

    public static void replaceContainer(FragmentManager fragMgr, Fragment fragment) {
        replaceWithOptions(fragMgr, containerId, fragment, (String) null, false, false);
    }

    public static void replaceContainerWithTag(FragmentManager fragMgr, Fragment fragment, String tag, boolean addToBackStack) {
        replaceWithOptions(fragMgr, containerId, fragment, tag, addToBackStack, false);
    }

    public static void replaceContainerWithBackStack(FragmentManager fragMgr, Fragment fragment, boolean addToBackStack) {
        replaceWithOptions(fragMgr, containerId, fragment, (String) null, addToBackStack, false);
    }

    /**
     * Works like the other container helpers but accepts only a BaseFragment and lets the caller
     * allow state loss.
     */
    public static void replaceContainerWithOptions(FragmentManager fragMgr, BaseFragment fragment, String tag, boolean addToBackStack, boolean allowingStateLoss) {
        replaceWithOptions(fragMgr, containerId, fragment, tag, addToBackStack, allowingStateLoss);
    }

    /**
     * Adds the fragment to the container, or reuses one already there, with its class name as the
     * tag; nothing is hidden.
     */
    public static void addFragment(FragmentManager fragMgr, Fragment fragment, @IdRes int containId) {
        showHideFragment(fragMgr, fragment, (Fragment) null, containId, fragment.getClass().getName());
    }

    public static void showHideFragment(FragmentManager fragMgr, Fragment targetFragment, Fragment originFragment, @IdRes int containId, String targetTag) {
        showHideFragmentWithAnimation(fragMgr, targetFragment, originFragment, containId, targetTag, 0, 0);
    }

    public static void showHideFragmentWithAnimation(FragmentManager fragMgr, Fragment targetFragment,
                                                     Fragment originFragment, @IdRes int containId, String targetTag, @AnimRes int enterAnim, @AnimRes int exitAnim) {
        FragmentTransaction transaction = fragMgr.beginTransaction();
        if (enterAnim > 0 && exitAnim > 0) {
            transaction.setCustomAnimations(enterAnim, exitAnim);
        }

        // Reuse an already added fragment with the same tag instead of adding it again.
        if (targetFragment != null) {
            if (fragMgr.findFragmentByTag(targetTag) != null) {
                targetFragment = fragMgr.findFragmentByTag(targetTag);
            } else {
                transaction.add(containId, targetFragment, targetTag);
            }

            // The target is shown whether it was just added or reused, so a fragment that was
            // hidden becomes visible again.
            transaction.show(targetFragment);
        }

        if (originFragment != null) {
            // The origin is hidden, not removed, so it keeps its view and state for a later show.
            transaction.hide(originFragment);
        }

        // A plain commit without running pending transactions applies the change later and throws
        // if the state is already saved.
        transaction.commit();
    }
}
