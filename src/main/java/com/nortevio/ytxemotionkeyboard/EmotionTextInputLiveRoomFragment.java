/*
 * Runs the comment input bar of a live room: an EditText with a character counter and submit
 * button, an emoji panel paged through a view pager, and a search icon. findViews, reached through
 * initViews, looks up views, applies theme colors and wires the click and editor listeners.
 * onViewCreated then builds the AnimatedEmotionKeyboard helper around those views and attaches the
 * watchers and the emotion page. Keyboard state arrives through onStateChanged and a
 * lifecycle-observed visibility event. Both write the shared flags and call updateKeyboardLayout,
 * which switches between a compact one-line mode and an expanded send bar and tells inputListener.
 * setInputContentView and setInputListener must be called before the view is created and used.
 */
package com.nortevio.ytxemotionkeyboard;

import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Bundle;
import android.text.Editable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.AbsoluteSizeSpan;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.alibaba.android.arouter.launcher.ARouter;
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
import com.mt.trader.app.InputBarStyle;
import com.mt.trader.app.module.headline.publisher.PublisherTheme;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSFragmentSession;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.soltetec.superstar.routerService.AppRouterService;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.sina.ggt.httpprovider.live.event.SearchLiveEvent;
import com.sina.ggt.widget.ToastUtils;

import app.util.DensityUtils;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * Receives keyboard and panel changes as the helper's state listener, and picked emotions through
 * onEmotionSelected.
 */
