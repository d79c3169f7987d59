/*
 * Builds the deep links and web addresses that pages use to navigate. Two maps, filled once when
 * the class loads, hold one template per NavigationTarget for the test and release environments.
 * getEnvUrl picks a map by EnvSettings.defaultFalse(), and getUrl first asks getSkinUrl for a
 * skin-specific variant before falling back to that template. Callers such as getLiveRoomUrl and
 * getNewsUrl fill the %s placeholders with String.format and pass the result through
 * encodeQueryParams, which rebuilds the query so that the embedded web address survives as one
 * encoded url parameter. A few helpers build plain addresses directly by concatenation.
 */
package com.mt.trader.app.provider.navigation;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import com.mt.trader.app.util.CommonUtils;
import com.mt.trader.app.module.me.UserManager;
import com.mt.trader.app.module.webview.WebViewActivityUtil;
import com.mt.trader.app.provider.env.EnvSettings;
import com.soltetec.userprovider.account.AccountHelper;
import com.sina.ggt.httpprovider.data.StockNews;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

import static com.mt.trader.app.provider.navigation.NavigationTarget.*;

/**
 * 页面跳转Url集合
 */

public class NavigationUrls {
    /**
     * Test-environment templates, chosen when EnvSettings.defaultFalse() is true. Some entries are
     * encoded here at class load; those holding %s are left raw so that String.format can fill
     * them first, and the caller encodes the result afterwards. A target with no entry, such as
     * OPEN_ACCOUNT or NONE, yields null from getEnvUrl.
     */
    private static final Map<NavigationTarget, String> testUrls = new HashMap<NavigationTarget, String>() {{
        put(AI_EXAM, encodeQueryParams("ytx://newapp/web?title=AI诊股&url=http://demo-pages.example/demo/gmg/gmg-app-h5/#/diagnosis"));
        put(INVEST_CLASS, encodeQueryParams("ytx://newapp/web?title=投资学院&url=http://demo-pages.example/demo/gmg/gmg-app-h5/#/course"));
        put(NAV_BILINE, encodeQueryParams("ytx://newapp/web?title=经纬控盘线&shareTitle=经纬控盘线带你穿越牛熊&content=8年历史回测数据显示，经纬控盘线策略平均收益为103.35%，86.6%的股票应用经纬控盘线后实现稳健赢利，收益率远胜本身涨幅。&rightAction=share&url=http://demo-pages.example/demo/gmg/gmg-app-h5/#/behavior-index"));
        put(LZYX, "ytx://newapp/home_laozhou?title=老周研选&url=http://demo-pages.example/demo/gmg/gmg-app-h5/#/lzyx?columnCodes=laozhouyanxuan");
        put(JYJH, "ytx://newapp/home_tradingplan?title=交易计划&url=http://demo-pages.example/demo/gmg/gmg-app-h5/#/trading-plan?columnCodes=trading-plan");
        put(LZ_ACTIVITY, encodeQueryParams("ytx://newapp/home_laozhou?title=老周研选&url=http://demo-pages.example/demo/gmg/gmg-app-h5/#/activity-img?activityName=lzyx&title=老周研选"));
        put(JY_ACTIVITY, encodeQueryParams("ytx://newapp/home_tradingplan?title=交易计划&url=http://demo-pages.example/demo/gmg/gmg-app-h5/#/activity-img?activityName=jyjh&title=交易计划"));
        put(BEAT_STREET,encodeQueryParams("ytx://newapp/web?title=战胜华尔街&url=https://wx-pages.example/demo/gmg/gmg-app-h5/index.html#/beat-wall"));
        put(NEWS_WITH_ID, "ytx://newapp/web?imageUrl=%s&title=%s&source=%s&newsId=%s&columnName=%s&columnId=%s&subjectId=%s&subjectName=%s&content=%s&shareTitle=%s&rightAction=share&url=http://staging-pages.example/rjhy/xgmg-app-h5/index.html?newsId=%s#/securities-news");
        put(THIRD_NEWS,"ytx://newapp/web?imageUrl=%s&title=%s&source=%s&newsId=%s&content=%s&shareTitle=%s&rightAction=share&url=http://staging-pages.example/rjhy/xgmg-app-h5/index.html#/app-third-news?newsUrl=%s&newsType=%s");
        put(LIVE_ROOM, "ytx://newapp/web?title=%s&url=http://staging-pages.example/rjhy/app-live-common/index.html?r=%s&roomToken=%s&companyId=%s&platform=com.sina.ggt&tourist=#/");
        // Native route entries are the fixed scheme prefix plus a RoutePath path, so they carry no
        // query and need no encoding; reading RoutePath here also loads that enum during this
        // class's initialisation.
        put(CLOUD_MAP, "ytx://newapp"+ RoutePath.INDEX_CLOUD_MAP.getPath());
        put(SIM_KLINE, "ytx://newapp"+RoutePath.SIMILAR_KLINE.getPath());
        put(HOT_STOCK, "ytx://newapp"+RoutePath.DAILY_BEST_STOCK.getPath());
        put(OPTIONAL, "ytx://newapp"+RoutePath.OPTIONAL_LIST.getPath());
        put(DKZQ_ACTIVITY, "ytx://newapp/web?title=大咖专区&shareTitle=【服务专区】&content=首席特邀嘉宾携其团队为您提供全方位投资服务，双配置（A股+港美股），带您捕捉全球股市投资机会！&rightAction=share&url=http://staging-pages.example/rjhy/xlgg-app-h5/index.html#/leaflets/daka-leaflets?coord=%s");
        //根据不同的需求相应添加跳转的路由
    }};

