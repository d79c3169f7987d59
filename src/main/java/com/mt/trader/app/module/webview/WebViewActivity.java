/*
 * Hosts a WebViewFragment built from the IWebData passed in the "web_data" extra, and drives the
 * title bar around it. onCreate finds the title-bar views, adds the fragment and then calls
 * updateTitleBar. After that, EventBus events received while the activity is resumed update the
 * share data, the right-hand icon, the mask overlay, the back button and the text zoom. webData,
 * share and fragment are shared by the click and event handlers, which rely on onCreate having set
 * webData and fragment. Text zoom comes from a stored level that is mapped through TextSizeLevel.
 */
package com.mt.trader.app.module.webview;

import android.Manifest;
import android.annotation.TargetApi;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import common.data.cache.CacheStore;

import com.nortevio.appframework.widget.TitleBar;
import com.nortevio.arch.AppManager;
import com.nortevio.nbframework.permission.PermissionRequester;
import com.mt.trader.app.R;
import com.mt.trader.app.common.tracking.IpoShareListener;
import com.mt.trader.app.common.tracking.SensorsTracker;
import com.mt.trader.app.util.StatusBarUtil;
import com.mt.trader.app.module.home.master.MasterListActivity;
import com.mt.trader.app.module.me.setting.textsize.TextSizeEvent;
import com.mt.trader.app.module.me.setting.textsize.TextSizeSelector;
import com.mt.trader.app.module.search.SearchActivity;
import com.mt.trader.app.module.webview.data.IWebData;
import com.mt.trader.app.module.webview.data.RightAction;
import com.mt.trader.app.provider.framework.NBBaseActivity;
import com.mt.trader.app.provider.framework.SessionEventHandler;
import com.velretro.share.sharesdk.ShareFragment;
import com.velretro.share.sharesdk.data.Share;
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.sina.ggt.widget.DisplayUtils;
import com.sina.ggt.widget.ToastUtils;

import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

@NBSInstrumented
public class WebViewActivity extends NBBaseActivity {

    /**
     * Levels are selected by position, because getTextZoom indexes values(): level 0 gives zoom
     * 100, level 1 gives 110 and level 2 gives 120.
     */
    public enum TextSizeLevel {
        SMALL_TEXT_SIZE(0, 100),
        DEFAULT_TEXT_SIZE(1, 110),
        BIG_TEXT_SIZE(2, 120);

        /**
         * Percentage passed to WebSettings.setTextZoom.
         */
        private int textZoom;
        TextSizeLevel(int index, int zoom) {
            this.textZoom = zoom;
        }
    }

    /**
     * Returns -1 for any level outside 0..2, for example a stored 3 or -1, and applyTextZoom
     * treats -1 as leaving the zoom unchanged.
     */
    private int getTextZoom(int textSizeLevel){
        if (TextSizeLevel.values().length > textSizeLevel && textSizeLevel >= 0){
            return TextSizeLevel.values()[textSizeLevel].textZoom;
        }
        return -1;
    }

    /**
     * Both must be granted for hasPermissions to return true, and this same array is what gets
     * requested and reported on denial.
     */
    private final String[] permissions = new String[]{
            Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE
    };

    protected TitleBar titleBar5;
    ImageView refreshButton;
    ImageView closeButton;
    ImageView rightIconView;
    private IWebData webData;
    /**
     * Share URLs for which the share icon has been shown, keyed by URL.
     */
    private Map<String, Boolean> shownUrls;
    /**
     * Overlay on the title bar. It starts hidden, ActionInfoHolder events show or hide it, and
     * tapping it hides it and sends a back action to the page.
     */
    private View maskView;

