/*
 * Wraps one Paho Android MQTT client: it creates the client lazily, connects with fixed options,
 * reports status changes to connection listeners and passes each arrived message to the message
 * listeners. Subscriptions are reference-counted in subscrieTopics, so several callers can share a
 * topic and only the last unSubscribe for it reaches the broker. Topics subscribed while offline
 * are only cached; whenever the status changes to CONNECTED, every cached topic is subscribed
 * again. connect, disconnect, subscribe, unSubscribe and subscribeCache are synchronized on the
 * instance, while the listener sets are copy-on-write so callbacks can iterate them while other
 * threads add or remove listeners.
 */
package com.sina.ggt.mqttprovider.mqtt;

import android.content.Context;
import android.util.Log;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArraySet;

import org.eclipse.paho.android.service.MqttAndroidClient;
import org.eclipse.paho.client.mqttv3.IMqttActionListener;
import org.eclipse.paho.client.mqttv3.IMqttDeliveryToken;
import org.eclipse.paho.client.mqttv3.IMqttToken;
import org.eclipse.paho.client.mqttv3.MqttCallbackExtended;
import org.eclipse.paho.client.mqttv3.MqttConnectOptions;
import org.eclipse.paho.client.mqttv3.MqttException;
import org.eclipse.paho.client.mqttv3.MqttMessage;

/**
 * mqtt 消息连接。维护着connectListeners和messageListeners
 */
public class Connection {
    private static final String TAG = "Connection";
    /**
     * Generated once per instance, so a client rebuilt after disconnect reuses the same id; with
     * clean session turned off in connect, the broker can keep this client's session across
     * connections.
     */
    private String clientId = UUID.randomUUID().toString();
    private MqttAndroidClient client = null;
    private Context context;
    /**
     * Copy-on-write sets let listeners be added or removed while a callback is iterating them,
     * without ConcurrentModificationException.
     */
    private CopyOnWriteArraySet<MessageListener> messageListeners = new CopyOnWriteArraySet<>();
    private CopyOnWriteArraySet<ConnectionListener> connectionListeners = new CopyOnWriteArraySet<>();
    /**
     * NONE means nothing has happened yet; addConnectionListener reports the status to a new
     * listener only once it has left NONE.
     */
    private ConnectionStatus currentStatus = ConnectionStatus.NONE;
    /**
     * Used for every subscription through getQosArray; publish sends at QoS 0 instead.
     */
    private int qos = 1;
    /**
     * Maps each topic to its number of outstanding subscribe calls; e.g. two subscribe("a") calls
     * store a=2, and one unSubscribe("a") then leaves a=1 without telling the broker.
     */
    private HashMap<String, Integer> subscrieTopics = new HashMap<>();
    private String url;


    public Connection(Context context, String url) {
        this.context = context;
        this.url = url;
    }

    /**
     * Set on the client in connect before connecting; it turns Paho events into status changes and
     * message dispatch.
     */
    private MqttCallbackExtended mqttCallbackExtended = new MqttCallbackExtended() {

        @Override
        public void connectComplete(boolean reconnect, String serverURI) {
            Log.i(TAG, "===connectComplete");
            // Called for the first connect and for automatic reconnects; moving to CONNECTED
            // replays the cached subscriptions.
            changeConnectionStatus(ConnectionStatus.CONNECTED);
        }

        @Override
        public void connectionLost(Throwable exception) {
            if (exception != null)
                Log.i(TAG, "===connectionLost: " + exception.getMessage());
            changeConnectionStatus(ConnectionStatus.DISCONNECTED);
        }

        @Override
        public void messageArrived(String topic, MqttMessage message) throws Exception {
            if (message != null)
                Log.i(TAG, "===messageArrived: retain: " + message.isRetained());
            messageReceived(topic, message);
        }

        @Override
        public void deliveryComplete(IMqttDeliveryToken token) {
            Log.i(TAG, "===deliveryComplete");
        }

    };

    /**
     * Counts each occurrence, so a topic repeated within one call is counted twice and needs two
     * unsubscribes.
     */
    private void cacheSubscribeTopics(String... topics) {
        for (String topic : topics) {
            Integer value = subscrieTopics.get(topic);
            if (value == null) {
                subscrieTopics.put(topic, 1);
            } else {
                subscrieTopics.put(topic, value + 1);
            }
        }
    }

    /**
     * Builds the client only when none exists; after disconnect clears it, the next connect
     * creates a new one with the same clientId and automatic acknowledgement.
     */
    private void checkClient() {
        if (this.client == null) {
            this.client = new MqttAndroidClient(context, url, this.clientId, MqttAndroidClient.Ack.AUTO_ACK);
        }
    }

    /**
     * Paho's multi-topic subscribe needs one QoS per topic; e.g. length 3 gives {1, 1, 1}.
     */
    private int[] getQosArray(int length) {
        int[] qosArray = new int[length];
        for (int i = 0; i < qosArray.length; i++) {
            qosArray[i] = qos;
        }
        return qosArray;
    }

    private void logTopic(String... topics) {
        if (topics != null && topics.length > 0) {
            for (String topic : topics) {
                Log.i(TAG, "=====subscribe topic: " + topic);
            }
        }
    }

    private void messageReceived(String topic, MqttMessage message) {
        Log.d(TAG, "messageReceived: " + message.toString());
        if (message != null) {
            for (MessageListener listener : messageListeners) {
                listener.receiverMessage(topic, message);
            }
        }
    }

