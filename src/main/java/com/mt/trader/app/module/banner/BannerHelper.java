/*
 * Fetches the banner list and routes a tapped banner either to its link or into the login flow,
 * depending on whether the banner requires a login and a user is logged in.
 */
package com.mt.trader.app.module.banner;

import android.app.Activity;
import android.content.Context;

import app.login.freelogin.FreeLoginManager;

import com.mt.trader.app.module.me.UserManager;
import com.mt.trader.app.provider.navigation.UrlNavigator;
import com.sina.ggt.httpprovider.HttpApiFactory;
import com.sina.ggt.httpprovider.data.BannerData;
import com.sina.ggt.httpprovider.data.BannerMananger;
import com.sina.ggt.httpprovider.data.BannerResult;

import rx.Observable;

public class BannerHelper {

    public static Observable<BannerResult> loadBannerList(String bankerTypes, String bannerRole){
        return HttpApiFactory.getBannerApi().getBannerList("NOW",bankerTypes,BannerMananger.getApplicationCode(),
                "SHOWN",bannerRole,0,"DESC","sort");
    }

    /**
     * A null banner is ignored. The context is cast to Activity only when the banner needs a login
     * and no user is logged in, so callers must pass an Activity whenever that case can occur.
     */
    public static void onBannerClick(Context context, BannerData data) {
        if(data == null) return;
        boolean needLogin = data.needCheckLogin();
        if(needLogin) { // 需要登录，检查是否登录
            if(!UserManager.getInstance().isLoggedIn()) {
                FreeLoginManager.getInstance().startLoginFlow((Activity) context, "other");
            } else {
                UrlNavigator.navigate(context, data.link);
            }
        } else {
            UrlNavigator.navigate(context, data.link);
        }
    }
}
