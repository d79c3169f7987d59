/*
 * Builds one instance that wires up the app's SDKs, networking, analytics, skins, media and
 * account observers at startup. initApplication is the entry point: it builds the DoKit debug
 * panel with the test-settings kit, runs database setup on its own background thread and the
 * IntegerCallbackAction step on the RxJava io scheduler, and then runs the remaining setup in
 * order on the calling thread. Share-SDK setup waits until the caller's message queue first goes
 * idle, and the account-status observer is attached last. Flags from EnvSettings pick the HTTP,
 * domain and trade-API environments, and boolean fields on the single instance keep some steps
 * from running twice.
 */
package com.mt.trader.app.module;

import android.annotation.SuppressLint;
import android.app.Application;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Build;
import android.os.Looper;
import android.os.MessageQueue;
import android.os.Process;
import android.text.TextUtils;

import androidx.lifecycle.Observer;

import common.data.cache.CacheStore;
import common.sdk.loader.SdkLoader;
import app.login.event.AuthEvent;
import app.login.event.MarketSwitch;
import app.login.event.SymbolFilter;

import com.activeandroid.ActiveAndroid;
import com.activeandroid.Configuration;
import com.alibaba.android.arouter.launcher.ARouter;
import com.alibaba.sdk.android.feedback.impl.FeedbackAPI;
import com.nortevio.domain.DomainUtil;
import com.nortevio.jsbridge.JsBridge;
import com.nortevio.logutil.LogUtil;
import com.nortevio.notification.NotificationCenter;
import com.nortevio.quotation.list.event.DefaultOffWrapper;
import com.nortevio.quotedata.QuoteManager;
import com.nortevio.quotedata.SubscribeThread;
import com.nortevio.quotedata.rate.ExchangeRateCache;
import com.nortevio.stock.chart.db.model.HKKLineData;
import com.nortevio.stock.chart.db.model.HSKLineData;
import com.nortevio.stock.chart.db.model.KLineInfo;
import com.nortevio.stock.chart.db.model.USKLineData;
import com.nortevio.stock.chart.db.typeSerializer.UtilDateSerializer;
import com.nortevio.stock.chart.api.RetrofitClient;
import com.nortevio.stock.chart.event.TrackingEventBus;
import com.nortevio.support.core.utils.AppUtils;
import com.nortevio.support.core.utils.DeviceUtils;
import com.didichuxing.doraemonkit.DoKit;
import com.lorneza.data.Stock;
import com.lorneza.db.model.MDynaQuotation;
import com.lorneza.db.model.MStatic;
import com.lorneza.db.model.MStatistics;
import com.lorneza.db.model.MStock;
import com.lorneza.httpprovider.NetworkConfig;
import com.lorneza.httpprovider.HostUrls;
import com.lorneza.socketprovider.ConnectionManager;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonPrimitive;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;
import com.igexin.sdk.PushManager;
import com.mt.trade.base.data.api.TradeApiFactory;
import com.mt.trade.base.data.entity.TradeAccAndDepositStatus;
import com.mt.trade.base.module.account.TradeAccountManager;
import com.mt.trader.app.analytics.FinderPointReporter;
import com.mt.trader.app.util.CommonUtils;
import com.mt.trader.app.util.DownloadFileUtils;
import com.mt.trader.app.module.checkUpdate.UpdateManager;
import com.mt.trader.app.module.headline.publisher.PublisherHomeActivity;
import com.mt.trader.app.module.main.MainActivity;
import com.mt.trader.app.module.me.UserManager;
import com.mt.trader.app.module.quote.detail.QuotationDetailActivity;
import com.mt.trader.app.module.quote.list.QuoteListActivity;
import com.mt.trader.app.module.quote.optional.group.OptionalStockStore;
import com.mt.trader.app.module.search.SearchActivity;
import com.mt.trader.app.module.similarKline.SimilarKlineActivity;
import com.mt.trader.app.module.webview.WebViewActivity;
import com.mt.trader.app.module.webview.WebViewHelper;
import com.mt.trader.app.provider.env.EnvSettings;
import com.mt.trader.app.provider.env.TestSettingKit;
import com.mt.trader.app.provider.framework.SimpleSubscriber;
import com.mt.trader.app.provider.notification.NotificationClickHandler;
import com.mt.trader.app.provider.notification.NotificationDialogLauncher;
import com.mt.trader.app.provider.notification.NuggetNotificationBuilder;
import com.mt.trader.app.provider.receiver.NotificationReceiver;
import com.mt.trader.app.support.widget.skin.CheckBoxButtonSkinAttr;
import com.mt.trader.app.support.widget.skin.FixedIndicatorTabLayoutColorSkinAttr;
import com.mt.trader.app.support.widget.skin.SwitchButtonBackgroundColorSkinAttr;
import com.mt.trader.app.support.widget.skin.SwitchButtonCheckedColorSkinAttr;
import com.mt.trader.app.support.widget.skin.SwitchButtonUncheckColorSkinAttr;
import com.mt.trader.app.support.widget.skin.TabLayoutIndicatorColorSkinAttr;
import com.mt.trader.app.support.widget.skin.TitleBarRightIconSkinAttr;
import com.velretro.share.sharesdk.SocialLoginHelper;
import com.velretro.trade.actions.TradeGuard;
import com.networkbench.agent.impl.NBSAppAgent;
import com.networkbench.agent.impl.instrumentation.NBSGsonInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.soltetec.userprovider.UserInfoHelper;
import com.soltetec.userprovider.account.AccountHelper;
import com.sensorsdata.analytics.android.sdk.util.SensorsDataUtils;
import com.sina.ggt.domain.config.EnvConfig;
import com.sina.ggt.domain.config.PageFactory;
import com.sina.ggt.domain.config.ServerConfig;
import com.sina.ggt.domain.config.ServerFactory;
import com.sina.ggt.domain.config.ServerType;
import com.sina.ggt.httpprovider.ParameterGetter;
import com.sina.ggt.httpprovider.RetrofitFactory;
import com.sina.ggt.httpprovider.data.NewLiveRoom;
import com.sina.ggt.httpprovider.data.User;
import com.sina.ggt.mqttprovider.mqtt.live.LiveRoomConnectionManager;
import com.sina.ggt.sensorsdata.SensorsDataHelper;
import com.sina.ggt.skin.AttrFactory;
import com.sina.ggt.skin.SkinManager;
import com.sina.ggt.skin.SkinTheme;
import com.sina.ggt.widget.AutoFontTextView;
import com.sina.ggt.widget.ToastUtils;
import com.tencent.mmkv.MMKV;

