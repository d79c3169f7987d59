/*
 * Pairs one listener with its topics so both can be released together: unSubscribe hands them to
 * the singleton manager and then clears them, so a second call removes nothing and unsubscribes
 * nothing.
 */
package com.sina.ggt.mqttprovider.mqtt.live;

public class LiveSubscription {
    private LiveMessageListener listener;
    private String[] topics;

    public void add(String... topics) {
        this.topics = topics;
    }

    public LiveMessageListener getListener() {
        return listener;
    }

    public void setListener(LiveMessageListener listener) {
        this.listener = listener;
    }

    public void unSubscribe() {
        LiveRoomConnectionManager.getInstance().unSubscribe(listener, topics);
        listener = null;
        topics = null;
    }
}
