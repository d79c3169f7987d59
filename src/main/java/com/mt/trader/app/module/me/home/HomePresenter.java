/*
 * Drives the home view by loading banners through the model and, on each refresh, fetching adviser
 * info for the logged-in user. Both requests are held as subscriptions, so a newer banner load,
 * showProgress2 and onDestroy can cancel them before results reach the view. The adviser display
 * is cleared at the start of every refresh and stays cleared when no user is logged in or the
 * request fails.
 */
package com.mt.trader.app.module.me.home;

import android.content.Context;

import cn.sharesdk.framework.Platform;

import com.nortevio.appframework.LazyPresenter;
import com.nortevio.nbframework.ApiException;
import com.mt.trader.app.module.me.reddot.RedDotUtil;
import com.mt.trader.app.provider.framework.SessionEventHandler;
import com.velretro.share.sharesdk.SocialLoginHelper;
import com.velretro.share.sharesdk.WechatUserInfo;
import com.soltetec.userprovider.UserInfoHelper;
import com.sina.ggt.httpprovider.HttpApiFactory;
import com.sina.ggt.httpprovider.data.AdviserInfo;
import com.sina.ggt.httpprovider.data.BannerResult;
import com.sina.ggt.httpprovider.data.Result;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;

public class HomePresenter extends LazyPresenter<BannerModel, HomeView> {
    private SocialLoginHelper shareHelper;

    /**
     * Latest banner request; loadBanner cancels it before replacing it.
     */
    private Subscription bannerSubscription;
    private Subscription adviserSubscription;

    public HomePresenter(BannerModel model, HomeView view) {
        super(model, view);
    }

    private void unsubscribeQuietly(Subscription sub) {
        if (sub != null && !sub.isUnsubscribed())
            sub.unsubscribe();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Stops pending banner and adviser loads so their callbacks cannot reach the view after destroy.
        unsubscribeQuietly(bannerSubscription);
        unsubscribeQuietly(adviserSubscription);
    }

    @Override
    protected void showProgress2() {
        super.showProgress2();

        // Cancels any adviser request still pending whenever showProgress2 runs, so its result
        // cannot overwrite the view afterwards.
        unsubscribeQuietly(adviserSubscription);
    }

    @Override
    public void finishRefresh() {
        super.finishRefresh();

        RedDotUtil.refresh();

        // Clears the adviser display first, so stale data is not shown while the new request runs.
        view.showAdviser(null);

        if (UserInfoHelper.getInstance(null).isLoggedIn()) {
            // The user's md5Phone selects the adviser; results are observed on the main thread
            // because both callbacks touch the view.
            adviserSubscription = ((HttpApiFactory.getTeacherAreaApi()).getAdviserInfo(UserInfoHelper.getInstance(null).getUser().md5Phone)).observeOn(AndroidSchedulers.mainThread()).subscribe(new SessionEventHandler<Result<AdviserInfo>>() {
                @Override
                public void onError(ApiException e) {
                    super.onError(e);
                    view.showAdviser(null);
                }

                @Override
                public void onNext(Result<AdviserInfo> result) {
                    // Only a result passing isNewSuccess updates the view; any other result leaves
                    // the cleared state in place.
                    if (result.isNewSuccess())
                        view.showAdviser(result.data);
                }
            });

        } else {
            view.showAdviser(null);
        }

    }

    /**
     * Creates the social login helper for the given context; the registered callbacks ignore every
     * event.
     */
    public void initShare(Context context) {
        shareHelper = SocialLoginHelper.create(context);
        shareHelper.setCallback(new SocialLoginHelper.LoginCallback() {
            @Override
            public void onAuthorizing(Platform platform) { }

            @Override
            public void onAuthFailed(String message) { }

            @Override
            public void onLoginSucceeded(WechatUserInfo userInfo) { }
        });
    }

    public void loadBanner() {
        // Cancels the previous banner load so only the newest response can reach showBanners.
        unsubscribeQuietly(bannerSubscription);

        bannerSubscription = model.loadBanners().subscribe(new SessionEventHandler<BannerResult>() {
            @Override
            public void onNext(BannerResult response) {
                // A null response or null data is ignored, leaving the current banners on screen.
                if (response != null && response.data != null) {
                    view.showBanners(response.data.list);
                }
            }
        });
    }

}
