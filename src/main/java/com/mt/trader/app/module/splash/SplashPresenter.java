/*
 * Loads the marketing banner list for the splash screen and mirrors it into AdvertiseUtil's
 * splash-ad cache. SplashActivity reads that cache on a later pass through navigateNext. A
 * non-empty list is saved, and an empty or missing list clears both the cached ad and its file.
 * Subscriptions are dropped when the presenter is destroyed.
 */
package com.mt.trader.app.module.splash;

import com.mt.trader.app.util.AdvertiseUtil;
import com.mt.trader.app.provider.framework.NBMvpPresenter;
import com.mt.trader.app.provider.framework.SessionEventHandler;
import com.nortevio.nbframework.ApiException;
import com.sina.ggt.httpprovider.data.BannerResult;

import rx.Subscription;

public class SplashPresenter extends NBMvpPresenter<SplashBannerModel, SplashView> {

    private Subscription bannerSubscription;
    private Subscription pendingSubscription;

    public SplashPresenter(SplashBannerModel model, SplashView view) {
        super(model, view);
    }

    private void unsubscribe(Subscription subscription) {
        if (subscription != null && !subscription.isUnsubscribed()) {
            subscription.unsubscribe();
        }
    }

    public void loadBanners(String channelId) {
        // Any previous request is cancelled first, so repeated calls leave only one live
        // subscription.
        unsubscribe(bannerSubscription);
        bannerSubscription = model.fetchBanners(channelId)
                .subscribe(new SessionEventHandler<BannerResult>() {
                    @Override
                    public void onNext(BannerResult entity) {
                        // Every level is checked for null. Any gap, or a list of size 0, counts as
                        // "no ad".
                        if(entity != null && entity.data != null
                                && entity.data.list != null && entity.data.list.size() != 0){
                            AdvertiseUtil.saveSplashAdList(entity.data.list);
                        }else{
                            // Clearing removes the cached entry and the stored file together, so
                            // the next launch finds no splash ad to show.
                            AdvertiseUtil.clearSplashAd();
                            AdvertiseUtil.deleteSplashFile();
                        }
                    }

                    @Override
                    public void onError(ApiException e) {
                        super.onError(e);
                    }
                });
    }

    @Override
    public void onDestroy() {
        unsubscribe(bannerSubscription);
        unsubscribe(pendingSubscription);
        super.onDestroy();
    }

}
