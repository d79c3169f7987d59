/*
 * Carries out actions requested by a web page's script. dispatchAction switches on the
 * ActionInfo's action type and routes each case to a handler that reads the action's JSON data.
 * The handler then starts a screen, shows a dialog, posts an EventBus event or updates the stored
 * user. The bindPhone callback, the trade-source login, area-code selection and bank selection
 * finish the hosting activity, the last three after posting an event. Handlers that need the
 * hosting page first check that the activity is a WebViewActivity. buildInputJson works in the
 * other direction, producing the JSON string for an input action.
 */
package com.mt.trader.app.module.webview;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.util.Base64;

import com.nortevio.arch.lifecycle.AutoLoadLiveData;
import com.nortevio.ngt.quotation.data.HKIndex;
import com.nortevio.ngt.quotation.data.USIndex;
import com.nortevio.quotation.list.IndexSymbol;
import com.nortevio.quotation.list.etf.ETFSubActivity;
import com.nortevio.quotation.list.event.ToggleWrapper;
import com.nortevio.quotation.list.rank.QuoteRankActivity;
import com.nortevio.quotedata.rate.StockUtils;
import com.nortevio.support.core.utils.BitmapFileUtils;
import com.lorneza.data.Stock;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.mt.trade.base.data.entity.CusInfo;
import com.mt.trade.base.data.entity.TradeAccountType;
import com.mt.trade.base.interceptor.TradeClient;
import com.mt.trader.app.R;
import com.mt.trader.app.events.LoginRequestEvent;
import com.mt.trader.app.events.RiskAssessmentSuccessEvent;
import com.mt.trader.app.events.SelectAreaCodeEvent;
import com.mt.trader.app.module.headline.publisher.PublisherHomeActivity;
import com.mt.trader.app.module.headline.publisher.WordLiveRoomActivity;
import com.mt.trader.app.module.home.circle.CircleNewsParam;
import com.mt.trader.app.module.home.master.MasterEntry;
import com.mt.trader.app.module.me.UserManager;
import com.mt.trader.app.module.quote.detail.QuotationDetailActivity;
import com.mt.trader.app.module.quote.detail.newstock.NewStockActivity;
import com.mt.trader.app.module.webview.data.RightAction;
import com.mt.trader.app.module.webview.data.WebDataType;
import com.mt.trader.app.module.webview.data.WebViewData;
import com.mt.trader.app.provider.framework.SessionEventHandler;
import com.mt.trader.app.provider.navigation.NavigationUrls;
import com.mt.trader.app.provider.navigation.UrlNavigator;
import com.mt.trader.app.support.image.PicturePreviewActivity;
import com.mt.trader.app.support.widget.PictureDialog;
import com.velretro.share.sharesdk.data.Share;
import com.velretro.trade.module.cashout.BankCardManager;
import com.velretro.trade.module.cashout.CardManageActivity;
import com.velretro.trade.module.cashout.SelectBankEvent;
import com.networkbench.agent.impl.instrumentation.NBSBitmapFactoryInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.nortevio.nbframework.permission.PermissionRequester;
import com.sina.ggt.httpprovider.data.RecommendAuthor;
import com.sina.ggt.httpprovider.data.StockNews;
import com.sina.ggt.httpprovider.data.User;
import com.sina.ggt.httpprovider.data.event.TokenExpireEvent;
import com.sina.ggt.httpprovider.data.js.PdfInfo;
import com.sina.ggt.httpprovider.data.js.PlateInfo;
import com.sina.ggt.sensorsdata.SensorsDataConstant;
import com.sina.ggt.widget.ServiceTelephoneDialog;
import com.sina.ggt.widget.ToastUtils;

import java.io.File;
import java.util.HashMap;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

@NBSInstrumented
public class WebViewActions {

