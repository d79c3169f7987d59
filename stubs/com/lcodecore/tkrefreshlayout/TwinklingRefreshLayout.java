/*
 * Stands in for TwinklingRefreshLayout (com.lcodecore.tkrefreshlayout.TwinklingRefreshLayout), which no registry
 * here serves. Written from the app's callers: a layout holding one content view that is pulled down to refresh
 * and up to load more, shows its header / bottom view meanwhile, tells the listener, and closes on
 * finishRefreshing / finishLoadmore.
 */
package com.lcodecore.tkrefreshlayout;

import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

import com.lcodecore.tkrefreshlayout.utils.DensityUtil;

public class TwinklingRefreshLayout extends FrameLayout {

    private static final int STATE_NONE = 0;
    private static final int STATE_PULL_DOWN = 1;
    private static final int STATE_PULL_UP = 2;
    private static final int STATE_REFRESHING = 3;
    private static final int STATE_LOADING = 4;

    private View mChildView;
    private IHeaderView mHeaderView;
    private IBottomView mBottomView;
    private RefreshListenerAdapter refreshListener;

    private boolean enableRefresh = true;
    private boolean enableLoadmore = true;

    private int mState = STATE_NONE;
    private float mOffset;
    private float mTouchY;
    private boolean mDragging;
    private final int mTouchSlop;
    private final float mHeadHeight;
    private final float mBottomHeight;
    private ValueAnimator mAnimator;

    public TwinklingRefreshLayout(Context context) {
        this(context, null);
    }

    public TwinklingRefreshLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TwinklingRefreshLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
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
        if (mChildView == null) {
            mChildView = child;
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
        moveOffset(mOffset);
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
        moveOffset(mOffset);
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
        moveOffset(mOffset);
    }

    // ---- drag ----

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mTouchY = ev.getY();
                mDragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                if (mState != STATE_NONE || mChildView == null) {
                    break;
                }
                float dy = ev.getY() - mTouchY;
                if (dy > mTouchSlop && enableRefresh && !mChildView.canScrollVertically(-1)) {
                    mDragging = true;
                    mState = STATE_PULL_DOWN;
                    mTouchY = ev.getY();
                } else if (dy < -mTouchSlop && enableLoadmore && !mChildView.canScrollVertically(1)) {
                    mDragging = true;
                    mState = STATE_PULL_UP;
                    mTouchY = ev.getY();
                }
                break;
            default:
                break;
        }
        return mDragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (!mDragging) {
            return super.onTouchEvent(ev);
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_MOVE: {
                float offset = (ev.getY() - mTouchY) * 0.5f;
                if (mState == STATE_PULL_DOWN) {
                    offset = Math.max(0, Math.min(offset, mHeadHeight * 2));
                    if (mHeaderView != null) {
                        mHeaderView.onPullingDown(offset / mHeadHeight, mHeadHeight * 2, mHeadHeight);
                    }
                } else {
                    offset = Math.min(0, Math.max(offset, -mBottomHeight * 2));
                    if (mBottomView != null) {
                        mBottomView.onPullingUp(-offset / mBottomHeight, mBottomHeight * 2, mBottomHeight);
                    }
                }
                moveOffset(offset);
                return true;
            }
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                mDragging = false;
                if (mState == STATE_PULL_DOWN && mOffset >= mHeadHeight) {
                    startRefresh();
                } else if (mState == STATE_PULL_UP && -mOffset >= mBottomHeight) {
                    startLoadMore();
                } else {
                    if (mState == STATE_PULL_DOWN && mHeaderView != null) {
                        mHeaderView.onPullReleasing(mOffset / mHeadHeight, mHeadHeight * 2, mHeadHeight);
                    } else if (mState == STATE_PULL_UP && mBottomView != null) {
                        mBottomView.onPullReleasing(-mOffset / mBottomHeight, mBottomHeight * 2, mBottomHeight);
                    }
                    mState = STATE_NONE;
                    animOffset(0);
                }
                return true;
            default:
                return true;
        }
    }

    private void moveOffset(float offset) {
        mOffset = offset;
        if (mChildView != null) {
            mChildView.setTranslationY(offset);
        }
        if (mHeaderView != null) {
            mHeaderView.getView().setTranslationY(Math.max(0, offset));
        }
        if (mBottomView != null) {
            mBottomView.getView().setTranslationY(Math.min(0, offset));
        }
    }

    private void animOffset(float to) {
        if (mAnimator != null) {
            mAnimator.cancel();
        }
        mAnimator = ValueAnimator.ofFloat(mOffset, to);
        mAnimator.setDuration(250);
        mAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                moveOffset((Float) animation.getAnimatedValue());
            }
        });
        mAnimator.start();
    }

    private void startRefresh() {
        mState = STATE_REFRESHING;
        animOffset(mHeadHeight);
        if (mHeaderView != null) {
            mHeaderView.startAnim(mHeadHeight * 2, mHeadHeight);
        }
        if (refreshListener != null) {
            refreshListener.onRefresh(this);
        }
    }

    private void startLoadMore() {
        mState = STATE_LOADING;
        animOffset(-mBottomHeight);
        if (mBottomView != null) {
            mBottomView.startAnim(mBottomHeight * 2, mBottomHeight);
        }
        if (refreshListener != null) {
            refreshListener.onLoadMore(this);
        }
    }

    /** Ends a refresh: the header finishes its closing, then the content goes back up. */
    public void finishRefreshing() {
        if (mState != STATE_REFRESHING) {
            return;
        }
        OnAnimEndListener close = new OnAnimEndListener() {
            @Override
            public void onAnimEnd() {
                mState = STATE_NONE;
                animOffset(0);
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
        if (mState != STATE_LOADING) {
            return;
        }
        mState = STATE_NONE;
        if (mBottomView != null) {
            mBottomView.onFinish();
            mBottomView.reset();
        }
        animOffset(0);
    }
}
