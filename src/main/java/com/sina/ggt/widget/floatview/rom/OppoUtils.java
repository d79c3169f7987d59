package com.sina.ggt.widget.floatview.rom;

import android.content.Context;
import android.content.Intent;

/**
 * Overlay permission on this vendor's ROM: checked through AppOpsManager, asked for on the
 * vendor's own permission page, or the app's settings page when that page is missing.
 */
public class OppoUtils {
    public static boolean checkFloatWindowPermission(Context context) {
        return RomUtils.checkOp(context);
    }

    public static void applyOppoPermission(Context context) {
        Intent intent = new Intent("android.intent.action.MAIN");
        intent.setClassName("com.coloros.safecenter", "com.coloros.safecenter.sysfloatwindow.FloatWindowListActivity");
        if (!RomUtils.startActivity(context, intent)) {
            RomUtils.openAppDetails(context);
        }
    }
}
