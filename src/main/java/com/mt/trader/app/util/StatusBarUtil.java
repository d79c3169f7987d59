/*
 * Status bar helpers for color, transparency, icon darkness and height. On API 21+ color and
 * transparency go through Window flags; on 19–20 setStatusBarColor first makes the bar translucent
 * and then uses SystemBarTintManager. setStatusBarDarkMode checks, in order, a reflective
 * hasSmartBar lookup and the build.prop keys read through BuildProp, each with its own reflective
 * flag setter, and otherwise uses the standard light-status-bar flag. Several methods replace the
 * whole system UI visibility value, so the last call wins over flags set earlier.
 */
package com.mt.trader.app.util;

import android.annotation.TargetApi;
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

import mobi.cangol.mobile.actionbar.SystemBarTintManager;

/**
 * 功能：设置状态栏颜色等
 */

public class StatusBarUtil {

    /**
     *
     * @return 当前Sdk版本是否大于等于Android 5.0（API21），即是否可以设置状态栏颜色
     *        低于21 禁止设置状态栏颜色  会造成闪退
     */
    public static boolean  isLollipopOrLater(){
         return  Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP;

    }



    /**
     * Resolves through the given context's resources rather than Resources.getSystem; the value is
     * in pixels.
     */
    public static int getStatusBarHeight(Context context) {
        int result = 0;
        int resourceId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        result = context.getResources().getDimensionPixelSize(resourceId);
        return result;
    }


    /**
     * 设置状态栏透明
     */
    public static void setStatusBarTransparent(Activity activity) {
        Window window = activity.getWindow();
        if(isLollipopOrLater()){
            View decorView = window.getDecorView();
            // LAYOUT_FULLSCREEN lets content draw under the bar and LAYOUT_STABLE keeps insets
            // steady; with the transparent color the content shows through, and any earlier
            // visibility flags are replaced.
            int option = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_LAYOUT_STABLE;
            decorView.setSystemUiVisibility(option);
            window.setStatusBarColor(Color.TRANSPARENT);

        }
    }




    /*
    * 检查手机是否是魅族手机
    * */
    public static boolean hasSmartBar() {
        try {
            // 新型号可用反射调用Build.hasSmartBar()
            Method method = Class.forName("android.os.Build").getMethod("hasSmartBar");
            // The method is looked up but never invoked, so the result depends only on whether
            // Build declares a public hasSmartBar.
            return method != null;
        } catch (Exception e) {
            return false;
        }
    }

    /*
    * 检查手机是否是miui手机
    * */
    public static boolean isMiuiRom() {
        try {
            final BuildProp prop = BuildProp.getInstance();
            // True if any of the three properties is present; false when all are absent or
            // build.prop cannot be read.
            return !(prop.getProperty("ro.miui.ui.version.code", null) == null
                    && prop.getProperty("ro.miui.ui.version.name", null) == null
                    && prop.getProperty("ro.miui.internal.storage", null) == null);
        } catch (final IOException e) {
            return false;
        }
    }

