package com.sina.ggt.httpprovider.data.login;

/**
 * 一键登录 SDK 返回的取号结果，原样传给绑定手机号接口。
 */
public class LanChuangPhoneData {
}