    /**
     * Action types without a case fall out of the switch and are ignored. listener is used only by
     * the News case and may be null.
     */
    public static void dispatchAction(final ActionInfo actionInfo, final Activity activity, WebViewJsHandler.WebViewListener listener) {
        switch (actionInfo.actionType) {
            case RiskAccessSuccess:
            case RecogniseSuccess:
                // Both success types share this branch; only the recognition case retitles the
                // page before the user flags are updated.
                if (actionInfo.actionType == WebActionType.RecogniseSuccess) {
                    setRiskAssessmentTitle(activity);
                }
                updateUserStatus(actionInfo, null);
                break;
            case ShowImage:
                showImage(activity, actionInfo);
                break;
            case bindPhone:
                // For bindPhone, updateUserStatus sets no flag, re-saves the user and calls back
                // synchronously with true, which closes this page.
                updateUserStatus(actionInfo, new UserManager.LoginCallback() {
                    @Override
                    public void onResult(boolean success) {
                        activity.finish();
                    }
                });
                break;
            case Login:
                handleLogin(actionInfo, activity);
                break;
            case Buy:
                noOp(activity);
                break;
            case QuoteDetail:
                openQuoteDetail(activity, actionInfo);
                break;
            case PublisherDetail:
                openPublisherHome(activity, actionInfo);
                break;
            case PlateList:
                openPlateRank(activity, actionInfo);
                break;
            case ETF_Page:
                openEtfPage(activity, actionInfo);
                break;
            case CircleNewsIdClickEvent:
                postCircleNewsLike(actionInfo);
                break;
            case masterListRefresh:
                postMasterRefresh();
                break;
            case input:
                postInputEvent(actionInfo);
                break;
            case fullScreenImage:
                PicturePreviewActivity.Companion.launch(activity, actionInfo.url);
                break;
            case dailPhone:
                dialPhone(actionInfo, activity);
                break;
            case PDF:
                openPdf(actionInfo, activity);
                break;
            case tradefundDetail:
                openTradeFundDetail(activity);
                break;
            case newStockDetail:
                openNewStockDetail(activity, actionInfo);
                break;
            case APP_JUMP:
                openAppLink(activity, actionInfo);
                break;
            case News:
                openNews(actionInfo, activity, listener);
                break;
            case addBankCard:
                addBankCard(actionInfo, activity);
                break;
            case accessData:
                handleAccessData(actionInfo, activity);
                break;
            case bankManage:
                openBankManage(activity);
                break;
            case selectBank:
                selectBank(actionInfo, activity);
                break;
            case wordLive:
                openWordLive(actionInfo, activity);
                break;
            case selectAreaCode:
                selectAreaCode(actionInfo, activity);
                break;
            case savePic:
                savePicture(actionInfo, activity);
                break;
        }
    }

    // The buy action is not handled.
    private static void noOp(Context context) {
    }

    /**
     * Only RecogniseSuccess and RiskAccessSuccess change a flag, and risk assessment also posts
     * RiskAssessmentSuccessEvent before the save. The user from UserManager is dereferenced
     * directly, so it must exist. The callback, when given, receives true after the save.
     */
    private static void updateUserStatus(ActionInfo actionInfo, UserManager.LoginCallback loginCallback) {
        User user = UserManager.getInstance().getUser();
        if (actionInfo.actionType == WebActionType.RecogniseSuccess) {
            user.hasRecognise = true;
        } else if (actionInfo.actionType == WebActionType.RiskAccessSuccess) {
            user.hasRiskAssessment = true;
            EventBus.getDefault().post(new RiskAssessmentSuccessEvent());

        }
        UserManager.getInstance().saveUser(user, false);
        if (loginCallback != null) {
            loginCallback.onResult(true);
        }
    }

    private static void openPdf(ActionInfo actionInfo, Activity activity) {
        JSONObject object = actionInfo.data;
        Gson gson = new Gson();
        try {
            // Parses the action data into PdfInfo through a JSON string round trip. Any failure,
            // including null data, is caught and nothing opens.
            PdfInfo pdfInfo = gson.fromJson(object.toString(), new TypeToken<PdfInfo>() {
            }.getType());
            openFileLink(pdfInfo.url, activity);
        } catch (Exception e) {
        }

    }

