/* Stand-in for Shanyan one-click login (com.chuanglan.shanyan_sdk): the outcome of opening the sign-in page. */
package com.chuanglan.shanyan_sdk.listener;

public interface OpenLoginAuthListener {
    void getOpenLoginAuthStatus(int code, String result);
}
