/*
 * Builds Intents that open WebViewActivity for specific pages. Most methods fill a page URL
 * template from DomainUtil.getPageUrl or PageUrlHelper.getUrl and wrap the URL in a WebViewData
 * through its Builder, with title, share, theme, reload and analytics options. They then pass it
 * to createIntent, which stores the data under "web_data" and sets FLAG_ACTIVITY_NEW_TASK. Two
 * join helpers turn column lists into comma-terminated strings.
 */
package com.mt.trader.app.module.webview;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.nortevio.domain.DomainUtil;
import com.lorneza.data.Stock;
import com.mt.trader.app.R;
import com.mt.trader.app.module.me.UserManager;
import com.mt.trader.app.module.quote.detail.hs.HsFinancialFragment;
import com.mt.trader.app.module.quote.detail.hs.financial.FinancialSection;
import com.mt.trader.app.module.webview.data.IWebData;
import com.mt.trader.app.module.webview.data.RightAction;
import com.mt.trader.app.module.webview.data.WebDataType;
import com.mt.trader.app.module.webview.data.WebViewData;
import com.velretro.share.sharesdk.data.Share;
import com.soltetec.userprovider.account.AccountHelper;
import com.sina.ggt.domain.config.PagePath;
import com.sina.ggt.domain.config.PageType;
import com.sina.ggt.httpprovider.data.BannerMananger;
import com.sina.ggt.httpprovider.data.NewsStock;
import com.sina.ggt.httpprovider.data.OptionalNews;
import com.sina.ggt.httpprovider.data.RecommendColum;
import com.sina.ggt.httpprovider.data.ResearchReport;
import com.sina.ggt.httpprovider.data.ResearchReportListInfo;
import com.sina.ggt.httpprovider.data.StockNews;
import com.sina.ggt.httpprovider.data.optional.optionalNews.OptionalNewsReponseListBean;
import com.sina.ggt.httpprovider.data.quote.HkUsQuoteNews;
import com.sina.ggt.httpprovider.data.quote.HsFinancialResult;
import com.sina.ggt.sensorsdata.SensorsDataConstant;

import java.util.HashMap;
import java.util.List;

/**
 * Description: Intent快捷工具类
 */
public class WebViewActivityUtil {


    /**
     * 推荐文章详情页
     */

        public static Intent recommendArticleIntent(Context context, String title, String newsId,String code, String type){
            // String.format fills the template's specifiers in argument order: news id, stock
            // code, the server id as text, then type. Extra arguments are ignored, but a template
            // with more than four specifiers throws MissingFormatArgumentException.
            String url = String.format(DomainUtil.getPageUrl(PageType.RECOMMEND_ARTICLE),newsId, code, String.valueOf(AccountHelper.getServerId()),type);
            // newsId is already a String, so String.valueOf returns it unchanged, except that a
            // null becomes the text "null".
            WebViewData data = new WebViewData.Builder(WebDataType.LOAD_FROM_URL, url)
                    .title(title).newId(String.valueOf(newsId)).rightAction(RightAction.SHARE.getValue())
                    .canReload(false).hasTheme(true)
                    .build();
            return createIntent(context,data);
        }

    /**
     * Builds the same URL and page options as recommendArticleIntent and also records the caller's
     * source on the page data.
     */
    public static Intent recommendArticleWithSourceIntent(Context context, String title, String newsId,String code, String type, String source){
        String url = String.format(DomainUtil.getPageUrl(PageType.RECOMMEND_ARTICLE),newsId, code, String.valueOf(AccountHelper.getServerId()),type);
        WebViewData data = new WebViewData.Builder(WebDataType.LOAD_FROM_URL, url)
                .title(title).newId(String.valueOf(newsId)).rightAction(RightAction.SHARE.getValue())
                .setSource(source).canReload(false).hasTheme(true)
                .build();
        return createIntent(context,data);
    }