    /**
     * The PDF screen gets a toolbar title only when the hosting WebViewActivity's title bar
     * already shows that one special title; otherwise the title is empty.
     */
    public static void openFileLink(String fileLink, Activity activity) {
        String toolbarTitle = "";
        if (activity instanceof WebViewActivity) {
            WebViewActivity webViewActivity = (WebViewActivity) activity;
            if (webViewActivity.titleBar5 != null) {
                CharSequence charSequence = webViewActivity.titleBar5.getTvTitle().getText();
                String title = charSequence.toString();
                if (title.equals("环球特刊")) {
                    toolbarTitle = "环球特刊";
                }
            }
        }
             /* 以.html,.htm结尾的文件直接载入网页 */
        if (fileLink.endsWith(".html") || fileLink.endsWith(".HTML")
                || fileLink.endsWith(".htm") || fileLink.endsWith(".HTM")) {
            Intent loadLinkIntent = WebViewActivityUtil.urlWithTitleIntent(activity, fileLink, "公告");
            activity.startActivity(loadLinkIntent);
        } else {
            PdfFileDisplayActivity.launch(activity, fileLink, "", toolbarTitle);
        }
    }

    private static void openTradeFundDetail(Activity activity) {
        TradeClient.INSTANCE.send(activity, 14);
    }

