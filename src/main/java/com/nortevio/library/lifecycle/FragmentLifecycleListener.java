package com.nortevio.library.lifecycle;

import android.os.Bundle;

/**
 * Receives the lifecycle of the Fragment it was registered with through LifecycleManager.
 */
public interface FragmentLifecycleListener {

    void onAttach();

    void onCreate(Bundle savedInstanceState);

    void onViewCreated(Bundle savedInstanceState);

    void onRestoreInstanceState(Bundle state);

    void onStart();

    void onResume();

    void onPause();

    void onStop();

    void onSaveInstanceState(Bundle savedInstanceState);

    void onDestroyView();

    void onDestroy();

    void onDetach();
}
