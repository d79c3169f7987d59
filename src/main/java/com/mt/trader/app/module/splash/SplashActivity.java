/*
 * Runs the launch screen. A startup manager starts after a 1-second delay, and when it reports
 * finished, a single-play GIF starts. After 1.2 seconds more, a first launch shows GuideFragment;
 * any later launch routes onward. Routing resolves a notification intent or a deep-link path into
 * a stack of activities, or shows a cached splash ad with a skip countdown, or opens MainActivity.
 * Guide completion, the end of the countdown and the skip button all end in goToMain, which stays
 * on this screen while a forced update is pending. In parallel, the presenter refreshes the cached
 * splash ad list for later launches.
 */
package com.mt.trader.app.module.splash;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;

import com.nortevio.notification.util.IntentLauncher;
import com.nortevio.notification.navigation.NotificationNavigator;
import com.nortevio.quotation.list.PushMessageFragment;
import com.nortevio.quotation.list.etf.QuoteEtfActivity;
import com.nortevio.support.core.utils.AppUtils;
import com.nortevio.support.core.utils.ScreenUtils;
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.request.BaseRequestOptions;
import com.bumptech.glide.request.RequestOptions;
import com.lorneza.data.Stock;
import com.mt.trader.app.R;
import com.mt.trader.app.util.AdvertiseUtil;
import com.mt.trader.app.util.StatusBarUtil;
import com.mt.trader.app.events.guide.GuideFinishEvent;
import com.mt.trader.app.module.AppInitializer;
import com.mt.trader.app.module.checkUpdate.UpdateManager;
import com.mt.trader.app.module.headline.publisher.WordLiveRoomActivity;
import com.mt.trader.app.module.main.MainActivity;
import com.mt.trader.app.module.main.MainStartupManager;
import com.mt.trader.app.module.quote.detail.QuotationDetailActivity;
import com.mt.trader.app.module.webview.WebViewActivityUtil;
import com.mt.trader.app.module.webview.data.RightAction;
import com.mt.trader.app.module.webview.data.WebDataType;
import com.mt.trader.app.module.webview.data.WebViewData;
import com.mt.trader.app.provider.framework.NBBaseActivity;
import com.mt.trader.app.provider.navigation.NuggetNavigationResolver;
import com.mt.trader.app.provider.navigation.UrlNavigator;
import com.mt.trader.app.support.widget.CountdownView;
import com.velretro.share.sharesdk.data.Share;
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.nortevio.domain.DomainUtil;
import com.sina.ggt.domain.config.PageType;
import com.sina.ggt.httpprovider.data.BannerData;
import com.sina.ggt.sensorsdata.SensorsDataHelper;

import common.data.cache.CacheStore;

import fc.multi.channel.library.ChannelUtil;

import okhttp3.HttpUrl;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import pl.droidsonroids.gif.GifDrawable;
import pl.droidsonroids.gif.GifImageView;

@NBSInstrumented
public class SplashActivity extends NBBaseActivity<SplashPresenter> implements SplashView, CountdownView.CountDownListener, View.OnClickListener {
    private SplashPresenter presenter;

    private GifImageView gifSplash;
    private GifDrawable gifDrawable;
    private CountdownView countdownView;
    private ImageView adImage;

    //开屏启动管理器
    private MainStartupManager adManager;

    /**
     * One handler carries both the startup-manager timeout and the delayed guide-or-main step, so
     * onDestroy can cancel both with a single call.
     */
    private Handler handler = new Handler();
    private Runnable timeoutRunnable = () -> onAdTimeout();
    /**
     * Set by showBanner and read by onClick to find the ad's title and target URL. It stays null
     * when no ad was shown.
     */
    BannerData banner;


    private void prepareGif() {
        // Needs initViews to have run first. A loop count of 1 plus an immediate stop keeps the
        // GIF frozen until startSplashAnimation plays it once.
        gifDrawable = (GifDrawable) gifSplash.getDrawable();
        gifDrawable.setLoopCount(1);
        gifDrawable.stop();
    }

    private void initViews() {
        setContentView(R.layout.activity_splash);
        countdownView = (CountdownView) findViewById(R.id.cdv);
        countdownView.setTip("跳过");
        countdownView.setCountDownListener(this);
        countdownView.setOnClickListener(this);
        adImage = findViewById(R.id.iv_advertise);
        gifSplash = findViewById(R.id.gif_splash);
    }

    private void startSplashAnimation() {
        gifDrawable.start();
        // The 1200 ms delay lets the single GIF pass play before the screen moves on.
        handler.postDelayed(this::showGuideOrMain, 1200);
    }

