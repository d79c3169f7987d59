package com.sina.ggt.httpprovider.live.event;

/**
 * Posted on EventBus when the user logs in (isLogin true) or out.
 */
public class LoginEvent {
    public final boolean isLogin;

    public LoginEvent(boolean isLogin) {
        this.isLogin = isLogin;
    }
}
