/*
 * Implements the app-wide router service that other modules look up through ARouter to open
 * screens, start login and trade flows, share content, handle banners and read user data. Most
 * methods only build an Intent or a route URL and hand it to the Android framework, UrlNavigator
 * or a screen's own factory. Login state and tokens come from the UserManager singleton, and trade
 * and account-opening requests go through TradeClient. Apart from the quote id handed to
 * QuoteListFragment's shared holder, this class keeps no state between calls.
 */
package com.mt.trader.app.module.arouter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Parcelable;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import app.login.event.ResultCallback;
import app.login.freelogin.FreeLoginManager;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.nortevio.quotation.list.QuoteListFragment;
import com.nortevio.ytxemotionkeyboard.util.StringUtils2;
import com.lorneza.data.Stock;
import com.mt.trade.base.chain.Request;
import com.mt.trade.base.chain.RequestOptions;
import com.mt.trade.base.data.entity.HoldProduct;
import com.mt.trade.base.data.entity.PlaceOrderParams;
import com.mt.trade.base.data.entity.TodayProfitLoss;
import com.mt.trade.base.interceptor.TradeClient;
import com.mt.trader.app.analytics.FinderPointManager;
import com.mt.trader.app.helper.banner.BannerHandler;
import com.mt.trader.app.floatwindow.FloatWindowController;
import com.mt.trader.app.module.NBApplication;
import com.mt.trader.app.module.banner.BannerHelper;
import com.mt.trader.app.module.headline.publisher.PublisherHomeActivity;
import com.mt.trader.app.module.headline.publisher.WordLiveRoomActivity;
import com.mt.trader.app.module.home.StrikeHk.StrikeHkStockActivity;
import com.mt.trader.app.module.home.WechatOnceMessageDialogFragment;
import com.mt.trader.app.module.me.UserManager;
import com.mt.trader.app.module.me.message.MessageCenterActivity;
import com.mt.trader.app.module.quote.analysis.QuotationAnalysisActivity;
import com.mt.trader.app.module.quote.detail.QuotationDetailActivity;
import com.mt.trader.app.module.quote.detail.newstock.NewStockActivity;
import com.mt.trader.app.module.quote.detail.newstock.NewStockCenterActivity;
import com.mt.trader.app.module.quote.select.examine.AiExamineActivity;
import com.mt.trader.app.module.quote.share.ProfitLossShareActivity;
import com.mt.trader.app.module.search.SearchActivity;
import com.mt.trader.app.module.search.SearchLiveActivity;
import com.mt.trader.app.module.search.data.SaveHistorySearchType;
import com.mt.trader.app.module.search.SearchMode;
import com.mt.trader.app.module.splash.SplashActivity;
import com.mt.trader.app.module.webview.PdfFileDisplayActivity;
import com.mt.trader.app.module.webview.WebViewFragment;
import com.mt.trader.app.module.webview.data.WebDataType;
import com.mt.trader.app.module.webview.data.WebViewData;
import com.mt.trader.app.module.webview.WebViewActivityUtil;
import com.mt.trader.app.provider.navigation.RoutePath;
import com.mt.trader.app.provider.navigation.UrlNavigator;
import com.mt.trader.app.provider.sharesdk.LiveRoomShareFragment;
import com.mt.trader.app.support.widget.picture.MultiPictureDialog;
import com.velretro.share.sharesdk.ShareFragment;
import com.velretro.share.sharesdk.data.Share;
import com.soltetec.newstar.liveroom.support.widget.FloatLiveRoomManager;
import com.soltetec.superstar.routerService.AppRouterService;
import com.soltetec.superstar.routerService.ServiceModule;
import com.sina.ggt.httpprovider.data.BannerData;
import com.sina.ggt.httpprovider.data.RecommendInfo;
import com.sina.ggt.httpprovider.data.Result;
import com.sina.ggt.httpprovider.data.User;
import com.sina.ggt.sensorsdata.SensorsDataHelper;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

import java.util.ArrayList;
import java.util.Map;

@Route(path = "/appModule/service/appService")
public class AppRouterServiceImpl implements AppRouterService {

    @Override
    public void jumpToStrikeHkActivity(Activity activity) {
        if (activity != null) {
            activity.startActivity(new Intent(activity, StrikeHkStockActivity.class));
        }
    }

    @Override
    public void jumpToXuanguActivity(Activity activity) {
        if (activity != null) {
            UrlNavigator.navigate(activity, "ytx://newapp/xuanguqi");
        }
    }

    @Override
    public void jumpToQuotationDetail(Context context, Stock stock, String source) {
        // Android needs FLAG_ACTIVITY_NEW_TASK when an activity is started from a non-Activity
        // context such as the application. Without the flag the start fails. addNewTaskFlag below
        // applies the same rule.
        Intent intent = QuotationDetailActivity.createIntent(context, stock, source);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }


    @Override
    public void jumpToQuote(Context context, String id) {
        // The id is not part of the route URL. It reaches the list screen only through the value
        // set on QuoteListFragment's shared holder right after navigation is requested.
        UrlNavigator.navigate(context, RoutePath.QUOTE_LIST.getFullUrl());
        QuoteListFragment.Companion.getLiveData().setValue(id);
    }

    @Override
    public void jumpToAiExamineActivity(Activity activity) {
        if (activity != null) {
            activity.startActivity(AiExamineActivity.createIntent(activity));
        }
    }

    @Override
    public String getToken() {
        return UserManager.getInstance().getToken();
    }

    @Override
    public void handleNavBanner(Context context, Object bannerData) {
        // bannerData must be a BannerData or null, because the cast runs before the null check and
        // throws for any other type.
        BannerData banner = (BannerData) bannerData;
        if (banner == null) return;
        if (banner.needCheckLogin()) {
            if (!UserManager.getInstance().isLoggedIn()) {
                // Logged-out users are sent into the login flow instead of the link, and the link
                // is not opened afterwards by this method. Here context must be an Activity, or
                // the cast throws.
                FreeLoginManager.getInstance().startLoginFlow((Activity) context, "other");
            } else {
                UrlNavigator.navigateWithTitle(context, banner.link, banner.title);
            }
        } else {
            UrlNavigator.navigateWithTitle(context, banner.link, banner.title);
        }
    }


    @Override
    public void simpleTrade(Activity activity, Object quoteData, ResultCallback onResultCallback) {
        // Any argument that is not a Stock, including null, returns without calling
        // onResultCallback.
        if (!(quoteData instanceof Stock)) {
            return;
        }
        Stock stock = (Stock) quoteData;
        // Builds a trade request with code 20 for the given activity. The stock's exchange, name,
        // symbol and market are copied into a HoldProduct that also holds the original Stock.
        Request request2 = new Request(activity, 20);
        HoldProduct product = new HoldProduct();
        product.setExchange(stock.exchange);
        product.setProductName(stock.name);
        product.setCode(stock.symbol);
        product.setMarket(stock.market);


        Stock tempStock = new Stock();
        tempStock.copy(stock);
        product.setStock(stock);

        PlaceOrderParams params = new PlaceOrderParams();
        params.setProduct(product);
        // Passed to the trade flow under the key "placeParams" with finishActivity set to false.
        params.setFinishActivity(false);
        request2.putParam("placeParams", params);
        // TradeClient reports back through RequestOptions. The callback turns that into a Result
        // and forwards it only when a callback was supplied. Example: a disabled option with
        // priority 3 yields code 3.
        TradeClient.INSTANCE.sendWithFunction(
                request2, new Function1<RequestOptions, Unit>() {
                    @Override
                    public Unit invoke(RequestOptions options) {
                        // 0 when enabled, otherwise the reported value
                        Result result = new Result();
                        result.code = options.isEnabled() ? 0 : options.getPriority();
                        if (onResultCallback != null) {
                            onResultCallback.onResult(result);
                        }
                        return Unit.INSTANCE;
                    }
                });
    }

    @Override
    public void toWordLive(Context context, String liveNo) {
        // The live number goes in the second slot of the same factory that buildWorldLiveIntent
        // uses, with empty strings in the first and last slots.
        context.startActivity(WordLiveRoomActivity.newIntent(context, "", liveNo, ""));
    }

    @Override
    public void adJump(BannerData adData, Context context, String tag) {
        BannerHandler.BannerActions.onBannerClick(adData, context, tag);
    }

    @Override
    public void showLiveImageDialog(Context context, ArrayList<String> pictures, int currentIndex) {
        MultiPictureDialog dialog = new MultiPictureDialog(context);
        dialog.showPictures(pictures, currentIndex);
    }

    @Override
    public Fragment getWebViewFragment(String url) {
        // Dark theme with page history turned off. jumpToWebView instead uses a light theme and
        // lets the caller decide on history.
        WebViewFragment fragment = WebViewFragment.newInstance(new WebViewData.Builder(WebDataType.LOAD_FROM_URL, url)
                .darkTheme(true)
                .usePageHistory(false).build());
        return fragment;
    }


    @Override
    public Boolean isLogin() {
        return UserManager.getInstance().isLoggedIn();
    }

    @Override
    public void toNewStockDetail(Context context, Stock stock) {
        Intent intent = new Intent(context, NewStockActivity.class);
        addNewTaskFlag(context, intent);
        intent.putExtra("stock_data", stock);
        context.startActivity(intent);
    }

    /**
     * Shared by toNewStockDetail, toNewStockCenter and shareProductProfitLoss, so those screens
     * can be opened from the application context.
     */
    private void addNewTaskFlag(Context context, Intent intent) {
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
    }

