/*
 * Handles one kind of JavaScript bridge message from a web page shown in a fragment. Each instance
 * is bound to a single WebBridgeAction at construction, and handler sends every incoming payload
 * to the matching private method. Those methods parse the JSON payload and then do one of several
 * things: post an EventBus event, navigate through ARouter services or WebNavigator, start another
 * installed app, show a share sheet, or finish the hosting activity. Many steps need the fragment
 * to be attached and quietly do nothing when getActivity() returns null. After dispatch, a
 * fragment that implements WebViewListener is told which action ran.
 */
package com.mt.trader.app.module.webview;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import social.share.helper.SimplePlatformActionListener;
import social.share.helper.ShareHelper;

import cn.sharesdk.framework.Platform;

import com.alibaba.android.arouter.launcher.ARouter;
import com.nortevio.jsbridge.JsBridge;
import com.nortevio.jsbridge.JsBridgeWebView;
import com.nortevio.jsbridge.WebViewJavascriptBridge;
import com.lorneza.data.Stock;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.mt.trader.app.R;
import com.mt.trader.app.module.me.UserManager;
import com.mt.trader.app.module.webview.data.IWebData;
import com.mt.trader.app.provider.navigation.RoutePath;
import com.velretro.share.sharesdk.ShareFragment;
import com.velretro.share.sharesdk.data.Share;
import com.velretro.share.sharesdk.data.ShareData;
import com.networkbench.agent.impl.instrumentation.NBSGsonInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.soltetec.superstar.routerService.AppOptionalService;
import com.soltetec.superstar.routerService.AppRouterService;
import com.sina.ggt.widget.ToastUtils;

import java.lang.ref.WeakReference;
import java.util.HashMap;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

@NBSInstrumented
public class WebViewJsHandler implements JsBridge.BridgeHandler {

    /**
     * Fixed at construction; it picks the branch handler takes for every message this instance
     * receives.
     */
    private WebBridgeAction action;
    /**
     * Host fragment. Every activity lookup goes through it, so calls made after it detaches see a
     * null activity.
     */
    private Fragment fragment;
    /**
     * Non-null only when the fragment itself implements WebViewListener.
     */
    private WebViewListener listener;
    /**
     * Passed to ShareHelper.shareWebPage for platform shares. Each outcome only shows a toast;
     * cancel and error run the superclass handling first.
     */
    SimplePlatformActionListener shareCallback = new SimplePlatformActionListener() {
        @Override
        public void onCancel(Platform p0, int p1) {
            super.onCancel(p0, p1);
            ToastUtils.show("分享取消");
        }

        @Override
        public void onComplete(Platform p0, int p1, HashMap<String, Object> p2) {
            ToastUtils.show("分享成功");
        }

        @Override
        public void onError(Platform p0, int p1, Throwable p2) {
            super.onError(p0, p1, p2);
            ToastUtils.show("分享失败");
        }
    };

    /**
     * Callbacks a host fragment can implement. In this class only onJsAction is called, once per
     * handled message.
     */
    interface WebViewListener {
        void onWebDataLoaded(IWebData webData);
        void onJsAction(WebBridgeAction action);
    }

    /**
     * The listener comes from a type check on the fragment, so a host that does not implement
     * WebViewListener gets no callbacks.
     */
    public WebViewJsHandler(Fragment fragment, JsBridgeWebView webView, WebBridgeAction action, boolean showShareBtn) {
        this.fragment = fragment;
        this.action = action;
        if (fragment instanceof WebViewListener) {
            listener = (WebViewListener) fragment;
        }
    }

    /**
     * Looks up the app service by its ARouter path and opens the trade screen. The activity passed
     * may be null if the fragment has detached.
     */
    private void openTradePage() {
        ((AppRouterService) ARouter.getInstance().build("/appModule/service/appService").navigation())
                .jumpToTrade(fragment.getActivity(), true, -1);
    }

    /**
     * Does nothing when the fragment is detached. Otherwise it parses the payload into ActionInfo
     * and lets WebViewActions dispatch it, passing the listener, which may be null. The JS
     * callback is not used.
     */
    private void handleAction(String data, WebViewJavascriptBridge.JavaScriptCallback callback) {
        FragmentActivity activity = fragment.getActivity();
        if (activity != null) {
            ActionInfo info = ActionInfo.parse(data);
            WebViewActions.dispatchAction(info, activity, listener);
        }
    }