    private static void setMeizuStatusBarDarkIcon(boolean dark, Activity activity) {
        WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
        try {
            // Reads the flag bit and the current value from fields found only on some builds;
            // elsewhere getDeclaredField throws and the exception is only printed. Only that bit
            // changes: value 0b0100 with bit 0b0010 becomes 0b0110 when dark and stays 0b0100
            // otherwise.
            Class lpCls = Class.forName("android.view.WindowManager$LayoutParams");
            Field darkFlag = lpCls.getDeclaredField("MEIZU_FLAG_DARK_STATUS_BAR_ICON");
            Field meizuFlags = lpCls.getDeclaredField("meizuFlags");
            meizuFlags.setAccessible(true);
            int bit = darkFlag.getInt(lp);
            int value = meizuFlags.getInt(lp);
            if (dark) {
                value |= bit;
            } else {
                value &= ~bit;
            }
            meizuFlags.setInt(lp, value);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private static void setMiuiStatusBarDarkIcon(boolean dark, Activity activity) {
        Class clazz = activity.getWindow().getClass();
        try {
            // The flag is passed as the second argument in both cases and as the first only when
            // dark is true, so setExtraFlags receives either (flag, flag) or (0, flag).
            Class layoutParams = Class.forName("android.view.MiuiWindowManager$LayoutParams");
            Field field = layoutParams.getField("EXTRA_FLAG_STATUS_BAR_DARK_MODE");
            int darkModeFlag = field.getInt(layoutParams);
            Method extraFlagField = clazz.getMethod("setExtraFlags", int.class, int.class);
            extraFlagField.invoke(activity.getWindow(), dark ? darkModeFlag : 0, darkModeFlag);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * statusColor is a color resource id, not a color value, since both branches resolve it
     * through resources; below API 19 nothing changes.
     */
    public static void setStatusBarColor(Activity activity, int statusColor) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {

            Window window = activity.getWindow();
            //取消状态栏透明
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            //添加Flag把状态栏设为可绘制模式
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            //设置状态栏颜色
            window.setStatusBarColor(activity.getResources().getColor(statusColor));


        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            //如果是4.4-5.0
            //设置[半]透明
            setStatusBarTranslucent(activity);
            // On 19–20 the bar is made translucent first, then the tint manager is enabled and
            // given the color resource.
            SystemBarTintManager tintManager = new SystemBarTintManager(activity);
            //激活状态栏着色
            tintManager.setStatusBarTintEnabled(true);

            tintManager.setStatusBarTintResource(statusColor);

        }
    }



   /**
    * The vendor checks run before any API-level check, and isMiuiRom reads build.prop on every
    * call. In the generic branch dark acts only on API 23+, and both branches overwrite the
    * visibility flags: dark sets LAYOUT_FULLSCREEN with LIGHT_STATUS_BAR, dropping LAYOUT_STABLE,
    * while light sets LAYOUT_FULLSCREEN with LAYOUT_STABLE.
    */
   public static void setStatusBarDarkMode(boolean dark, Activity activity) {
        if (hasSmartBar()) {
           setMeizuStatusBarDarkIcon(dark,activity);
        } else if (isMiuiRom()) {
           setMiuiStatusBarDarkIcon(dark,activity);
        } else {
            if (dark) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    activity.getWindow().getDecorView().setSystemUiVisibility(
                            View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                                    | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
                }

            } else {
                activity.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN|
                                View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
            }
        }
    }

    /**
     * 设置状态栏图标模式，仅在状态栏透明且6.0以上版本时生效，否则不设置
     */
    public static void setStatusBarDarkIconMode(boolean isStatusBarTransparent, boolean isStatusBarDarkIcon, Activity activity) {
        // Both choices replace the whole visibility value and keep LAYOUT_FULLSCREEN, so content
        // stays under the transparent bar.
        if (isStatusBarTransparent && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            int systemUiVisibility = isStatusBarDarkIcon ?
                    View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR : View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;
            activity.getWindow().getDecorView().setSystemUiVisibility(systemUiVisibility);
        }
    }


    /**
     * 清除状态栏灰度状态
     */
    public static void clearStatusBarLightMode(Activity activity) {
        Window window = activity.getWindow();
        if (isLollipopOrLater()) {
            View decorView = window.getDecorView();
            // SYSTEM_UI_FLAG_VISIBLE is 0, so every visibility flag is cleared, including
            // LAYOUT_FULLSCREEN from earlier calls, not only the light-bar flag.
            decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_VISIBLE);
        }
    }

    /**
     * 设置状态栏[半]透明
     */
    @TargetApi(Build.VERSION_CODES.KITKAT)
    public static void setStatusBarTranslucent(Activity activity) {
        // On API 21+ the app draws a fully transparent bar; on 19–20 only the translucent flag is
        // available; below 19 nothing changes.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            //设置透明
            Window window = activity.getWindow();
            //清除透明Flag
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            //添加Flag把状态栏设为可绘制模式
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            //设置状态栏颜色
            window.setStatusBarColor(Color.TRANSPARENT);

            //设置系统状态栏处于可见状态
            View decorView = window.getDecorView();
            decorView.setSystemUiVisibility(
                    View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                            | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);

        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            //如果是4.4-5.0
            //设置透明
            activity.getWindow().setFlags(
                    WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS,
                    WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
    }


    /**
     * Loads build.prop from Environment.getRootDirectory() into Properties; getInstance reads the
     * file anew on every call. The constructor throws IOException if the file cannot be opened or
     * read, and the stream is closed in finally once opened.
     */
    public static class BuildProp {
        private final Properties properties;

        private BuildProp() throws IOException {
            properties = new Properties();
            // 读取系统配置信息build.prop类
            FileInputStream in = new FileInputStream(new File(Environment.getRootDirectory(), "build.prop"));
            try {
                properties.load(in);
            } finally {
                in.close();
            }
        }

        public String getProperty(final String name, final String defaultValue) {
            return properties.getProperty(name, defaultValue);
        }

        public static BuildProp getInstance() throws IOException {
            return new BuildProp();
        }

    }
}
