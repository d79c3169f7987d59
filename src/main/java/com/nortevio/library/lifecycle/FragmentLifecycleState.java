package com.nortevio.library.lifecycle;

import androidx.fragment.app.Fragment;

/**
 * State of a registered Fragment. It is visible while resumed, not hidden and shown to the user.
 */
public class FragmentLifecycleState extends LifecycleState {

    private final Fragment fragment;
    boolean viewCreated;

    FragmentLifecycleState(Fragment fragment) {
        this.fragment = fragment;
    }

    public boolean isViewCreated() {
        return viewCreated;
    }

    public boolean isVisible() {
        return resumed && !fragment.isHidden() && fragment.getUserVisibleHint();
    }
}
