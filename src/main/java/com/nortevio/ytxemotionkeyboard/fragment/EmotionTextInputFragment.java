/*
 * Builds a text input bar with an emoji panel. It inflates the layout and wires an EmotionKeyboard
 * to the edit text, the emoji panel and the toggle icon. It keeps three flags (input area
 * expanded, soft keyboard up, emoji panel up), which updateKeyboardState turns into layout changes
 * and callbacks. Keyboard changes arrive from KeyboardEventHelper through onVisibilityChanged and
 * from EmotionKeyboard through onStateChanged. Text is counted against a 200-character limit and
 * sent through the EmotionCallback. EventBus events, registered in onViewCreated and unregistered
 * in onDestroyView, append stock text and update the comment, like and video-mode widgets.
 */
package com.nortevio.ytxemotionkeyboard.fragment;

import android.content.res.Configuration;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.nortevio.ytxemotionkeyboard.EmotionKeyboard;
import com.nortevio.ytxemotionkeyboard.FlagHolder;
import com.nortevio.ytxemotionkeyboard.EmojiTextItem;
import com.nortevio.ytxemotionkeyboard.IndexedLabel;
import com.nortevio.ytxemotionkeyboard.R;
import com.nortevio.ytxemotionkeyboard.StockSelectEvent;
import com.nortevio.ytxemotionkeyboard.adapter.NoHorizontalScrollerVPAdapter;
import com.nortevio.ytxemotionkeyboard.callback.CommentCallback;
import com.nortevio.ytxemotionkeyboard.callback.EmotionCallback;
import com.nortevio.ytxemotionkeyboard.keyboardevent.KeyboardVisibilityListener;
import com.nortevio.ytxemotionkeyboard.keyboardevent.KeyboardEventHelper;
import com.nortevio.ytxemotionkeyboard.model.EmotionType;
import com.nortevio.ytxemotionkeyboard.util.EmojiHelper;
import com.nortevio.ytxemotionkeyboard.util.StringUtils2;
import com.nortevio.ytxemotionkeyboard.widget.InterceptLinearLayout;
import com.nortevio.ytxemotionkeyboard.widget.NoHorizontalScrollerViewPager;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSFragmentSession;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import app.util.DensityUtils;

/**
 * The fragment implements the listener interfaces itself, so this one instance is registered with
 * KeyboardEventHelper, EmotionKeyboard, InterceptLinearLayout and the emoji grid fragment.
 */
