/*
 * Creates live-room subscriptions through the connection manager. Each public method derives the
 * client topic from roomId and periodNo and registers that topic and a set of events on the
 * listener. subscribeTopic then wraps the topic and listener in a LiveSubscription and subscribes
 * the listener through the LiveRoomConnectionManager singleton. The two public methods differ only
 * in their events: chat messages, user count and period dynamics in one, room info in the other.
 */
package com.soltetec.newstar.liveroom.subscription

import com.sina.ggt.mqttprovider.mqtt.live.Event
import com.sina.ggt.mqttprovider.mqtt.live.LiveMessageListener
import com.sina.ggt.mqttprovider.mqtt.live.LiveRoomConnectionManager
import com.sina.ggt.mqttprovider.mqtt.live.LiveSubscription
import com.sina.ggt.mqttprovider.mqtt.live.Topic

/**
 * 直播间订阅的生产类
 */
class LiveSubscriptionFactory {

    companion object {

        /**
         * 订阅指定主题
         * @param listener 接收数据的类
         * @param topic 订阅的主题
         */
        private fun subscribeTopic(listener: LiveMessageListener<*>, topic: String): LiveSubscription {
            val liveSubscription = LiveSubscription()
            liveSubscription.add(topic)  // 添加主题
            liveSubscription.setListener(listener)   // 添加监听
            // Both callers add topics and events to the listener before this subscribe call.
            LiveRoomConnectionManager.getInstance().subscribe(listener, topic)
            return liveSubscription
        }


        /**
         * 订阅聊天数据
         * @param listener 接收数据的类
         */
        fun subscribeMessages(roomId: String, periodNo: String, listener: LiveMessageListener<*>): LiveSubscription {
            val topic = Topic.getTopicClient(roomId, periodNo)
            listener.apply {
                addTopics(topic)
                addEvents(Event.MESSAGE, Event.USER_COUNT, Event.ROOM_PERIOD_DYNAMIC)
            }
            return subscribeTopic(listener, topic)
        }


        /**
         * 订阅直播间的信息
         * @param roomId 直播间id
         * @param periodNo 直播间期数
         * @param listener 接收数据的类
         */
        fun subscribeRoomInfo(roomId: String, periodNo: String, listener: LiveMessageListener<*>): LiveSubscription {
            val topic = Topic.getTopicClient(roomId, periodNo)
            listener.apply {
                addTopics(topic)
                addEvents(Event.ROOMINFO)
            }
            return subscribeTopic(listener, topic)
        }
    }
}
