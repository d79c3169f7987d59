/*
 * Login banner whose tv_login click, wired through the ButterKnife OnClick binding, is forwarded
 * to an optional LoginClickListener set by the host.
 */
package com.mt.trader.app.support.widget;

import android.widget.RelativeLayout;

import butterknife.OnClick;

import com.mt.trader.app.R;

/**
 * Description : 登录banner
 */
public class LoginFootBanner extends RelativeLayout {


    /**
     * Stays null until setLoginClick is called, and clicks before then do nothing.
     */
    private LoginFootBanner.LoginClickListener loginClickListener;

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();


    }

    @OnClick(R.id.tv_login)
    public void onLoginClick() {
        if (loginClickListener != null) {
            loginClickListener.onClick();
        }
    }

    /**
     * 设置登录点击事件
     *
     * @param loginClickListener
     */
    public void setLoginClick(LoginFootBanner.LoginClickListener loginClickListener) {
        // Passing null turns click forwarding off again.
        this.loginClickListener = loginClickListener;
    }

    protected LoginFootBanner() {
        super(null);
    }

    public interface LoginClickListener {

        void onClick();
    }
}