@NBSInstrumented
public class EmotionTextInputFragment extends EmojiBaseFragment implements KeyboardVisibilityListener, EmotionKeyboard.OnEmotionStateListener,
        InterceptLinearLayout.KeyboardShowCondition, EmotionComplateFragment.CompleteListener {
    public InterceptLinearLayout editContainer;
    public EmotionKeyboard emotionKeyboard;
    public RelativeLayout showToSendLayout;
    public ViewGroup directEditContainer;
    protected EditText inputEditText;
    protected NoHorizontalScrollerViewPager emotionViewPager;
    protected LinearLayout emotionLayout;
    protected ImageView emojiChangeIcon;
    protected ImageView stockSelectIcon;
    protected TextView numberLimitView;
    protected TextView maxNumberView;
    protected TextView submitView;
    protected FrameLayout iconContainer;
    protected FrameLayout iconContainerBottom;
    protected View iconContainerView;
    protected RelativeLayout commentLayout;
    protected RelativeLayout shareLayout;
    protected RelativeLayout likeLayout;
    protected LinearLayout commentIconLayout;
    protected EmotionCallback inputCallback;
    private boolean videoMode = false;
    private TextView commentCountView;
    private TextView likeCountView;
    private TextView commentLabel;
    private ImageView commentIcon;
    private ImageView likeIcon;
    private boolean panelShown;  // 输入区是否处于展开状态
    private boolean keyboardVisible; // 输入法是否升起
    private boolean emotionShowing; // 表情面板是否升起
    private View softInputLayout;
    private View keyboardContainer;
    /**
     * Backing list for the pager adapter. initViewPager clears and refills it, so afterwards it
     * holds exactly the one emoji grid fragment.
     */
    private List<Fragment> fragments = new ArrayList<>();
    private EmotionComplateFragment emotionCompleteFragment;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        NBSFragmentSession.fragmentOnCreateViewBegin(getClass().getName(),
                "com.nortevio.ytxemotionkeyboard.fragment.EmotionTextInputFragment", container);
        View view = inflater.inflate(R.layout.fragment_emoji_keyboard, container, false);
        NBSFragmentSession.fragmentOnCreateViewEnd(getClass().getName(),
                "com.nortevio.ytxemotionkeyboard.fragment.EmotionTextInputFragment");
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Pairs with the register call in onViewCreated. Without it the bus keeps delivering
        // events to a fragment whose views are gone.
        EventBus.getDefault().unregister(this);
    }

    @Subscribe
    public void onStockSeleted(StockSelectEvent selectEvent) {
        // Only the fragment whose identity hash, in hex, equals targetTag reacts. For example,
        // hashCode 0x1a2b3c matches the tag "1a2b3c", so other instances ignore the event.
        if (Integer.toHexString(hashCode()).equals(selectEvent.targetTag)) {
            appendText(selectEvent.text, true);
        }
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Log.d("EmotionInputFragment", "onViewCreated");
        // The views passed in below come from bindViews, and keyboardContainer comes from
        // setKeyboardView, so both must be set before this point.
        EmotionKeyboard emotionKeyboard = EmotionKeyboard.create(getActivity());
        emotionKeyboard.setEmotionPanel(emotionLayout);
        emotionKeyboard.setEmotionLayout(softInputLayout);
        emotionKeyboard.setContentView(keyboardContainer);
        emotionKeyboard.bindEditText(inputEditText);
        emotionKeyboard.bindToggleButton(emojiChangeIcon);
        emotionKeyboard.initSoftInputMode();
        this.emotionKeyboard = emotionKeyboard;

        // The listeners registered here call updateKeyboardState, which dereferences the
        // emotionKeyboard field, so the field is assigned first.
        initControllers();
        initEmotionPanel();
        EventBus.getDefault().register(this);
    }

    @Override
    public void onVisibilityChanged(boolean visible) {
        Log.d("bindToEmotionButton", "------------onVisibilityChanged-->" + visible);
        // Both keyboard paths, this one and onStateChanged, write the shared flags before calling
        // updateKeyboardState.
        keyboardVisible = visible;
        updateKeyboardState();

        if (visible) {
            // getContext is null once the fragment is detached. The resize is then skipped, but
            // the flags above are still updated.
            if (getContext() != null) {
                LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) directEditContainer.getLayoutParams();
                // While the soft keyboard is up, the wrapper takes the edit text's own layout
                // height; when it goes down, it shrinks back to 36dp with the rounded background.
                layoutParams.height = inputEditText.getLayoutParams().height;
                directEditContainer.setLayoutParams(layoutParams);
                directEditContainer.setBackground(ContextCompat.getDrawable(getContext(), R.drawable.bg_import_inner));
            }
        } else {
            // When the soft keyboard goes down, the emoji keyboard is also hidden and focus leaves
            // the edit text.
            hideEmotionPanel();
            if (getContext() != null) {
                LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) directEditContainer.getLayoutParams();
                layoutParams.height = DensityUtils.dp2px(getContext(), 36);
                directEditContainer.setLayoutParams(layoutParams);
                directEditContainer.setBackground(ContextCompat.getDrawable(getContext(), R.drawable.bg_import_inner_round));
            }
        }
    }

    private void initViewPager() {
        // Takes the fragment at position 1 from the shared provider. It is kept in a field so that
        // resetInput can clear its selection later.
        emotionCompleteFragment = (EmotionComplateFragment) EmotionFragmentProvider.getInstance().getFragment(1);
        // Selections in the grid come back through onEmotionSelected.
        emotionCompleteFragment.setCompleteListener(this);
        fragments.clear();
        fragments.add(emotionCompleteFragment);
        NoHorizontalScrollerVPAdapter adapter = new NoHorizontalScrollerVPAdapter(getChildFragmentManager(), fragments);
        emotionViewPager.setAdapter(adapter);
    }

    private void updateKeyboardState() {
        // Skipped before the view exists or after detach, because the branches below touch views.
        if (getView() != null && isAdded()) {
            // The branches are tried in order, and at most one runs. The two states not covered,
            // emoji up together with the soft keyboard up, change no panel state here.
            if (!emotionShowing && keyboardVisible && !panelShown) { // 常规
                if (inputCallback != null) {
                    inputCallback.onKeyboardVisibilityChanged(true);
                }
                panelShown = true;
                showIconInBottom();
                emotionKeyboard.showEmotionLayout();
            } else if (!emotionShowing && !keyboardVisible && panelShown) { // 常规
                if (inputCallback != null) {
                    inputCallback.onKeyboardVisibilityChanged(false);
                }
                panelShown = false;
                showIconInTop();
            } else if (!emotionShowing && !keyboardVisible && !panelShown) { // 初始化状态,针对评论没有唤起键盘也没有未选择
                if (inputCallback != null) {
                    inputCallback.onKeyboardVisibilityChanged(false);
                }
                showIconInTop();
            } else if (emotionShowing && !keyboardVisible) { // 常规
                if (inputCallback != null) {
                    inputCallback.onKeyboardVisibilityChanged(true);
                }
                showIconInBottom();
            } else if (!emotionShowing && keyboardVisible) { // 常规, 面板键盘切换
                if (inputCallback != null) {
                    inputCallback.onKeyboardVisibilityChanged(true);
                }
                panelShown = true;
                emotionKeyboard.showEmotionLayout();
                showIconInBottom();
            }
            // Without a container from setKeyboardView, the method stops before the layout resize.
            if (keyboardContainer == null) return;
            // When collapsed, the container has height 0 and weight 1 and fills the space left in
            // its LinearLayout.
            if (!panelShown) {
                LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) keyboardContainer.getLayoutParams();
                layoutParams.height = 0;
                layoutParams.weight = 1;
                keyboardContainer.setLayoutParams(layoutParams);
            }
        }
    }

    private void initEmotionPanel() {
        initViewPager();
    }

    private void bindKeyboardCondition() {
        if (inputCallback != null && editContainer != null) {
            editContainer.setKeyboardShowCondition(this);
        }
    }

    private void addInputWatcher() {
        inputEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                String inputStr = inputEditText.getText().toString();
                Log.d("emo", "onTextChanged: " + inputStr);
                int size = 0;
                if (!StringUtils2.isEmpty(inputStr)) {
                    size = inputStr.length();
                }
                // Beyond 200 characters the counter shows how far over the limit the text is. For
                // example, 205 characters shows "-5".
                if (size > 200) {
                    numberLimitView.setText((200 - size) + "");
                } else {
                    numberLimitView.setText(size + "");
                }
                if (inputCallback != null) {
                    // The callback receives the whole current text, not only the changed range.
                    inputCallback.onInputChanged(inputStr);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
                int inputLength = s.length();
                // Whitespace-only input such as "  \n" has trimmed length 0, so the send button
                // stays disabled.
                String trimmedStr = s.toString().replaceAll("\\s", "");
                int trimmedLength = trimmedStr.length();
                if (inputLength == 0 || trimmedLength == 0) { // 没有输入不点击
                    submitView.setClickable(false);
                    submitView.setBackgroundResource(R.drawable.bg_import_text_send_disable);
                } else if (inputLength > 0) {
                    submitView.setClickable(true);
                    submitView.setBackgroundResource(R.drawable.bg_import_text_send);
                }
            }
        });
    }

    private void bindEmotionKeyboard() {
        emotionKeyboard.setStateListener(this);
    }

    private void registerKeyboardEvents() {
        KeyboardEventHelper.registerListener(getActivity(), this);
    }

    /**
     * All four steps need the views from bindViews, and binding the state listener needs the
     * emotionKeyboard field set in onViewCreated.
     */
    private void initControllers() {
        addInputWatcher();
        registerKeyboardEvents();
        bindEmotionKeyboard();
        // Binding is skipped while inputCallback is null, because canShowKeyboard calls it without
        // a check. setEmotionCallback repeats the call, so whichever of the two runs last
        // completes the binding.
        bindKeyboardCondition();
    }

    protected void bindViews(View view) {
        inputEditText = (EditText) view.findViewById(R.id.et_input_comment);
        emotionViewPager = (NoHorizontalScrollerViewPager) view.findViewById(R.id.vp_emotionview_layout);
        emotionLayout = (LinearLayout) view.findViewById(R.id.ll_emotion_layout);
        softInputLayout = view.findViewById(R.id.soft_Input_layout);
        editContainer = (InterceptLinearLayout) view.findViewById(R.id.rl_edit_container);
        showToSendLayout = (RelativeLayout) view.findViewById(R.id.rl_show_to_send);
        numberLimitView = (TextView) view.findViewById(R.id.tv_number_limit);
        maxNumberView = (TextView) view.findViewById(R.id.tv_number_max);
        submitView = (TextView) view.findViewById(R.id.tv_submit);
        iconContainer = (FrameLayout) view.findViewById(R.id.fl_icon_container);
        iconContainerBottom = (FrameLayout) view.findViewById(R.id.fl_icon_container_bottom);
        directEditContainer = (ViewGroup)view.findViewById(R.id.direct_edit_container);
        // getContext must be non-null here because the drawable is loaded directly.
        directEditContainer.setBackground(ContextCompat.getDrawable(getContext(), R.drawable.bg_import_inner_round));

        // Inflated with no root, so the icon row can be moved between the top and bottom
        // containers by showIconInTop and showIconInBottom.
        iconContainerView = LayoutInflater.from(view.getContext()).inflate(R.layout.fragment_keyboard_icon_container, null, false);
        stockSelectIcon = (ImageView) iconContainerView.findViewById(R.id.iv_stock_select);
        emojiChangeIcon = (ImageView) iconContainerView.findViewById(R.id.iv_emoji_change);

        // In comment mode the icons start in the bottom container; otherwise they start in the top
        // one.
        if (isCommentMode()) {
            iconContainerBottom.addView(iconContainerView);
            inputEditText.setHint("写评论...");
        } else {
            iconContainer.addView(iconContainerView);
        }

        // Runs after the comment-mode hint, so this hint wins when both apply.
        if (hasTeacherHint()) {
            inputEditText.setHint("给老师递个小纸条~");
        }
        maxNumberView.setText("/200");
        showToSendLayout.setVisibility(View.GONE);
        // The send button stays disabled until afterTextChanged sees non-whitespace text.
        submitView.setClickable(false);
        submitView.setBackgroundResource(R.drawable.bg_import_text_send_disable);

        submitView.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View view) {
                NBSActionInstrumentation.onClickEventEnter(view, this);
                sendComment();
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
                NBSActionInstrumentation.onClickEventExit();
            }
        });

        stockSelectIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
                NBSActionInstrumentation.onClickEventExit();
            }
        });

        inputEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
                // Enter is always consumed, even when the text is blank, so no newline is
                // inserted. Other actions return false and fall through to default handling.
                if (keyEvent != null && keyEvent.getKeyCode() == KeyEvent.KEYCODE_ENTER) {//修改回车键功能
                    if (!StringUtils2.isEmpty(inputEditText.getText().toString().trim())) {
                        sendComment();
                    }
                    return true;
                }
                return false;
            }
        });

        // Keeps the IME from opening its full-screen extract editor, so the user types in this
        // view.
        inputEditText.setImeOptions(EditorInfo.IME_FLAG_NO_EXTRACT_UI);

        commentIconLayout = (LinearLayout) view.findViewById(R.id.ll_comment_icon);
        commentLayout = (RelativeLayout) view.findViewById(R.id.rl_keyboard_comment);
        shareLayout = (RelativeLayout) view.findViewById(R.id.rl_keyboard_share);
        likeLayout = (RelativeLayout) view.findViewById(R.id.rl_keyboard_like);
        commentCountView = (TextView) view.findViewById(R.id.tv_comment_num);
        likeCountView = (TextView) view.findViewById(R.id.tv_like_num);
        likeIcon = (ImageView) view.findViewById(R.id.iv_keyboard_like);
        commentIcon = (ImageView) view.findViewById(R.id.iv_keyboard_comment);
        commentLabel = (TextView) view.findViewById(R.id.tv_keyboard_comment);
        if (isCommentMode()) {
            initCommentActions();
        }
    }

    protected void showIconInTop() {
        // A view can have only one parent, so the row is removed from the other container before
        // being added. The parent check prevents a second add.
        iconContainerBottom.removeView(iconContainerView);
        if (iconContainer != iconContainerView.getParent()) {
            iconContainer.addView(iconContainerView);
        }
        showToSendLayout.setVisibility(View.GONE);
        clearInputFocus();
    }

    protected void showIconInBottom() {
        iconContainer.removeView(iconContainerView);
        if (iconContainerBottom != iconContainerView.getParent()) {
            iconContainerBottom.addView(iconContainerView);
        }
        showToSendLayout.setVisibility(View.VISIBLE);
    }

    protected void sendComment() {
        if (inputEditText == null || inputEditText.getText() == null) {
            return;
        }

        String content = inputEditText.getText().toString();
        // Empty or whitespace-only text is ignored without any feedback.
        if (StringUtils2.isEmpty(content) || inputEditText.length() == 0 || StringUtils2.isBlank(content)) {
            return;
        }

        // The limit of 200 matches the counter; longer text is kept in the field so the user can
        // trim it.
        if (inputEditText.length() > 200) {
            Toast.makeText(getContext(), "发言请勿超过200字，删减后可再次发送", Toast.LENGTH_SHORT).show();
            return;
        }

        // inputCallback is called without a null check, so setEmotionCallback must have run before
        // any valid send.
        inputCallback.onSendComment(content);
        // Clearing the text runs the watchers, which reset the counter to 0 and disable the send
        // button.
        inputEditText.setText("");
        resetInput();
    }

    public void setEmotionCallback(EmotionCallback callback) {
        inputCallback = callback;
        bindKeyboardCondition();
    }

    public void setCommentText(String commentText) {
        // Empty input never clears the field, and setting the same text is skipped so the watchers
        // and callback are not run again.
        if (!StringUtils2.isEmpty(commentText) && inputEditText != null
                && !getCommentText().equals(commentText)) {
            inputEditText.setText(commentText);
        }
    }

    public String getCommentText() {
        if (inputEditText != null) {
            return String.valueOf(inputEditText.getText());
        }

        return "";
    }

    protected void initCommentActions() {
        // The three handlers cast inputCallback to CommentCallback, so in comment mode the
        // callback passed to setEmotionCallback must implement it.
        commentIconLayout.setVisibility(View.VISIBLE);
        commentLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                Log.d("dddd","onClick: "+videoMode);
                // The callback gets the mode from before the toggle. For example, with videoMode
                // false the icon switches to the back-to-top image, the callback receives false,
                // and videoMode then becomes true.
                if (videoMode) {
                    commentIcon.setImageResource(R.drawable.keyboard_icon_comment);
                    commentLabel.setText("评论");
                } else {
                    commentIcon.setImageResource(R.drawable.video_comment_back_top);
                    commentLabel.setText("视频");
                }
                // 回调方法,视频按钮状态
                ((CommentCallback) inputCallback).onCommentIconClick(videoMode);
                videoMode = !videoMode;
                Log.d("dddd","onClick: "+videoMode);
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
                NBSActionInstrumentation.onClickEventExit();
            }
        });

        shareLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                ((CommentCallback) inputCallback).onShareIconClick();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
                NBSActionInstrumentation.onClickEventExit();
            }
        });

        likeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                ((CommentCallback) inputCallback).onLikeClick();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
                NBSActionInstrumentation.onClickEventExit();
            }
        });

    }

    /**
     * Returns the keyboard, the emoji grid selection and focus to their starting state; each part
     * is skipped if not yet created.
     */
    public void resetInput() {
        if (emotionKeyboard != null) {
            emotionKeyboard.reset();
        }

        if(emotionCompleteFragment != null) {
            emotionCompleteFragment.resetSelection();
        }

        clearInputFocus();
    }

    public void hideEmotionPanel() {
        if (emotionKeyboard != null) {
            emotionKeyboard.hideKeyboard();
        }
        clearInputFocus();
    }

    /**
     * Text goes to the end of the field, not at the cursor.
     */
    public void appendText(String text, final boolean showEmotionPanel) {
        if (!StringUtils2.isEmpty(text)) {
            if (inputEditText != null) {
                inputEditText.append(text);
            }
        }
        if (showEmotionPanel) {
            // The emoji layout is shown 300 ms later on the edit text's queue, after the append
            // has been handled.
            inputEditText.postDelayed(new Runnable() {
                @Override
                public void run() {
                    emotionKeyboard.showEmotionLayout();
                }
            }, 300);
        }
    }

    @Override
    public void onEmotionSelected(EmotionType type, int reference, String key) {
        if (type == EmotionType.DELATE) {
            // Sends one backspace key-down, so deletion follows the edit text's normal key
            // handling.
            KeyEvent event = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DEL);
            inputEditText.dispatchKeyEvent(event);
        } else if (type == EmotionType.EMOJI) {
            String inputContent = inputEditText.getEditableText().toString();
            // 非空且当前长度超过限制，直接返回
            if (!TextUtils.isEmpty(inputContent) && inputContent.length() + 4 > 300) return;
            int start = inputEditText.getSelectionStart();
            StringBuilder sb = new StringBuilder(inputEditText.getText().toString());
            // The key is inserted at the selection start, and the whole string is re-parsed so
            // that every emoji key becomes an image.
            sb.insert(start, key);
            inputEditText.setText(EmojiHelper.parseEmoji(reference, getActivity().getApplicationContext(), inputEditText, sb.toString()));
            // Puts the cursor after the inserted key, capped at 1500. For example, start 5 with a
            // 4-character key gives 9.
            inputEditText.setSelection(Math.min(start + key.length(), 1500));
        }
    }

    @Override
    public void onStateChanged(boolean emotionShowing, boolean keyboardVisible) {
        // The keyboard reports both flags at once and they replace the stored values; panelShown
        // is left to updateKeyboardState.
        this.emotionShowing = emotionShowing;
        this.keyboardVisible = keyboardVisible;
        updateKeyboardState();
    }

    @Override
    protected void initViews(View rootView) {
        bindViews(rootView);
    }

    @Override
    public boolean canShowKeyboard() {
        // Reached only after bindKeyboardCondition has run with a non-null inputCallback.
        return this.inputCallback.checkLogin();
    }

    /**
     * Hooks read in bindViews; subclasses override them to change the hint, the icon placement and
     * the comment actions.
     */
    protected boolean isCommentMode() {
        return false;
    }

    protected boolean hasTeacherHint() {
        return false;
    }

    public void setKeyboardView(View keyboardView) {
        // Must be called before onViewCreated, which passes this view to the EmotionKeyboard as
        // its content view.
        keyboardContainer = keyboardView;
    }

    protected void clearInputFocus() {
        if (inputEditText != null) {
            inputEditText.clearFocus();
        }
    }

    @Subscribe
    public void onCommentReviewCount(IndexedLabel index) {
        // Only the label with index 0 updates the comment count; other indexes are ignored.
        if (index.index == 0) {
            commentCountView.setText(index.label);
        }
    }

    @Subscribe
    public void onCommentScrollChange(FlagHolder flagholder) {
        if (flagholder.enabled) {
            commentIcon.setImageResource(R.drawable.video_comment_back_top);
            commentLabel.setText("视频");
        } else {
            commentIcon.setImageResource(R.drawable.keyboard_icon_comment);
            commentLabel.setText("评论");
        }
        // Updates the icon and label like a click does, but without the callback, so the next
        // click toggles from the right mode.
        videoMode = flagholder.enabled;
    }

    @Subscribe
    public void onCommentSupportClicked(EmojiTextItem item) {
        if (item.kind == 1) {
            likeCountView.setText(item.text);
            // Counts other than 0 or 1 update the text but leave the like icon unchanged.
            if (item.count == 0) {
                likeIcon.setImageResource(R.drawable.keyboard_icon_like);
            } else if (item.count == 1) {
                likeIcon.setImageResource(R.drawable.keyboard_icon_like_clicked);
            }
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Reloads the two icon drawables after a configuration change; both orientations use the
        // same resources.
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            stockSelectIcon.setImageResource(R.drawable.ic_stock_select);
            emojiChangeIcon.setImageResource(R.drawable.change_to_emoji_keyboard);
        } else {
            stockSelectIcon.setImageResource(R.drawable.ic_stock_select);
            emojiChangeIcon.setImageResource(R.drawable.change_to_emoji_keyboard);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The instrumentation calls surround the super calls in these lifecycle methods so that
        // the timing covers the superclass work.
        NBSTraceEngine.startTracingInFragment(getClass().getName());
        super.onCreate(savedInstanceState);
        NBSFragmentSession.fragmentOnCreateEnd(getClass().getName());
    }

    @Override
    public void onPause() {
        NBSFragmentSession.getInstance().fragmentSessionPause(getClass().getName(), isVisible());
        super.onPause();
    }

    @Override
    public void onResume() {
        NBSFragmentSession.fragmentSessionResumeBegin(getClass().getName(), "com.nortevio.ytxemotionkeyboard.fragment.EmotionTextInputFragment");
        super.onResume();
        NBSFragmentSession.fragmentSessionResumeEnd(getClass().getName(), "com.nortevio.ytxemotionkeyboard.fragment.EmotionTextInputFragment");
    }

    @Override
    public void onStart() {
        NBSFragmentSession.getInstance().fragmentSessionStarted(getClass().getName(), "com.nortevio.ytxemotionkeyboard.fragment.EmotionTextInputFragment");
        super.onStart();
        NBSFragmentSession.fragmentStartEnd(getClass().getName(), "com.nortevio.ytxemotionkeyboard.fragment.EmotionTextInputFragment");
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        NBSFragmentSession.setUserVisibleHint(isVisibleToUser, getClass().getName());
        super.setUserVisibleHint(isVisibleToUser);
    }
}
