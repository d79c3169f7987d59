/*
 * The constructor attaches the controller before onCreateView, so the controller's getContext and
 * getFloatWrap already work there. The touch handlers record the start of each gesture and then
 * move the window through the IWindowViewManager by the finger's raw screen offset. On release
 * they either dismiss it through FloatWindowManager or snap it to a side. Without
 * setWindowViewManager the wrapper neither drags nor snaps.
 */
package com.sina.ggt.widget.floatview;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

/**
 * The view FloatWindowManager adds for a FloatViewController: holds the controller's content, lets
 * the user drag it, shows the close target while dragging and closes the window when it is
 * dropped there; otherwise it snaps back to the nearer screen side.
 */
public class FloatViewWrapper extends FrameLayout {
    final FloatViewController controller;
    private IWindowViewManager windowViewManager;
    private boolean isShowing;
    private final int touchSlop;
    /**
     * Raw screen coordinates at the down event; raw values stay fixed while the view itself moves,
     * unlike view-relative ones.
     */
    private float downRawX;
    private float downRawY;
    /**
     * The window's position when the gesture began; each move is applied to this, not to the
     * current position.
     */
    private int downLeft;
    private int downTop;
    /**
     * Set by the first move this view handles, so a plain tap never shows or checks the close
     * target.
     */
    private boolean dragging;

    public FloatViewWrapper(Context context, FloatViewController controller) {
        super(context);
        this.controller = controller;
        this.touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        controller.attach(this);
        View content = controller.onCreateView(this);
        if (content != null) {
            // The content is detached first because a view that already has a parent cannot be
            // added again.
            if (content.getParent() instanceof android.view.ViewGroup) {
                ((android.view.ViewGroup) content.getParent()).removeView(content);
            }
            addView(content);
        }
        controller.onViewCreated();
    }

    public FloatViewController getController() {
        return controller;
    }

    public void setWindowViewManager(IWindowViewManager windowViewManager) {
        this.windowViewManager = windowViewManager;
    }

    public IWindowViewManager getWindowViewManager() {
        return windowViewManager;
    }

    public void setIsShowing(boolean isShowing) {
        this.isShowing = isShowing;
    }

    public boolean isShowing() {
        return isShowing;
    }

    /**
     * Moves the window, viewWidth pixels wide, to the screen side its centre is nearer to, keeping
     * its height on screen.
     */
    public void anchorToSide(int viewWidth) {
        if (windowViewManager == null) {
            return;
        }
        int screenWidth = getResources().getDisplayMetrics().widthPixels;
        int left = windowViewManager.getLeft(this);
        int top = windowViewManager.getTop(this);
        // Compares the window's centre with the screen's centre: with width 1080 and viewWidth
        // 200, left 300 gives centre 400 < 540 so x = 0, while left 700 gives 800 and x = 1080 -
        // 200 = 880.
        int x = left + viewWidth / 2 < screenWidth / 2 ? 0 : screenWidth - viewWidth;
        windowViewManager.moveTo(x, top, this);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // The start is recorded even when a child will take the touch, so a later
                // intercepted drag still has its origin.
                startDrag(ev);
                return false;
            case MotionEvent.ACTION_MOVE:
                // Once the finger passes the touch slop on either axis the wrapper takes over, the
                // child gets a cancel, and further moves arrive in onTouchEvent.
                return Math.abs(ev.getRawX() - downRawX) > touchSlop
                        || Math.abs(ev.getRawY() - downRawY) > touchSlop;
            default:
                return false;
        }
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (windowViewManager == null) {
            return super.onTouchEvent(event);
        }
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                startDrag(event);
                // Returning true keeps the rest of the gesture coming here when no child claimed
                // it.
                return true;
            case MotionEvent.ACTION_MOVE:
                dragging = true;
                windowViewManager.showCloseView();
                // The new position is the start position plus the finger's offset: downLeft 100,
                // down at raw x 500 and now at 530 gives left 130.
                windowViewManager.moveTo(downLeft + (int) (event.getRawX() - downRawX),
                        downTop + (int) (event.getRawY() - downRawY), this);
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (dragging) {
                    dragging = false;
                    // The manager hides the close target and reports whether the release point
                    // lies on it; the window closes only if the controller also allows it.
                    boolean onClose = windowViewManager.hideCloseView(event.getRawX(), event.getRawY());
                    if (onClose && controller.moveToClose()) {
                        FloatWindowManager.getInstance().dismissWindow(controller.onFloatPriority());
                    } else {
                        anchorToSide(getWidth());
                    }
                }
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }

    private void startDrag(MotionEvent ev) {
        downRawX = ev.getRawX();
        downRawY = ev.getRawY();
        // Without a manager the old start position stays, but onTouchEvent then skips dragging
        // anyway.
        if (windowViewManager != null) {
            downLeft = windowViewManager.getLeft(this);
            downTop = windowViewManager.getTop(this);
        }
    }
}
