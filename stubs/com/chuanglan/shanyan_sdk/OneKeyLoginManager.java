/* Stand-in for Shanyan one-click login (com.chuanglan.shanyan_sdk): one-click sign-in is never available, so every call reports failure. */
package com.chuanglan.shanyan_sdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.chuanglan.shanyan_sdk.listener.GetPhoneInfoListener;
import com.chuanglan.shanyan_sdk.listener.InitListener;
import com.chuanglan.shanyan_sdk.listener.OneKeyLoginListener;
import com.chuanglan.shanyan_sdk.listener.OpenLoginAuthListener;
import com.chuanglan.shanyan_sdk.tool.ShanYanUIConfig;

public class OneKeyLoginManager {
    /** The library's generic failure code. */
    private static final int CODE_FAILED = 1023;
    private static final String UNAVAILABLE = "one-click login is not available in this build";
    private static final OneKeyLoginManager INSTANCE = new OneKeyLoginManager();

    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public static OneKeyLoginManager getInstance() {
        return INSTANCE;
    }

    public void init(Context context, String appId, InitListener listener) {
        mainHandler.post(() -> listener.getInitStatus(CODE_FAILED, UNAVAILABLE));
    }

    public void getPhoneInfo(GetPhoneInfoListener listener) {
        mainHandler.post(() -> listener.getPhoneInfoStatus(CODE_FAILED, UNAVAILABLE));
    }

    public void setAuthThemeConfig(ShanYanUIConfig config) {
    }

    /** The page cannot open: the open listener hears the failure and the sign-in listener nothing. */
    public void openLoginAuth(boolean finishOnResult, OpenLoginAuthListener openListener,
                              OneKeyLoginListener loginListener) {
        mainHandler.post(() -> openListener.getOpenLoginAuthStatus(CODE_FAILED, UNAVAILABLE));
    }

    public void finishAuthActivity() {
    }
}