    public static Intent shortSaleIntent(Context context){
        // The URL is a fixed literal rather than coming from DomainUtil, so it does not follow the
        // configured page domains.
        String url = "https://mobile.broker.example/app/module/comprehendShortSale.html";
        WebViewData data = new WebViewData.Builder(WebDataType.LOAD_FROM_URL, url)
                .title("了解做空").canReload(false)
                .build();
        return createIntent(context,data);
    }
    /**
     * 港美股文章页
     */
    public static Intent usHkArticleIntent(Context context, String title, String newsId,String code, String url){
        // The analytics map carries only the page-title key, set to the fixed text below.
        HashMap<String, Object> data = new HashMap<>();
        String sensorsTitle = "头条tab-港美股文章详情页";
        data.put(SensorsDataConstant.KEY_PAGE_TITLE, sensorsTitle);
        // The template gets newsId followed by the raw url, which is not encoded here.
        // optionalNewsIntent, by contrast, passes its url through Uri.encode first.
        String articleUrl = String.format(DomainUtil.getPageUrl(PageType.RECOMMEND_US_HK_ARTICLE), newsId,url);

        // 分享链接使用传入的原始 url
        Share share = new Share(title,code,url);
        // The share action uses the Share built above, and analytics data travels with the page
        // data.
        WebViewData webData = new WebViewData.Builder(WebDataType.LOAD_FROM_URL, articleUrl)
                .title(title)
                .rightAction(RightAction.SHARE.getValue())
                .share(share)
                .withSensorsData(data)
                .canReload(false).hasTheme(true)
                .build();

        return createIntent(context,webData);
    }

    public static Intent userAgreementIntent(Context context){
        // The title comes from a string resource, so it follows the device language, while the
        // analytics title below is a fixed literal.
        String title = context.getString(R.string.setting_user_agreement);
        String sensorsTitle = "用户服务协议h5";
        HashMap<String, Object> data = new HashMap<>();
        data.put(SensorsDataConstant.KEY_PAGE_TITLE, sensorsTitle);
        // String.format with no arguments returns the template unchanged if it has no specifiers.
        // A literal %% would become %, and any real specifier would throw
        // MissingFormatArgumentException.
        String url = String.format(DomainUtil.getPageUrl(PageType.USERPAGE_USER_AGREEMENT));

        WebViewData webData = new WebViewData.Builder(WebDataType.LOAD_FROM_URL, url)
                .title(title)
                .withSensorsData(data)
                .canReload(false).hasTheme(true)
                .build();

        return createIntent(context,webData);
    }

    public static Intent userDealIntent(Context context){
        String title = context.getString(R.string.setting_user_deal);
        // The map is left empty, so unlike userAgreementIntent no page-title analytics key is
        // attached.
        HashMap<String, Object> data = new HashMap<>();
        String url = String.format(DomainUtil.getPageUrl(PageType.USERPAGE_USER_DEAL));

        WebViewData webData = new WebViewData.Builder(WebDataType.LOAD_FROM_URL, url)
                .title(title)
                .withSensorsData(data)
                .canReload(false).hasTheme(true)
                .build();

        return createIntent(context,webData);
    }

