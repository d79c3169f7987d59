package com.sina.ggt.httpprovider.data;

/**
 * 同步用户信息结果 (syncUserInfo)
 */
public class LoginResult {
}