    @Override
    public void toNewStockCenter(Context context, int type) {
        Intent intent = new Intent(context, NewStockCenterActivity.class);
        addNewTaskFlag(context, intent);
        intent.putExtra("defaultTab", type);
        context.startActivity(intent);
    }

    @Override
    public void viewPdf(Activity activity, String url, String fileName, String resourceType) {
        // Sets the PDF screen's shared page title to resourceType before launching it.
        PdfFileDisplayActivity.Companion.setPageTitle(resourceType);
        PdfFileDisplayActivity.launch(activity, url, fileName, resourceType);
    }

    @Override
    public void jumpToIpoTab(Activity activity) {
        UrlNavigator.navigate(activity, RoutePath.IPO_TAB.getFullUrl());
    }


    @Override
    public void closekVideoFloatView() {
        // Releases the floating live-room view only when an instance exists and its view is
        // currently added. Otherwise this call does nothing.
        if (FloatLiveRoomManager.Companion.getInstance() != null && FloatLiveRoomManager.Companion.getInstance().isViewAdded()) {
            FloatLiveRoomManager.Companion.getInstance().release();
        }
    }

    @Override
    public void musicManagerClear() {
        // Stops music playback first, then releases the floating window controller.
        com.lzx.starrysky.manager.MusicManager.getInstance().stopMusic();
        FloatWindowController.getInstance().release();
    }

    @Override
    public void jumpToSearch(Context context, ServiceModule source, String resource) {
        SearchMode searchMode;
        // Maps CHAT, TRADE_STOCK and IPO to the matching search modes, and every other
        // ServiceModule value to COMMON. Example: passing IPO opens SearchMode.IPO. A null source
        // throws when the switch reads it.
        switch (source) {
            case CHAT:
                searchMode = SearchMode.CHAT;
                break;
            case TRADE_STOCK:
                searchMode = SearchMode.TRADE;
                break;
            case IPO:
                searchMode = SearchMode.IPO;
                break;
            default:
                searchMode = SearchMode.COMMON;
                break;
        }
        startSearchActivity(context, searchMode, resource);
    }

    @Override
    public void jumpToLiveSearch(Context mContext) {
        mContext.startActivity(new Intent(mContext, SearchLiveActivity.class));
    }


    private void startSearchActivity(Context context, SearchMode mode, String resource) {
        // Search history is saved under the common key whatever the mode. resource travels as the
        // "intent_comments_source" extra.
        Intent intent = SearchActivity.newIntent(context, mode, SaveHistorySearchType.COMMON_SEARCH_SAVE_KEY);
        intent.putExtra("intent_comments_source", resource);
        context.startActivity(intent);
    }


    @Override
    public void jumpToOpenAccount(Activity activity, String requestFrom) {
        // The anonymous callback below can capture only effectively final locals, so it reads the
        // request source from this variable.
        final String finalRequestFrom = requestFrom;
        // TradeClient creates the request with code 6. The callback adds the caller's source under
        // the key "source" before the request is sent.
        TradeClient.INSTANCE.sendWithInit(activity, 6, new Function1<Request, Unit>() {
            @Override
            public Unit invoke(Request request2) {
                request2.putParam("source", finalRequestFrom);
                return null;
            }
        });
    }

    @Override
    public void jumpToLoginActivity(Context context, String requestFrom) {
        FreeLoginManager.getInstance().startLoginFlow(context, requestFrom);
    }

    @Override
    public void jumpToMessageCenter(Context context, String source) {
        if (isLogin()) {
            MessageCenterActivity.Companion.start(context);
        } else {
            // Before the login flow starts, a "login" analytics event is tracked that carries the
            // caller's source. The login flow itself is then started with an empty source string.
            new SensorsDataHelper.SensorsDataBuilder()
                    .withEventName("login")
                    .withParam("source", source)
                    .track();
            jumpToLoginActivity(context, "");
        }
    }

    @Override
    public void share(FragmentManager manager, String imagePath, String imageUrl, boolean isFloatingWindow) {
        // An empty imageUrl makes the share use the local imagePath. Otherwise the remote image is
        // used and the link url is cleared. Example: imageUrl "" with a path set shares the file
        // at that path.
        Share ms = new Share("", "");
        if (StringUtils2.isEmpty(imageUrl)) {
            ms.imagePath = imagePath;
        } else {
            ms.imageUrl = imageUrl;
            ms.url = "";
        }
        ms.shareMiniProgram = false;
        // Floating-window shares use the live-room dialog with its event flag set to true. All
        // other shares use the generic ShareFragment with no listener.
        if (isFloatingWindow) {
            LiveRoomShareFragment.showShareDialogForEvent(manager, ms, true);
        } else {
            ShareFragment.showShareWithListener(manager, ms, null);
        }
    }

