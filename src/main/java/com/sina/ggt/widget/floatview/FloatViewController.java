package com.sina.ggt.widget.floatview;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

/**
 * The content of one float window. FloatWindowManager wraps it in a FloatViewWrapper, places it by
 * onFloatType() and keeps one window per onFloatPriority().
 */
public abstract class FloatViewController {
    /** Set by FloatWindowManager when the window is dismissed. */
    public boolean isDestory;
    /** Where the window opens (x, y); computed by getPos and dropped by resetPos. */
    protected int[] pos;
    protected View contentView;
    private FloatViewWrapper floatWrap;
    private Context context;

    void attach(FloatViewWrapper wrapper) {
        this.floatWrap = wrapper;
        this.context = wrapper.getContext();
    }

    public Context getContext() {
        return context;
    }

    public FloatViewWrapper getFloatWrap() {
        return floatWrap;
    }

    public View getContentView() {
        return contentView;
    }

    /**
     * The window's opening position; (0, 0) unless a subclass computes one.
     */
    public int[] getPos(Context context) {
        if (pos == null) {
            pos = new int[]{0, 0};
        }
        return pos;
    }

    public void resetPos() {
        pos = null;
    }

    /**
     * Whether a drag that ends on the close target closes the window.
     */
    public boolean moveToClose() {
        return false;
    }

    public abstract View onCreateView(ViewGroup root);

    public void onViewCreated() {
    }

    public void onViewDestroy() {
    }

    public abstract void show();

    public abstract void hide();

    /** FloatWindowType.DECOR or FloatWindowType.TOP_LEVEL */
    public abstract int onFloatType();

    public abstract int onFloatPriority();
}