    /**
     * @param arrayList StockNews.ColumnBean 的集合 将他的 code 或 name 用逗号拼接
     * @param flag 0 -> code , 其他 -> name
     */
    public static String joinStockColumnValues(List<StockNews.ColumnBean> arrayList,int flag){
        // A null or empty list returns "" without looking at flag.
        if(arrayList == null || arrayList.size() <= 0){
            return "";
        }
        StringBuilder result = new StringBuilder("");
        // Flag 0 selects codes; every other value, including negatives, selects names. Every
        // element, including the last, is followed by a comma, so codes A and B give "A,B,". A
        // null code or name is appended as "null".
        switch (flag){
            case 0:
                for(int i = 0 ; i < arrayList.size() ; i++ ){
                    result.append(arrayList.get(i).code).append(",");
                }
                break;
            default:
                for(int i = 0 ; i < arrayList.size() ; i++ ){
                    result.append(arrayList.get(i).name).append(",");
                }

        }
        return  result.toString();

    }
    /**
     * @param arrayList RecommendColum 的集合 将他的 code 或 name 用逗号拼接
     * @param flag 0 -> code , 其他 -> name
     */
    public static String joinRecommendColumnValues(List<RecommendColum> arrayList,int flag){
        // Same contract as joinStockColumnValues but over RecommendColum. For example, names X and
        // Y with flag 1 give "X,Y,"; a null or empty list gives "".
        if(arrayList == null || arrayList.size() <= 0){
            return "";
        }
        StringBuilder result = new StringBuilder("");
        switch (flag){
            case 0:
                for(int i = 0 ; i < arrayList.size() ; i++ ){
                    result.append(arrayList.get(i).code).append(",");
                }
                break;
            default:
                for(int i = 0 ; i < arrayList.size() ; i++ ){
                    result.append(arrayList.get(i).name).append(",");
                }

        }
        return  result.toString();

    }
    /**
     * The title is a string resource and the analytics title a fixed text, following the same
     * pattern as userAgreementIntent.
     */
    public static Intent aboutUsIntent(Context context){
        String title = context.getString(R.string.setting_about_us);
        String sensorsTitle = "关于我们h5";
        HashMap<String, Object> data = new HashMap<>();
        data.put(SensorsDataConstant.KEY_PAGE_TITLE, sensorsTitle);
        String url = String.format(DomainUtil.getPageUrl(PageType.OTHER_ABOUT_US));

        WebViewData webData = new WebViewData.Builder(WebDataType.LOAD_FROM_URL, url)
                .title(title)
                .withSensorsData(data)
                .canReload(false).hasTheme(true)
                .build();

        return createIntent(context,webData);
    }
    /**
     * Builds the same Intent as createIntent: WebViewActivity as the target, the data under
     * "web_data", and FLAG_ACTIVITY_NEW_TASK as the only flag.
     */
    public static Intent createIntentForData(Context context, IWebData webData){
        Intent intent = new Intent(context, WebViewActivity.class);
        intent.putExtra("web_data", webData);
        // setFlags replaces any flags set before rather than adding to them. NEW_TASK lets a
        // context that is not an Activity start the activity.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        return intent;
    }
    /**
     * The template is formatted with no arguments, so the same no-specifier rule as
     * userAgreementIntent applies.
     */
    public static Intent derivativeExplainIntent(Context context){
        String url = String.format(DomainUtil.getPageUrl(PageType.DERIVATIVE_TARGET_EXPLAIN));
        WebViewData data = new WebViewData.Builder(WebDataType.LOAD_FROM_URL, url)
                .title("窝轮牛熊证相关字段").canReload(false).hasTheme(true)
                .build();
        return createIntent(context,data);
    }
    /**
     * 独家解盘
     */
    public static Intent independentAnalysisIntent(Context context, NewsStock newsStock){
        // The page loads newsStock.url directly, with no template formatting, and a fixed title.
        HashMap<String, Object> data = new HashMap<>();
        String sensorsTitle = "独家解盘h5";
        data.put(SensorsDataConstant.KEY_PAGE_TITLE, sensorsTitle);
        WebViewData webData = new WebViewData.Builder(WebDataType.LOAD_FROM_URL, newsStock.url)
                .title("独家解盘")
                .withSensorsData(data)
                .hasTheme(true).canReload(false)
                .build();

        return createIntent(context,webData);
    }
    /**
     * The caller's source becomes the page title, and the news id is recorded as text.
     */
    public static Intent optionalNewsIntent(Context context, OptionalNews optionalNews,String source){
        HashMap<String, Object> data = new HashMap<>();
        String sensorsTitle = "新闻智选详情页h5";
        data.put(SensorsDataConstant.KEY_PAGE_TITLE, sensorsTitle);
        String url;
        // An id of 0 selects the individual-news path with the article url Uri-encoded onto it;
        // for example, a?b=1 becomes a%3Fb%3D1. Any other id selects the announcement path with
        // the id appended as plain decimal; for example, 42 gives the prefix followed by 42.
        if(optionalNews.id == 0){
            url = PageUrlHelper.getUrl(PageType.STOCK_OPTIONAL, PagePath.INDIVIDUAL_NEWS)+ Uri.encode(optionalNews.url);
        }else {
              url = PageUrlHelper.getUrl(PageType.STOCK_OPTIONAL, PagePath.INDIVIDUAL_ANNOUCEMENT)+optionalNews.id;
        }

        // The share link is the page URL just chosen, and the news title goes into the Share's
        // second field.
        Share share = new Share("示例财经资讯",optionalNews.title,url);
        WebViewData webData = new WebViewData.Builder(WebDataType.LOAD_FROM_URL, url)
                .title(source)
                .newId(String.valueOf(optionalNews.id))
                .withSensorsData(data)
                .canReload(false).hasTheme(true).rightAction(RightAction.SHARE.getValue())
                .share(share)
                .build();

        return createIntent(context,webData);
    }

