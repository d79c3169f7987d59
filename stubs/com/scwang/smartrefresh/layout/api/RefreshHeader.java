/*
 * Stands in for SmartRefreshLayout 1.0.x (com.scwang.smartrefresh.layout.api.RefreshHeader): a header view that the
 * layout shows above its content while pulled down and while refreshing.
 */
package com.scwang.smartrefresh.layout.api;

import android.view.View;

import androidx.annotation.NonNull;

public interface RefreshHeader {
    /** The view the layout places above its content. */
    @NonNull
    View getView();

    /** While pulled (percent of the header height, may pass 1). */
    default void onPullingDown(float percent, int offset, int headerHeight, int extendHeight) {
    }

    /** The refresh starts (the listener is being told). */
    default void onStartAnimator(@NonNull RefreshLayout layout, int headerHeight, int extendHeight) {
    }

    /** The refresh ends; returns how long (ms) the header wants to stay before closing. */
    default int onFinish(@NonNull RefreshLayout layout, boolean success) {
        return 0;
    }
}
