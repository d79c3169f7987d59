/*
 * Stands in for SmartRefreshLayout 1.0.x (com.scwang.smartrefresh.layout.api.RefreshFooter): a footer view that the
 * layout shows below its content while pulled up and while loading more.
 */
package com.scwang.smartrefresh.layout.api;

import android.view.View;

import androidx.annotation.NonNull;

public interface RefreshFooter {
    @NonNull
    View getView();

    default void onPullingUp(float percent, int offset, int footerHeight, int extendHeight) {
    }

    default void onStartAnimator(@NonNull RefreshLayout layout, int footerHeight, int extendHeight) {
    }

    default int onFinish(@NonNull RefreshLayout layout, boolean success) {
        return 0;
    }

    /** No more data: the footer shows so; returns whether it handled it. */
    default boolean setLoadmoreFinished(boolean finished) {
        return false;
    }
}
