package com.nortevio.appframework.event;

/**
 * Posted on the EventBus when the user logs in (true) or out (false).
 */
public class LoginStateEvent {

    public final boolean loggedIn;

    public LoginStateEvent(boolean loggedIn) {
        this.loggedIn = loggedIn;
    }
}
