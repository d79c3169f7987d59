/*
 * Loads a publisher's detail, live room and course list through the model and hands each non-null
 * result to HeadlineView. Each of the three loads keeps its own Subscription field. Starting a
 * load cancels that field's previous request first, so only the latest request of each kind can
 * reach the view, and onDestroy cancels all three. Only the publisher load reports failures to the
 * view itself; the other two subscribe with a SessionEventHandler subclass that overrides onNext
 * alone.
 */
package com.mt.trader.app.module.headline.detail;

import android.content.Context;

import com.mt.trader.app.module.model.NewStockModel;
import com.mt.trader.app.module.me.UserManager;
import com.mt.trader.app.provider.framework.NBMvpPresenter;
import com.mt.trader.app.provider.framework.SessionEventHandler;
import com.sina.ggt.httpprovider.data.PublisherCourseData;
import com.sina.ggt.httpprovider.data.PublisherData;
import com.sina.ggt.httpprovider.data.PublisherLiveroomData;
import com.sina.ggt.httpprovider.data.Result;

import com.soltetec.userprovider.account.AccountHelper;

import rx.Subscriber;
import rx.Subscription;
import java.util.List;

public class HeadlinePresenter extends NBMvpPresenter<NewStockModel, HeadlineView> {
    private Subscription publisherSubscription;
    private Subscription liveRoomSubscription;
    private Subscription courseSubscription;
    /**
     * Kept only so loadLiveRoom can read the account token from AccountHelper.
     */
    private Context context;

    public HeadlinePresenter(Context context,
                             String newsId, String publisherId,
                             NewStockModel model, HeadlineView view) {
        super(model, view);
        this.context = context;
    }

    /**
     * Accepts null and already-cancelled subscriptions, so callers can pass a field that has never
     * been assigned.
     */
    private void unsubscribeQuietly(Subscription subscription) {
        if (subscription != null && !subscription.isUnsubscribed()) {
            subscription.unsubscribe();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        unsubscribeQuietly(liveRoomSubscription);
        unsubscribeQuietly(courseSubscription);
        unsubscribeQuietly(publisherSubscription);
    }

    public void loadSuperstarCourses(String publisherId) {
        unsubscribeQuietly(courseSubscription);
        courseSubscription = model.getPublisherCourse(publisherId,"com.soltetec.superstars")
                .subscribe(new SessionEventHandler<Result<List<PublisherCourseData>>>() {
                    @Override
                    public void onNext(Result<List<PublisherCourseData>> result) {
                        // A null result or null data is dropped, and the view is not told
                        // anything.
                        if (result != null && result.data != null) {
                            view.showCourses(result.data);
                        }
                    }
                });
    }

    public void loadPublisher(String publisherId) {
        unsubscribeQuietly(publisherSubscription);
        publisherSubscription = model.getPublisherDetail(publisherId).subscribe(new Subscriber<Result<PublisherData>>() {
            @Override
            public void onError(Throwable e) {
                // A failed publisher detail request is the only path here that reaches
                // view.showError.
                view.showError();
            }

            @Override
            public void onCompleted() {
            }

            @Override
            public void onNext(Result<PublisherData> data) {
                if (data != null && data.data != null) {
                    view.showPublisher(data.data);
                }
            }
        });
    }

    public void loadLiveRoom(String publisherId, String newsId) {
        unsubscribeQuietly(liveRoomSubscription);
        // roomToken stays null when no user is logged in; the account token on the next line is
        // read independently of that check.
        String roomToken = UserManager.getInstance().isLoggedIn() ? UserManager.getInstance().getUser().roomToken : null;
        liveRoomSubscription = model.getPublisherLiveRoom(roomToken, AccountHelper.getToken(context), publisherId, newsId)
                .subscribe(new SessionEventHandler<Result<List<PublisherLiveroomData>>>() {
                    @Override
                    public void onNext(Result<List<PublisherLiveroomData>> result) {
                        // Only the first entry is ever shown. For example, an empty list returns
                        // here, and a list of [null, room] also returns without showing room,
                        // because only index 0 is checked.
                        if (result == null || result.data == null || result.data.size() <= 0 || result.data.get(0) == null) {
                            return;
                        }

                        view.showLiveRoom(result.data.get(0));
                    }
                });
    }
}
