/*
 * Static switches for the app's backend environment and debug output, with no instance state. The
 * three environment methods reset the quote manager, set the DomainUtil environment, clear the
 * HTTP API factories, set HostUrls.debug and re-initialise TradeApiFactory. They also persist the
 * uat_env and debug_env flags in CacheStore under the env_debug_util group. The trade switch lives
 * in the same group. The log methods flip several library logging switches together.
 */
package com.mt.trader.app.provider.env;

import android.content.Context;

import common.app.base.config.LogConfig;
import common.data.cache.CacheStore;

import com.nortevio.logutil.LogUtil;
import com.nortevio.quotedata.QuoteManager;
import com.nortevio.domain.DomainUtil;
import com.nortevio.websocket.core.WebSocketUtils;
import com.lorneza.httpprovider.ApiFactory;
import com.lorneza.httpprovider.HostUrls;
import com.mt.trade.base.data.TradeEnv;
import com.mt.trade.base.data.api.TradeApiFactory;
import com.mt.trader.app.module.NBApplication;
import com.mt.trader.app.module.webview.WebViewFragment;
import com.sensorsdata.analytics.android.sdk.SensorsDataAPI;
import com.sina.ggt.httpprovider.HttpApiFactory;

public class EnvSettings {
    public static Boolean defaultDisabled() {
        return Boolean.FALSE;
    }

    public static Boolean defaultFalse() {
        return Boolean.FALSE;
    }

    /**
     * Read straight from TradeEnv, with nothing cached here.
     */
    public static Boolean getTradeTimeLimit() {
        return TradeEnv.INSTANCE.getTradeTimeLimit();
    }

    public static void setTradeLimitEnabled(Context context, Boolean tradeTimeLimit) {
    }

    public static void setTradeSwitch(Context context, boolean tradeSwitch) {
        CacheStore.putBoolean(context, "env_debug_util",
                "tradeSwitch", tradeSwitch);
    }

    public static boolean isTradeSwitchOn(Context context) {
        return CacheStore.getBoolean(context, "env_debug_util",
                "tradeSwitch");
    }

    /**
     * Flags after this call: HostUrls.debug true, UAT false, stored debug_env true and uat_env
     * false. setUat comes before clear() and init(), so the re-initialised trade API sees the new
     * UAT value.
     */
    public static void switchToDebugEnv(Context context) {
        QuoteManager.getInstance().reset();
        DomainUtil.setEnvironment("TEST");

        HttpApiFactory.clear();
        HostUrls.debug = true;
        ApiFactory.clear();
        CacheStore.putBoolean(context, "env_debug_util", "uat_env", false);

        TradeApiFactory.INSTANCE.setUat(false);
        TradeApiFactory.INSTANCE.clear();
        TradeApiFactory.INSTANCE.init();
        CacheStore.putBoolean(context, "env_debug_util", "debug_env", true);
    }

    /**
     * Same steps as the debug switch, but every flag ends up false: HostUrls.debug, UAT, and both
     * stored flags.
     */
    public static void switchToProductionEnv(Context context) {
        QuoteManager.getInstance().reset();
        DomainUtil.setEnvironment("PRODUCTION");

        HttpApiFactory.clear();
        HostUrls.debug = false;
        ApiFactory.clear();
        CacheStore.putBoolean(context, "env_debug_util", "uat_env", false);

        TradeApiFactory.INSTANCE.setUat(false);
        TradeApiFactory.INSTANCE.clear();
        TradeApiFactory.INSTANCE.init();
        CacheStore.putBoolean(context, "env_debug_util", "debug_env", false);
    }

    /**
     * Sets and persists the UAT flag before changing the domain. setUat still precedes the
     * TradeApiFactory clear() and init() at the end, and debug_env ends false.
     */
    public static void switchToUatEnv(Context context) {
        QuoteManager.getInstance().reset();

        TradeApiFactory.INSTANCE.setUat(true);
        CacheStore.putBoolean(context, "env_debug_util", "uat_env", true);

        DomainUtil.setEnvironment("UAT");

        HttpApiFactory.clear();
        HostUrls.debug = false;
        ApiFactory.clear();

        TradeApiFactory.INSTANCE.clear();
        TradeApiFactory.INSTANCE.init();
        CacheStore.putBoolean(context, "env_debug_util", "debug_env", false);
    }

    /**
     * A one-way static flag; nothing shown here resets it.
     */
    public static void enableWebViewDebug() {
        WebViewFragment.webDebugEnabled = true;
    }

    public static void ensureAppContext(Context context) {
        context.getApplicationContext();
    }

    /**
     * Also clears HttpApiFactory, like disableDebug, which flips the same five logging switches
     * back to false.
     */
    public static void enableDebug() {
        HttpApiFactory.clear();
        LogUtil.setEnabled(true);
        LogConfig.setLogEnabled(true);
        com.sina.ggt.skin.util.LogUtil.setManualEnable(true);
        SensorsDataAPI.sharedInstance(NBApplication.getInstance()).enableLog(true);
        WebSocketUtils.setDebug(true);
    }

    public static void disableDebug() {
        HttpApiFactory.clear();
        LogUtil.setEnabled(false);
        LogConfig.setLogEnabled(false);
        com.sina.ggt.skin.util.LogUtil.setManualEnable(false);
        WebSocketUtils.setDebug(false);
        SensorsDataAPI.sharedInstance(NBApplication.getInstance()).enableLog(false);
    }
}
