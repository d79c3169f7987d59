/*
 * Sends one-tap phone login and phone binding requests using the token in LanChuangPhoneData plus
 * the device id and channel from AccountHelper, and handles each response on the Android main
 * thread. Each of the three requests keeps its own static Subscription and cancels the previous
 * one before starting, so only the latest request of each kind is handled. A response counts as
 * success only when isNewSuccess is true and data is non-null; it then logs in through
 * LoginHelper, and the bind variants also dismiss the auth page. On failure login and bindPhone
 * show a toast and open the login page, while bindPhoneSy only shows a toast.
 */
package com.mt.trader.app.module.me.phonebind;

import android.content.Context;
import android.text.TextUtils;

import app.login.freelogin.FreeLoginManager;

import com.nortevio.nbframework.ApiException;
import com.mt.trader.app.module.LoginHelper;
import com.mt.trader.app.module.NBApplication;
import com.mt.trader.app.provider.framework.SessionEventHandler;
import com.soltetec.userprovider.account.AccountHelper;
import com.sina.ggt.httpprovider.HttpApiFactory;
import com.sina.ggt.httpprovider.data.GGTLoginResult;
import com.sina.ggt.httpprovider.data.login.LanChuangPhoneData;
import com.sina.ggt.widget.ToastUtils;

import rx.Subscription;

import java.lang.ref.WeakReference;

/**
 * 绑定手机号相关请求
 */
public class PhoneBindManager {

    /**
     * Static, so the subscription is shared by every caller and each login call replaces it.
     */
    private static Subscription loginSubscription;

    private static Subscription bindSubscription;

    private static Subscription syBindSubscription;


