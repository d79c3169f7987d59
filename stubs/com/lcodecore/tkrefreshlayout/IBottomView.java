/*
 * Stands in for TwinklingRefreshLayout (com.lcodecore.tkrefreshlayout.IBottomView): the footer the layout shows
 * while pulled up and loading more.
 */
package com.lcodecore.tkrefreshlayout;

import android.view.View;

public interface IBottomView {
    View getView();

    void onPullingUp(float fraction, float maxBottomHeight, float bottomHeight);

    void startAnim(float maxBottomHeight, float bottomHeight);

    void onPullReleasing(float fraction, float maxBottomHeight, float bottomHeight);

    void onFinish();

    void reset();
}
