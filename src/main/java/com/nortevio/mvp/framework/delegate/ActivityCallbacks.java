/*
 * Relays activity lifecycle events from LifecycleManager to a ViewDelegate. Create, restore and
 * destroy always pass through. Start, resume, pause and stop reach the delegate only when its
 * lifecycle handling is off or its view is bound; the delegate replays the missed ones itself when
 * it binds.
 */
package com.nortevio.mvp.framework.delegate;

import android.os.Bundle;

import com.nortevio.library.lifecycle.ActivityLifecycleListener;

public class ActivityCallbacks implements ActivityLifecycleListener {
    private ViewDelegate delegate;

    public ActivityCallbacks(ViewDelegate delegate) {
        this.delegate = delegate;
    }

    /**
     * True when gating is disabled, so everything passes, or when the delegate is bound.
     */
    private boolean shouldDispatch(){
        return !delegate.isLifecycleEnabled() || delegate.isBound();
    }

    @Override
    public void onRestoreInstanceState(Bundle outState) {
        delegate.onRestoreInstanceState(outState);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        delegate.onCreate(savedInstanceState);
        //不管什么情况都应该传递创建回调
        delegate.onCreated(savedInstanceState);
    }

    @Override
    public void onDestroy() {
        // Detaching first runs the pause/stop and unbound hooks before the presenter is destroyed.
        delegate.detach();
        delegate.onDestroy();
    }

    @Override
    public void onPause() {
        if (shouldDispatch()) {
            delegate.onPause();
        }
    }

    @Override
    public void onResume() {
        if (shouldDispatch()) {
            delegate.onResume();
        }
    }

    @Override
    public void onStart() {
        if (shouldDispatch()) {
            delegate.onStart();
        }
    }

    @Override
    public void onStop() {
        if (shouldDispatch()) {
            delegate.onStop();
        }
    }
}
