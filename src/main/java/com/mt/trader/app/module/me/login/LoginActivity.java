/*
 * Runs the phone-number and SMS-code login screen, with an entry to WeChat login and links to the
 * agreement pages. User actions go to WechatLoginPresenter, which calls back through the
 * WechatLoginView methods here to show loading, report sent codes and failures, and move to the
 * next page. The flags phoneValid, codeValid, agreed, countingDown and canResend are shared state
 * that refreshButtons turns into the enabled state and label of the get-code and login buttons.
 * onCreate binds the views before any of this runs and registers with EventBus for area-code
 * events until onDestroy.
 */
package com.mt.trader.app.module.me.login;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.text.style.ForegroundColorSpan;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.Nullable;

import app.util.AreaCodes;

import com.alibaba.android.arouter.launcher.ARouter;
import com.nortevio.domain.DomainUtil;
import com.nortevio.nbframework.extensions.ViewExtensions;
import com.nortevio.support.core.utils.AppUtils;
import com.mt.trader.app.R;
import com.mt.trader.app.events.SelectAreaCodeEvent;
import com.mt.trader.app.module.me.bind.BindPhoneActivity;
import com.mt.trader.app.module.webview.WebViewActivityUtil;
import com.mt.trader.app.provider.framework.NBBaseActivity;
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.soltetec.superstar.routerService.AppRouterService;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.sina.ggt.domain.config.PageType;
import com.sina.ggt.httpprovider.data.User;
import com.sina.ggt.httpprovider.data.login.AreaCodeItem;
import com.sina.ggt.sensorsdata.SensorsDataHelper;
import com.sina.ggt.widget.AutoFontEditText;
import com.sina.ggt.widget.AutoFontTextView;
import com.sina.ggt.widget.BaseClickSpan;
import com.sina.ggt.widget.LoadingDialog;
import com.sina.ggt.widget.ToastUtils;

import java.lang.ref.SoftReference;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

@NBSInstrumented
public class LoginActivity extends NBBaseActivity<WechatLoginPresenter> implements WechatLoginView, View.OnClickListener {

    AutoFontEditText phoneEdit;
    LinearLayout     areaCodeLayout;
    AutoFontTextView areaCodeText;
    AutoFontEditText codeEdit;
    AutoFontTextView getCodeText;
    AutoFontTextView loginText;
    ImageView        backIcon;
    ImageView        phoneClearIcon;
    ImageView        codeClearIcon;
    ImageView        agreeIcon;
    AutoFontTextView agreeText;
    ImageView        wechatLoginIcon;

    private LoadingDialog       loadingDialog2;
    /**
     * Set by the agreement tick in onClick; the login button stays disabled while it is false.
     */
    private boolean             agreed = false;
    /**
     * Only picks the idle label of the get-code button; startCountDown sets it false and nothing
     * here sets it back.
     */
    private boolean             canResend = true;
    /**
     * Created when the first code is sent and reused for later sends; it runs for 60 s in 1 s
     * ticks.
     */
    private CountDownTimer      codeTimer;
    /**
     * Re-enables clicks on the get-code button 3 s after a tap; this is separate from the enabled
     * state that refreshButtons sets.
     */
    private CountDownTimer      clickTimer;
    /**
     * The same instance createPresenter returns, kept so the click handlers can reach it.
     */
    private WechatLoginPresenter presenter3;

    /**
     * Static soft reference to the most recently created instance, read by finishLoginActivity;
     * each onCreate replaces it.
     */
    private static SoftReference<Activity> activityRef;
    /**
     * True while the 60 s code countdown runs; it disables the get-code button and stops its label
     * from being reset.
     */
    private boolean countingDown;
    /**
     * True when the phone input has at least 5 characters.
     */
    private boolean phoneValid;
    /**
     * True when the code input has at least 6 characters.
     */
    private boolean codeValid;
    /**
     * Value of the jumpTo extra, read in onCreate and checked by showBindPhone.
     */
    String jumpTarget;


    @Override
    public String getPhoneNumber() {
        // Returns an empty string until findViews has bound the field; the text is passed on
        // untrimmed.
        return phoneEdit == null ? "" : phoneEdit.getText().toString();
    }

    @Override
    public void closePage() {
        finish();
    }

    @Override
    protected WechatLoginPresenter createPresenter() {
        // Also stores the presenter in presenter3 for use by onClick.
        return presenter3 = new WechatLoginPresenter(this, new WechatLoginModel(), this);
    }