    /**
     * Expects a payload like {"data":{"type":0}}. Type 0 posts WebOptions(true) and any other
     * integer posts WebOptions(false). A missing data object or type key throws JSONException,
     * which is only logged, so nothing is posted.
     */
    private void handleInput(String data) {
        try {
            JSONObject jsonObject = new JSONObject(data);
            JSONObject typeObj = jsonObject.getJSONObject("data");
            int type = typeObj.getInt("type");
            EventBus.getDefault().post(new WebOptions(type == 0));
        } catch (JSONException e) {
            com.nortevio.logutil.LogUtil.log("webview Navigation", e.getMessage());
        }
    }

    /**
     * noBack is checked first, so a payload with noBack set is never treated as a schema link. The
     * casts require the host fragment to be a WebViewFragment.
     */
    private void handleNavigate(String data, WebViewJavascriptBridge.JavaScriptCallback callback) {
        WebNavigation navigation = WebNavigation.fromJson(data);
        if (navigation.noBack) {
            ((WebViewFragment) fragment).finishOnBack = true;
            EventBus.getDefault().post(new WebViewReserved());
        } else if ("ytx://com.mt.trader.app/openWx".equals(navigation.schema)) {
            openWeChat();
        } else if ("ytx://com.mt.trader.app/closeView".equals(navigation.schema)) {
            ((WebViewFragment) fragment).finishOnBack = true;
        } else {
            // The remaining schemas need an attached activity; without one the navigation is
            // dropped.
            FragmentActivity activity = fragment.getActivity();
            if (activity != null) {
                // This schema waits for a user callback before opening trade. Every other value
                // goes to WebNavigator as given.
                if ("ytx://com.mt.trader.app/opened".equals(navigation.schema)) {
                    openTradeAfterLogin(new WeakReference<>(activity));
                } else {
                    WebNavigator.navigate(navigation, activity);
                }
            }
        }
    }

    /**
     * Registers a callback with UserManager instead of navigating now. Only a weak reference to
     * the activity is captured, so a pending callback does not keep a closed activity alive. If
     * the activity has been collected, the callback returns without doing anything; otherwise it
     * navigates to the trade route and then finishes the activity.
     */
    private void openTradeAfterLogin(WeakReference<Activity> w_act) {
        // 用户回调后打开交易页并关闭当前页
        UserManager.getInstance().addUserCallback(user -> {
            if (w_act.get() == null) {
                return;
            }
            WebNavigation navigation = WebNavigation.fromRoute(RoutePath.TRADE);
            WebNavigator.navigate(navigation, w_act.get());
            w_act.get().finish();
        });
    }

    /**
     * Launches another installed app by its package name. getLaunchIntentForPackage returns null
     * when that package is absent or has no launcher activity, and then a hint string is toasted
     * instead. NEW_TASK starts the app in its own task.
     */
    private void openWeChat() {
        Activity activity = fragment.getActivity();
        if (activity == null) {
            return;
        }
        String WECHAT_PACKAGE_NAME = "com.tencent.mm";
        Intent mIntent = activity.getPackageManager().getLaunchIntentForPackage(WECHAT_PACKAGE_NAME);
        if (mIntent == null) {
            ToastUtils.show(R.string.install_wechat_hint);
        } else {
            mIntent.setAction(Intent.ACTION_MAIN);
            mIntent.addCategory(Intent.CATEGORY_LAUNCHER);
            mIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            activity.startActivity(mIntent);
        }
    }

