package com.sina.ggt.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ScrollView;

/**
 * A ScrollView that tells its listener each time the content is scrolled to its end, e.g. to
 * unlock an "agree" button once a whole agreement was read.
 */
public class ScrollBottomScrollView extends ScrollView {
    private OnScrollBottomListener onScrollBottomListener;

    public ScrollBottomScrollView(Context context) {
        super(context);
    }

    public ScrollBottomScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ScrollBottomScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void registerOnScrollViewScrollToBottom(OnScrollBottomListener listener) {
        this.onScrollBottomListener = listener;
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        if (onScrollBottomListener == null || getChildCount() == 0) {
            return;
        }
        View child = getChildAt(0);
        if (t + getHeight() >= child.getMeasuredHeight()) {
            onScrollBottomListener.srollToBottom();
        }
    }

    public interface OnScrollBottomListener {
        void srollToBottom();
    }
}
