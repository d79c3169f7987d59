/*
 * Shows a web page described by an IWebData inside a WebView and connects it to the app. A JS
 * bridge gets one handler per bridge action. Chrome and page clients drive the progress bar, error
 * view, title, full-screen video and image/video pickers, and intercept detail, PDF and dial URLs.
 * webData is the page currently shown, and webDataHistory stacks each page supplied through
 * onWebDataLoaded, so back navigation falls back to the previous entry when WebView history is not
 * used. onViewCreated must run first to read arguments, register handlers and configure the
 * WebView before onResume loads the page. EventBus is registered only between onResume and
 * onPause, so login, risk-assessment, share and refresh events arrive only in that window.
 */
package com.mt.trader.app.module.webview;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;

import butterknife.BindView;
import butterknife.ButterKnife;

import app.common.base.event.WebViewRefreshEvent;

import com.nortevio.jsbridge.JsBridge;
import com.nortevio.logutil.LogUtil;
import com.sina.ggt.widget.floatview.ViewUtils;
import com.nortevio.ytxemotionkeyboard.keyboardevent.KeyboardVisibilityListener;
import com.nortevio.ytxemotionkeyboard.keyboardevent.KeyboardEventHelper;
import com.luck.picture.lib.PictureSelectionModel;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.config.PictureConfig;
import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.entity.LocalMedia;
import com.luck.picture.lib.style.PictureParameterStyle;
import com.nortevio.support.core.utils.GlideEngine;
import com.mt.trader.app.R;
import com.mt.trader.app.events.BooleanHolder;
import com.mt.trader.app.events.LoginRequestEvent;
import com.mt.trader.app.events.RiskAssessmentSuccessEvent;
import com.mt.trader.app.module.me.UserManager;
import com.mt.trader.app.module.webview.data.IWebData;
import com.mt.trader.app.module.webview.data.WebViewData;
import com.mt.trader.app.provider.framework.NBBaseActivity;
import com.mt.trader.app.provider.framework.NBBaseFragment;
import com.mt.trader.app.util.StatusBarOffsetUtil;
import com.velretro.share.sharesdk.ShareFragment;
import com.velretro.share.sharesdk.data.Share;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSFragmentSession;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.sina.ggt.sensorsdata.SensorsDataConstant;
import com.sina.ggt.skin.SkinManager;
import com.sina.ggt.widget.FixedJSWebView;
import com.sina.ggt.widget.ProgressContent;
import com.sina.ggt.widget.ToastUtils;

import app.util.PhoneUtilsKt;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

@NBSInstrumented
public class WebViewFragment extends NBBaseFragment implements ProgressContent.OnProgressItemClickListener, KeyboardVisibilityListener, WebViewJsHandler.WebViewListener {
    /**
     * When true, onViewCreated turns on WebView contents debugging on KitKat and later; that
     * setting is static and applies to every WebView in the process.
     */
    public static boolean webDebugEnabled;

    @BindView(R.id.web_view)
    FixedJSWebView webView;
    @BindView(R.id.progress_content)
    ProgressContent progressContent;
    @BindView(R.id.pb)
    ProgressBar pb;
    @BindView(R.id.videoContainer)
    FrameLayout mVideoContainer;
    /**
     * The first entry is added in onViewCreated and further entries by onWebDataLoaded;
     * goBackInHistory pops from the end, so the last element always equals the page being shown.
     */
    private List<IWebData> webDataHistory = new ArrayList<>();
    private IWebData webData;
    /**
     * Stored by showCustomView and invoked in hideCustomView so the WebView learns that the
     * full-screen view was closed.
     */
    private WebChromeClient.CustomViewCallback customViewCallback;
    /**
     * Read only inside initWebView, so it must be set before the view is created to have any
     * effect.
     */
    private ZoomConfig zoomConfig;
    /**
     * When true, handleBackPressed forwards the back press to the page via sendBackAction, which
     * resets this flag before sending.
     */
    private boolean handlingBackAction;
    /**
     * Set by onNeedLogin; onResume reloads the page once the user is logged in and then clears it.
     */
    private boolean loginRequired = false;
    /**
     * URL of the last finished page, used as the key when its scroll position is saved as the next
     * page starts.
     */
    private String currentUrl;
    /**
     * Scroll offsets keyed by URL: saved in onPageStarted for the page being left, restored in
     * onPageFinished, cleared in onDestroyView.
     */
    private Map<String, Integer> scrollPositions = new HashMap<>();
    /**
     * Only the incomeInfoKey entry is consulted, by sendIncomeInfo and onResume.
     */
    private Map<String, String> params = new HashMap<>();
    private static String incomeInfoKey = "incomeInfo_IB";
    /**
     * Pending chooser callbacks; onActivityResult answers each one once and then nulls it so a
     * later result cannot reuse it.
     */
    private ValueCallback<Uri> uploadMessage;
    private ValueCallback<Uri[]> filePathCallback;
    private Map<String, Object> sensorData;
    /**
     * When true, both the system back press and the title bar's left icon finish the activity
     * instead of navigating.
     */
    public boolean finishOnBack;
    /**
     * Overwritten from the arguments in onViewCreated, so setting it directly before then has no
     * lasting effect.
     */
    public boolean showMarginBottom;
    /**
     * Filled by onShareData and consumed by showShare; stays null until a share event arrives.
     */
    Share share;

