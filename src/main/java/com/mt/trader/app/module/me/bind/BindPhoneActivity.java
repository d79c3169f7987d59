/*
 * Collects a phone number and an SMS code, and sends them with the token, unionid and broker code
 * that start packs into the intent. Typing in either field calls refreshButtons, which enables the
 * two buttons from the field contents and the countingDown flag. requestVerifyCode validates the
 * number, sends it encrypted, keeps smsToken and starts the countdown. bindPhone validates again
 * and sends the bind request with that smsToken; on success it logs the returned user in and
 * closes the screen. Each of the three subscriptions is cancelled before it is replaced, and all
 * three are cancelled in onDestroy.
 */
package com.mt.trader.app.module.me.bind;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.Nullable;

import app.util.AreaCodes;

import com.nortevio.nbframework.ApiException;
import com.nortevio.support.core.utils.NetworkUtils;
import com.mt.trader.app.R;
import com.mt.trader.app.module.LoginHelper;
import com.mt.trader.app.provider.framework.NBBaseActivity;
import com.mt.trader.app.provider.framework.SessionEventHandler;
import com.mt.trader.app.util.CommonUtils;
import com.soltetec.userprovider.account.AccountHelper;
import com.sina.ggt.httpprovider.HttpApiFactory;
import com.sina.ggt.httpprovider.data.GGTLoginResult;
import com.sina.ggt.httpprovider.data.SmsResult;
import com.sina.ggt.httpprovider.utils.AesUtil;
import com.sina.ggt.widget.AutoFontEditText;
import com.sina.ggt.widget.AutoFontTextView;
import com.sina.ggt.widget.LoadingDialog;
import com.sina.ggt.widget.ToastUtils;
import com.velretro.trade.module.account.pwd.CountdownMapper;

import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;

/**
 * Binds a phone number to the logged-in WeChat account, which has none yet: the phone, an SMS
 * code sent to it, and the bind request. The returned user replaces the stored one.
 */
public class BindPhoneActivity extends NBBaseActivity {

    /**
     * Intent extra keys: start writes these three and onCreate reads the same three back.
     */
    private static final String KEY_TOKEN = "token";
    private static final String KEY_UNIONID = "unionid";
    private static final String KEY_BROKER_CODE = "brokerCode";
    /**
     * Passed to CommonUtils.isValidPhone and to AreaCodes.buildPhoneNumber, which joins it with
     * the typed number for both requests.
     */
    private static final String AREA_CODE = "86";
    /**
     * take() limits the interval to 60 ticks and the first tick comes at once, so the get-code
     * button comes back about 59 seconds after a code is sent.
     */
    private static final int COUNTDOWN_SECONDS = 60;

    AutoFontEditText phoneEdit;
    AutoFontEditText codeEdit;
    AutoFontTextView getCodeText;
    AutoFontTextView bindText;

    private LoadingDialog loadingDialog;
    /**
     * Each one is cancelled through unsubscribe before a new one is assigned, so at most one
     * request of each kind and one countdown run at a time.
     */
    private Subscription smsSubscription, bindSubscription, countdownSubscription;
    private String token;
    private String unionid;
    private String brokerCode;
    /**
     * Set when a code was sent; the bind request sends it back with the code.
     */
    private String smsToken;
    /**
     * Set when a code is sent and cleared when the countdown completes. While it is set,
     * refreshButtons keeps the get-code button disabled.
     */
    private boolean countingDown;

