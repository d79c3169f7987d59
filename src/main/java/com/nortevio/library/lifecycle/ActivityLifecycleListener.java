package com.nortevio.library.lifecycle;

import android.os.Bundle;

/**
 * Receives the lifecycle of the Activity it was registered with through LifecycleManager.
 */
public interface ActivityLifecycleListener {

    void onCreate(Bundle savedInstanceState);

    void onStart();

    void onRestoreInstanceState(Bundle outState);

    void onResume();

    void onPause();

    void onStop();

    void onDestroy();
}
