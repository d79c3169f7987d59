/*
 * Runs a five-tab bottom navigation screen. initFragments adds the fragments in tab order (0
 * quote, 1 new-stock center, 2 trade entry, 3 home, 4 me), and getGifForTab pairs each index with
 * a GIF icon. Tab changes come from taps, launch and new intents, EventBus events and user
 * LiveData updates, and all of them end in setSelectedTab. selectedTab is shared state:
 * handleIntent writes it before initFragments reads it, so the steps in onCreate must keep their
 * order. The startup manager's finish callback sets tradeAccountReady, which later gates the
 * IPO-win fetch in onResume.
 */
package com.mt.trader.app.module.main;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewStub;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import common.data.cache.CacheStore;

import com.nortevio.ngt.player.PlayerActivityBinder;
import com.nortevio.nbframework.FragmentSwitcher;
import com.google.gson.JsonObject;
import com.mt.trade.base.data.SecType;
import com.mt.trade.base.data.entity.TradeAccountType;
import com.mt.trade.base.module.account.TradeAccountManager;
import com.mt.trade.base.module.account.AccountNavigator;
import com.mt.trader.app.R;
import com.mt.trader.app.events.IntHolder;
import com.mt.trader.app.common.events.LandscapeBackEvent;
import com.mt.trader.app.events.ParamsHolder;
import com.mt.trader.app.module.AppInitializer;
import com.mt.trader.app.module.NBApplication;
import com.mt.trader.app.module.home.HomeFragment;
import com.mt.trader.app.module.ipo.HkIpoWinManager;
import com.mt.trader.app.module.me.home.MeFragment;
import com.mt.trader.app.module.quote.detail.newstock.NewStockCenterFragment;
import com.mt.trader.app.module.quote.quote.NewQuoteFragment;
import com.mt.trader.app.provider.framework.NBBaseActivity;
import com.mt.trader.app.support.widget.GuideView;
import com.mt.trader.app.util.StatusBarUtil;
import com.velretro.trade.module.main.ColorDrawableHolder;
import com.velretro.trade.module.main.TradeEntryFragment;
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.soltetec.userprovider.UserInfoHelper;
import com.soltetec.userprovider.account.AccountHelper;
import com.sina.ggt.httpprovider.HttpApiFactory;
import com.sina.ggt.httpprovider.data.User;
import com.sina.ggt.sensorsdata.SensorsDataHelper;

import java.util.HashMap;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import pl.droidsonroids.gif.GifDrawable;
import pl.droidsonroids.gif.GifImageView;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

@NBSInstrumented
public class MainActivity extends NBBaseActivity<MainPresenter> implements MainContract, GuideView.GuideListener, AccountNavigator.AccountLoginState {

    @BindView(R.id.gif_optional)
    GifImageView optionalView;

    @BindView(R.id.gif_ipo)
    GifImageView ipoView;

    @BindView(R.id.gif_mine)
    GifImageView mineView;

    @BindView(R.id.gif_trade)
    GifImageView tradeView;

    @BindView(R.id.gif_find)
    GifImageView findView;

    @BindView(R.id.fl_main_container)
    FrameLayout mainContainer;
    @BindView(R.id.ll_tab_container)
    LinearLayout tabContainer;
    @BindView(R.id.vb_guide)
    ViewStub guideStub;
    //当前选择的page
    private int selectedTab = 0;
    /**
     * 再次登录后需要跳转的tab
     */
    private int pendingTab = -1;
    /**
     * The tab index is passed straight to switchTo, so the order of the add calls in initFragments
     * defines the tab numbering.
     */
    private FragmentSwitcher fragmentAdapter;

    private Unbinder unbinder;
    /**
     * Created in onCreate and stopped in onDestroy; its finish callback flips tradeAccountReady.
     */
    private MainStartupManager launchManager;
    /**
     * Stays false until startup finishes, so onResume fetches IPO wins only after the startup
     * callback has had its own chance to fetch them.
     */
    private boolean tradeAccountReady = false;

    /**
     * Uses the same index order as the fragments in initFragments, which differs from the field
     * order (trade is 2, find is 3); any index outside 0..4 yields null.
     */
    private GifImageView getGifForTab(int tab) {
        if (tab == 0) return optionalView;
        if (tab == 1) return ipoView;
        if (tab == 2) return tradeView;
        if (tab == 3) return findView;
        if (tab == 4) return mineView;
        return null;
    }

