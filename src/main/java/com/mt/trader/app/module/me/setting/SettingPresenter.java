/*
 * Implements the settings presenter: it runs cache clearing off the main thread and sends logout
 * through a LoginManager, reporting to SettingView on the main thread. The constructor installs a
 * LoginApi adapter that maps login calls onto HTTP endpoints and adds account fields to them;
 * onDestroy removes it. Each public action calls unsubscribe and then registers its new
 * subscription through addSubscription.
 */
package com.mt.trader.app.module.me.setting;

import android.text.TextUtils;

import com.nortevio.nbframework.ApiException;
import com.nortevio.stock.chart.data.CategoryDataProvider;
import com.mt.trader.app.R;
import com.mt.trader.app.provider.framework.ActivityNavigationHelper;
import com.mt.trader.app.provider.framework.NBMvpPresenter;
import com.mt.trader.app.provider.framework.SessionEventHandler;
import com.soltetec.userprovider.account.AccountHelper;
import com.sina.ggt.httpprovider.HttpApiFactory;
import com.sina.ggt.httpprovider.data.GGTLoginResult;
import com.sina.ggt.httpprovider.data.Result;
import com.sina.ggt.httpprovider.data.SmsResult;
import com.sina.ggt.httpprovider.utils.AesUtil;
import com.mt.trader.app.module.me.UserManager;
import com.ytx.loginprovider.LoginApi;
import com.ytx.loginprovider.LoginManager;
import com.ytx.loginprovider.error.LoginError;

import app.util.AreaCodes;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class SettingPresenter extends NBMvpPresenter<SettingModel, SettingView> {
    /**
     * Holds the current logout request; it is also handed to addSubscription.
     */
    private Subscription subscription;
    private LoginManager loginProvider;

    /**
     * loginProvider is always null at this point, so a new LoginManager is created each time a
     * presenter is constructed.
     */
    public SettingPresenter(SettingModel model, SettingView view) {
        super(model, view);
        if (loginProvider == null) {
            loginProvider = new LoginManager();
        }

        // Adapter that adds server id, referrer and activity id from AccountHelper to the login
        // calls that take them.
        loginProvider.setLoginApi(new LoginApi() {
            @Override
            public Observable<GGTLoginResult> smsLogin(String phone, String verifyCode, String token, String source) {
                return HttpApiFactory.getGGTUserInfoApi().smsLogin(phone, verifyCode, token, source,
                        AccountHelper.getServerId(), AccountHelper.getReferrer(), AccountHelper.getActivityId());
            }

            @Override
            public Observable<GGTLoginResult> wxMergePhone(String areaCode, String unionId, String openId, String phone, String verifyCode, String token, String extra) {
                // The phone is combined with the area code before it is sent, while the bare area
                // code is also passed separately.
                phone = AreaCodes.buildPhoneNumber(areaCode, phone);
                return HttpApiFactory.getGGTUserInfoApi().wxMergePhone(areaCode, unionId, openId, phone, verifyCode, token, AccountHelper.getServerId());
            }

            @Override
            public Observable<SmsResult> getVerifyCode(String phone, String areaCode) {
                // The full number is AES-encrypted before sending; if encryption throws, the error
                // is printed and phone keeps its raw value.
                try {
                    String fullPhone = AreaCodes.buildPhoneNumber(areaCode, phone);
                    phone = AesUtil.encrypt2Str(fullPhone, AesUtil.KEY, AesUtil.IV);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return HttpApiFactory.getUserSmsApi().getVerifyCode(phone, String.valueOf(AccountHelper.getServerId()), AccountHelper.getActivityId(), AccountHelper.getReferrer(), areaCode);
            }

            @Override
            public Observable<Result> logout(String token) {
                return HttpApiFactory.getGGTUserInfoApi().logout(token, AccountHelper.getServerId());
            }

            @Override
            public Observable<GGTLoginResult> wechatLogin(String code, String appId, long timestamp, String deviceId, String channel, String platform, String version, String source, String extra) {
                return HttpApiFactory.getGGTUserInfoApi().wechatLogin(code, appId, timestamp, deviceId, channel, platform, version, source, extra);
            }
        });
    }

    /**
     * Clears the login API on destroy, so the adapter set in the constructor is dropped from the
     * login manager.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        loginProvider.setLoginApi(null);
    }

    public void clearCache() {
        unsubscribe();
        // The cache clearing runs on the IO scheduler, and the result is delivered on the Android
        // main thread.
        addSubscription(Observable.<Boolean>create(subscriber -> {
                    try {
                        CategoryDataProvider.clearCaches();
                        subscriber.onNext(true);
                        subscriber.onCompleted();
                    } catch (Throwable throwable) {
                        subscriber.onError(throwable);
                    }
                }
        ).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new SessionEventHandler<Boolean>() {
            @Override
            public void onNext(Boolean aBoolean) {
                // This stream only ever emits true; a throw during clearing goes to onError
                // instead.
                view.onClearCacheResult(aBoolean);
            }

            @Override
            public void onError(ApiException e) {
                super.onError(e);
                view.onClearCacheError();
            }
        }));
    }

    /**
     * Returns early when no user is logged in, before any loading indicator is shown.
     */
    public void logout2() {
        if (!UserManager.getInstance().isLoggedIn()) {
            return;
        }
        view.showLoading2();
        unsubscribe();
        subscription = loginProvider.logout(UserManager.getInstance().getToken(), new LoginManager.Callback<Result>() {
            @Override
            public void onError(LoginError error) {
                view.hideLoading2();
                // Falls back to the generic failure string when the error carries no message.
                if (TextUtils.isEmpty(error.getMessage())) {
                    view.showToast(R.string.setting_logout_failed);
                } else {
                    view.showToast(error.getMessage());
                }
            }

            // Opens the mine tab in its default state through ActivityNavigationHelper.
            @Override
            public void onFinish() {
                ActivityNavigationHelper.openMineTabDefault();
            }

            @Override
            public void onSuccess(Result result) {
                // Only a non-null result whose isNewSuccess is true counts as a logout; otherwise
                // the server's msg is shown, or the generic failure string when result is null.
                if (result != null && result.isNewSuccess()) {
                    view.hideLoading2();
                    view.showToast(R.string.setting_logout_success);
                    view.onLogoutSuccess();
                } else {
                    view.hideLoading2();
                    if (result == null) {
                        view.showToast(R.string.setting_logout_failed);
                    } else {
                        view.showToast(result.msg);
                    }
                }
            }
        });
        addSubscription(subscription);
    }
}
