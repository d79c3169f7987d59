/*
 * Places floating views as system-level overlay windows through the application WindowManager,
 * positioned from the top-left corner. It also keeps a close target in the bottom-right corner.
 * addView must run before the other methods, because it obtains the WindowManager and creates the
 * close target. Drag handling elsewhere calls showCloseView and, on release, hideCloseView to
 * learn whether the view was dropped on the target.
 */
package com.sina.ggt.widget.floatview;

import android.content.Context;
import android.graphics.PixelFormat;
import android.graphics.Point;
import android.os.Build;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;

public class TopLevelWindowViewManger implements IWindowViewManager {
    private Context context;
    private WindowManager windowManager;
    private WindowCloseView closeView;

    public TopLevelWindowViewManger(Context context) {
        this.context = context;
    }

    @Override
    public void addView(View view, int x, int y) {
        // Obtained lazily from the application context; initCloseView below depends on this being
        // set.
        if (windowManager == null) {
            windowManager = (WindowManager) context.getApplicationContext().getSystemService(Context.WINDOW_SERVICE);
        }
        initCloseView();
        WindowManager.LayoutParams params = new WindowManager.LayoutParams();
        params.packageName = context.getPackageName();
        params.width = WindowManager.LayoutParams.WRAP_CONTENT;
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        // Not focusable and not touch-modal, so touches outside the view reach windows behind it.
        // FLAG_LAYOUT_NO_LIMITS lets the view extend past the screen edges.
        params.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL
                | WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS;
        // Uses the overlay window type on O and above and the older system type below, both of
        // which need the overlay permission.
        params.type = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O ? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY : WindowManager.LayoutParams.TYPE_SYSTEM_ERROR;
        params.format = PixelFormat.RGBA_8888;
        params.gravity = Gravity.LEFT | Gravity.TOP;
        params.x = x;
        params.y = y;
        // Detaches a view that is already attached so that WindowManager.addView does not fail on
        // a view with a parent.
        if (view.getParent() != null) {
            windowManager.removeView(view);
        }
        windowManager.addView(view, params);
    }

    @Override
    public void moveUp(int termBarHeight, int navigationBarHeight) {

    }

    @Override
    public Context getContext() {
        return context;
    }

    @Override
    public int getLeft(FloatViewWrapper viewWrapper) {
        // Assumes the wrapper was added through this manager, so its layout params are
        // WindowManager.LayoutParams.
        WindowManager.LayoutParams params = (WindowManager.LayoutParams) viewWrapper.getLayoutParams();
        return params.x;
    }

    @Override
    public int getTop(FloatViewWrapper viewWrapper) {
        WindowManager.LayoutParams params = (WindowManager.LayoutParams) viewWrapper.getLayoutParams();
        return params.y;
    }

    @Override
    public boolean hideCloseView(float viewX, float viewY) {
        boolean hideState = false;
        if (closeView != null) {
            Point pSize = new Point();
            windowManager.getDefaultDisplay().getSize(pSize);
            double screenWidth = pSize.x;
            double screenHeight = pSize.y;
            float region = ViewUtils.dp2px(context.getResources(), 130);
            closeView.setVisibility(View.GONE);
            if (Math.sqrt(Math.pow(screenWidth - viewX, 2) + Math.pow(screenHeight - viewY, 2)) <= region) {
                hideState = true;
            }
        }
        return hideState;
    }

    /**
     * Created at most once per manager, initially GONE. With RIGHT|BOTTOM gravity and zero
     * offsets, it is pinned to the bottom-right corner.
     */
    public void initCloseView() {
        if (closeView == null) {
            closeView = new WindowCloseView(context);
            closeView.setVisibility(View.GONE);
            WindowManager.LayoutParams params = new WindowManager.LayoutParams();
            params.packageName = context.getPackageName();
            params.width = WindowManager.LayoutParams.WRAP_CONTENT;
            params.height = WindowManager.LayoutParams.WRAP_CONTENT;
            params.flags = WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS;
            params.type = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O ? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY : WindowManager.LayoutParams.TYPE_SYSTEM_ERROR;
            params.format = PixelFormat.RGBA_8888;
            params.gravity = Gravity.RIGHT | Gravity.BOTTOM;
            params.x = 0;
            params.y = 0;
            windowManager.addView(closeView, params);
        }
    }

    @Override
    public void moveTo(int x, int y, FloatViewWrapper viewWrapper) {
        // Mutates the attached params in place and pushes them back; the wrapper must currently be
        // attached.
        WindowManager.LayoutParams params = (WindowManager.LayoutParams) viewWrapper.getLayoutParams();
        params.x = x;
        params.y = y;
        windowManager.updateViewLayout(viewWrapper, params);
    }

    @Override
    public void removeView(View view) {
        // Does nothing before the first addView or for a view that is not attached, so repeated
        // removal is harmless.
        if (windowManager != null && view.isAttachedToWindow()) {
            windowManager.removeView(view);
        }
    }

    /**
     * Replaces the close view with a fresh hidden one. If none exists yet, nothing happens, and
     * addView creates it later.
     */
    @Override
    public void resetCloseView() {
        if (closeView != null) {
            windowManager.removeView(closeView);
            closeView = null;
            initCloseView();
        }
    }

    @Override
    public void showCloseView() {
        if (closeView != null && closeView.getVisibility() != View.VISIBLE) {
            closeView.setVisibility(View.VISIBLE);
        }
    }
}