    /**
     * 公用构造方法
     * @param data
     */
    public static Intent createIntent(Context context,IWebData data){
        // Each Intent factory in this class ends here, except researchReportDetailIntent, which
        // calls the identical createIntentForData, and financeCourseIntent's early return. The
        // data is stored as passed under "web_data", so the receiving activity must read that same
        // key.
        Intent intent = new Intent(context, WebViewActivity.class);
        intent.putExtra("web_data", data);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        return intent;
    }

    /**
     * report.content itself is used as the URL to load, and no theme is requested, unlike most
     * pages here.
     */
    public static Intent researchContentIntent(Context context, ResearchReport report) {
        HashMap<String, Object> data = new HashMap<>();
        String sensorsTitle = "投资内参详情页";
        data.put(SensorsDataConstant.KEY_PAGE_TITLE, sensorsTitle);
        WebViewData webData = new WebViewData.Builder(WebDataType.LOAD_FROM_URL, report.content)
                .title("投资内参")
                .withSensorsData(data)
                .canReload(false)
                .build();
        return createIntent(context, webData);
    }


    /**
     * Only the URL is set, so every other WebViewData option keeps the Builder's default; the URL
     * is also logged at debug level.
     */
    public static Intent urlIntent(Context context, String url){
        WebViewData data = new WebViewData.Builder(WebDataType.LOAD_FROM_URL,url)
                .build();
        com.nortevio.logutil.LogUtil.d("----WebViewActivityUtil","----WebViewActivityUtil url:"+url);
        return createIntent(context,data);
    }
    /**
     * WebView需要展示的url和标题的intent工具类
     * @param context
     * @param url
     */
    public static Intent urlWithTitleIntent(Context context, String url, String title){
        // Same as urlIntent plus a title; everything else stays at the Builder's defaults.
        WebViewData data = new WebViewData.Builder(WebDataType.LOAD_FROM_URL,url)
                .title(title)
                .build();
        com.nortevio.logutil.LogUtil.d("----WebViewActivityUtil","----WebViewActivityUtil url:"+url);
        return createIntent(context,data);
    }

    /**
     * WebView需要展示的url,更改颜色和标题的intent工具类
     * @param context
     * @param url
     */
    public static Intent urlWithChangeIntent(Context context, String url, String title, boolean noChange){
        // Delegates to urlWithThemeIntent with hasClose fixed to false.
        return urlWithThemeIntent(context, url, title, noChange, false);
    }

    /**
     * WebView需要展示的url，标题,question mark
     * @param context
     * @param url
     */
    public static Intent urlWithThemeIntent(Context context, String url, String title, boolean noChange, boolean hasClose){
        // rightAction takes the literal "help" rather than a RightAction value. noChange and
        // hasClose are passed through unchanged, and the theme is always on.
        WebViewData data = new WebViewData.Builder(WebDataType.LOAD_FROM_URL,url)
                .hasTheme(true)
                .title(title)
                .rightAction("help")
                .noChange(noChange)
                .hasClose(hasClose)
                .build();

        return createIntent(context,data);
    }

