/*
 * Static helpers for status bar layout and icon colour across Android versions and vendor builds.
 * setStatusBarDarkIcon picks one of three paths: a hidden meizuFlags bit when Build exposes
 * hasSmartBar, a MiuiWindowManager extra flag when build.prop has MIUI keys, and otherwise the
 * standard system UI visibility flags. The vendor paths use reflection and print and swallow every
 * failure, so an unsupported device keeps its current icons.
 */
package com.nortevio.nbframework;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.os.Environment;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.Properties;

/**
 * 状态栏工具类
 */
public class StatusBarUtils {

    public static boolean isLollipopOrLater() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP;
    }

    public static int getStatusBarHeight(Context context) {
        int id = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        return context.getResources().getDimensionPixelSize(id);
    }

    /**
     * On API 21 and later, content is laid out under a now transparent status bar, and
     * LAYOUT_STABLE keeps insets steady; earlier versions are left unchanged.
     */
    public static void setTransparentStatusBar(Activity activity) {
        Window window = activity.getWindow();
        if (isLollipopOrLater()) {
            window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
            window.setStatusBarColor(Color.TRANSPARENT);
        }
    }

    /**
     * Only checks that Build declares a public hasSmartBar method; the method is never invoked,
     * since getMethod throws when it is absent.
     */
    public static boolean hasSmartBar() {
        try {
            Method method = Build.class.getMethod("hasSmartBar");
            return method != null;
        } catch (Exception e) {
        }
        return false;
    }

    /**
     * Rereads build.prop on every call; any one of the three keys counts, and an unreadable file
     * gives false.
     */
    public static boolean isMiui() {
        try {
            final BuildPropReader prop = BuildPropReader.open();
            return prop.getProperty(MIUI_VERSION_CODE, null) != null
                    || prop.getProperty(MIUI_VERSION_NAME, null) != null
                    || prop.getProperty(MIUI_INTERNAL_STORAGE, null) != null;
        } catch (IOException e) {
            return false;
        }
    }

    private static final String MIUI_VERSION_CODE = "ro.miui.ui.version.code";
    private static final String MIUI_VERSION_NAME = "ro.miui.ui.version.name";
    private static final String MIUI_INTERNAL_STORAGE = "ro.miui.internal.storage";


    /**
     * Reads the bit from a hidden LayoutParams constant, then sets or clears it in the hidden
     * meizuFlags field of the window's current attributes object.
     */
    private static void setMeizuDarkIcon(boolean isDarkIcon, Activity activity) {
        WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
        try {
            Class<?> instance = Class.forName("android.view.WindowManager$LayoutParams");
            int value = instance.getDeclaredField("MEIZU_FLAG_DARK_STATUS_BAR_ICON").getInt(lp);
            Field aFlags = instance.getDeclaredField("meizuFlags");
            aFlags.setAccessible(true); // 设置字段可操作，Android中有很多API做了限制，需要设置成可以操作才能用
            int flags = aFlags.getInt(lp);
            if (isDarkIcon) {
                aFlags.set(lp, flags | value);
            } else {
                // Clearing keeps every other bit; e.g. flags 0b0110 with value 0b0010 becomes
                // 0b0100.
                aFlags.set(lp, (~value) & flags);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Calls the window's setExtraFlags(value, mask) with the flag as mask, so the bit is set for
     * dark mode and cleared otherwise.
     */
    private static void setMiuiDarkIcon(boolean darkmode, final Activity activity) {
        Class<? extends Window> clazz = activity.getWindow().getClass();
        try {
            Class<?> layoutParams = Class.forName("android.view.MiuiWindowManager$LayoutParams");
            Field field = layoutParams.getField("EXTRA_FLAG_STATUS_BAR_DARK_MODE");
            // The field is static, so the object passed to getInt is ignored.
            int darkModeFlag = field.getInt(layoutParams);
            Method extraFlagField = clazz.getMethod("setExtraFlags", int.class, int.class);
            extraFlagField.invoke(activity.getWindow(), darkmode ? darkModeFlag : 0, darkModeFlag);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Checks run in order, so a device that matches the smartBar check never reaches the
     * build.prop check.
     */
    public static void setStatusBarDarkIcon(boolean darkMode, Activity act) {
        if (hasSmartBar()) {
            setMeizuDarkIcon(darkMode, act);
        } else if (isMiui()) {
            setMiuiDarkIcon(darkMode, act);
        } else if (darkMode) {
            // Below API 23 LIGHT_STATUS_BAR is unavailable, so dark mode does nothing on this
            // path.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                act.getWindow().getDecorView().setSystemUiVisibility(
                        // Window 应该布局已隐藏的状态条
                        View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                                // 而且，状态栏文字颜色要黑色
                                | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
            }
        } else {
            // Light icons: replaces all visibility flags with the stable fullscreen layout, which
            // drops LIGHT_STATUS_BAR.
            act.getWindow().getDecorView().setSystemUiVisibility(
                    View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
        }
    }

    /**
     * Holds build.prop loaded from the system root directory; each open reads the file again.
     */
    public static class BuildPropReader {

        private final Properties props;

        /**
         * The stream is closed in finally even if load throws; that IOException then reaches the
         * caller of open.
         */
        private BuildPropReader() throws IOException {
            this.props = new Properties();
            FileInputStream in = new FileInputStream(new File(Environment.getRootDirectory(),
                    "build.prop"));
            try {
                this.props.load(in);
            } finally {
                in.close();
            }
        }

        public static BuildPropReader open() throws IOException {
            return new BuildPropReader();
        }

        public String getProperty(final String name, final String defaultValue) {
            return this.props.getProperty(name, defaultValue);
        }
    }

    /**
     * Acts only when dark font is supported and the API level is 23 or later; both branches set
     * LIGHT_STATUS_BAR, and night theme also lays out under the bar, replacing all earlier flags.
     */
    public static void setDarkIconMode(boolean supportStatusBarDarkFont, boolean isNightTheme, Activity activity) {
        if (supportStatusBarDarkFont && android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            int switcher = isNightTheme
                    ? View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
                    : View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
            activity.getWindow().getDecorView().setSystemUiVisibility(switcher);
        }
    }

    /**
     * SYSTEM_UI_FLAG_VISIBLE is 0, so on API 21 and later this clears every flag the other helpers
     * set.
     */
    public static void clearStatusBarFlags(Activity activity) {
        Window window = activity.getWindow();
        if (StatusBarUtils.isLollipopOrLater()) {
            window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_VISIBLE);
        }
    }
}
