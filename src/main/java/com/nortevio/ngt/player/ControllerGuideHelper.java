/*
 * Keeps a single flag in the "ytx_player" preferences file through SharedPrefsUtil;
 * shouldShowGuide stays true until markGuideShown stores true.
 */
package com.nortevio.ngt.player;

import android.content.Context;

/**
 * The gesture guide over the player shows until the user has dismissed it once.
 */
public class ControllerGuideHelper {
    private static final String PREFS = "ytx_player";
    private static final String KEY_GUIDE_SHOWN = "controller_guide_shown";
    private static final ControllerGuideHelper instance = new ControllerGuideHelper();

    public static ControllerGuideHelper getInstance() {
        return instance;
    }

    public boolean shouldShowGuide(Context context) {
        // An unset key reads as false, so the guide shows until markGuideShown has run.
        return !SharedPrefsUtil.getBoolean3(context, PREFS, KEY_GUIDE_SHOWN, false);
    }

    public void markGuideShown(Context context) {
        SharedPrefsUtil.putBoolean3(context, PREFS, KEY_GUIDE_SHOWN, true);
    }
}
