/*
 * Reads system bar metrics. Heights come from framework dimension resources, and navigation bar
 * visibility is inferred from the display size, or from hardware keys on older devices.
 */
package com.sina.ggt.widget.floatview;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Point;
import android.os.Build;
import android.view.Display;
import android.view.KeyCharacterMap;
import android.view.KeyEvent;
import android.view.ViewConfiguration;
import android.view.WindowManager;

public class SystemUIHelper {
    public static int getNavigationBarHeight(Context context) {
        // In landscape the height is reported as 0 without reading the resource.
        if (context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE)
            return 0;
        Resources resources = context.getResources();
        // getIdentifier returns 0 when the framework lacks this dimension, and
        // getDimensionPixelSize then throws Resources.NotFoundException.
        int resourceId = resources.getIdentifier("navigation_bar_height", "dimen", "android");
        return resources.getDimensionPixelSize(resourceId);
    }

    public static int getStatusBarHeight(Context context) {
        int resourceId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        return context.getResources().getDimensionPixelSize(resourceId);
    }

    public static boolean isNavigationBarShow(Activity activity) {
        WindowManager windowManager = (WindowManager) activity.getSystemService(Context.WINDOW_SERVICE);
        boolean result = false;
        if (Build.VERSION.SDK_INT >= 17) {
            Display display = windowManager.getDefaultDisplay();
            Point size = new Point();
            Point realSize = new Point();
            display.getSize(size);
            display.getRealSize(realSize);
            // A bar counts as shown when the real height exceeds the usable height plus the status
            // bar. For example, real 2340, usable 2160 and status 80 gives 2340 > 2240, so true.
            result = realSize.y > size.y + getStatusBarHeight(activity);
        } else {
            boolean hasMenuKey = ViewConfiguration.get(activity).hasPermanentMenuKey();
            boolean hasBackKey = KeyCharacterMap.deviceHasKey(KeyEvent.KEYCODE_BACK);
            // Before API 17, a device with neither a permanent menu key nor a back key is assumed
            // to draw an on-screen bar.
            if (!hasMenuKey && !hasBackKey) {
                result = true;
            }
        }

        return result;
    }
}