    private boolean isFirstUse() {
        return CacheStore.getPreferences(getApplicationContext(), getPackageName()).getBoolean(KEY_FIRST_USE, true);
    }

    private void handleLaunchIntent() {
        // Applies only when the launch brought an existing task to the front. With data attached,
        // the link is routed at once; without data, this screen just closes.
        if ((getIntent().getFlags() & Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT) == Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT) {
            if (getIntent().getData() != null) {
                navigateNext();
            } else {
                finish();
            }
        }
    }

    private void showGuideOrMain() {
        if (isFirstUse()) {
            // Registration happens only on the guide path. This is what lets onGuideFinish receive
            // the event posted by the guide's go button.
            EventBus.getDefault().register(this);
            addFragmentWithTagAndFlag(new GuideFragment(), GuideFragment.class.getSimpleName(), true);
        } else {
            navigateNext();
        }
    }

    private void onAdTimeout() {
        if (adManager != null) {
            adManager.start();
        }
    }

    private static final String KEY_FIRST_USE = "key_first_use";

    private void setFirstUse(boolean firstUse) {
        CacheStore.getPreferences(getApplicationContext(), getPackageName()).edit().putBoolean(KEY_FIRST_USE, firstUse).apply();
    }

    private void showBanner(BannerData bannerData) {

        banner = bannerData;
        // 加载广告
        if (!isFinishing()) {

            RequestBuilder<Drawable> load = Glide.with(this).load(bannerData.image);
            BaseRequestOptions<RequestOptions> options = new RequestOptions();
            int width = ScreenUtils.getScreenWidth(this);
            // The height is 1.44 times the screen width, rounded by adding 0.5 before the int
            // cast. For example, a width of 1080 gives 1555.2 + 0.5 = 1555.7, which truncates to
            // 1555.
            RequestOptions requestOptions = options.override(width, (int) (((ScreenUtils.getScreenWidth(this) * 1.44F)) + 0.5))
                    .skipMemoryCache(true);
            load.apply(requestOptions).into(adImage);
        }
        // The click listener and the countdown start even when the activity is finishing. Only the
        // image load is skipped in that case.
        adImage.setOnClickListener(this);
        countdownView.setVisibility(View.VISIBLE);
        countdownView.setCountDownListener(this);
        countdownView.startCountDown();
    }

    @Subscribe
    public void onGuideFinish(GuideFinishEvent event) {
        // The flag is cleared before leaving, so the next launch skips the guide and goes through
        // navigateNext.
        setFirstUse(false);
        goToMain();
    }

    @Override
    protected void onAppResume() {
    }