    /**
     * Release-environment templates, used when EnvSettings.defaultFalse() is false. Unlike the
     * test map, LZYX and JYJH end in type=%s, which getSkinUrl fills with the skin name.
     */
    private static final Map<NavigationTarget, String> releaseUrls = new HashMap<NavigationTarget, String>() {{
        put(AI_EXAM, encodeQueryParams("ytx://newapp/web?title=AI诊股&url=https://wx-pages.example/gmg/gmg-app-h5/index.html#/diagnosis"));
        put(INVEST_CLASS, encodeQueryParams("ytx://newapp/web?title=投资学院&url=https://wx-pages.example/gmg/gmg-app-h5/#/course"));
        put(NAV_BILINE, encodeQueryParams("ytx://newapp/web?title=经纬控盘线&shareTitle=经纬控盘线带你穿越牛熊&content=8年历史回测数据显示，经纬控盘线策略平均收益为103.35%，86.6%的股票应用经纬控盘线后实现稳健赢利，收益率远胜本身涨幅。&rightAction=share&url=https://wx-pages.example/gmg/gmg-app-h5/index.html#/behavior-index"));
        put(LZYX, "ytx://newapp/home_laozhou?title=老周研选&url=https://wx-pages.example/gmg/gmg-app-h5/#/lzyx?columnCodes=laozhouyanxuan&type=%s");
        put(JYJH, "ytx://newapp/home_tradingplan?title=交易计划&url=https://wx-pages.example/gmg/gmg-app-h5/#/trading-plan?columnCodes=trading-plan&type=%s");
        put(LZ_ACTIVITY, encodeQueryParams("ytx://newapp/web?title=老周研选&url=https://wx-pages.example/gmg/gmg-app-h5/index.html#/activity-img?activityName=lzyx&title=老周研选"));
        put(JY_ACTIVITY, encodeQueryParams("ytx://newapp/web?title=交易计划&url=https://wx-pages.example/gmg/gmg-app-h5/#/activity-img?activityName=jyjh&title=交易计划"));
        put(BEAT_STREET,encodeQueryParams("ytx://newapp/web?title=战胜华尔街&url=https://wx-pages.example/gmg/gmg-app-h5/index.html#/beat-wall"));
        put(NEWS_WITH_ID, "ytx://newapp/web?imageUrl=%s&title=%s&source=%s&newsId=%s&columnName=%s&columnId=%s&subjectId=%s&subjectName=%s&content=%s&shareTitle=%s&rightAction=share&url=https://release-pages.example/xgmg-app-h5/index.html?newsId=%s#/securities-news");
        put(THIRD_NEWS,"ytx://newapp/web?imageUrl=%s&title=%s&source=%s&newsId=%s&content=%s&shareTitle=%s&rightAction=share&url=https://release-pages.example/xgmg-app-h5/index.html#/app-third-news?newsUrl=%s&newsType=%s");
        put(LIVE_ROOM, "ytx://newapp/web?title=%s&url=http://live-pages.example/rjhy/app-live-common/index.html?r=%s&roomToken=%s&companyId=%s&platform=com.sina.ggt&tourist=#/");
        put(CLOUD_MAP, "ytx://newapp"+ RoutePath.INDEX_CLOUD_MAP.getPath());
        put(SIM_KLINE, "ytx://newapp"+RoutePath.SIMILAR_KLINE.getPath());
        put(HOT_STOCK, "ytx://newapp"+RoutePath.DAILY_BEST_STOCK.getPath());
        put(OPTIONAL, "ytx://newapp"+RoutePath.OPTIONAL_LIST.getPath());
        put(DKZQ_ACTIVITY, "ytx://newapp/web?title=大咖专区&shareTitle=【服务专区】&content=首席特邀嘉宾携其团队为您提供全方位投资服务，双配置（A股+港美股），带您捕捉全球股市投资机会！&rightAction=share&url=https://release-pages.example/xlgg-app-h5/index.html#/leaflets/daka-leaflets?coord=%s");
        //根据不同的需求相应添加跳转的路由
    }};

