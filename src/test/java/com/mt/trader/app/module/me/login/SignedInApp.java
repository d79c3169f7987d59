package com.mt.trader.app.module.me.login;

import com.mt.trader.app.module.AppInitializer;
import com.mt.trader.app.module.NBApplication;
import com.mt.trader.app.module.main.MainActivity;
import com.nortevio.arch.AppManager;

import com.sina.ggt.skin.SkinManager;
import com.sina.ggt.widget.ToastUtils;

import common.data.cache.CacheStore;

/**
 * The program's Application for a test of one screen against the back end: what NBApplication's start sets up for
 * the user, HTTP and page code (instance, cache store, channel, request parameters, domains, skin, toasts, the activity
 * stack), without the rest of its start (SDKs, quote socket, live room, database), which a suite may run only once per
 * process.
 */
public class SignedInApp extends NBApplication {

    @Override
    public void onCreate() {
        instance = this;
        CacheStore.init(this);
        AppInitializer.getInstance().initChannel();
        AppInitializer.getInstance().initParameterGetter();
        AppInitializer.getInstance().initDomainEnv(this);
        SkinManager.getInstance().init(this);
        ToastUtils.init(this);
        AppManager.getInstance().init(this, MainActivity.class);
    }
}
