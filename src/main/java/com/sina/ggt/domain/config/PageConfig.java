/*
 * Builds three static lookup tables that map page-type keys to web-page URLs or URL templates, one
 * each for production, UAT and test, and getDomain hands one of them out by environment name. The
 * production table is filled first. Its gateway-based entries take their host from getGateway,
 * which chooses between two base hosts by the EnvConfig.isHk flag as it stands when this class is
 * initialized. The UAT table copies the production table and then replaces a subset of entries
 * with UAT-host URLs, so it depends on the production table being built before it. The test table
 * is filled on its own without copying anything. Many values hold %s or %d format placeholders
 * that must be filled in their positional order.
 */
package com.sina.ggt.domain.config;

import com.nortevio.domain.PageDomainType;

import java.util.HashMap;
import java.util.Map;

/**
 * All state is static, and every table is a mutable HashMap shared by all callers of getDomain.
 */
public class PageConfig {

    /**
     * Base hosts used as URL prefixes. Static fields initialize in textual order, so these must
     * stay declared above the maps. If they were moved below, they would still be null when the
     * map initializers concatenate them, and those URLs would begin with the text "null". They are
     * not final, but reassigning one later has no effect on maps already built.
     */
    private static String HK = "https://gateway.broker.example";
    private static String MAINLAND = "https://h5.broker.example";
    /**
     * Used only by the UAT overrides.
     */
    private static String H5_UAT = "https://uat-h5.broker.example";
    /**
     * Prefix for most TEST entries. Several TEST values spell out the same host literally
     * (QUOTE_GMG_FINANCE_HK, USERPAGE_USER_PERMISSION_OPEN, WORD_SERVICE_LIST, WORLD_LIST), so
     * changing this field does not move those entries.
     */
    private static String TEST_JINYI999 = "https://test-jsapp.testhost.example";
    /**
     * Used unchanged by PRODUCT and TEST, and by UAT through its copy, for the three USERPAGE
     * documents, so those point to this host in every environment.
     */
    private static String UPLOAD = "https://upload.broker.example";


