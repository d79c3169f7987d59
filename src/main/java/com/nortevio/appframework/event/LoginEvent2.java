package com.nortevio.appframework.event;

/**
 * Posted on the EventBus when the user logs in (true) or out (false).
 */
public class LoginEvent2 {

    public final boolean loggedIn;

    public LoginEvent2(boolean loggedIn) {
        this.loggedIn = loggedIn;
    }
}
