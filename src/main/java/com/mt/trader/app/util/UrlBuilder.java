/*
 * Assembles web page URLs for in-app pages. Each method picks a test or production host by
 * EnvSettings.defaultFalse(), then appends query parameters from the logged-in user and
 * AccountHelper, with any hash route last. The parameters are concatenated directly onto the
 * string.
 */
package com.mt.trader.app.util;

import android.content.Context;

import com.mt.trader.app.module.me.UserManager;
import com.mt.trader.app.provider.env.EnvSettings;
import com.soltetec.userprovider.account.AccountHelper;

public class UrlBuilder {
    public static String getBindPhoneUrl(Context context) {
        String urlStr;
        // A true result selects the test host; otherwise the production host is used.
        if (EnvSettings.defaultFalse()) {
            urlStr = "http://test-jsapp.finance.example/jsapp/app/bind-phone/index.html";
        } else {
            urlStr = "https://h5.brokerage.example/app/xlgg-bind-phone/index.html";
        }

        // With no logged-in user this returns "" instead of a bare URL, so callers must handle an
        // empty result. getUser() is read again for each user field.
        if (UserManager.getInstance().getUser() != null) {
            // The first parameter begins the query with '?', and each later one is joined with
            // '&'.
            urlStr += ("?unionid=" + UserManager.getInstance().getUser().unionid);
            urlStr += ("&reffer=" + AccountHelper.getReferrer());
            urlStr += ("&activityId=" + AccountHelper.getActivityId());
            urlStr += ("&serverId=" + AccountHelper.getServerId());
            urlStr += ("&token=" + UserManager.getInstance().getUser().token);
            return urlStr;
        } else {
            return "";
        }
    }

    /**
     * 视频分享地址
     */
    public static String getVideoShareUrl(Context context, String newsId) {
        String shareVideoUrl;
        if (EnvSettings.defaultFalse()) {
            shareVideoUrl = "https://test-jsapp.brokerage.example/app/xgmg-app-h5/index.html";
        } else {
            shareVideoUrl = "https://h5.markets.example/xgmg-app-h5/index.html";
        }
        // appVersion always comes first, so it carries the '?'. userToken is added only for a
        // logged-in user, while serverId and newsId are always appended.
        shareVideoUrl += "?appVersion=" + AccountHelper.getAppVersion(context);
        if (UserManager.getInstance().getUser() != null) {
            shareVideoUrl += "&userToken=" + UserManager.getInstance().getUser().token;
        }
        shareVideoUrl += "&serverId=" + AccountHelper.getServerId();
        shareVideoUrl += "&newsId=" + newsId;
        // The route fragment must stay last; any parameter added after this line would end up
        // inside the fragment.
        shareVideoUrl += "#/videoShare";
        return shareVideoUrl;
    }

    /**
     * 新股页面地址
     */
    public static String getNewSharesUrl() {
        String url;
        if (EnvSettings.defaultFalse()) {
            // The route is carried entirely in the fragment, with no query string.
            url = "http://test-jsapp.brokerage.example/app/xgmg-app-h5/index.html#/newShares/index";
        } else {
            url = "https://h5.markets.example/xgmg-app-h5/index.html#/newShares/index";
        }
        return url;
    }

    public static String getDxktUrl() {
        String url;
        if (EnvSettings.defaultFalse()) {
            url = "http://test-jsapp.brokerage.example/app/xgmg-app-h5/index.html#/dxkt";
        } else {
            url = "https://h5.markets.example/xgmg-app-h5/index.html#/dxkt";
        }
        return url;
    }

    /**
     * 图形化新股页面地址
     */
    public static String getGraphicIpoUrl(String nameCode, String ipoId) {
        String url;
        if (EnvSettings.defaultFalse()) {
            url = "http://test-jsapp.brokerage.example/app/xgmg-app-h5/index.html";
        } else {
            url = "https://h5.markets.example/xgmg-app-h5/index.html";
        }
        // nameCode is sent as secucode, and both parameters come before the #/graphicIPO fragment.
        url += "?secucode=" + nameCode;
        url += "&ipoId=" + ipoId;
        url += "#/graphicIPO";
        return url;
    }
}
