/*
 * Stands in for TwinklingRefreshLayout (com.lcodecore.tkrefreshlayout.TwinklingRefreshLayout), which no registry
 * here serves. Written from the app's callers: a layout holding one content view that is pulled down to refresh
 * and up to load more, shows its header / bottom view meanwhile, tells the listener, and closes on
 * finishRefreshing / finishLoadmore. The pull itself is the shared stub.refresh.PullRefreshLayout's.
 */
package com.lcodecore.tkrefreshlayout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;

import com.lcodecore.tkrefreshlayout.utils.DensityUtil;

import stub.refresh.PullRefreshLayout;

public class TwinklingRefreshLayout extends PullRefreshLayout {

    private IHeaderView mHeaderView;
    private IBottomView mBottomView;
    private RefreshListenerAdapter refreshListener;

    private boolean enableRefresh = true;
    private boolean enableLoadmore = true;

    private final float mHeadHeight;
    private final float mBottomHeight;

    public TwinklingRefreshLayout(Context context) {
        this(context, null);
    }

    public TwinklingRefreshLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TwinklingRefreshLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Header and bottom heights are fixed at 80dp and 60dp, and the furthest pull at twice
        // those. TwinklingRefreshLayout reads these from XML attributes and has setters for them;
        // neither exists here, and attrs only reaches the super constructor.
        mHeadHeight = DensityUtil.dp2px(context, 80);
        mBottomHeight = DensityUtil.dp2px(context, 60);
    }

    /** The first child that is neither header nor bottom view is the content. */
    @Override
    public void onViewAdded(View child) {
        super.onViewAdded(child);
        if (mHeaderView != null && child == mHeaderView.getView() || mBottomView != null && child == mBottomView.getView()) {
            return;
        }
        if (mContent == null) {
            mContent = child;
        }
    }

    public void setHeaderView(IHeaderView headerView) {
        if (headerView == null) {
            return;
        }
        if (mHeaderView != null) {
            removeView(mHeaderView.getView());
        }
        mHeaderView = headerView;
        LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT, (int) mHeadHeight, Gravity.TOP);
        lp.topMargin = (int) -mHeadHeight;
        addView(headerView.getView(), lp);
        applyOffset();
    }

    public void setBottomView(IBottomView bottomView) {
        if (bottomView == null) {
            return;
        }
        if (mBottomView != null) {
            removeView(mBottomView.getView());
        }
        mBottomView = bottomView;
        LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT, (int) mBottomHeight, Gravity.BOTTOM);
        lp.bottomMargin = (int) -mBottomHeight;
        addView(bottomView.getView(), lp);
        applyOffset();
    }

    public void setOnRefreshListener(RefreshListenerAdapter refreshListener) {
        this.refreshListener = refreshListener;
    }

    public void setEnableRefresh(boolean enableRefresh) {
        this.enableRefresh = enableRefresh;
    }

    public void setEnableLoadmore(boolean enableLoadmore) {
        this.enableLoadmore = enableLoadmore;
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        applyOffset();
    }

    // ---- pull ----

    @Override
    protected View getHeaderView() {
        return mHeaderView == null ? null : mHeaderView.getView();
    }

    @Override
    protected View getFooterView() {
        return mBottomView == null ? null : mBottomView.getView();
    }

    @Override
    protected float headerHeight() {
        return mHeadHeight;
    }

    @Override
    protected float footerHeight() {
        return mBottomHeight;
    }

    @Override
    protected boolean isRefreshEnabled() {
        return enableRefresh;
    }

    @Override
    protected boolean isLoadMoreEnabled() {
        return enableLoadmore;
    }

    @Override
    protected float maxPull(boolean down) {
        return down ? mHeadHeight * 2 : mBottomHeight * 2;
    }

    @Override
    protected void onPulling(boolean down, float offset) {
        if (down) {
            if (mHeaderView != null) {
                mHeaderView.onPullingDown(offset / mHeadHeight, mHeadHeight * 2, mHeadHeight);
            }
        } else if (mBottomView != null) {
            mBottomView.onPullingUp(-offset / mBottomHeight, mBottomHeight * 2, mBottomHeight);
        }
    }

    @Override
    protected void onPullCancelled(boolean down, float offset) {
        if (down) {
            if (mHeaderView != null) {
                mHeaderView.onPullReleasing(offset / mHeadHeight, mHeadHeight * 2, mHeadHeight);
            }
        } else if (mBottomView != null) {
            mBottomView.onPullReleasing(-offset / mBottomHeight, mBottomHeight * 2, mBottomHeight);
        }
    }

    @Override
    protected void onRefreshStarted() {
        if (mHeaderView != null) {
            mHeaderView.startAnim(mHeadHeight * 2, mHeadHeight);
        }
        if (refreshListener != null) {
            refreshListener.onRefresh(this);
        }
    }

    @Override
    protected void onLoadMoreStarted() {
        if (mBottomView != null) {
            mBottomView.startAnim(mBottomHeight * 2, mBottomHeight);
        }
        if (refreshListener != null) {
            refreshListener.onLoadMore(this);
        }
    }

    /** Ends a refresh: the header finishes its closing, then the content goes back up. */
    public void finishRefreshing() {
        if (!inState(STATE_REFRESHING)) {
            return;
        }
        OnAnimEndListener close = new OnAnimEndListener() {
            @Override
            public void onAnimEnd() {
                closePull();
                if (mHeaderView != null) {
                    mHeaderView.reset();
                }
            }
        };
        if (mHeaderView != null) {
            mHeaderView.onFinish(close);
        } else {
            close.onAnimEnd();
        }
    }

    /** Ends a load-more: the bottom view closes and the content goes back down. */
    public void finishLoadmore() {
        if (!inState(STATE_LOADING)) {
            return;
        }
        if (mBottomView != null) {
            mBottomView.onFinish();
            mBottomView.reset();
        }
        closePull();
    }
}
