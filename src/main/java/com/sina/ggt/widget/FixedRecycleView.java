package com.sina.ggt.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

/**
 * A RecyclerView that survives a layout pass against data that changed without a notify (the
 * "Inconsistency detected" IndexOutOfBoundsException): the pass is logged and dropped, and the
 * next notify lays the list out again.
 */
public class FixedRecycleView extends RecyclerView {
    private static final String TAG = "FixedRecycleView";

    public FixedRecycleView(Context context) {
        super(context);
    }

    public FixedRecycleView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public FixedRecycleView(Context context, @Nullable AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        try {
            super.onLayout(changed, l, t, r, b);
        } catch (IndexOutOfBoundsException e) {
            Log.e(TAG, "layout against stale data", e);
        }
    }
}
