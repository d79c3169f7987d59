/*
 * Turns a parcelled push-notification message into a NavigationResult, which names the screen or
 * screens to open and the extras each one gets. resolve reads the message from the incoming Intent
 * and switches on its path to one private builder per destination. Most builders fill a Bundle,
 * often by making a throwaway Intent and keeping its extras. Others run a side effect at once (a
 * trade request, a login prompt, an async video fetch or moving the task to the front) and return
 * an empty result. Every result then passes through a back-stack step that puts MainActivity first
 * unless it is already the target or already in the stack.
 */
package com.mt.trader.app.provider.navigation;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.fragment.app.FragmentActivity;

import app.login.freelogin.FreeLoginManager;

import app.market.constants.MarketType;

import com.nortevio.arch.AppManager;
import com.nortevio.notification.route.NavigationHandler;
import com.nortevio.notification.route.NavigationResult;
import com.nortevio.quotation.list.calendar.InvestCalendarActivity;
import com.nortevio.quotation.list.etf.ETFSubActivity;
import com.nortevio.quotation.list.gm.function.FunctionsListActivity;
import com.nortevio.quotation.stockcloud.StockCloudActivity;
import com.nortevio.ytxinformation.calendar.CalendarDataActivity;
import com.lorneza.data.Stock;
import com.mt.trade.base.chain.Request;
import com.mt.trade.base.data.entity.IpoApply;
import com.mt.trade.base.data.entity.TradeAccountType;
import com.mt.trade.base.data.entity.TradeCurrency;
import com.mt.trade.base.interceptor.TradeClient;
import com.mt.trader.app.module.home.master.MasterEntry;
import com.mt.trader.app.module.me.UserManager;
import com.mt.trader.app.module.me.permission.CoursePermissionManager;
import com.mt.trader.app.util.CommonUtils;
import com.mt.trader.app.util.UrlBuilder;
import com.mt.trader.app.module.NBApplication;
import com.mt.trader.app.module.headline.publisher.WordLiveRoomActivity;
import com.mt.trader.app.module.home.DiscoveryInformationActivity;
import com.mt.trader.app.module.home.StrikeHk.StrikeHkStockActivity;
import com.mt.trader.app.module.main.MainActivity;
import com.mt.trader.app.module.quote.detail.QuotationDetailActivity;
import com.mt.trader.app.module.quote.detail.newstock.NewStockActivity;
import com.mt.trader.app.module.quote.detail.newstock.NewStockCenterActivity;
import com.mt.trader.app.module.quote.detail.newstock.report.NewStockReportActivity;
import com.mt.trader.app.module.quote.detail.newstock.stagging.EStaggingActivity;
import com.mt.trader.app.module.quote.detail.newstock.video.NewStockVideoActivity;
import com.mt.trader.app.module.quote.detail.newstock.video.NewStockVideoFragment;
import com.mt.trader.app.module.quote.detail.newstock.video.VideoCarouselActivity;
import com.mt.trader.app.module.quote.select.examine.AiExamineActivity;
import com.mt.trader.app.module.search.SearchActivity;
import com.mt.trader.app.module.setctor.SectorMainActivity;
import com.mt.trader.app.module.similarKline.SKlineActivity;
import com.mt.trader.app.module.stockpicker.StockPickerActivity;
import com.mt.trader.app.module.stockpicker.StockPickerSelectActivity;
import com.mt.trader.app.module.webview.WebViewActivity;
import com.mt.trader.app.module.webview.WebViewActivityUtil;
import com.mt.trader.app.module.webview.data.RightAction;
import com.mt.trader.app.module.webview.data.WebDataType;
import com.mt.trader.app.module.webview.data.WebViewData;
import com.mt.trader.app.provider.framework.NBBaseActivity;
import com.velretro.share.sharesdk.data.Share;
import com.velretro.trade.module.account.pwd.TradePasswordInfoActivity;
import com.velretro.trade.module.fund.TradeFundDetailActivity;
import com.velretro.trade.module.selection.StockSelectionActivity;
import com.soltetec.newstar.liveroom.PopularLiveRoomActivity;
import com.soltetec.newstar.liveroom.helper.LiveRoomJumper;
import com.sina.ggt.httpprovider.HttpApiFactory;
import com.sina.ggt.httpprovider.data.Result;
import com.sina.ggt.httpprovider.data.StockNews;
import com.sina.ggt.sensorsdata.SensorsDataHelper;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

import rx.functions.Action1;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * Single instance reached through getInstance; the private constructor means callers cannot create
 * others.
 */
