/*
 * Builds three address tables keyed by server type, one each for production, UAT and test, and
 * hands one out by environment name through getDomain. The tables are filled once at class
 * initialization, and the gateway-based production entries read EnvConfig.isHk at that moment, so
 * the flag must be set before this class is first used. register later merges a provider's entries
 * into all three tables. getDomain returns the live shared map, so later register calls show
 * through to maps already handed out.
 */
package com.sina.ggt.domain.config;

import com.nortevio.domain.ServDomainType;

import java.util.HashMap;
import java.util.Map;

public class ServerConfig {
    // Gateways must be initialized before the maps below that use them.
    private static String GATEWAY_HK = "https://hk-gateway.example/";
    private static String GATEWAY_MAINLAND = "https://cn-gateway.example/";
    /**
     * The user gateway is pinned to the HK gateway whatever EnvConfig.isHk says, so both
     * GGT_USER_INFO entries and SMS_HK always sit on it.
     */
    private static String GATEWAY_USER = GATEWAY_HK;
    /**
     * Built from GATEWAY_USER, so it must stay below that field; when isHk is true getSMS picks
     * this, giving the HK gateway plus svc-gmg-business/, the same path TEACHER uses.
     */
    private static String SMS_HK = GATEWAY_USER + "svc-gmg-business/";
    private static String SMS_MAINLAND = GATEWAY_MAINLAND + "svc-sms/";
    /**
     * Read only by getGateway(Boolean); the TEST table spells out its full addresses instead.
     */
    private static String GATEWAY_TEST = "http://test-gateway.example/";

    /**
     * An anonymous HashMap subclass whose instance initializer runs these puts once. Literal
     * addresses are the same in both regions, while getGateway() entries take the region chosen at
     * that time: with isHk false, NEWS becomes the mainland gateway plus svc-news/, and flipping
     * isHk later leaves it unchanged. There is no APP_UPDATE entry, so a lookup here or in UAT
     * yields null unless a provider registers one.
     */
    private static Map<ServDomainType, String> PRODUCT = new HashMap<ServDomainType, String>() {{
        put(ServerType.MQTT, "tcp://mqtt-prod.example:1883");
        put(ServerType.LIVE, "https://live-api.example/");
        put(ServerType.SINA_TOUZI, "http://touzi.sina.com.cn/");
        put(ServerType.SINA_SUGGEST, "http://suggest3.sinajs.cn/");
        put(ServerType.YWA_SINA_PROXY, "https://app-api.example/sina-proxy/");
        put(ServerType.XLTG_STOCK, "https://app-api.example/gmg-app/");
        put(ServerType.TRADE, "https://trade-api.example/");
        put(ServerType.TRDE_INFO, getGateway() + "svc-gmg-trade/api/v1/");
        put(ServerType.GGT_USER, "https://app-api.example/");
        put(ServerType.GGT_USER_INFO, GATEWAY_USER + "svc-user/api/1/");
        put(ServerType.GGT_USER_INFO_2, GATEWAY_USER + "svc-user/api/2/");
        put(ServerType.GGT_USER_OPEN_ACCOUNT, getGateway() + "svc-open-account/api/");
        put(ServerType.GGT, "https://app-api.example/");
        put(ServerType.FQ, "https://baseinfo.example/");
        put(ServerType.GGT_MESSAGE, "https://app-api.example/");
        put(ServerType.XLGG_MESSAGE, "https://app-api.example/gmg-app/");
        put(ServerType.SIM_KLINE, "https://kline-api.example/");
        put(ServerType.NewLive, getGateway() + "svc-minilive/");
        put(ServerType.NEW_STOCK, getGateway());
        put(ServerType.NEW_STOCK_INFO, "https://upload.example/svc-stock-quote/api/production/");
        put(ServerType.PUSH_DISPATCH, getGateway() + "svc-push-dispatch/");
        put(ServerType.QUOTE_LIST, getGateway() + "svc-gmg-quote/");
        put(ServerType.QUOTE, getGateway() + "svc-gmg-quote/");
        put(ServerType.QUOTE_HOT_LIST, getGateway() + "svc-optional/");
        put(ServerType.VIDEO_DEDINATION, getGateway() + "svc-file/");
        put(ServerType.NEWS, getGateway() + "svc-news/");
        put(ServerType.SYSTEM, getGateway() + "svc-system/");
        put(ServerType.TEACHER, getGateway() + "svc-gmg-business/");
        // getSMS chooses by the same flag, so this value is also fixed at class initialization.
        put(ServerType.USER_SMS, getSMS());
        put(ServerType.GODEYE, getGateway() + "svc-stock-diagnosis/");
        put(ServerType.BANNER, getGateway() + "svc-activity-manage/");
        put(ServerType.MINI_PROGRAM, "https://mini-api.example/xltg-stock/");
        put(ServerType.APP_MANAGER, "https://app-manager.example/api/app-management-production/");
        put(ServerType.RJHY_QUOTE_MANAGE, getGateway() + "svc-quote-manage/");
        put(ServerType.RJHY_SECTOR, getGateway() + "svc-sector/");
        put(ServerType.QUESTION, getGateway() + "svc-minilive/");
        put(ServerType.VIDEO_DETAIL_COMMENT, getGateway() + "svc-circle/");
        put(ServerType.SCRIPT_DISCLAIMER, getGateway() + "svc-dynamic/");
        put(ServerType.FINDER, "https://app-manager.example/");
        put(ServerType.MASTER, getGateway() + "svc-gmg-master/");
        put(ServerType.STOCK_REMINDER, getGateway() + "svc-quotation-warning/");
        put(ServerType.HOMENEWS, getGateway() + "svc-gmg-server/");
        put(ServerType.NEW_LIVE, getGateway() + "/svc-minilive/");
        put(ServerType.BIGEVENT, getGateway() + "/svc-stock-quote/");
        put(ServerType.TRADE_PLAN, getGateway() + "/svc-minilive-anchor/");
        put(ServerType.STOCK_CHIP_INFO, "http://legacy-gateway.example/svc-quote-indicator/");
        put(ServerType.MARKET_STOCK, "http://cn-gateway.example/svc-stock-quote/");
        put(ServerType.LAUNCHER, "https://launcher-gateway.example/svc-system/api/1/");


    }};

