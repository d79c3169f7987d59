/*
 * Process-wide singleton that owns one Connection for live rooms. init must run first, because it
 * creates the connection and registers messageListener on it, and addConnectionListener,
 * disconnect and removeConnectionListener use that connection directly. Each arriving message is
 * forwarded to the AppBridger when its cmd is room info, then passed to every registered
 * LiveMessageListener, which filters by its own topics and events. subscribe and unSubscribe pair
 * adding or removing a listener with reference-counted topic subscriptions on the Connection.
 */
package com.sina.ggt.mqttprovider.mqtt.live;

import android.content.Context;
import android.util.Log;

import com.google.gson.Gson;
import com.networkbench.agent.impl.instrumentation.NBSGsonInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSJSONObjectInstrumentation;
import com.sina.ggt.httpprovider.data.NewLiveRoom;
import com.sina.ggt.mqttprovider.mqtt.Connection;
import com.sina.ggt.mqttprovider.mqtt.ConnectionListener;
import com.sina.ggt.mqttprovider.mqtt.MessageListener;

import java.util.concurrent.CopyOnWriteArraySet;

import org.json.JSONObject;

public class LiveRoomConnectionManager {
    private static final String TAG = "LiveConnectionManager";
    private AppBridger appBridger;
    private Connection connection;
    private Context context;
    /**
     * Every message goes to all of these; copy-on-write so a listener may unsubscribe while
     * dispatch is iterating.
     */
    private CopyOnWriteArraySet<LiveMessageListener> messageListeners = new CopyOnWriteArraySet<>();
    boolean debug;


    /**
     * The holder class is initialized on the first getInstance call, and class initialization
     * makes that creation happen once even across threads.
     */
    public static LiveRoomConnectionManager getInstance() {
        return SingleInstanceHolder.INSTANCE;
    }

    private void initListener() {
        connection.addMessageListener(messageListener);
    }

    /**
     * Called from init, so each call to init creates a fresh Connection and registers
     * messageListener on it.
     */
    private void newConnection(String url) {
        connection = new Connection(context, url);
        initListener();
    }

    /**
     * Listeners do their own filtering in shouldProcess, so this loop does not look at topics.
     */
    private void onMessageReceived(String topic, JSONObject message) {
        if (message != null) {
            for (LiveMessageListener liveMessageListener : messageListeners) {
                liveMessageListener.onMessageReceived(topic, message);
            }
        }
    }

    public void addConnectionListener(ConnectionListener connectionListener) {
        connection.addConnectionListener(connectionListener);
    }


    public void addMessageListener(LiveMessageListener liveMessageListener) {
        if (liveMessageListener != null)
            this.messageListeners.add(liveMessageListener);
    }

    public void connect() {
        if (connection != null) {
            connection.connect();
        }
    }


    public void disconnect() {
        connection.disconnect();
    }


    public AppBridger getAppBridger() {
        return appBridger;
    }


    public void init(Context context, String url, AppBridger appBridger) {
        this.context = context;
        this.appBridger = appBridger;
        newConnection(url);

    }


    public boolean isConnect() {
        return connection != null && connection.isConnected();
    }


    public void publish(String topic, byte[] data) {
        if (connection != null) {
            connection.publish(topic, data);
        }
    }


    public void removeConnectionListener(ConnectionListener connectionListener) {
        this.connection.removeConnectionListener(connectionListener);
    }


    public void removeMessageListener(LiveMessageListener liveMessageListener) {
        if (liveMessageListener != null)
            this.messageListeners.remove(liveMessageListener);
    }

    public void setDebug(boolean debug) {
        this.debug = debug;
    }


    /**
     * Does nothing when there is no connection; otherwise the listener is added even if topics is
     * null. Topics are counted by Connection.subscribe, so two listeners on one topic keep it
     * subscribed until both unsubscribe.
     */
    public void subscribe(LiveMessageListener liveMessageListener, String... topics) {
        if (connection != null) {
            this.addMessageListener(liveMessageListener);
            if (topics != null) {
                connection.subscribe(topics);
            }
        }
    }


    /**
     * Removes the listener first, then lowers topic counts; a topic stays subscribed while other
     * subscribe calls still count it.
     */
    public void unSubscribe(LiveMessageListener liveMessageListener, String... topics) {
        if (connection != null) {
            this.removeMessageListener(liveMessageListener);
            if (topics != null && topics.length > 0) {
                connection.unSubscribe(topics);
            }
        }
    }

    /**
     * For room-info messages the whole JSON object, not only its data field, is parsed into
     * NewLiveRoom and sent to the AppBridger before the normal dispatch. A message without cmd
     * throws, so it reaches no LiveMessageListener.
     */
    private MessageListener<JSONObject> messageListener = new MessageListener<JSONObject>() {
        @Override
        public void onMessageReceived(String topic, JSONObject object) {
            try {
                String cmd = object.getString("cmd");
                if (cmd.equals(Event.ROOMINFO)) {
                    appBridger.onLiveRoomInfo(NBSGsonInstrumentation.fromJson(new Gson(), !(object instanceof JSONObject) ? object.toString() : NBSJSONObjectInstrumentation.toString(object), NewLiveRoom.class));
                }
                Log.d(TAG, "----receiver message topic: " + topic + ", data: " + (!(object instanceof JSONObject) ? object.toString() : NBSJSONObjectInstrumentation.toString(object)));
                LiveRoomConnectionManager.this.onMessageReceived(topic, object);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    /**
     * Callbacks the host app passes to init; onLiveRoomInfo receives each room-info message before
     * any listener does.
     */
    public interface AppBridger {
        String getUId();

        void onLiveRoomInfo(NewLiveRoom liveRoom);
    }

    private static final class SingleInstanceHolder {
        private static final LiveRoomConnectionManager INSTANCE = new LiveRoomConnectionManager();
    }
}
