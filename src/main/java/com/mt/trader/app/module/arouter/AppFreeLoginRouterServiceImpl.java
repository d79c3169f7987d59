/*
 * Exposes login screens, phone-binding flows, device and account data, toasts and permission
 * requests to other modules through an ARouter service interface, so those modules need no direct
 * dependency on this app module. Each method forwards to one app-side helper or activity, and the
 * class keeps no state of its own. The three phone flows take the carrier data as a plain Object.
 * They act only when it is a LanChuangPhoneData, and otherwise return without any callback or
 * error.
 */
package com.mt.trader.app.module.arouter;

import android.app.Application;
import android.content.Context;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.nortevio.nbframework.permission.PermissionRequester;
import com.nortevio.support.core.utils.DeviceUtils;
import com.mt.trader.app.module.NBApplication;
import com.mt.trader.app.module.me.UserManager;
import com.mt.trader.app.module.me.bind.BindPhoneActivity;
import com.mt.trader.app.module.me.login.LoginActivity;
import com.mt.trader.app.module.me.login.WechatLoginActivity;
import com.mt.trader.app.module.me.phonebind.PhoneBindManager;
import com.soltetec.superstar.routerService.AppFreeLoginRouterService;
import com.soltetec.userprovider.account.AccountHelper;
import com.sina.ggt.httpprovider.data.User;
import com.sina.ggt.httpprovider.data.login.LanChuangPhoneData;
import com.sina.ggt.widget.ToastUtils;

import rx.Observable;

/**
 * ARouter finds this implementation by this path string, so any lookup by path must use exactly
 * the same value.
 */
@Route(path = "/appModule/service/appFreeLoginService")
public class AppFreeLoginRouterServiceImpl implements AppFreeLoginRouterService {
    @Override
    public void startWechatLoginActivity(Context context){
        WechatLoginActivity.start(context);
    }

    @Override
    public void passwordFreeLogin(Context context,long carrierType, String number, String accessToken,
            Object bindPhoneData) {
        // The parameter is typed Object so the shared interface does not depend on
        // LanChuangPhoneData. For null or any other type this method does nothing, and the caller
        // gets no signal.
        if(bindPhoneData != null && bindPhoneData instanceof LanChuangPhoneData){
            PhoneBindManager.login(context, carrierType,
                    number, accessToken, (LanChuangPhoneData)bindPhoneData);
        }
    }

    @Override
    public void startLoginActivity(Context context){
        LoginActivity.start(context);
    }

    @Override
    public void passwordFreeBindPhone(Context context, long carrierType, String number, String accessToken,
            Object bindPhoneData, String brokerCode, String loginRefer, String source){
        if(bindPhoneData != null && bindPhoneData instanceof LanChuangPhoneData){
            // Uses the same type gate as login and forwards every argument unchanged, including
            // brokerCode, loginRefer and source, which only the binding flows receive.
            PhoneBindManager.bindPhone(context,carrierType,
                    number,accessToken, (LanChuangPhoneData)bindPhoneData, brokerCode, loginRefer, source);
        }
    }

    @Override
    public void syBindPhone(Context context, long carrierType, String number, String accessToken,
            Object bindPhoneData, String brokerCode, String loginRefer, String source){
        if(bindPhoneData != null && bindPhoneData instanceof LanChuangPhoneData){
            // Takes the same arguments as passwordFreeBindPhone but goes through
            // PhoneBindManager.bindPhoneSy. Callers choose between the two by which interface
            // method they call.
            PhoneBindManager.bindPhoneSy(context, carrierType,
                    number, accessToken, (LanChuangPhoneData)bindPhoneData, brokerCode, loginRefer, source);
        }
    }

    @Override
    public void finshWechatActivity(){
        WechatLoginActivity.finishExisting();
    }

    @Override
    public void finshLoginPage(){
        LoginActivity.finishLoginActivity();
    }

    @Override
    public void startBindPhoneActivity(Context context, String mobile, String countryCode, String token){
        BindPhoneActivity.start(context,mobile,countryCode, token);
    }

    @Override
    public String getDeviceId(){
        // Reads the id through the application instance rather than a caller's Context, which is
        // why this method takes no arguments.
        return DeviceUtils.getDeviceId(NBApplication.getInstance());
    }

    @Override
    public long getService(){
        return AccountHelper.getServerId();
    }

    @Override
    public User getUser() {
        return UserManager.getInstance().getUser();
    }


    @Override
    public void showToast(String msg ) {
        ToastUtils.show(msg);
    }

    @Override
    public void syncUserInfo(){
        UserManager.getInstance().refreshUser();
    }

    @Override
    public Application getNbApplicaiton() {
        return NBApplication.getInstance();
    }


    @Override
    public Observable<Boolean> requestPermissions(String ... permissions){
        // The request is made with the application instance, and the caller learns the Boolean
        // result by subscribing to the returned Observable.
        return PermissionRequester.with(NBApplication.getInstance()).request(permissions);
    }

    @Override
    public Boolean canPasswordFreeLoginAndBind(){
        // Returns true unconditionally, so callers that check this flag always see the
        // password-free login and binding path as available.
        return true;
    }

    @Override
    public void startLoginActivity(Context context, String redirectUrl) {
        // This overload passes redirectUrl to LoginActivity.startWithJump, while the one-argument
        // overload uses LoginActivity.start.
        LoginActivity.startWithJump(context, redirectUrl);
    }

    @Override
    public void init(Context context) {

    }
}