    /**
     * Runs last in onCreate, after selectTab has started the first tab's icon, so every icon ends
     * up stopped: the selected tab's icon is sought to its last frame and the others to frame 0.
     */
    private void finishGifFrames() {
        resetAllGifs();
        GifDrawable gifDrawable = (GifDrawable) getGifForTab(selectedTab).getDrawable();
        gifDrawable.setLoopCount(1);
        gifDrawable.seekTo(gifDrawable.getDuration());
        gifDrawable.stop();
    }

    private void initFragments(Bundle savedInstanceState) {
        fragmentAdapter = new FragmentSwitcher(getSupportFragmentManager(), R.id.fl_main_container);
        fragmentAdapter.add(new NewQuoteFragment(), NewQuoteFragment.class.getSimpleName());
        fragmentAdapter.add(new NewStockCenterFragment(), NewStockCenterFragment.class.getSimpleName());
        fragmentAdapter.add(new TradeEntryFragment(), TradeEntryFragment.class.getSimpleName());
        fragmentAdapter.add(new HomeFragment(), HomeFragment.class.getSimpleName());
        fragmentAdapter.add(new MeFragment(), MeFragment.class.getSimpleName());
        // Only a fresh launch routes the launch intent's extras; after recreation a null bundle is
        // passed, so saved state is not routed a second time.
        selectTab(selectedTab, savedInstanceState == null ? getIntent().getExtras() : null);
    }

    /**
     * Runs on each user emission and switches only when a trade account exists and pendingTab is
     * 2; setSelectedTab then resets pendingTab to -1.
     */
    private void onUserUpdated(User user) {
        if (user.getCurrentTradeAcc() != null) {
            if (pendingTab == 2)
                setSelectedTab(pendingTab);
        }
    }

    private void selectTab(int tab, Bundle bundle) {
        // Routing for the target tab happens before the icon starts and the fragment switches; a
        // null bundle, as from onMainNavigationEvent, skips routing.
        if (bundle != null) MainBundleRouter.INSTANCE.route(tab, bundle);
        startGif(getGifForTab(tab));
        setSelectedTab(tab);
    }

    private void observeUser() {
        // The activity is the lifecycle owner, so updates arrive only while it is active and the
        // observer is removed on destroy.
        UserInfoHelper.getInstance(this).userLiveData.observe(this, this::onUserUpdated);
    }

    private Boolean handleIntent(Intent intent) {
        if (intent != null) {
            // A missing extra falls back to tab 0; any non-null intent returns TRUE.
            selectedTab = intent.getIntExtra("selected_tab", 0);
            intent.getIntExtra("selected_child_tab", -1);
            intent.getBundleExtra("key_selected_tab_bundle");
            return Boolean.TRUE;
        }
        return Boolean.FALSE;
    }


    private void startGif(GifImageView gif) {
        // Every icon is rewound and stopped first, so only the given icon plays, once; a null
        // drawable leaves all icons rewound.
        resetAllGifs();
        GifDrawable gifDrawable = (GifDrawable) gif.getDrawable();
        if (gifDrawable != null) {
            gifDrawable.setLoopCount(1);
            gifDrawable.start();
        }
    }

