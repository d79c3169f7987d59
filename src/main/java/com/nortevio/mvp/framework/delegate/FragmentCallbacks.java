/*
 * Relays fragment lifecycle events to a ViewDelegate. View creation binds its content, view
 * destruction unbinds it, and fragment create and destroy reach the delegate unchanged. Start,
 * resume, pause and stop pass the same gate as the activity relay, so they reach the presenter
 * only while bound or when gating is off.
 */
package com.nortevio.mvp.framework.delegate;

import android.os.Bundle;

import com.nortevio.library.lifecycle.FragmentLifecycleListener;

public class FragmentCallbacks implements FragmentLifecycleListener {
    private ViewDelegate viewDelegate;

    public FragmentCallbacks(ViewDelegate viewDelegate) {
        this.viewDelegate = viewDelegate;
    }

    private boolean shouldDispatch(){
        return !viewDelegate.isLifecycleEnabled() || viewDelegate.isBound();
    }

    @Override
    public void onRestoreInstanceState(Bundle outState) {
        viewDelegate.onRestoreInstanceState(outState);
    }

    @Override
    public void onAttach() {
    }

    @Override
    public void onDestroyView() {
        // The view can be created again while the fragment lives, so only the binding is dropped
        // here; the presenter is destroyed in onDestroy.
        viewDelegate.detach();
    }

    @Override
    public void onViewCreated(Bundle savedInstanceState) {
        // Starts bindContent with the saved state, which inflates the content on first use.
        viewDelegate.onCreated(savedInstanceState);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        viewDelegate.onCreate(savedInstanceState);
    }

    @Override
    public void onDetach() {
    }

    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {

    }

    @Override
    public void onDestroy() {
        viewDelegate.onDestroy();
    }

    @Override
    public void onPause() {
        if (shouldDispatch()) {
            viewDelegate.onPause();
        }
    }

    @Override
    public void onResume() {
        if (shouldDispatch()) {
            viewDelegate.onResume();
        }
    }

    @Override
    public void onStart() {
        if (shouldDispatch()) {
            viewDelegate.onStart();
        }
    }

    @Override
    public void onStop() {
        if (shouldDispatch()) {
            viewDelegate.onStop();
        }
    }
}