    /**
     * AI诊股页面
     * 【已废弃】
     * @param context
     * @param code
     * @param name
     */
    @Deprecated
    public static Intent aiExamineIntent(Context context, String code, String name){
        HashMap<String, Object> itemData = new HashMap<>();

        itemData.put(SensorsDataConstant.KEY_PAGE_TITLE, "AI诊股");

        // The code is appended after a slash; for example, code 600000 gives the prefix followed
        // by "/600000". The same URL becomes the share link, and the name is quoted inside the
        // share message.
        String url = PageUrlHelper.getUrl(PageType.STOCK_EXAMINE, PagePath.EXAMINE_STOCK)+"/"+code;

        WebViewData data = new WebViewData.Builder(WebDataType.LOAD_FROM_URL,url)
                .withSensorsData(itemData)
                .title("AI诊股")
                .hasTheme(true)
                .rightAction(RightAction.SHARE.getValue()).share(new Share("AI诊股","我刚在示例财经app AI诊股诊断了“"+name+"”，一起来看看",url))
                .build();

        return createIntent(context,data);
    }

    /**
     * AI诊股结果面
     * @param context
     * @param text
     */
    public static Intent aiExamineResultIntent(Context context, String market, String code, String text){
        UserManager.getInstance().getToken();

        // text, code and market are stored in the analytics map next to the page title; text also
        // appears in the share message but not in the URL.
        HashMap<String, Object> itemData = new HashMap<>();

        itemData.put(SensorsDataConstant.KEY_PAGE_TITLE, "AI诊股");
        itemData.put("text", text);
        itemData.put("code", code);
        itemData.put("market", market);

        // The template receives market, code, the user id and the fixed version text "3.3.10", in
        // that order.
        String url = String.format(DomainUtil.getPageUrl(PageType.AI_EXAMINE_RESULT), market, code, UserManager.getInstance().getUserId(), "3.3.10");

        WebViewData data = new WebViewData.Builder(WebDataType.LOAD_FROM_URL,url)
                .withSensorsData(itemData)
                .title("AI诊股")
                .hasTheme(true)
                .rightAction(RightAction.SHARE.getValue()).share(new Share("AI诊股","我刚在示例财经app AI诊股诊断了“"+text+"”，一起来看看",url))
                .build();

        return createIntent(context,data);
    }
    /**
     * Opens a fixed path with an empty analytics map, no theme and reloading turned off.
     */
    public static Intent vipIntent(Context context){
        HashMap<String, Object> itemData = new HashMap<>();

        String url = PageUrlHelper.getUrl(PageType.STOCKS, PagePath.MARKET_SALE);

        WebViewData data = new WebViewData.Builder(WebDataType.LOAD_FROM_URL,url)
                .title("VIP专享")
                .withSensorsData(itemData)
                .canReload(false)
                .build();

        return createIntent(context,data);
    }

    /**
     * 名家投资详情
     * @param context
     * @param url
     * @param content
     */
    public static Intent masterIntent(Context context, String url, String content){
        // rightAction carries the literal "master", and the caller's content becomes the title.
        WebViewData data = new WebViewData.Builder(WebDataType.LOAD_FROM_URL,url)
                .hasTheme(true)
                .title(content)
                .rightAction("master")
                .build();
        com.nortevio.logutil.LogUtil.d("----WebViewActivityUtil","----WebViewActivityUtil url:"+url);
        return createIntent(context,data);
    }