    /**
     * Copies the production entries as they stand when this runs, so PRODUCT must already be
     * filled and the declaration order matters; only the two user-info addresses then differ.
     * Later changes to PRODUCT do not carry across on their own, which is why register updates
     * both.
     */
    private static Map<ServDomainType, String> UAT = new HashMap<ServDomainType, String>() {{
        putAll(PRODUCT);

        put(ServerType.GGT_USER_INFO, GATEWAY_USER + "svc-user-gmg-uat/api/1/");
        put(ServerType.GGT_USER_INFO_2, GATEWAY_USER + "svc-user-gmg-uat/api/2/");
    }};

    /**
     * Every address is a fixed literal, so EnvConfig.isHk has no effect here; this is the only
     * table with an APP_UPDATE entry.
     */
    private static Map<ServDomainType, String> TEST = new HashMap<ServDomainType, String>() {{
        put(ServerType.MQTT, "tcp://mqtt-test.example:1883");
        put(ServerType.LIVE, "http://dev-api.example/gmg-business/");
        put(ServerType.SINA_TOUZI, "http://touzi.sina.com.cn/");
        put(ServerType.SINA_SUGGEST, "http://suggest3.sinajs.cn/");
        put(ServerType.YWA_SINA_PROXY, "http://dev-api.example/sina-proxy/");
        put(ServerType.XLTG_STOCK, "http://dev-api.example/gmg-app/");
        put(ServerType.TRADE, "https://dev-trade-api.example/");
        put(ServerType.TRDE_INFO, "http://test-gateway.example/svc-gmg-trade/api/v1/");
        put(ServerType.GGT_USER, "http://dev-api.example/");
        put(ServerType.GGT_USER_INFO, "http://test-gateway.example/svc-user/api/1/");
        put(ServerType.GGT_USER_INFO_2, "http://test-gateway.example/svc-user/api/2/");
        put(ServerType.GGT_USER_OPEN_ACCOUNT, "http://test-gateway.example/svc-open-account/api/");
        put(ServerType.GGT, "http://dev-api.example/");
        put(ServerType.FQ, "https://baseinfo.example/");
        put(ServerType.GGT_MESSAGE, "http://dev-api.example/");
        put(ServerType.XLGG_MESSAGE, "http://dev-api.example/gmg-app/");
        put(ServerType.SIM_KLINE, "https://kline-api.example/");
        put(ServerType.NewLive, "https://test-gateway.example/svc-minilive/");
        put(ServerType.NEW_STOCK, "https://test-gateway.example/");
        put(ServerType.NEW_STOCK_INFO, "https://upload.example/svc-stock-quote/api/test/");
        put(ServerType.PUSH_DISPATCH, "https://test-gateway.example/svc-push-dispatch/");
        put(ServerType.TEACHER, "http://test-gateway.example/svc-gmg-business/");
        put(ServerType.NEWS, " https://test-gateway.example/svc-news/");
        put(ServerType.STOCK_CHIP_INFO, " http://test-gateway.example/svc-quote-indicator/");
        put(ServerType.QUOTE_HOT_LIST, "https://test-gateway.example/svc-optional/");
        put(ServerType.QUOTE_LIST, "https://test-gateway.example/svc-gmg-quote/");
        put(ServerType.QUOTE, "https://test-gateway.example/svc-gmg-quote/");
        put(ServerType.SYSTEM, "https://test-gateway.example/svc-system/");
        put(ServerType.VIDEO_DEDINATION, "https://test-gateway.example/svc-file/");
        put(ServerType.USER_SMS, "http://test-gateway.example/svc-sms/");
        put(ServerType.GODEYE, "http://test-gateway.example/svc-stock-diagnosis/");
        put(ServerType.BANNER, "http://test-gateway.example/svc-activity-manage/");
        put(ServerType.MINI_PROGRAM, "https://dev-secure-api.example/xltg-stock/");//小程序
        put(ServerType.APP_MANAGER, "https://dev-app-manager.example/api/app-management-dev/");
        put(ServerType.RJHY_QUOTE_MANAGE, "http://test-gateway.example/svc-quote-manage/");
        put(ServerType.RJHY_SECTOR, "http://test-gateway.example/svc-sector/");
        put(ServerType.QUESTION, "https://test-gateway.example/svc-minilive/");
        put(ServerType.VIDEO_DETAIL_COMMENT, "http://test-gateway.example/svc-circle/");
        put(ServerType.SCRIPT_DISCLAIMER, "https://test-gateway.example/svc-dynamic/");
        put(ServerType.FINDER, "http://dev-finder.example/");
        put(ServerType.MASTER, " http://test-gateway.example/svc-gmg-master/");
        put(ServerType.APP_UPDATE, " http://test-gateway.example/svc-system/");
        put(ServerType.STOCK_REMINDER, "http://test-gateway.example/svc-quotation-warning/");
        put(ServerType.HOMENEWS, "https://test-gateway.example/svc-gmg-server/");
        put(ServerType.NEW_LIVE, "https://test-gateway.example/svc-minilive/");
        put(ServerType.BIGEVENT, "http://test-gateway.example/svc-stock-quote/");
        put(ServerType.TRADE_PLAN, "https://test-gateway.example/svc-minilive-anchor/");
        put(ServerType.MARKET_STOCK, "http://test-gateway.example/svc-stock-quote/");
        put(ServerType.LAUNCHER, "http://test-gateway.example/svc-system/api/1/");
    }};

