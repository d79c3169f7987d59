/*
 * Connects the activity's annotated fields and click methods to views in the inflated layout when
 * ButterKnife.bind runs in onCreate. The constructor resolves each id, assigns the three fields,
 * and installs debouncing click listeners on the tick, the login button and the close icon, each
 * wrapping its handler in instrumentation enter and exit calls. unbind undoes all of this and may
 * run only once.
 */
package com.mt.trader.app.module.me.login;

import android.view.View;
import android.widget.ImageView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.mt.trader.app.R;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.sina.ggt.widget.AutoFontTextView;

public class WechatLoginActivity_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind; a null value means the bindings are already released.
   */
  private WechatLoginActivity target;

  /**
   * Views that got listeners are kept so unbind can detach them.
   */
  private View viewIvTick;

  /**
   * The close icon has no field in the activity, so this is the binding's only reference to it.
   */
  private View viewIvChatLoginClose;

  private View viewTvWechatLogin;

  @UiThread
  public WechatLoginActivity_ViewBinding(final WechatLoginActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws when the id is missing from the layout and uses the quoted text in
    // its message, so a renamed id fails at bind time rather than on the first click.
    view = Utils.findRequiredView(source, R.id.iv_tick, "field 'ivTick' and method 'onTick'");
    target.ivTick = Utils.castView(view, R.id.iv_tick, "field 'ivTick'", ImageView.class);
    viewIvTick = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
          NBSActionInstrumentation.onClickEventEnter(p0, this);
        target.onTick();
          NBSActionInstrumentation.onClickEventExit();
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_wechat_login, "field 'tvWeChatLogin' and method 'onLogin'");
    target.tvWeChatLogin = Utils.castView(view, R.id.tv_wechat_login, "field 'tvWeChatLogin'", AutoFontTextView.class);
    viewTvWechatLogin = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
          NBSActionInstrumentation.onClickEventEnter(p0, this);
        target.onLogin();
          NBSActionInstrumentation.onClickEventExit();
      }
    });
    // The agreement text gets no listener, since taps on it go through the spans set in
    // initAgreementText.
    target.tvLoginAgree = Utils.findRequiredViewAsType(source, R.id.tv_login_agree, "field 'tvLoginAgree'", AutoFontTextView.class);
    view = Utils.findRequiredView(source, R.id.iv_chat_login_close, "method 'onfinish'");
    viewIvChatLoginClose = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
          NBSActionInstrumentation.onClickEventEnter(p0, this);
        target.onfinish();
          NBSActionInstrumentation.onClickEventExit();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    WechatLoginActivity target = this.target;
    // A second unbind throws instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ivTick = null;
    target.tvWeChatLogin = null;
    target.tvLoginAgree = null;

    // Detaching matters because each anonymous listener captures target and would keep the
    // activity reachable through its view.
    viewIvTick.setOnClickListener(null);
    viewIvTick = null;
    viewTvWechatLogin.setOnClickListener(null);
    viewTvWechatLogin = null;
    viewIvChatLoginClose.setOnClickListener(null);
    viewIvChatLoginClose = null;
  }
}
