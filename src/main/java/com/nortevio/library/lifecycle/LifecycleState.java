package com.nortevio.library.lifecycle;

/**
 * The current state of a host (Activity or Fragment) registered with LifecycleManager.
 */
public class LifecycleState {

    boolean created;
    boolean started;
    boolean resumed;
    boolean destroyed;

    public boolean isCreated() {
        return created;
    }

    public boolean isStarted() {
        return started;
    }

    public boolean isResumed() {
        return resumed;
    }

    public boolean isDestroyed() {
        return destroyed;
    }
}
