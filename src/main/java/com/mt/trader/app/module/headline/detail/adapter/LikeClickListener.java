/*
 * Click handler for one comment's like icon, created anew each time a row is bound. It checks
 * login, then sends an unlike or a like request for its comment based on the current isSupport
 * flag. It subscribes DislikeCallback or LikeCallback, which change the same comment and refresh
 * the adapter once the reply arrives on the main thread.
 */
package com.mt.trader.app.module.headline.detail.adapter;

import android.view.View;

import com.mt.trader.app.module.me.UserManager;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.soltetec.userprovider.account.AccountHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.sina.ggt.httpprovider.HttpApiFactory;
import com.sina.ggt.httpprovider.data.VideoDetailCommentInfo;

import rx.android.schedulers.AndroidSchedulers;
@NBSInstrumented
class LikeClickListener implements View.OnClickListener {
    final VideoDetailCommentAdapter adapter;
    final VideoDetailCommentInfo comment;

    LikeClickListener(VideoDetailCommentAdapter adapter, VideoDetailCommentInfo comment) {
        this.adapter = adapter;
        this.comment = comment;
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        NBSActionInstrumentation.onClickEventEnter(v, this);
        // Liking requires a logged-in user
        if (!UserManager.getInstance().isLoggedIn()) {
            // Hands control to the host through the adapter's listener. The tracking calls are
            // repeated before returning so every enter call is paired with an exit.
            adapter.likeListener.onLoginRequired();
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
            NBSActionInstrumentation.onClickEventExit();
            return;
        }
        // isSupport 1 means already liked, so the click unlikes; 0 means it likes; any other value
        // sends no request. Nothing changes locally until a reply with code 1 arrives.
        if (comment.isSupport == 1) {
            HttpApiFactory.getVideoDeatilCommentApi()
                    .disLikeComment("android", UserManager.getInstance().getToken(), comment.newsId,
                            comment.id, AccountHelper.getServerId())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new DislikeCallback(this));
        } else if (comment.isSupport == 0) {
            HttpApiFactory.getVideoDeatilCommentApi()
                    .likeComment("android", UserManager.getInstance().getToken(), comment.newsId,
                            comment.id, AccountHelper.getServerId())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new LikeCallback(this));
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
        NBSActionInstrumentation.onClickEventExit();
    }
}
