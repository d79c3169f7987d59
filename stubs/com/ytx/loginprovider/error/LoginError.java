/* Stand-in for the ytx login provider (com.ytx.loginprovider): why a sign-in call failed. */
package com.ytx.loginprovider.error;

public class LoginError {
    public final String message;

    public LoginError(String message) {
        this.message = message;
    }

    public String getMessage() {
        return message;
    }
}
