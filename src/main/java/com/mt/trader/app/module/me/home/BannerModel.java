/*
 * Loads the banner list for one fixed placement through BannerHelper and delivers it on the
 * Android main thread, so subscribers can update views directly.
 */
package com.mt.trader.app.module.me.home;

import com.nortevio.mvp.framework.model.ObservableConverter;
import com.mt.trader.app.module.banner.BannerHelper;
import com.sina.ggt.httpprovider.data.BannerResult;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;

public class BannerModel extends ObservableConverter {

    public Observable<BannerResult> loadBanners() {
        return BannerHelper.loadBannerList("BANNER", "xggme").observeOn(AndroidSchedulers.mainThread());
    }

}