    /**
     * Supplies a text zoom percentage and whether pinch zoom is allowed; ignored unless
     * getTextZoom returns a positive value.
     */
    public interface ZoomConfig {
        int getTextZoom();

        boolean isSupportZoom();
    }

    /**
     * Maps each bridge action's scheme to a WebViewJsHandler whose listener is this fragment; all
     * nine use the same false flag. Depends on webView being bound, so it runs after ButterKnife
     * binding in onViewCreated.
     */
    private void registerHandlers() {
        webView.registerHandler(WebBridgeAction.INPUT.getScheme(), new WebViewJsHandler(this, webView, WebBridgeAction.INPUT, false));
        webView.registerHandler(WebBridgeAction.NAVIGATE.getScheme(), new WebViewJsHandler(this, webView, WebBridgeAction.NAVIGATE, false));
        webView.registerHandler(WebBridgeAction.ANALYTICS.getScheme(), new WebViewJsHandler(this, webView, WebBridgeAction.ANALYTICS, false));
        webView.registerHandler(WebBridgeAction.SHARE.getScheme(), new WebViewJsHandler(this, webView, WebBridgeAction.SHARE, false));
        webView.registerHandler(WebBridgeAction.SEARCH.getScheme(), new WebViewJsHandler(this, webView, WebBridgeAction.SEARCH, false));
        webView.registerHandler(WebBridgeAction.DESTROY.getScheme(), new WebViewJsHandler(this, webView, WebBridgeAction.DESTROY, false));
        webView.registerHandler(WebBridgeAction.IPO_LOGIN_FAILURE.getScheme(), new WebViewJsHandler(this, webView, WebBridgeAction.IPO_LOGIN_FAILURE, false));
        webView.registerHandler(WebBridgeAction.ACTION.getScheme(), new WebViewJsHandler(this, webView, WebBridgeAction.ACTION, false));
        webView.registerHandler(WebBridgeAction.WECHAT.getScheme(), new WebViewJsHandler(this, webView, WebBridgeAction.WECHAT, false));
    }

