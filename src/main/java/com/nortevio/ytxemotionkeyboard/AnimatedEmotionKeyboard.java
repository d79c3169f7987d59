/*
 * Keeps an input bar's soft keyboard, an emoji panel and an equal-height placeholder view in step,
 * so that switching between keyboard and panel does not make the content above jump. Opening the
 * panel pins the content view to its pixel height. The panel then either swaps in at once, when
 * the keyboard is up, or grows over a short animation. Closing it for typing shows the placeholder
 * at keyboard height, and a global layout listener asks for the keyboard once that height is laid
 * out. softInputShown is raised only by showSoftInput and cleared only by hideSoftInputAndLayout.
 */
package com.nortevio.ytxemotionkeyboard;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Rect;
import android.os.Build;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.nortevio.ytxemotionkeyboard.util.EmotionKeyboardStore;
import com.nortevio.ytxemotionkeyboard.util.ScreenUtils;
import com.mt.trader.app.InputBarStyle;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import app.util.DensityUtils;
import app.util.NavigationBarKt;

/**
 * Like EmotionKeyboard, but it animates the panel, tracks keyboard state in softInputShown and
 * saves measured keyboard heights through EmotionKeyboardStore. contentView, emotionPanel, emotionLayout,
 * editText and stateListener are used without null checks on some paths.
 */
public class AnimatedEmotionKeyboard {
    /**
     * Taken from the application context in create; every keyboard show and hide request goes
     * through it.
     */
    private InputMethodManager inputMethodManager;//软键盘的管理器
    private Activity activity;//activity
    private View emotionPanel;
    private View emotionLayout;
    private View contentView;//内容布局view,即除了表情布局或者软键盘布局以外的布局，用于固定bar的高度，防止跳闪
    private EditText editText;
    /**
     * Optional; when set, the edit-text touch handler swaps its icon back to the emoji image.
     */
    private View toggleButton;
    /**
     * Supplies the emoji and keyboard icons that the toggle shows when bindToggleButton is called
     * with its boolean flag set.
     */
    private InputBarStyle iconProvider;

    /**
     * Receives (panel visible, keyboard hidden) pairs and is called without a null check, so it
     * must be set before any touch, toggle or panel change.
     */
    public OnKeyboardStateListener stateListener;
    /**
     * Lets the toggle treat the keyboard as up even when the measured window gap is not above the
     * soft-buttons bar height.
     */
    private boolean softInputShown;
    //判断软键盘高度时使用的容差(30dp)
    private float minThreshold = 0;

    /**
     * Private so that instances come only from create.
     */
    private AnimatedEmotionKeyboard() {
    }

    /**
     * 外部静态调用
     */
    public static AnimatedEmotionKeyboard create(Activity activity, InputBarStyle iconProvider) {
        // Only the activity, icon provider and input manager are set here; the views, edit text
        // and listener must be attached through the chained setters before use.
        AnimatedEmotionKeyboard rongIMKeyboard = new AnimatedEmotionKeyboard();
        rongIMKeyboard.iconProvider = iconProvider;
        rongIMKeyboard.activity = activity;
        rongIMKeyboard.inputMethodManager = (InputMethodManager) activity
                .getApplicationContext()
                .getSystemService(Activity.INPUT_METHOD_SERVICE);
        return rongIMKeyboard;
    }