    /**
     * Matching is exact and case-sensitive because equals is called on the constants; any other
     * value, including null or "uat" in lower case, falls through to PRODUCT. A caller that puts
     * into the returned map changes it for every later caller.
     */
    public static Map<ServDomainType, String> getDomain(String env) {
        if (EnvConfig.UAT.equals(env)) {
            return UAT;
        } else if (EnvConfig.TEST.equals(env)) {
            return TEST;
        } else {
            return PRODUCT;
        }
    }

    /**
     * Reads the flag on every call, so the result can differ from gateway entries already stored
     * in PRODUCT if isHk changed after initialization.
     */
    public static String getGateway() {
        return EnvConfig.isHk ? GATEWAY_HK : GATEWAY_MAINLAND;
    }

    private static String getSMS() {
        return EnvConfig.isHk ? SMS_HK : SMS_MAINLAND;
    }

    /**
     * Provider entries overwrite existing keys, and the last registration wins. Production entries
     * go into both PRODUCT and UAT, so a provider key such as GGT_USER_INFO replaces UAT's own
     * user-info address; getProConfig is called twice. A null map makes putAll throw, and since
     * TEST is updated first, a failure on the production map leaves TEST already changed.
     */
    public static void register(ServConfigProvider provider) {
        TEST.putAll(provider.getTestConfig());
        PRODUCT.putAll(provider.getProConfig());
        UAT.putAll(provider.getProConfig());
    }

    /**
     * The Boolean is unboxed, so null throws a NullPointerException; true returns the fixed test
     * gateway, false the region choice of getGateway().
     */
    public static String getGateway(Boolean isTest) {
        return isTest ? GATEWAY_TEST : getGateway();
    }


}