import fc.multi.channel.library.ChannelUtils;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.logging.HttpLoggingInterceptor;

import java.lang.reflect.Type;
import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.EventBus;
import org.jetbrains.annotations.NotNull;

import rx.schedulers.Schedulers;

@NBSInstrumented
public class AppInitializer {

    /**
     * Actions for the music notification's play/pause, next and previous buttons;
     * createNotificationIntent sends each one as a broadcast to NotificationReceiver.
     */
    public static String actionPlayOrPause = "ACTION_PLAY_OR_PAUSE";
    public static String actionNext = "ACTION_NEXT";
    public static String actionPrevious = "ACTION_PRE";

    /**
     * Created eagerly when the class loads; the private constructor keeps it the only instance, so
     * the guard flags below apply to the whole process.
     */
    private static AppInitializer instance = new AppInitializer();
    /**
     * Guards initFeedback; it is set before the SDK call, so a second call returns at once even if
     * the first call threw.
     */
    private boolean feedbackInitialized = false;
    /**
     * Guards checkAppUpdate the same way, so UpdateManager.init runs at most once per process.
     */
    private boolean updateChecked = false;

    /**
     * Guards initDatabase; it is set even on Android O and later, where no configuration is
     * created.
     */
    private boolean activeAndroidInitialized = false;
    private JsBridge.SchemeAction weixinSchemeAction = new JsBridge.SchemeAction() {
        @Override
        public boolean doAction(Context context, String url) {
            try {
                Intent intent = new Intent();
                ComponentName cmp = new ComponentName("com.tencent.mm", "com.tencent.mm.ui.LauncherUI");
                intent.setAction(Intent.ACTION_MAIN);
                intent.addCategory(Intent.CATEGORY_LAUNCHER);
                // NEW_TASK is needed because the context passed in may be the application rather
                // than an Activity.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.setComponent(cmp);
                context.startActivity(intent);
                return true;
            } catch (Throwable e) {
                return false;
            }
        }

        @Override
        public boolean isProcess(String url) {
            return !TextUtils.isEmpty(url) && (url.equalsIgnoreCase("weixin://") || url.startsWith("weixin://dl/"));
        }
    };