    private void fetchAreaCode() {
        // The request runs on the io scheduler and its result is handled on the main thread; on
        // error the failure is only logged and nothing is cached.
        HttpApiFactory.getLauncherApi().getAreaCode(AccountHelper.getDeviceId(this), "android").subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new rx.Subscriber<JsonObject>() {
            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable e) {
                Log.e("jdoe", e.toString());

            }

            @Override
            public void onNext(JsonObject jsonObject) {
                if (jsonObject != null) {
                    // Removes each backslash-quote pair from the serialized JSON before caching it
                    // under "key_area" in "areacode"; for example a value say "hi" serializes as
                    // {"v":"say \"hi\""} and is stored as {"v":"say hi"}.
                    String json = jsonObject.toString().replace("\\\"", "");
                    CacheStore.putString("areacode", "key_area", json);
                }

            }
        });
    }

    /**
     * resetGif casts and uses each drawable directly, so all five icons must hold a GifDrawable by
     * this point.
     */
    private void resetAllGifs() {
        resetGif(optionalView);
        resetGif(ipoView);
        resetGif(findView);
        resetGif(mineView);
        resetGif(tradeView);

    }

    private void resetGif(GifImageView gif) {
        GifDrawable gifDrawable = (GifDrawable) gif.getDrawable();
        // Loop count 1 means a later start() plays the animation once and stops.
        gifDrawable.setLoopCount(1);
        gifDrawable.seekTo(0);
        gifDrawable.stop();
    }

    @Override
    public boolean isLoggedIn() {
        // Answers the login-state callback from selectedTab alone: true for every tab except 2.
        return selectedTab != 2;
    }

    public void setSelectedTab(int selectedTab) {
        // Every tab change passes through here. It marks trade mode when the tab is 2, clears
        // pendingTab and stores the index before switching.
        SecType.Companion.setFromTrade(selectedTab == 2);
        pendingTab = -1;
        this.selectedTab = selectedTab;
        fragmentAdapter.switchTo(validateTab(selectedTab), false);
        //更新底栏选中状态
        for (int i = 0; i < tabContainer.getChildCount(); i++) {
            boolean selected = i == selectedTab;
            View tabView = tabContainer.getChildAt(i);
            tabView.setSelected(selected);
        }
    }

    @Override
    public void goBack() {
        if (getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
            // In landscape, back is posted as a LandscapeBackEvent for subscribers to handle,
            // instead of leaving the screen.
            EventBus.getDefault().post(new LandscapeBackEvent());
        } else {
            super.goBack();
        }
    }

    @Override
    protected void findTitleBar() {

    }

    @OnClick({R.id.tv_home, R.id.tv_trade, R.id.tv_optional, R.id.tv_ipo, R.id.tv_mine,

            R.id.gif_optional, R.id.gif_ipo, R.id.gif_trade, R.id.gif_find, R.id.gif_mine})
    public void onClickBottom(View view) {
        // Each tab has two clickable views, its icon and its label, and both lead here; the status
        // bar goes back to the common background before the switch.
        setStatusBarColor2(getThemeColor(R.color.common_background));
        String type = null;
        switch (view.getId()) {
            case R.id.gif_optional:
            case R.id.tv_optional:
                startGif(optionalView);
                setSelectedTab(0);
                type = "market";
                break;
            case R.id.gif_ipo:
            case R.id.tv_ipo:
                startGif(ipoView);
                setSelectedTab(1);
                type = "IPO";
                break;
            case R.id.gif_trade:
            case R.id.tv_trade:
                startGif(tradeView);
                setSelectedTab(2);
                type = "trade";
                break;
            case R.id.gif_find:
            // The tv_home label belongs to tab 3 and plays the find icon.
            case R.id.tv_home:
                startGif(findView);
                setSelectedTab(3);
                type = "find";
                break;
            case R.id.gif_mine:
            case R.id.tv_mine:
                startGif(mineView);
                setSelectedTab(4);
                type = "mine";
                break;
        }
        // An id not listed above leaves type null, so nothing changes and no click_bottom_tab
        // event is tracked.
        if (type != null) {
            new SensorsDataHelper.SensorsDataBuilder().withEventName("click_bottom_tab").withParam("type", type).track();
        }
    }

    private int validateTab(int tab) {
        return tab;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        NBSTraceEngine.startTracing(this.getClass().getName());
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        StatusBarUtil.setStatusBarTransparent(this);
        // Records this task's id in the application-wide activityState.
        NBApplication.activityState = getTaskId();
        // Views must be bound before initFragments and finishGifFrames, which touch the icons and
        // tabContainer.
        unbinder = ButterKnife.bind(this);
        // Must precede initFragments, which selects the tab this sets.
        handleIntent(getIntent());
        fetchAreaCode();
        AppInitializer.getInstance().initPushSdkDelayed(getApplicationContext());
        initFragments(savedInstanceState);
        launchManager = new MainStartupManager(this, MainStartupManager.StartupType.TYPE_MAIN);
        launchManager.setFinishListener(new MainStartupManager.FinishCallback() {
            @Override
            public void onFinish() {
                // The first IPO-win fetch happens here, for a logged-in user who holds an IPO
                // account; setting the flag afterwards lets later resumes fetch as well.
                if (UserInfoHelper.getInstance(MainActivity.this).isLoggedIn()
                        && TradeAccountManager.INSTANCE.hasAccount(TradeAccountType.ipoAccount())) {
                    HkIpoWinManager.Companion.getInstance(MainActivity.this).fetchWins();
                }
                tradeAccountReady = true;
            }
        });
        launchManager.start();
        observeUser();
        // Must stay after initFragments so that it overrides the icon animation that selectTab
        // started.
        finishGifFrames();
        NBSAppInstrumentation.activityCreateEndIns();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Guarded because registration happens only in onResume, so a destroy may come while the
        // activity is not registered.
        if (EventBus.getDefault().isRegistered(this))
            EventBus.getDefault().unregister(this);

        // Nulls the bound view fields and detaches their click listeners.
        unbinder.unbind();
        PlayerActivityBinder.getInstance().release();
        com.lzx.starrysky.manager.MediaSessionConnection.getInstance().disconnect();

        launchManager.stop();
    }

    @Subscribe
    public void onChangeStatusBarEvent(ColorDrawableHolder drawableHolder) {
        setStatusBarColor2(drawableHolder.getDrawable().getColor());
    }

    @Subscribe
    public void onMainNavigationEvent(ParamsHolder holder) {
        // holder.count carries the target tab; with five fragments, 4 selects the me tab and 5 or
        // more is ignored.
        int tab = holder.count;
        if (tab < fragmentAdapter.getCount()) {
            HashMap<String, String> params = holder.params;
            if (params != null && params.containsKey("selected_child_tab")) {
                Integer.valueOf(holder.params.get("selected_child_tab"));
            }
            selectTab(tab, null);
        }
    }

    @Override
    protected boolean isStatusBarAdjustable() {
        return false;
    }

    @Override
    protected MainPresenter createPresenter() {
        // Also stores the new presenter in the inherited presenter field.
        return presenter = new MainPresenter(new MainModel(), this);
    }

    @Override
    protected boolean isSkinEnabled() {
        return true;
    }

    @Override
    protected boolean shouldInterceptBack() {
        return true;
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Reselects only when handleIntent accepted the intent, routing its extras for the tab it
        // just read.
        if (handleIntent(intent)) {
            selectTab(selectedTab, intent.getExtras());
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        NBSAppInstrumentation.activityResumeBeginIns(this.getClass().getName());
        super.onResume();
        onAppResume();

        // Stays registered through pause and stop until onDestroy, so events still reach the
        // activity in the background.
        if (!EventBus.getDefault().isRegistered(this))
            EventBus.getDefault().register(this);
        StatusBarUtil.setStatusBarDarkIconMode(false, true, this);

        // Waits for startup (tradeAccountReady) and a logged-in user with an IPO account before
        // refetching wins.
        if (tradeAccountReady && UserInfoHelper.getInstance(MainActivity.this).isLoggedIn()) {
            if (TradeAccountManager.INSTANCE.hasAccount(TradeAccountType.ipoAccount())) {
                HkIpoWinManager.Companion.getInstance(this).fetchWins();
            }
        }

        NBSAppInstrumentation.activityResumeEndIns();
    }


    @Subscribe
    public void onWxPageChageEvent(IntHolder holder) {
        // EventBus delivers on the posting thread by default, so the switch is moved onto the UI
        // thread.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                setSelectedTab(AccountNavigator.DEFAULT_TAB);
            }
        });
    }

    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
        super.onSaveInstanceState(savedInstanceState);
    }

    @Override
    public void clearBadge(String messageBag) {
        // Writes false under the given key in the preferences store named after the package.
        CacheStore.edit(this, this.getPackageName()).putBoolean(messageBag, false).apply();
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
    protected void onStop() {
        NBSApplicationStateMonitor.getInstance().activityStopped(this.getClass().getName());
        super.onStop();
    }

    @Override
    protected void onStart() {
        NBSApplicationStateMonitor.getInstance().activityStarted(this.getClass().getName());
        super.onStart();
        NBSAppInstrumentation.activityStartEndIns();
    }
}
