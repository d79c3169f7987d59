/*
 * Declares the ARouter provider contract that the password-free login flow calls through. It
 * covers opening login, WeChat login and bind-phone screens, running password-free login or
 * binding with a serial number, and reading the current user, device id and application.
 */
package com.soltetec.superstar.routerService;

import android.app.Application;
import android.content.Context;

import com.alibaba.android.arouter.facade.template.IProvider;
import com.sina.ggt.httpprovider.data.User;

import rx.Observable;

public interface AppFreeLoginRouterService extends IProvider {

    void startLoginActivity(Context context);

    void startLoginActivity(Context context, String from);

    void startBindPhoneActivity(Context context, String phone, String wechatId, String originPhone);

    /**
     * The callback is typed Object, so callers and the implementation must agree on its concrete
     * type; the compiler checks nothing here.
     */
    void passwordFreeLogin(Context context, long serialNumber, String phone, String email, Object resultCallback);

    Boolean canPasswordFreeLoginAndBind();

    /**
     * Takes the same leading arguments as passwordFreeLogin, plus the profile fields that a bind
     * needs.
     */
    void passwordFreeBindPhone(Context context, long serialNumber, String phone, String email, Object resultCallback, String headImage, String phoneOrWechatId, String nickname);

    void syncUserInfo();

    User getUser();

    String getDeviceId();

    long getService();

    void showToast(String message);

    Application getNbApplicaiton();

    void finshWechatActivity();

    void finshLoginPage();

    void startWechatLoginActivity(Context context);

    void syBindPhone(Context context, long serialNumber, String phone, String email, Object result, String openId, String headImage, String nickname);

    /**
     * The outcome arrives later through an RxJava Observable of Boolean instead of as a direct
     * return value.
     */
    Observable<Boolean> requestPermissions(String... permissions);

}
