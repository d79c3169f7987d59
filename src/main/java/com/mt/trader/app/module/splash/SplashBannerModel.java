/*
 * Supplies the splash-ad list as an observable, always requesting the fixed "MARKETING" list with
 * the "xggsy" key whatever channel id is passed.
 */
package com.mt.trader.app.module.splash;

import com.nortevio.mvp.framework.model.ObservableConverter;
import com.mt.trader.app.module.banner.BannerHelper;
import com.sina.ggt.httpprovider.data.BannerResult;

import rx.Observable;

public class SplashBannerModel extends ObservableConverter {

    public Observable<BannerResult> fetchBanners(String channelId) {
        return BannerHelper.loadBannerList("MARKETING", "xggsy");
    }

}
