package com.velretro.share.sharesdk;

/**
 * The WeChat profile that a sign-in through ShareSDK returns (SocialLoginHelper fills it from the platform's
 * user map and token), handed to the login callbacks.
 */
public class WechatUserInfo {
    public String token;
    public String unionId;
    public String uid;
    public String openId;
    public String city;
    public String country;
    public String province;
    public String headImgUrl;
    public String avatar;
    public String nickname;
    public String sex;
    public String userTags;
}