    /**
     * Production table, built by an anonymous HashMap subclass whose instance initializer runs the
     * put calls. The serial warning is suppressed because that subclass of a Serializable class
     * declares no serialVersionUID. It must stay declared before UAT, which copies it.
     * Gateway-based values are concatenated once, here, so they keep whichever host getGateway
     * returned when the class was initialized.
     */
    @SuppressWarnings("serial")
    private static Map<PageDomainType, String> PRODUCT = new HashMap<PageDomainType, String>() {
        {
            // Entries with a full literal host, like this one and DISCLAIMER, ignore the gateway
            // switch and stay the same whether EnvConfig.isHk is true or false.
            put(PageType.STOCKS, "https://wx.stockportal.example/stock-picker/wechat/#/app/v1.0.0");
            put(PageType.STOCK_EXAMINE, getGateway() + "/xgmg-app-h5/index.html#");
            put(PageType.STOCK_OPTIONAL, getGateway() + "/xgmg-app-h5/index.html#");
            // Parameters placed after '#' belong to the fragment, which the hash-routed page reads
            // in the browser and which is not sent to the server. Filled with String.format and
            // the arguments "HK" and "00700", this becomes the gateway host followed by
            // /xgmg-app-h5/index.html#/news?market=HK&symbol=00700.
            put(PageType.STOCK_NEWS, getGateway() + "/xgmg-app-h5/index.html#/news?market=%s&symbol=%s");
            put(PageType.STOCK_REPORT, getGateway() + "/xgmg-app-h5/index.html#/report?market=%s&symbol=%s");
            put(PageType.STOCK_FUND, getGateway() + "/xgmg-app-h5/index.html#/fund?market=%s&symbol=%s");
            put(PageType.HK_US_STOCK_NEWS, getGateway() + "/xgmg-app-h5/index.html#/securities-news?id=%s");
            // Here newsId sits in the real query string before '#', unlike the STOCK_* entries, so
            // it travels in the HTTP request while headline-news is only the fragment route.
            put(PageType.HOME_NEWS, getGateway() + "/xgmg-app-h5/index.html?newsId=%s#headline-news");
            put(PageType.QUOTE_NEWS, getGateway() + "/xgmg-app-h5/index.html?newsUrl=%s&newsId=%s&name=%s&market=%s&exchange=%s&symbol=%s&newArticle=1#/news/article");
            // Ten placeholders. The last one directly follows serverId's value with no separator,
            // so its text is appended straight onto that value, and an empty string there leaves
            // the URL ending at serverId.
            put(PageType.QUOTE_NEWS_ZT, getGateway() + "/xgmg-app-h5/index.html?name=%s&symbol=%s&market=%s&exchange=%s&newArticle=1&newsId=%s&applicationCode=%s&appVersion=%s&userToken=%s&serverId=%s%s");
            put(PageType.QUOTE_REPORT, getGateway() + "/xgmg-app-h5/index.html?url=%s&pdf_link=%s&name=%s&market=%s&symbol=%s&eventId=%s&eventName=%s&eventDate=%s#/report/article");
            // newsId is fixed empty and both permission flags are fixed to 0. The five
            // placeholders are reportId, appVersion, pType, pNum and market, in that order.
            put(PageType.QUOTE_RESEARCH, getGateway() + "/xgmg-app-h5/index.html?reportId=%s&newsId=&appVersion=%s&showPermission=0&articlePermission=0&pType=%s&pNum=%s&market=%s#/research/article");
            // isHk uses %d, so with String.format the fourth argument must be an integral value
            // such as 1 or 0. A String or Boolean there throws IllegalFormatConversionException.
            // QUOTE_ETF_HK_INTRO uses %s for its own isHK value instead.
            put(PageType.QUOTE_GMG_INFO, getGateway() + "/xgmg-app-h5/index.html?market=%s&symbol=%s&name=%s&isHk=%d#/stock-info");
            put(PageType.QUOTE_GMG_FINANCE, getGateway() + "/xgmg-app-h5/index.html?market=%s&symbol=%s&name=%s&isHk=%d#/finance");
            // name is fixed empty here, so only market, symbol and uid are filled.
            put(PageType.QUOTE_GMG_FINANCE_HK, getGateway() + "/xgmg-app-h5/index.html?market=%s&symbol=%s&name=&uid=%s#/finance_hk");
            put(PageType.QUOTE_FINANCE_DETAIL, getGateway() + "/xgmg-app-h5/index.html?market=%s&symbol=%s&stockname=%s&sourceType=%s#hs-finance-detail");
            put(PageType.QUOTE_FINANCE_COURSE_DETAIL, getGateway() + "/xgmg-app-h5/index.html?market=%s&symbol=%s&stockname=%s&sourceType=%s&source=%s&field=%s&precision=%s#/hs-finance-detail/course");
            put(PageType.QUOTE_GMG_INTRO_DETAIL, getGateway() + "/xgmg-app-h5/index.html?title=%s&type=%s&market=%s&symbol=%s#gmg-brief-detail");
            put(PageType.QUOTE_ETF_INTRO, getGateway() + "/xgmg-app-h5/index.html?symbol=%s&isETF=1#/ETF-brief");
            put(PageType.QUOTE_ETF_HK_INTRO, getGateway() + "/xgmg-app-h5/index.html?symbol=%s&market=%s&isHK=%s&isETF=1#/stock-info");//国际的
            put(PageType.OTHER_ABOUT_US, getGateway() + "/xgmg-app-h5/index.html#/about-us");
            put(PageType.OTHER_USER_AGREEMENT, getGateway() + "/xgmg-app-h5/index.html#/user-agreement");
            put(PageType.USERPAGE_USER_AGREEMENT,  UPLOAD + "/flgmg/and-user-agreement.html");
            put(PageType.USERPAGE_USER_DEAL, UPLOAD + "/flgmg/and-disclaimer.html");
            put(PageType.USERPAGE_USER_PERSONAL, UPLOAD + "/flgmg/and-privacy-policy.html");
            put(PageType.USERPAGE_USER_PERMISSION_OPEN, getGateway() + "/xgmg-app-h5/index.html#/permission-opening-instruction");
            // The query before the fragment is empty and there are no placeholders, so the value
            // needs no formatting.
            put(PageType.NEWS_VIDEO_DETAIL, getGateway() + "/xgmg-app-h5/index.html?#videos-detail");
            // applicationCode is fixed in the template. The four placeholders are newsId,
            // userToken, serverId and subjectCode, in that order.
            put(PageType.RECOMMEND_ARTICLE, getGateway() + "/xgmg-app-h5/index.html?newsId=%s&newsType=&url=&applicationCode=com.mt.trader.app&userToken=%s&serverId=%s&subjectCode=%s#/headline-news");
            put(PageType.RECOMMEND_US_HK_ARTICLE, getGateway() + "/xgmg-app-h5/index.html?newsType=%s&url=%s#/gmg-news-detail");
            put(PageType.RECOMMEND_VIDEO_DETAIL, getGateway() + "/xgmg-app-h5/index.html?applicationCode=com.mt.trader.app&newsId=%s&userToken=%s&serverId=%s&showPermission=%s#/videos-detail");
            // Served from the app-live-flgmg app path rather than xgmg-app-h5. The five
            // placeholders are r, roomToken, companyId, platform and tourist.
            put(PageType.LIVE_ROOM, getGateway() + "/app-live-flgmg/index.html?r=%s&type=light&roomToken=%s&companyId=%s&platform=%s&tourist=%s#/");//直播间
            put(PageType.DISCLAIMER, "https://declare.stockportal.example/htz/disclaimer/");
            // appCode and token are fixed to the same literal. The four placeholders are market,
            // stockCode, uid and appVersion.
            put(PageType.AI_EXAMINE_RESULT, getGateway() + "/ai-diagnosis/index.html?market=%s&stockCode=%s&appCode=com.mt.trader.app&uid=%s&token=com.mt.trader.app&appVersion=%s#/flgmgResult");// 投资诊股结果页
            put(PageType.SELECT_STOCK_GLXG, getGateway() + "/xgmg-app-h5/index.html#/themeStock");// 概念选股
            put(PageType.SELECT_STOCK_HOT_EXPLAIN, getGateway()+ "/xgmg-app-h5/index.html?nounsType=hotStock#/stock-nouns-explain");//hot股助手说明
            // The MINI_* values are relative paths with no host and no base prefix, and the TEST
            // table holds identical strings. MINI_VIDEO_DETAIL begins with a slash, unlike the
            // other three.
            put(PageType.MINI_INDEX, "pagesA/topLine/index");// 小程序主界面
            put(PageType.MINI_VIDEO_DETAIL, "/pagesA/video/index?videoId=%s&isApp=true");// 小程序视频详情
            put(PageType.MINI_STOCK_DETAIL, "pagesA/marketDetail/index?code=%s&ei=%s&exchange=%s&market=%s&name=%s");// 小程序内行情
            put(PageType.MINI_CONTACT, "pagesA/contact/index?pkg=%s&version=%s&chanel=%s&qrcodeUrl=%s&channel=%s&type=%s");// 小程序联系客服
            put(PageType.OPEN_ACC_GUIDE, getGateway() + "/xgmg-app-h5/index.html#/help-center-II?columnCode=bzzx-rhkh&applicationCode=flzqgw&title=如何开户&position=flgw.rhkh");
            // The first placeholder fills a path segment inside the fragment route and the second
            // fills the token. For example, the arguments "42" and "t" end the URL with
            // #/marketing/42?token=t.
            put(PageType.COURSE_DETAIL_LOGIN_NOT_BUY, getGateway() + "/htz-app-h5/index.html#/marketing/%s?token=%s");

            // Four placeholders: serverId, accountToken, bp, and finally the route after '#/',
            // which picks the page inside the account-opening app. For example, a last argument of
            // "step1" ends the URL with #/step1.
            put(PageType.OPEN_ACCOUNT, getGateway() + "/open-account-h5-gmg/index.html?chc=flapp&cht=0&dc=&disSource=3&serverId=%s&accountToken=%s&bp=%s#/%s");
            put(PageType.AYERS_OPEN_ACCOUNT, getGateway() + "/open-account-gmg-ayers/index.html?chc=aflapp&chchw=aflapphw&cht=0&dc=&disSource=3&serverId=%s&accountToken=%s&bp=%s#/%s");
            // INCOME, INCOMEIB and both INCOME_PROGRESS_* entries take userToken, serverId and
            // secType in the same order. INCOME_AYERS and INCOME_PROGRESS_AYERS point at separate
            // app paths.
            put(PageType.INCOME,getGateway() + "/open-account-h5-gmg/index.html?userToken=%s&serverId=%s&secType=%s#/income");
            put(PageType.WITHDRAW,getGateway() + "/open-account-h5-gmg/index.html#/withDraw");
            put(PageType.INCOMEIB,getGateway() + "/open-account-h5-gmg/index.html?userToken=%s&serverId=%s&secType=%s#/incomeib");
            put(PageType.INCOME_AYERS,getGateway() + "/open-account-overseas/index.html?userToken=%s&serverId=%s&secType=%s#/incomeIB");
            put(PageType.INCOME_PROGRESS_IB,getGateway() + "/open-account-h5-gmg/index.html?userToken=%s&serverId=%s&secType=%s#/incomeProgressIB");
            put(PageType.INCOME_PROGRESS_AYERS,getGateway() + "/open-account-gmg-ayers/index.html?userToken=%s&serverId=%s&secType=%s#/incomeProgressIB");
            put(PageType.WITHDRAWIB,getGateway() + "/open-account-h5-gmg/index.html#/withDrawib");
            put(PageType.ACCOUNTUP,getGateway() + "/open-account-h5-gmg/index.html?status=%s#/accountUp");
            put(PageType.FINACE_BUSINESS,getGateway() + "/open-account-h5-gmg/index.html#/financing-business");
            put(PageType.TRADE_HELP, getGateway() + "/xgmg-app-h5/index.html?helpType=%s#/helpword");
            put(PageType.HELP_CENTER, getGateway() + "/xgmg-app-h5/index.html#/help-center");
            // From here through IPO_HELP, and at BANK_CODE_LIST, hosts are literal and do not
            // follow EnvConfig.isHk. WORD_SERVICE_LIST and WORLD_LIST use the same host string as
            // MAINLAND, so they stay on it even when the gateway is HK.
            put(PageType.CURRENCY_EXCHANGE_EXPLANATION, "http://www.broker-cn.example/help/flzq-zjxg/572da1c2505ebe5b7fcbb326ca82fb2c.html");//汇率说明
            put(PageType.DEPOSIT_INFO, "http://www.broker-cn.example/help/flzq-zjxg.html");
            // The single placeholder fills the file query parameter of the viewer page.
            put(PageType.PDF_READ, "https://activity.broker.example//plugin-pdf/web/viewer.html?file=%s");
            put(PageType.WORD_SERVICE_LIST, "https://h5.broker.example/xgmg-app-h5/index.html#/mfds");
            put(PageType.WORLD_LIST, "https://h5.broker.example/xgmg-app-h5/index.html#/hqtk-article-list");
            put(PageType.DEPOSIT_TIPS, "https://upload.broker.example/flgmg/cjsfb.pdf");
            put(PageType.IPO_HELP, "http://broker.example/help/bzzx-ggjy/3fbad21da7c386a3cd29b281a754e67c.html");
            put(PageType.DERIVATIVE_TARGET_EXPLAIN, getGateway() + "/xgmg-app-h5/index.html#/targetexplain");
            put(PageType.IPO_QUEUE, getGateway() +"/xgmg-app-h5/index.html?ipoId=%s&productCode=%s&exchangeCode=%s&stockName=%s&TradeToken=%s#/IPOSubscription");
            // A separate HTML file rather than a fragment route inside index.html.
            put(PageType.ORDER_TYPE_INFO, getGateway() + "/xgmg-app-h5/orderType.html");
            put(PageType.BANK_CODE_LIST,"http://www.broker-cn.example/help/flzq-zjxg/092a6d1e67333ea41909966eb3693b31.html" );
            put(PageType.BANK_LIST,getGateway() + "/xgmg-app-h5/index.html#/BankList" );
            put(PageType.TEXT_LIVE,getGateway() + "/xgmg-app-h5/index.html?isHide=0&roomNo=%s#/textLive" );
            put(PageType.MARGIN_RISK,getGateway() + "/xgmg-app-h5/index.html?tradeToken=%s#/margin/risk" );
            put(PageType.MARGIN_UPDATE_INFO,getGateway() + "/xgmg-app-h5/index.html#/margin/updateInfo" );
            put(PageType.AREA_CODE_SEARCH, getGateway() + "/xgmg-app-h5/index.html?fromNative=1#/areaCodeSearch");
            // The phone query sits inside the fragment, after the route, so only the page reads it
            // from the hash.
            put(PageType.ADVISER_INFO, getGateway() + "/xgmg-app-h5/index.html#/myCenter?phone=%s" );

        }
    };

