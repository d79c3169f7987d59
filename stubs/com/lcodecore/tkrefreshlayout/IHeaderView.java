/*
 * Stands in for TwinklingRefreshLayout (com.lcodecore.tkrefreshlayout.IHeaderView): the header the layout shows
 * while pulled down and refreshing.
 */
package com.lcodecore.tkrefreshlayout;

import android.view.View;

public interface IHeaderView {
    View getView();

    void onPullingDown(float fraction, float maxHeadHeight, float headHeight);

    void onPullReleasing(float fraction, float maxHeadHeight, float headHeight);

    void startAnim(float maxHeadHeight, float headHeight);

    /** The refresh is done; call animEndListener when the header's closing is over. */
    void onFinish(OnAnimEndListener animEndListener);

    void reset();
}
