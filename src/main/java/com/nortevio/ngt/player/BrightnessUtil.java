/*
 * Reads and sets the brightness of the activity window behind a context on a 0–255 scale, and
 * falls back to the system setting when the window follows it.
 */
package com.nortevio.ngt.player;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.provider.Settings;
import android.view.WindowManager;

public class BrightnessUtil {
  public static int getBrightness(Context context) {
    Activity activity = ScreenUtils.getActivity(context);
    if (activity == null) return 120;
    float fvalue = activity.getWindow().getAttributes().screenBrightness;
    if (fvalue == -1) {
      //fvalue == -1表示亮度跟随系统变化，这时候我们就通过从系统中获取亮度
      int brightness = 0;
      ContentResolver cr = context.getContentResolver();
      try {
        // If this read fails, brightness stays 0, and 0 is then written to the window.
        brightness = Settings.System.getInt(cr, Settings.System.SCREEN_BRIGHTNESS);
      } catch (Exception e) {
        e.printStackTrace();
      }
      //亮度调整好后，再设置下，达到刚进入页面的时候，亮度也显示正确
      setBrightness(context, brightness);
      return brightness;
    } else {
      // Window brightness is a 0–1 fraction, e.g. 0.5 × 255 = 127.5, which is truncated to 127.
      return (int) (fvalue * 255);
    }
  }

  public static void setBrightness(Context context, int brightness) {
    // Clamped to 0–255 before scaling, e.g. 300 becomes 255 and so 1.0.
    brightness = Math.max(0, Math.min(255, brightness));
    //更改当前screen的brightness
    Activity activity = ScreenUtils.getActivity(context);
    if (activity == null) return;

    WindowManager.LayoutParams attributes = activity.getWindow().getAttributes();
    attributes.screenBrightness = brightness / 255.0f;
    activity.getWindow().setAttributes(attributes);
  }
}
