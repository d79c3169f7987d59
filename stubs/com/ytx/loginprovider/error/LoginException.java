/* Stand-in for the ytx login provider (com.ytx.loginprovider): a failed sign-in call with its LoginError. */
package com.ytx.loginprovider.error;

public class LoginException extends Exception {
    public final LoginError error;

    public LoginException(LoginError error) {
        super(error.message);
        this.error = error;
    }

    public String getErrorMessage() {
        return error.message;
    }
}