    /**
     * 对包含URL的Uri进行编码。
     */
    public static String encodeQueryParams(final String uriString) {
        // Input that is empty or has no '?' has no query to rebuild and is returned unchanged.
        if (!TextUtils.isEmpty(uriString) && uriString.contains("?")) {
            try {
                Uri uri = Uri.parse(uriString);
                // The builder starts from everything before the first '?', so the original query
                // and any '#' fragment are dropped and then rebuilt parameter by parameter.
                Uri.Builder builder = Uri.parse(uriString.substring(0, uriString.indexOf("?"))).buildUpon();
                // Android returns the names in order of first occurrence, so parameters written
                // before url are re-added in their original order.
                for (String key : uri.getQueryParameterNames()) {
                    String value = uri.getQueryParameter(key);
                    // A parameter with an empty value is left out of the result; an empty url
                    // parameter is left out the same way, because this check runs first.
                    if (TextUtils.isEmpty(value)) continue;
                    if (key.equals("url")) {
                        // This takes every character after the first query segment that starts
                        // with "url=". Any '&', '?' or '#' that follows stays inside this single
                        // value.
                        int query = uriString.indexOf("?");
                        int start = uriString.startsWith("url=", query + 1) ? query + 1 : uriString.indexOf("&url=", query) + 1;
                        String url = uriString.substring(start + "url".length() + 1, uriString.length());
                        builder.appendQueryParameter(key, URLEncoder.encode(url, "UTF-8"));
                        // Stopping here is required: any later names from getQueryParameterNames
                        // are already inside the url value and would otherwise be appended a
                        // second time.
                        break;
                    }
                    try {
                        // Every other value is URL-encoded as UTF-8 before it is appended.
                        value = URLEncoder.encode(value, "UTF-8");
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }
                    builder.appendQueryParameter(key, value);
                }
                // A failure anywhere in parsing or encoding is caught below, and the input string
                // is returned unencoded instead of an exception reaching the caller.
                return builder.build().toString();
            } catch (Throwable ignored) {
            }
        }
        return uriString;
    }

    /**
     * 绑定手机号url
     */
    public static String getBindPhoneUrl(Context context) {
        String bindPhoneUrl;
        // The bind-phone page host follows the same environment switch as the template maps.
        bindPhoneUrl = EnvSettings.defaultFalse()
                ? "http://staging-bind.example/jsapp/rjhy/bind-phone/index.html"
                : "https://bind-pages.example/rjhy/xlgg-bind-phone/index.html";
        // Without a logged-in user there is no unionid or token to pass, so the method returns an
        // empty string, which callers must treat as no address. The values are appended as they
        // are, without URL encoding.
        if (UserManager.getInstance().getUser() != null) {
            bindPhoneUrl = bindPhoneUrl + "?unionid=" + UserManager.getInstance().getUser().unionid;
            bindPhoneUrl = bindPhoneUrl + "&reffer=" + AccountHelper.getReferrer();
            bindPhoneUrl = bindPhoneUrl + "&activityId=" + AccountHelper.getActivityId();
            bindPhoneUrl = bindPhoneUrl + "&serverId=" + AccountHelper.getServerId();
            bindPhoneUrl = bindPhoneUrl + "&token=" + UserManager.getInstance().getUser().token;
            return bindPhoneUrl;
        }
        return "";
    }

    /**
     * 获取皮肤的 Url
     */
    public static String getSkinUrl(NavigationTarget navigationTarget) {
        String urlPatternDark = "dark";
        String url = null;
        // Switching on a null target throws NullPointerException, and getUrl passes its argument
        // straight through to this switch.
        switch (navigationTarget) {
            case LZYX:
                // String.format writes "dark" or "" into the release template's type=%s. A test
                // template has no %s, so the extra argument is ignored and the text comes back
                // unchanged before it is encoded.
                url = encodeQueryParams(String.format(getEnvUrl(navigationTarget), CommonUtils.isDarkSkin() ? urlPatternDark : ""));
                break;
            case JYJH:
                url = encodeQueryParams(String.format(getEnvUrl(navigationTarget), CommonUtils.isDarkSkin() ? urlPatternDark : ""));
                break;
            // Every other target yields null here, which tells getUrl to use the plain environment
            // template.
            default:
                break;
        }
        return url;
    }

    public static String getLiveRoomUrl(final String token, final String platform, final String userAid, final String roomId) {
        // A null userAid becomes an empty string so that String.format does not write the text
        // null. The four arguments fill the template's placeholders strictly in the order they are
        // passed.
        String aid = userAid == null ? "" : userAid;
        return encodeQueryParams(String.format(getUrl(NavigationTarget.LIVE_ROOM), platform, token, aid, roomId));
    }

