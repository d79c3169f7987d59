/* Stand-in for Shanyan one-click login (com.chuanglan.shanyan_sdk): the outcome of initialisation. */
package com.chuanglan.shanyan_sdk.listener;

public interface InitListener {
    void getInitStatus(int code, String result);
}
