/*
 * Builds a content provider authority by appending ".image.provider" to the running package name,
 * so the authority follows the application id.
 */
package com.mt.trader.app.util;

import android.content.Context;

public class ImageProviderHelper {
    public static String getImageProviderAuthority(Context context){
        return context.getPackageName() + ".image.provider";
    }
}
