/*
 * Runs the WeChat login: SocialLoginHelper reports authorization progress through the
 * LoginCallback methods, the user info it returns goes through LoginManager, and the result is
 * shown on the WechatLoginView and passed to LoginHelper. LoginManager makes its network calls
 * through the LoginApi built in the constructor, which forwards to HttpApiFactory endpoints with
 * AccountHelper values. The class also holds a phone and SMS-code login path that reads its inputs
 * from the view. The EventBus registration, the helper callback and the Handler's delayed steps
 * are released in onDestroy.
 */
package com.mt.trader.app.module.me.login;

import android.app.Activity;
import android.os.Handler;
import android.text.TextUtils;

import common.data.cache.CacheStore;

import cn.sharesdk.framework.Platform;

import com.alibaba.android.arouter.launcher.ARouter;
import com.nortevio.support.core.utils.NetworkUtils;
import com.mt.trader.app.R;
import com.mt.trader.app.module.NBApplication;
import com.mt.trader.app.module.LoginHelper;
import com.mt.trader.app.module.me.UserManager;
import com.mt.trader.app.provider.framework.ActivityNavigationHelper;
import com.mt.trader.app.provider.framework.NBMvpPresenter;
import com.mt.trader.app.util.CommonUtils;
import com.velretro.share.sharesdk.SocialLoginHelper;
import com.velretro.share.sharesdk.WechatUserInfo;
import com.soltetec.superstar.routerService.AppFreeLoginRouterService;
import com.soltetec.userprovider.account.AccountHelper;
import com.sina.ggt.httpprovider.HttpApiFactory;
import com.sina.ggt.httpprovider.data.GGTLoginResult;
import com.sina.ggt.httpprovider.data.Result;
import com.sina.ggt.httpprovider.data.SmsResult;
import com.sina.ggt.httpprovider.utils.AesUtil;
import com.ytx.loginprovider.LoginApi;
import com.ytx.loginprovider.LoginManager;
import com.ytx.loginprovider.error.LoginException;

import app.login.event.AuthEvent;
import app.login.freelogin.FreeLoginManager;
import app.util.AreaCodes;

import rx.Observable;
import rx.Subscription;