    public static Intent stockNewsIntent(Context context, StockNews stockNews,String code){
        HashMap<String, Object> itemData = new HashMap<>();
        // The QUOTE_NEWS_ZT template takes ten values. Name, code, market and exchange are blank
        // here; after them come the news id, application code, version "3.3.10", the user token,
        // the server id and a route fragment.
        String url = String.format(DomainUtil.getPageUrl(PageType.QUOTE_NEWS_ZT),"","","","",stockNews.getNewsId(),
                BannerMananger.getApplicationCode(), "3.3.10",UserManager.getInstance().getToken(),AccountHelper.getServerId(),"#/news-information-sources");
        // The share link is built the same way but with an empty token, so the shared URL carries
        // no user token.
        String shareUrl = String.format(DomainUtil.getPageUrl(PageType.QUOTE_NEWS_ZT),"","","","",stockNews.getNewsId(),
                BannerMananger.getApplicationCode(), "3.3.10","",AccountHelper.getServerId(),"#/news-information-sources");
        // The caller's code is recorded as the page source, and the Share pairs the news title
        // with its source.
        WebViewData data = new WebViewData.Builder(WebDataType.LOAD_FROM_URL,url)
                .title("文章")
                .newId(String.valueOf(stockNews.getNewsId()))
                .withSensorsData(itemData)
                .canReload(false).hasTheme(true)
                .rightAction(RightAction.SHARE.getValue())
                .setSource(code)
                .share(new Share(stockNews.getTitle(),stockNews.getSource(),shareUrl))
                .build();
        return createIntent(context,data);
    }

    /**
     * 个股新闻
     */
    public static Intent stockNewsDetailIntent(Context context, OptionalNewsReponseListBean currentModel, Stock mStock){
        HashMap<String, Object> itemData = new HashMap<>();
        // The analytics title uses isHsExchange to tell A-share stocks from HK/US ones.
        String s = mStock.isHsExchange() ? "个股TAB-新闻详情h5(A股)" : "个股TAB-新闻详情h5(港美股)";
        itemData.put(SensorsDataConstant.KEY_PAGE_TITLE, s);
        // Uses the same ten-slot template as stockNewsIntent, but filled with the stock's name,
        // code, market and exchange and the "#/news/information" route.
        String mUrl = String.format(DomainUtil.getPageUrl(PageType.QUOTE_NEWS_ZT),mStock.name,mStock.getCode(),mStock.market,mStock.exchange,
                  currentModel.news_id,BannerMananger.getApplicationCode(), "3.3.10",UserManager.getInstance().getToken(),AccountHelper.getServerId(),"#/news/information");
        // As in stockNewsIntent, the share link is built with an empty token.
        String shareUrl = String.format(DomainUtil.getPageUrl(PageType.QUOTE_NEWS_ZT),mStock.name,mStock.getCode(),mStock.market,mStock.exchange,
                  currentModel.news_id,BannerMananger.getApplicationCode(), "3.3.10","",AccountHelper.getServerId(),"#/news/information");

        WebViewData webData = new WebViewData.Builder(WebDataType.LOAD_FROM_URL, mUrl)
                .title(mStock.name+"-资讯")
                .newId(String.valueOf(currentModel.news_id))
                .withSensorsData(itemData)
                .canReload(false)
                .rightAction(RightAction.SHARE.getValue())
                .share(new Share(currentModel.title,"",shareUrl))
                .build();
        return createIntent(context, webData);
    }
    public static Intent stockAnnouncementIntent(Context context, OptionalNewsReponseListBean currentModel, Stock mStock){
        HashMap<String, Object> itemData = new HashMap<>();
        String s = mStock.isHsExchange() ? "个股TAB-公告详情h5(A股)" : "个股TAB-公告详情h5(港美股)";
        itemData.put(SensorsDataConstant.KEY_PAGE_TITLE, s);
        // The QUOTE_REPORT template gets eight values in order: url, pdf link, name, market, code,
        // event id, event name and event date; no token is passed.
        String mUrl = String.format(DomainUtil.getPageUrl(PageType.QUOTE_REPORT),currentModel.url,currentModel.pdf_link,mStock.name,mStock.market,
                  mStock.getCode(),currentModel.eventId,currentModel.eventName,currentModel.eventDate);

        // No title is set. The page's own title is shown only when the model's title is null,
        // because canShowH5Title receives true only then. The page URL itself is the share link.
        WebViewData webData = new WebViewData.Builder(WebDataType.LOAD_FROM_URL, mUrl)
                .newId(String.valueOf(currentModel.news_id))
                .canShowH5Title(currentModel.title == null)
                .withSensorsData(itemData)
                .canReload(false)
                .setSource("find_optional")
                .rightAction(RightAction.SHARE.getValue())
                .share(new Share(currentModel.eventName,currentModel.eventType,mUrl))
                .build();
        return createIntent(context, webData);
    }