    @Override
    public String getVerifyCode() {
        return codeEdit == null ? "" : codeEdit.getText().toString();
    }

    @Override
    public void showBindPhone() {
        // 根据onCreate中记录的jumpTo执行跳转逻辑
        if (jumpTarget != null && !TextUtils.isEmpty(jumpTarget) && jumpTarget.equals("open_account")){
            //跳转到交易
            AppRouterService appService = (AppRouterService) ARouter.getInstance()
                    .build("/appModule/service/appService")
                    .navigation();
            // Reached only when jumpTarget equals open_account; other values and null go straight
            // to closing the page below.
            appService.jumpToTrade(this, false, -1);
        }
        finish();
    }

    @Override
    public void onLoginFailed() {
        // Clearing the code runs the code watcher, which resets codeValid and disables login until
        // a new code is typed.
        if (codeEdit != null) codeEdit.setText("");
    }

    @Override
    public void onVerifyCodeSent() {
        if (codeTimer == null) {
            // Built once and reused; calling start() on a later send runs the full 60 s again.
            codeTimer = new CountDownTimer(60000, 1000) {
                @Override
                public void onTick(long millisUntilFinished) {
                    // Integer division truncates, so 42,500 ms left shows as 42s.
                    getCodeText.setText((millisUntilFinished / 1000) + "s");
                }

                @Override
                public void onFinish() {
                    // Ending the countdown lets refreshButtons re-enable the button if the phone
                    // is still valid, and restore its label.
                    countingDown = false;
                    refreshButtons();
                }
            };
        }

        // The flag must be set before refreshButtons runs, so the button is disabled and its label
        // is left to onTick.
        countingDown = true;
        codeTimer.start();
        refreshButtons();
    }

    @Override
    public void startCountDown() {
        // Only switches the idle label; the countdown itself is started by onVerifyCodeSent.
        canResend = false;
    }

    @Override
    public void showLoading2() {
        // Requires onCreate to have created the dialog first.
        loadingDialog2.show();
    }

    @Override
    public String getAreaCode() {
        // Strips the plus sign, so a label of +852 yields 852; returns empty until the views are
        // bound.
        return areaCodeText == null ? "" : areaCodeText.getText().toString().replace("+", "");
    }

    @Override
    public void showInvalidPhone() {
        // Clearing the field runs the phone watcher, which resets phoneValid and disables both
        // buttons.
        phoneEdit.setText("");
    }

    @Override
    public void onUserUpdated(User user) {
        // Dismisses the loading dialog, hands the user's token, unionid and brokerCode to
        // BindPhoneActivity, then closes this page.
        loadingDialog2.dismiss();

        BindPhoneActivity.start(this, user.token, user.unionid, user.brokerCode);
        finish();
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        // The enter and exit calls bracket the whole handler, so no branch returns early; tracking
        // runs after whichever branch matched.
        NBSActionInstrumentation.onClickEventEnter(v, this);
        int id = v.getId();
        // The tick toggles agreed and its icon, then refreshButtons recomputes whether login is
        // allowed.
        if (id == R.id.iv_tick) {
            if (!agreed) {
                agreeIcon.setImageResource(R.mipmap.icon_login_argee_checked);
                agreed = true;
            } else {
                agreeIcon.setImageResource(R.mipmap.icon_login_agree_uncheck);
                agreed = false;
            }
            refreshButtons();
        } else if (id == R.id.iv_phone_clear) {
            phoneEdit.setText("");
        } else if (id == R.id.iv_verify_clear) {
            codeEdit.setText("");
        } else if (id == R.id.iv_back) {
            finish();
        } else if (id == R.id.tv_get_code) {
            // 请求短信验证码
            presenter3.requestVerifyCode();
            // 发送验证码时加个防抖动，3s内阻拦连续点击
            getCodeText.setClickable(false);
            new SensorsDataHelper.SensorsDataBuilder()
                    .withTitle("登录页面")
                    .withEventName("获取验证码")
                    .track();
            // The debounce timer is created once and reused; each tap starts a new 3 s window,
            // after which the button takes clicks again.
            if (clickTimer == null) {
                clickTimer = new CountDownTimer(3000, 1000) {
                    @Override
                    public void onTick(long millisUntilFinished) {

                    }

                    @Override
                    public void onFinish() {
                        getCodeText.setClickable(true);
                    }
                };
            }
            clickTimer.start();
        } else if (id == R.id.tv_login) {
            // 点击APP内部的登录按钮，调用手机号、验证码登录。
            presenter3.loginWithPhone(this);
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
        NBSActionInstrumentation.onClickEventExit();
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        // Tracing starts before super.onCreate and the end marker is the last step, so all of the
        // setup is measured.
        NBSTraceEngine.startTracing(this.getClass().getName());
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_login);
        activityRef = new SoftReference<>(this);
        // The views must be bound before the init helpers run, since they all touch views; the
        // dialog then exists before any presenter callback can show it.
        findViews();

        loadingDialog2 = new LoadingDialog(this);

        setLoginButtonText();
        initPhoneInput();
        initCodeInput();
        setupAgreementText();

        // 获取需要跳转到的页面
        jumpTarget = getIntent().getStringExtra("jumpTo");

        // Registers for SelectAreaCodeEvent, delivered to onSelectAreaCode, until onDestroy
        // unregisters.
        EventBus.getDefault().register(this);
        NBSAppInstrumentation.activityCreateEndIns();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Dismissed so no dialog stays attached to the destroyed activity's window.
        if (loadingDialog2 != null) loadingDialog2.dismiss();

        // Cancels both timers so their callbacks stop touching this activity's views.
        resetTimers();
        EventBus.getDefault().unregister(this);
    }

