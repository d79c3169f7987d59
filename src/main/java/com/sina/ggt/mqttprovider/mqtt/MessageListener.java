/*
 * Decodes each MQTT payload as UTF-8 text and delivers it typed by the subclass's generic
 * argument, which reflection finds on the direct superclass.
 */
package com.sina.ggt.mqttprovider.mqtt;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

import org.eclipse.paho.client.mqttv3.MqttMessage;
import org.json.JSONObject;

/**
 * mqtt 消息监听。Connection 把收到的 MqttMessage 交给 receiverMessage，消息体按泛型 T 转换后回调
 * onMessageReceived：T 为 JSONObject 时解析为 JSONObject，否则按 String 原样返回。
 */
public abstract class MessageListener<T> {

    public void receiverMessage(String topic, MqttMessage message) {
        try {
            String payload = new String(message.getPayload(), "UTF-8");
            // A JSONObject argument gets parsed JSON; any other type argument gets the raw text.
            if (getType() == JSONObject.class) {
                onMessageReceived(topic, (T) new JSONObject(payload));
            } else {
                onMessageReceived(topic, (T) payload);
            }
        } catch (Exception e) {
            // Bad encoding, malformed JSON and exceptions thrown from the callback are printed and
            // dropped; nothing reaches the caller.
            e.printStackTrace();
        }
    }

    /**
     * Only the immediate superclass is inspected. A raw subclass, or one several levels down
     * through a non-generic class, falls back to String.class.
     */
    private Type getType() {
        Type superType = getClass().getGenericSuperclass();
        if (superType instanceof ParameterizedType) {
            return ((ParameterizedType) superType).getActualTypeArguments()[0];
        }
        return String.class;
    }

    public abstract void onMessageReceived(String topic, T t);
}