    public static void openNewStockDetail(Activity activity, ActionInfo actionInfo) {
        JSONObject object = actionInfo.data;
        try {
            // getString throws on any missing key, so exchangeCode, ipoId, productCode and name
            // must all be present or nothing opens. The market is fixed to HKSE whatever
            // exchangeCode holds.
            String exchangeCode = object.getString("exchangeCode");
            String ipoId = object.getString("ipoId");
            String productCode = object.getString("productCode");
            String productName = object.getString("name");
            Stock stock = new Stock();
            stock.name = productName;
            stock.symbol = productCode;
            stock.exchange = exchangeCode;
            stock.market = "HKSE";
            Intent intent = new Intent(activity, NewStockActivity.class);
            intent.putExtra("stock_data", stock);
            intent.putExtra("ipo_id", ipoId);
            activity.startActivity(intent);
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    private static void openAppLink(Activity activity, ActionInfo actionInfo) {
        JSONObject object = actionInfo.data;
        try {
            // The link string goes to UrlNavigator unchanged; a missing link key is only logged.
            UrlNavigator.navigate(activity, object.getString("link"));
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private static void handleLogin(ActionInfo actionInfo, Activity activity) {
        // A login request from the trade source is treated as an expired trade session: it posts
        // TokenExpireEvent and closes this page. Any other source, including null, posts a regular
        // login request and the page stays open.
        if ("trade".equalsIgnoreCase(actionInfo.src)) {
            EventBus.getDefault().post(new TokenExpireEvent(true));
            activity.finish();
        } else {
            EventBus.getDefault().post(new LoginRequestEvent());
        }
    }

    private static void postMasterRefresh() {
        // Posted as sticky, so a subscriber that registers later still receives this refresh.
        EventBus.getDefault().postSticky(new MasterEntry(1));
    }

    private static void postCircleNewsLike(ActionInfo actionInfo) {
        JSONObject object = actionInfo.data;
        try {
            // like must be exactly 1 to count as liked; any other number means not liked. Missing
            // keys or null data skip the event silently.
            int like = object.getInt("like");
            String circleNewsId = object.getString("circleNewsId");
            EventBus.getDefault().post(new CircleNewsParam(like == 1, circleNewsId));
        } catch (Exception ignore) {

        }
    }

    /**
     * Builds the outgoing counterpart of the input action, with data {open: 1} to show and {open:
     * 0} to hide, serialized through ActionInfo.toJsonString.
     */
    public static String buildInputJson(boolean isShow) {
        JSONObject object = new JSONObject();
        ActionInfo actionInfo = new ActionInfo();
        actionInfo.actionType = WebActionType.input;
        try {
            object.put("open", isShow ? 1 : 0);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        actionInfo.data = object;
        return actionInfo.toJsonString();
    }

    private static void postInputEvent(ActionInfo actionInfo) {
        JSONObject object = actionInfo.data;
        // The input action is forwarded, wrapped in ActionInfoHolder, only when it carries an open
        // field. Subscribers read the value from the wrapped action.
        if (object != null && object.has("open")) {
            EventBus.getDefault().post(new ActionInfoHolder(actionInfo));
        }

    }

    private static void dialPhone(ActionInfo actionInfo, Activity activity) {
        JSONObject object = actionInfo.data;
        // The dialog opens when at least one number is present; optString gives an empty string
        // for an absent one, so one entry may be blank.
        if (object != null && (object.has("phone1") || object.has("phone2"))) {
            String phone1 = object.optString("phone1");
            String phone2 = object.optString("phone2");
            new ServiceTelephoneDialog(activity, phone1, phone2).show();
        }
    }

    private static void showImage(Context context, ActionInfo actionInfo) {
        if (!TextUtils.isEmpty(actionInfo.url)) {
            PictureDialog pictureDialog = new PictureDialog(context);
            pictureDialog.showPicture(actionInfo.url);
        }
    }

    private static void openEtfPage(Activity activity, ActionInfo actionInfo) {
        JSONObject object = actionInfo.data;
        // isHk starts false, so a missing plateCode still opens the ETF screen in non-HK mode.
        boolean isHk = false;
        try {
            isHk = TextUtils.equals("hk", object.getString("plateCode"));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Intent intent = new Intent(activity, ETFSubActivity.class);
        intent.putExtra("isHK", isHk);
        activity.startActivity(intent);
        // ToggleWrapper receives the opposite flag: true when the page is not HK.
        EventBus.getDefault().post(new ToggleWrapper(!isHk));
    }

    private static void openPlateRank(Activity activity, ActionInfo actionInfo) {
        JSONObject object = actionInfo.data;
        Gson gson = new Gson();
        PlateInfo plateInfo;
        try {
            // Any parse failure, including null data, shows a toast and returns before the intent
            // is built.
            plateInfo = gson.fromJson(object.toString(), new TypeToken<PlateInfo>() {
            }.getType());
        } catch (Exception e) {
            ToastUtils.show("未找到对应行情信息");
            return;
        }
        Intent intent = new Intent(activity, QuoteRankActivity.class);
        intent.putExtra("title", plateInfo.plateName);
        intent.putExtra("rankPage", plateInfo.rankPage);
        intent.putExtra("extra", plateInfo.plateCode);
        activity.startActivity(intent);
    }

    private static void openPublisherHome(Activity activity, ActionInfo actionInfo) {
        JSONObject object = actionInfo.data;
        Gson gson = new Gson();

        RecommendAuthor recommendAuthor;
        try {
            recommendAuthor = gson.fromJson(object.toString(), new TypeToken<RecommendAuthor>() {
            }.getType());
        } catch (Exception e) {
            ToastUtils.show("未找到对应发布人信息");
            return;
        }
        String id = recommendAuthor.id;
        // After a successful parse, an author without an id is ignored without a message.
        if (!TextUtils.isEmpty(id)) {
            PublisherHomeActivity.launchByAuthorId(activity, id);
        }
    }

    private static void openQuoteDetail(Activity activity, ActionInfo actionInfo) {
        JSONObject object = actionInfo.data;
        Gson gson = new Gson();
        Stock stock;
        String fromAction = "";
        try {
            stock = gson.fromJson(object.toString(), new TypeToken<Stock>() {
            }.getType());
            String eventId = actionInfo.eventId;
            // eventId selects the source tag passed to the detail screen: enter_stockpage_AI gives
            // ai, enter_stockpage_article gives article, and anything else leaves it empty.
            if (eventId != null && !TextUtils.isEmpty(eventId)) {
                if (actionInfo.eventId.equals("enter_stockpage_AI")) {
                    fromAction = "ai";
                } else if (actionInfo.eventId.equals("enter_stockpage_article")) {
                    fromAction = "article";
                }

            }

        } catch (Exception e) {
            ToastUtils.show("未找到对应行情信息");
            return;
        }

        Object result = stock;
        // A non-empty name is looked up through IndexSymbol. When toStock yields a USIndex or
        // HKIndex, that result is converted to a Stock through StockUtils; any other result type
        // falls back to the stock parsed from the data.
        if (!TextUtils.isEmpty(stock.name)) {
            IndexSymbol indexSymbol = IndexSymbol.fromName(stock.name);
            result = indexSymbol.toStock();
        }
        Intent intent;
        if (result instanceof USIndex) {
            intent = QuotationDetailActivity.createIntent(activity, StockUtils.fromUsIndex((USIndex) result), fromAction);
        } else if (result instanceof HKIndex) {
            intent = QuotationDetailActivity.createIntent(activity, StockUtils.toStock((HKIndex) result), fromAction);
        } else {
            intent = QuotationDetailActivity.createIntent(activity, stock, fromAction);
        }
        activity.startActivity(intent);
    }

    private static void handleAccessData(ActionInfo actionInfo, Activity activity) {
        JSONObject data = actionInfo.data;
        String key = null;
        String value = null;
        // Fields are read in order, so a missing key or value also leaves type at -1.
        int type = -1;
        try {
            key = data.getString("key");
            value = data.getString("value");
            type = data.getInt("type");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        if (activity instanceof WebViewActivity) {
            // Only type 0 runs the JS callback with key and value. Every other value, including
            // the -1 left by a parse failure, reloads the fragment. Hosts that are not a
            // WebViewActivity get neither.
            if (type == 0) {
                ((WebViewActivity) activity).runJsCallback(key, value);
            } else {
                ((WebViewActivity) activity).reloadFragment();
            }
        }
    }

    private static void openBankManage(Activity activity) {
        Intent intent = new Intent(activity, CardManageActivity.class);
        activity.startActivity(intent);
    }

    private static void addBankCard(ActionInfo actionInfo, Activity activity) { // 添加银行卡
        // A name of the form A(B C) gives name A, lastName B and firstName C. Without both
        // parentheses the whole string stays as name. For A(B), the missing second word throws
        // after name A and lastName B are set, so firstName stays empty.
        String name = actionInfo.data.optString("name", "");
        String firstName = "";
        String lastName = "";
        if (name.contains("(") && name.contains(")")) {
            try {
                String[] names = name.split("\\(");
                name = names[0];
                String rightPart = names[1];
                String[] rightArray = rightPart.split("\\)")[0].split(" ");
                lastName = rightArray[0];
                firstName = rightArray[1];
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // certCountry defaults to CHN and cerType to empty. This customer info is put into
        // BankCardManager's LiveData before the add-card page is shown.
        AutoLoadLiveData.DataHolder<CusInfo> cusInfo = new AutoLoadLiveData.DataHolder<>(
                new CusInfo(
                        firstName,
                        lastName,
                        name,
                        actionInfo.data.optString("cerType", ""),
                        actionInfo.data.optString("certCountry", "CHN")
                )
        );
        BankCardManager.INSTANCE.getCusInfoLiveData()
                .setValue(cusInfo);
        BankCardManager.INSTANCE.showAddCardPage("other", activity, null, TradeAccountType.AYERS);
    }


    private static void openNews(final ActionInfo actionInfo, Activity activity, WebViewJsHandler.WebViewListener listener) {
        // Without a newsId, nothing happens.
        String newsId = actionInfo.data.optString("newsId");
        if (TextUtils.isEmpty(newsId)) {
            return;
        }
        StockNews news = new StockNews();
        news.newsId = newsId;
        // The news URL is built for a StockNews that carries only the id, and the page address
        // actually used is taken from that URL's url query parameter; the intermediate URL is not
        // loaded here.
        String url = NavigationUrls.getNewsUrl(activity, news, "", "", "", "");
        Uri uri = Uri.parse(url);
        HashMap<String, String> queryMap = UrlNavigator.parseQueryParams(uri);
        String intentUrl = queryMap.get("url");
        HashMap<String, Object> sensorsData = new HashMap<>();
        sensorsData.put(SensorsDataConstant.KEY_PAGE_TITLE, "证券要闻详情页h5");

        // The share text uses news.title, which is not assigned anywhere in this method.
        WebViewData webViewData = new WebViewData.Builder(WebDataType.LOAD_FROM_URL, intentUrl)
                .title("示例证券资讯")
                .withSensorsData(sensorsData)
                .canReload(false)
                .hasTheme(true)
                .rightAction(RightAction.SHARE.getValue())
                .share(new Share("示例证券资讯", news.title, intentUrl))
                .canShowH5Title(true)

                .build();
        // This method loads nothing itself; the built WebViewData reaches the page only through
        // the listener, so with a null listener the action has no effect.
        if (listener != null) {
            listener.onWebDataLoaded(webViewData);
        }
    }

    private static void savePicture(final ActionInfo actionInfo, final Activity activity) {
        String[] permission = new String[]{
                Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE
        };
        boolean hasPermission = false;
        // hasPermission ends true only when every permission is granted; on API 23 and above, one
        // denial stops the loop with false. Below API 23 there are no runtime checks, so it is
        // true.
        for (String s : permission) {
            if (Build.VERSION.SDK_INT >= 23) {
                if (activity.checkSelfPermission(s) != PackageManager.PERMISSION_GRANTED) {
                    hasPermission = false;
                    break;
                } else {
                    hasPermission = true;
                }
            } else {
                hasPermission = true;
            }
        }
        if (hasPermission) {
            saveBase64Image(actionInfo.data.optString("base64Image", ""), activity);
        } else {
            // When a permission is missing, both are requested and the save runs in the result
            // callback, with a toast if the request is denied.
            PermissionRequester.with(activity)
                    .request(permission)
                    .subscribe(new SessionEventHandler<Boolean>() {
                        @Override
                        public void onNext(Boolean hasPermission) {
                            if (hasPermission) {
                                saveBase64Image(actionInfo.data.optString("base64Image", ""), activity);
                            } else {
                                ToastUtils.show("无存储权限");
                            }
                        }
                    });
        }

    }

    private static void selectAreaCode(ActionInfo actionInfo, Activity activity) {
        // Posts the chosen area code, possibly empty, then closes this page.
        String data = actionInfo.data.optString("areaCode", "");
        EventBus.getDefault().post(new SelectAreaCodeEvent(data));
        activity.finish();
    }

    private static void selectBank(ActionInfo actionInfo, Activity activity) {
        String imgUrl = "";
        String bankCode = "";
        String bankName = "";
        // Fields read before a failure keep their values and later ones stay empty; the event is
        // still posted and the page is still closed.
        try {
            imgUrl = actionInfo.data.getString("imgUrl");
            bankCode = actionInfo.data.getString("bankCode");
            bankName = actionInfo.data.getString("bankName");
        } catch (Exception e) {
            e.printStackTrace();
        }

        EventBus.getDefault().post(new SelectBankEvent(imgUrl, bankCode, bankName));
        activity.finish();
    }

    private static void openWordLive(ActionInfo actionInfo, Activity activity) {
        // A missing roomNo or source becomes an empty string.
        String roomNo = actionInfo.data.optString("roomNo", "");
        String tag = actionInfo.data.optString("source", "");
        activity.startActivity(WordLiveRoomActivity.newIntent(activity, "", roomNo, tag));
    }

    private static void setRiskAssessmentTitle(Context context) {
        // Only a WebViewActivity host is retitled; for any other context this does nothing.
        if (context instanceof WebViewActivity) {
            ((WebViewActivity) context).titleBar5.setTitle(context.getResources().getString(R.string.text_risk_assessment));
        }
    }

    private static void saveBase64Image(final String base64Data, Activity activity) {
        // An empty string skips saving without any toast.
        if (base64Data.isEmpty()) {
            return;
        }
        try {
            // Any decode or save error shows the failure toast. If saveBitmap returns null or a
            // file that does not exist, no toast is shown.
            byte[] decode = Base64.decode(base64Data, Base64.DEFAULT);
            Bitmap bitmap = NBSBitmapFactoryInstrumentation.decodeByteArray(decode, 0, decode.length);
            File saveFile = BitmapFileUtils.saveBitmap(activity, bitmap, "h5_pic");
            if (saveFile != null && saveFile.exists()) {
                ToastUtils.show("文件已保存至" + saveFile.getAbsolutePath());
            }

        } catch (Exception e) {
            ToastUtils.show("保存失败");
        }
    }
}