    /**
     * UAT table: every PRODUCT entry, then the entries below replaced with H5_UAT URLs. Its
     * declaration must follow PRODUCT's. If moved above, PRODUCT would still be null here, putAll
     * would throw NullPointerException, and class initialization would fail.
     */
    @SuppressWarnings("serial")
    private static Map<PageDomainType, String> UAT = new HashMap<PageDomainType, String>() {
        {
            // Copying first and overriding after means any key not listed below, such as
            // STOCK_NEWS or LIVE_ROOM, resolves to the production URL, including the gateway host
            // chosen by EnvConfig.isHk. putAll copies the entries present at this moment, so later
            // puts into PRODUCT do not reach UAT.
            putAll(PRODUCT);
            // The account-opening and income overrides point at "-uat" builds of those apps. Each
            // override keeps the placeholder order of the PRODUCT entry it replaces, so a value
            // from either table is formatted with the same arguments.
            put(PageType.AYERS_OPEN_ACCOUNT, H5_UAT + "/open-account-gmg-ayers-uat/index.html?chc=aflapp&chchw=aflapphw&cht=0&dc=&disSource=3&serverId=%s&accountToken=%s&bp=%s#/%s");
            put(PageType.INCOME_AYERS, H5_UAT + "/open-account-overseas-uat/index.html?userToken=%s&serverId=%s&secType=%s#/incomeIB");
            put(PageType.INCOME_PROGRESS_AYERS, H5_UAT + "/open-account-gmg-ayers-uat/index.html?userToken=%s&serverId=%s&secType=%s#/incomeProgressIB");
            put(PageType.INCOMEIB, H5_UAT + "/open-account-h5-gmg-uat/index.html?userToken=%s&serverId=%s&secType=%s#/incomeib");
            put(PageType.INCOME_PROGRESS_IB, H5_UAT + "/open-account-h5-gmg-uat/index.html?userToken=%s&serverId=%s&secType=%s#/incomeProgressIB");
            put(PageType.OPEN_ACCOUNT, H5_UAT + "/open-account-h5-gmg-uat/index.html?chc=flapp&cht=0&dc=&disSource=3&serverId=%s&accountToken=%s&bp=%s#/%s");
            put(PageType.WITHDRAWIB, H5_UAT + "/open-account-h5-gmg-uat/index.html#/withDrawib");
            // From here on, the xgmg-app-h5 pages move to the uat-xgmg-app-h5 path on H5_UAT.
            put(PageType.MARGIN_RISK, H5_UAT + "/uat-xgmg-app-h5/index.html?tradeToken=%s#/margin/risk");
            put(PageType.MARGIN_UPDATE_INFO,H5_UAT + "/uat-xgmg-app-h5/index.html#/margin/updateInfo" );
            put(PageType.TRADE_HELP, H5_UAT + "/uat-xgmg-app-h5/index.html?helpType=%s#/helpword");
            put(PageType.HELP_CENTER, H5_UAT + "/uat-xgmg-app-h5/index.html#/help-center");
            put(PageType.DERIVATIVE_TARGET_EXPLAIN, H5_UAT + "/uat-xgmg-app-h5/index.html#/targetexplain");
            put(PageType.IPO_QUEUE, H5_UAT + "/uat-xgmg-app-h5/index.html?ipoId=%s&productCode=%s&exchangeCode=%s&stockName=%s&TradeToken=%s#/IPOSubscription");
            put(PageType.ORDER_TYPE_INFO, H5_UAT + "/uat-xgmg-app-h5/orderType.html");
            put(PageType.BANK_LIST,H5_UAT + "/uat-xgmg-app-h5/index.html#/BankList" );
            put(PageType.TEXT_LIVE,H5_UAT + "/uat-xgmg-app-h5/index.html?isHide=0&roomNo=%s#/textLive" );
            put(PageType.AREA_CODE_SEARCH, H5_UAT + "/uat-xgmg-app-h5/index.html?fromNative=1#/areaCodeSearch");
            put(PageType.ADVISER_INFO, H5_UAT + "/uat-xgmg-app-h5/index.html#/myCenter?phone=%s" );

        }
    };

