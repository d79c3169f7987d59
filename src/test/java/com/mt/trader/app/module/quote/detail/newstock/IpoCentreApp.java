package com.mt.trader.app.module.quote.detail.newstock;

import com.mt.trade.base.module.account.TradeAccountManager;
import com.mt.trader.app.module.AppInitializer;
import com.mt.trader.app.module.NBApplication;
import com.nortevio.quotation.db.DatabaseContentProvider;
import com.nortevio.quotedata.rate.ExchangeRateCache;
import com.sina.ggt.skin.SkinManager;
import com.sina.ggt.widget.ToastUtils;
import com.soltetec.userprovider.UserInfoHelper;
import com.velretro.trade.actions.TradeGuard;

import common.data.cache.CacheStore;
import org.greenrobot.eventbus.EventBus;
import org.robolectric.Robolectric;

/**
 * The program's Application for the IPO centre's tests against the back end: what NBApplication's start sets up for
 * the user, HTTP, page and trade code (instance, the user store's database provider, cache store, user, channel,
 * request parameters, domains, skin, toasts, exchange rates, and the trade module that the IPO lists and detail ask
 * through), without the rest of its start (SDKs, quote socket, live room). TradeGuard's set-up registers
 * process-wide listeners, so it runs once.
 */
public class IpoCentreApp extends NBApplication {

    @Override
    public void onCreate() {
        instance = this;
        // Android creates the manifest's content providers with the process; the user store's sets up ActiveAndroid.
        Robolectric.setupContentProvider(DatabaseContentProvider.class, "com.mt.trader.app");
        CacheStore.init(this);
        UserInfoHelper.getInstance(this).restoreUser();
        AppInitializer.getInstance().initChannel();
        AppInitializer.getInstance().initParameterGetter();
        AppInitializer.getInstance().initDomainEnv(this);
        SkinManager.getInstance().init(this);
        ToastUtils.init(this);
        ExchangeRateCache.Companion.getOrCreate(this).refreshRate();
        if (!EventBus.getDefault().isRegistered(TradeAccountManager.INSTANCE)) {
            TradeGuard.INSTANCE.initialize(this);
        }
    }
}