    /**
     * A payload with no dataType key, or a JSON null there, opens the trade screen and stops.
     * Otherwise a stock may first be added to the optional list, and then the page is closed,
     * unless dataType is ipoLoginFailure, which opens trade instead. Malformed JSON is only
     * logged.
     */
    private void handleDestroy(String data) {
        try {
            JSONObject jsonObject = new JSONObject(data);
            if (jsonObject.isNull("dataType")) {
                AppRouterService routerService = (AppRouterService) ARouter.getInstance()
                        .build("/appModule/service/appService").navigation();
                routerService.jumpToTrade(fragment.getActivity(), true, -1);
            } else {
                String dataType = jsonObject.getString("dataType");
                int code = jsonObject.optInt("choosenFlag", 0);
                String stockName = jsonObject.optString("stockName", "");
                String secSymbol = jsonObject.optString("productCode", "");
                String secMarket = jsonObject.optString("exchangeCode", "");

                // All three strings must be non-empty and choosenFlag must be exactly 1; a missing
                // flag defaults to 0 and skips this step. Example: choosenFlag 1, stockName A,
                // productCode B and exchangeCode C add a Stock with symbol B and exchange C. Then,
                // for any dataType other than the two below, the activity is finished.
                if (dataType != null && code == 1 && !stockName.isEmpty() && !secSymbol.isEmpty() && !secMarket.isEmpty()) {
                    // 设置自选。
                    Stock stock = new Stock();
                    // The market field gets a fixed value whatever exchangeCode holds.
                    stock.market = "HKSE";
                    stock.name = stockName;
                    stock.exchange = secMarket;
                    stock.symbol = secSymbol;
                    // The service is used only if the lookup returns an AppOptionalService and the
                    // fragment is attached; otherwise nothing is added.
                    Object object = ARouter.getInstance().build("/appModule/service/optionalService").navigation();
                    FragmentActivity activity = fragment.getActivity();
                    if (object instanceof AppOptionalService && activity != null) {
                        AppOptionalService optionalService = (AppOptionalService) object;
                        optionalService.addOptionalStock(stock, activity);
                    }
                }

                // ipoQueueSuccess and the final else both finish the activity; only
                // ipoLoginFailure acts differently.
                if (dataType != null && dataType.equals("ipoQueueSuccess")) {
                    Activity activity = fragment.getActivity();
                    if (activity != null) {
                        activity.finish();
                    }
                } else if (dataType != null && dataType.equals("ipoLoginFailure")) {
                    AppRouterService routerService = (AppRouterService) ARouter.getInstance()
                            .build("/appModule/service/appService").navigation();
                    routerService.jumpToTrade(fragment.getActivity(), true, -1);
                } else {
                    Activity activity = fragment.getActivity();
                    if (activity != null) {
                        activity.finish();
                    }
                }

            }
        } catch (JSONException e) {
            com.nortevio.logutil.LogUtil.log("webview Navigation", e.getMessage());
        }
    }

    private void handleAnalytics(String data) {

    }

    /**
     * Ignores the payload and only posts an event.
     */
    private void handleSearch(String data) {
        EventBus.getDefault().post(new WebViewPlaceholder());
    }

    /**
     * Parses the payload with Gson into ShareData. Empty input, a parse failure or a null data
     * field leaves share null, and then an empty WebShareData is posted instead of sharing.
     */
    private void handleShare(String data) {
        Share share = null;
        ShareData shareData = null;
        try {
            if (!TextUtils.isEmpty(data)) {
                Gson gson = new Gson();
                shareData = (ShareData) NBSGsonInstrumentation.fromJson(gson, data, new TypeToken<ShareData>() {
                }.getType());
                share = shareData.data;
            }
        } catch (Exception e) {
            // ignore
        }

        if (share == null) {
            EventBus.getDefault().post(new WebShareData());
        } else {
            // Type -1 or 0 opens the in-app share sheet, and 3 posts the share as an event. Type 1
            // or any other value shares straight to the platform that Share.getPlatByType maps the
            // type to. Case labels match by value, so case 3 is reached even though it follows
            // default.
            switch (shareData.type) {
                case -1:
                case 0:
                    FragmentActivity activity = fragment.getActivity();
                    if (share != null && activity != null) {
                        ShareFragment.showShare(activity.getSupportFragmentManager(), share);
                    }
                    break;
                case 1:
                default:
                    // 分享到其他平台
                    String type = Share.getPlatByType(shareData.type);
                    // A null title is replaced by a fixed fallback string; the other fields are
                    // passed as they are.
                    ShareHelper.shareWebPage(type, fragment.getActivity(),
                            share.title == null ? "示例新闻" : share.title, share.content,
                            share.imageUrl, share.url, shareCallback);
                    break;
                case 3:
                    EventBus.getDefault().post(new WebShareData(share));
                    break;
            }

        }
    }

    /**
     * Dispatches on the fixed action, not on anything in the payload. IPO_LOGIN_FAILURE and WECHAT
     * ignore the data. The listener is told after the branch returns, whether or not the branch
     * did anything.
     */
    @Override
    public void handler(String data, WebViewJavascriptBridge.JavaScriptCallback jsCallback) {
        switch (action) {
            case INPUT:
                handleInput(data);
                break;
            case NAVIGATE:
                handleNavigate(data, jsCallback);
                break;
            case ANALYTICS:
                handleAnalytics(data);
                break;
            case DESTROY:
                handleDestroy(data);
                break;
            case IPO_LOGIN_FAILURE:
                openTradePage();
                break;
            case SHARE:
                handleShare(data);
                break;
            case SEARCH:
                handleSearch(data);
                break;
            case ACTION:
                handleAction(data, jsCallback);
                break;
            case WECHAT:
                openWeChat();
                break;
        }
        if (listener != null) {
            listener.onJsAction(action);
        }
    }
}