    /**
     * 占位布局布局完成后，检查是否需要弹出软键盘
     */
    ViewTreeObserver.OnGlobalLayoutListener globalLayoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
        // This fires only once the placeholder has been laid out at the height requested in
        // showEmotionLayout.
        @Override
        public void onGlobalLayout() {
            //占位布局的高度等于软键盘高度时，显示软键盘
            if (emotionLayout.getHeight() == emotionLayout.getLayoutParams().height) {
                // showSoftInput also removes this listener, so each registration from
                // showEmotionLayout leads to at most one keyboard request.
                showSoftInput();
            }
        }
    };

    /**
     * Must be a child of a LinearLayout, because lockContentHeight and restoreContentLayout cast
     * its layout params to LinearLayout.LayoutParams.
     */
    public AnimatedEmotionKeyboard setContentView(View contentView) {
        this.contentView = contentView;
        return this;
    }

    public AnimatedEmotionKeyboard bindEditText(EditText editText) {
        // 30dp in pixels, e.g. 90px at density 3. getSoftInputHeightFromWindow subtracts it from
        // half the screen height, and it stays 0 until this method runs.
        minThreshold = DensityUtils.dp2px(editText.getContext(), 30.0F);
        this.editText = editText;
        // emotionPanel and stateListener must already be set when the user first touches the
        // field.
        editText.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // On finger lift with the panel open, the panel gives way to the keyboard: content
                // is pinned, the placeholder takes the keyboard's place, and the icon turns back
                // to emoji.
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    if (emotionPanel.isShown()) {
                        lockContentHeight();//显示软件盘时，锁定内容高度，防止跳闪。
                        hideEmotionPanel(true);//隐藏表情布局，显示软件盘
                        if (toggleButton != null) {
                            showEmojiIcon(toggleButton);
                        }
                        // Releases the pin straight away, so the content is back to weight 1 while
                        // the placeholder still holds the keyboard's space below it.
                        restoreContentLayout();
                    }
                }
                // Runs for every touch action, not only lift; when neither panel nor placeholder
                // is on screen, the listener hears (false, true) on each of them.
                if (!emotionPanel.isShown() && emotionLayout != null && !emotionLayout.isShown()) {
                    stateListener.onStateChanged(false, true);
                }
                // Returning false leaves the touch to the EditText itself, so focus and cursor
                // placement still happen.
                return false;
            }
        });

        return this;
    }

    /**
     * When the flag is true the button must be an ImageView, since it is cast to show the icon
     * provider's images.
     */
    public AnimatedEmotionKeyboard bindToggleButton(View toggleButton, boolean fix) {
        this.toggleButton = toggleButton;
        toggleButton.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                // Click tracking: this enter call and the exit call at the end wrap the whole
                // handler.
                NBSActionInstrumentation.onClickEventEnter(v, this);
                // Panel open: switch to the keyboard through the placeholder path, the same way a
                // tap on the edit text does.
                if (emotionPanel.isShown()) {
                    showEmojiIcon(v);
                    lockContentHeight();//显示软件盘时，锁定内容高度，防止跳闪。
                    hideEmotionPanel(true);//隐藏表情布局，显示软件盘
                    if (fix) {
                        ((ImageView) toggleButton).setImageResource(iconProvider.getEmojiIcon());
                    }
                } else {
                    // The keyboard counts as up when softInputShown is set or the window gap is
                    // taller than the soft-buttons bar. For example, with a 120px bar an 850px gap
                    // means up, so the panel replaces the keyboard at once under a pinned content
                    // height.
                    if (softInputShown || getSoftInputHeightFromWindow() > ScreenUtils.getSoftButtonsBarHeight(activity)) {
                        lockContentHeight();
                        showEmotionPanel();
                    } else {
                        // Keyboard down: the panel grows from 0 to the saved or estimated keyboard
                        // height, and the listener hears (true, false) when the animation starts.
                        animatePanel(true, false, getSoftInputHeight());
                    }
                    if (fix) {
                        ((ImageView) toggleButton).setImageResource(iconProvider.getKeyboardIcon());
                    }
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
                NBSActionInstrumentation.onClickEventExit();
            }
        });

        return this;
    }

    /**
     * The keyboard starts hidden and the window resizes rather than pans for it. The call also
     * hides any keyboard and placeholder, so editText must already be bound.
     */
    public AnimatedEmotionKeyboard initSoftInputMode() {
        activity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN |
                WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);

        hideSoftInputAndLayout();
        return this;
    }

    /**
     * Returns the saved height for the current orientation, else an estimate: a 1080x2000 root
     * gives (2000 + 0.1) * 0.4 = 800px, and a 2000x1080 root gives (1080 + 0.1) * 0.5 = 540px.
     */
    public int getSoftInputHeight() {
        View decorView = activity.getWindow().getDecorView();
        View contentView = decorView.getRootView();
        int contentHeight = contentView.getHeight();
        int contentWidth = contentView.getWidth();
        // Portrait means taller than wide, so a square root view counts as landscape here.
        boolean isPortrait = (contentHeight > contentWidth) ? true : false;

        int keyboardHeight = 0;
        keyboardHeight = EmotionKeyboardStore.getSavedKeyboardHeight(activity, isPortrait);

        if (keyboardHeight <= 0) {
            // 未取到时按窗口高度的比例估算
            double defaultHeight = contentHeight + 0.1f;
            // 竖屏 0.4，横屏 0.5
            keyboardHeight = (int) (defaultHeight * (contentHeight > contentWidth ? 0.4 : 0.5));
        }
        return keyboardHeight;
    }

    /**
     * Measures the keyboard as the gap between the root view's bottom and the bottom of the
     * visible display frame, and stores it when it passes the checks below.
     */
    public int getSoftInputHeightFromWindow() {
        Rect r = new Rect();
        /**
         * decorView是window中的最顶层view，可以从window中通过getDecorView获取到decorView。
         * 通过decorView获取到程序显示的区域，包括标题栏，但不包括状态栏。
         */
        View decorView = activity.getWindow().getDecorView();
        decorView.findViewById(android.R.id.content).getWindowVisibleDisplayFrame(r);

        int screenHeight = activity.getWindow().getDecorView().getRootView().getHeight();
        int width = activity.getWindow().getDecorView().getRootView().getWidth();
        int softInputHeight = screenHeight - r.bottom;

        // The navigation bar height is taken off the gap only in portrait and only while that bar
        // is showing.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT_WATCH && !ScreenUtils.isNavigationBarHidden(activity) && screenHeight > width) {
            // When SDK Level >= 20 (Android L), the softInputHeight will contain the height of softButtonsBar (if has)
            softInputHeight = softInputHeight - NavigationBarKt.getNavigationBarHeight(decorView);
        }

        if (softInputHeight < 0) {
            Log.w("EmotionKeyboard", "EmotionKeyboard--Warning: value of softInputHeight is below zero!");
        }

        // In portrait, a gap reaching half the screen less minThreshold is returned but not saved.
        // With a 2000px screen and a 90px threshold, any gap of 910px or more skips the store.
        if (!isLandscape(activity) && softInputHeight >= screenHeight / 2 - minThreshold) {
            return softInputHeight;
        }
        // Gaps no taller than the soft-buttons bar are not stored, so a closed keyboard or a zero
        // or negative gap never overwrites the saved height. The store key is whether the root is
        // taller than wide.
        if (softInputHeight > ScreenUtils.getSoftButtonsBarHeight(activity)) {
            Log.d("EmotionKeyboard", "EmotionKeyboard--: softInputHeight:" + softInputHeight);
            EmotionKeyboardStore.saveKeyboardHeight(activity, softInputHeight, screenHeight > width);
        }
        return softInputHeight;
    }

    /**
     * 编辑框获得焦点，并显示软件盘
     */
    public void showSoftInput() {
        // Set here and cleared only in hideSoftInputAndLayout, so the toggle treats the keyboard
        // as up from this call on.
        softInputShown = true;
        editText.requestFocus();
        inputMethodManager.showSoftInput(editText, 0);
        if (emotionLayout != null) {
            // Stops the placeholder's layout listener so later layout passes do not request the
            // keyboard again.
            emotionLayout.getViewTreeObserver().removeOnGlobalLayoutListener(globalLayoutListener);
        }
    }

    /**
     * 隐藏软件盘，并隐藏占位布局
     */

    private void hideSoftInputAndLayout() {
        softInputShown = false;
        // editText must be bound, since its window token is read here, including from
        // initSoftInputMode.
        inputMethodManager.hideSoftInputFromWindow(editText.getWindowToken(), 0);
        if (emotionLayout != null) {
            emotionLayout.getViewTreeObserver().removeOnGlobalLayoutListener(globalLayoutListener);
            // The placeholder goes too, so nothing keeps holding the keyboard's space.
            emotionLayout.setVisibility(View.GONE);
        }
    }

    /**
     * 显示占位布局(高度用的是当前键盘的高度)
     */
    public void showEmotionLayout() {
        // The panel is dropped without animation so it and the placeholder never stack.
        if (emotionPanel.getVisibility() == View.VISIBLE) {
            emotionPanel.setVisibility(View.GONE);
        }

        //获取当前键盘的高度
        int softInputHeight = getSoftInputHeightFromWindow();
        // 0 means the keyboard is not up yet, so use the saved or estimated height. The layout
        // listener requests the keyboard once the placeholder has the height set here.
        if (softInputHeight == 0) {
            //防止获取不到的情况，重新再取一次。
            softInputHeight = getSoftInputHeight();
        }

        Log.d("softInputHeight", "------------softInputHeight-->" + softInputHeight);
        // emotionLayout must be set, as it is used here without a check. This height is what
        // globalLayoutListener compares the laid-out height against.
        ViewGroup.LayoutParams params = emotionLayout.getLayoutParams();
        params.height = softInputHeight;
        emotionLayout.setLayoutParams(params);

        emotionLayout.setVisibility(View.VISIBLE);

        // Removing first keeps the listener registered only once, even if this runs several times
        // before the keyboard appears.
        emotionLayout.getViewTreeObserver().removeOnGlobalLayoutListener(globalLayoutListener);//先remove
        emotionLayout.getViewTreeObserver().addOnGlobalLayoutListener(globalLayoutListener);//再add
    }

    /**
     * 锁定内容高度，防止跳闪
     */
    public void lockContentHeight() {
        // Fixes the content at its current pixel height with weight 0, so showing or hiding the
        // keyboard or panel below does not resize it.
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) contentView.getLayoutParams();
        params.height = contentView.getHeight();
        params.weight = 0.0F;
        contentView.setLayoutParams(params);
    }

    /**
     * 释放被锁定的内容高度
     */
    public void restoreContentLayout() {
        if (contentView == null) {
            return;
        }
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) contentView.getLayoutParams();
        // Height 0 with weight 1 lets the content take whatever space the panel, placeholder or
        // keyboard leaves.
        params.height = 0;//唤起键盘时减小内容高度
        params.weight = 1.0F;
        contentView.setLayoutParams(params);
    }

    /**
     * 设置表情面板
     */
    public AnimatedEmotionKeyboard setEmotionPanel(View emotionLayout) {
        // Despite the parameter name, this sets the panel that showEmotionPanel and animatePanel
        // size, not the placeholder.
        this.emotionPanel = emotionLayout;
        return this;
    }

    /**
     * 设置与软键盘等高的占位布局
     */
    public AnimatedEmotionKeyboard setEmotionLayout(View emotionLayout) {
        this.emotionLayout = emotionLayout;
        return this;
    }

    /**
     * 设置键盘显示状态监听，键盘可能显示或者隐藏两个状态
     */
    public void setStateListener(OnKeyboardStateListener stateListener) {
        this.stateListener = stateListener;
    }

    /**
     * 点击表情按钮,会显示表情布局和隐藏软件盘
     */
    public void showEmotionPanel() {
        // The panel takes the saved or estimated keyboard height so it fills the space the
        // keyboard used.
        int softInputHeight = getSoftInputHeight();
        // This also clears softInputShown and hides the placeholder.
        hideSoftInputAndLayout();//隐藏软件盘

        ViewGroup.LayoutParams params = emotionPanel.getLayoutParams();
        params.height = softInputHeight;
        emotionPanel.setLayoutParams(params);
        emotionPanel.setVisibility(View.VISIBLE);

        if (emotionLayout != null) {
            emotionLayout.setVisibility(View.GONE);
        }

        // Reported after the panel is visible and the keyboard hide request has gone out.
        stateListener.onStateChanged(true, false);//显示表情布局
    }

    private void showEmojiIcon(View toggleButton) {
        // A toggle that is not an ImageView is left untouched.
        if (toggleButton instanceof ImageView) {
            ((ImageView) toggleButton).setImageResource(R.drawable.change_to_emoji_keyboard);
        }
    }

    private void animatePanel(final boolean show, final boolean fromUser, int emotionPanelHeight) {
        // Made visible before the first frame so growth from height 0 can be seen; on collapse it
        // stays visible until the end.
        emotionPanel.setVisibility(View.VISIBLE);
        // Show runs from 0 to the given height and hide runs the reverse, e.g. 0 to 800 when
        // opening, over 70 milliseconds.
        int from = show ? 0 : emotionPanelHeight;
        int to = show ? emotionPanelHeight : 0;

        ValueAnimator anim = ValueAnimator
                .ofInt(from, to);
        anim.setDuration(70);
        final ViewGroup.LayoutParams params = emotionPanel.getLayoutParams();
        // Width is forced to match the parent; only the height is animated.
        params.width = ViewGroup.LayoutParams.MATCH_PARENT;
        anim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                // The same params object is reused and reapplied on each frame.
                params.height = (int) animation.getAnimatedValue();
                emotionPanel.setLayoutParams(params);
            }
        });
        anim.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                // Opening is reported at the start, while the panel is still growing.
                if (show) {
                    stateListener.onStateChanged(true, false);//显示表情布局
                }
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // Closing is reported only at the end, after the panel is gone, with fromUser
                // passed as the keyboard flag.
                if (!show) {
                    emotionPanel.setVisibility(View.GONE);
                    stateListener.onStateChanged(false, fromUser);
                }
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        anim.start();
    }

    public void reset() {
        // Collapses the panel with animation, so its listener call comes later. The keyboard and
        // placeholder are hidden and the content released at once.
        hideEmotionPanel(false);
        hideSoftInputAndLayout();
        restoreContentLayout();
    }

    /**
     * 隐藏表情布局
     */
    public void hideEmotionPanel(boolean hideTextInput) {
        // Nothing happens when the panel is not visible, not even a listener call.
        if (emotionPanel.getVisibility() == View.VISIBLE) {
            if (!hideTextInput) {
                // Without the keyboard, the panel collapses over the animation and the listener
                // hears (false, false) at its end.
                animatePanel(false, hideTextInput, getSoftInputHeight());
            } else {
                // With the keyboard, the panel vanishes at once and the listener hears (false,
                // true) first.
                stateListener.onStateChanged(false, hideTextInput);
                emotionPanel.setVisibility(View.GONE);
            }

            if (hideTextInput) {
                // The placeholder then holds the keyboard's space until globalLayoutListener
                // requests the keyboard.
                showEmotionLayout();
            }
        }
    }

    /**
     * Hides the keyboard and placeholder and releases the content, but leaves the panel as it is.
     */
    public void hideKeyboard() {
        hideSoftInputAndLayout();
        restoreContentLayout();
    }

    /**
     * 判断当前是否是横屏状态
     *
     * @param context
     * @return
     */
    protected boolean isLandscape(Context context) {
        // Uses the configuration orientation, while the height store keys use the root view's
        // shape.
        return context.getResources().getConfiguration().orientation
                == Configuration.ORIENTATION_LANDSCAPE;
    }

    /**
     * 表情布局改变监听
     */
    public interface OnKeyboardStateListener {
        /**
         * 布局状态回调
         *
         * @param isEmotionLayoutVisible true-显示,false-隐藏
         * @param isHideSoftInput        true-隐藏软件盘,false-显示软件盘
         */
        void onStateChanged(boolean isEmotionLayoutVisible, boolean isHideSoftInput);
    }
}