public class NuggetNavigationResolver extends NavigationHandler {
    @Override
    public NavigationResult resolve(Context context, Intent intent) {
        // The message is stored under the simple class name of NuggetNavigationMessage. When it is
        // missing, nothing is decoded and the app's recorded task is brought to the front.
        NuggetNavigationMessage message = intent.getParcelableExtra(NuggetNavigationMessage.class.getSimpleName());
        NavigationResult destinationIntent;
        if (message == null) {
            destinationIntent = resumeTask(context);
        } else {
            // Each path maps to one builder. TRADE and OPENED share one builder, as do LZYX and
            // JYJH. Any path without a case falls to the default and, like a missing message,
            // resumes the task.
            switch (message.path) {
                case INDEX:
                    destinationIntent = buildIndexNavigation(context, message);
                    break;
                case OPTIONAL_LIST:
                    destinationIntent = buildOptionalListNavigation(context, message);
                    break;
                case QUOTE_DETAIL_INDIVIDUAL:
                    destinationIntent = buildQuoteDetailNavigation(context, message);
                    break;
                case QUOTE_DETAIL_INDIVIDUAL_GMG:
                    destinationIntent = buildGmgQuoteDetailNavigation(context, message);
                    break;
                case STOCK_DETAIL:
                    destinationIntent = buildStockDetailNavigation(context, message);
                    break;
                case QUOTE_LIST:
                    destinationIntent = buildQuoteListNavigation(context, message);
                    break;
                case QUOTE:
                    destinationIntent = buildQuoteTabNavigation(context, message);
                    break;
                case WEB:
                    destinationIntent = buildWebNavigation(context, message);
                    break;
                case SEARCH:
                    destinationIntent = buildSearchNavigation(context);
                    break;
                case CHOICE_LIST:
                    destinationIntent = buildChoiceListNavigation(context);
                    break;
                case MINE:
                    destinationIntent = buildMineNavigation(context);
                    break;
                case TRADE:
                case OPENED:
                    destinationIntent = buildTradeNavigation(context,message);
                    break;
                case WITHDRAW:
                    destinationIntent = buildWithdrawNavigation(context,message);
                    break;
                case CHANGE_TRADE_PWD:
                    destinationIntent = buildTradePasswordResetNavigation(context);
                    break;
                case ORDER_DETAIL:
                    destinationIntent = buildOrderDetailNavigation(context,message);
                    break;
                case OPENACCOUNT:
                    destinationIntent = buildOpenAccountNavigation(context, message);
                    break;
                case LOGIN:
                    destinationIntent = buildLoginNavigation();
                    break;
                case DAILY_BEST_STOCK:
                    destinationIntent = buildDailyBestStockNavigation(context);
                    break;
                case INDEX_CLOUD_MAP:
                    destinationIntent = buildStockCloudNavigation(context);
                    break;
                case FINANCE_CALENDER:
                    destinationIntent = buildFinanceCalendarNavigation();
                    break;
                case CALENDER:
                    destinationIntent = buildInvestCalendarNavigation();
                    break;
                case SIMILAR_KLINE:
                    destinationIntent = buildSimilarKlineNavigation(context, message);
                    break;
                case LZYX:
                case JYJH:
                    destinationIntent = buildAccountGatedNavigation(context, message, message.path);
                    break;
                case SECTOR:
                    destinationIntent = buildSectorNavigation(context, message);
                    break;
                case AIEXAMINE:
                    destinationIntent = buildAiExamineNavigation(context);
                    break;
                case MASTER_LIST:
                    destinationIntent = buildMasterListNavigation(context);
                    break;
                case STRIKE_HK:
                    destinationIntent = buildStrikeHkNavigation(context);
                    break;
                case AH:
                    destinationIntent = buildFunctionsListNavigation(context, message);
                    break;
                case ETF:
                    destinationIntent = buildEtfNavigation(context, message);
                    break;
                case XUANGUQI:
                    destinationIntent = buildStockPickerNavigation(context);
                    break;
                case CORP_ACT:
                    destinationIntent = buildCorpActNavigation(context);
                    break;
                case LIVE:
                    destinationIntent = buildLiveNavigation(context, message);
                    break;
                case TRADE_PLAN:
                    destinationIntent = buildTradePlanNavigation(context, message);
                    break;
                case NEW_STOCK_CENTER:
                    destinationIntent = buildNewStockCenterNavigation(context, message);
                    break;
                case IPO:
                    destinationIntent = buildIpoNavigation(context, message);
                    break;
                case YIZUDAXIN:
                    destinationIntent = buildYizudaxinNavigation(context, message);
                    break;
                case IPO_DETAIL:
                    destinationIntent = buildIpoDetailNavigation(context, message);
                    break;
                case NEW_STOCK_REPORT:
                    destinationIntent = buildNewStockReportNavigation(context, message);
                    break;
                case NEW_STOCK_CALENDER:
                    destinationIntent = buildNewStockCalendarNavigation(context, message);
                    break;
                case STAGGING_CLASS:
                    destinationIntent = buildStaggingClassNavigation(context, message);
                    break;
                case SUBSCRIPTION_RECORD:
                    destinationIntent = buildSubscriptionRecordNavigation(context, message);
                    break;
                case NEW_STOCK_VIDEO:
                    destinationIntent = buildNewStockVideoNavigation(context, message);
                    break;
                case NEWCOMER_EDUCATION:
                    destinationIntent = buildNewcomerEducationNavigation(context, message);
                    break;
                case IPO_TAB:
                    destinationIntent = buildIpoTabNavigation(context, message);
                    break;
                case IPO_NEWS:
                    destinationIntent = buildIpoNewsNavigation(context, message);
                    break;
                case IPO_VIDEO_LIST:
                    destinationIntent = buildIpoVideoListNavigation(context, message);
                    break;
                case MARGIN_RISK:
                    destinationIntent = buildMarginRiskNavigation(context, message);
                    break;
                case MARGIN_UPGRADE:
                    destinationIntent = buildMarginUpgradeNavigation(context, message);
                    break;
                default:
                    destinationIntent = resumeTask(context);
                    break;
            }
        }
        // Runs for every branch, including the empty results from side-effect builders, so a
        // notification launch still has MainActivity under it when the app was not running.
        destinationIntent = ensureMainActivityBackStack(context, destinationIntent);
        return destinationIntent;
    }

    /**
     * CHOICE_LIST, DAILY_BEST_STOCK and QUOTE_LIST all produce this same result: MainActivity with
     * selected_tab 0 and nothing else.
     */
    private NavigationResult buildChoiceListNavigation(Context context) {
        Bundle bundle = new Bundle();
        bundle.putInt(SelectedTabKey, 0);
        return new NavigationResult(MainActivity.class, bundle);
    }