    private JsBridge.SchemeAction intentSchemeAction = new JsBridge.SchemeAction() {
        @SuppressLint("ObsoleteSdkInt")
        @Override
        public boolean doAction(Context context, String url) {
            try {

                Intent intent = Intent.parseUri(url, Intent.URI_INTENT_SCHEME);
                // Adding BROWSABLE and clearing the component and selector means the parsed URL
                // can only reach activities that declare themselves browsable, not an explicit
                // component named in the URL.
                intent.addCategory(Intent.CATEGORY_BROWSABLE);
                intent.setComponent(null);
                // Intent.setSelector exists only from API 15, hence the version check.
                if (Build.VERSION.SDK_INT >= 15) {
                    intent.setSelector(null);
                }
                // try to find a receiver to deal with this intent
                List<ResolveInfo> infoList = context.getPackageManager().queryIntentActivities(intent, 0);
                // If nothing resolves, nothing is started, yet the method still returns true, so
                // the URL counts as handled and is not passed on.
                if (infoList.size() > 0) {
                    context.startActivity(intent);
                }
                return true;
            } catch (URISyntaxException e) {
                LogUtil.error(e);
                return false;
            }
        }

        @Override
        public boolean isProcess(String url) {
            return !TextUtils.isEmpty(url) && url.startsWith("intent://");
        }
    };
    private AppInitializer() {
    }

