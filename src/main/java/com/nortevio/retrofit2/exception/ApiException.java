package com.nortevio.retrofit2.exception;

/**
 * A failed request: the HTTP status (or -1 when no response came) and a message.
 */
public class ApiException extends RuntimeException {

    public static final int CODE_UNKNOWN = -1;

    private final int code;

    public ApiException(int code, String message, Throwable cause) {
        super(message, cause);
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}
