/*
 * Drives the live-room comments screen: it loads comment history through the model, receives
 * pushed chat, delete and hit messages through LiveSubscriber, and sends comments and likes
 * through the model. Pushed comments are deduplicated by sequence number before reaching the view,
 * and each one counts as unread while the view reports its bottom hidden. Text-image comments have
 * their JSON content parsed into TextImageJson before display. unsubscribe tears down both room
 * subscriptions and the two like requests; the history and send requests are not stored here.
 */
package com.mt.trader.app.module.newlive.comments;

import com.nortevio.appframework.LazyPresenter;
import com.nortevio.logutil.LogUtil;
import com.nortevio.nbframework.ApiException;
import com.nortevio.nbframework.NBSubscriber;
import com.nortevio.ytxemotionkeyboard.util.StringUtils2;
import com.google.gson.Gson;
import com.mt.trader.app.events.LiveCommentEvent;
import com.mt.trader.app.module.live.mqtt.subscribe.LiveSubscriber;
import com.mt.trader.app.module.live.mqtt.subscribe.LiveSubscription2;
import com.mt.trader.app.module.newlive.widget.LiveInteractionModel;
import com.networkbench.agent.impl.instrumentation.NBSGsonInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.sina.ggt.httpprovider.data.NewLiveComment;
import com.sina.ggt.httpprovider.data.Result;
import com.sina.ggt.httpprovider.data.TextImageJson;
import com.sina.ggt.httpprovider.data.Zan;
import com.sina.ggt.httpprovider.data.ZanCount;
import com.sina.ggt.mqttprovider.mqtt.listener.LiveRoomMessageListener;
import com.sina.ggt.widget.ToastUtils;

import rx.Subscription;

import rx.android.schedulers.AndroidSchedulers;

import rx.functions.Func1;

import java.util.HashSet;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

@NBSInstrumented
public class CommentsPresenter extends LazyPresenter<LiveInteractionModel, CommentsView> {

    /**
     * Handles for the two room subscriptions; each subscribe method unsubscribes the old handle
     * before replacing it, so at most one of each is live.
     */
    private LiveSubscription2 chatSubscription;
    private LiveSubscription2 hitSubscription;
    /**
     * In-flight like and like-count requests; a new request cancels the previous one first, so
     * only the latest result reaches the view.
     */
    private Subscription zanRequest;
    private Subscription zanCountRequest;
    /**
     * Pushed comments that arrived while the list bottom was out of view; reset only by
     * clearUnread.
     */
    private int unreadCount = 0;
    /**
     * When true, loadComments reads loadTeacherPoints instead of loadRoomMessages.
     */
    private boolean useSecondaryFeed = false;
    /**
     * Filled only by addNewComment and never pruned in this class, so a sequence number seen once
     * is ignored for the presenter's whole lifetime.
     */
    private HashSet<Long> seenSequenceNos = new HashSet<>(); // Dedupe by sequenceNo
    private LiveSubscription2 pendingSubscription;
    /**
     * Shared parser for text-image content, used both for loaded history and for pushed messages.
     */
    Gson gson = new Gson();

    public CommentsPresenter(LiveInteractionModel liveInteractionModel, CommentsView commentsView) {
        super(liveInteractionModel, commentsView);
    }

    /**
     * Only pushed comments pass through here; loaded history goes straight to showComments without
     * entering seenSequenceNos, so a pushed copy of a loaded comment is still shown.
     */
    private void addNewComment(NewLiveComment newLiveComment) {
        if (seenSequenceNos.contains(newLiveComment.getSequenceNo())) {
            return; // Skip duplicate
        }
        seenSequenceNos.add(newLiveComment.getSequenceNo());
        this.view.showNewComment(newLiveComment);
        updateUnread(1);
    }

    private void updateEmptyView() {
        this.view.showEmptyView();
    }


    /**
     * Shows the notice only with a positive count while isVisible2 is true; called after each
     * refresh.
     */
    private void showUnreadTip() {
        if (getUnreadCount() <= 0 || !isVisible2()) {
            return;
        }
        this.view.showUnreadNotice();
    }