    private NavigationResult buildCorpActNavigation(Context context) {
        return new NavigationResult(StockSelectionActivity.class, new Bundle());
    }

    private NavigationResult buildDailyBestStockNavigation(Context context) {
        Bundle bundle = new Bundle();
        bundle.putInt(SelectedTabKey, 0);
        return new NavigationResult(MainActivity.class, bundle);
    }

    private NavigationResult buildIndexNavigation(Context context, NuggetNavigationMessage message) {
        // The one builder that passes Intent.FLAG_ACTIVITY_NEW_TASK and null extras. Because it
        // targets MainActivity, ensureMainActivityBackStack returns it unchanged.
        return new NavigationResult(MainActivity.class, null, Intent.FLAG_ACTIVITY_NEW_TASK);
    }

    private NavigationResult buildEtfNavigation(Context context, NuggetNavigationMessage message) {
        Intent intent = new Intent(context, ETFSubActivity.class);
        HashMap<String, String> hashMap = message.extras;
        // The match is exact and case-sensitive: "hk" gives isHK true, while "HK", a missing key
        // or a null extras map all give false.
        if (hashMap != null && "hk".equals(hashMap.get("market"))) {
            intent.putExtra("isHK", true);
        } else {
            intent.putExtra("isHK", false);
        }
        // The Intent is used only to collect extras; the result keeps just its Bundle, not the
        // Intent itself.
        return new NavigationResult(ETFSubActivity.class, intent.getExtras());
    }

    private NavigationResult buildFinanceCalendarNavigation() {
        return new NavigationResult(CalendarDataActivity.class, null);
    }

    private NavigationResult buildInvestCalendarNavigation() {
        return new NavigationResult(InvestCalendarActivity.class, null);
    }

    private NavigationResult buildGmgQuoteDetailNavigation(Context context, NuggetNavigationMessage message) {
        // Reads message.extras without a null check, so this path needs a message that carries
        // extras.
        String market = message.extras.get("market");
        String symbol = message.extras.get("code");
        String exchange = message.extras.get("exchange");
        final Stock stock = new Stock();
        stock.market = market;
        stock.symbol = symbol;
        stock.exchange = exchange;
        // Runs after market, symbol and exchange are set, because getDisplayCode works from those
        // fields. The raw "code" value is then replaced by the display form.
        stock.symbol = stock.getDisplayCode();
        Class<QuotationDetailActivity> cls = QuotationDetailActivity.class;
        Intent intent = QuotationDetailActivity.createIntent(context, stock, "pushmessage");
        return new NavigationResult(cls, intent.getExtras());
    }

    private NavigationResult buildStockCloudNavigation(Context context) {
        return new NavigationResult(StockCloudActivity.class, new Bundle());
    }

    /**
     * Lazy holder idiom: INSTANCE is created when SingletonHolder is first loaded, and JVM class
     * initialisation makes that happen once.
     */
    public static NuggetNavigationResolver getInstance() {
        return SingletonHolder.INSTANCE;
    }

    private NuggetNavigationResolver() {
    }

    private static final class SingletonHolder {
        private static final NuggetNavigationResolver INSTANCE = new NuggetNavigationResolver();
    }

    private NavigationResult buildFunctionsListNavigation(Context context, NuggetNavigationMessage message) {
        Intent intent = new Intent(context, FunctionsListActivity.class);
        // The AH route always opens FunctionsListActivity with function "ah"; nothing from the
        // message is read.
        intent.putExtra("function", "ah");
        return new NavigationResult(FunctionsListActivity.class, intent.getExtras());
    }

    private NavigationResult buildStrikeHkNavigation(Context context) {
        return new NavigationResult(StrikeHkStockActivity.class, new Bundle());
    }

    private NavigationResult buildAiExamineNavigation(Context context) {
        return new NavigationResult(AiExamineActivity.class, new Bundle());
    }