    private void navigateNext() {
        // While a forced update is pending, nothing is routed and the splash screen stays up.
        if (UpdateManager.getInstance().isForceUpdate()) {
            return;
        }
        Intent intent = getIntent();
        if (intent != null && intent.getBooleanExtra("is_notification_navigation", false)) {
            // The flag is removed before routing, so a later pass over this same intent does not
            // route the notification again.
            intent.removeExtra("is_notification_navigation");
            IntentLauncher.startActivities(this, NotificationNavigator.buildIntents(this, NuggetNavigationResolver.getInstance().resolve(this, intent)));
            finish();
        } else {
            Uri uri = intent.getData();
            Intent intentMain = new Intent(this, MainActivity.class);
            // Despite its name, this is true when MainActivity is not running. In that case
            // MainActivity is started beneath the target screen; when it is already running, only
            // the target is started.
            boolean mainActivityOnTop = !AppUtils.isActivityRunning(this, MainActivity.class.getName());
            if (uri != null) {
                // Paths are matched exactly. "/stockDetail/" needs its trailing slash, and any
                // path not listed falls through to goToMain.
                if (TextUtils.equals("/etf", uri.getPath())) {
                    String market = uri.getQueryParameter("market");
                    Intent intentQuoteEtf = new Intent(this, QuoteEtfActivity.class);
                    // Only market=hk selects the HK list. A missing or different market gives isHK
                    // false.
                    if (TextUtils.equals(market, "hk")) {
                        intentQuoteEtf.putExtra("isHK", true);
                    } else {
                        intentQuoteEtf.putExtra("isHK", false);
                    }
                    intentQuoteEtf.putExtra("type", 0);
                    if (mainActivityOnTop) {
                        IntentLauncher.startActivities(this, new Intent[]{intentMain, intentQuoteEtf});
                    } else {
                        IntentLauncher.startActivities(this, new Intent[]{intentQuoteEtf});
                    }
                    finish();
                } else if (TextUtils.equals("/find", uri.getPath())) {
                    Intent intentFind = new Intent();
                    intentFind.setClass(this, MainActivity.class);
                    // The tab index is passed to MainActivity as an extra and launched on its own,
                    // without the on-top check the other branches use.
                    intentFind.putExtra("selected_tab", 3);
                    startActivity(intentFind);
                    finish();
                } else if (TextUtils.equals("/stockDetail/", uri.getPath())) {
                    String market = uri.getQueryParameter("market");
                    String symbol = uri.getQueryParameter("symbol");
                    String exchange = uri.getQueryParameter("exchange");
                    String name = uri.getQueryParameter("name");
                    Stock stock = new Stock();
                    stock.name = name;
                    stock.market = market;
                    stock.symbol = symbol;
                    stock.exchange = exchange;
                    // The symbol is overwritten with getDisplayCode() only after all four query
                    // fields have been copied into the stock.
                    stock.symbol = stock.getDisplayCode();
                    Intent intentDetail = QuotationDetailActivity.createIntent(this, stock, "pushmessage");
                    if (mainActivityOnTop) {
                        IntentLauncher.startActivities(this, new Intent[]{intentMain, intentDetail});
                    } else {
                        IntentLauncher.startActivities(this, new Intent[]{intentDetail});
                    }
                    finish();
                } else if (TextUtils.equals("/gmLive", uri.getPath())) {
                    String channel = uri.getQueryParameter("source");
                    if (mainActivityOnTop) {
                        // A missing source query becomes an empty string. RoomNo is passed as
                        // read, so it may be null.
                        IntentLauncher.startActivities(this, new Intent[]{intentMain, WordLiveRoomActivity.newIntent(this, "", uri.getQueryParameter("RoomNo"), channel == null ? "" : channel)});
                    } else {
                        IntentLauncher.startActivities(this, new Intent[]{WordLiveRoomActivity.newIntent(this, "", uri.getQueryParameter("RoomNo"), channel == null ? "" : channel)});
                    }
                    finish();
                } else if (TextUtils.equals("/allArticle", uri.getPath()) && isOwnPageUrl(uri.getQueryParameter("url"))) {
                    String title = uri.getQueryParameter("title");
                    String url = uri.getQueryParameter("url");
                    Share share = new Share(title, "", url);
                    // The page opens with a share action, reload disabled and theming on. The
                    // share payload carries the title and url with an empty description.
                    Intent intentWebView = WebViewActivityUtil.createIntent(this, new WebViewData.Builder(WebDataType.LOAD_FROM_URL, url).title(title).rightAction(RightAction.SHARE.getValue()).share(share).canReload(false).hasTheme(true).build());
                    if (mainActivityOnTop) {
                        IntentLauncher.startActivities(this, new Intent[]{intentMain, intentWebView});
                    } else {
                        IntentLauncher.startActivities(this, new Intent[]{intentWebView});
                    }
                    finish();
                } else {
                    goToMain();
                }
            } else {
                // This reads whatever ad AdvertiseUtil already holds. The presenter's loadBanners
                // saves or clears that data, and the ad is shown only when its image string is
                // non-empty.
                BannerData bData = AdvertiseUtil.getSplashAd();
                if (bData != null) {
                    String image = bData.image;
                    if (image != null && !TextUtils.isEmpty(image)) {
                        showBanner(bData);
                        // Returning here leaves the activity on screen until the countdown ends or
                        // the skip button or ad is tapped.
                        return;
                    }
                }
                goToMain();
            }
        }
    }

    /**
     * True when the url has the scheme and host of one of the app's own H5 page addresses (PageType) in the current
     * environment; an article link naming any other site is not opened in the app's web page.
     */
    private static boolean isOwnPageUrl(String url) {
        HttpUrl page = url == null ? null : HttpUrl.parse(url);
        // A null url and an unparsable url are treated alike and rejected.
        if (page == null) {
            return false;
        }
        for (PageType type : PageType.values()) {
            String own = DomainUtil.getPageUrl(type);
            HttpUrl ownPage = own == null ? null : HttpUrl.parse(own);
            // Only the scheme and host are compared. Two addresses that differ only in port or
            // path count as the same site, and a PageType with a null or unparsable address is
            // skipped.
            if (ownPage != null && ownPage.scheme().equals(page.scheme()) && ownPage.host().equals(page.host())) {
                return true;
            }
        }
        return false;
    }

    SplashPresenter createPresenter2() {
        // The activity is the presenter's view. The field set here is what onCreate uses right
        // after to load banners.
        presenter = new SplashPresenter(new SplashBannerModel(), this);
        return presenter;
    }