    private void resetTimers() {
        // The flag is cleared first so refreshButtons can restore the idle label.
        countingDown = false;
        if (codeTimer != null) codeTimer.cancel();
        if (clickTimer != null) clickTimer.cancel();
        refreshButtons();
    }

    /**
     * Finishes the most recently created LoginActivity from anywhere; does nothing if none was
     * created or the soft reference was cleared.
     */
    public static void finishLoginActivity() {
        if (activityRef != null) {
            Activity defiActivity = activityRef.get();
            if (defiActivity != null) {
                defiActivity.finish();
            }
        }
    }

    private void findViews() {
        RelativeLayout rlLoginContainer = findViewById(R.id.rl_login_container);
        phoneEdit = findViewById(R.id.et_phone);
        areaCodeLayout = findViewById(R.id.ll_number_local_choose);
        areaCodeText = findViewById(R.id.tv_number_local);
        ImageView chooseIcon = findViewById(R.id.iv_number_choose);
        codeEdit = findViewById(R.id.et_verify_code);
        getCodeText = findViewById(R.id.tv_get_code);
        loginText = findViewById(R.id.tv_login);
        backIcon = findViewById(R.id.iv_back);
        phoneClearIcon = findViewById(R.id.iv_phone_clear);
        codeClearIcon = findViewById(R.id.iv_verify_clear);
        agreeIcon = findViewById(R.id.iv_tick);
        agreeText = findViewById(R.id.tv_login_agree);
        wechatLoginIcon = findViewById(R.id.iv_wechat_login);

        // The WeChat icon and the area-code row get their listeners in setupAgreementText instead.
        agreeIcon.setOnClickListener(this);
        phoneClearIcon.setOnClickListener(this);
        codeClearIcon.setOnClickListener(this);
        backIcon.setOnClickListener(this);

        getCodeText.setOnClickListener(this);
        loginText.setOnClickListener(this);
    }

