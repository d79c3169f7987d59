/*
 * Plain response holder with message, code, reason and a token string.
 */
package com.sina.ggt.httpprovider.data;

/**
 * 返回Data的base类型 code=1
 */
public class SmsResult implements LoginBaseType {

    public String msg;
    public int code;
    public String reason;
    public String token;

}
