/*
 * Float views are added straight into the Activity's content frame, so positions are margins from
 * that frame's top-left corner rather than window coordinates. addView places a view there,
 * getLeft and getTop read its margins back, and moveTo rewrites them, which is how
 * FloatViewWrapper follows a drag. With a context that is not an Activity there is no frame, so
 * addView does nothing.
 */
package com.sina.ggt.widget.floatview;

import android.app.Activity;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * Places float views inside the Activity's own content frame, so they need no overlay permission
 * and go with the Activity.
 */
public class DecorWindowViewManager implements IWindowViewManager {
    private final Context context;

    public DecorWindowViewManager(Context context) {
        this.context = context;
    }

    /**
     * Only an Activity has the content frame; any other context gives null, which addView treats
     * as "nothing to add to".
     */
    private ViewGroup getContentFrame() {
        if (context instanceof Activity) {
            return ((Activity) context).findViewById(android.R.id.content);
        }
        return null;
    }

    @Override
    public void addView(View view, int x, int y) {
        ViewGroup frame = getContentFrame();
        if (frame == null) {
            return;
        }
        // A view can have only one parent, and adding it while it is still attached elsewhere
        // throws, so any earlier host is left first.
        if (view.getParent() instanceof ViewGroup) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // With top-left gravity the margins act as absolute offsets: x = 40, y = 200 puts the
        // view's corner 40 px right of and 200 px below the frame's top-left.
        params.gravity = Gravity.LEFT | Gravity.TOP;
        params.leftMargin = x;
        params.topMargin = y;
        frame.addView(view, params);
    }

    @Override
    public Context getContext() {
        return context;
    }

    @Override
    public int getLeft(FloatViewWrapper viewWrapper) {
        ViewGroup.LayoutParams params = viewWrapper.getLayoutParams();
        // Layout params without margins, such as those of a view never added here, read as 0.
        return params instanceof ViewGroup.MarginLayoutParams ? ((ViewGroup.MarginLayoutParams) params).leftMargin : 0;
    }

    @Override
    public int getTop(FloatViewWrapper viewWrapper) {
        ViewGroup.LayoutParams params = viewWrapper.getLayoutParams();
        return params instanceof ViewGroup.MarginLayoutParams ? ((ViewGroup.MarginLayoutParams) params).topMargin : 0;
    }

    @Override
    public void moveTo(int x, int y, FloatViewWrapper viewWrapper) {
        ViewGroup.LayoutParams params = viewWrapper.getLayoutParams();
        if (params instanceof ViewGroup.MarginLayoutParams) {
            ((ViewGroup.MarginLayoutParams) params).leftMargin = x;
            ((ViewGroup.MarginLayoutParams) params).topMargin = y;
            // Setting the params again triggers a new layout, so the changed margins take effect;
            // params without margins are left unchanged.
            viewWrapper.setLayoutParams(params);
        }
    }

    @Override
    public void moveUp(int termBarHeight, int navigationBarHeight) {
    }

    @Override
    public void removeView(View view) {
        // Works for whichever parent currently holds the view, and does nothing when it is not
        // attached.
        if (view.getParent() instanceof ViewGroup) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
    }
}