    private WebViewFragment fragment;
    /**
     * Current share payload from the last WebShareData event. It is null until one arrives, and
     * updateRightAction branches on it.
     */
    Share share;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        // Tracing starts before super.onCreate, and both exit paths, the early finish and the
        // normal end, close it with activityCreateEndIns.
        NBSTraceEngine.startTracing(this.getClass().getName());
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dark_web_view);
        StatusBarUtil.setStatusBarDarkMode(false, this);
        StatusBarUtil.clearStatusBarLightMode(this);

        shownUrls = new HashMap<>();
        webData = getIntent().getParcelableExtra("web_data");
        // Without web data there is nothing to load, so the activity shows a toast and finishes
        // before any view lookup.
        if (webData == null) {
            ToastUtils.show(R.string.invalid_url);
            finish();
            NBSAppInstrumentation.activityCreateEndIns();
            return;
        }

        rightIconView = (ImageView) findViewById(R.id.web_title_right);

        titleBar5 = (TitleBar) findViewById(com.mt.trade.ib.R.id.title_bar);

        ViewGroup leftContainer = findViewById(R.id.title_bar_left_container);
        // The close button is taken as the second child (index 1) of the title bar's left
        // container, so this depends on the child order in that layout.
        closeButton = (ImageView) leftContainer.getChildAt(1);
        closeButton.setImageResource(R.drawable.icon_webview_close);
        refreshButton = (ImageView) findViewById(R.id.web_title_refresh);
        maskView = findViewById(R.id.title_maskview);
        maskView.setVisibility(View.GONE);

        LinearLayout topView = findViewById(com.velretro.trade.R.id.container);
        // The fragment must exist before the title bar is set up, and webData is non-null here
        // because of the early return above.
        initFragment();
        updateTitleBar();
        NBSAppInstrumentation.activityCreateEndIns();
    }

    private void initFragment() {
        fragment = (WebViewFragment) getSupportFragmentManager().findFragmentByTag(WebViewFragment.class.getSimpleName());
        fragment = WebViewFragment.newInstance(webData);
        fragment.setZoomConfig(new WebViewFragment.ZoomConfig() {

            @Override
            public int getTextZoom() {
                // Reads the saved level on every call, with a default of 0 (zoom 100 when nothing
                // is stored), so the fragment always gets the current setting.
                int textSize = CacheStore.getInt(WebViewActivity.this, "webview_sp", "setting_text_size", 0);
                return WebViewActivity.this.getTextZoom(textSize);
            }

            @Override
            public boolean isSupportZoom() {
                return true;
            }
        });
        addFragment(fragment);
    }

    @SensorsDataInstrumented
    private void onRefreshClick(View view) {
        // Records the risk-status event for this page before reloading it.
        SensorsTracker.Companion.getInstance().trackRiskStatus(webData);
        // WebView.reload loads the page currently shown again, which may differ from the URL first
        // opened.
        fragment.webView.reload();
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    @SensorsDataInstrumented
    private void onMaskClick(View view) {
        maskView.setVisibility(View.GONE);
        // Hides the mask first, then forwards the back action to the page.
        fragment.sendBackAction();
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    @SensorsDataInstrumented
    private void onCloseClick(View view) {
        finish();
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    @SensorsDataInstrumented
    private void onSearchClick(View view) {
        startActivity(SearchActivity.newIntentWithSource(this, "all"));
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    @SensorsDataInstrumented
    private void onShareClick(View view) {
        shareCurrentPage();
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    /**
     * 应用新的文字大小
     *
     * @param webView  webView对象
     */
    private void applyTextZoom(WebView webView, int size) {
        // A null view or an out-of-range size leaves the settings untouched.
        if (webView != null) {
            int textZoom = getTextZoom(size);
            if(textZoom == -1){
                return ;
            }
            WebSettings webSettings = webView.getSettings();
            webSettings.setSupportZoom(true);
            webSettings.setTextZoom(textZoom);
        }
    }

    private void shareCurrentPage() {
        if (share != null) {
            // Removes userToken and token from the share URL before showing the share sheet. The
            // stripped URL is written back into share, so later shares reuse it.
            WebUrlBuilder builder = new WebUrlBuilder(this, share.url);
            builder.removeQueryParam("userToken");
            builder.removeQueryParam("token");
            share.url = builder.build();
            // A null image URL becomes an empty string before tracking and before the share sheet
            // is shown.
            if (share.imageUrl == null) {
                share.imageUrl = "";
            }
            SensorsTracker.Companion.getInstance().trackArticleShare(webData, share);
            ShareFragment.showShareWithListener(getSupportFragmentManager(), share, new IpoShareListener(share));
        }
    }

    private void showCloseButton() {
        closeButton.setVisibility(View.VISIBLE);
        closeButton.setOnClickListener(this::onCloseClick);
    }

    /**
     * Chooses the right-hand title action. With neither a right action nor a share, the right view
     * is hidden. With no share and a page that cannot share, the right action is non-null here
     * because the first branch caught the null case; the search flag is checked first, then HELP
     * or MASTER, then the text size icon. Otherwise the share icon is shown.
     */
    void updateRightAction() {
        if (webData.getRightAction() == null && share == null) {
            titleBar5.hideRightView();
        } else if (!webData.isCanShare() && share == null) {
            if (webData.isShowSearchIcon()) {
                showSearchIcon();
            } else if (RightAction.HELP.getValue().equals(webData.getRightAction().getValue())
                    || RightAction.MASTER.getValue().equals(webData.getRightAction().getValue())) {
                closeButton.setVisibility(View.VISIBLE);
                // For HELP and MASTER, close ends every activity above the root, not just this
                // one.
                closeButton.setOnClickListener((view) -> {
                    AppManager.getInstance().finishActivitiesAboveRoot();
                    SensorsDataAutoTrackHelper.trackViewOnClick(view);
                });
                if (RightAction.MASTER.getValue().equals(webData.getRightAction().getValue())) {
                    rightIconView.setVisibility(View.VISIBLE);
                    // MASTER pages also get a right icon that opens the master list.
                    rightIconView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        @SensorsDataInstrumented
                        public void onClick(View v) {
                            NBSActionInstrumentation.onClickEventEnter(v, this);
                            startActivity(new Intent(WebViewActivity.this, MasterListActivity.class));
                            SensorsDataAutoTrackHelper.trackViewOnClick(v);
                            NBSActionInstrumentation.onClickEventExit();
                        }
                    });
                }
            } else {
                // Any other right action gets a text size picker icon in place of the close and
                // right icons.
                rightIconView.setVisibility(View.GONE);
                closeButton.setVisibility(View.GONE);
                titleBar5.setRightIcon(R.mipmap.icon_set_textsize);
                titleBar5.setRightMode(1);
                titleBar5.setRightIconAction(new View.OnClickListener() {
                    @Override
                    @SensorsDataInstrumented
                    public void onClick(View v) {
                        NBSActionInstrumentation.onClickEventEnter(v, this);
                        TextSizeSelector textSizeSelector = new TextSizeSelector();
                        textSizeSelector.show2(WebViewActivity.this);
                        SensorsDataAutoTrackHelper.trackViewOnClick(v);
                        NBSActionInstrumentation.onClickEventExit();
                    }
                });
            }
        } else {
            showShareIcon();
            if (share.url != null) {
                // Records the URL whose share icon is now shown.
                shownUrls.put(share.url, true);
            }
        }
    }

    /**
     * Turns the close and refresh buttons on only when webData asks for them and never hides them,
     * so a later call through setWebData leaves buttons that were shown earlier still visible.
     */
    void updateTitleBar() {
        titleBar5.setBgColor(ContextCompat.getColor(this, R.color.common_background));
        if (webData != null && webData.getTitle() != null) {
            titleBar5.setTitle(webData.getTitle());
            // Also passes the title to PdfFileDisplayActivity through its companion.
            PdfFileDisplayActivity.Companion.setPageTitle(webData.getTitle());
        }

        if (webData != null && !TextUtils.isEmpty(webData.getSubTitle())) {
            titleBar5.setSmallTitle(webData.getSubTitle());
            titleBar5.setSmallTitleShow(true);
        }
        if (webData.hasClose()) {
            showCloseButton();
        }
        if (webData.hasRefresh()) {
            refreshButton.setVisibility(View.VISIBLE);
            refreshButton.setOnClickListener(this::onRefreshClick);
        }
        // The mask listener is set here even though the mask stays hidden until an
        // ActionInfoHolder event shows it.
        maskView.setOnClickListener(this::onMaskClick);
    }

    /**
     * checkSelfPermission exists from API 23, hence the target annotation. The check returns false
     * at the first permission that is not granted.
     */
    @TargetApi(Build.VERSION_CODES.M)
    public boolean hasPermissions() {
        for (String perm : permissions) {
            if (checkSelfPermission(perm) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    public void requestPermissions() {
        PermissionRequester.with(WebViewActivity.this)
                .request(permissions)
                .subscribe(new SessionEventHandler<Boolean>() {
                    @Override
                    public void onNext(Boolean isAccept) {
                        if (isAccept) {
                            ToastUtils.show("授权成功");
                        } else {
                            // On refusal, the permission helper is given the whole array, not only
                            // the refused permissions.
                            new com.mt.trader.app.provider.permission.PermissionRequester(WebViewActivity.this).onPermissionsDenied(permissions, true);
                        }
                    }
                });
    }

    /**
     * Passes a key/value pair to the fragment, and does nothing if no fragment was created, as
     * happens when web data is missing.
     */
    public void runJsCallback(String key, String value) {
        if (fragment != null) {
            fragment.putParam(key, value);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void handleEvent(ActionInfoHolder evt) {
        // Shows the mask only when data has "open" equal to 1. If "open" is missing or not a
        // number, the exception leaves result false and the mask is hidden. Events without data
        // change nothing.
        if (evt.getActionInfo() != null && evt.getActionInfo().data != null) {
            boolean result = false;
            try {
                JSONObject extras = evt.getActionInfo().data;
                result = extras.getInt("open") == 1;
            } catch (JSONException e) {
                e.printStackTrace();
            }
            maskView.setVisibility(result ? View.VISIBLE : View.GONE);
        }
    }

    public void reloadFragment() {
        if (fragment != null) {
            fragment.sendIncomeInfo();
        }
    }

    @Subscribe
    public void noBackEvent(WebViewReserved evt) {
        // Replaces the back button with the close button and gives it a 10dp left margin,
        // converted to pixels for this screen.
        titleBar5.hideBackButton();
        showCloseButton();
        ViewGroup.MarginLayoutParams mlp = (ViewGroup.MarginLayoutParams) closeButton.getLayoutParams();
        mlp.leftMargin = DisplayUtils.dip2px(WebViewActivity.this, 10);
        closeButton.setLayoutParams(mlp);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onChangeTextSize(TextSizeEvent evt){
        // Uses the size carried by the event, not the stored setting.
        applyTextZoom(fragment.getWebView(), evt.size);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        NBSActionInstrumentation.onKeyDownAction(keyCode,this.getClass().getName());
        return super.onKeyDown(keyCode, event);
    }


    @Override
    protected void onPause() {
        super.onPause();
        // Unregistering here pairs with registering in onResume, so no subscriber in this class is
        // registered while the activity is paused and none of their events reach it.
        EventBus.getDefault().unregister(this);
    }

    @Override
    protected void onResume() {
        NBSAppInstrumentation.activityResumeBeginIns(this.getClass().getName());
        super.onResume();
        EventBus.getDefault().register(this);
        NBSAppInstrumentation.activityResumeEndIns();
    }

    @Subscribe
    public void onSearchData(WebViewPlaceholder data) {
        // Shows the search icon whatever the webData flags say.
        showSearchIcon();
    }

    @Subscribe
    public void onShareData(WebShareData data) {
        // Stores the share before rebuilding the right action, because updateRightAction branches
        // on it.
        share = data.share;
        updateRightAction();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onShareIconShow(WebOptions data) {
        // Changes only the visibility of the right icon; the icon and action set earlier stay as
        // they are.
        if (data.flag) {
            titleBar5.getIvRight().setVisibility(View.VISIBLE);
        } else {
            titleBar5.getIvRight().setVisibility(View.GONE);
        }
    }

    void showSearchIcon() {
        titleBar5.setRightIcon(R.drawable.ic_search);
        titleBar5.setRightMode(1);
        titleBar5.setRightIconAction(this::onSearchClick);
    }

    void showShareIcon() {
        titleBar5.setRightIcon(R.mipmap.icon_share_icon);
        titleBar5.setRightMode(1);
        titleBar5.setRightIconAction(this::onShareClick);
    }

    void setWebData(IWebData webData) {
        // Replaces the page data, and the title bar is then rebuilt from it.
        this.webData = webData;
        updateTitleBar();
    }

    @Override
    protected void onRestart() {
        // Monitoring hooks wrap this and the other lifecycle calls below to track app state.
        NBSAppInstrumentation.activityRestartBeginIns(this.getClass().getName());
        super.onRestart();
        NBSAppInstrumentation.activityRestartEndIns();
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

}