    /**
     * 隐私政策 设置页面
     * @param context
     */
    public static Intent personalPolicyIntent(Context context) {
        // Same shape as userDealIntent: resource title, empty analytics map, no format arguments.
        String title = context.getString(R.string.setting_personal_policy);
        HashMap<String, Object> data = new HashMap<>();
        String url = String.format(DomainUtil.getPageUrl(PageType.USERPAGE_USER_PERSONAL));

        WebViewData webData = new WebViewData.Builder(WebDataType.LOAD_FROM_URL, url)
                .title(title)
                .withSensorsData(data)
                .canReload(false).hasTheme(true)
                .build();
        return createIntent(context, webData);
    }

    /**
     * 财务季度A股 某个属性的 pdf文档
     * @param context
     * @param mStock
     * @param financialSection 点开的季度报表某个属性 info 中信息
     */
    public static Intent financeCourseIntent(Context context, Stock mStock, FinancialSection financialSection){
        HashMap<String, Object> itemData = new HashMap<>();
        String s = "个股TAB-财务季度详情h5(A股)";
        itemData.put(SensorsDataConstant.KEY_PAGE_TITLE, s);
        HsFinancialResult.HsFinancialInfo.FinancialItemInfo info = financialSection.info;
        // Without info, a bare Intent with no target component and no page data is returned.
        if (info == null) {
            return new Intent();
        }
        // The template gets market, code, name, the section title, and the info's source, field
        // and precision, in that order.
        String mUrl = String.format(DomainUtil.getPageUrl(PageType.QUOTE_FINANCE_COURSE_DETAIL),mStock.getMarket(),mStock.getCode(),mStock.name,
                financialSection.title,info.source,info.field,info.precision);
        // The subtitle joins the name and the upper-cased market code with a space; for example,
        // name X and code sh give "X SH".
        WebViewData webData = new WebViewData.Builder(WebDataType.LOAD_FROM_URL, mUrl)
                .title(HsFinancialFragment.getReportTitle(financialSection.title))
                .subTitle(mStock.name +" " +mStock.getMarketCode().toUpperCase())
                .withSensorsData(itemData)
                .canReload(false)
                .hasTheme(true)
                .build();
        return createIntent(context, webData);
    }

    /**
     * 财务详情A股
     * @param context
     * @param mStock
     * @param header
     */
    public static Intent financeDetailIntent(Context context, Stock mStock, String header){
        HashMap<String, Object> itemData = new HashMap<>();
        String s = "个股TAB-财务详情h5(A股)";
        itemData.put(SensorsDataConstant.KEY_PAGE_TITLE, s);
        // The first three values match financeCourseIntent, and header fills the fourth; unlike
        // that method, a share action is offered.
        String mUrl = String.format(DomainUtil.getPageUrl(PageType.QUOTE_FINANCE_DETAIL),mStock.getMarket(),mStock.getCode(),mStock.name,header
              );
        WebViewData webData = new WebViewData.Builder(WebDataType.LOAD_FROM_URL, mUrl)
                .title(HsFinancialFragment.getReportTitle(header))
                .subTitle(mStock.name +" " +mStock.getMarketCode().toUpperCase())
                .rightAction(RightAction.SHARE.getValue())
                .withSensorsData(itemData)
                .canReload(false)
                .hasTheme(true)
                .build();
        return createIntent(context, webData);
    }

