package com.sina.ggt.domain.config;

/**
 * Server result codes shared by the API clients.
 */
public class CodeConfig {
    /** 登录 token 过期 */
    public static final int TOKEN_EXPIRED = -2101;

    public static boolean isTokenExpire(int code) {
        return code == TOKEN_EXPIRED;
    }
}