    /**
     * Every caller passes the WeChat user's token, unionid and broker code, in that order.
     */
    public static void start(Context context, String token, String unionid, String brokerCode) {
        Intent intent = new Intent(context, BindPhoneActivity.class);
        intent.putExtra(KEY_TOKEN, token);
        intent.putExtra(KEY_UNIONID, unionid);
        intent.putExtra(KEY_BROKER_CODE, brokerCode);
        // Starting from a non-Activity context requires FLAG_ACTIVITY_NEW_TASK.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bind_phone);
        // getStringExtra gives null for a missing extra, and these values go to bindPhone
        // unchanged.
        token = getIntent().getStringExtra(KEY_TOKEN);
        unionid = getIntent().getStringExtra(KEY_UNIONID);
        brokerCode = getIntent().getStringExtra(KEY_BROKER_CODE);

        ImageView backIcon = findViewById(R.id.iv_back);
        phoneEdit = findViewById(R.id.et_phone);
        codeEdit = findViewById(R.id.et_verify_code);
        getCodeText = findViewById(R.id.tv_get_code);
        bindText = findViewById(R.id.tv_bind);
        loadingDialog = new LoadingDialog(this);

        backIcon.setOnClickListener(v -> finish());
        getCodeText.setOnClickListener(v -> requestVerifyCode());
        bindText.setOnClickListener(v -> bindPhone());
        // Both fields share one watcher, so an edit in either field re-evaluates both buttons.
        TextWatcher watcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) { }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) { }

            @Override
            public void afterTextChanged(Editable s) {
                refreshButtons();
            }
        };
        phoneEdit.addTextChangedListener(watcher);
        codeEdit.addTextChangedListener(watcher);
        // Sets the starting enabled state before anything is typed, with both buttons disabled
        // while the fields are empty.
        refreshButtons();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Dismissed here so the dialog's window does not outlive the activity.
        if (loadingDialog != null) loadingDialog.dismiss();
        // Cancelling stops late callbacks from touching the views of a destroyed activity.
        unsubscribe(smsSubscription);
        unsubscribe(bindSubscription);
        unsubscribe(countdownSubscription);
    }

    private String getPhoneNumber() {
        // Trimmed, so spaces alone do not enable the buttons or pass validation.
        return phoneEdit.getText().toString().trim();
    }

    private String getVerifyCode() {
        return codeEdit.getText().toString().trim();
    }

    private boolean checkPhone() {
        if (!CommonUtils.isValidPhone(AREA_CODE, getPhoneNumber())) {
            ToastUtils.show(getString(R.string.phone_invalid));
            return false;
        }
        return true;
    }

    /**
     * Sends the SMS code the same way the SMS login does, and keeps the returned token for the
     * bind request.
     */
    private void requestVerifyCode() {
        if (!checkPhone()) return;
        String phone = AreaCodes.buildPhoneNumber(AREA_CODE, getPhoneNumber());
        // If encryption throws, the trace is printed and the request goes on with the plain number.
        try {
            phone = AesUtil.encrypt2Str(phone, AesUtil.KEY, AesUtil.IV);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Cancels any request still pending, so only the latest response can set smsToken and
        // start the countdown.
        unsubscribe(smsSubscription);
        smsSubscription = HttpApiFactory.getUserSmsApi()
                .getVerifyCode(phone, String.valueOf(AccountHelper.getServerId()), AccountHelper.getActivityId(),
                        AccountHelper.getReferrer(), AREA_CODE)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SessionEventHandler<SmsResult>() {
                    @Override
                    public void onNext(SmsResult data) {
                        // A code of 1 means sent.
                        if (data.code == 1) {
                            smsToken = data.token;
                            startCountdown();
                            ToastUtils.show(getString(R.string.login_request_verify_code_success));
                        } else {
                            ToastUtils.show(data.msg);
                        }
                    }

                    @Override
                    public void onError(ApiException exception) {
                        super.onError(exception);
                        // Runs after the base handler, and tells a missing network apart from a
                        // server failure in the toast.
                        if (!NetworkUtils.isNetworkAvailable(BindPhoneActivity.this)) {
                            ToastUtils.show(getString(R.string.hint_net_exception));
                        } else {
                            ToastUtils.show(getString(R.string.get_verify_code_fail));
                        }
                    }
                });
    }

    private void startCountdown() {
        // Cancels a running countdown, so two timers never write to the same label.
        unsubscribe(countdownSubscription);
        countingDown = true;
        refreshButtons();
        // Tick 0 comes at once and shows "59s"; after 60 ticks the button is enabled again.
        countdownSubscription = Observable.interval(0, 1, TimeUnit.SECONDS)
                .take(COUNTDOWN_SECONDS)
                .map(new CountdownMapper<Long, Long>(COUNTDOWN_SECONDS))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<Long>() {
                    @Override
                    public void onNext(Long seconds) {
                        getCodeText.setText(seconds + "s");
                    }

                    @Override
                    public void onCompleted() {
                        // Clearing the flag before refreshButtons re-enables the button if a phone
                        // number is still entered.
                        countingDown = false;
                        getCodeText.setText(getString(R.string.bind_phone_resend));
                        refreshButtons();
                    }

                    @Override
                    public void onError(Throwable e) {
                    }
                });
    }

    private void bindPhone() {
        if (!checkPhone()) return;
        // The same minimum length the SMS login asks for.
        if (getVerifyCode().length() < 4) {
            ToastUtils.show(getString(R.string.invalid_verify_code));
            return;
        }
        // Shown before the request and dismissed in both onNext and onError.
        loadingDialog.show();
        unsubscribe(bindSubscription);
        // Unlike the code request, this sends the built number without AES encryption. smsToken is
        // still null if no code was sent from this screen.
        bindSubscription = HttpApiFactory.getGGTUserInfoApi()
                .bindPhone(token, unionid, AreaCodes.buildPhoneNumber(AREA_CODE, getPhoneNumber()), getVerifyCode(),
                        smsToken, brokerCode, AccountHelper.getServerId(), AccountHelper.getReferrer(),
                        AccountHelper.getActivityId())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SessionEventHandler<GGTLoginResult>() {
                    @Override
                    public void onNext(GGTLoginResult result) {
                        loadingDialog.dismiss();
                        // Success needs a non-null result, isNewSuccess and non-null data.
                        // Otherwise the server's message is shown, or the generic failure text
                        // when there is none.
                        if (result != null && result.isNewSuccess() && result.data != null) {
                            ToastUtils.show(getString(R.string.bind_phone_success));
                            // Stores the returned user, which now carries the phone.
                            LoginHelper.login(result.data, BindPhoneActivity.this);
                            finish();
                        } else if (result != null && !TextUtils.isEmpty(result.msg)) {
                            ToastUtils.show(result.msg);
                        } else {
                            ToastUtils.show(getString(R.string.bind_phone_fail));
                        }
                    }

                    @Override
                    public void onError(ApiException exception) {
                        super.onError(exception);
                        loadingDialog.dismiss();
                        ToastUtils.show(getString(R.string.bind_phone_fail));
                    }
                });
    }

    private void refreshButtons() {
        // Only checks that something is entered. checkPhone judges validity on tap.
        boolean phoneEntered = getPhoneNumber().length() > 0;
        // Stays disabled during the countdown so a tap cannot send a second code.
        getCodeText.setEnabled(phoneEntered && !countingDown);
        // Only needs a non-empty code here. bindPhone enforces the minimum length of 4 on tap.
        bindText.setEnabled(phoneEntered && getVerifyCode().length() > 0);
    }

    private void unsubscribe(Subscription subscription) {
        // The null check covers a request that was never started, and the isUnsubscribed check
        // skips one that already ended or was cancelled.
        if (subscription != null && !subscription.isUnsubscribed()) {
            subscription.unsubscribe();
        }
    }
}