    private void setupAgreementText() {
        // 点击空白关闭键盘
        findViewById(R.id.rl_login_container).setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (LoginActivity.this.getCurrentFocus() != null) {
                    InputMethodManager imm = (InputMethodManager) LoginActivity.this.getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(LoginActivity.this.getCurrentFocus().getWindowToken(), 0);
                }
                // Returning false leaves the touch unconsumed, so views inside the container still
                // receive it.
                return false;
            }
        });
        // The phone input takes focus when the page opens.
        phoneEdit.setFocusableInTouchMode(true);
        phoneEdit.setFocusable(true);
        phoneEdit.requestFocus();
        String agreement = getResources().getString(R.string.wechat_login_agree);
        SpannableStringBuilder agreementStyle = new SpannableStringBuilder(agreement);
        ForegroundColorSpan colorSpan = new ForegroundColorSpan(Color.argb(0xFF, 86, 148, 240));
        // The offsets are fixed character positions in the wechat_login_agree string, which must
        // be at least 28 characters long or setSpan throws.
        agreementStyle.setSpan(colorSpan, 2, 10, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        agreementStyle.setSpan(colorSpan, 11, 17, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        agreementStyle.setSpan(colorSpan, 19, 28, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        int colorInt = Color.argb(0xFF, 0x31, 0x83, 0xFF);
        // Each click span opens one page through its handler and covers one of the same three
        // ranges.
        BaseClickSpan clickSpan0 = new BaseClickSpan(this::openUserAgreement, colorInt);
        BaseClickSpan clickSpan1 = new BaseClickSpan(this::openPrivacyPolicy, colorInt);
        BaseClickSpan clickSpan2 = new BaseClickSpan(this::openDisclaimer, colorInt);

        agreementStyle.setSpan(clickSpan0, 2, 10, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        agreementStyle.setSpan(clickSpan1, 11, 17, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        agreementStyle.setSpan(clickSpan2, 19, 28, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        // LinkMovementMethod is needed for the click spans to receive taps; the transparent
        // highlight hides the tap selection colour.
        agreeText.setMovementMethod(LinkMovementMethod.getInstance());
        agreeText.setText(agreementStyle);
        agreeText.setHighlightColor(getResources().getColor(R.color.transparent));

        // WeChat icon clicks go through ViewExtensions.throttleClicks with an argument of 500
        // before they reach onWechatLoginClick.
        ViewExtensions.throttleClicks(wechatLoginIcon, 500).subscribe(this::onWechatLoginClick);
        areaCodeLayout.setOnClickListener(this::onAreaCodeClick);
    }

    /**
     * Each of the three span handlers starts its web page and then records the click for
     * analytics.
     */
    @SensorsDataInstrumented
    private void openUserAgreement(View v) {
        Intent ruleIntent = WebViewActivityUtil.userAgreementIntent(this);
        startActivity(ruleIntent);
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    @SensorsDataInstrumented
    private void openPrivacyPolicy(View v) {
        Intent ruleIntent = WebViewActivityUtil.userDealIntent(this);
        startActivity(ruleIntent);
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    @SensorsDataInstrumented
    private void openDisclaimer(View v) {
        Intent ruleIntent = WebViewActivityUtil.personalPolicyIntent(this);
        startActivity(ruleIntent);
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    private void onWechatLoginClick(View v) {
        // 点击微信登录按钮部分
        // 检查是否安装微信，如果未安装则提示
        new SensorsDataHelper.SensorsDataBuilder()
                .withEventName("click_code_wechat")
                .track();

        // The click is tracked before this check, so it counts even when WeChat is missing; in
        // that case only a toast is shown.
        if (!AppUtils.isAppInstalled(this, "com.tencent.mm")) {
            ToastUtils.show(getResources().getString(R.string.wechat_install));
            return;
        }
        WechatLoginActivity.start(this);
    }

    @SensorsDataInstrumented
    private void onAreaCodeClick(View v) {
        // Hides the keyboard before leaving for the area-code search page.
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(phoneEdit.getWindowToken(), 0);
        startActivity(WebViewActivityUtil.urlIntent(this, DomainUtil.getPageUrl(PageType.AREA_CODE_SEARCH)));
        new SensorsDataHelper.SensorsDataBuilder()
                .withEventName("click_code_number")
                .track();
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    public static void start(Context context) {
        Intent intent = new Intent(context, LoginActivity.class);
        // Starting an activity from a non-Activity context requires FLAG_ACTIVITY_NEW_TASK.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    public static void startWithJump(Context context, String jumpTo) {
        Intent intent = new Intent(context, LoginActivity.class);
        // onCreate reads this extra as jumpTarget, and showBindPhone acts only on open_account.
        intent.putExtra("jumpTo", jumpTo);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Subscribe
    public void onSelectAreaCode(SelectAreaCodeEvent event) {
        String areaCode = event.getAreaCode();
        // Only non-empty codes that start with a plus sign replace the label; for example, +852 is
        // shown and 852 is ignored. getAreaCode later strips the plus.
        if(areaCode.length() > 0 && areaCode.startsWith("+")){
            areaCodeText.setText(areaCode);
        }
    }

    private void setLoginButtonText() {
        loginText.setText(getString(R.string.login_button));
    }

    private void initPhoneInput() {
        // Optional extras prefill the area code and the phone number.
        String phone = getIntent().getStringExtra("phone");
        String region = getIntent().getStringExtra("area");
        if (!TextUtils.isEmpty(region)) {
            List<AreaCodeItem> codeItemList = AreaCodes.getAreaCodes();
            int defIndex = 0;
            // The last entry whose region number equals the given area wins. With no match, the
            // first entry is used.
            for (int i = 0; i < codeItemList.size(); i++) {
                AreaCodeItem codeItem = codeItemList.get(i);
                if (region.equals(codeItem.getRegionNumber())) {
                    defIndex = i;
                }
            }
            // For example, an area of 852 with a matching entry shows +852, and an unmatched area
            // shows the first entry. The list must be non-empty, because index 0 is read when
            // nothing matches.
            String number = "+" + codeItemList.get(defIndex).getRegionNumber();
            areaCodeText.setText(number);
        }
        if (!TextUtils.isEmpty(phone)) {
            phoneEdit.setText(phone);
            // The watcher is attached only below, so this setText would not update the flags;
            // calling the handler directly sets phoneValid and refreshes the buttons.
            onPhoneTextChanged(phoneEdit.getEditableText());
        }
        phoneEdit.setTypeface(AutoFontEditText.DefaultTypeFace.BarlowMedium);
        phoneEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) { }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) { }

            @Override
            public void afterTextChanged(Editable s) {
                onPhoneTextChanged(s);
            }
        });
    }

    private void onPhoneTextChanged(Editable s) {
        int len = s.length();
        // Only the length is checked: 4 characters leave phoneValid false, and 5 set it true.
        phoneValid = len >= 5;
        phoneClearIcon.setVisibility(len > 0 ? View.VISIBLE : View.GONE);
        // The text is 15 dip while empty and 17 dip once something is entered.
        if (s.toString().isEmpty()) {
            phoneEdit.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15);
        } else {
            phoneEdit.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 17);
        }
        refreshButtons();
    }

    private void initCodeInput() {
        codeEdit.setTypeface(AutoFontEditText.DefaultTypeFace.BarlowMedium);
        // Cleared before the watcher is attached, so codeValid keeps its initial false.
        codeEdit.setText("");
        codeEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) { }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) { }

            @Override
            public void afterTextChanged(Editable s) {
                // Only the length is checked: 6 characters set codeValid true, but login still
                // needs a valid phone and the agreement.
                codeValid = s.length() >= 6;
                codeClearIcon.setVisibility(s.length() > 0 ? View.VISIBLE : View.GONE);
                if (s.toString().isEmpty()) {
                    codeEdit.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15);
                } else {
                    codeEdit.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 17);
                }
                refreshButtons();
            }
        });
    }

    private void refreshButtons() {
        // The get-code button needs a valid phone and no running countdown; its label is rewritten
        // only when idle, so the seconds set by onTick are kept.
        getCodeText.setEnabled(phoneValid && !countingDown);
        if (!countingDown) {
            if (canResend) {
                getCodeText.setText(getString(R.string.get_verify_code));
            } else {
                getCodeText.setText("重新获取");
            }
        }

        // For example, an 11-digit phone and a 6-digit code still leave login disabled until the
        // agreement is ticked.
        loginText.setEnabled(phoneValid && codeValid && agreed);
    }

    @Override
    public void showToast(String toast) {
        ToastUtils.show(toast);
    }

    @Override
    public void hideLoading2() {
        loadingDialog2.dismiss();
    }

    @Override
    public void showToast(int resId) {
        ToastUtils.show(getResources().getString(resId));
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        NBSActionInstrumentation.onKeyDownAction(keyCode, getClass().getName());
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onRestart() {
        // The instrumentation begin and end calls bracket the lifecycle super call; onResume and
        // onStart follow the same pattern.
        NBSAppInstrumentation.activityRestartBeginIns(getClass().getName());
        super.onRestart();
        NBSAppInstrumentation.activityRestartEndIns();
    }

    @Override
    protected void onResume() {
        NBSAppInstrumentation.activityResumeBeginIns(getClass().getName());
        super.onResume();
        NBSAppInstrumentation.activityResumeEndIns();
    }

    @Override
    protected void onStart() {
        NBSApplicationStateMonitor.getInstance().activityStarted(getClass().getName());
        super.onStart();
        NBSAppInstrumentation.activityStartEndIns();
    }

    @Override
    protected void onStop() {
        NBSApplicationStateMonitor.getInstance().activityStopped(getClass().getName());
        super.onStop();
    }

}
