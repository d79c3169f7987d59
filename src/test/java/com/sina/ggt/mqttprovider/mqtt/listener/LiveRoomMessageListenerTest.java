/*
 * Drives the live-room listener's dispatch directly. A subclass records whatever reaches
 * onlineCountChanged and onMessage, and one topic and two events are registered. JSON messages are
 * then passed to onMessageReceived to see which hooks fire and with what values.
 */
package com.sina.ggt.mqttprovider.mqtt.listener;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.sina.ggt.httpprovider.data.NewLiveComment;
import com.sina.ggt.mqttprovider.mqtt.live.Event;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Live-room push: a message reaches its hook only when both its topic and its cmd are registered.
 */
@RunWith(RobolectricTestRunner.class)
public class LiveRoomMessageListenerTest {

    /**
     * Hook calls in arrival order: an Integer for a count, a NewLiveComment for a chat message.
     */
    private final List<Object> received = new ArrayList<>();
    private LiveRoomMessageListener listener;

    @Before
    public void setUp() {
        listener = new LiveRoomMessageListener() {
            @Override
            protected void onlineCountChanged(int i) {
                received.add(i);
            }

            @Override
            protected void onMessage(NewLiveComment comment) {
                received.add(comment);
            }
        };
        // Only "room/1" and the USER_COUNT and MESSAGE events are registered, so every other topic
        // or cmd must be dropped.
        listener.addTopics("room/1");
        listener.addEvents(Event.USER_COUNT, Event.MESSAGE);
    }

    @Test
    public void registeredTopicAndCmdReachTheirHooks() throws Exception {
        // cmd "userCount" goes to onlineCountChanged with data.onlineUserCount, here 42.
        listener.onMessageReceived("room/1", new JSONObject("{\"cmd\":\"userCount\",\"data\":{\"onlineUserCount\":42}}"));
        // cmd "message" goes to onMessage, with data.message becoming the comment's content.
        listener.onMessageReceived("room/1", new JSONObject("{\"cmd\":\"message\",\"data\":{\"message\":\"hi\"}}"));

        assertEquals(2, received.size());
        assertEquals(42, received.get(0));
        assertEquals("hi", ((NewLiveComment) received.get(1)).getContent());
    }

    @Test
    public void otherTopicOrUnregisteredCmdIsDropped() throws Exception {
        // room/2 was never added, so even a registered cmd on it is ignored.
        listener.onMessageReceived("room/2", new JSONObject("{\"cmd\":\"userCount\",\"data\":{\"onlineUserCount\":1}}"));
        // "roominfo" is not an added event.
        listener.onMessageReceived("room/1", new JSONObject("{\"cmd\":\"roominfo\",\"data\":{}}"));
        // A message with no cmd is dropped too, without an exception.
        listener.onMessageReceived("room/1", new JSONObject("{\"data\":{}}"));

        assertTrue(received.isEmpty());
    }
}
