/*
 * Shared base of the two pull-to-refresh stand-ins in stubs/ (SmartRefreshLayout 1.0.x and TwinklingRefreshLayout,
 * which no registry here serves); it is part of no library. It holds their common pull logic: a content view that
 * is dragged down to refresh and up to load more (half the finger's way), released past the header / footer height
 * to start, otherwise springing back; the offset moves content, header and footer together. Each stand-in gives
 * its own views, heights, switches and listener calls through the hooks below.
 */
package stub.refresh;

import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

public abstract class PullRefreshLayout extends FrameLayout {

    protected static final int STATE_NONE = 0;
    protected static final int STATE_PULL_DOWN = 1;
    protected static final int STATE_PULL_UP = 2;
    protected static final int STATE_REFRESHING = 3;
    protected static final int STATE_LOADING = 4;

    private static final float DRAG_RATE = 0.5f;

    /** The view that is pulled (the first child that is neither header nor footer). */
    protected View mContent;

    private int mState = STATE_NONE;
    private float mOffset;
    private float mTouchY;
    private boolean mDragging;
    private final int mTouchSlop;
    private ValueAnimator mAnimator;

    public PullRefreshLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    // ---- hooks ----

    protected abstract View getHeaderView();

    protected abstract View getFooterView();

    protected abstract float headerHeight();

    protected abstract float footerHeight();

    protected abstract boolean isRefreshEnabled();

    protected abstract boolean isLoadMoreEnabled();

    /** The farthest the content may be pulled either way. */
    protected float maxPull(boolean down) {
        return Float.MAX_VALUE;
    }

    /** The finger moved the content to offset (>= 0 pulling down, <= 0 pulling up). */
    protected abstract void onPulling(boolean down, float offset);

    /** Let go short of the header / footer height: the content springs back. */
    protected void onPullCancelled(boolean down, float offset) {
    }

    protected abstract void onRefreshStarted();

    protected abstract void onLoadMoreStarted();

    // ---- state ----

    protected final boolean inState(int state) {
        return mState == state;
    }

    /** Ends a refresh or load-more: the content goes back to its place. */
    protected void closePull() {
        mState = STATE_NONE;
        animOffset(0);
    }

    protected void startRefresh() {
        if (mState == STATE_REFRESHING || mState == STATE_LOADING) {
            return;
        }
        mState = STATE_REFRESHING;
        animOffset(headerHeight());
        onRefreshStarted();
    }

    protected void startLoadMore() {
        if (mState != STATE_NONE || !isLoadMoreEnabled()) {
            return;
        }
        mState = STATE_LOADING;
        if (getFooterView() != null) {
            animOffset(-footerHeight());
        }
        onLoadMoreStarted();
    }

    // ---- drag ----

    private boolean canPullDown() {
        return isRefreshEnabled() && mContent != null && !mContent.canScrollVertically(-1);
    }

    private boolean canPullUp() {
        return isLoadMoreEnabled() && mContent != null && !mContent.canScrollVertically(1);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mTouchY = ev.getY();
                mDragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                if (mState != STATE_NONE) {
                    break;
                }
                float dy = ev.getY() - mTouchY;
                if (dy > mTouchSlop && canPullDown()) {
                    mDragging = true;
                    mState = STATE_PULL_DOWN;
                    mTouchY = ev.getY();
                } else if (dy < -mTouchSlop && canPullUp()) {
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
                float offset = (ev.getY() - mTouchY) * DRAG_RATE;
                boolean down = mState == STATE_PULL_DOWN;
                if (down) {
                    offset = Math.max(0, Math.min(offset, maxPull(true)));
                } else {
                    offset = Math.min(0, Math.max(offset, -maxPull(false)));
                }
                onPulling(down, offset);
                moveOffset(offset);
                return true;
            }
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                mDragging = false;
                if (mState == STATE_PULL_DOWN && mOffset >= headerHeight()) {
                    mState = STATE_NONE;
                    startRefresh();
                } else if (mState == STATE_PULL_UP && -mOffset >= footerHeight()) {
                    mState = STATE_NONE;
                    startLoadMore();
                } else {
                    if (mState == STATE_PULL_DOWN || mState == STATE_PULL_UP) {
                        onPullCancelled(mState == STATE_PULL_DOWN, mOffset);
                    }
                    closePull();
                }
                return true;
            default:
                return true;
        }
    }

    /** Puts content, header and footer where the current offset says (after a layout pass). */
    protected void applyOffset() {
        moveOffset(mOffset);
    }

    private void moveOffset(float offset) {
        mOffset = offset;
        if (mContent != null) {
            mContent.setTranslationY(offset);
        }
        View header = getHeaderView();
        if (header != null) {
            header.setTranslationY(Math.max(0, offset));
        }
        View footer = getFooterView();
        if (footer != null) {
            footer.setTranslationY(Math.min(0, offset));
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
}