    public void goToMain() {
        if (UpdateManager.getInstance().isForceUpdate()) {
            // Stopping the countdown keeps onCountDownFinish from calling back here while the
            // update blocks navigation.
            countdownView.stopCountDown();
            return;
        }
        Intent intent = new Intent();
        intent.setClass(this, MainActivity.class);
        startActivity(intent);
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        NBSTraceEngine.startTracing(this.getClass().getName());
        StatusBarUtil.setStatusBarTransparent(this);
        super.onCreate(savedInstanceState);
        CacheStore.saveBoolean(this, "update_dialog_file", "show_update_dialog", true);
        // This runs before the views are built. If it calls finish(), the rest of onCreate still
        // runs.
        handleLaunchIntent();
        AppInitializer.getInstance().resumeServices(getApplicationContext());
        initViews();
        prepareGif();
        adManager = new MainStartupManager(this, MainStartupManager.StartupType.TYPE_SPLASH);
        // The manager's finish callback is the only trigger for the splash GIF and everything that
        // follows it.
        adManager.setFinishListener(new MainStartupManager.FinishCallback() {
            @Override
            public void onFinish() {
                startSplashAnimation();
            }
        });
        // After one second, onAdTimeout starts the startup manager, whose finish callback then
        // continues the splash flow.
        handler.postDelayed(timeoutRunnable, 1000);

        StatusBarUtil.setStatusBarTransparent(this);
        PushMessageFragment.Companion keys = PushMessageFragment.Companion;
        CacheStore.saveBoolean(this, keys.getMessageKey(), keys.getTitleKey(), true);

        createPresenter2();

        // The banner request runs alongside the animation. Its result is only cached and does not
        // drive this screen directly.
        presenter.loadBanners(ChannelUtil.getChannelId(this));
        NBSAppInstrumentation.activityCreateEndIns();
    }

    @Override
    public void onCountDownFinish() {
        // The countdown only runs after showBanner, so this is the ad timing out without a tap.
        goToMain();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Passing null removes every pending callback, so neither the delayed timeout nor the
        // delayed guide-or-main step fires after destroy.
        handler.removeCallbacksAndMessages(null);
        EventBus.getDefault().unregister(this);
        getWindow().setBackgroundDrawable(null);
        if (adManager != null) {
            adManager.stop();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The zero animations remove the transition when this screen leaves.
        overridePendingTransition(0, 0);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        NBSActionInstrumentation.onKeyDownAction(keyCode, this.getClass().getName());
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onRestart() {
        NBSAppInstrumentation.activityRestartBeginIns(this.getClass().getName());
        super.onRestart();
        NBSAppInstrumentation.activityRestartEndIns();
    }

    @Override
    protected void onResume() {
        NBSAppInstrumentation.activityResumeBeginIns(this.getClass().getName());
        super.onResume();
        NBSAppInstrumentation.activityResumeEndIns();
    }

    @Override
    protected void onStart() {
        NBSApplicationStateMonitor.getInstance().activityStarted(this.getClass().getName());
        super.onStart();
        NBSAppInstrumentation.activityStartEndIns();
    }

    @Override
    protected void onStop() {
        NBSApplicationStateMonitor.getInstance().activityStopped(this.getClass().getName());
        super.onStop();
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        NBSActionInstrumentation.onClickEventEnter(v, this);
        // While a forced update is pending, every tap only stops the countdown, and the screen
        // does not move.
        if (UpdateManager.getInstance().isForceUpdate()) {
            countdownView.stopCountDown();
        } else {
            if (v.getId() == R.id.cdv) {
                new SensorsDataHelper.SensorsDataBuilder().withEventName("click_advpic_pass").track();
                countdownView.stopCountDown();
                goToMain();
            }
            // Tapping the ad does nothing unless a banner with a non-empty guideContent was shown.
            // The skip and ad branches test different view ids, so at most one of them runs.
            if (v.getId() == R.id.iv_advertise && banner != null && !TextUtils.isEmpty(banner.guideContent)) {
                new SensorsDataHelper.SensorsDataBuilder().withEventName("click_advpic")
                        .withParam("advpic_title", banner.title)
                        .withParam("advpic_url", banner.guideContent)
                        .withParam("app_channelid", ChannelUtil.getChannelId(this))
                        .track();
                countdownView.stopCountDown();
                Context applicationContext = getApplicationContext();
                String guideUrl = banner.guideContent;
                // Navigation uses the application context and then finishes this screen with no
                // transition. The ad target therefore replaces the splash screen instead of
                // opening MainActivity.
                UrlNavigator.navigateWithTitle(applicationContext, guideUrl, banner.title);
                finish();
                overridePendingTransition(0, 0);
            }
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
        NBSActionInstrumentation.onClickEventExit();
    }

}
