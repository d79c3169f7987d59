package com.nortevio.ngt.player;

import android.app.Activity;

/**
 * What a controller asks of the player manager behind its view.
 */
public interface PlayerControl {

    /**
     * Starts or resumes playback of the current source.
     */
    void start();

    /**
     * The controller switched the screen orientation of the activity (0: landscape full screen).
     */
    void onActivityChanged(Activity activity, int orientation);
}
