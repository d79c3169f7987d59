/*
 * Holds the constants that mark skinnable views in layouts and name the stored skin-path
 * preference, and resolves the directory where skin packages are kept.
 */
package com.sina.ggt.skin;

import android.content.Context;

import androidx.annotation.RestrictTo;

import java.io.File;

@RestrictTo(RestrictTo.Scope.LIBRARY)
public class SkinConfig {
    public static final String NAMESPACE = "http://schemas.android.com/android/skin";
    public static final String ATTR_SKIN_ENABLE = "enable";

    public static final String PREF_CUSTOM_SKIN_PATH = "skin_custom_path";
    public static final String DEFAULT_SKIN = "skin_default";

    private static final String DIR_NAME = "skin";

    /**
     * 用于存放皮肤的文件夹
     *
     * @param activity activity
     * @return file dir
     */
    public static File getSkinCacheDir(Context activity) {
        // The folder sits beside files/, directly under the app's data directory, and is named
        // "skin"; it is created on first use.
        File dir = new File(activity.getFilesDir().getParent() + File.separator + DIR_NAME);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir;
    }
}