    /**
     * The "web_data" key is read back in onViewCreated; with no "showMarginBottom" entry,
     * getBoolean yields false, so no bottom margin is applied.
     */
    public static WebViewFragment newInstance(IWebData webData) {
        WebViewFragment fragment = new WebViewFragment();
        Bundle args = new Bundle();
        args.putParcelable("web_data", webData);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * When show is true, onViewCreated adds a 20dp bottom margin to the WebView.
     */
    public static WebViewFragment newInstanceWithMargin(IWebData webData, boolean show) {
        WebViewFragment fragment = new WebViewFragment();
        Bundle args = new Bundle();
        args.putParcelable("web_data", webData);
        args.putBoolean("showMarginBottom", show);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Returns true for any host other than WebViewActivity; inside WebViewActivity it defers to
     * hasPermissions, which gates opening the pickers.
     */
    private boolean isActivityCloseable() {
        FragmentActivity activity = getActivity();
        if (activity instanceof WebViewActivity) {
            return ((WebViewActivity) activity).hasPermissions();
        }
        return true;
    }

    /**
     * Called once in onViewCreated, so a later change of webData does not refresh sensorData.
     */
    private void loadSensorData() {
        sensorData = webData.getSensorData();
    }

    /**
     * Undoes showCustomView; toggleOrientation flips based on the current orientation, so the pair
     * restores the state that existed before the video went full screen.
     */
    private void hideCustomView() {
        toggleOrientation();
        if (customViewCallback != null) {
            customViewCallback.onCustomViewHidden();
        }
        webView.setVisibility(View.VISIBLE);
        mVideoContainer.removeAllViews();
        mVideoContainer.setVisibility(View.GONE);
        if (getActivity() != null && getActivity() instanceof WebViewActivity) {
            ((WebViewActivity) getActivity()).titleBar5.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Configures settings, user agent, background, nested scrolling and zoom, then installs the
     * chrome and page clients. Uses webData, so it must run after webData is read from the
     * arguments.
     */
    private void initWebView() {
        WebSettings settings = webView.getSettings();
        String originUA = settings.getUserAgentString();
        // Before Lollipop the WebView is rendered with a software layer.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            webView.setLayerType(WebView.LAYER_TYPE_SOFTWARE, null);
        }
        settings.setAllowFileAccess(true);
        settings.setSavePassword(false);
        // Appends an app identifier and version suffix to the default user agent rather than
        // replacing it, so the engine's own tokens stay intact.
        settings.setUserAgentString(new StringBuffer(originUA).append(" com.mt.trader.app")
                .append(" android/").append("YTX/").append("com.mt.trader.app/").append("3.3.10")
                .toString());

        // Background is taken from theme colors, white for light pages and the main background
        // otherwise, so the area behind the page matches before content paints.
        boolean isLightBg = webData.isLightBackground();
        if (isLightBg) {
            webView.setBackgroundColor(getThemeColor(R.color.white));
        } else {
            webView.setBackgroundColor(getThemeColor(R.color.gg_main_bg));
        }
        if (webData != null)
            webView.setNestedScrollingEnabled(webData.isEnableNestedScroll());
        // A zero or negative text zoom leaves the WebView defaults untouched, including zoom
        // support.
        if (zoomConfig != null && zoomConfig.getTextZoom() > 0) {
            settings.setSupportZoom(zoomConfig.isSupportZoom());
            settings.setTextZoom(zoomConfig.getTextZoom());
        }
        webView.setWebChromeClient(new JsBridge.BridgeWebChromeClient() {
            @Override
            public void onHideCustomView() {
                super.onHideCustomView();
                hideCustomView();
            }

            @Override
            public void onProgressChanged(WebView view, int progress) {
                super.onProgressChanged(view, progress);
                Log.d("WebViewFragment", "onProgressChanged: " + progress);
                // Progress arrives as 0–100 and maps directly onto the bar; showContent hides the
                // bar when the page finishes.
                pb.setProgress(progress);
            }

            @Override
            public void onReceivedTitle(WebView webView, String title) {
                super.onReceivedTitle(webView, title);
                FragmentActivity activity = getActivity();
                if (activity != null && (activity instanceof WebViewActivity)) {
                    // Falls back to the title from webData when the page title is empty or
                    // TitleUtils rejects it.
                    if (TitleUtils.isInvalidTitle(title) || TextUtils.isEmpty(title))
                        ((WebViewActivity) activity).titleBar5.setTitle(webData.getTitle());
                    else
                        ((WebViewActivity) activity).titleBar5.setTitle(title);
                }
            }

            @Override
            public void onShowCustomView(View view, CustomViewCallback callback) {
                super.onShowCustomView(view, callback);
                showCustomView(view, callback);
            }

            @Override
            public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    WebViewFragment.this.filePathCallback = filePathCallback;
                    if (!webView.getUrl().contains("api.megvii.com/faceid/lite/videoverify?") && !webView.getUrl().contains("api.megvii.com/faceid/lite/videostill")) {
                        // From Marshmallow on, the permission state is checked first; below it the
                        // gallery opens directly.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                            if (isActivityCloseable()) {
                                PictureSelectionModel selectionModel = PictureSelector.create(WebViewFragment.this).openGallery(PictureMimeType.ofImage());
                                selectionModel.isCamera(true);
                                selectionModel.isCompress(true);
                                selectionModel.setPictureStyle(PictureParameterStyle.ofDefaultStyle());
                                selectionModel.hideBottomControls(true);
                                selectionModel.imageEngine(GlideEngine.createGlideEngine());
                                selectionModel.selectionMode(PictureConfig.SINGLE);
                                // Request code 10 is matched in onActivityResult to read the
                                // compressed image path.
                                selectionModel.forResult(10);
                            } else {
                                dismissActivityLoading();
                                WebViewFragment.this.filePathCallback.onReceiveValue(null);
                            }
                        } else {
                            PictureSelectionModel selectionModel = PictureSelector.create(WebViewFragment.this).openGallery(PictureMimeType.ofImage());
                            selectionModel.isCamera(true);
                            selectionModel.isCompress(true);
                            selectionModel.setPictureStyle(PictureParameterStyle.ofDefaultStyle());
                            selectionModel.hideBottomControls(true);
                            selectionModel.imageEngine(GlideEngine.createGlideEngine());
                            selectionModel.selectionMode(PictureConfig.SINGLE);
                            selectionModel.forResult(10);
                        }
                        return true;
                    } else {
                        if (isActivityCloseable()) {
                            startVideoCapture();
                        } else {
                            dismissActivityLoading();
                            WebViewFragment.this.filePathCallback.onReceiveValue(null);
                        }
                        return true;
                    }
                } else {
                    // Below Lollipop the default chooser behaviour applies.
                    return super.onShowFileChooser(webView, filePathCallback, fileChooserParams);
                }
            }
        });
        webView.setWebViewClient(new JsBridge.BridgeWebViewClient(webView.getBridge()) {
            @Override
            public void onPageFinished(WebView webView, String url) {
                super.onPageFinished(webView, url);
                // Recorded before the scroll restore so onPageStarted of the next navigation saves
                // under this URL.
                currentUrl = url;
                showContent();
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                    // Notifies the page through its enterTime function; the returned value is
                    // ignored.
                    WebViewFragment.this.webView.evaluateJavascript("javascript:enterTime()", new ValueCallback<String>() {
                        @Override
                        public void onReceiveValue(String value) {
                        }
                    });
                }
                // Example: page A scrolled to 800 then navigating to B stores A→800 in
                // onPageStarted; when A finishes loading again, it is scrolled to y=800.
                if (!TextUtils.isEmpty(url) && scrollPositions.containsKey(url)) {
                    WebViewFragment.this.webView.scrollTo(0, scrollPositions.get(url));
                }
                notifyViewAppear();
            }

            @Override
            public void onPageStarted(WebView webView, String url, Bitmap bitmap) {
                super.onPageStarted(webView, url, bitmap);
                // On the first load currentUrl is null, so nothing is stored.
                if (currentUrl != null) {
                    int scrollY = webView.getScrollY();
                    scrollPositions.put(currentUrl, scrollY);
                }
                showLoading();
            }

            @Override
            public void onReceivedError(WebView webView, int i, String message, String url) {
                super.onReceivedError(webView, i, message, url);
                // Hides the WebView and bar behind the error view; showContent keeps the WebView
                // hidden while that error view is visible.
                showErrorState();
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView webView, String url) {
                // Outside WebViewActivity, detail URLs open in a new WebViewActivity titled with
                // this page's title plus a suffix, instead of navigating in place.
                if (getActivity() != null && !(getActivity() instanceof WebViewActivity) && isInternalDetailUrl(url)) {
                    startActivity(WebViewActivityUtil.urlWithTitleIntent(getActivity(), url, webData.getTitle() + "详情"));
                    return true;
                }
                // Example: "viewer.html?file=a.pdf" returns false so the WebView loads the viewer
                // itself; "docs/a.pdf" is handed to openFileLink; any other URL mentioning .pdf
                // falls through to the bridge client.
                if (url.contains(".pdf") || url.contains(".PDF")) {
                    Uri parse = Uri.parse(url);
                    String queryParameter = parse.getQueryParameter("file");
                    if (queryParameter != null && queryParameter.endsWith(".pdf")) {
                        return false;
                    } else if (url.endsWith(".pdf") || url.contains(".PDF")) {
                        WebViewActions.openFileLink(url, requireActivity());
                        return true;
                    }
                    return super.shouldOverrideUrlLoading(webView, url);
                }
                // Dial links open the dialer only when some app can handle the intent; otherwise
                // false lets the WebView attempt the URL.
                if (url.startsWith("tel:")) {
                    Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse(url));
                    if (PhoneUtilsKt.canHandleIntent(intent, requireContext())) {
                        requireContext().startActivity(intent);
                        return true;
                    }
                    return false;
                }
                return super.shouldOverrideUrlLoading(webView, url);
            }
        });
    }

    /**
     * Plain substring checks, so a match anywhere in the URL, including its query, counts.
     */
    private boolean isInternalDetailUrl(String url) {
        return url.contains(".broker.example/detail.html?") ||
                url.contains(".broker.example/app-h5/module") ||
                url.contains(".broker.example/report-detail.html?") ||
                url.contains("/stockweb/stock/announcement/detail?");
    }

    // 加载html文件
    private void loadPage() {
        // When isChange is set, the base URL is decorated through WebUrlBuilder. The token is
        // skipped for URLs containing "diagnosis", and the theme is forced dark when isDark is
        // set; otherwise it follows whether an external skin is active.
        if (webData.isChange()) {
            WebUrlBuilder webUrlBuilder = new WebUrlBuilder(getActivity(), webData.getUrl());
            webUrlBuilder.setEnvProduction();
            webUrlBuilder.addUid();
            webUrlBuilder.addServerId();
            webUrlBuilder.addSubjectCode();
            webUrlBuilder.addBusinessType();
            webUrlBuilder.addIsOnRt();
            webUrlBuilder.addCreatorCode();
            webUrlBuilder.setAppVersion(false);
            webUrlBuilder.addUserToken();
            if (webData.isVerify())
                webUrlBuilder.setIsVerify("1");
            if (webData.getUrl() != null && !webData.getUrl().contains("diagnosis")) {
                webUrlBuilder.addToken();
            }
            if (webData.isDark()) {
                webUrlBuilder.setThemeType(true);
            } else {
                webUrlBuilder.setThemeType(SkinManager.getInstance().isExternalSkin());
            }
            String url = webUrlBuilder.build();
            LogUtil.d("===>" + webData.getUrl());
            // If the new URL has the same host and path as the WebView's original URL,
            // location.replace swaps the page without adding a history entry. Example: original
            // h/a?x=1 and new h/a?x=2 are replaced; new h/b is loaded normally.
            if (webView.getOriginalUrl() != null && url != null) {
                okhttp3.HttpUrl originalUrl = okhttp3.HttpUrl.parse(webView.getOriginalUrl());
                okhttp3.HttpUrl url1 = okhttp3.HttpUrl.parse(url);
                if (originalUrl != null && url1 != null && originalUrl.encodedPath() != null && originalUrl.host().equals(url1.host()) && originalUrl.encodedPath().equals(url1.encodedPath())) {
                    webView.loadUrl("javascript:window.location.replace(\"" + url + "\")");
                    // Each load is mirrored to the analytics helper with the same URL string.
                    SensorsDataAutoTrackHelper.loadUrl2(webView, "javascript:window.location.replace(\"" + url + "\")");
                } else {
                    webView.loadUrl(url);
                    SensorsDataAutoTrackHelper.loadUrl2(webView, url);
                }
            } else {
                webView.loadUrl(url);
                SensorsDataAutoTrackHelper.loadUrl2(webView, url);
            }
        } else {
            // Without isChange the stored URL is loaded exactly as given.
            webView.loadUrl(webData.getUrl());
            SensorsDataAutoTrackHelper.loadUrl2(webView, webData.getUrl());
        }
    }


    private void showErrorState() {
        progressContent.showError();
        webView.setVisibility(View.GONE);
        pb.setVisibility(View.GONE);
    }


    private void addWebDataHistory(IWebData iWebData) {
        webDataHistory.add(iWebData);
    }

    /**
     * The WebView is only revealed when no error view exists or it is gone, so a failed load keeps
     * the error screen; the progress bar is hidden either way.
     */
    private void showContent() {
        if (progressContent.getErrorView() == null || (progressContent.getErrorView() != null && progressContent.getErrorView().getVisibility() == View.GONE)) {
            progressContent.showContent();
            webView.setVisibility(View.VISIBLE);
        }
        pb.setVisibility(View.GONE);
        //立即分享
        if (webData.getShare() != null && webData.getShare().immediately) {
            showShare();
        }
    }

    /**
     * Request code 100 is matched in onActivityResult, which reads the captured video's URI from
     * the result data.
     */
    private void startVideoCapture() {
        startActivityForResult(new Intent(MediaStore.ACTION_VIDEO_CAPTURE), 100);
    }

    /**
     * INVISIBLE rather than GONE keeps the WebView's layout size while the bar is shown.
     */
    private void showLoading() {
        webView.setVisibility(View.INVISIBLE);
        pb.setVisibility(View.VISIBLE);
    }

    /**
     * In WebViewActivity this asks the activity to request permissions; other hosts get no call.
     */
    private void dismissActivityLoading() {
        FragmentActivity activity = getActivity();
        if (activity instanceof WebViewActivity) {
            ((WebViewActivity) activity).requestPermissions();
        }
    }

    /**
     * Drops the page-title entry from sensorData if present; a failing cast of the removed value
     * is only logged.
     */
    private void removeSensorTitle() {
        if (sensorData != null && sensorData.size() > 0) {
            if (sensorData.get(SensorsDataConstant.KEY_PAGE_TITLE) != null) {
                try {
                    String sensorKey = (String) sensorData.remove(SensorsDataConstant.KEY_PAGE_TITLE);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * A null imageUrl is replaced with an empty string before the share sheet is shown; nothing
     * happens until a share event has been received.
     */
    private void showShare() {
        if (share != null) {
            if (share.imageUrl == null)
                share.imageUrl = "";
            ShareFragment.showShare(getChildFragmentManager(), share);
        }
    }

    /**
     * Rotates, swaps the WebView for the full-screen view in the video container and hides the
     * title bar; hideCustomView reverses each step.
     */
    private void showCustomView(View view, WebChromeClient.CustomViewCallback callback) {
        toggleOrientation();
        webView.setVisibility(View.GONE);
        mVideoContainer.setVisibility(View.VISIBLE);
        mVideoContainer.addView(view);
        customViewCallback = callback;
        if (getActivity() != null && getActivity() instanceof WebViewActivity) {
            ((WebViewActivity) getActivity()).titleBar5.setVisibility(View.GONE);
        }
    }

    @SuppressLint("SourceLockedOrientationActivity")
    private void toggleOrientation() {
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            StatusBarOffsetUtil.setActivityFullScreen(getActivity(), false);
        } else {
            StatusBarOffsetUtil.setActivityFullScreen(getActivity(), true);
            getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
    }

    private void notifyViewAppear() {
        // Calls the page's viewAppear function with no argument.
        webView.loadUrl("javascript:viewAppear()");

        SensorsDataAutoTrackHelper.loadUrl2(webView, "javascript:viewAppear()");
    }

    @Override
    public void onWebDataLoaded(IWebData webData) {
        this.webData = webData;
        addWebDataHistory(webData);
        refreshPage();
    }

    public WebView getWebView() {
        return webView;
    }

    /**
     * Clears the flag and sends an input payload built with false through the ACTION scheme so the
     * page can handle the back press.
     */
    public void sendBackAction() {
        handlingBackAction = false;
        webView.callHandler(WebViewActions.buildInputJson(false), null, WebBridgeAction.ACTION.getScheme());
    }

    /**
     * Example: history [A, B, C] drops C, shows B and returns true; history [A] finishes a
     * WebViewActivity host and returns false. A null entry reached after popping also finishes the
     * host.
     */
    protected boolean goBackInHistory() {

        if (webDataHistory != null && webDataHistory.size() > 1) {
            webDataHistory.remove(webDataHistory.size() - 1);
            webData = webDataHistory.get(webDataHistory.size() - 1);
            if (webData == null) {
                FragmentActivity activity = getActivity();
                if (activity instanceof WebViewActivity) {
                    activity.finish();
                }
                return false;
            }
            loadPage();
            if (getActivity() != null && getActivity() instanceof WebViewActivity) {
                ((WebViewActivity) getActivity()).setWebData(webData);
            }
            return true;
        } else {
            FragmentActivity activity = getActivity();
            if (activity instanceof WebViewActivity) {
                activity.finish();
            }
            return false;
        }
    }

    /**
     * Does nothing once the view is destroyed and webView is null. A plain reload happens only
     * when canReload and isReloadCurrent are both true; otherwise loadPage rebuilds the URL.
     */
    public void refreshPage() {
        if (webView != null) {
            if (webData.canReload() && webData.isReloadCurrent()) {
                webView.reload();
            } else {
                loadPage();
            }
        }
    }

    public void putParam(String name, String param) {
        params.put(name, param);
    }

    /**
     * Only calls viewAppear when an income-info value has been stored via putParam.
     */
    public void sendIncomeInfo() {
        if (params.containsKey(incomeInfoKey)) {
            notifyViewAppear();
        }
    }

    public void setZoomConfig(ZoomConfig config) {
        zoomConfig = config;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        if (getActivity().getClass() == WebViewActivity.class) {
            KeyboardEventHelper.registerListener(getActivity(), this);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        String path = null;
        if (requestCode == 10) {
            if (resultCode == Activity.RESULT_OK) {
                List<LocalMedia> selectList = PictureSelector.obtainMultipleResult(data);
                // An empty selection leaves path null, which the callbacks below turn into a null
                // answer.
                if (selectList.size() < 1) {
                    path = null;
                } else {
                    LocalMedia media = selectList.get(0);
                    path = media.getCompressPath();
                }
            }
            if (filePathCallback != null) {
                if (TextUtils.isEmpty(path)) {
                    filePathCallback.onReceiveValue(null);
                } else {
                    filePathCallback.onReceiveValue(
                            new Uri[]{
                                    Uri.fromFile(new File(path))
                            }
                    );
                }
                filePathCallback = null;
            }
            if (uploadMessage != null) {
                if (TextUtils.isEmpty(path)) {
                    uploadMessage.onReceiveValue(null);
                } else {
                    uploadMessage.onReceiveValue(Uri.fromFile(new File(path)));
                }
                uploadMessage = null;
            }
        } else if (requestCode == 100) {
            Uri result = null;
            if (data != null) {
                result = data.getData();
            }
            if (filePathCallback != null) {
                if (result != null) {
                    filePathCallback.onReceiveValue(new Uri[]{result});
                } else {
                    // Without a video URI, filePathCallback receives an empty array rather than
                    // null.
                    filePathCallback.onReceiveValue(new Uri[]{});
                }
                filePathCallback = null;
            }
            if (uploadMessage != null) {
                if (result != null) {
                    uploadMessage.onReceiveValue(result);
                } else {
                    uploadMessage.onReceiveValue(null);
                }
                uploadMessage = null;
            }
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        NBSFragmentSession.fragmentOnCreateViewBegin(getClass().getName(), "com.mt.trader.app.module.webview.WebViewFragment", container);
        View view = inflater.inflate(R.layout.fragment_dark_web_view, container, false);
        ButterKnife.bind(this, view);
        NBSFragmentSession.fragmentOnCreateViewEnd(getClass().getName(), "com.mt.trader.app.module.webview.WebViewFragment");
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        try {
            if (webView != null) {
                ViewParent parent = webView.getParent();
                if (parent != null) {
                    ((ViewGroup) parent).removeView(webView);
                }
                webView.removeAllViews();
                webView.release();
                webView.clearCache(false);
                webView.destroy();
                webView = null;
                scrollPositions.clear();
            }
        } catch (Exception ex) {
            LogUtil.e(ex.getMessage());
        } catch (Error error) {
            LogUtil.e(error.getMessage());
        }
    }

    @Override
    public void onEmptyClick() {

    }

    @Override
    public void onErrorClick() {
        if (webData != null) {
            loadPage();
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) {
            refreshPage();
        }
    }

    @Subscribe
    public void onLoginStatusChangedEvent(BooleanHolder event) {
        refreshPage();
    }


    @Subscribe
    public void onNeedLogin(LoginRequestEvent event) {
        if (getActivity() != null) {
            loginRequired = true;
            if (webData != null && webData instanceof WebViewData) {
                ((WebViewData) webData).setUsePageHistory(false);
            }
            ((NBBaseActivity) getActivity()).showMessage("other");
        }
    }

    @Override
    public void onPause() {
        NBSFragmentSession.getInstance().fragmentSessionPause(getClass().getName(), isVisible());
        super.onPause();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            webView.evaluateJavascript("javascript:leaveNews()", new ValueCallback<String>() {
                @Override
                public void onReceiveValue(String value) {
                }
            });
        }
        if (EventBus.getDefault().isRegistered(this))
            EventBus.getDefault().unregister(this);
    }

    @Override
    public void onResume() {
        NBSFragmentSession.fragmentSessionResumeBegin(getClass().getName(), "com.mt.trader.app.module.webview.WebViewFragment");
        super.onResume();
        webView.onResume();
        if (!EventBus.getDefault().isRegistered(this))
            EventBus.getDefault().register(this);
        if (webData != null && (TextUtils.isEmpty(webView.getUrl()) || (UserManager.getInstance().isLoggedIn() && loginRequired))) {
            loadPage();
            removeSensorTitle();
            loginRequired = false;
        } else if (webData != null) {
            if (webData.canReload()) {
                if (webData.isReloadCurrent()) {
                    webView.reload();
                } else {
                    loadPage();
                }
            }
        }
        if (params.containsKey(incomeInfoKey) && webView != null) {
            // The stored value is inserted as the argument expression of the viewAppear call.
            String url = "javascript:viewAppear(" + params.get(incomeInfoKey) + ")";
            webView.loadUrl(url);
            SensorsDataAutoTrackHelper.loadUrl2(webView, url);
        }
        NBSFragmentSession.fragmentSessionResumeEnd(getClass().getName(), "com.mt.trader.app.module.webview.WebViewFragment");
    }


    @Subscribe
    public void onRiskAccessSuccess(RiskAssessmentSuccessEvent event) {
        if (webData != null && webData instanceof WebViewData) {
            ((WebViewData) webData).setUsePageHistory(false);
        }
    }

    @Subscribe
    public void onShareData(WebShareData event) {
        share = event.share;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        webData = getArguments().getParcelable("web_data");
        showMarginBottom = getArguments().getBoolean("showMarginBottom");
        if (showMarginBottom) {
            // The layout params object is changed in place; the change is picked up the next time
            // layout runs.
            ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) this.webView.getLayoutParams();
            layoutParams.bottomMargin = (int) ViewUtils.dp2px(getResources(), 20.0F);
        }
        if (webData == null) {
            ToastUtils.show(R.string.invalid_url);
            return;
        }
        progressContent.setProgressItemClickListener(this);
        loadSensorData();
        addWebDataHistory(webData);
        registerHandlers();
        initWebView();
        if (webDebugEnabled && Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            WebView.setWebContentsDebuggingEnabled(true);
        }
        // The title bar's back icon mirrors handleBackPressed, except that it ignores
        // handlingBackAction.
        if (getActivity().getClass() == WebViewActivity.class) {
            ((WebViewActivity) getActivity()).titleBar5.setLeftIconAction(new View.OnClickListener() {
                @Override
                @SensorsDataInstrumented
                public void onClick(View v) {
                    NBSActionInstrumentation.onClickEventEnter(v, this);
                    if (finishOnBack) {
                        getActivity().finish();
                    } else if (webView.canGoBack() && webData.canUsePageHistory()) {
                        webView.goBack();
                    } else {
                        // webview历史记录
                        goBackInHistory();
                    }
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    NBSActionInstrumentation.onClickEventExit();
                }
            });
        }
    }

    @Override
    public void onVisibilityChanged(boolean visible) {
        if (webView != null)
            webView.callHandler(WebViewActions.buildInputJson(visible), null, WebBridgeAction.ACTION.getScheme());
    }

    @Subscribe(sticky = true)
    public void onWebViewRefreshEvent(WebViewRefreshEvent event) {
        if (webView != null)
            webView.reload();
        EventBus.getDefault().removeStickyEvent(WebViewRefreshEvent.class);
    }

    @Override
    public boolean handleBackPressed() {
        if (handlingBackAction) {
            sendBackAction();
            return true;
        }
        if (finishOnBack) {
            getActivity().finish();
            return true;
        }
        if (webView.canGoBack() && webData.canUsePageHistory()) {
            webView.goBack();
            return true;
        } else {
            return goBackInHistory();
        }
    }

    @Override
    public void onJsAction(WebBridgeAction action) {

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        NBSTraceEngine.startTracingInFragment(this.getClass().getName());
        super.onCreate(savedInstanceState);
        NBSFragmentSession.fragmentOnCreateEnd(getClass().getName());
    }


    @Override
    public void onStart() {
        NBSFragmentSession.getInstance().fragmentSessionStarted(getClass().getName(), "com.mt.trader.app.module.webview.WebViewFragment");
        super.onStart();
        NBSFragmentSession.fragmentStartEnd(getClass().getName(), "com.mt.trader.app.module.webview.WebViewFragment");
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        NBSFragmentSession.setUserVisibleHint(isVisibleToUser, getClass().getName());
        super.setUserVisibleHint(isVisibleToUser);
    }
}
