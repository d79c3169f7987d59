/* Stand-in for Shanyan one-click login (com.chuanglan.shanyan_sdk): the outcome of pre-fetching the phone number. */
package com.chuanglan.shanyan_sdk.listener;

public interface GetPhoneInfoListener {
    void getPhoneInfoStatus(int code, String result);
}
