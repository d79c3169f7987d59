/*
 * Wraps the live-room API calls for likes, room messages, teacher points, like counts and sending
 * messages. Each method returns an Observable that runs the request on the io scheduler and
 * delivers results on the Android main thread. The model keeps no state, and nothing is sent until
 * a caller subscribes. The message, point and send calls read the current user's room token from
 * UserManager when the method is called, so a user must already be present at that moment.
 */
package com.mt.trader.app.module.newlive.widget;

import com.nortevio.mvp.framework.model.BaseModel;
import com.mt.trader.app.module.me.UserManager;
import com.sina.ggt.httpprovider.data.NewLiveComment;
import com.sina.ggt.httpprovider.data.Result;
import com.sina.ggt.httpprovider.data.Zan;
import com.sina.ggt.httpprovider.data.ZanCount;
import com.sina.ggt.httpprovider.live.LiveApiFactory;

import rx.Observable;
import java.util.List;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * 新直播接口Model
 */

public class LiveInteractionModel implements BaseModel {

    public Observable<Result<Zan>> addHit(String id) {
        return LiveApiFactory.getNewLiveApi()
                .addHit(id)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Flattens the response's list into single comments, then collects them back into one list
     * sorted ascending by sequence number, so a page arrives as one ordered emission; for example,
     * sequence numbers 7, 3, 5 come out as 3, 5, 7, and an empty list arrives as an empty list.
     */
    public Observable<List<NewLiveComment>> loadRoomMessages(String id, long time, String nonce) {
        return LiveApiFactory.getNewLiveApi()
                .getRoomMessage(
                        id,
                        301L,
                        time,
                        UserManager.getInstance().getUser().roomToken,
                        nonce
                )
                .flatMap(listResult -> Observable.from(listResult.list))
                .toSortedList((o1, o2) -> (int)(o1.getSequenceNo() - o2.getSequenceNo()))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Uses the same pipeline as loadRoomMessages against the teacher points endpoint, with the
     * same fixed argument and room token, and emits one sorted list per subscription.
     */
    public Observable<List<NewLiveComment>> loadTeacherPoints(String id,
                                                      long time,
                                                      String nonce) {
        return LiveApiFactory.getNewLiveApi()
                .getTeacherPoints(
                        id,
                        301L,
                        time,
                        UserManager.getInstance().getUser().roomToken,
                        nonce)
                .flatMap(listResult -> Observable.from(listResult.list))
                .toSortedList((o1, o2) -> (int)(o1.getSequenceNo() - o2.getSequenceNo()))

                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    public Observable<Result<ZanCount>> loadHits(String id) {
        return LiveApiFactory.getNewLiveApi()
                .getHits(id)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Posts the message tagged with the app package string and the user's room token; richContent,
     * imageUrl and replyId are forwarded unchanged, including nulls.
     */
    public Observable<Result<String>> sendMessage(String content,
                                           String richContent,
                                           String imageUrl,
                                           Long replyId) {
        return LiveApiFactory.getNewLiveApi()
                .sendMessage(
                        content,
                        "com.mt.trader.app",
                        301L,
                        UserManager.getInstance().getUser().roomToken,
                        richContent,
                        imageUrl,
                        replyId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }
}
