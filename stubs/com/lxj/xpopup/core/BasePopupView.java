/*
 * Stands in for XPopup (com.lxj.xpopup.core.BasePopupView), which no registry here serves. Written from the app's
 * callers: a popup laid over the activity's window with a dimmed background; show() inflates the subclass's
 * layout (getImplLayoutId) into the content view once and calls onCreate(), a tap outside the content or Back
 * dismisses it, dismiss() takes it away and calls onDestroy().
 */
package com.lxj.xpopup.core;

import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.graphics.Color;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.lxj.xpopup.XPopup;
import com.lxj.xpopup.animator.PopupAnimator;
import com.lxj.xpopup.enums.PopupAnimation;

public abstract class BasePopupView extends FrameLayout {

    public PopupInfo popupInfo;

    private final FrameLayout contentView;
    private boolean created = false;
    private boolean showing = false;

    public BasePopupView(Context context) {
        super(context);
        contentView = new FrameLayout(context);
        addView(contentView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        setFocusableInTouchMode(true);
    }

    /** The layout of the popup's content. */
    protected int getImplLayoutId() {
        return 0;
    }

    /** Called once, on the first show, after the layout is inflated. */
    protected void onCreate() {
    }

    /** Called when the popup has been dismissed. */
    protected void onDestroy() {
    }

    public View getPopupContentView() {
        return contentView;
    }

    /** Where the content sits over the window. */
    abstract LayoutParams contentLayoutParams();

    /** The animation used when the popup has none of its own. */
    abstract PopupAnimator defaultAnimator(View target);

    public BasePopupView show() {
        if (showing) {
            return this;
        }
        Activity activity = findActivity(getContext());
        if (activity == null || activity.isFinishing()) {
            return this;
        }
        if (popupInfo == null) {
            popupInfo = new PopupInfo();
        }
        if (!created) {
            created = true;
            if (getImplLayoutId() != 0) {
                LayoutInflater.from(getContext()).inflate(getImplLayoutId(), contentView, true);
            }
            onCreate();
        }
        contentView.setLayoutParams(contentLayoutParams());
        if (popupInfo.hasShadowBg == null || popupInfo.hasShadowBg) {
            // The dim is set at once and stays through dismiss. XPopup fades the shadow in and out
            // along with the popup.
            setBackgroundColor(Color.argb(0x7f, 0, 0, 0));
        }
        ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView();
        if (getParent() instanceof ViewGroup) {
            ((ViewGroup) getParent()).removeView(this);
        }
        decor.addView(this, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        showing = true;
        requestFocus();
        final PopupAnimator animator = animator();
        if (animator != null) {
            post(new Runnable() {
                @Override
                public void run() {
                    animator.initAnimator();
                    animator.animateShow();
                }
            });
        }
        return this;
    }

    public void dismiss() {
        if (!showing) {
            return;
        }
        showing = false;
        PopupAnimator animator = animator();
        int delay = 0;
        if (animator != null) {
            animator.animateDismiss();
            delay = XPopup.getAnimationDuration();
        }
        postDelayed(new Runnable() {
            @Override
            public void run() {
                if (getParent() instanceof ViewGroup) {
                    ((ViewGroup) getParent()).removeView(BasePopupView.this);
                }
                onDestroy();
            }
        }, delay);
    }

    private PopupAnimator animator() {
        // Of the PopupAnimation values, only NoAnimation has an effect here. Any other value still
        // gets the custom or default animator, whereas XPopup picks a matching slide animator for
        // each Translate value.
        if (popupInfo == null || popupInfo.popupAnimation == PopupAnimation.NoAnimation) {
            return null;
        }
        if (popupInfo.customAnimator != null && useCustomAnimator()) {
            return popupInfo.customAnimator;
        }
        return defaultAnimator(contentView);
    }

    boolean useCustomAnimator() {
        return true;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getActionMasked() == MotionEvent.ACTION_UP) {
            float x = event.getX();
            float y = event.getY();
            boolean inContent = x >= contentView.getLeft() && x < contentView.getRight()
                    && y >= contentView.getTop() && y < contentView.getBottom();
            if (!inContent && (popupInfo == null || popupInfo.dismissOnTouchOutside == null || popupInfo.dismissOnTouchOutside)) {
                dismiss();
            }
        }
        return true;
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP
                && (popupInfo == null || popupInfo.dismissOnBackPressed == null || popupInfo.dismissOnBackPressed)) {
            dismiss();
            return true;
        }
        return super.dispatchKeyEvent(event);
    }

    private static Activity findActivity(Context context) {
        while (context instanceof ContextWrapper) {
            if (context instanceof Activity) {
                return (Activity) context;
            }
            context = ((ContextWrapper) context).getBaseContext();
        }
        return null;
    }

    /** Fades the content in and out. */
    static class FadeAnimator extends PopupAnimator {
        FadeAnimator(View target) {
            super(target, null);
        }

        @Override
        public void initAnimator() {
            targetView.setAlpha(0f);
        }

        @Override
        public void animateShow() {
            ObjectAnimator.ofFloat(targetView, "alpha", 0f, 1f).setDuration(XPopup.getAnimationDuration()).start();
        }

        @Override
        public void animateDismiss() {
            ObjectAnimator.ofFloat(targetView, "alpha", targetView.getAlpha(), 0f).setDuration(XPopup.getAnimationDuration()).start();
        }
    }
}
