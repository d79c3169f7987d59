/*
 * Shows a login page where the user ticks an agreement box, can open three agreement pages from
 * links in one line of text, and taps a button that hands WeChat authorization to
 * WechatLoginPresenter. The presenter made in createPresenter runs the login and calls back
 * through the WechatLoginView methods here to show toasts and a loading dialog and to close the
 * page. A static soft reference to the latest instance lets other code close the page through
 * finishExisting. The lifecycle overrides wrap their super calls in performance instrumentation
 * hooks.
 */
package com.mt.trader.app.module.me.login;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.ForegroundColorSpan;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.Nullable;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.nortevio.support.core.utils.AppUtils;
import com.mt.trader.app.R;
import com.mt.trader.app.module.webview.WebViewActivityUtil;
import com.mt.trader.app.provider.framework.NBBaseActivity;
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.sina.ggt.httpprovider.data.User;
import com.sina.ggt.sensorsdata.SensorsDataHelper;
import com.sina.ggt.widget.AutoFontTextView;
import com.sina.ggt.widget.BaseClickSpan;
import com.sina.ggt.widget.LoadingDialog;
import com.sina.ggt.widget.ToastUtils;

import java.lang.ref.SoftReference;

@NBSInstrumented
public class WechatLoginActivity extends NBBaseActivity<WechatLoginPresenter> implements WechatLoginView {
    @BindView(R.id.iv_tick)
    ImageView ivTick;
    @BindView(R.id.tv_wechat_login)
    AutoFontTextView tvWeChatLogin;
    @BindView(R.id.tv_login_agree)
    AutoFontTextView tvLoginAgree;
    /**
     * Created in initAgreementText, which onCreate runs before any resume, so showLoading2,
     * hideLoading2 and onResume can use it directly.
     */
    private LoadingDialog loadingDialog3;
    /**
     * Mirrors the tick image; onTick flips it together with the login button's enabled state.
     */
    private boolean agreeChecked = false;
    /**
     * Static so finishExisting can reach the page without an instance; each onCreate replaces it
     * with the newest activity, and the collector may clear a soft reference under memory
     * pressure, in which case finishExisting does nothing.
     */
    private static SoftReference<Activity> activityRef;
    /**
     * Same object that createPresenter returns; onLogin calls it directly.
     */
    private WechatLoginPresenter presenter4;

