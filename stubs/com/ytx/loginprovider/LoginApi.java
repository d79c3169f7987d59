/* Stand-in for the ytx login provider (com.ytx.loginprovider): the app's sign-in endpoints, which LoginManager calls. */
package com.ytx.loginprovider;

import rx.Observable;

public interface LoginApi {

    Observable<?> smsLogin(String areaCode, String phone, String verifyCode, String token);

    Observable<?> getVerifyCode(String areaCode, String phone);

    Observable<?> logout(String token);

    Observable<?> wechatLogin(String openId, String unionId, long serverId, String wechatId, String nickname,
                              String img, String sex, String accessToken, String referrer);

    Observable<?> wxMergePhone(String areaCode, String unionId, String openId, String phone, String verifyCode,
                               String token, String extra);
}
