/*
 * Builds live-room message subscriptions. Each method derives a topic from LiveTopics and
 * registers that topic and a set of event names from LiveEventNames on the caller's listener. It
 * then records both in a new LiveSubscription2 and subscribes the listener through the shared
 * LiveRoomConnectionManager. The returned handle is the only way to unsubscribe later.
 */
package com.mt.trader.app.module.live.mqtt.subscribe;

import com.sina.ggt.mqttprovider.mqtt.live.LiveMessageListener;
import com.sina.ggt.mqttprovider.mqtt.live.LiveRoomConnectionManager;

public class LiveSubscriber {

    /**
     * Chat and room-info subscriptions use the same topic for a given ufid and liveid; they differ
     * only in the events the listener accepts.
     */
    public static LiveSubscription2 subscribeRoomChat(String ufid, String liveid, LiveMessageListener listener) {
        String topic = LiveTopics.buildRoomTopic(ufid, liveid);
        listener.addTopics(topic);
        listener.addEvents(LiveEventNames.messageEvent, LiveEventNames.deleteEvent,
                LiveEventNames.delInteractEvent, LiveEventNames.userCountEvent);
        LiveSubscription2 sub = new LiveSubscription2();
        sub.setTopics(topic);
        sub.setListener(listener);
        LiveRoomConnectionManager.getInstance().subscribe(listener, topic);
        return sub;
    }

    public static LiveSubscription2 subscribeRoomInfo(String ufid, String liveid, LiveMessageListener listener) {
        String topic = LiveTopics.buildRoomTopic(ufid, liveid);
        listener.addTopics(topic);
        listener.addEvents(LiveEventNames.roomInfoEvent, LiveEventNames.userCountEvent);
        LiveSubscription2 sub = new LiveSubscription2();
        sub.setTopics(topic);
        sub.setListener(listener);
        LiveRoomConnectionManager.getInstance().subscribe(listener, topic);
        return sub;
    }

    /**
     * Keyed by liveid alone, e.g. liveid "42" gives topic "minilive:common:roomNo:42", and only
     * the roomhit event is accepted.
     */
    public static LiveSubscription2 subscribeRoomHits(String liveid, LiveMessageListener listener) {
        String topic = LiveTopics.buildRoomNoTopic(liveid);
        listener.addTopics(topic);
        listener.addEvents(LiveEventNames.roomHitEvent);
        LiveSubscription2 sub = new LiveSubscription2();
        sub.setTopics(topic);
        sub.setListener(listener);
        LiveRoomConnectionManager.getInstance().subscribe(listener, topic);
        return sub;
    }

}
