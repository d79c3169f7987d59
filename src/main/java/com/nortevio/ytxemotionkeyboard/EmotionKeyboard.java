/*
 * Coordinates the soft keyboard, an emoji panel and a placeholder under an input bar without
 * animation, so the content stays put while one replaces the other. The toggle and the edit-text
 * touch handler pin the content height and swap the panel for the placeholder or the reverse. A
 * global layout listener then requests the keyboard once the placeholder reaches the stored
 * keyboard height. Panel and placeholder are both sized from EmotionKeyboardStore less any visible
 * navigation bar, or from a window-based estimate, while the live window gap only decides whether
 * the keyboard is up.
 */
package com.nortevio.ytxemotionkeyboard;

import android.app.Activity;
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

import com.nortevio.ytxemotionkeyboard.keyboardevent.EditTouchEvent;
import com.nortevio.ytxemotionkeyboard.util.EmotionKeyboardStore;
import com.nortevio.ytxemotionkeyboard.util.ScreenUtils;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import app.util.NavigationBarKt;

import org.greenrobot.eventbus.EventBus;

public class EmotionKeyboard {
    private InputMethodManager inputMethodManager;//软键盘的管理器
    private Activity activity;//activity
    private View emotionPanel;
    private View emotionLayout;
    private View contentView;//内容布局view,即除了表情布局或者软键盘布局以外的布局，用于固定bar的高度，防止跳闪
    private EditText editText;
    private View toggleButton;

    /**
     * Called without a null check from touch, toggle and panel changes, so it must be set first.
     */
    public OnEmotionStateListener stateListener;

    private EmotionKeyboard(){
    }

    /**
     * 外部静态调用
     */
    public static EmotionKeyboard create(Activity activity) {
        // Fills only the activity and input manager; views and listener come through the chained
        // setters.
        EmotionKeyboard rongIMKeyboard = new EmotionKeyboard();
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
        @Override
        public void onGlobalLayout() {
            //占位布局的高度等于软键盘高度时，显示软键盘
            if (emotionLayout.getHeight() == getSoftInputHeight()) {
                // The height is recomputed on each layout pass, so the keyboard is requested only
                // when the placeholder matches it exactly. showSoftInput then removes this
                // listener.
                showSoftInput();
            }
        }
    };

    public EmotionKeyboard setContentView(View contentView) {
        this.contentView = contentView;
        return this;
    }

