/*
 * Routes session prompts to whichever screen is in front. Each show method stops while the splash
 * screen is the top activity. It then asks the current activity to show the prompt when that
 * activity is an NBBaseActivity, and otherwise falls back to a standalone dialog or login flow.
 * The current activity comes from NBApplication, but the splash check reads the top of
 * AppManager's stack, so the two lookups can disagree. openMineTab logs the user out before any
 * check, then shows the login-expired dialog on AppManager's top activity.
 */
package com.mt.trader.app.provider.framework;

import android.app.Activity;

import com.nortevio.arch.AppManager;
import com.mt.trader.app.module.LoginHelper;
import com.mt.trader.app.module.NBApplication;
import com.mt.trader.app.module.splash.SplashActivity;
import com.mt.trader.app.provider.dialog.KickedOutDialog;
import com.mt.trader.app.provider.dialog.LoginExpiredDialog;
import com.mt.trader.app.provider.dialog.VipExpiredDialog;
import com.mt.trader.app.provider.navigation.RoutePath;
import com.mt.trader.app.provider.navigation.UrlNavigator;

import app.login.freelogin.FreeLoginManager;

public class ActivityNavigationHelper {
    /**
     * Returns null both when no activity is tracked and when the tracked one is not an
     * NBBaseActivity; callers treat null as the signal to take the fallback path.
     */
    private static NBBaseActivity currentBaseActivity() {
        Activity activity = NBApplication.getInstance().getCurrentActivity();
        if (activity != null && activity instanceof NBBaseActivity) {
            return (NBBaseActivity) activity;
        }
        return null;
    }

    private static boolean isSplashShowing() {
        Activity topActivity = AppManager.getInstance().getTopActivity();
        if (topActivity != null) {
            if (topActivity instanceof SplashActivity) {
                return true;
            }
        }
        return false;
    }

    public static void showPrimaryDialog() {
        if (isSplashShowing()) return;
        NBBaseActivity baseActivity = currentBaseActivity();
        if (baseActivity != null) {
            baseActivity.showFirstDialog();
        } else {
            // Fallback for activities outside the NBBaseActivity hierarchy; nothing is shown when
            // no activity is tracked at all.
            if (NBApplication.getInstance().getCurrentActivity() != null) {
                new KickedOutDialog(NBApplication.getInstance().getCurrentActivity()).show();
            }
        }
    }

    public static void showOtherDialog() {
        if (isSplashShowing()) return;
        NBBaseActivity baseActivity = currentBaseActivity();
        if (baseActivity != null) {
            baseActivity.showMessage("other");
        } else {
            if (NBApplication.getInstance().getCurrentActivity() != null) {
                FreeLoginManager.getInstance().startLoginFlow(NBApplication.getInstance().getCurrentActivity(), "other");
            }
        }
    }

    public static void showSecondaryDialog() {
        if (isSplashShowing()) return;
        NBBaseActivity baseActivity = currentBaseActivity();
        if (baseActivity != null) {
            baseActivity.showSecondDialog();
        } else {
            if (NBApplication.getInstance().getCurrentActivity() != null) {
                new VipExpiredDialog(NBApplication.getInstance().getCurrentActivity()).show();
            }
        }
    }

    public static void openMineTabDefault() {
        openMineTab(false);
    }

    /**
     * Logout runs on every call, even while the splash screen is up and no dialog follows. The
     * dialog callback navigates to the MINE route only when logout is true, so openMineTabDefault
     * shows the dialog without navigating.
     */
    public static void openMineTab(boolean logout) {
        LoginHelper.logout(NBApplication.getInstance());
        if (isSplashShowing()) return;
        Activity topActivity = AppManager.getInstance().getTopActivity();
        if (topActivity != null) {
            LoginExpiredDialog.showDialog(topActivity, () -> {
                if (logout) {
                    UrlNavigator.navigate(topActivity, RoutePath.MINE.getFullUrl());
                }
            });
        }
    }
}
