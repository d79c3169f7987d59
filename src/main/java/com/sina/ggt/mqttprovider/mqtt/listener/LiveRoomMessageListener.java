/*
 * Routes live-room messages by their cmd field to hooks that subclasses override: comments and
 * period-dynamic updates, deletions, room info and online-user counts. Messages first pass
 * shouldProcess from LiveMessageListener, so a subclass must set topics and events or nothing
 * arrives. The generic onMessage is final and empty because this class parses each message itself.
 */
package com.sina.ggt.mqttprovider.mqtt.listener;

import com.google.gson.Gson;
import com.networkbench.agent.impl.instrumentation.NBSGsonInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.sina.ggt.httpprovider.data.NewLiveComment;
import com.sina.ggt.httpprovider.data.NewLiveRoom;
import com.sina.ggt.mqttprovider.mqtt.live.Event;
import com.sina.ggt.mqttprovider.mqtt.live.LiveMessageListener;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 直播间消息Listener
 */
@NBSInstrumented
public class LiveRoomMessageListener extends LiveMessageListener {

    /**
     * Every handled cmd except USER_COUNT parses the data field with Gson into a model class;
     * USER_COUNT reads onlineUserCount from data as an int. Other cmds are ignored, and a missing
     * cmd or data field ends in the JSONException handler.
     */
    @Override
    protected void onMessageReceived(String topic, JSONObject object) {
        if (shouldProcess(topic, object)) {
            try {
                String cmd = object.getString("cmd");
                if (cmd.equals(Event.MESSAGE) || cmd.equals(Event.ROOM_PERIOD_DYNAMIC)) {
                    onMessage(NBSGsonInstrumentation.fromJson(new Gson(), object.get("data").toString(), NewLiveComment.class));
                } else if (cmd.equals(Event.DELETE) || cmd.equals(Event.DELINTERACT)) {
                    // A deletion that fails to parse is dropped without calling onDelMessage.
                    try {
                        onDelMessage(NBSGsonInstrumentation.fromJson(new Gson(), object.get("data").toString(), NewLiveComment.class));
                    } catch (Exception ex) {
                    }
                } else if (cmd.equals(Event.ROOMINFO)) {
                    onLiveRoomInfo(NBSGsonInstrumentation.fromJson(new Gson(), object.get("data").toString(), NewLiveRoom.class));
                } else if (cmd.equals(Event.USER_COUNT)) {
                    onlineCountChanged(object.getJSONObject("data").getInt("onlineUserCount"));
                }
            } catch (JSONException ex) {
                ex.printStackTrace();
            }
        }
    }


    protected void onDelMessage(NewLiveComment comment) {

    }

    protected void onHit(int hit) {
    }

    protected void onlineCountChanged(int onlineCount) {

    }

    @Override
    public final void onMessage(Object object) {

    }

    protected void onLiveRoomInfo(NewLiveRoom newLiveRoom) {
    }

    protected void onMessage(NewLiveComment comment) {

    }

}