@NBSInstrumented
public class EmotionTextInputLiveRoomFragment extends EmojiBaseFragment
  implements AnimatedEmotionKeyboard.OnKeyboardStateListener,
  EmotionComplateFragment.CompleteListener {
  /**
   * Holds the counter and submit button; it is visible only while the expanded send bar is
   * applied.
   */
  public RelativeLayout sendContainer;
  /**
   * Its height switches between 30dp in text mode and commentInput's layout height in send-bar
   * mode; its parent must use LinearLayout params, because both modes cast them.
   */
  public ViewGroup directEditContainer;
  public AnimatedEmotionKeyboard keyboardHelper;

  /**
   * Supplied from outside by setInputContentView and passed to the helper as its content view;
   * updateKeyboardLayout casts its params to LinearLayout params.
   */
  private View inputContainer;
  private View softInputLayout;

  private ImageView searchIcon;
  private ImageView emojiIcon;
  private LinearLayout keyboardBg;
  protected TextView submitText;
  protected TextView maxNumberText;
  protected TextView numberLimitText;
  protected TextView numberDividerText;
  protected ImageView emojiChangeIcon;
  protected LinearLayout emotionLayout;
  protected EditText commentInput;
  protected EmotionCallback inputListener;
  protected NoHorizontalScrollerViewPager emotionPager;
  /**
   * True while the expanded send-bar layout is applied; updateKeyboardLayout reads it to choose a
   * branch and then updates it.
   */
  private boolean panelShown;
  /**
   * Second flag from onStateChanged; the visibility event created in onResume also overwrites it.
   */
  private boolean keyboardVisible;
  private boolean softInputShowing;
  /**
   * Set from the requested orientation in findViews and refreshed on every configuration change.
   */
  private boolean landscape;

  private List<Fragment> fragments = new ArrayList<>();
  /**
   * Read once when the fragment is built; every color, icon and background below comes from this
   * object.
   */
  private InputBarStyle theme = PublisherTheme.ThemeColorsHolder.getInstance().getThemeColors();
  private EmotionComplateFragment emotionFragment;
  private KeyboardLiveRoomVisibilityEvent visibilityEvent;

  /**
   * Takes page 1 from the provider and casts it, so the provider must return an
   * EmotionComplateFragment for that index. The list is cleared first, so a second call replaces
   * the single page instead of adding a duplicate.
   */
  private void setupEmotionFragment() {
    emotionFragment = (EmotionComplateFragment)
      EmotionFragmentProvider.getInstance().getFragment(1);
    emotionFragment.setCompleteListener(this);
    fragments.clear();
    fragments.add(emotionFragment);
    NoHorizontalScrollerVPAdapter adapter =
      new NoHorizontalScrollerVPAdapter(getChildFragmentManager(), fragments);
    emotionPager.setAdapter(adapter);
  }

  /**
   * Maps the three flags to a layout. Example: soft input false, panel flag true, panelShown false
   * takes the first branch, which notifies true and shows the send bar and the emotion layout.
   * With soft input and the panel flag both true, no branch matches and only the final check runs.
   * With all three false, inputListener is told false again even though nothing was open.
   */
  private void updateKeyboardLayout() {
    // Delayed runnables and the visibility observer can fire after the view is gone, so they stop
    // here.
    if (getView() == null || !isAdded()) {
      return;
    }
    if (!softInputShowing && keyboardVisible && !panelShown) {
      if (inputListener != null) {
        inputListener.onKeyboardVisibilityChanged(true);
      }
      panelShown = true;
      showSendBar();
      keyboardHelper.showEmotionLayout();
      updateInputBackground(true);
    } else if (!softInputShowing && !keyboardVisible && panelShown) {
      if (inputListener != null) {
        inputListener.onKeyboardVisibilityChanged(false);
      }
      panelShown = false;
      showTextMode();
      updateInputBackground(false);
    } else if (!softInputShowing && !keyboardVisible && !panelShown) {
      if (inputListener != null) {
        inputListener.onKeyboardVisibilityChanged(false);
      }
      showTextMode();
      updateInputBackground(false);
    } else if (softInputShowing && !keyboardVisible) {
      if (inputListener != null) {
        inputListener.onKeyboardVisibilityChanged(true);
      }
      showSendBar();
      updateInputBackground(true);
      panelShown = true;
    } else if (!softInputShowing && keyboardVisible) {
      if (inputListener != null) {
        inputListener.onKeyboardVisibilityChanged(true);
      }
      panelShown = true;
      keyboardHelper.showEmotionLayout();
      showSendBar();
      updateInputBackground(true);
    }
    // When collapsed, the input container gets height 0 and weight 1, so the LinearLayout gives it
    // the leftover space; nothing here changes these params in the expanded case.
    if (!panelShown) {
      LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) inputContainer.getLayoutParams();
      params.height = 0;
      params.weight = 1;
      inputContainer.setLayoutParams(params);
    }
  }

  /**
   * Must be called before onViewCreated, which hands this view to the keyboard helper.
   */
  public void setInputContentView(View view) {
    this.inputContainer = view;
  }

  private void initEmotionPanel() {
    setupEmotionFragment();
  }

  private void addInputWatcher() {
    commentInput.addTextChangedListener(new TextWatcher() {
      @Override
      public void afterTextChanged(Editable editable) {
        int len = editable.length();
        String trimContent = editable.toString().replaceAll("\\s", "");
        if (len != 0 && trimContent.length() != 0) {
          if (len > 0) {
            submitText.setClickable(true);
            submitText.setBackgroundResource(R.drawable.bg_import_text_send);
            submitText.setTextColor(ContextCompat.getColor(Objects.requireNonNull(getContext()), R.color.common_text_1));
          }
        } else {
          submitText.setClickable(false);
          submitText.setBackgroundResource(R.drawable.bg_import_text_send_disable);
          submitText.setTextColor(ContextCompat.getColor(Objects.requireNonNull(getContext()), R.color.common_text_8));
        }
      }

      @Override
      public void onTextChanged(CharSequence s, int start, int before, int count) {
        String emotionContent = commentInput.getText().toString();

        int len = StringUtils2.isEmpty(emotionContent) ? 0 : emotionContent.length();
        if (len > 200) {
          numberLimitText.setTextColor(ContextCompat.getColor(getContext(), theme.getZhangColor()));
        } else {
          numberLimitText.setTextColor(ContextCompat.getColor(getContext(), theme.getDefaultTextColor()));
        }
        numberLimitText.setText("" + len);
        if (inputListener != null) {
          inputListener.onInputChanged(emotionContent);
        }
      }

      @Override
      public void beforeTextChanged(CharSequence s, int start, int count, int after) {
      }
    });
  }

  /**
   * Makes onStateChanged receive the helper's soft input and panel changes; keyboardHelper must
   * already be assigned.
   */
  private void registerKeyboardListener() {
    keyboardHelper.setStateListener(this);
  }

  private void setupInput() {
    addInputWatcher();
    registerKeyboardListener();
  }

  /**
   * On ACTION_DOWN (action 0) the touch is consumed whenever checkLogin() returns false, so
   * the view never sees it. inputListener must already be set before the first touch.
   */
  private void bindTouchBlock(View view) {
    view.setOnTouchListener(new View.OnTouchListener() {
      @Override
      public boolean onTouch(View v, MotionEvent event) {
        if (event.getAction() == 0) {
          return !inputListener.checkLogin();
        }
        // Touches other than a press are never consumed, so scrolling and selection keep working.
        return false;
      }
    });
  }

  /**
   * Uses the keyboard-visible background whenever keyboardShowing is true and a transparent
   * background otherwise; both orientation branches pick the same resource.
   */
  private void updateInputBackground(boolean keyboardShowing) {
    if (keyboardShowing) {
      if (landscape) {
        keyboardBg.setBackgroundResource(theme.getKeyboardVisibleBackground());
      } else {
        keyboardBg.setBackgroundResource(theme.getKeyboardVisibleBackground());
      }
    } else {
      keyboardBg.setBackgroundResource(theme.getTransparentColor());
    }
  }

  public boolean isPanelShown() {
    return panelShown;
  }

  /**
   * Delivered through EventBus; registration happens in onViewCreated and ends in onDestroy. The
   * event's stock text is appended after a delay.
   */
  @Subscribe
  public void onReceiveSerarchResult(SearchLiveEvent event) {
    insertTextDelayed(event.getStocks());
  }

  /**
   * Expands the bar: the edit container takes commentInput's layout height, the emoji icon is
   * hidden, the send container is shown and the input may grow to 4 lines. It does nothing without
   * an activity.
   */
  protected void showSendBar() {
    if (getActivity() == null) {
      return;
    }
    directEditContainer.setBackgroundResource(theme.getInputBackground());
    LinearLayout.LayoutParams linearParams =
      (LinearLayout.LayoutParams) directEditContainer.getLayoutParams();
    linearParams.height = commentInput.getLayoutParams().height;
    directEditContainer.setLayoutParams(linearParams);
    emojiIcon.setVisibility(View.GONE);
    sendContainer.setVisibility(View.VISIBLE);
    commentInput.setMaxLines(4);
  }

  /**
   * After 500 ms the input is collapsed and the text is appended at the end, not at the cursor.
   * onStateChanged(false, true) then reopens the layout. Tracing updateKeyboardLayout with soft
   * input false and the panel flag true, the first or fifth branch runs, and both show the emotion
   * layout and send bar and set panelShown.
   */
  public void insertTextDelayed(final String text) {
    //延迟后将选股结果插入评论
    keyboardBg.postDelayed((new Runnable() {
      public void run() {
        showTextMode();
        keyboardBg.setBackgroundResource(theme.getTransparentColor());
        commentInput.append(text);
        onStateChanged(false, true);
      }
    }), 500L);
  }

  /**
   * Sends only non-empty, non-blank text. Over 200 characters a centered toast is shown and the
   * text is kept. Otherwise inputListener, which must be non-null, gets the text. Clearing the
   * input then fires the watcher, which resets the counter to 0 and disables submit. keyboardBg is
   * hidden for 200 ms after the keyboard is reset, then shown again.
   */
  protected void sendComment() {
    if (commentInput == null) {
      return;
    }
    String content = commentInput.getEditableText().toString();
    if (StringUtils2.isEmpty(content) == false
      && commentInput.length() != 0 && StringUtils2.isBlank(commentInput.getText().toString()) == false) {
      if (this.commentInput.length() > 200) {
        ToastUtils.show("发言请勿超过200字，删减后可再次发送", Gravity.CENTER);
        return;
      }
      inputListener.onSendComment(commentInput.getText().toString());
      commentInput.setText("");

      resetKeyboard();
      keyboardBg.setVisibility(View.GONE);
      keyboardBg.postDelayed(new Runnable() {
        @Override
        public void run() {
          EmotionTextInputLiveRoomFragment.this.keyboardBg.setVisibility(View.VISIBLE);
        }
      }, 200);
    }
  }

  /**
   * The span sets a fixed 14sp size over the whole hint, converted to pixels, so the hint size
   * does not follow the input's text size.
   */
  public void setHintText(String text) {
    SpannableString span = new SpannableString(text);
    span.setSpan(new AbsoluteSizeSpan(DensityUtils.spToPx(getContext(), 14F)),
      0, text.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
    commentInput.setHint(span);
  }

  public void setInputListener(EmotionCallback listener) {
    this.inputListener = listener;
  }

  @Override
  public void onEmotionSelected(EmotionType emotionType, int id, String text) {
    if (emotionType == EmotionType.DELATE) {
      KeyEvent event = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DEL);
      this.commentInput.dispatchKeyEvent(event);
    } else if (emotionType == EmotionType.EMOJI) {
      String content = this.commentInput.getEditableText().toString();
      if (!TextUtils.isEmpty(content) && content.length() + 4 > 300) {
        return;
      }
      int index = this.commentInput.getSelectionStart();
      StringBuilder insertedContent = new StringBuilder(this.commentInput.getText().toString());
      insertedContent = insertedContent.insert(index, text);
      CharSequence newSpannableString =
        EmojiHelper.parseEmoji(id, getActivity().getApplicationContext(), commentInput, insertedContent.toString());
      this.commentInput.setText(newSpannableString);
      int newLen = index + text.length();
      this.commentInput.setSelection(Math.min(newLen, 1500));
    }
  }

  @Override
  public void onStateChanged(boolean softInputShown, boolean panelVisible) {
    softInputShowing = softInputShown;
    keyboardVisible = panelVisible;
    updateKeyboardLayout();
  }

  @Override
  protected void initViews(View view) {
    findViews(view);
  }

  protected void clearInputFocus() {
    if (commentInput != null) {
      commentInput.clearFocus();
    }
  }

  /**
   * A rotation always collapses to text mode and reapplies the emoji icon. The landscape flag it
   * records is read by updateInputBackground.
   */
  @Override
  public void onConfigurationChanged(android.content.res.Configuration config) {
    super.onConfigurationChanged(config);
    showTextMode();
    emojiChangeIcon.setImageResource(theme.getEmojiIcon());
    if (config.orientation == Configuration.ORIENTATION_LANDSCAPE) {
      landscape = true;
    } else {
      landscape = false;
    }
  }

  @Override
  public void onDestroy() {
    super.onDestroy();
    // Pairs with the guarded register in onViewCreated.
    EventBus.getDefault().unregister(this);
  }

  @Override
  public void onPause() {
    NBSFragmentSession.getInstance().fragmentSessionPause(
      getClass().getName(), this.isVisible());
    super.onPause();
    // Closes the panel, clears the emoji selection and drops focus, so nothing stays open across a
    // pause.
    resetKeyboard();
  }

  @Override
  public void onResume() {
    NBSFragmentSession.fragmentSessionResumeBegin(
      getClass().getName(), "com.nortevio.ytxemotionkeyboard.EmotionTextInputLiveRoomFragment");
    super.onResume();
    // The visibility event is built once per fragment instance. Its callback overwrites the panel
    // flag, recomputes the layout and hides the keyboard on false.
    if (visibilityEvent == null && getActivity() != null) {
      visibilityEvent = new KeyboardLiveRoomVisibilityEvent(getActivity(), new Function1<Boolean, Unit>() {
        @Override
        public Unit invoke(Boolean visibility) {
          EmotionTextInputLiveRoomFragment.this.keyboardVisible = visibility;
          updateKeyboardLayout();
          if (!visibility) {
            hideKeyboard();
          }
          return null;
        }
      });
    }
    // Runs on every resume; LifecycleRegistry ignores an observer that is already registered, so
    // repeated resumes do not stack callbacks.
    if (visibilityEvent != null) {
      getViewLifecycleOwner().getLifecycle().addObserver(visibilityEvent);
    }
    NBSFragmentSession.fragmentSessionResumeEnd(
      getClass().getName(), "com.nortevio.ytxemotionkeyboard.EmotionTextInputLiveRoomFragment");
  }

  @Override
  public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);
    // The isRegistered check stops a second registration when the view is recreated while the
    // fragment lives on.
    if (!EventBus.getDefault().isRegistered(this)) {
      EventBus.getDefault().register(this);
    }
    // The helper needs the views from findViews and the content view from setInputContentView, so
    // both must exist by now. keyboardHelper is assigned before setupInput because registering the
    // state listener dereferences it. The emotion page is attached last, once emotionPager is
    // known.
    AnimatedEmotionKeyboard helper = AnimatedEmotionKeyboard.create(getActivity(), theme);
    helper.setEmotionPanel(emotionLayout);
    helper.setEmotionLayout(softInputLayout);
    helper.setContentView(inputContainer);
    helper.bindEditText(commentInput);
    helper.bindToggleButton(emojiChangeIcon, true);
    helper.bindToggleButton(emojiIcon, false);
    helper.initSoftInputMode();
    keyboardHelper = helper;
    bindTouchBlock(commentInput);
    bindTouchBlock(emojiIcon);
    setupInput();
    initEmotionPanel();
  }

  /**
   * Null checks let this run before the view and helper exist, for example from onPause.
   */
  public void resetKeyboard() {
    if (keyboardHelper != null) {
      keyboardHelper.reset();
    }
    if (emotionFragment != null) {
      emotionFragment.resetSelection();
    }
    clearInputFocus();
  }

  /**
   * Unlike resetKeyboard, this keeps the emotion selection and only hides the keyboard and clears
   * focus.
   */
  public void hideKeyboard() {
    if (keyboardHelper != null) {
      keyboardHelper.hideKeyboard();
    }
    clearInputFocus();
  }

  /**
   * Besides lookup, this sets the starting state: send container hidden, submit disabled with the
   * greyed style, and the max counter at 200.
   */
  protected void findViews(View view) {
    keyboardBg = (LinearLayout) view.findViewById(R.id.keyboard_bg);
    emojiIcon = (ImageView) view.findViewById(R.id.iv_emoji);
    commentInput = (EditText) view.findViewById(R.id.et_input_comment);
    commentInput.setTextColor(commentInput.getResources().getColor(theme.getTextColorPrimary()));
    setHintText("我来说两句～");
    commentInput.setHintTextColor(commentInput.getResources().getColor(theme.getPlaceholderColor()));
    emotionPager = (NoHorizontalScrollerViewPager) view.findViewById(R.id.vp_emotionview_layout);
    emotionLayout = (LinearLayout) view.findViewById(R.id.ll_emotion_layout);
    softInputLayout = view.findViewById(R.id.soft_Input_layout);
    sendContainer = (RelativeLayout) view.findViewById(R.id.rl_show_to_send);
    numberLimitText = (TextView) view.findViewById(R.id.tv_number_limit);
    maxNumberText = (TextView) view.findViewById(R.id.tv_number_max);
    numberDividerText = (TextView) view.findViewById(R.id.tv_number_divider);
    submitText = (TextView) view.findViewById(R.id.tv_submit);
    searchIcon = (ImageView) view.findViewById(R.id.iv_emoji_search);
    directEditContainer = (ViewGroup) view.findViewById(R.id.direct_edit_container);
    directEditContainer.setBackgroundResource(theme.getInputInnerBackground());
    emojiChangeIcon = (ImageView) view.findViewById(R.id.iv_emoji_change);
    emojiChangeIcon.setImageResource(theme.getEmojiIcon());
    maxNumberText.setText(String.valueOf(200));
    numberLimitText.setTextColor(numberLimitText.getResources().getColor(theme.getDefaultTextColor()));
    maxNumberText.setTextColor(maxNumberText.getResources().getColor(theme.getTextColorSecondary()));
    numberDividerText.setTextColor(numberDividerText.getResources().getColor(theme.getTextColorTertiary()));
    sendContainer.setVisibility(View.GONE);
    submitText.setClickable(false);
    submitText.setBackgroundResource(R.drawable.bg_import_text_send_disable);
    submitText.setOnClickListener(new View.OnClickListener() {
      @Override
      @SensorsDataInstrumented
      public void onClick(View v) {
        NBSActionInstrumentation.onClickEventEnter(v, this);
        sendComment();
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
        NBSActionInstrumentation.onClickEventExit();
      }
    });
    commentInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
      @Override
      public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        // Actions without a key event, such as an IME action button, are not consumed. Enter is
        // always consumed and sends only when the trimmed text is non-empty.
        if (event == null || event.getKeyCode() != KeyEvent.KEYCODE_ENTER) {
          return false;
        }
        if (StringUtils2.isEmpty(commentInput.getText().toString().trim()) == false) {
          sendComment();
        }
        return true;
      }
    });

    // Replaces all IME options with this flag alone, which keeps the IME from opening its
    // fullscreen extract editor in landscape.
    commentInput.setImeOptions(EditorInfo.IME_FLAG_NO_EXTRACT_UI);
    // Only the starting value; onConfigurationChanged keeps it current afterwards. getActivity
    // must be non-null here.
    if (getActivity().getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE)
      landscape = true;
    searchIcon.setOnClickListener(new View.OnClickListener() {
      @Override
      @SensorsDataInstrumented
      public void onClick(View v) {
        NBSActionInstrumentation.onClickEventEnter(v, this);
        // The service is looked up through ARouter by path and cast, and the result is used to
        // open live search for this activity.
        AppRouterService appService = (AppRouterService)
          ARouter.getInstance().build("/appModule/service/appService").navigation();
        appService.jumpToLiveSearch(getActivity());
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
        NBSActionInstrumentation.onClickEventExit();
      }
    });
  }

  /**
   * Collapses the bar to a 30dp single line, shows the emoji icon, hides the send container and
   * clears focus; it does nothing without an activity.
   */
  protected void showTextMode() {
    if (getActivity() == null) {
      return;
    }
    directEditContainer.setBackgroundResource(theme.getInputInnerBackground());
    LinearLayout.LayoutParams linearParams =
      (LinearLayout.LayoutParams) directEditContainer.getLayoutParams();
    linearParams.height = DensityUtils.dpToPx(getActivity(), 30);
    directEditContainer.setLayoutParams(linearParams);
    emojiIcon.setVisibility(View.VISIBLE);
    sendContainer.setVisibility(View.GONE);
    clearInputFocus();
    commentInput.setMaxLines(1);
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    // The tracing calls here and in the following lifecycle methods bracket the super call, so the
    // measured span covers the framework work.
    NBSTraceEngine.startTracingInFragment(getClass().getName());
    super.onCreate(savedInstanceState);
    NBSFragmentSession.fragmentOnCreateEnd(getClass().getName());
  }

  @Override
  public void onStart() {
    NBSFragmentSession.getInstance().fragmentSessionStarted(getClass().getName(),
      "com.nortevio.ytxemotionkeyboard.EmotionTextInputLiveRoomFragment");
    super.onStart();
    NBSFragmentSession.fragmentStartEnd(getClass().getName(),
      "com.nortevio.ytxemotionkeyboard.EmotionTextInputLiveRoomFragment");
  }

  @Override
  public void setUserVisibleHint(boolean isVisibleToUser) {
    NBSFragmentSession.setUserVisibleHint(isVisibleToUser, getClass().getName());
    super.setUserVisibleHint(isVisibleToUser);
  }

  @Override
  public View onCreateView(final LayoutInflater inflater, final ViewGroup container,
                           final Bundle savedInstanceState) {
    NBSFragmentSession.fragmentOnCreateViewBegin(getClass().getName(), "com.nortevio.ytxemotionkeyboard.EmotionTextInputLiveRoomFragment", container);
    // Inflated with attachToRoot false, so the fragment manager adds the view to its container.
    View view = inflater.inflate(R.layout.fragment_emoji_live_room_keyboard, container, false);
    NBSFragmentSession.fragmentOnCreateViewEnd(getClass().getName(), "com.nortevio.ytxemotionkeyboard.EmotionTextInputLiveRoomFragment");
    return view;
  }
}