    /**
     * Test table, filled from scratch without copying PRODUCT, so a key added only to PRODUCT
     * comes back null from getDomain("TEST").get(key). None of its values call getGateway, so none
     * depend on EnvConfig.isHk.
     */
    @SuppressWarnings("serial")
    private static Map<PageDomainType, String> TEST = new HashMap<PageDomainType, String>() {
        {
            // The first STOCK_* entries use a demo path on a separate host. Most later entries put
            // TEST_JINYI999 and an extra /rjhy segment in front of the app path.
            put(PageType.STOCKS, "http://wx.stockportal.example/demo/stock-picker/wechat/#/app/v1.0.0");
            put(PageType.STOCK_EXAMINE, "http://demo.devhost.example/demo/gmg/gmg-app-h5/#");
            put(PageType.STOCK_OPTIONAL, "http://wx.stockportal.example/demo/gmg/gmg-app-h5/#");
            put(PageType.STOCK_NEWS, "http://wx.stockportal.example/demo/gmg/gmg-app-h5/#/news?market=%s&symbol=%s");
            put(PageType.STOCK_REPORT, "http://wx.stockportal.example/demo/gmg/gmg-app-h5/#/report?market=%s&symbol=%s");
            put(PageType.STOCK_FUND, "https://wx.stockportal.example/gmg/gmg-app-h5/#/fund?market=%s&symbol=%s");
            put(PageType.HK_US_STOCK_NEWS, "https://wx.stockportal.example/demo/gmg/gmg-app-h5/#/securities-news?id=%s");
            put(PageType.HOME_NEWS, TEST_JINYI999 + "/rjhy/xgmg-app-h5/index.html?newsId=%s#headline-news");
            put(PageType.QUOTE_NEWS, TEST_JINYI999 + "/rjhy/xgmg-app-h5/index.html?newsUrl=%s&newsId=%s&name=%s&market=%s&exchange=%s&symbol=%s&newArticle=1#/news/article");
            put(PageType.QUOTE_NEWS_ZT, TEST_JINYI999 + "/rjhy/xgmg-app-h5/index.html?name=%s&symbol=%s&market=%s&exchange=%s&newArticle=1&newsId=%s&applicationCode=%s&appVersion=%s&userToken=%s&serverId=%s%s");
            put(PageType.QUOTE_REPORT, TEST_JINYI999 + "/rjhy/xgmg-app-h5/index.html?url=%s&pdf_link=%s&name=%s&market=%s&symbol=%s&eventId=%s&eventName=%s&eventDate=%s#/report/article");
            put(PageType.QUOTE_RESEARCH, TEST_JINYI999 + "/rjhy/xgmg-app-h5/index.html?reportId=%s&newsId=&appVersion=%s&showPermission=0&articlePermission=0&pType=%s&pNum=%s&market=%s#/research/article");
            put(PageType.QUOTE_GMG_INFO, TEST_JINYI999 + "/rjhy/xgmg-app-h5/index.html?market=%s&symbol=%s&name=%s&isHk=%d#/stock-info");
            put(PageType.QUOTE_GMG_FINANCE, TEST_JINYI999 + "/rjhy/xgmg-app-h5/index.html?market=%s&symbol=%s&name=%s&isHk=%d#/finance");
            put(PageType.QUOTE_GMG_FINANCE_HK, "https://test-jsapp.testhost.example/rjhy/xgmg-app-h5/index.html?market=%s&symbol=%s&name=&uid=%s#/finance_hk");
            put(PageType.QUOTE_FINANCE_DETAIL, TEST_JINYI999 + "/rjhy/xgmg-app-h5/index.html?market=%s&symbol=%s&stockname=%s&sourceType=%s#hs-finance-detail");
            put(PageType.QUOTE_FINANCE_COURSE_DETAIL, TEST_JINYI999 + "/rjhy/xgmg-app-h5/index.html?market=%s&symbol=%s&stockname=%s&sourceType=%s&source=%s&field=%s&precision=%s#/hs-finance-detail/course");
            put(PageType.QUOTE_GMG_INTRO_DETAIL, TEST_JINYI999 + "/rjhy/xgmg-app-h5/index.html?title=%s&type=%s&market=%s&symbol=%s#gmg-brief-detail");
            put(PageType.QUOTE_ETF_INTRO, TEST_JINYI999 + "/rjhy/xgmg-app-h5/index.html?symbol=%s&isETF=1#/ETF-brief");
            put(PageType.QUOTE_ETF_HK_INTRO, TEST_JINYI999 + "/rjhy/xgmg-app-h5/index.html?symbol=%s&market=%s&isHk=%s&isETF=1#/stock-info");//国际的
            put(PageType.OTHER_ABOUT_US, TEST_JINYI999 + "/rjhy/xgmg-app-h5/index.html#/about-us");
            // Points at a static HTML page instead of the fragment route used in PRODUCT.
            put(PageType.OTHER_USER_AGREEMENT, TEST_JINYI999 + "/rjhy/xgmg-app-h5/static/user-agreement.html");
            put(PageType.USERPAGE_USER_AGREEMENT, UPLOAD + "/flgmg/and-user-agreement.html");
            put(PageType.USERPAGE_USER_DEAL, UPLOAD + "/flgmg/and-disclaimer.html");
            put(PageType.USERPAGE_USER_PERSONAL, UPLOAD + "/flgmg/and-privacy-policy.html");
            put(PageType.USERPAGE_USER_PERMISSION_OPEN, "https://test-jsapp.testhost.example/rjhy/xgmg-app-h5/index.html#/permission-opening-instruction");
            put(PageType.NEWS_VIDEO_DETAIL, TEST_JINYI999 + "/rjhy/xgmg-app-h5/index.html?#videos-detail");
            put(PageType.RECOMMEND_ARTICLE, TEST_JINYI999 + "/rjhy/xgmg-app-h5/index.html?newsId=%s&newsType=&url=&applicationCode=com.mt.trader.app&userToken=%s&serverId=%s&subjectCode=%s#/headline-news");
            put(PageType.RECOMMEND_US_HK_ARTICLE, TEST_JINYI999 + "/rjhy/xgmg-app-h5/index.html?newsType=%s&url=%s#/gmg-news-detail");
            put(PageType.RECOMMEND_VIDEO_DETAIL, TEST_JINYI999 + "/rjhy/xgmg-app-h5/index.html?applicationCode=com.mt.trader.app&newsId=%s&userToken=%s&serverId=%s&showPermission=%s#/videos-detail");
            put(PageType.LIVE_ROOM, TEST_JINYI999 + "/rjhy/app-live-flgmg/index.html?r=%s&type=light&roomToken=%s&companyId=%s&platform=%s&tourist=%s#/");//直播间
            // A fragment route inside the test app, whereas PRODUCT uses a separate literal host
            // for this key.
            put(PageType.DISCLAIMER, TEST_JINYI999 + "/rjhy/xgmg-app-h5/index.html#/disclaimer");
            put(PageType.AI_EXAMINE_RESULT, TEST_JINYI999 + "/jsapp/rjhy/ai-diagnosis/index.html?market=%s&stockCode=%s&appCode=com.mt.trader.app&uid=%s&token=com.mt.trader.app&appVersion=%s#/flgmgResult");//投资诊断
            put(PageType.SELECT_STOCK_GLXG, TEST_JINYI999 + "/rjhy/xgmg-app-h5/index.html#/themeStock");// 概念选股
            put(PageType.SELECT_STOCK_HOT_EXPLAIN,TEST_JINYI999 + "/rjhy/xgmg-app-h5/index.html?nounsType=hotStock#/stock-nouns-explain" );//hot股助手说明
            put(PageType.MINI_INDEX, "pagesA/topLine/index");// 小程序主界面
            put(PageType.MINI_VIDEO_DETAIL, "/pagesA/video/index?videoId=%s&isApp=true");// 小程序视频详情
            put(PageType.MINI_STOCK_DETAIL, "pagesA/marketDetail/index?code=%s&ei=%s&exchange=%s&market=%s&name=%s");// 小程序内行情
            put(PageType.MINI_CONTACT, "pagesA/contact/index?pkg=%s&version=%s&chanel=%s&qrcodeUrl=%s&channel=%s&type=%s");// 小程序联系客服

            put(PageType.COURSE_DETAIL_LOGIN_NOT_BUY,TEST_JINYI999 + "/rjhy/htz-app-h5/index.html#/marketing/%s?token=%s");

            // Test account-opening and income pages live under open-account-h5-flzq rather than
            // PRODUCT's open-account-h5-gmg, and FINACE_BUSINESS moves into xgmg-app-h5.
            // Placeholder order still matches PRODUCT.
            put(PageType.OPEN_ACCOUNT, TEST_JINYI999 + "/rjhy/open-account-h5-flzq/index.html?chc=flapp&cht=0&dc=&disSource=3&serverId=%s&accountToken=%s&bp=%s#/%s");
            put(PageType.AYERS_OPEN_ACCOUNT, TEST_JINYI999 + "/rjhy/open-account-gmg-ayers/index.html?chc=aflapp&chchw=aflapphw&cht=0&dc=&disSource=3&serverId=%s&accountToken=%s&bp=%s#/%s");
            put(PageType.INCOME,TEST_JINYI999 + "/rjhy/open-account-h5-flzq/index.html?userToken=%s&serverId=%s&secType=%s#/income");
            put(PageType.INCOME_PROGRESS_IB,TEST_JINYI999 + "/rjhy/open-account-h5-flzq/index.html?userToken=%s&serverId=%s&secType=%s#/incomeProgressIB");
            put(PageType.WITHDRAW,TEST_JINYI999 + "/rjhy/open-account-h5-flzq/index.html#/withDraw");
            put(PageType.INCOMEIB,TEST_JINYI999 + "/rjhy/open-account-h5-flzq/index.html?userToken=%s&serverId=%s&secType=%s#/incomeib");
            put(PageType.INCOME_AYERS,TEST_JINYI999 + "/rjhy/open-account-overseas/index.html?userToken=%s&serverId=%s&secType=%s#/incomeIB");
            put(PageType.INCOME_PROGRESS_AYERS,TEST_JINYI999 + "/rjhy/open-account-gmg-ayers/index.html?userToken=%s&serverId=%s&secType=%s#/incomeProgressIB");
            put(PageType.WITHDRAWIB,TEST_JINYI999 + "/rjhy/open-account-h5-flzq/index.html#/withDrawib");
            put(PageType.ACCOUNTUP,TEST_JINYI999 + "/rjhy/open-account-h5-flzq/index.html?status=%s#/accountUp");
            put(PageType.FINACE_BUSINESS,TEST_JINYI999 + "/rjhy/xgmg-app-h5/index.html#/financing-business");
            put(PageType.TRADE_HELP, TEST_JINYI999 + "/rjhy/xgmg-app-h5/index.html?helpType=%s#/helpword");

            put(PageType.OPEN_ACC_GUIDE, TEST_JINYI999 + "/rjhy/xgmg-app-h5/index.html#/help-center-II?columnCode=bzzx-rhkh&applicationCode=flzqgw&title=如何开户&position=flgw.rhkh");
            put(PageType.HELP_CENTER, TEST_JINYI999 + "/rjhy/xgmg-app-h5/index.html#/help-center");
            // These help pages use a test help host, while DEPOSIT_INFO, DEPOSIT_TIPS and IPO_HELP
            // keep the same literal URLs as PRODUCT.
            put(PageType.CURRENCY_EXCHANGE_EXPLANATION, "http://test-help.testhost.example/help/flzq-zjxg/aa10caf2fbaba1b15c25996a19e3bb01.html");//汇率说明
            put(PageType.DEPOSIT_INFO, "http://www.broker-cn.example/help/flzq-zjxg.html");
            put(PageType.WORD_SERVICE_LIST, "https://test-jsapp.testhost.example/rjhy/xgmg-app-h5/index.html#/mfds");
            put(PageType.WORLD_LIST, "https://test-jsapp.testhost.example/rjhy/xgmg-app-h5/index.html#/hqtk-article-list");
            put(PageType.PDF_READ, "http://test-jsapp.testhost.example/rjhy/plugin-pdf/web/viewer.html?file=%s");
            put(PageType.DEPOSIT_TIPS, "https://upload.broker.example/flgmg/cjsfb.pdf");
            put(PageType.IPO_HELP, "http://broker.example/help/bzzx-ggjy/3fbad21da7c386a3cd29b281a754e67c.html");
            put(PageType.DERIVATIVE_TARGET_EXPLAIN, TEST_JINYI999 + "/rjhy/xgmg-app-h5/index.html#/targetexplain");
            put(PageType.IPO_QUEUE, TEST_JINYI999 + "/rjhy/xgmg-app-h5/index.html?ipoId=%s&productCode=%s&exchangeCode=%s&stockName=%s&TradeToken=%s#/IPOSubscription");
            put(PageType.ORDER_TYPE_INFO, TEST_JINYI999 + "/rjhy/xgmg-app-h5/orderType.html");
            put(PageType.BANK_CODE_LIST, "http://test-help.testhost.example/help/flzq-zjxg/092a6d1e67333ea41909966eb3693b31.html");
            put(PageType.BANK_LIST,TEST_JINYI999 + "/rjhy/xgmg-app-h5/index.html#/BankList" );
            put(PageType.TEXT_LIVE,TEST_JINYI999 + "/rjhy/xgmg-app-h5/index.html?isHide=0&roomNo=%s#/textLive" );
            put(PageType.MARGIN_RISK,TEST_JINYI999 + "/rjhy/xgmg-app-h5/index.html?tradeToken=%s#/margin/risk" );
            put(PageType.MARGIN_UPDATE_INFO,TEST_JINYI999 + "/rjhy/xgmg-app-h5/index.html#/margin/updateInfo" );
            put(PageType.AREA_CODE_SEARCH, TEST_JINYI999 + "/rjhy/xgmg-app-h5/index.html?fromNative=1#/areaCodeSearch");
            put(PageType.ADVISER_INFO, TEST_JINYI999 + "/rjhy/xgmg-app-h5/index.html#/myCenter?phone=%s" );


        }
    };

    /**
     * Picks a table by exact, case-sensitive match. The literal is the receiver of equals, so a
     * null env does not throw; null, and any other value such as "uat" or "Test", falls through to
     * PRODUCT. The stored map itself is returned, so a caller that puts or removes entries changes
     * it for every later lookup in that environment. Because UAT holds its own copy of the
     * entries, such a change in UAT does not reach PRODUCT, nor one in PRODUCT reach UAT.
     */
    static Map<PageDomainType, String> getDomain(String env) {
        if ("UAT".equals(env)) {
            return UAT;
        } else if ("TEST".equals(env)) {
            return TEST;
        } else {
            return PRODUCT;
        }
    }

    /**
     * Returns HK when EnvConfig.isHk is true and MAINLAND otherwise. Being private, it is called
     * only from PRODUCT's initializer, once per gateway-based entry during class initialization.
     * Setting the flag after PageConfig has been initialized changes no stored URL.
     */
    private static String getGateway() {
        return EnvConfig.isHk ? HK : MAINLAND;
    }
}