    /**
     * emotionPanel and stateListener must be set before the first touch.
     */
    public EmotionKeyboard bindEditText(EditText editText) {
        this.editText = editText;
        editText.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    if (emotionPanel.isShown()) {
                        lockContentHeight();//显示软件盘时，锁定内容高度，防止跳闪。
                        hideEmotionPanel(true);//隐藏表情布局，显示软件盘
                        if (toggleButton != null) {
                            showEmojiIcon(toggleButton);
                        }
                        restoreContentLayout();
                    }
                }
                // Checked on every touch action; with neither panel nor placeholder on screen, the
                // listener hears (false, true).
                if (!emotionPanel.isShown() && emotionLayout != null && !emotionLayout.isShown()) {
                    stateListener.onStateChanged(false, true);
                }
                // Posted for each touch event, including down and move, not only lift.
                EventBus.getDefault().post(new EditTouchEvent());
                // Returning false lets the EditText handle the touch itself.
                return false;
            }
        });

        return this;
    }

    /**
     * The icon flips to the text image before the panel opens and back to emoji when it closes.
     */
    public EmotionKeyboard bindToggleButton(final View toggleButton) {
        this.toggleButton = toggleButton;

        toggleButton.setOnClickListener(new View.OnClickListener() {

            @Override
            @SensorsDataInstrumented
            public void onClick(
                    View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                if (emotionPanel.isShown()) {
                    showEmojiIcon(v);
                    lockContentHeight();//显示软件盘时，锁定内容高度，防止跳闪。
                    hideEmotionPanel(true);//隐藏表情布局，显示软件盘
                } else {
                    showTextIcon(v);
                    // Both branches open the panel. The content is pinned only while the keyboard
                    // is measured as up, so its height holds as the keyboard leaves.
                    if (isSoftInputVisible()) {//同上
                        lockContentHeight();
                        showEmotionPanel();
                    } else {
                        showEmotionPanel();
                    }
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
                NBSActionInstrumentation.onClickEventExit();
            }
        });

        return this;
    }

    /**
     * The keyboard starts hidden and the window resizes for it. editText must be bound before
     * this, because hiding reads its window token.
     */
    public EmotionKeyboard initSoftInputMode() {
        activity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN |
                WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);

        hideSoftInputAndLayout();
        return this;
    }

    /**
     * 得到软键盘高度
     * 考虑底部导航栏的高度
     * @return
     */
    public int getSoftInputHeight() {
        // Orientation is taken from the root view's shape, not from the configuration. The height
        // from EmotionKeyboardStore is reduced by the navigation bar height when that bar is showing.
        View decorView = activity.getWindow().getDecorView();
        View contentView = decorView.getRootView();
        int contentHeight = contentView.getHeight();
        int contentWidth = contentView.getWidth();
        // Portrait means taller than wide, so a square root view counts as landscape.
        boolean isPortrait = (contentHeight > contentWidth) ? true : false;

        int keyboardHeight = 0;

        if (ScreenUtils.isNavigationBarHidden(activity)) {
            keyboardHeight = EmotionKeyboardStore.getKeyboardHeight(activity, isPortrait);
        } else {
            keyboardHeight = EmotionKeyboardStore.getKeyboardHeight(activity, isPortrait) - NavigationBarKt.getNavigationBarHeight(decorView);
        }
        // For example, a stored 900px with a 130px bar gives 770px. A stored value of 0, or one
        // below the bar height, ends up non-positive and falls through to the estimate: (2000 +
        // 0.1) * 0.4 = 800px for a 1080x2000 root.
        if (keyboardHeight <= 0) {
            // 未取到时按窗口高度的比例估算
            double defaultHeight = contentHeight + 0.1f;
            // 竖屏 0.4，横屏 0.5
            keyboardHeight = (int)(defaultHeight * (contentHeight > contentWidth ? 0.4 : 0.5));
        }
        return keyboardHeight;
    }

    /**
     * Gap between the root view's bottom and the visible frame's bottom; nothing is saved and
     * there is no orientation check.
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

        // From API 20, with a visible navigation bar, the soft-buttons bar height is taken off in
        // both orientations.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT_WATCH && !ScreenUtils.isNavigationBarHidden(activity)) {
            // When SDK Level >= 20 (Android L), the softInputHeight will contain the height of softButtonsBar (if has)
            softInputHeight = softInputHeight - ScreenUtils.getSoftButtonsBarHeight(activity);
        }

        if (softInputHeight < 0) {
            Log.w("EmotionKeyboard", "EmotionKeyboard--Warning: value of softInputHeight is below zero!");
        }
        // The result may be negative; its callers only compare it with zero.
        return softInputHeight;
    }

    /**
     * 判断软键盘是否可见
     * 思路是获取当前屏幕的大小，然后获取我们Activity控件最顶部与屏幕最底部之间的大小
     * @return
     */
    private boolean isSoftInputVisible() {
        // Any nonzero gap, negative included, counts as visible.
        return getSoftInputHeightFromWindow() != 0;
    }

    /**
     * 编辑框获得焦点，并显示软件盘
     */
    public void showSoftInput() {
        // Leaves the placeholder visible below the keyboard; only hideSoftInputAndLayout hides it.
        editText.requestFocus();
        inputMethodManager.showSoftInput(editText, 0);
        if(emotionLayout!=null) {
            emotionLayout.getViewTreeObserver().removeOnGlobalLayoutListener(globalLayoutListener);
        }
    }

    /**
     * 隐藏软件盘，并隐藏占位布局
     */

    private void hideSoftInputAndLayout() {
        // Reads editText's window token, so editText must be bound.
        inputMethodManager.hideSoftInputFromWindow(editText.getWindowToken(), 0);
        if(emotionLayout != null) {
            emotionLayout.getViewTreeObserver().removeOnGlobalLayoutListener(globalLayoutListener);
            emotionLayout.setVisibility(View.GONE);
        }
    }
    /**
     * 隐藏表情布局
     *
     */
    private void hideEmotionPanel(boolean hideTextInput) {
        // Does nothing, not even the listener call, when the panel is not visible.
        if (emotionPanel.getVisibility() == View.VISIBLE) {
            // The listener hears the new state before the panel is hidden.
            stateListener.onStateChanged(false, hideTextInput);
            emotionPanel.setVisibility(View.GONE);

            if (hideTextInput) {
                // reset passes false, so only the edit-text and toggle paths bring in the
                // placeholder.
                showEmotionLayout();
            }
        }
    }

    /**
     * 显示占位布局(高度用的是当前键盘的高度)
     *
     */
    public void showEmotionLayout() {
        if (emotionPanel.getVisibility() == View.VISIBLE) {
            emotionPanel.setVisibility(View.GONE);
        }

        // Without a placeholder the panel is still hidden, but no keyboard request is scheduled
        // from here.
        if(emotionLayout == null) {
            return;
        }

        //获取当前键盘的高度
        int softInputHeight = getSoftInputHeight();

        Log.d("softInputHeight", "------------softInputHeight-->" + softInputHeight);
        // Sized from the stored height rather than the live window gap, matching what
        // globalLayoutListener compares with.
        ViewGroup.LayoutParams params = emotionLayout.getLayoutParams();
        params.height = softInputHeight;
        emotionLayout.setLayoutParams(params);

        emotionLayout.setVisibility(View.VISIBLE);

        // Removing and then adding keeps a single registration across repeated calls.
        emotionLayout.getViewTreeObserver().removeOnGlobalLayoutListener(globalLayoutListener);//先remove
        emotionLayout.getViewTreeObserver().addOnGlobalLayoutListener(globalLayoutListener);//再add
    }

    /**
     * 锁定内容高度，防止跳闪
     */
    public void lockContentHeight() {
        // Pins the content at its pixel height with weight 0. A set contentView must carry
        // LinearLayout.LayoutParams.
        if (contentView != null) {
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) contentView.getLayoutParams();
            params.height = contentView.getHeight();
            params.weight = 0.0F;
            contentView.setLayoutParams(params);
        }
    }

    /**
     * 释放被锁定的内容高度
     */
    public void restoreContentLayout() {
        // Height 0 and weight 1 let the content take whatever space is left.
        if (contentView != null) {
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) contentView.getLayoutParams();
            params.height = 0;//唤起键盘时减小内容高度
            params.weight = 1.0F;
            contentView.setLayoutParams(params);
        }
    }

    /**
     * 设置表情面板
     */
    public EmotionKeyboard setEmotionPanel(View emotionLayout) {
        // The parameter name notwithstanding, this is the panel, not the placeholder.
        this.emotionPanel = emotionLayout;
        return this;
    }

    /**
     * 设置与软键盘等高的占位布局
     */
    public EmotionKeyboard setEmotionLayout(View emotionLayout) {
        this.emotionLayout = emotionLayout;
        return this;
    }

    /**
     * 设置键盘显示状态监听，键盘可能显示或者隐藏两个状态
     */
    public void setStateListener(OnEmotionStateListener stateListener) {
        this.stateListener = stateListener;
    }

    /**
     * The edit text bound with bindEditText.
     */
    public EditText getEditText() {
        return editText;
    }

    /**
     * 点击表情按钮,会显示表情布局和隐藏软件盘
     */
    public void showEmotionPanel() {
        // The height comes from the store or the estimate and is read before the keyboard is
        // hidden.
        int softInputHeight = getSoftInputHeight();
        hideSoftInputAndLayout();//隐藏软件盘

        ViewGroup.LayoutParams params = emotionPanel.getLayoutParams();
        params.height = softInputHeight;
        emotionPanel.setLayoutParams(params);
        emotionPanel.setVisibility(View.VISIBLE);

        if(emotionLayout != null) {
            emotionLayout.setVisibility(View.GONE);
        }

        // Reported only after the panel is visible.
        stateListener.onStateChanged(true, false);//显示表情布局
    }

    private void showEmojiIcon(View toggleButton) {
        if (toggleButton instanceof ImageView) {
            ((ImageView) toggleButton).setImageResource(R.drawable.change_to_emoji_keyboard);
        }
    }

    private void showTextIcon(View toggleButton) {
        if (toggleButton instanceof ImageView) {
            ((ImageView) toggleButton).setImageResource(R.drawable.change_to_text_keyboard);
        }
    }

    /**
     * The panel hides without bringing in the placeholder. The keyboard and placeholder then go,
     * the content is released and the icon turns back to emoji.
     */
    public void reset(){
        hideEmotionPanel(false);
        hideSoftInputAndLayout();
        restoreContentLayout();
        if(toggleButton !=null && toggleButton instanceof ImageView) {
            ((ImageView)toggleButton).setImageResource(R.drawable.change_to_emoji_keyboard);
        }
    }

    /**
     * Leaves the panel and the icon untouched.
     */
    public void hideKeyboard(){
        hideSoftInputAndLayout();
        restoreContentLayout();
    }
    /**
     * 表情布局改变监听
     */
    public interface OnEmotionStateListener {
        /**
         *布局状态回调
         * @param isEmotionLayoutVisible true-显示,false-隐藏
         * @param isHideSoftInput true-隐藏软件盘,false-显示软件盘
         */
        void onStateChanged(boolean isEmotionLayoutVisible, boolean isHideSoftInput);
    }
}
