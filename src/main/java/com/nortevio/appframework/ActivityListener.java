/*
 * Contract for callbacks that run when an activity is entered and when it is exited.
 */
package com.nortevio.appframework;

import android.app.Activity;

public interface ActivityListener {
    void onActivityEnter(Activity activity);

    void onActivityExit(Activity activity);
}
