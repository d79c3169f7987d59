/*
 * Shifts a marked content view down by the status bar height when a window shows the status bar,
 * and back when it goes full screen. addStatusBarMargin tags the view "TAG_OFFSET" so the
 * window-level methods can find it later with findViewWithTag. A boolean under key -123 records
 * whether the margin is applied, so repeated add or remove calls change it only once.
 * setWindowFullScreen ties the fullscreen flag, the views tagged "TAG_COLOR" and "TAG_ALPHA", and
 * the margin together.
 */
package com.mt.trader.app.util;

import android.app.Activity;
import android.content.res.Resources;
import android.os.Build;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import androidx.annotation.NonNull;

/**
 * 修改状态栏偏移Util
 */
public final class StatusBarOffsetUtil {

    /**
     * 给当前view设置状态栏偏移
     */
    public static void addStatusBarMargin(@NonNull View view) {
        //只有4.4以上版本才能使用
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            return;
        }
        // Set before the offset check, so an already shifted view stays findable; it replaces any
        // plain tag the view had.
        view.setTag("TAG_OFFSET");
        // -123 作为记录是否已偏移的tag key
        Object hasOffSet = view.getTag(-123);
        if (hasOffSet != null && (boolean) hasOffSet) {
            return;
        }
        // The cast needs MarginLayoutParams; the params are changed in place and not reassigned
        // with setLayoutParams, so the margin takes effect on the next layout pass.
        ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) view.getLayoutParams();
        // Example: a top margin of 16 px with a 72 px status bar becomes 88 px;
        // removeStatusBarMargin subtracts the height read again.
        layoutParams.setMargins(layoutParams.leftMargin, layoutParams.topMargin + getStatusBarHeight(), layoutParams.rightMargin, layoutParams.bottomMargin);
        view.setTag(-123, true);
    }

    /**
     * 还原当前view的状态栏偏移
     */
    public static void removeStatusBarMargin(@NonNull View view) {
        //只有4.4以上版本才能使用
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            return;
        }
        // Only undoes an offset recorded by addStatusBarMargin, so calling it on an unshifted view
        // leaves the margins alone.
        Object hasOffSet = view.getTag(-123);
        if (hasOffSet == null || !(boolean) hasOffSet) {
            return;
        }
        ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) view.getLayoutParams();
        layoutParams.setMargins(layoutParams.leftMargin, layoutParams.topMargin - getStatusBarHeight(), layoutParams.rightMargin, layoutParams.bottomMargin);
        view.setTag(-123, false);
    }

    /**
     * 给当前window设置状态栏偏移
     *
     * @param window 根据tag在decorView中找到需要偏移的childLayout
     */
    public static void addStatusBarMarginToWindow(Window window) {
        //只有4.4以上版本才能使用
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            return;
        }
        // findViewWithTag returns the first view in the tree whose tag equals "TAG_OFFSET", so
        // only that one view is shifted.
        View childLayout = window.getDecorView().findViewWithTag("TAG_OFFSET");
        if (childLayout == null) {
            return;
        }
        addStatusBarMargin(childLayout);
    }

    /**
     * 还原当前window的状态栏偏移
     *
     * @param window 根据tag在decorView中找到需要还原的childLayout
     */
    private static void removeStatusBarMarginFromWindow(Window window) {
        //只有4.4以上版本才能使用
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            return;
        }
        View childLayout = window.getDecorView().findViewWithTag("TAG_OFFSET");
        if (childLayout == null) {
            return;
        }
        removeStatusBarMargin(childLayout);
    }

    /**
     * Reads the platform dimension from system resources, so no Context is needed; the result is
     * in pixels.
     */
    public static int getStatusBarHeight() {
        Resources resources = Resources.getSystem();
        int resourceId = resources.getIdentifier("status_bar_height", "dimen", "android");
        return resources.getDimensionPixelSize(resourceId);
    }

    private static void hideAlphaView(Window window) {
        ViewGroup decorView = (ViewGroup) window.getDecorView();
        View alphaView = decorView.findViewWithTag("TAG_ALPHA");
        if (alphaView == null) {
            return;
        }
        alphaView.setVisibility(View.GONE);
    }

    private static void hideColorView(Window window) {
        ViewGroup decorView = (ViewGroup) window.getDecorView();
        View colorView = decorView.findViewWithTag("TAG_COLOR");
        if (colorView == null) {
            return;
        }
        colorView.setVisibility(View.GONE);
    }

    public static void setActivityFullScreen(@NonNull Activity activity, boolean full) {
        setWindowFullScreen(activity.getWindow(), full);
    }

    /**
     * 设置当前window的全屏/非全屏
     *
     * @param full 设置为true的话会显示状态栏区域
     */
    public static void setWindowFullScreen(@NonNull Window window, boolean full) {
        // true clears FLAG_FULLSCREEN, shows the tagged views and pushes the content below the
        // bar; false does the reverse. Any tagged view that is absent is skipped.
        if (full) {
            window.clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            showColorView(window);
            showAlphaView(window);
            addStatusBarMarginToWindow(window);
        } else {
            window.addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            hideColorView(window);
            hideAlphaView(window);
            removeStatusBarMarginFromWindow(window);
        }
    }

    private static void showAlphaView(Window window) {
        ViewGroup decorView = (ViewGroup) window.getDecorView();
        View alphaView = decorView.findViewWithTag("TAG_ALPHA");
        if (alphaView == null) {
            return;
        }
        alphaView.setVisibility(View.VISIBLE);
    }

    private static void showColorView(Window window) {
        ViewGroup decorView = (ViewGroup) window.getDecorView();
        View colorView = decorView.findViewWithTag("TAG_COLOR");
        if (colorView == null) {
            return;
        }
        colorView.setVisibility(View.VISIBLE);
    }

}
