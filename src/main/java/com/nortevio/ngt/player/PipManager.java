package com.nortevio.ngt.player;

import android.content.Context;
import android.content.Intent;

/**
 * Settings of the floating (picture-in-picture) player and the way back to the full player.
 */
public class PipManager {
    private static final PipManager instance = new PipManager();

    private float videoAspectRatio = 16f / 9f;
    private boolean snapToEdgeEnabled = true;

    public static PipManager getInstance() {
        return instance;
    }

    /**
     * Width over height of the floating window's video.
     */
    public float getVideoAspectRatio() {
        return videoAspectRatio;
    }

    public boolean isSnapToEdgeEnabled() {
        return snapToEdgeEnabled;
    }

    /**
     * Brings the app to the front with the video (extra "uri_param") so it can play full size.
     */
    public void openFullPlayer(Context context, UriParam uriParam) {
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        if (intent == null) {
            return;
        }
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("uri_param", uriParam);
        context.startActivity(intent);
    }
}
