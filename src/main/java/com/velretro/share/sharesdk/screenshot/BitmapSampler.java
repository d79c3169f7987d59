/*
 * Picks a power-free integer decode sample size for BitmapFactory so that an image decodes at
 * about the requested bounds.
 */
package com.velretro.share.sharesdk.screenshot;

import android.graphics.BitmapFactory;

public class BitmapSampler {

    public static int computeInSampleSize(BitmapFactory.Options options, int reqW, int reqH) {
        int width = options.outWidth;
        int height = options.outHeight;
        int inSampleSize = 1;
        if (width > reqW || height > reqH) {
            float widthScale = (float) width * 1.0F / (float) reqW;
            float heightScale = (float) height * 1.0F / (float) reqH;
            // The larger rounded ratio wins, so 4000x3000 requested as 1000x1000 gives scales of
            // 4.0 and 3.0, and the result is 4.
            inSampleSize = Math.max(Math.round(widthScale), Math.round(heightScale));

        }

        return inSampleSize;
    }
}