import java.util.HashMap;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class WechatLoginPresenter extends NBMvpPresenter<WechatLoginModel, WechatLoginView> implements SocialLoginHelper.LoginCallback {

    /**
     * Each holds the latest request of its kind, and the old one is cancelled before a new one is
     * assigned, so at most one of each is active.
     */
    private Subscription wechatSubscription, smsSubscription, loginSubscription;
    /**
     * Bound to the looper of the thread that builds the presenter; both delayed steps post here,
     * and onDestroy and loginWithPhone clear everything queued on it.
     */
    private Handler handler = new Handler();
    private SocialLoginHelper shareManager;
    private WechatUserInfo shareInfo;
    /**
     * Set once a WeChat login returns no phone; onTradeAccount reads it.
     */
    private boolean needsPhoneBinding = false;
    /**
     * Token from a successful verify-code request, sent with the SMS login; it stays null until
     * requestVerifyCode succeeds.
     */
    private String smsToken;
    //登录方式管理类
    private LoginManager loginManager;
    Activity activity;

    public WechatLoginPresenter(Activity activity, WechatLoginModel model, WechatLoginView v) {
        super(model, v);
        // Must be paired with the unregister in onDestroy, or EventBus keeps this presenter and
        // its view reachable.
        EventBus.getDefault().register(this);
        this.activity = activity;
        // Built on the application context; it reports back through this presenter's LoginCallback
        // methods until onDestroy sets the callback to null.
        shareManager = SocialLoginHelper.create(NBApplication.getInstance());
        shareManager.setCallback(this);
        shareInfo = new WechatUserInfo();
        if (loginManager == null) {
            loginManager = new LoginManager();
        }
        loginManager.setLoginApi(new LoginApi() {
            @Override
            public Observable<GGTLoginResult> smsLogin(String mobile, String code, String verfy, String reqid) {
                return HttpApiFactory.getGGTUserInfoApi().smsLogin(mobile, AreaCodes.buildPhoneNumber(mobile, code), verfy, reqid, AccountHelper.getServerId(), AccountHelper.getActivityId(), AccountHelper.getReferrer());
            }

            @Override
            public Observable<SmsResult> getVerifyCode(String mobile, String code) {
                try {
                    // Encrypts the full number built from mobile and the area code; if encryption
                    // throws, code keeps the value passed in and the request is still sent.
                    code = AesUtil.encrypt2Str(AreaCodes.buildPhoneNumber(mobile, code), AesUtil.KEY, AesUtil.IV);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return HttpApiFactory.getUserSmsApi().getVerifyCode(code, String.valueOf(AccountHelper.getServerId()), AccountHelper.getActivityId(), AccountHelper.getReferrer(), mobile);
            }

            @Override
            public Observable<Result> logout(String mobile) {
                return HttpApiFactory.getGGTUserInfoApi().logout(mobile, AccountHelper.getServerId());
            }

            @Override
            public Observable<GGTLoginResult> wechatLogin(String openId, String unionid, long id, String wechatId, String nickName,
                                                   String img, String sex, String accessToken, String reffer) {
                return HttpApiFactory.getGGTUserInfoApi().wechatLogin(openId, unionid, id, wechatId, nickName, img, sex, accessToken, reffer);
            }

            @Override
            public Observable<GGTLoginResult> wxMergePhone(String token, String unionid, String openid, String code, String mobile, String reffer, String activityId) {
                return HttpApiFactory.getGGTUserInfoApi().wxMergePhone(token, unionid, openid, AreaCodes.buildPhoneNumber(token, code), mobile, reffer, AccountHelper.getServerId());
            }
        });
    }

    private boolean checkPhone() {
        String phoneCode = view.getPhoneNumber();
        // A failed check shows its own toast, so callers need not show one.
        if (!CommonUtils.isValidPhone(view.getAreaCode(), phoneCode)) {
            view.showToast(NBApplication.getInstance().getString(R.string.phone_invalid));
            return false;
        }
        return true;
    }

    private boolean checkPhoneAndCode() {
        // Short-circuits: when the phone is bad the code is not checked, so only one toast
        // appears.
        return checkPhone() && checkVerifyCode();
    }

    private boolean checkVerifyCode() {
        String verifyCode = view.getVerifyCode();
        // Only a minimum length is enforced: 123 is rejected, while 1234 or anything longer
        // passes.
        if (verifyCode.length() < 4) {
            view.showToast(NBApplication.getInstance().getString(R.string.invalid_verify_code));
            return false;
        }
        return true;
    }

    private void loginWithWechat() {
        HashMap<String, Object> map = new HashMap<>();
        // The fields come from the WechatUserInfo stored by onLoginSucceeded; serverId is turned
        // into a string, and the other values go in as they are.
        map.put("unionid", shareInfo.unionId);
        map.put("wechatId", shareInfo.uid);
        map.put("openid", shareInfo.openId);
        map.put("serverId", AccountHelper.getServerId() + "");
        map.put("nickname", shareInfo.nickname);
        map.put("sex", shareInfo.sex);
        map.put("headimgurl", shareInfo.headImgUrl);
        map.put("img", shareInfo.avatar);
        map.put("reffer", AccountHelper.getReferrer());
        map.put("activityId", AccountHelper.getActivityId());
        map.put("accessToken", shareInfo.token);

        // Logs out any current session before the new login, and cancels a previous WeChat request
        // so a late reply cannot act after this one.
        LoginHelper.logout(activity);
        cancelSubscription(wechatSubscription);
        wechatSubscription = loginManager.loginWithWechat(map, new LoginManager.ResultCallback<GGTLoginResult>() {
            @Override
            public void onSuccess(GGTLoginResult response) {
                view.hideLoading2();
                if (response != null && response.isNewSuccess() && response.data != null) {
                    // An empty phone marks the account as needing a phone binding; the login
                    // itself still goes ahead below.
                    if (TextUtils.isEmpty(response.data.phone)) {
                        needsPhoneBinding = true;
                        view.onUserUpdated(response.data);
                        view.showBindPhone();
                    }
                    view.showToast(NBApplication.getInstance().getString(R.string.login_success));
                    LoginHelper.login(response.data, activity);

                    if (response!=null){
                        if (response.data!=null){
                            // Caches the nickname under the key nickName in the userWechatFile
                            // store.
                            CacheStore.putString("userWechatFile","nickName",response.data.nickname);
                            // These branches test phone for empty, matching the binding flag
                            // above, and a null unionid closes nothing.
                            if (response.data.unionid!=null&&TextUtils.isEmpty(response.data.phone)){
                                FreeLoginManager.getInstance().reset();
                                // The binding step waits 1000 ms on the handler; if onDestroy or
                                // loginWithPhone clears the handler first, neither bindPhone nor
                                // finishLoginPage runs.
                                handler.postDelayed(new Runnable() {//延时1s
                                    @Override
                                    public void run() {
                                        FreeLoginManager.getInstance().bindPhone(activity,response.data.token,response.data.unionid,response.data.brokerCode);
                                        finishLoginPage();
                                    }
                                },1*1000);
                            }else if (response.data.unionid!=null&&!TextUtils.isEmpty(response.data.phone)){
                                // When the account already has a phone, this page closes at once,
                                // along with the login page reached through the router.
                                FreeLoginManager.getInstance().reset();
                                view.closePage();
                                finishLoginPage();
                            }
                        }
                    }
                } else {
                    // A blank server message falls back to the generic login error string.
                    if (TextUtils.isEmpty(response.msg)) {
                        view.showToast(R.string.login_error_message);
                    } else {
                        view.showToast(response.msg);
                    }
                }
            }

            @Override
            public void onTokenExpired() {
                // An expired token sends the user to the default mine tab instead of showing an
                // error.
                ActivityNavigationHelper.openMineTabDefault();
            }

            @Override
            public void onFailure(LoginException e) {
                view.hideLoading2();
                if (TextUtils.isEmpty(e.error.message)) {
                    view.showToast(R.string.login_error_message);
                } else {
                    view.showToast(e.error.message);
                }
            }
        });
        addSubscription(wechatSubscription);
    }

    private void finishLoginPage(){
        // Looks the service up by its router path; navigation returns null when nothing is
        // registered there, and then nothing is closed.
        AppFreeLoginRouterService service = (AppFreeLoginRouterService) ARouter.getInstance().build("/appModule/service/appFreeLoginService").navigation();
        if (service != null) {
            service.finshLoginPage();
        }
    }

    private void cancelSubscription(Subscription subscription) {
        // Works on null and skips subscriptions that have already finished or been cancelled.
        if (subscription != null && !subscription.isUnsubscribed()) {
            subscription.unsubscribe();
        }
    }

    @Override
    public void onAuthorizing(Platform platform) {
        // The dialog is hidden later by a login result, an auth failure, onTradeAccount, or the
        // activity's onResume.
        view.showLoading2();
    }

    @Override
    public void onLoginSucceeded(WechatUserInfo user) {
        // The user info must be stored before loginWithWechat runs, because that method reads
        // shareInfo instead of taking a parameter.
        shareInfo = user;
        loginWithWechat();
    }

    @Override
    public void onAuthFailed(String platform) {
        view.hideLoading2();
        view.showToast("\u767b\u5f55\u5931\u8d25,\u8bf7\u786e\u8ba4\u662f\u5426\u6253\u5f00\u4e86\u5fae\u4fe1");
    }

    public void requestVerifyCode() {
        // checkPhone has already shown a toast on failure; showInvalidPhone is the view's extra
        // hook for that case.
        if (checkPhone()) {
            cancelSubscription(smsSubscription);
            smsSubscription = loginManager.requestVerifyCode(view.getAreaCode(), view.getPhoneNumber(), new LoginManager.ResultCallback<SmsResult>() {
                @Override
                public void onTokenExpired() {
                    ActivityNavigationHelper.openMineTabDefault();
                }

                @Override
                public void onSuccess(SmsResult data) {
                    // Only code 1 counts as sent; the token saved here is what loginWithPhone
                    // sends later, and any other code shows the server's msg.
                    if (data.code == 1) {
                        view.onVerifyCodeSent();
                        view.startCountDown();
                        smsToken = data.token;
                        view.showToast(NBApplication.getInstance().getString(R.string.login_request_verify_code_success));
                    } else {
                        view.showToast(data.msg);
                    }
                }

                @Override
                public void onFailure(LoginException e) {
                    // Network availability is checked first, so an offline failure shows the
                    // network hint even when the exception carries a message.
                    if (!NetworkUtils.isNetworkAvailable(activity)) {
                        view.showToast(R.string.hint_net_exception);
                    } else {
                        if (TextUtils.isEmpty(e.getErrorMessage())) {
                            view.showToast(R.string.get_verify_code_fail);
                        } else {
                            view.showToast(e.getErrorMessage());
                        }
                    }
                }
            });
            addSubscription(smsSubscription);
        } else {
            view.showInvalidPhone();
        }
    }

    /**
     * The activity parameter hides the field of the same name, so the logout and LoginHelper.login
     * in this method use the caller's activity.
     */
    public void loginWithPhone(final Activity activity) {
        if (checkPhoneAndCode()) {//手机验证码登录，执行登录操作
            LoginHelper.logout(activity);
            view.showLoading2();
            // Clearing the handler drops a request still waiting from an earlier call, and also
            // any pending WeChat binding step; the new request starts 350 ms later.
            handler.removeCallbacksAndMessages(null);
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    cancelSubscription(loginSubscription);
                    loginSubscription = loginManager.loginWithSmsCode(view.getAreaCode(), view.getPhoneNumber(), view.getVerifyCode(), smsToken, new LoginManager.ResultCallback<GGTLoginResult>() {
                        @Override
                        public void onTokenExpired() {
                            ActivityNavigationHelper.openMineTabDefault();
                        }

                        @Override
                        public void onSuccess(GGTLoginResult response) {
                            if (response != null && response.isNewSuccess() && response.data != null) {
                                // This branch leaves the loading dialog up; onTradeAccount hides
                                // it once UserManager reports a login.
                                view.showToast(NBApplication.getInstance().getString(R.string.login_success));
                                LoginHelper.login(response.data, activity);
                            } else {
                                view.hideLoading2();
                                view.onLoginFailed();
                                view.showToast(response.msg);
                            }
                        }

                        @Override
                        public void onFailure(LoginException result) {
                            view.hideLoading2();
                            view.onLoginFailed();
                            if (TextUtils.isEmpty(result.getErrorMessage())) {
                                view.showToast(R.string.login_fail);
                            } else {
                                view.showToast(result.getErrorMessage());
                            }
                        }
                    });
                    addSubscription(loginSubscription);
                }
            }, 350);
        }

    }

    public void startWechatAuth() {//开始进行登录

        // Only starts the authorization; the outcome comes back later through the LoginCallback
        // methods above.
        shareManager.loginWechat();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        cancelSubscription(loginSubscription);
        // Stops a pending SMS login or WeChat binding step from running after destruction;
        // clearing the callback and the LoginApi then detaches this presenter from both helpers.
        handler.removeCallbacksAndMessages(null);
        shareManager.setCallback(null);
        loginManager.setLoginApi(null);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onTradeAccount(AuthEvent event) {
        if (UserManager.getInstance().isLoggedIn()) {
            view.hideLoading2();
            if (!needsPhoneBinding) {
                view.showBindPhone();
            }
        }
    }

}