    /**
     * Fires once, 5 seconds after startup, on the main thread, and posts DefaultOffWrapper only if
     * the app is still in the foreground at that moment.
     */
    private void scheduleForegroundCheck(final Context context) {
        rx.Observable.timer(5, TimeUnit.SECONDS)
                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new SimpleSubscriber<Long>() {
                    @Override
                    public void onNext(Long aLong) {
                        if (AppUtils.isAppForeground(context)) {
                            EventBus.getDefault().post(new DefaultOffWrapper());
                        }
                    }
                });
    }

    /**
     * Starts the performance agent on the application context with location collection turned on.
     */
    private void initPerformanceAgent(final Context context) {
        NBSAppAgent.setLicenseKey("YOUR_NBS_LICENSE_KEY")
                .withLocationServiceEnabled(true)
                .start(context.getApplicationContext());
    }

    private void initTradeSdk(final Context context) {
        TradeGuard.INSTANCE.initialize(context);
    }

    /**
     * Runs the deferred setup steps and returns taskId unchanged, so it can serve as the result of
     * a mapping step.
     */
    private Object initLazyComponents(final Context context, Integer taskId) {
        initPerformanceAgent(context);
        WebViewHelper.initialize(context);
        AutoFontTextView.Companion.preloadTypefaces(context);
        return taskId;
    }

    /**
     * Builds the list of codes that ConnectionManager's pool must allow. Codes 0, 7 and 8 are
     * always included; 1, 2, 6 and 5 are added when an account exists, and 3 and 4 when hasFuAcc
     * is true. For example, an account without hasFuAcc gives [0, 7, 8, 1, 2, 6, 5].
     */
    private boolean hasTradeAccess(TradeAccAndDepositStatus statuses) {
        List<Integer> hashSet = new ArrayList<>();
        hashSet.add(0);
        hashSet.add(7);
        hashSet.add(8);
        if (statuses.hasAccount()) {
            hashSet.add(1);
            hashSet.add(2);
            hashSet.add(6);
            hashSet.add(5);
        }
        if (statuses.hasFuAcc()) {
            hashSet.add(3);
            hashSet.add(4);
        }
        return ConnectionManager.getInstance().pool.isAllowed(hashSet);
    }

    /**
     * observeForever is never removed, so the observer lasts for the whole process; LiveData
     * requires this call on the main thread. On the first change, when quotes are still disabled,
     * it enables them and initialises push. On later changes it drops the quote socket and posts
     * AuthEvent when access is denied, posts AuthEvent when access is allowed and the status is
     * non-empty, and does nothing when access is allowed and the status is empty.
     */
    private void observeAccountStatus(Context context) {
        TradeAccountManager.INSTANCE.getStatusLiveData().observeForever(new Observer<TradeAccAndDepositStatus>() {
            @Override
            public void onChanged(TradeAccAndDepositStatus statuses) {
                // User info is enabled or disabled on every change, whichever branch follows.
                UserInfoHelper.getInstance(context).setEnabled(statuses.hasAccount());
                if (!QuoteManager.getInstance().isEnabled()) {
                    QuoteManager.getInstance().setEnabled(true);
                    hasTradeAccess(statuses);
                    initPush(context);
                } else {
                    if (!hasTradeAccess(statuses)) {
                        QuoteManager.getInstance().disconnectSocket();
                        EventBus.getDefault().post(new AuthEvent());
                    } else if (!statuses.isEmpty()) {
                        EventBus.getDefault().post(new AuthEvent());
                    }
                }
            }
        });
    }

    public static AppInitializer getInstance() {
        return instance;
    }

    /**
     * Every button uses request code 0, but each intent has a different action, so Android treats
     * them as separate PendingIntents rather than reusing one.
     */
    private PendingIntent createNotificationIntent(String action) {
        Intent mIntent = new Intent(action);
        mIntent.setClass(NBApplication.getInstance(), NotificationReceiver.class);
        mIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        return PendingIntent.getBroadcast(NBApplication.getInstance(), 0, mIntent, 0);
    }

    /**
     * The HTTP client provider and request-parameter getter are registered before the trade API
     * factory is initialised. The UAT flag is set before init, and the domain environment is
     * chosen last.
     */
    private void initSdks(Context context) {
        initHttpProvider();
        initParameterGetter();
        TradeApiFactory factory = TradeApiFactory.INSTANCE;
        factory.setUat(EnvSettings.defaultDisabled());
        factory.init();
        initDomainEnv(context);
    }

    private void initRouter(Application application) {
        ARouter.init(application);
    }

    /**
     * Registers how shared OkHttp clients are built and which app identity they report, then
     * points HostUrls and the quote manager at the test or live environment using the same
     * EnvSettings.defaultFalse flag.
     */
    private void initHttpProvider() {
        NetworkConfig.setClientProvider(new NetworkConfig.ClientProvider() {
            private Interceptor createLoggingInterceptor() {
                HttpLoggingInterceptor interceptor = new HttpLoggingInterceptor();
                // Level NONE adds the interceptor but logs nothing; raise the level here to see
                // traffic.
                interceptor.setLevel(HttpLoggingInterceptor.Level.NONE);

                return interceptor;
            }

            @Override
            public OkHttpClient customizeBuilder(OkHttpClient.Builder builder) {
                builder.addInterceptor(this.createLoggingInterceptor());
                return RetrofitFactory.build(builder);
            }

            @Override
            public String getAppName() {
                // The gateway string depends on the test flag, so it switches together with
                // HostUrls.debug.
                return ServerConfig.getGateway(EnvSettings.defaultFalse());
            }

            @Override
            public String getDeviceId() {
                return CommonUtils.getUuid((NBApplication.getInstance()));
            }

            @Override
            public String getAppId() {
                return NBApplication.getInstance().getPackageName();
            }
        });
        HostUrls.debug = EnvSettings.defaultFalse();
        QuoteManager.getInstance().setTestEnvironment(EnvSettings.defaultFalse());
    }

    /**
     * A registration failure is printed and swallowed so the remaining startup steps still run.
     */
    private void initOptionalModule() {
        try {
            FinderPointReporter.registerProject();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sets up the music manager with its own notification layout instead of the system one, wires
     * the three button broadcasts, and makes a tap open PublisherHomeActivity.
     */
    private void initMusicPlayer(Context context) {
        com.lzx.starrysky.manager.MusicManager.initMusicManager(context);

        com.lzx.starrysky.notification.NotificationConstructor.Builder builder = new com.lzx.starrysky.notification.NotificationConstructor.Builder();
        builder.setCreateSystemNotification(false);
        builder.setPlayOrPauseIntent(createNotificationIntent(actionPlayOrPause));
        builder.setNextIntent(createNotificationIntent(actionNext));
        builder.setPreIntent(createNotificationIntent(actionPrevious));
        //设置播放器通知栏点击收拾
        builder.setTargetClass(PublisherHomeActivity.class.getName());
        com.lzx.starrysky.notification.NotificationConstructor notification = builder.build();
        com.lzx.starrysky.manager.MusicManager.getInstance().setNotificationConstructor(notification);
    }

    /**
     * Lets the login module ask whether a market/symbol pair is in any optional-stock group.
     */
    private void registerOptionalStockHandler() {
        MarketSwitch.INSTANCE.setDelegate(new SymbolFilter() {
            @Override
            public boolean accept(@NotNull String market, @NotNull String symbol) {
                Stock stock = new Stock();
                stock.market = market;
                stock.symbol = symbol;
                // Markets whose lower-cased name contains "hk" get exchange HKSE, and
                // four-character symbols gain a leading zero so they match stored codes, for
                // example "0700" becomes "00700". A five-character symbol is left as it is.
                if (market.toLowerCase().contains("hk")) {
                    stock.exchange = "HKSE";
                    if (symbol.length() == 4) {
                        //补0位数为5
                        stock.symbol = "0" + symbol;
                    }
                }
                return OptionalStockStore.isStockInAnyGroup(stock);
            }
        });

    }

    /**
     * Initialises the skin manager, registers the dark theme packaged in assets, and loads the
     * active skin. It then maps each custom attribute name to the SkinAttr that recolours it, so
     * skinned views using those attributes follow theme changes.
     */
    private void initSkin(Context context) {
        SkinManager.getInstance().init(context.getApplicationContext());
        SkinManager.getInstance().registerSkinTheme(
                new SkinTheme("dark", "0.0.1", 1, "file:///android_asset/skin/DarkTheme.skin", 3310));
        SkinManager.getInstance().loadSkin();

        AttrFactory.addSupportAttr("right_icon", new TitleBarRightIconSkinAttr());
        AttrFactory.addSupportAttr("selectTextColor", new FixedIndicatorTabLayoutColorSkinAttr());
        AttrFactory.addSupportAttr("tabIndicatorColor", new TabLayoutIndicatorColorSkinAttr());
        AttrFactory.addSupportAttr("sb_checked_color", new SwitchButtonCheckedColorSkinAttr());
        AttrFactory.addSupportAttr("sb_background", new SwitchButtonBackgroundColorSkinAttr());
        AttrFactory.addSupportAttr("sb_uncheck_color", new SwitchButtonUncheckColorSkinAttr());
        AttrFactory.addSupportAttr("button", new CheckBoxButtonSkinAttr());
    }

    /**
     * Stores the SubscribeThread singleton on the application's quoteClient field and starts it;
     * the caller must pass an NBApplication.
     */
    private void initQuoteData(NBApplication context) {
        context.quoteClient = SubscribeThread.Companion.getInstance();
        context.quoteClient.start();
    }

    public void checkAppUpdate() {
        if (!updateChecked) {
            updateChecked = true;
            // The channel string must be a decimal integer, or Integer.valueOf throws
            // NumberFormatException.
            int marketType = Integer.valueOf(ChannelUtils.getChannel(NBApplication.getInstance()));
            if (EnvSettings.defaultFalse()) {
                UpdateManager.getInstance().init(NBApplication.getInstance(), marketType, 3310, "3.3.10");
            } else {
                UpdateManager.getInstance().init(NBApplication.getInstance(), marketType, 3310, "3.3.10");
            }
        }
    }

    /**
     * Called from a background-priority thread in initApplication. ActiveAndroid is configured
     * with the K-line and quotation model classes only below Android O.
     */
    public void initDatabase(Context context) {
        if (!activeAndroidInitialized) {
            activeAndroidInitialized = true;
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
                Configuration configuration = new Configuration.Builder(context.getApplicationContext())
                        .addModelClasses(KLineInfo.class, HKKLineData.class, HSKLineData.class,
                                USKLineData.class, MStock.class, MStatic.class,
                                MStatistics.class, MDynaQuotation.class)
                        .addTypeSerializers(UtilDateSerializer.class)
                        .create();
                ActiveAndroid.initialize(configuration);
            }
        }
    }

    /**
     * Called by the account-status observer the first time it enables quotes.
     */
    protected void initPush(Context context) {
        QuoteManager.getInstance().init(NBApplication.getInstance(), "com.mt.trader.app", AppUtils.getVersionName(context));
    }

    public void initChannel() {
        ChannelUtils.init(NBApplication.getInstance(), "392", false);
    }

    /**
     * UAT wins when EnvSettings.defaultDisabled is true, even if the test flag is also set;
     * otherwise the test flag picks TEST, and with neither flag set the result is PRODUCTION.
     * RetrofitClient debug mode follows only the test flag, and EnvConfig.isHk is always forced to
     * false.
     */
    public void initDomainEnv(Context context) {
        DomainUtil.init(context.getApplicationContext(), new PageFactory(), new ServerFactory());
        Boolean useTestDomain = EnvSettings.defaultFalse();
        if (EnvSettings.defaultDisabled()) {
            DomainUtil.setEnvironment("UAT");

        } else if (useTestDomain) {
            DomainUtil.setEnvironment("TEST");
        } else {
            DomainUtil.setEnvironment("PRODUCTION");
        }

        EnvConfig.isHk = false;
        RetrofitClient.setDebugMode(useTestDomain);
    }

    public void initFeedback() {
        if (!feedbackInitialized) {
            feedbackInitialized = true;
            FeedbackAPI.init(NBApplication.getInstance(), "YOUR_FEEDBACK_APP_KEY", "YOUR_FEEDBACK_APP_SECRET");
        }
    }

    /**
     * Sets the version reported to web pages and registers the two URL-scheme handlers defined
     * above.
     */
    public void initJsBridge() {
        JsBridge.getInstance().initAppVersion("3.3.10");
        JsBridge.getInstance().addSchemeAction(weixinSchemeAction);
        JsBridge.getInstance().addSchemeAction(intentSchemeAction);
    }


    public void initLiveRoom(Context context) {
        LiveRoomConnectionManager.getInstance().setDebug(false);
        // The MQTT server URL comes from DomainUtil, so initDomainEnv (run inside initSdks) must
        // come first.
        LiveRoomConnectionManager.getInstance().init(context.getApplicationContext(), DomainUtil.getServerUrl(ServerType.MQTT), new LiveRoomConnectionManager.AppBridger() {

            @Override
            public String getUId() {
                // Returns an empty string rather than a user id when nobody is logged in.
                return UserManager.getInstance().isLoggedIn() ? UserManager.getInstance().getUserId() : "";
            }

            @Override
            public void onLiveRoomInfo(NewLiveRoom liveRoom) {
                LogUtil.debug("LiveConnectionManager", "-----onLiveRoomInfo: " + liveRoom.isLivingState());
            }
        });
    }

    public void initNotifications(final Context context) {
        // Clearing first keeps repeated calls from registering the same handlers twice.
        NotificationCenter.getInstance().clear();
        NotificationCenter.getInstance().addHandler(new NuggetNotificationBuilder(context.getApplicationContext()));
        NotificationCenter.getInstance().addHandler(new NotificationDialogLauncher(context.getApplicationContext()));
        NotificationCenter.getInstance().setClickHandler(new NotificationClickHandler());
    }

    public void initWebSocket() {
        com.nortevio.websocket.core.WebSocketUtils.setDebug(false);
    }

    /**
     * Each getter reads the current value on every call, so a new token or user id after login
     * reaches requests without registering again.
     */
    public void initParameterGetter() {
        RetrofitFactory.setParameterGetter(new ParameterGetter() {
            @Override
            public String getDeviceToken() {
                return DeviceUtils.getDeviceToken(NBApplication.getInstance());
            }

            @Override
            public String getMac() {
                return AccountHelper.getMac();
            }

            @Override
            public String getMarketType() {
                return ChannelUtils.getChannel(NBApplication.getInstance());
            }

            @Override
            public String getServerId() {
                // The numeric server id is turned into a string for request parameters.
                return String.valueOf(AccountHelper.getServerId());
            }

            @Override
            public String getToken() {
                return UserManager.getInstance().getToken();
            }

            @Override
            public String getUid() {
                return UserManager.getInstance().getUserId();
            }

            @Override
            public String getAppVersion() {
                return "3.3.10";
            }
        });
    }

    /**
     * Waits 100 ms, then initialises the push SDK, uploads the client id and refreshes the user,
     * in that order.
     */
    public void initPushSdkDelayed(final Context context) {
        NBApplication.getInstance().postDelayed(() -> {
            LogUtil.info("---initSDKOfMainActivity---");
            PushManager.getInstance().initialize(context.getApplicationContext());
            UserManager.uploadClientId();
            UserManager.getInstance().refreshUser();
        }, 100);
    }

    /**
     * The context must be both an Application and an NBApplication; the casts below throw
     * ClassCastException otherwise.
     */
    public void initApplication(final Context context) {
        List switchList = new ArrayList<>();
        switchList.add(new TestSettingKit());
        Application application = (Application) context;
        new DoKit.Builder(application)
                .customKits(switchList)
                .build();

        // Database setup runs on its own background-priority thread, so other code must not assume
        // ActiveAndroid is ready when this method returns.
        new Thread() {
            @Override
            public void run() {
                super.run();
                Process.setThreadPriority(Process.THREAD_PRIORITY_BACKGROUND);
                initDatabase(context);
            }
        }.start();
        // Runs IntegerCallbackAction on the io scheduler; the subscriber's callbacks are empty, so
        // any error from that step is dropped without being reported.
        rx.Observable.just(0)
                .map(new IntegerCallbackAction(this, context))
                .subscribeOn(Schedulers.io())
                .subscribe(new rx.Subscriber<Object>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onNext(Object o) {

                    }
                });

        // CacheStore and MMKV are set up before any of the account, environment and SDK setup that
        // follows.
        CacheStore.init(context);
        MMKV.initialize(context);



        initSensorsData(context);
        AccountHelper.setMac(SensorsDataUtils.getMacAddress(context));

        // The saved user is restored before the update check, channel and SDK setup that follow.
        UserInfoHelper.getInstance(context).restoreUser();
        EnvSettings.ensureAppContext(context);
        TokenExpireHandler.INSTANCE.register();
        ToastUtils.init(context);
        checkAppUpdate();
        registerOptionalStockHandler();
        initChannel();
        initSdks(context);
        ExchangeRateCache.getOrCreate(context).refreshRate();
        initTradeSdk(context);
        initWebSocket();
        initNotifications(context);
        initJsBridge();
        initLiveRoom(context);
        initQuoteData((NBApplication) context);
        initSkin(context);
        scheduleForegroundCheck(context);
        initRouter(application);
        initOptionalModule();
        initMusicPlayer(context);
        // Returning false removes the idle handler after its first run, so share-SDK setup happens
        // once, when this thread's message queue first goes idle.
        Looper.myQueue().addIdleHandler(new MessageQueue.IdleHandler() {
            @Override
            public boolean queueIdle() {
                initShareSdk(context);
                return false;
            }
        });
        DownloadFileUtils.INSTANCE.init(context);
        // Attached last, after quote data and push dependencies are in place.
        observeAccountStatus(context);
    }


    /**
     * Pushes optional stocks to the server with false, reconnects the live-room and media-session
     * connections, and then checks for an app update.
     */
    public void resumeServices(Context context) {
        OptionalStockStore.pushRemote(false);

        LiveRoomConnectionManager.getInstance().connect();

        com.lzx.starrysky.manager.MediaSessionConnection.getInstance().connect();
        UpdateManager.getInstance().checkUpdate();
    }

    /**
     * Configures analytics with the listed activities tracked automatically, sets super properties
     * and turns on auto-tracking. If a user is saved, it uploads the user's profile. It then
     * forwards every TrackingEventBus item as a tracked event.
     */
    public void initSensorsData(Context context) {
        List<Class<?>> autoTrackActivities = new ArrayList<>();
        autoTrackActivities.add(MainActivity.class);
        autoTrackActivities.add(WebViewActivity.class);
        autoTrackActivities.add(SearchActivity.class);
        autoTrackActivities.add(QuotationDetailActivity.class);
        autoTrackActivities.add(QuoteListActivity.class);
        autoTrackActivities.add(SimilarKlineActivity.class);
        SensorsDataHelper.setDebug(false);
        SensorsDataHelper.init(context, ChannelUtils.getChannel(context), autoTrackActivities);
        registerSuperProperties();
        SensorsDataHelper.enableAutoTrack(context);

        User user = UserManager.getInstance().getUser();
        if (user != null) {
            // Only fields marked @Expose are serialised, and each Boolean becomes "1" or "0", so a
            // field set to true is sent as "1".
            Gson gson = new GsonBuilder().excludeFieldsWithoutExposeAnnotation()
                    .registerTypeAdapter(Boolean.class, new JsonSerializer<Boolean>() {
                        @Override
                        public JsonElement serialize(Boolean src, Type typeOfSrc, JsonSerializationContext context) {
                            return new JsonPrimitive(src ? "1" : "0");
                        }
                    }).create();

            SensorsDataHelper.profileSet(NBApplication.getInstance(), !(gson instanceof Gson) ? gson.toJson(user) : NBSGsonInstrumentation.toJson(gson, user));
        }

        TrackingEventBus.setListener(item -> {
            SensorsDataHelper.SensorsDataBuilder builder = new SensorsDataHelper.SensorsDataBuilder(item.name);
            // Every key in the item's params is copied into the event before it is tracked.
            for (String key : item.params.keySet()) {
                builder.withParam(key, item.params.get(key));
            }
            builder.track();
        });
    }

    /**
     * Attaches the current user id and login state to events sent after this point; it is called
     * during setup, before auto-tracking is enabled.
     */
    public void registerSuperProperties() {
        SensorsDataHelper.withSuperProperties(NBApplication.getInstance(), "NewUId", UserManager.getInstance().getUserId());
        SensorsDataHelper.withSuperProperties(NBApplication.getInstance(), "user_type", UserManager.getInstance().getLoginState());
    }

    /**
     * Initialises social login on the application context and registers InstanceHolder.INSTANCE
     * with the SDK loader.
     */
    public void initShareSdk(Context context) {
        SocialLoginHelper.create(context.getApplicationContext()).init();

        SdkLoader.getInstance().register(context, InstanceHolder.INSTANCE);
    }

    /**
     * Public entry for the deferred setup; returns taskId unchanged.
     */
    public Object runLazyInit(final Context context, Integer taskId) {
        initLazyComponents(context, taskId);
        return taskId;
    }
}
