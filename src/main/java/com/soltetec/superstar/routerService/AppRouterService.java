/*
 * Declares the ARouter provider that feature modules use to reach app-level behaviour without
 * depending on the app directly. It covers screen jumps (search, banners, web views, stock and
 * quote pages, trading, live, articles), sharing, login state, the current user and event
 * reporting. Every member is abstract, so what each call does is decided by whichever
 * implementation the router supplies.
 */
package com.soltetec.superstar.routerService;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Parcelable;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import app.login.event.ResultCallback;

import com.alibaba.android.arouter.facade.template.IProvider;
import com.lorneza.data.Stock;
import com.sina.ggt.httpprovider.data.BannerData;
import com.sina.ggt.httpprovider.data.RecommendInfo;
import com.sina.ggt.httpprovider.data.User;

import java.util.ArrayList;
import java.util.Map;

public interface AppRouterService extends IProvider {

    Context getAppContext();

    String getPackageName();

    String getToken();

    void jumpToSearch(Context context, ServiceModule source, String from);

    void musicManagerClear();

    void jumpBanner(Context context, Object itemData);

    /**
     * Builds and returns an Intent instead of navigating, so the caller decides how and when to
     * start it.
     */
    Intent buildWorldLiveIntent(Context context, String liveId, String liveTitle, String header);

    void handleNavBanner(Context context, Object itemData);
    void adJump(BannerData bannerData, Context context, String from);
    /**
     * Seven positional boolean flags follow url and title, so callers must pass them in the
     * declared order; swapped flags still compile.
     */
    void jumpToWebView(Context context, String url, String title, boolean isPost, boolean isShare, boolean isH5ExternOpen, boolean isLocalHtml, boolean hideHeightView, boolean fullscreen);

    void shareProductProfitLoss(Context context, Parcelable data);

    void simpleTrade(Activity activity, Object user, ResultCallback resultCallback);

    void jumpToLiveSearch(Context context);

    User getUser();

    /**
     * Takes an event key and a map of string parameters.
     */
    void finderPoint(String key, Map<String, String> params);

    void toNewStockDetail(Context context, Stock item);

    /**
     * 跳转股票详情
     */
    void jumpToQuotationDetail(Context context, Stock item, String from);

    void jumpToLoginActivity(Context context, String from);

    void toNewStockCenter(Context context, int position);

    void jumpToQuote(Context context, String url);

    void shareTodayProfitLoss(Context context, Parcelable data);

    void jumpToQuotationAnalysis(Activity activity, String stockCode);

    void jumpToStrikeHkActivity(Activity activity);

    void jumpToXuanguActivity(Activity activity);

    /**
     * Returns a Fragment for the caller to embed, unlike the jump methods, which navigate on their
     * own.
     */
    Fragment getWebViewFragment(String url);

    /**
     * showPationWindow is a boxed Boolean, so an implementation that unboxes it throws
     * NullPointerException if null is passed.
     */
    void jumpToTrade(Context context, Boolean showPationWindow, int initLoadStockCode);

    void jumpToIpoTab(Activity activity);

    /**
     * The result is a boxed Boolean; using it directly in a condition throws NullPointerException
     * if an implementation returns null.
     */
    Boolean isLogin();

    void share(FragmentManager supportFragmentManager, String url, String logoUrl, boolean isH5);

    void jumpToOpenAccount(Activity activity, String from);

    void showLiveImageDialog(Context context, ArrayList<String> list, int i);

    void viewPdf(Activity activity, String url, String stockCode, String stockName);

    void jumpToPublisher(Activity activity, String publicAccountId, String name, String icon);

    void jumpToAiExamineActivity(Activity activity);

    void jumpToMessageCenter(Context context, String messageFrom);

    void checkDialog(FragmentActivity activity);

    void closekVideoFloatView();

    void toWordLive(Context context, String id);

    void goToVideoDetail(Context context, String newsId, String from);

    void goToArticleDetail(Context context, String newsId, String from, RecommendInfo recommendInfo, String recommendInfoTag);

}