    /**
     * Subscribes every cached topic once, whatever its count; when not connected it does nothing,
     * because the cache is replayed on the next change to CONNECTED.
     */
    private synchronized void subscribeCache() {
        try {
            if (!subscrieTopics.isEmpty()) {
                String[] topics = new String[subscrieTopics.size()];
                subscrieTopics.keySet().toArray(topics);
                if (isConnected()) {
                    Log.i(TAG, "=====subscribe cache topic: " + topics);
                    client.subscribe(topics, getQosArray(topics.length), null,
                            new ActionListener(this, ActionListener.Action.SUBSCRIBE));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * A listener added after the first status change is told the current status at once instead of
     * waiting for the next change.
     */
    public void addConnectionListener(ConnectionListener connectionListener) {
        connectionListeners.add(connectionListener);
        if (currentStatus != ConnectionStatus.NONE)
            connectionListener.onConnectChanged(currentStatus);
    }

    public void addMessageListener(MessageListener messageListener) {
        this.messageListeners.add(messageListener);
    }

    /**
     * Repeats of the current status are ignored, so listeners see each change once; on CONNECTED
     * the cache is resubscribed before listeners are notified.
     */
    void changeConnectionStatus(ConnectionStatus connectionStatus) {
        if (connectionStatus != currentStatus) {
            Log.i(TAG, "=====connection status: " + connectionStatus);
            currentStatus = connectionStatus;
            if (connectionStatus == ConnectionStatus.CONNECTED) {
                subscribeCache();
            }
            for (ConnectionListener connectionListener : connectionListeners) {
                connectionListener.onConnectChanged(connectionStatus);
            }
        }
    }

    /**
     * Returns at once if already connected. Options are automatic reconnect, persistent session, a
     * 30 second keep-alive and the credentials from MqttConfig. The callback is set before
     * connecting so no event is missed, and the status becomes CONNECTING before the asynchronous
     * connect, whose result goes to an ActionListener.
     */
    public synchronized void connect() {
        checkClient();
        if (!client.isConnected()) {
            MqttConnectOptions options = new MqttConnectOptions();
            options.setAutomaticReconnect(true);
            options.setCleanSession(false);
            options.setKeepAliveInterval(30);
            options.setUserName(MqttConfig.getMqttUsername());
            options.setPassword(MqttConfig.getMqttPassword().toCharArray());
            try {
                client.setCallback(mqttCallbackExtended);
                changeConnectionStatus(ConnectionStatus.CONNECTING);
                client.connect(options, null, new ActionListener(this, ActionListener.Action.CONNECT));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }


    public synchronized void disconnect() {
        try {
            // A null client means connect has not created one or disconnect already ran, so there
            // is nothing to close.
            if (client == null) return;
            changeConnectionStatus(ConnectionStatus.DISCONNECTING);
            final MqttAndroidClient oldClient = client;
            // Released once the disconnect is reported, so connectionLost still reaches the callback.
            client.disconnect(null, new IMqttActionListener() {
                @Override
                public void onSuccess(IMqttToken asyncActionToken) {
                    oldClient.unregisterResources();
                }

                @Override
                public void onFailure(IMqttToken asyncActionToken, Throwable exception) {
                    oldClient.unregisterResources();
                }
            });
            // Cleared right after the asynchronous disconnect starts, so isConnected reports false
            // and the next connect builds a new client.
            client = null;
        } catch (MqttException e) {
            e.printStackTrace();
        }
    }


    public boolean isConnected() {
        return client != null && client.isConnected();
    }


    /**
     * Publishes at QoS 0 without the retain flag; when there is no client it returns without
     * sending, and client errors are only printed.
     */
    public void publish(String topic, byte[] data) {
        try {
            Log.d(TAG, "publish: " + new String(data));
            if (client == null) return;
            client.publish(topic, data, 0, false);
        } catch (MqttException e) {
            e.printStackTrace();
        }
    }

    public void removeConnectionListener(ConnectionListener connectionListener) {
        this.connectionListeners.remove(connectionListener);
    }

    public void removeMessageListener(MessageListener messageListener) {
        this.messageListeners.remove(messageListener);
    }

    /**
     * Topics are cached even when offline, so they are sent on the next change to CONNECTED; when
     * already connected they are also subscribed now. Counts grow on every call, even if the
     * subscribe request fails.
     */
    public synchronized void subscribe(String... topics) {
        try {
            cacheSubscribeTopics(topics);

            if (isConnected()) {
                this.logTopic(topics);
                client.subscribe(topics, getQosArray(topics.length), null, new ActionListener(this, ActionListener.Action.SUBSCRIBE));
            }
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }
    }

    /**
     * Decrements each topic's count; only topics whose count reaches zero, or that were never
     * cached, are removed and sent in a single unsubscribe. E.g. with a=2 and b=1,
     * unSubscribe("a", "b") leaves a=1 and unsubscribes only b.
     */
    public synchronized void unSubscribe(String... topics) {
        try {
            List<String> topicList = new ArrayList<>();
            for (String topic : topics) {
                Integer value = subscrieTopics.get(topic);
                // Changes only the local copy; the lower count is written back in the else branch
                // or the entry is removed.
                if (value != null) value--;
                if (value == null || value <= 0) {
                    Log.i(TAG, "=====unSubscribe topic : " + topic);
                    subscrieTopics.remove(topic);
                    topicList.add(topic);
                } else {
                    subscrieTopics.put(topic, value);
                    Log.i(TAG, "=====not unSubscribe topic, count = " + value);
                }
            }

            // Sent whenever a client exists, even if it is not connected; without a client only
            // the cache changes.
            if (client != null && !topicList.isEmpty()) {
                String[] topicArray = new String[topicList.size()];
                topicList.toArray(topicArray);
                client.unsubscribe(topicArray);
            }
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }

    }

}