    /**
     * The address is built by concatenation with no encoding, so parameters appear in the query
     * exactly as given, and a null one appears as the text null.
     */
    public static String getMasterRoomUrl(final String token, final String platform, final String userAid, final String roomId) {
        if (!EnvSettings.defaultFalse()) {
            return "https://release-pages.example/xlgg-app-h5/index.html?r=" + roomId + "&type=light&roomToken=" + token + "&companyId=" + platform + "&platform=com.mt.trader.app&teacherId=" + userAid + "#/master";
        } else {
            return "http://staging-pages.example/rjhy/xlgg-app-h5/index.html?r=" + roomId + "&type=light&roomToken=" + token + "&companyId=" + platform + "&platform=com.mt.trader.app&teacherId=" + userAid + "#/master";
        }
    }

    public static String getWebUrl(String url) {
        // Because url is the only parameter, encodeQueryParams encodes the whole given address,
        // including its own query and fragment, as one value.
        return encodeQueryParams(String.format("ytx://newapp/web?url=%s", url));
    }

    public static String getNewsUrl(Context context, StockNews news, String currentCid, String platform, String token, String userAid) {
        // A null news item produces null, the same result as a news item that has no link source.
        if (news == null) {
            return null;
        }
        // A missing attribute, image URL, introduction or circle news id becomes an empty string,
        // so that String.format never writes null into the link.
        String imageUrl = news.attribute != null && news.attribute.imageUrl != null && !TextUtils.isEmpty(news.attribute.imageUrl) ? news.attribute.imageUrl : "";
        String description = news.introduction != null ? news.introduction : "";
        String circleNewsId = news.attribute != null && news.attribute.getCircleNewsId()!=null ? news.attribute.getCircleNewsId():"";
        String url = null;
        // A news id takes precedence. It fills the 11-placeholder NEWS_WITH_ID template by
        // position and is used twice, the last copy ending up inside the embedded url.
        if (!TextUtils.isEmpty(news.newsId)) {
            url = String.format(getUrl(NEWS_WITH_ID), imageUrl, currentCid, platform, circleNewsId, WebViewActivityUtil.joinStockColumnValues(news.columnBeans,0), WebViewActivityUtil.joinStockColumnValues(news.columnBeans,1), token, userAid, description, news.title, news.newsId);
        } else if(news.attribute != null && !TextUtils.isEmpty(news.attribute.url)){
            // Otherwise an external article address selects THIRD_NEWS, whose eight placeholders
            // take these eight arguments in order.
            url = String.format(getUrl(THIRD_NEWS), imageUrl, currentCid, platform, circleNewsId, description, news.title, news.attribute.url, news.newsType);
        }
        // When there is neither an id nor an external address, url stays null and the method
        // returns null instead of an encoded link.
        if (!TextUtils.isEmpty(url)) {
            return encodeQueryParams(url);
        }
        return null;
    }


    private static String getEnvUrl(NavigationTarget rsourceId) {
        // Either map returns null for a target it has no entry for.
        if (EnvSettings.defaultFalse())
            return testUrls.get(rsourceId);
        return releaseUrls.get(rsourceId);
    }

    /**
     * 根据页面获取对应的url
     */
    public static String getUrl(NavigationTarget navigationTarget) {
        // getSkinUrl returns null for every target except LZYX and JYJH, so most targets go
        // straight to the environment template.
        String url = getSkinUrl(navigationTarget);
        if (TextUtils.isEmpty(url))
            return getEnvUrl(navigationTarget);
        return url;
    }

    /**
     * @param type 1.恒指期货合同   2.小型恒指期货合同  3.黄金期货合同  4.白银期货合同
     */
    public static String getContractSpecUrl(int type) {
        // Types outside 1 to 4 give an empty string rather than null.
        switch (type) {
            case 1:
                return "https://sc.hkex.com.hk/TuniS/www.hkex.com.hk/Products/Listed-Derivatives/Equity-Index/Hang-Seng-Index-(HSI)/Hang-Seng-Index-Futures?sc_lang=zh-cn#&product=HSI";
            case 2:
                return "https://sc.hkex.com.hk/TuniS/www.hkex.com.hk/products/listed-derivatives/equity-index/hang-seng-index-(hsi)/mini-hang-seng-index-futures?sc_lang=zh-cn#&product=MHI";
            case 3:
                return "https://www.cmegroup.com/cn-s/trading/metals/precious/gold_contractSpecs_futures.html";
            case 4:
                return "https://www.cmegroup.com/cn-s/trading/metals/precious/silver_contract_specifications.html";
            default:
                return "";
        }
    }
}
