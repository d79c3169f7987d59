/*
 * Lifecycle hooks that do nothing by default; BaseFragment calls them after its own callbacks. A
 * subclass is chosen per fragment name and built by reflection through a constructor that takes
 * BaseFragment, and it overrides only what it needs.
 */
package com.nortevio.appframework;

import android.os.Bundle;

import androidx.annotation.Nullable;

public class FragmentDelegate {
    protected void onViewStateRestored(Bundle savedInstanceState) {
    }

    public void onViewCreated(Bundle savedInstanceState) {
    }

    protected void onCreate(@Nullable Bundle savedInstanceState) {
    }

    protected void onResume() {
    }

    protected void onStop() {
    }

    protected void onPause() {
    }

    protected void onStart() {
    }

    protected void onDestroy() {
    }

    public void onDestroyView() {
    }

    public void onActivityCreated(Bundle savedInstanceState) {
    }

    public void onHiddenChanged(boolean hidden) {
    }

    public void onUserVisibleHintChanged(boolean isVisibleToUser) {
    }

    protected void onSaveInstanceState(Bundle outState) {
    }
}
