/*
 * Fragment that hosts a text input with a switchable emoji panel and a send area, keeping the
 * layout in step with the system keyboard. Two sources feed the shared flags keyboardVisible and
 * emojiPanelVisible: a KeyboardLiveRoomVisibilityEvent observer created in onResume, and the
 * EmotionKeyboard state listener registered during setup. Both end in updateKeyboardState, which
 * shows or hides the send layout and reports visibility to keyboardListener. Setup runs from
 * initViews through bindViews and setupKeyboard, which wire the helper, the emoji pager and a
 * 500-character counter. Selected emoji are inserted at the cursor, and delete is sent as a key
 * event.
 */
package com.nortevio.ytxemotionkeyboard;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.nortevio.ytxemotionkeyboard.adapter.NoHorizontalScrollerVPAdapter;
import com.nortevio.ytxemotionkeyboard.callback.EmotionCallback;
import com.nortevio.ytxemotionkeyboard.fragment.EmojiBaseFragment;
import com.nortevio.ytxemotionkeyboard.fragment.EmotionComplateFragment;
import com.nortevio.ytxemotionkeyboard.fragment.EmotionFragmentProvider;
import com.nortevio.ytxemotionkeyboard.keyboardevent.KeyboardLiveRoomVisibilityEvent;
import com.nortevio.ytxemotionkeyboard.model.EmotionType;
import com.nortevio.ytxemotionkeyboard.util.EmojiHelper;
import com.nortevio.ytxemotionkeyboard.util.StringUtils2;
import com.nortevio.ytxemotionkeyboard.widget.NoHorizontalScrollerViewPager;
import com.networkbench.agent.impl.instrumentation.NBSFragmentSession;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

import java.util.ArrayList;
import java.util.List;

@NBSInstrumented
public class EmotionPostFragment extends EmojiBaseFragment implements EmotionKeyboard.OnEmotionStateListener, EmotionComplateFragment.CompleteListener {
    protected NoHorizontalScrollerViewPager emotionPager;
    protected LinearLayout emotionLayout;
    public RelativeLayout sendLayout;
    protected ImageView emojiSwitchButton;
    protected EditText inputEditText;
    protected EmotionCallback keyboardListener;
    public EmotionKeyboard keyboardHelper;
    private List<Fragment> fragmentList = new ArrayList<>();
    private View softInputLayout;
    private RelativeLayout maxCountLayout;
    protected TextView textCountView;
    protected TextView textMaxView;
    private View rootView;
    private boolean keyboardVisible;
    private boolean emojiPanelVisible;
    /**
     * True while the input area is expanded for the keyboard or the emoji panel; it tells a
     * keyboard that has just closed apart from one that was already closed.
     */
    private boolean layoutAdjusted;
    private EmotionComplateFragment emotionCompleteFragment;
    private KeyboardLiveRoomVisibilityEvent keyboardEvent;
    private boolean maxCountVisible;