    /***
     * 将已记录的应用任务切回前台
     */
    private NavigationResult resumeTask(Context context) {
        // -1 means no task id has been recorded, and then nothing is moved. Otherwise the recorded
        // task comes to the front along with the home screen. Any Throwable, such as a
        // SecurityException from the system service, is printed and ignored.
        if (NBApplication.activityState != -1) {
            try {
                ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
                am.moveTaskToFront(NBApplication.activityState, ActivityManager.MOVE_TASK_WITH_HOME);
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }
        // An empty class name makes the result carry no target of its own.
        // ensureMainActivityBackStack then either returns it unchanged or, if MainActivity is not
        // in the stack, turns it into a list holding only MainActivity.
        return new NavigationResult("", null);
    }

    /**
     * Despite its name, this starts the bind-phone web page on top of the current activity. When
     * there is no current activity nothing opens, and the empty result is returned either way.
     */
    private NavigationResult resumeCurrentActivity() {
        NBApplication application = NBApplication.getInstance();
        final Activity ctx = application.getCurrentActivity();
        if (ctx != null)
            ctx.startActivity(WebViewActivityUtil.urlIntent(
                    ctx, UrlBuilder.getBindPhoneUrl(ctx)));
        return new NavigationResult("", null);
    }

    /***
     * 构建行情列表Navigation
     */
    private NavigationResult buildQuoteListNavigation(Context context, NuggetNavigationMessage message) {
        Bundle bundle = new Bundle();
        bundle.putInt(SelectedTabKey, 0);
        return new NavigationResult(MainActivity.class, bundle);
    }

    /***
     * 构建行情Tab指定页Navigation
     */
    private NavigationResult buildQuoteTabNavigation(Context context, NuggetNavigationMessage message) {
        Bundle bundle = new Bundle();
        bundle.putInt(SelectedTabKey, 0);
        // The "tab" value goes to MainActivity as the quote sub-tab unchanged; a missing key
        // stores null. extras must be non-null here.
        bundle.putString(QuoteSubTabKey, message.extras.get("tab"));
        return new NavigationResult(MainActivity.class, bundle);
    }

    /***
     * 构建我的收藏列表Navigation
     */
    private NavigationResult buildOptionalListNavigation(Context context, NuggetNavigationMessage message) {
        Bundle bundle = new Bundle();
        bundle.putInt(SelectedTabKey, 0);
        // Same tab as the quote list, but the sub-tab is fixed to the optional (watchlist) market
        // type instead of being read from the message.
        bundle.putString(QuoteSubTabKey, MarketType.optionalType);
        return new NavigationResult(MainActivity.class, bundle);
    }

    /***
     * 打开个股行情详情页Navigation
     */
    private NavigationResult buildQuoteDetailNavigation(Context context, NuggetNavigationMessage message) {
        String sid = message.extras.get("sid");
        // The sid string is split by SidParser, and the code reads element 0 as the market and
        // element 1 as the symbol, so a parse result needs at least two entries.
        String[] stockInfo = com.nortevio.ngt.quotation.socket.SidParser.parse(sid);
        Stock stock = new Stock();
        stock.market = stockInfo[0];
        stock.symbol = stockInfo[1];
        Class<QuotationDetailActivity> cls = QuotationDetailActivity.class;
        Intent intent = QuotationDetailActivity.createIntent(context, stock, "pushmessage");
        return new NavigationResult(cls, intent.getExtras());
    }

    /***
     * 构建相似K线页面Navigation
     */
    private NavigationResult buildSimilarKlineNavigation(Context context, NuggetNavigationMessage message) {
        // The message is ignored; SKlineActivity opens with an empty Bundle.
        Class<SKlineActivity> cls = SKlineActivity.class;
        Bundle bundle = new Bundle();
        return new NavigationResult(cls, bundle);
    }

    /***
     * 构建板块列表Navigation
     */
    private NavigationResult buildSectorNavigation(Context context, NuggetNavigationMessage message) {
        Bundle bundle = new Bundle();
        // The message key "id" is renamed to "sectorId" for SectorMainActivity; a missing id
        // stores null.
        bundle.putString("sectorId", message.extras.get("id"));
        return new NavigationResult(SectorMainActivity.class, bundle);
    }

    /***
     * 构建搜索Navigation
     */
    private NavigationResult buildSearchNavigation(Context context) {
        return new NavigationResult(SearchActivity.class, new Bundle());
    }


    /***
     * 构建Web画面Navigation
     */
    private NavigationResult buildWebNavigation(Context context, NuggetNavigationMessage message) {
        // Every field is read from extras, and extras must be non-null. Missing keys yield null,
        // which the builder below turns into "" for the id and name fields.
        String title = message.extras.get("title");
        String summary = message.extras.get("content");
        String newsId = message.extras.get("newsId");
        String subjectId = message.extras.get("subjectId");
        String subjectName = message.extras.get("subjectName");
        String columnId = message.extras.get("columnId");
        String columnName = message.extras.get("columnName");
        String url = message.extras.get("url");
        String rightAction = message.extras.get("rightAction");
        String image = message.extras.get("imageUrl");
        String channel = message.extras.get("shareTitle");
        String shareUrl = message.extras.get("shareUrl");
        String theme = message.extras.get("theme");
        String source = message.extras.get("source");
        String datatype = message.extras.get("datatype");
        if (theme != null) {
            theme.isEmpty();
        }
        // Share fallbacks: with shareTitle empty and title "Rates", channel becomes "Rates". With
        // shareUrl empty, the page url itself is shared.
        channel = TextUtils.isEmpty(channel) ? title : channel;
        shareUrl = TextUtils.isEmpty(shareUrl) ? url : shareUrl;
        // When present, datatype must be a decimal integer string because of Integer.parseInt. The
        // value 3 alone records a view_article analytics event tagged as coming from a push
        // message.
        if (datatype != null && Integer.parseInt(datatype) == 3) {
            new SensorsDataHelper.SensorsDataBuilder()
                    .withEventName("view_article")
                    .withParam("title", title)
                    .withParam("news_id", newsId)
                    .withParam("column_name", "")
                    .withParam("column_id", "")
                    .withParam("subject_name", "推送")
                    .withParam("subject_id", "")
                    .withParam("source", "push_message")
                    .track();
        }
        // The builder is given rightAction twice, first SHARE and then the raw message value.
        // share is also set here and called again below with the channel, summary, shareUrl and
        // image values. canShowH5Title is true only when no title was sent, letting the page
        // supply its own.
        WebViewData.BaseBuilder builder = new WebViewData.Builder(WebDataType.LOAD_FROM_URL, url)
                .title(title)
                .hasTheme(true)
                .newId(newsId == null ? "" : newsId)
                .setSource(source == null ? "" : source)
                .setSubjectId(subjectId == null ? "" : subjectId)
                .setColumnId(columnId == null ? "" : columnId)
                .setColumnName(columnName == null ? "" : columnName)
                .setSubjectName(subjectName == null ? "" : subjectName)
                .rightAction(RightAction.SHARE.getValue())
                .share(new Share("示例资讯", title, url))
                .rightAction(rightAction)
                .canShowH5Title(TextUtils.isEmpty(title));
        // Uses the fallback values worked out above, so a push without a share title or share URL
        // still shares the article's title and URL.
        builder.share(new Share(channel, summary, shareUrl, image));
        WebViewData webViewData = builder.build();
        // WebViewActivityUtil builds the launch Intent from the WebViewData, and only its extras
        // are kept for the result.
        return new NavigationResult(WebViewActivity.class, WebViewActivityUtil.createIntent(context, webViewData).getExtras());
    }

    private NavigationResult buildSubscriptionRecordNavigation(Context context, NuggetNavigationMessage message) {
        // A signed-out user gets the login prompt instead of the trade request.
        if (!UserManager.getInstance().isLoggedIn()) {
            return buildLoginNavigation();
        }
        // The request is sent straight away, and the empty result leaves the screen to whatever
        // the trade client opens.
        TradeClient.INSTANCE.send(context, 38);
        return new NavigationResult("", null);
    }

    private NavigationResult buildLiveNavigation(Context context, NuggetNavigationMessage message) {
        // coursetype defaults to "-1", which matches neither branch, so a message without it falls
        // through to the empty result. Any value present must parse as an integer.
        String coursetype = CommonUtils.getOrDefault(message.extras, "coursetype", "-1");
        String roomId = CommonUtils.getOrDefault(message.extras, "roomId", "");
        String periodNo = CommonUtils.getOrDefault(message.extras, "periodNo", "");
        Intent destinationIntent = null;
        Class cls = null;

        if (Integer.parseInt(coursetype) == 1) {
            String courseId = "";
            // courseId is always passed as empty. Only roomId and periodNo come from the message,
            // and each defaults to "".
            destinationIntent = PopularLiveRoomActivity.Companion.createIntent(context, courseId, roomId, periodNo);
            cls = PopularLiveRoomActivity.class;
        } else if (Integer.parseInt(coursetype) == 2) {
            String source = CommonUtils.getOrDefault(message.extras, "source", "");
            // The live-room Intent comes from LiveRoomJumper, so its target class is not fixed
            // here and has to be recovered from the Intent's component below.
            destinationIntent = LiveRoomJumper.accessor.buildLiveIntent(context, "", roomId, source);
            try {
                ComponentName component = destinationIntent.getComponent();
                // The target class is found by reflection from the component's class name. A null
                // component makes Class.forName throw, and that exception, like a class that
                // cannot be loaded, is caught and leaves cls null.
                cls = Class.forName(component != null ? component.getClassName() : null);
            } catch (Exception e) {
                cls = null;
            }
        }
        // Both the Intent and the class are needed. For example, coursetype "2" with a component
        // that cannot be resolved gives the empty result instead of a half-filled one.
        if (destinationIntent != null && cls != null) {
            return new NavigationResult(cls, destinationIntent.getExtras());
        } else {
            return new NavigationResult("", null);
        }
    }


    /**
     * Works like the GMG detail builder but reads "symbol" instead of "code" and also sets the
     * stock name.
     */
    private NavigationResult buildStockDetailNavigation(Context context, NuggetNavigationMessage message) {
        String market = message.extras.get("market");
        String symbol = message.extras.get("symbol");
        String exchange = message.extras.get("exchange");
        String name = message.extras.get("name");
        final Stock stock = new Stock();
        stock.name = name;
        stock.market = market;
        stock.symbol = symbol;
        stock.exchange = exchange;
        // Must follow the other field assignments, since the display code is worked out from
        // market, symbol and exchange.
        stock.symbol = stock.getDisplayCode();
        Class<QuotationDetailActivity> cls = QuotationDetailActivity.class;
        Intent intent = QuotationDetailActivity.createIntent(context, stock, "pushmessage");
        return new NavigationResult(cls, intent.getExtras());
    }

    private NavigationResult buildTradePlanNavigation(Context context, NuggetNavigationMessage message) {
        // The key here is "courseType" with a capital T, unlike "coursetype" in
        // buildLiveNavigation. The default "-1" again selects no room.
        String courseType = CommonUtils.getOrDefault(message.extras, "courseType", "-1");
        String roomId = CommonUtils.getOrDefault(message.extras, "roomId", "");
        String periodNo = CommonUtils.getOrDefault(message.extras, "periodNo", "");

        Intent intent = null;
        Class cls = null;
        if (Integer.parseInt(courseType) == 1) {
            intent = PopularLiveRoomActivity.Companion.createIntent(context, "", roomId, periodNo);
            cls = PopularLiveRoomActivity.class;
        } else if (Integer.parseInt(courseType) == 2) {
            // Type 2 opens the text live room, with empty strings in the first and last arguments
            // and the room id in the middle.
            intent = WordLiveRoomActivity.newIntent(context, "", roomId, "");
            cls = WordLiveRoomActivity.class;
        }
        // Only the Intent is checked, because each branch sets intent and cls together.
        if (intent != null) {
            return new NavigationResult(cls, intent.getExtras());
        } else {
            return new NavigationResult("", null);
        }
    }

    /**
     * Trade tab 2 in MainActivity. A null message or extras still gives that tab, just without
     * order or account details; missing keys store null values.
     */
    private NavigationResult buildTradeNavigation(Context context,NuggetNavigationMessage message) {
        Bundle bundle = new Bundle();
        bundle.putInt(SelectedTabKey, 2);
        if (message != null && message.extras != null){
            bundle.putString("fromOrder",message.extras.get("fromOrder"));
            bundle.putString(OrderNO, message.extras.get(OrderNO));
            // The lookup key and the stored key are both "secType"; the constant and the literal
            // hold the same text.
            bundle.putString("secType",message.extras.get(SecType));
            bundle.putString(AccountType, message.extras.get(AccountType));
            bundle.putString(LAST_ACCOUNT,message.extras.get(LAST_ACCOUNT));
        }
        return new NavigationResult(MainActivity.class, bundle);
    }

    private NavigationResult buildWithdrawNavigation(Context context,NuggetNavigationMessage message){
        String position = null;
        // "type" picks the fund-detail tab. For example, "1" gives selected_position 1, and a
        // missing key or null extras gives 0. A non-numeric value makes parseInt throw.
        if (message.extras != null) {
            position = message.extras.get("type");
        }
        if (position == null) {
            position = "0";
        }
        Bundle bundle = new Bundle();
        bundle.putInt("selected_position", Integer.parseInt(position));
        return new NavigationResult(TradeFundDetailActivity.class, bundle);
    }

    private NavigationResult buildOrderDetailNavigation(Context context,NuggetNavigationMessage message){
        Bundle bundle = new Bundle();
        // Order detail opens inside the trade tab of MainActivity. The message's "reference" is
        // passed on as "ref", and extras must be non-null.
        bundle.putString(OrderNO, message.extras.get(OrderNO));
        bundle.putString("ref", message.extras.get("reference"));
        bundle.putInt(SelectedTabKey, 2);
        return new NavigationResult(MainActivity.class,bundle);

    }

    private NavigationResult buildTradePasswordResetNavigation(Context context) {
        Bundle bundle = new Bundle();
        // reset_key 1 is the only extra TradePasswordInfoActivity receives from this route.
        bundle.putInt("reset_key", 1);
        return new NavigationResult(TradePasswordInfoActivity.class,bundle);
    }

    /***
     * 构建开户Navigation
     */
    private NavigationResult buildOpenAccountNavigation(Context context, NuggetNavigationMessage message) {
        HashMap<String, String> extras = message.extras;
        // The account type is looked up by the name in "type". A null name or one that matches
        // nothing sends no request, and the method still returns an empty result.
        TradeAccountType accountType = TradeAccountType.getByName(extras != null ? extras.get("type") : null);
        if (accountType != null) {
            // sendWithInit takes a callback that fills in the request before it is sent. The
            // callback adds a fixed source tag and the resolved account type, and returns null as
            // its Unit value.
            TradeClient.INSTANCE.sendWithInit(context, 6, new Function1<Request, Unit>() {
                @Override
                public Unit invoke(Request request2) {
                    request2.putParam("source", "ad_wzlx");
                    request2.putParam("accountType", accountType);
                    return null;
                }
            });
        }
        return new NavigationResult("", null);
    }

    /**
     * 构建我的Navigation
     */
    private NavigationResult buildMineNavigation(Context context) {
        Bundle bundle = new Bundle();
        // Tab 4 of MainActivity; nothing from the message is used.
        bundle.putInt(SelectedTabKey, 4);
        return new NavigationResult(MainActivity.class, bundle);
    }


    private NavigationResult buildLoginNavigation() {
        // Error code 0 is passed through to promptLogin; this route has no code of its own.
        return promptLogin(0);
    }

    private NavigationResult promptLogin(int errorCode) {
        // The prompt appears on whatever activity is on top. An NBBaseActivity shows its error
        // message, another FragmentActivity starts the free-login flow, and with any other
        // activity or none, nothing is shown.
        Activity activity = AppManager.getInstance().getTopActivity();
        if (activity != null) {
            if (activity instanceof NBBaseActivity) {
                ((NBBaseActivity) activity).showErrorMessage(errorCode, "other");
            } else if (activity instanceof FragmentActivity) {
                FreeLoginManager.getInstance().startLoginFlow(activity, "other");
            }
        }
        return new NavigationResult("", null);
    }

    private NavigationResult buildAccountGatedNavigation(Context context, NuggetNavigationMessage message, RoutePath routePath) {
        // For a user who is not logged in, the login prompt is shown. A logged-in user with no
        // bound account is sent to the bind-phone page. In both cases the result is empty.
        if (!UserManager.getInstance().isLoggedIn() || !UserManager.getInstance().isBound()) {
            return !UserManager.getInstance().isLoggedIn()
                    ? buildLoginNavigation()
                    : !UserManager.getInstance().isBound()
                    ? resumeCurrentActivity()
                    : resumeTask(context);
        }
        // 无权限时改为打开对应的活动页
        if (!CoursePermissionManager.getInstance().hasAnyPermission()) {
            // For users without course permission, the message's extras are replaced with the
            // query parameters of the campaign URL picked by route: LZYX gets the LZ page and JYJH
            // the JY page. This changes the message object in place.
            Uri uri = Uri.parse(NavigationUrls.getUrl(routePath == RoutePath.LZYX ? NavigationTarget.LZ_ACTIVITY : NavigationTarget.JY_ACTIVITY));
            message.extras = UrlNavigator.parseQueryParams(uri);
        }
        // Users with permission keep the extras the push carried, so the web page shown depends on
        // whether the branch above ran.
        return buildWebNavigation(context, message);
    }


    /***
     * Fragment    Index, 在 MainActivity 中使用
     */
    private static final String SelectedTabKey = "selected_tab";

    /***
     * Fragment    SubIndex, 在 MainActivity 中使用
     */
    private static final String QuoteSubTabKey = "quote_sub_tab";


    /**
     * Key names shared by the incoming message extras and the MainActivity bundle, so values go
     * across under the same name.
     */
    private static final String OrderNO = "orderNo";
    private static final String AccountType = "accountType";
    private static final String SecType = "secType";
    private static final String LAST_ACCOUNT = "lastAccount";



    /**
     * 构建大师列表Navigation
     */
    private NavigationResult buildMasterListNavigation(Context context) {
        // The Intent only gathers extras. The NEW_TASK flag added to it does not reach the result,
        // which is built from getExtras alone.
        Intent intent = new Intent(context, MainActivity.class);
        intent.putExtra(SelectedTabKey, 3);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // Posted as a sticky event so that a subscriber which registers after MainActivity starts
        // still receives it.
        EventBus.getDefault().postSticky(new MasterEntry(212));
        return new NavigationResult(MainActivity.class, intent.getExtras());
    }

    /***
     * 判断最外层返回堆栈是否为首页
     */
    private NavigationResult ensureMainActivityBackStack(Context context, NavigationResult intent) {
        // A result already aimed at MainActivity needs no base screen; the null check covers
        // results that have only a list of targets.
        if (intent.getClassName() != null && intent.getClassName().equals(MainActivity.class.getName())) {
            return intent;
        }
        // When MainActivity is anywhere in the app's stack, pressing back from the target already
        // reaches it, so the result stays as it is.
        if (com.nortevio.support.core.utils.AppUtils.isActivityInStack(context, MainActivity.class.getName())) {
            return intent;
        }
        return prependMainActivity(intent);
    }

    /**
     * 在指定intent之前添加首页类
     */
    private NavigationResult prependMainActivity(NavigationResult intent) {
        // Builds three parallel lists where index i of names, bundles and flags describes one
        // activity. MainActivity is always first, with null extras and flags 0.
        ArrayList<String> names = new ArrayList<>();
        List<Bundle> bundles = new ArrayList<>();
        List<Integer> flags = new ArrayList<>();
        names.add(MainActivity.class.getName());
        bundles.add(null);
        flags.add(0);

        // Results with an empty class name add nothing here. For example, resumeTask's result
        // becomes just [MainActivity], while a SearchActivity result becomes [MainActivity,
        // SearchActivity].
        if (!TextUtils.isEmpty(intent.getClassName())) {
            names.add(intent.getClassName());
            bundles.add(intent.getExtras());
            flags.add(intent.getFlags());
        }

        // A result that already holds several targets has them appended in order after
        // MainActivity, with their extras and flags lists kept in step.
        if (intent.getClassNames() != null && !intent.getClassNames().isEmpty()) {
            names.addAll(intent.getClassNames());
            bundles.addAll(intent.getExtrasList());
            flags.addAll(intent.getFlagsList());
        }

        return new NavigationResult(names, bundles, flags);
    }

    private NavigationResult buildStockPickerNavigation(Context context){
        // Logged-in users open the stock picker directly; anyone else gets
        // StockPickerSelectActivity.
        if (UserManager.getInstance().isLoggedIn()) {
            return new NavigationResult(StockPickerActivity.class, new Bundle());
        } else {
            return new NavigationResult(StockPickerSelectActivity.class, new Bundle());
        }
    }

    private NavigationResult buildIpoNavigation(Context context, NuggetNavigationMessage message) {
        Bundle bundle = new Bundle();
        // IPO subscription goes through trade tab 2, carrying a prefilled IpoApply in HKD with the
        // pushed ipoId and productCode.
        bundle.putInt(SelectedTabKey, 2);
        IpoApply ipoApply = new IpoApply();
        ipoApply.setCcy(TradeCurrency.HKD.name());
        ipoApply.setIpoId(message.extras.get("ipoId"));
        ipoApply.setProductCode(message.extras.get("productCode"));
        // The IPO account type is stored as its string form, made by concatenating it with "".
        bundle.putString(AccountType, "" + TradeAccountType.Companion.ipoAccount().getType());
        bundle.putParcelable("ipoApply", ipoApply);
        return new NavigationResult(MainActivity.class, bundle);
    }

    private NavigationResult buildYizudaxinNavigation(Context context, NuggetNavigationMessage message) {
        Bundle bundle = new Bundle();
        HashMap<String, String> extras = message.extras;
        // source is copied only when present; a null extras map or a missing key gives
        // EStaggingActivity an empty Bundle.
        if (extras != null) {
            String source = extras.get("source");
            if (source != null) {
                bundle.putString("source", source);
            }
        }
        return new NavigationResult(EStaggingActivity.class, bundle);
    }


    private NavigationResult buildIpoDetailNavigation(Context context, NuggetNavigationMessage message) {
        // Reads extras without a null check. Unlike the quote-detail builders, the symbol is
        // passed as received and is not turned into a display code.
        String symbol = message.extras.get("symbol");
        String market = message.extras.get("market");
        String name = message.extras.get("name");
        String exchange = message.extras.get("exchange");
        String ipoId = message.extras.get("ipoId");

        Intent intent = new Intent(context, NewStockActivity.class);
        Stock stock = new Stock();
        stock.market = market;
        stock.name = name;
        stock.symbol = symbol;
        stock.exchange = exchange;

        // The Stock is put in under "stock_data", so NewStockActivity gets the whole object along
        // with "ipo_id".
        intent.putExtra("stock_data", stock);
        intent.putExtra("ipo_id", ipoId);
        return new NavigationResult(NewStockActivity.class, intent.getExtras());
    }

    private NavigationResult buildNewStockReportNavigation(Context context, NuggetNavigationMessage message) {
        Bundle bundle = new Bundle();
        return new NavigationResult(NewStockReportActivity.class, bundle);
    }

    private NavigationResult buildNewStockCalendarNavigation(Context context, NuggetNavigationMessage message) {
        // A fixed new-shares page with a search action in place of the page title. The message is
        // not read, and the request is not marked as needing a token.
        WebViewData webData = new WebViewData
                .Builder(WebDataType.LOAD_FROM_URL, UrlBuilder.getNewSharesUrl())
                .canShowH5Title(false)
                .isNeedWithToken(false)
                .canReload(false)
                .title("新股日历")
                .rightAction(RightAction.SEARCH.getValue())
                .build();
        return new NavigationResult(WebViewActivity.class, WebViewActivityUtil.createIntent(context, webData).getExtras());
    }




    private NavigationResult buildStaggingClassNavigation(Context context, NuggetNavigationMessage message) {
        // A fixed course page like the calendar above, but built with isVerify(true) and without a
        // right action.
        WebViewData webData = new WebViewData
                .Builder(WebDataType.LOAD_FROM_URL, UrlBuilder.getDxktUrl())
                .canShowH5Title(false)
                .title("打新课堂")
                .isNeedWithToken(false)
                .canReload(false)
                .isVerify(true)
                .build();
        return new NavigationResult(WebViewActivity.class, WebViewActivityUtil.createIntent(context, webData).getExtras());
    }

    private NavigationResult buildNewStockCenterNavigation(Context context, NuggetNavigationMessage message) {
        // The enter_IPO event always records source "find", even when the screen is opened from a
        // push.
        new SensorsDataHelper.SensorsDataBuilder()
                .withEventName("enter_IPO")
                .withParam("source", "find")
                .track();

        // Tab 1 is the default. A non-empty defaultTab such as "0" replaces it and must parse as
        // an integer.
        int currentIndex = 1;
        HashMap<String, String> extras = message.extras;
        if (extras != null) {
            String defaultTab = extras.get("defaultTab");
            if (defaultTab != null && !TextUtils.isEmpty(defaultTab)) {
                currentIndex = Integer.parseInt(defaultTab);
            }
        }
        Intent intent = new Intent(context, NewStockCenterActivity.class);
        intent.putExtra("defaultTab", currentIndex);
        return new NavigationResult(NewStockCenterActivity.class, intent.getExtras());
    }

    private NavigationResult buildNewStockVideoNavigation(Context context, NuggetNavigationMessage message) {
        // This and the newcomer-education route open the same activity. Only the tag string passed
        // to createIntent differs.
        return new NavigationResult(NewStockVideoActivity.class, NewStockVideoActivity.Companion.createIntent(context, "new_stock_video").getExtras());
    }

    private NavigationResult buildNewcomerEducationNavigation(Context context, NuggetNavigationMessage message) {
        return new NavigationResult(NewStockVideoActivity.class, NewStockVideoActivity.Companion.createIntent(context, "newcomer_teach").getExtras());
    }

    private NavigationResult buildIpoTabNavigation(Context context, NuggetNavigationMessage message) {
        Bundle bundle = new Bundle();
        // Tab 1 of MainActivity, unlike the trade-tab IPO route, which uses tab 2.
        bundle.putInt(SelectedTabKey, 1);
        return new NavigationResult(MainActivity.class, bundle);
    }

    private NavigationResult buildIpoNewsNavigation(Context context, NuggetNavigationMessage message) {
        // Opens the information list with a fixed title and a fixed column id; the message is
        // ignored.
        Intent intent = DiscoveryInformationActivity.IntentFactory.createIntent(context, "新股资讯", "ztcj_87");
        return new NavigationResult(DiscoveryInformationActivity.class, intent.getExtras());
    }

    private NavigationResult buildIpoVideoListNavigation(Context context, NuggetNavigationMessage message) {
        // Returns an empty result right away, and the video opens later, once the request answers.
        // An empty or missing videoId skips the request entirely.
        final String videoId = message.extras.get("videoId");
        if (!TextUtils.isEmpty(videoId)) {
            HttpApiFactory.getNewStockApi().getNewStockVideoContent(videoId, "com.mt.trader.app").subscribe(new Action1<Result<StockNews>>() {
                @Override
                public void call(Result<StockNews> stockNewsResult) {
                    ArrayList<StockNews> arrayList = new ArrayList<>();
                    // The single fetched item is wrapped in a one-item list, so carousel index 0
                    // is that video. It opens on whatever activity is on top when the response
                    // arrives.
                    arrayList.add(stockNewsResult.data);
                    Activity topActivity = AppManager.getInstance().getTopActivity();
                    if (topActivity != null) {
                        topActivity.startActivity(VideoCarouselActivity.Launcher.createIntent(topActivity, NewStockVideoFragment.Helper.buildVideoList(arrayList), 0));
                    }
                }
            }, new Action1<Throwable>() {
                @Override
                public void call(Throwable throwable) {
                    // A failed request is only printed, so the user sees no screen and no message.
                    throwable.printStackTrace();
                }
            });
        }
        return new NavigationResult("", null);
    }

    private NavigationResult buildMarginRiskNavigation(Context context, NuggetNavigationMessage message) {
        // Like the margin-upgrade route below, this sends a fixed request code to the trade client
        // and lets it handle the screen, returning an empty result.
        TradeClient.INSTANCE.send(context, 46);
        return new NavigationResult("", null);
    }

    private NavigationResult buildMarginUpgradeNavigation(Context context, NuggetNavigationMessage message) {
        TradeClient.INSTANCE.send(context, 47);
        return new NavigationResult("", null);
    }

}
