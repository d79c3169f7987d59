/* Stand-in for Shanyan one-click login (com.chuanglan.shanyan_sdk): the outcome of the one-click sign-in. */
package com.chuanglan.shanyan_sdk.listener;

public interface OneKeyLoginListener {
    void getOneKeyLoginStatus(int code, String result);
}
