/*
 * Handle returned by LiveSubscriber that keeps a listener and its topics so one call can detach
 * them from LiveRoomConnectionManager.
 */
package com.mt.trader.app.module.live.mqtt.subscribe;

import com.sina.ggt.mqttprovider.mqtt.live.LiveMessageListener;
import com.sina.ggt.mqttprovider.mqtt.live.LiveRoomConnectionManager;

public class LiveSubscription2 {

    private String[] topics;
    private LiveMessageListener listener;

    void setTopics(String... topics) {
        this.topics = topics;
    }

    void setListener(LiveMessageListener listener) {
        this.listener = listener;
    }

    /**
     * Both fields are nulled afterwards, dropping the reference to the listener.
     */
    public void unsubscribe() {
        LiveRoomConnectionManager.getInstance().unSubscribe(listener, topics);
        this.listener = null;
        this.topics = null;
    }
}