    public static void start(Context context) {
        Intent intent = new Intent(context, WechatLoginActivity.class);
        // Android refuses to start an activity from a non-Activity context, such as an Application
        // or Service, unless the new-task flag is set.
        if (!(context instanceof Activity)) {//如果不是activity开启的话则需要添加这个flag
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    /**
     * Finishes the instance recorded by the last onCreate, but only if one was recorded and the
     * soft reference still holds it.
     */
    public static void finishExisting() {
        if (activityRef == null) {
            return;
        }
        Activity existing = activityRef.get();
        if (existing != null) {
            existing.finish();
        }
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        // The tracing start runs before super.onCreate and the end hook after initAgreementText,
        // so the traced span covers layout, binding and text setup.
        NBSTraceEngine.startTracing(this.getClass().getName());
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wechat_login);
        activityRef = new SoftReference<Activity>(this);
        // Must follow setContentView, because the generated binding looks the views up in the
        // inflated layout and throws on a missing id; initAgreementText then relies on
        // tvLoginAgree being set.
        ButterKnife.bind(this);
        initAgreementText();
        NBSAppInstrumentation.activityCreateEndIns();
    }

    private void initAgreementText() {
        loadingDialog3 = new LoadingDialog(this);
        String text = getResources().getString(R.string.wechat_login_agree);
        // The ranges 2–10, 11–17 and 19–28 are fixed character offsets into the wechat_login_agree
        // string, so the text must be at least 28 characters long or setSpan throws, and any edit
        // to that string must keep these offsets in step; each colour range has a matching click
        // range below.
        SpannableStringBuilder msp = new SpannableStringBuilder(text);
        ForegroundColorSpan colorSpan = new ForegroundColorSpan(Color.argb(255, 86, 148, 240));
        msp.setSpan(colorSpan, 2, 10, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        msp.setSpan(colorSpan, 11, 17, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        msp.setSpan(colorSpan, 19, 28, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        int textColorAgree = Color.argb(255, 49, 131, 255);
        // In order, the click ranges call showUserAgreement, showPrivacyPolicy (which opens
        // userDealIntent) and showServiceTerms (which opens personalPolicyIntent).
        BaseClickSpan clickSpan1 = new BaseClickSpan(this::showUserAgreement, textColorAgree);
        BaseClickSpan clickSpan2 = new BaseClickSpan(this::showPrivacyPolicy, textColorAgree);
        BaseClickSpan clickSpan3 = new BaseClickSpan(this::showServiceTerms, textColorAgree);
        msp.setSpan(clickSpan1, 2, 10, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        msp.setSpan(clickSpan2, 11, 17, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        msp.setSpan(clickSpan3, 19, 28, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        // LinkMovementMethod is what routes taps on the text to the click spans; without it the
        // links do not respond. The transparent highlight hides the colour a tapped span would
        // otherwise get.
        tvLoginAgree.setMovementMethod(LinkMovementMethod.getInstance());
        tvLoginAgree.setText(msp);
        tvLoginAgree.setHighlightColor(getResources().getColor(R.color.transparent));
    }

    @OnClick(R.id.tv_wechat_login)
    void onLogin() {
        // Looks for the WeChat client by its Android package name, so authorization is only
        // started when it is installed; the analytics event is sent only in that case too.
        if (!AppUtils.isAppInstalled(this, "com.tencent.mm")) {
            ToastUtils.show(getResources().getString(R.string.wechat_install));
        } else {
            /***************神策埋点***************/
            new SensorsDataHelper.SensorsDataBuilder()
                    .withEventName("click_wechat_button")
                    .track();
            presenter4.startWechatAuth();
        }
    }

    @OnClick(R.id.iv_tick)
    void onTick() {
        // The login button's enabled state is changed only here: the first tap checks the box and
        // enables login, the next unchecks it and disables login.
        if (!agreeChecked) {
            ivTick.setImageResource(R.mipmap.icon_login_argee_checked);
            tvWeChatLogin.setEnabled(true);
            agreeChecked = true;
        } else {
            ivTick.setImageResource(R.mipmap.icon_login_agree_uncheck);
            tvWeChatLogin.setEnabled(false);
            agreeChecked = false;
        }
    }

    @Override
    public void closePage() {
        finish();
    }

    @Override
    public void showToast(String msg) {
        ToastUtils.show(msg);
    }

    @Override
    public void showToast(int resId) {
        ToastUtils.show(getResources().getString(resId));
    }

    @Override
    public void showInvalidPhone() {

    }

    @Override
    public void showLoading2() {
        loadingDialog3.show();
    }

    @Override
    public void hideLoading2() {
        loadingDialog3.dismiss();
    }

    @Override
    protected void onResume() {
        NBSAppInstrumentation.activityResumeBeginIns(this.getClass().getName());
        super.onResume();
        // Dismisses a loading dialog still showing when the page comes back to the foreground,
        // such as one shown by the presenter's onAuthorizing.
        if (loadingDialog3.isShowing()) {
            loadingDialog3.dismiss();
        }
        NBSAppInstrumentation.activityResumeEndIns();
    }

    @Override
    public void onLoginFailed() {

    }

    @Override
    protected WechatLoginPresenter createPresenter() {
        // Passes this activity both as the Activity and as the view, and keeps the reference in
        // presenter4 for onLogin.
        presenter4 = new WechatLoginPresenter(this, new WechatLoginModel(), this);
        return presenter4;
    }

    @Override
    public void startCountDown() {

    }

    /**
     * This page has no phone inputs: the phone getters return null and the phone callbacks are
     * empty, and the activity itself only starts the WeChat flow on the presenter.
     */
    @Override
    public String getAreaCode() {
        return null;
    }

    @Override
    public String getPhoneNumber() {
        return null;
    }

    @Override
    public String getVerifyCode() {
        return null;
    }

    @Override
    public void onVerifyCodeSent() {

    }

    @OnClick(R.id.iv_chat_login_close)
    void onfinish() {
        finish();
    }

    /**
     * Each link handler first starts its web page and then reports the click, with the tapped
     * view, to the analytics helper.
     */
    @SensorsDataInstrumented
    private void showUserAgreement(View view) {
        startActivity(WebViewActivityUtil.userAgreementIntent(this));
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    @SensorsDataInstrumented
    private void showPrivacyPolicy(View view) {
        startActivity(WebViewActivityUtil.userDealIntent(this));
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    @SensorsDataInstrumented
    private void showServiceTerms(View view) {
        startActivity(WebViewActivityUtil.personalPolicyIntent(this));
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    @Override
    public void onUserUpdated(User user) {

    }

    @Override
    public void showBindPhone() {
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Records the key press for instrumentation and otherwise keeps default key handling,
        // including Back.
        NBSActionInstrumentation.onKeyDownAction(keyCode, this.getClass().getName());
        return super.onKeyDown(keyCode, event);

    }

    @Override
    protected void onRestart() {
        NBSAppInstrumentation.activityRestartBeginIns(this.getClass().getName());
        super.onRestart();
        NBSAppInstrumentation.activityRestartEndIns();
    }

    @Override
    protected void onStart() {
        // Start and stop are reported to the state monitor before their super calls, matching the
        // begin-then-super order of the other hooks.
        NBSApplicationStateMonitor.getInstance().activityStarted(this.getClass().getName());
        super.onStart();
        NBSAppInstrumentation.activityStartEndIns();
    }

    @Override
    protected void onStop() {
        NBSApplicationStateMonitor.getInstance().activityStopped(this.getClass().getName());
        super.onStop();
    }
}