    @Override
    public void shareProductProfitLoss(Context context, Parcelable data) {
        // data must be a HoldProduct, or this cast throws, although the intent carries it only as
        // a Parcelable under "profit_loss_data".
        HoldProduct holdProduct = (HoldProduct) data;
        Intent intent = new Intent(context, ProfitLossShareActivity.class);
        addNewTaskFlag(context, intent);
        intent.putExtra("profit_loss_data", data);
        context.startActivity(intent);
    }

    @Override
    public void shareTodayProfitLoss(Context context, Parcelable data) {
        // data must be a TodayProfitLoss, or this cast throws. It uses the same screen and extra
        // key as shareProductProfitLoss but does not add the new-task flag.
        TodayProfitLoss todayProfitLoss = (TodayProfitLoss) data;
        Intent intent = new Intent(context, ProfitLossShareActivity.class);
        intent.putExtra("profit_loss_data", data);
        context.startActivity(intent);
    }

    @Override
    public void jumpToTrade(Context context, Boolean fromOrder, int account) {
        // Example: fromOrder true and account 2 give the trade route followed by
        // "?fromOrder=1&accountType=2". A null fromOrder throws when it is unboxed.
        UrlNavigator.navigate(context, RoutePath.TRADE.getFullUrl() + "?fromOrder=" + (fromOrder ? 1 : 0) + "&accountType=" + account);
    }

    @Override
    public Context getAppContext() {
        return NBApplication.getInstance();
    }

    @Override
    public void jumpToWebView(Context context, String url, String title, boolean reloadCurrent, boolean hasClose, boolean needRefresh, boolean reloadPage, boolean lightBackground, boolean hasRefresh) {
        // The parameter names do not match the builder options: reloadCurrent sets usePageHistory,
        // needRefresh sets canReload and reloadPage sets reloadCurrent. Only the result of the
        // builder decides how the page behaves.
        context.startActivity(WebViewActivityUtil.createIntentForData(context, new WebViewData.Builder(WebDataType.LOAD_FROM_URL, url)
                .title(title)
                .darkTheme(false).usePageHistory(reloadCurrent).hasClose(hasClose).canReload(needRefresh).reloadCurrent(reloadPage).isLightBackground(lightBackground).hasRefresh(hasRefresh).build()));
    }

    @Override
    public void jumpToPublisher(Activity activity, String authorId, String source, String type) {
        // source is passed twice, filling two separate parameters of the publisher screen's
        // launcher.
        PublisherHomeActivity.launchWithSourceAndNewType(activity, authorId, source, source, type);
    }

    @Override
    public void jumpToQuotationAnalysis(Activity activity, String indexType) {
        if (activity != null) {
            activity.startActivity(QuotationAnalysisActivity.Launcher.newIntent(activity, indexType));
        }
    }

    @Override
    public Intent buildWorldLiveIntent(Context context, String resourceType, String url, String fileName) {
        return WordLiveRoomActivity.newIntent(context, resourceType, url, fileName);
    }

    @Override
    public void goToVideoDetail(Context context, String imagePath, String url) {
    }

    @Override
    public void checkDialog(FragmentActivity activity) {
        // The WeChat message dialog is shown only after the application reports it is initialized,
        // and never over SplashActivity. The tag identifies the fragment inside the activity's
        // fragment manager.
        if (NBApplication.getInstance().isInitialized() && !(activity instanceof SplashActivity)) {
            WechatOnceMessageDialogFragment.newInstance()
                    .show(activity.getSupportFragmentManager(), "WechatOnceMessageDialogFragment");
        }
    }

    @Override
    public void goToArticleDetail(Context context, String resourceId, String type, RecommendInfo bean, String viewType) {
        // Only bean.newsId and the current token are used, together with a fixed title and "0".
        // resourceId, type and viewType do not affect the intent, and a null bean throws.
        context.startActivity(WebViewActivityUtil.recommendArticleIntent(context, "文章",
                bean.newsId, UserManager.getInstance().getToken(), "0"));
    }

    @Override
    public String getPackageName() {
        // Returns a hard-coded package name instead of reading it from a Context.
        return "com.mt.trader.app";
    }

    @Override
    public User getUser() {
        return UserManager.getInstance().getUser();
    }

    @Override
    public void jumpBanner(Context context, Object bannerData) {
        // bannerData must be a BannerData, because the cast throws for other types. This path uses
        // BannerHelper, while adJump uses BannerHandler and handleNavBanner adds its own login
        // check.
        BannerHelper.onBannerClick(context, (BannerData) bannerData);
    }

    @Override
    public void finderPoint(String eventId, Map<String, String> params) {
        // Event id and parameters are passed unchanged to FinderPointManager's shared instance.
        FinderPointManager.getInstance().track(eventId, params);
    }

    @Override
    public void init(Context context) {

    }
}