    /**
     * Parses only items whose type equals TYPE_TEXT_IMAGE; a malformed item is logged and left
     * without TextImageJson while the loop continues. Runs inside the map step, before the list
     * reaches the view.
     */
    private void parseTextImages(List<NewLiveComment> list) {
        for (NewLiveComment newLiveComment : list) {
            if (NewLiveComment.Companion.getTYPE_TEXT_IMAGE().equals(newLiveComment.getMessageType())) {
                try {
                    Gson gson = this.gson;
                    newLiveComment.setTextImageJson((TextImageJson) (!(gson instanceof Gson) ? gson.fromJson(newLiveComment.getContent(), TextImageJson.class) : NBSGsonInstrumentation.fromJson(gson, newLiveComment.getContent(), TextImageJson.class)));
                } catch (Exception e) {
                    LogUtil.logException("CommentsPresenter", e);
                }
            }
        }
    }

    private void unsubscribeQuietly(Subscription subscription) {
        if (subscription != null && !subscription.isUnsubscribed()) {
            subscription.unsubscribe();
        }
    }

    /**
     * The count grows only when the view reports the bottom hidden. Example: count 0 with the
     * bottom visible, increment 1 leaves 0 and returns; after two messages while scrolled up it is
     * 2, and the notice shows if isVisible2 is true.
     */
    private void updateUnread(int increment) {
        if (!this.view.isBottomVisible()) {
            this.unreadCount += increment;
        }
        if (this.unreadCount == 0) {
            return;
        }
        if (!isVisible2()) {
        } else {
            this.view.showUnreadNotice();
        }
    }

    /**
     * Only resets the count; hiding the notice is left to the view.
     */
    public void clearUnread() {
        this.unreadCount = 0;
    }

    /**
     * Does nothing while the view reports a load in progress. Either feed parses text-image items
     * in the map step, then hands the whole list to showComments; errors get only NBSubscriber's
     * default handling.
     */
    public void loadComments(String roomId, long time, String nonce) {
        if (!this.view.isLoading()) {
            if (this.useSecondaryFeed) {
                this.model.loadTeacherPoints(roomId, time, nonce).map(new Func1<List<NewLiveComment>, List<NewLiveComment>>() {
                    @Override
                    public List<NewLiveComment> call(List<NewLiveComment> list) {
                        CommentsPresenter.this.parseTextImages(list);
                        return list;
                    }
                }).subscribe(new NBSubscriber<List<NewLiveComment>>() {
                    @Override
                    public void onNext(List<NewLiveComment> list) {
                        CommentsPresenter.this.view.showComments(list);
                    }

                    @Override
                    public void onError(ApiException apiException) {
                        super.onError(apiException);
                    }
                });
                return;
            }
            this.model.loadRoomMessages(roomId, time, nonce).map(new Func1<List<NewLiveComment>, List<NewLiveComment>>() {
                @Override
                public List<NewLiveComment> call(List<NewLiveComment> list) {
                    CommentsPresenter.this.parseTextImages(list);
                    return list;
                }
            }).subscribe(new NBSubscriber<List<NewLiveComment>>() {
                @Override
                public void onNext(List<NewLiveComment> list) {
                    CommentsPresenter.this.view.showComments(list);
                }

                @Override
                public void onError(ApiException apiException) {
                    super.onError(apiException);
                }
            });
        }
    }

    public int getUnreadCount() {
        return this.unreadCount;
    }

    /**
     * Cancels the previous count request first. Only a non-null result with code 1 updates the
     * view, reading result.data directly in that case.
     */
    public void loadZanCount(String roomId) {
        unsubscribeQuietly(this.zanCountRequest);
        this.zanCountRequest = this.model.loadHits(roomId).subscribe(new NBSubscriber<Result<ZanCount>>() {
            @Override
            public void onError(ApiException apiException) {
                super.onError(apiException);
            }

            @Override
            public void onNext(Result<ZanCount> result) {
                if (result != null && result.code == 1) {
                    CommentsPresenter.this.view.showZanCount(result.data.getHit());
                }
            }
        });
    }

