/* Stand-in for the ytx login provider (com.ytx.loginprovider): runs the app's LoginApi calls off the main thread and reports on it. */
package com.ytx.loginprovider;

import com.ytx.loginprovider.error.LoginError;
import com.ytx.loginprovider.error.LoginException;

import java.util.HashMap;

import rx.Observable;
import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

@SuppressWarnings("unchecked")
public class LoginManager {
    private LoginApi loginApi;

    public void setLoginApi(LoginApi loginApi) {
        this.loginApi = loginApi;
    }

    public <T> Subscription logout(String token, final Callback<T> callback) {
        return run((Observable<T>) loginApi.logout(token), new Subscriber<T>() {
            @Override
            public void onNext(T result) {
                callback.onSuccess(result);
            }

            @Override
            public void onError(Throwable e) {
                callback.onError(new LoginError(e.getMessage()));
                callback.onFinish();
            }

            @Override
            public void onCompleted() {
                callback.onFinish();
            }
        });
    }

    /** Signs in with the WeChat profile in params (keys openid, unionid, serverId, wechatId, nickname, img, sex, accessToken, reffer). */
    public <T> Subscription loginWithWechat(HashMap<String, Object> params, ResultCallback<T> callback) {
        long serverId;
        try {
            serverId = Long.parseLong(text(params, "serverId"));
        } catch (NumberFormatException e) {
            serverId = 0;
        }
        return run((Observable<T>) loginApi.wechatLogin(text(params, "openid"), text(params, "unionid"), serverId,
                text(params, "wechatId"), text(params, "nickname"), text(params, "img"), text(params, "sex"),
                text(params, "accessToken"), text(params, "reffer")), subscriber(callback));
    }

    public <T> Subscription requestVerifyCode(String areaCode, String phone, ResultCallback<T> callback) {
        return run((Observable<T>) loginApi.getVerifyCode(areaCode, phone), subscriber(callback));
    }

    public <T> Subscription loginWithSmsCode(String areaCode, String phone, String verifyCode, String token,
                                             ResultCallback<T> callback) {
        return run((Observable<T>) loginApi.smsLogin(areaCode, phone, verifyCode, token), subscriber(callback));
    }

    private static <T> Subscription run(Observable<T> call, Subscriber<T> subscriber) {
        return call.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(subscriber);
    }

    private static <T> Subscriber<T> subscriber(final ResultCallback<T> callback) {
        return new Subscriber<T>() {
            @Override
            public void onNext(T result) {
                callback.onSuccess(result);
            }

            @Override
            public void onError(Throwable e) {
                callback.onFailure(new LoginException(new LoginError(e.getMessage())));
            }

            @Override
            public void onCompleted() {
            }
        };
    }

    private static String text(HashMap<String, Object> params, String key) {
        Object value = params.get(key);
        return value == null ? null : value.toString();
    }

    public interface Callback<T> {
        void onSuccess(T result);

        void onError(LoginError error);

        /** Called last, after onSuccess or onError. */
        void onFinish();
    }

    public interface ResultCallback<T> {
        void onSuccess(T result);

        void onFailure(LoginException e);

        void onTokenExpired();
    }
}
