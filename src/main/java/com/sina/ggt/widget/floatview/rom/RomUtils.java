package com.sina.ggt.widget.floatview.rom;

import android.annotation.SuppressLint;
import android.app.AppOpsManager;
import android.content.Context;
import android.content.Intent;
import android.os.Binder;
import android.os.Build;
import android.util.Log;

import java.lang.reflect.Method;

/**
 * Which vendor ROM the phone runs, and the overlay-permission helpers the vendor classes share.
 */
public class RomUtils {
    private static final String TAG = "RomUtils";
    /** AppOpsManager.OP_SYSTEM_ALERT_WINDOW */
    private static final int OP_SYSTEM_ALERT_WINDOW = 24;

    private static boolean manufacturerIs(String... names) {
        String manufacturer = Build.MANUFACTURER == null ? "" : Build.MANUFACTURER;
        String brand = Build.BRAND == null ? "" : Build.BRAND;
        for (String name : names) {
            if (manufacturer.equalsIgnoreCase(name) || brand.equalsIgnoreCase(name)) {
                return true;
            }
        }
        return false;
    }

    public static boolean checkIsMiuiRom() {
        return manufacturerIs("Xiaomi", "Redmi");
    }

    public static boolean checkIsMeizuRom() {
        return manufacturerIs("Meizu");
    }

    public static boolean checkIsHuaweiRom() {
        return manufacturerIs("HUAWEI", "HONOR");
    }

    public static boolean checkIs360Rom() {
        return manufacturerIs("QiKU", "360");
    }

    public static boolean checkIsOppoRom() {
        return manufacturerIs("OPPO");
    }

    /**
     * Whether the app may draw over other apps, read through AppOpsManager.checkOp (hidden before
     * M). False when the check cannot be made.
     */
    @SuppressLint("DiscouragedPrivateApi")
    static boolean checkOp(Context context) {
        try {
            AppOpsManager manager = (AppOpsManager) context.getSystemService(Context.APP_OPS_SERVICE);
            Method method = AppOpsManager.class.getDeclaredMethod("checkOp", int.class, int.class, String.class);
            Object mode = method.invoke(manager, OP_SYSTEM_ALERT_WINDOW, Binder.getCallingUid(), context.getPackageName());
            return mode instanceof Integer && (Integer) mode == AppOpsManager.MODE_ALLOWED;
        } catch (Exception e) {
            Log.e(TAG, String.valueOf(e));
        }
        return false;
    }

    /**
     * Starts a vendor settings page; false when the phone has no such page.
     */
    static boolean startActivity(Context context, Intent intent) {
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(intent);
            return true;
        } catch (Exception e) {
            Log.e(TAG, String.valueOf(e));
            return false;
        }
    }

    /**
     * The app's own page in the system settings, where every ROM lists its permissions.
     */
    static void openAppDetails(Context context) {
        Intent intent = new Intent("android.settings.APPLICATION_DETAILS_SETTINGS");
        intent.setData(android.net.Uri.fromParts("package", context.getPackageName(), null));
        startActivity(context, intent);
    }
}
