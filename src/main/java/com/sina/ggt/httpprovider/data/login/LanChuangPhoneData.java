package com.sina.ggt.httpprovider.data.login;

/**
 * 一键登录 SDK 返回的取号结果，原样传给绑定手机号接口: the SDK's token for the number.
 */
public class LanChuangPhoneData {
    public String token;
}