    /**
     * 更新键盘状态
     */
    private void updateKeyboardState() {
        // Callbacks can arrive before the view exists or after the fragment is detached, and the
        // steps below touch views.
        if (getView() == null || !isAdded()) return;

        if (!emojiPanelVisible && keyboardVisible && !layoutAdjusted) { // 系统键盘唤起
            if (null != keyboardListener) keyboardListener.onKeyboardVisibilityChanged(true);
            layoutAdjusted = true;
            showSendLayout();
            keyboardHelper.showEmotionLayout();
        } else if (!emojiPanelVisible && !keyboardVisible && layoutAdjusted) { // 系统键盘回收
            if (null != keyboardListener) keyboardListener.onKeyboardVisibilityChanged(false);
            layoutAdjusted = false;
            hideSendLayout();
        } else if (!emojiPanelVisible && !keyboardVisible && !layoutAdjusted) {
            if (null != keyboardListener) {
                keyboardListener.onKeyboardVisibilityChanged(false);
            }
            hideSendLayout();
        } else if (emojiPanelVisible && !keyboardVisible) {   //点击表情
            if (null != keyboardListener) {
                keyboardListener.onKeyboardVisibilityChanged(true);
            }
            showSendLayout();
            layoutAdjusted = true;
        } else if (!emojiPanelVisible && keyboardVisible) { // 切从表情面板切回键盘
            if (null != keyboardListener) {
                keyboardListener.onKeyboardVisibilityChanged(true);
            }
            layoutAdjusted = true;
            keyboardHelper.showEmotionLayout();
            showSendLayout();
        }
        // When the area is not expanded, the root takes height 0 with weight 1 so that it fills
        // the space left in its parent; the cast needs rootView to sit in a LinearLayout.
        if (!layoutAdjusted) {
            LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) rootView.getLayoutParams();
            lp.height = 0;
            lp.weight = 1;
            rootView.setLayoutParams(lp);
        }
    }

    @Override
    protected void initViews(View view) {
        bindViews(view);
    }

    protected void bindViews(View view) {
        maxCountLayout = view.findViewById(R.id.rl_max_count);
        emotionPager = view.findViewById(R.id.vp_emotionview_layout);
        emotionLayout = view.findViewById(R.id.ll_emotion_layout);
        softInputLayout = view.findViewById(R.id.soft_Input_layout);
        sendLayout = view.findViewById(R.id.rl_show_to_send);
        textCountView = view.findViewById(R.id.tv_number_limit);
        textMaxView = view.findViewById(R.id.tv_number_max);
        emojiSwitchButton = view.findViewById(R.id.iv_emoji_change);

        // Fixed denominator of the counter; watchTextLimit hides it once the text passes 500.
        textMaxView.setText("/500");

        sendLayout.setVisibility(View.GONE);
        // Keyboard setup is skipped when the layout has no max-count row. Otherwise setupKeyboard
        // dereferences inputEditText, so it must already be set.
        if (updateMaxCountVisibility()) return;
        setupKeyboard(inputEditText);
    }

    protected void hideSendLayout() {
        sendLayout.setVisibility(View.GONE);
        clearInputFocus();
    }

    protected void showSendLayout() {
        // isShown also checks the ancestors, so a hidden parent makes this set VISIBLE again even
        // if the view itself already is.
        if (!sendLayout.isShown()) {
            sendLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 清除聊天输入框焦点
     */
    protected void clearInputFocus() { if (inputEditText != null) inputEditText.clearFocus(); }

    /**
     * Also run when the keyboard observer reports that the keyboard is hidden.
     */
    public void resetKeyboard() { if (keyboardHelper != null) { keyboardHelper.reset(); } }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        NBSFragmentSession.fragmentOnCreateViewBegin(getClass().getName(), "com.nortevio.ytxemotionkeyboard.EmotionPostFragment",container);
        // Inflated without attaching; the fragment manager adds the view to the container.
        View view = inflater.inflate(R.layout.fragment_emoji_post_keyboard, container, false);
        NBSFragmentSession.fragmentOnCreateViewEnd(getClass().getName(), "com.nortevio.ytxemotionkeyboard.EmotionPostFragment");
        return view;
    }

    @Override
    public void onResume() {
        NBSFragmentSession.fragmentSessionResumeBegin(getClass().getName(), "com.nortevio.ytxemotionkeyboard.EmotionPostFragment");
        super.onResume();
        // The observer is created once, and only when an activity is attached. Its callback stores
        // the keyboard flag, recomputes the layout and resets the helper when the keyboard hides.
        if (keyboardEvent == null && getActivity() != null) {
            keyboardEvent = new KeyboardLiveRoomVisibilityEvent(getActivity(), new Function1<Boolean, Unit>() {
              @Override
              public Unit invoke(Boolean visible) {
                keyboardVisible = visible;
                updateKeyboardState();
                if (!visible) {
                  resetKeyboard();
                }
                return null;
              }
            });
        }
        if (keyboardEvent != null) {
            // Re-added on each resume; a Lifecycle ignores an observer that is already registered,
            // so it is not doubled.
            EmotionPostFragment.this.getViewLifecycleOwner().getLifecycle().addObserver(keyboardEvent);
        }
        NBSFragmentSession.fragmentSessionResumeEnd(getClass().getName(), "com.nortevio.ytxemotionkeyboard.EmotionPostFragment");
    }

    /**
     * Returns true only when the row is missing, which tells bindViews to stop; otherwise it
     * applies maxCountVisible and returns false.
     */
    private boolean updateMaxCountVisibility() {
        if (maxCountLayout == null) return true;
        if (maxCountVisible) {
            maxCountLayout.setVisibility(View.VISIBLE);
        } else {
            maxCountLayout.setVisibility(View.GONE);
        }

        return false;
    }


    private void setupKeyboard(EditText editText) {
        // Turns off the full-screen extract editor that keyboards may use in landscape.
        editText.setImeOptions(EditorInfo.IME_FLAG_NO_EXTRACT_UI);
        // The helper is created once and reused if setup runs again.
        if (keyboardHelper == null) {
            keyboardHelper = EmotionKeyboard.create(getActivity());
        }

        keyboardHelper.bindEditText(editText);
        keyboardHelper.setEmotionPanel(emotionLayout);
        keyboardHelper.setEmotionLayout(softInputLayout);
        keyboardHelper.setContentView(rootView);
        keyboardHelper.bindToggleButton(emojiSwitchButton);
        keyboardHelper.initSoftInputMode();

        initKeyboard();
        initEmotions();
        watchTextLimit();
    }

    /**
     * 初始化表情
     */
    private void initEmotions() { setupEmotionPager(); }

    /**
     * 显示聊天输入框字数
     */
    private void watchTextLimit() {
        // The counter only applies to an input whose tag reads "content".
        if (inputEditText.getTag() != null && "content".equals(inputEditText.getTag().toString())) {
            inputEditText.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                }

                @Override
                public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                    String content = inputEditText.getText().toString();
                    // Counts UTF-16 chars, so an emoji built from a surrogate pair counts as 2.
                    // With 503 chars, the "/500" label is hidden, the count view is selected and
                    // it shows an over-limit message with 3; with 120 chars, it shows "120" next
                    // to "/500".
                    int textCountLimit = StringUtils2.isEmpty(content) ? 0 : content.length();
                    if (textCountLimit > 500) {
                        textMaxView.setVisibility(View.GONE);
                        textCountView.setSelected(true);
                        textCountView.setText(String.format("已超出%d个字", textCountLimit - 500));
                    } else {
                        textCountView.setSelected(false);
                        textMaxView.setVisibility(View.VISIBLE);
                        textCountView.setText(String.valueOf(textCountLimit));
                    }
                    // The full text goes to the listener on every change, whether within or over
                    // the limit.
                    if (keyboardListener != null) keyboardListener.onInputChanged(content);
                }

                @Override
                public void afterTextChanged(Editable editable) {

                }
            });
        }
    }

    @Override
    public void onEmotionSelected(EmotionType emotionType, int emotionId, String glyph) {
        // Reads the edit text back from the helper, which holds the one bound in setupKeyboard.
        inputEditText = keyboardHelper.getEditText();
        if (emotionType == EmotionType.DELATE) {
            // Sends one key-down DEL to the field, the same as pressing backspace.
            inputEditText.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DEL));
        } else if (emotionType == EmotionType.EMOJI) {
            int index = inputEditText.getSelectionStart();
            StringBuilder editText = new StringBuilder(inputEditText.getText().toString());
            // Example: text "ab" with the cursor at 1 and a two-char glyph gives "a" + glyph +
            // "b". setText replaces the whole text and moves the cursor, so the cursor is put back
            // at 1 + 2 = 3, right after the glyph.
            editText.insert(index, glyph);
            inputEditText.setText(EmojiHelper.parseEmoji(emotionId, getActivity(), inputEditText, editText.toString()));
            inputEditText.setSelection(index + glyph.length());
        }
    }

    private void bindKeyboardHelper() { this.keyboardHelper.setStateListener(this); }

    @Override
    public void onStateChanged(boolean emojiPanelVisible, boolean keyboardVisible) {
        this.emojiPanelVisible = emojiPanelVisible;
        this.keyboardVisible = keyboardVisible;
        updateKeyboardState();
    }

    private void initKeyboard() { bindKeyboardHelper(); }

    private void setupEmotionPager() {
        // Page 1 from the provider must be an EmotionComplateFragment or the cast throws; this
        // fragment becomes its complete listener.
        emotionCompleteFragment = (EmotionComplateFragment) EmotionFragmentProvider.getInstance().getFragment(1);
        emotionCompleteFragment.setCompleteListener(this);
        // Cleared first so that running setup again leaves one page, not a duplicate.
        fragmentList.clear();
        fragmentList.add(emotionCompleteFragment);
        // Uses the child fragment manager because the pages are nested inside this fragment.
        NoHorizontalScrollerVPAdapter emotionVPAdapter = new NoHorizontalScrollerVPAdapter(getChildFragmentManager(), fragmentList);
        emotionPager.setAdapter(emotionVPAdapter);
    }

    /**
     * These lifecycle overrides only wrap the super call with instrumentation session markers and
     * add no behavior of their own.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        NBSTraceEngine.startTracingInFragment(getClass().getName());
        super.onCreate(savedInstanceState);
        NBSFragmentSession.fragmentOnCreateEnd(getClass().getName());
    }

    @Override
    public void onPause() {
        NBSFragmentSession.getInstance().fragmentSessionPause(getClass().getName(),isVisible());
        super.onPause();
    }

    @Override
    public void onStart() {
        NBSFragmentSession.getInstance().fragmentSessionStarted(getClass().getName(),"com.nortevio.ytxemotionkeyboard.EmotionPostFragment");
        super.onStart();
        NBSFragmentSession.fragmentStartEnd(getClass().getName(), "com.nortevio.ytxemotionkeyboard.EmotionPostFragment");
    }
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        NBSFragmentSession.setUserVisibleHint(isVisibleToUser, getClass().getName());
        super.setUserVisibleHint(isVisibleToUser);
    }
}
