package com.sina.ggt.widget.floatview.rom;

import android.content.Context;
import android.content.Intent;

/**
 * Overlay permission on this vendor's ROM: checked through AppOpsManager, asked for on the
 * vendor's own permission page, or the app's settings page when that page is missing.
 */
public class MeizuUtils {
    public static boolean checkFloatWindowPermission(Context context) {
        return RomUtils.checkOp(context);
    }

    public static void applyPermission(Context context) {
        Intent intent = new Intent("com.meizu.safe.security.SHOW_APPSEC");
        intent.putExtra("packageName", context.getPackageName());
        if (!RomUtils.startActivity(context, intent)) {
            RomUtils.openAppDetails(context);
        }
    }
}