    /**
     * 一键登录
     */
    public static void login(final Context context, long gid, String mobile, String prevMobile, LanChuangPhoneData phoneData) {

        // A weak reference keeps a pending request from holding the screen in memory; if the
        // context has been collected, navigation to the login page is skipped.
        final WeakReference<Context> contextWeakReference = new WeakReference(context);

        // Cancels any request still in flight, so after repeated taps only the last response is
        // handled.
        unsubscribe(loginSubscription);

        loginSubscription = HttpApiFactory.getGGTUserInfoApi2()
                .passwordFreeLogin(gid, mobile, prevMobile, AccountHelper.getDeviceId(), AccountHelper.getChannel(), phoneData.token)
                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new SessionEventHandler<GGTLoginResult>() {

                    @Override
                    public void onNext(GGTLoginResult ggtLoginResult) {
                        if (ggtLoginResult != null && ggtLoginResult.isNewSuccess() && ggtLoginResult.data != null) {
                            ToastUtils.show("登录成功");
                            LoginHelper.login(ggtLoginResult.data, NBApplication.getInstance());
                        } else {
                            // Shows the server's message when there is one, and otherwise a fixed
                            // hint to use another login method.
                            String errorMsg = (ggtLoginResult != null && !TextUtils.isEmpty(ggtLoginResult.msg)) ? ggtLoginResult.msg : "登录失败,请尝试其他方式登录";
                            ToastUtils.show(errorMsg);

                            Context activeContxt = contextWeakReference.get();
                            if (activeContxt != null) {
                                FreeLoginManager.getInstance().navigateToLogin(activeContxt, "");
                            }
                        }
                    }

                    @Override
                    public void onError(ApiException apiException) {
                        // The base handler's error handling runs first, and then this handler
                        // shows its own message and navigates.
                        super.onError(apiException);
                        ToastUtils.show("登录失败,请尝试其他方式登录");

                        Context activeContxt = contextWeakReference.get();
                        if (activeContxt != null) {
                            FreeLoginManager.getInstance().navigateToLogin(activeContxt, "");
                        }
                    }
                });
    }

    /**
     * 绑定新手机号
     */
    public static void bindPhone(Context context, long gid, String mobile, String prevMobile, LanChuangPhoneData phoneData, String
            invitationCode, String campaignId, String userId) {

        final WeakReference<Context> contextWeakReference = new WeakReference(context);

        unsubscribe(bindSubscription);

        bindSubscription = HttpApiFactory.getGGTUserInfoApi2().passwordFreeBindPhone(gid, mobile, prevMobile, AccountHelper.getDeviceId(), AccountHelper
                .getChannel(), invitationCode, campaignId, userId, phoneData.token)
                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new SessionEventHandler<GGTLoginResult>() {

                    @Override
                    public void onNext(GGTLoginResult ggtLoginResult) {
                        if (ggtLoginResult != null && ggtLoginResult.isNewSuccess() && ggtLoginResult.data != null) {
                            ToastUtils.show("一键绑定手机号成功");
                            LoginHelper.login(ggtLoginResult.data, NBApplication.getInstance());
                            FreeLoginManager.getInstance().dismissAuthPage();
                        } else {

                            // A null result is treated as code 0, which gives the generic message.
                            // For example, code -2117 shows the already-registered message and
                            // -2107 the already-bound message.
                            int code = ggtLoginResult != null ? ggtLoginResult.code : 0;
                            String errorMsg = null;
                            if (code == -2117) {
                                errorMsg = "该手机号已被注册，请更换";
                            } else if (code == -2107) {
                                errorMsg = "该手机号已被绑定，请更换";
                            } else {
                                errorMsg = "登录失败";
                            }

                            ToastUtils.show(errorMsg);

                            Context activeContxt = contextWeakReference.get();
                            if (activeContxt != null) {
                                FreeLoginManager.getInstance().navigateToLogin(activeContxt, "");
                            }
                        }
                    }

                    @Override
                    public void onError(ApiException apiException) {
                        super.onError(apiException);
                        ToastUtils.show("一键绑定手机号失败");
                        // A network error dismisses the auth page but does not open the login
                        // page, unlike a failed response above.
                        FreeLoginManager.getInstance().dismissAuthPage();
                    }
                });

    }


    /**
     * Null or already-unsubscribed subscriptions are skipped, so this can be called before any
     * request of that kind has been made.
     */
    public static void unsubscribe(Subscription rxSubscription) {
        if (rxSubscription != null && !rxSubscription.isUnsubscribed()) {
            rxSubscription.unsubscribe();
        }
    }


    /**
     * 绑定手机号接口，失败时只提示，不跳转登录页
     */
    public static void bindPhoneSy(Context context, long gid, String mobile, String prevMobile, LanChuangPhoneData phoneData, String
            invitationCode, String campaignId, String userId) {

        // This request uses its own subscription, so starting it does not cancel a pending
        // bindPhone request.
        unsubscribe(syBindSubscription);
        syBindSubscription = HttpApiFactory.getGGTUserInfoApi2().syBindPhone(gid, mobile, prevMobile, AccountHelper.getDeviceId(), AccountHelper
                .getChannel(), invitationCode, campaignId, userId, phoneData.token)
                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new SessionEventHandler<GGTLoginResult>() {

                    @Override
                    public void onNext(GGTLoginResult ggtLoginResult) {
                        if (ggtLoginResult != null && ggtLoginResult.isNewSuccess() && ggtLoginResult.data != null) {
                            ToastUtils.show("一键绑定手机号成功");
                            LoginHelper.login(ggtLoginResult.data, NBApplication.getInstance());
                            FreeLoginManager.getInstance().dismissAuthPage();
                        } else {

                            // A null result shows no message, and the auth page stays open.
                            if (ggtLoginResult != null) {
                                int code = ggtLoginResult.code;
                                String errorMsg = null;
                                if (code == -2117) {
                                    errorMsg = "该手机号已被注册，请更换";

                                } else if (code == -2107) {
                                    errorMsg = "该手机号已被绑定，请更换";

                                } else {
                                    // For any other code, the server's message is shown as it is.
                                    errorMsg = ggtLoginResult.msg;

                                }
                                ToastUtils.show(errorMsg);

                            }
                        }
                    }

                    @Override
                    public void onError(ApiException apiException) {
                        super.onError(apiException);
                        // As in bindPhone, a network error shows a toast and dismisses the auth
                        // page without opening the login page.
                        ToastUtils.show("一键绑定手机号失败");
                        FreeLoginManager.getInstance().dismissAuthPage();
                    }
                });
    }

}
