/*
 * Contract the login presenter calls on its page: loading, toasts, closing and phone-binding
 * prompts, plus getters for the area code, phone number and verification code that phone login
 * reads.
 */
package com.mt.trader.app.module.me.login;

import com.nortevio.mvp.framework.view.BaseView;
import com.sina.ggt.httpprovider.data.User;

public interface WechatLoginView extends BaseView {
    void showBindPhone();

    void closePage();

    String getPhoneNumber();

    String getVerifyCode();

    void onVerifyCodeSent();

    void onLoginFailed();

    void showInvalidPhone();

    void onUserUpdated(User user);

    void showLoading2();

    void hideLoading2();

    void startCountDown();


    String getAreaCode();

    void showToast(int id);

    void showToast(String toast);
}