    /**
     * 港美股 新闻详情
     */
    public static Intent hkUsNewsIntent(Context context, HkUsQuoteNews mNewsBean, Stock mStock, String source){
        HashMap<String, Object> itemData = new HashMap<>();
        String s = mStock.isHsExchange() ? "个股TAB-新闻详情h5(A股)" : "个股TAB-新闻详情h5(港美股)";
        itemData.put(SensorsDataConstant.KEY_PAGE_TITLE, s);
        // Builds the same token and tokenless URL pair as stockNewsDetailIntent, with the news id
        // read through getNews_id.
        String mUrl = String.format(DomainUtil.getPageUrl(PageType.QUOTE_NEWS_ZT),mStock.name,mStock.getCode(),mStock.market,mStock.exchange,
                  mNewsBean.getNews_id(),BannerMananger.getApplicationCode(), "3.3.10",UserManager.getInstance().getToken(),AccountHelper.getServerId(),"#/news/information");
        String shareUrl = String.format(DomainUtil.getPageUrl(PageType.QUOTE_NEWS_ZT),mStock.name,mStock.getCode(),mStock.market,mStock.exchange,
                  mNewsBean.getNews_id(),BannerMananger.getApplicationCode(), "3.3.10","",AccountHelper.getServerId(),"#/news/information");

        // The regex \s* removes every whitespace character from the name before the suffix is
        // added; for example, "Apple Inc" becomes "AppleInc-资讯".
        WebViewData webData = new WebViewData.Builder(WebDataType.LOAD_FROM_URL, mUrl)
                .title(mStock.getName().replaceAll("\\s*","").trim()+"-资讯")
                .newId(String.valueOf(mNewsBean.getNews_id()))
                .withSensorsData(itemData)
                .canReload(false).hasTheme(true)
                .rightAction(RightAction.SHARE.getValue())
                .setSource(source)
                .share(new Share(mNewsBean.getTitle(),mNewsBean.getMedia(),shareUrl))
                .build();
        return createIntent(context, webData);
    }
    /**
     * 港美股 公告详情
     */
    public static Intent hkUsAnnouncementIntent(Context context, HkUsQuoteNews mNewsBean, Stock mStock){
        HashMap<String, Object> itemData = new HashMap<>();
        String s = mStock.isHsExchange() ? "个股TAB-公告详情h5(A股)" : "个股TAB-公告详情h5(港美股)";
        itemData.put(SensorsDataConstant.KEY_PAGE_TITLE, s);
        // The pdf-link slot is passed empty. The page URL doubles as the share link, with the
        // event name and stock name as its text.
        String mUrl = String.format(DomainUtil.getPageUrl(PageType.QUOTE_REPORT),mNewsBean.getUrl(),"",mStock.name,mStock.market,
                  mStock.getCode(),mNewsBean.getEventId(),mNewsBean.getEventName(),mNewsBean.getEventDate());
        WebViewData webData = new WebViewData.Builder(WebDataType.LOAD_FROM_URL, mUrl)
                .title(mStock.name+"-公告")
                .newId(String.valueOf(mNewsBean.getNews_id()))
                .withSensorsData(itemData)
                .canReload(false)
                .hasTheme(true)
                .rightAction(RightAction.SHARE.getValue())
                .share(new Share(mNewsBean.getEventName(),mStock.name,mUrl))
                .build();
        return createIntent(context, webData);
    }

    public static Intent researchReportDetailIntent(Context context, ResearchReportListInfo currentModel, Stock stock, String mSaName){
        // The QUOTE_RESEARCH template receives the report id as text, version "3.3.10", rating id,
        // target price and mSaName, in that order. No analytics map is attached.
        String url = String.format(DomainUtil.getPageUrl(PageType.QUOTE_RESEARCH),String.valueOf(currentModel.id), "3.3.10"
                , currentModel.ratingId,currentModel.tarPrice,mSaName);
        WebViewData data = new WebViewData.Builder(WebDataType.LOAD_FROM_URL,url)
                .title(stock.name+"-研报")
                .newId(String.valueOf(currentModel.id))
                .canReload(false)
                .hasTheme(true)
                .build();
        return createIntentForData(context, data);
    }
}
