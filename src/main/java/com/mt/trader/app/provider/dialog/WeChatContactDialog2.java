/*
 * A two-button dialog whose views come from a layout resource that subclasses can swap. onCreate
 * sets the layout from getLayoutId and then runs initViews, which binds the views, wires both
 * buttons and creates the height-limiting layout listener. show() depends on those views, which
 * exist because super.show() triggers onCreate on first use. It then sets the bottom bar's
 * visibility and attaches the listener, and onDetachedFromWindow removes that same listener. Each
 * button runs its external listener first, then the overridable onLeftClick or onRightClick hook,
 * which dismisses by default.
 */
package com.mt.trader.app.provider.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.StyleRes;

import com.mt.trader.app.R;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.scwang.smartrefresh.layout.util.DensityUtil;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

public class WeChatContactDialog2 extends Dialog {

          /**
           * These fields are set in initViews and stay null until the dialog has been created.
           */
          View container;
          View leftButton;
          TextView rightButton;
          ViewGroup bottomContainer;

          private View.OnClickListener leftListener;
          private View.OnClickListener rightListener;
          /**
           * Created once in initViews and reused, because removeOnLayoutChangeListener only
           * detaches the exact instance that was added.
           */
          private View.OnLayoutChangeListener layoutListener;
          private String confirmText;
          private String cancelText;

          @NonNull
          private View.OnLayoutChangeListener createLayoutListener() {
                    // Forwards all nine layout values, but limitHeight reads only the container's
                    // current height.
                    return (view, left, top, right, bottom, oldLeft, oldTop, oldRight, oldBottom) -> {
                              limitHeight(view, left, top, right, bottom, oldLeft, oldTop, oldRight, oldBottom);
                    };
          }

          /**
           * Runs on every layout change of the container. When its height exceeds DensityUtil.dp2px(300F), the
           * window height is set to that value and the current width is kept. Nothing here raises
           * the height again.
           */
          private void limitHeight(View view, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                    // Width is taken from the current window attributes so that only the height
                    // changes when the cap applies.
                    ViewGroup.LayoutParams layoutParams = getWindow().getAttributes();
                    if (container.getHeight() > DensityUtil.dp2px(300F)) {
                              getWindow().setLayout(layoutParams.width, DensityUtil.dp2px(300F));
                    }
          }

          public WeChatContactDialog2(@NonNull Context context) {
                    this(context, R.style.BaseDialog);
          }

          public WeChatContactDialog2(@NonNull Context context, @StyleRes int themeResId) {
                    super(context, themeResId);
                    // Both labels are always loaded here and nothing shown changes them, so the
                    // bottom bar stays visible unless both resources are empty strings.
                    confirmText = context.getResources().getString(R.string.confirm);
                    cancelText = context.getResources().getString(R.string.cancel);
          }

          @Override
          protected void onCreate(Bundle savedInstanceState) {
                    super.onCreate(savedInstanceState);
                    setContentView(getLayoutId());
                    initViews();
          }

          /**
           * An overriding layout must still contain every id that initViews looks up. Otherwise
           * findViewById returns null and the setOnClickListener calls throw.
           */
          protected int getLayoutId() {
                    return R.layout.dialog_wechat_contact;
          }

          protected void initViews() {
                    container = findViewById(R.id.container);
                    TextView title = findViewById(R.id.title);
                    TextView content = findViewById(R.id.content);
                    leftButton = findViewById(R.id.left);
                    rightButton = findViewById(R.id.right);
                    bottomContainer = findViewById(R.id.ll_bottom_container);
                    // The caller's listener runs before onLeftClick, so with the default hook it
                    // sees the dialog still showing. Tracking calls bracket the whole handler.
                    leftButton.setOnClickListener(new View.OnClickListener() {
                              @Override
                              @SensorsDataInstrumented
                              public void onClick(View v) {
                                        NBSActionInstrumentation.onClickEventEnter(v, this);
                                        if (leftListener != null)
                                                  leftListener.onClick(leftButton);
                                        onLeftClick();
                                        SensorsDataAutoTrackHelper.trackViewOnClick(v);
                                        NBSActionInstrumentation.onClickEventExit();
                              }
                    });
                    // Same order as the left button: the external listener runs first, then the
                    // onRightClick hook, which dismisses by default.
                    rightButton.setOnClickListener(new View.OnClickListener() {
                              @Override
                              @SensorsDataInstrumented
                              public void onClick(View v) {
                                        NBSActionInstrumentation.onClickEventEnter(v, this);
                                        if (rightListener != null)
                                                  rightListener.onClick(rightButton);
                                        onRightClick();
                                        SensorsDataAutoTrackHelper.trackViewOnClick(v);
                                        NBSActionInstrumentation.onClickEventExit();
                              }
                    });
                    layoutListener = createLayoutListener();
          }

          /**
           * Subclasses override this to keep the dialog open or to add behaviour after the
           * external listener has run.
           */
          protected void onLeftClick() {
                    dismiss();
          }

          protected void onRightClick() {
                    dismiss();
          }

          /**
           * The listener receives leftButton as its view argument.
           */
          public void setLeftListener(View.OnClickListener leftListener) {
                    this.leftListener = leftListener;
          }

          @Override
          public void onDetachedFromWindow() {
                    super.onDetachedFromWindow();
                    if (container != null) {
                              container.removeOnLayoutChangeListener(layoutListener);
                    }
          }

          @Override
          public void show() {
                    super.show();
                    // hasBottomButton is true when either label is non-empty. Hiding the bar with
                    // GONE also frees its space in the layout.
                    boolean hasBottomButton = !TextUtils.isEmpty(cancelText) || !TextUtils.isEmpty(confirmText);
                    bottomContainer.setVisibility(hasBottomButton ? View.VISIBLE : View.GONE);
                    // Attached on every show and detached when the window goes away, so the 300dp
                    // cap is active only while the dialog is on screen.
                    container.addOnLayoutChangeListener(layoutListener);
          }
}