    /**
     * Replaces any earlier chat subscription. Deletes are posted to EventBus as LiveCommentEvent
     * rather than sent to the view, while new messages go through addNewComment for dedupe and
     * unread counting.
     */
    public void subscribeChat(String ufid, String liveid) {
        if (this.chatSubscription != null) {
            this.chatSubscription.unsubscribe();
        }
        this.chatSubscription = LiveSubscriber.subscribeRoomChat(ufid, liveid, new LiveRoomMessageListener() {
            @Override
            protected void onDelMessage(NewLiveComment newLiveComment) {
                super.onDelMessage(newLiveComment);
                EventBus.getDefault().post(new LiveCommentEvent(newLiveComment));
            }

            @Override
            protected void onMessage(NewLiveComment newLiveComment) {
                super.onMessage(newLiveComment);
                // Pushed messages match the literal type "text_json", not the TYPE_TEXT_IMAGE
                // constant checked for loaded history.
                if ("text_json".equals(newLiveComment.getMessageType())) {
                    Gson gson = CommentsPresenter.this.gson;
                    newLiveComment.setTextImageJson((TextImageJson) (!(gson instanceof Gson) ? gson.fromJson(newLiveComment.getContent(), TextImageJson.class) : NBSGsonInstrumentation.fromJson(gson, newLiveComment.getContent(), TextImageJson.class)));
                }
                CommentsPresenter.this.addNewComment(newLiveComment);
            }
        });
    }

    /**
     * Replaces any earlier hit subscription; pushed counts go to showHitCount, separate from
     * showZanCount, which loadZanCount fills over HTTP.
     */
    public void subscribeHits(String liveid) {
        if (this.hitSubscription != null) {
            this.hitSubscription.unsubscribe();
        }
        this.hitSubscription = LiveSubscriber.subscribeRoomHits(liveid, new LiveRoomMessageListener() {
            @Override
            protected void onHit(int hitCount) {
                LogUtil.log("onHit", String.valueOf(hitCount));
                CommentsPresenter.this.view.showHitCount(hitCount);
            }
        });
    }

    /**
     * Results are observed on the main thread because a failure shows a toast: the server message,
     * or a fixed fallback notice when that message is empty.
     */
    public void sendComment(String str, String str2, String str3, Long l) {
        this.model.sendMessage(str, str2, str3, l)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new NBSubscriber<Result<String>>() {
                    @Override
                    public void onNext(Result<String> result) {
                        if (!result.isNewSuccess()) {
                            ToastUtils.show(StringUtils2.isEmpty(result.message) ? "系统升级中，暂时无法发言" : result.message);
                        }
                    }
                });
    }

    /**
     * Does nothing while pendingSubscription is null.
     */
    public void unsubscribePending() {
        if (this.pendingSubscription != null) {
            this.pendingSubscription.unsubscribe();
        }
    }

    /**
     * Cancels any earlier like request. The view's like state becomes true only for a non-null
     * result with code 1, and false on any error or other code.
     */
    public void likeComment(String roomId) {
        unsubscribeQuietly(this.zanRequest);
        this.zanRequest = this.model.addHit(roomId).subscribe(new NBSubscriber<Result<Zan>>() {
            @Override
            public void onError(ApiException apiException) {
                super.onError(apiException);
                CommentsPresenter.this.view.setZanState(false);
            }

            @Override
            public void onNext(Result<Zan> result) {
                if (result != null && result.code == 1) {
                    CommentsPresenter.this.view.setZanState(true);
                } else {
                    CommentsPresenter.this.view.setZanState(false);
                }
            }
        });
    }

    /**
     * Runs the base teardown first, then stops both room subscriptions and cancels the two like
     * requests; the fields keep their handles afterwards.
     */
    @Override
    public void unsubscribe() {
        super.unsubscribe();
        if (this.chatSubscription != null) {
            this.chatSubscription.unsubscribe();
        }
        if (this.hitSubscription != null) {
            this.hitSubscription.unsubscribe();
        }
        unsubscribeQuietly(this.zanRequest);
        unsubscribeQuietly(this.zanCountRequest);
    }

    /**
     * Progress is shown and hidden back to back, then showEmptyView is called every time, so the
     * view itself must decide whether the list is actually empty.
     */
    @Override
    public boolean finishLoading() {
        boolean loaded = super.finishLoading();
        this.view.showProgress();
        this.view.hideProgress();
        updateEmptyView();
        return loaded;
    }

    /**
     * After each refresh, repeats the unread notice if messages arrived while the list was
     * scrolled up.
     */
    @Override
    public void finishRefresh() {
        super.finishRefresh();
        showUnreadTip();
    }
}
