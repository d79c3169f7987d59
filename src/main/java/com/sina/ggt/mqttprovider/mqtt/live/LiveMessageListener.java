/*
 * Base for live-message handlers: each instance filters incoming JSON by its own topic list and
 * cmd list, then hands the payload to onMessage. When T is String, the whole JSON object's text is
 * passed; otherwise the data field is parsed with Gson into T. getType reads T from the subclass
 * declaration, so subclasses must extend it with a concrete type argument.
 */
package com.sina.ggt.mqttprovider.mqtt.live;

import com.google.gson.Gson;
import com.networkbench.agent.impl.instrumentation.NBSGsonInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSJSONObjectInstrumentation;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

import org.json.JSONObject;

/**
 * 泛型T指定消息体时，用GSON解析，如果是String，则直接返回消息体
 */
@NBSInstrumented
public abstract class LiveMessageListener<T> {
    private String[] events;
    private String[] topics;

    /**
     * Replaces any earlier event list rather than adding to it; addTopics does the same for
     * topics.
     */
    public final void addEvents(String... events) {
        this.events = events;
    }

    public final void addTopics(String... topics) {
        this.topics = topics;
    }

    /**
     * Reads the type argument of the direct superclass; e.g. a subclass of
     * LiveMessageListener<NewLiveRoom> yields NewLiveRoom. If the subclass extends the raw type,
     * getGenericSuperclass returns a Class and the cast throws.
     */
    protected Type getType() {
        Type superType = getClass().getGenericSuperclass();
        ParameterizedType parameterType = (ParameterizedType) superType;
        Type[] arguments = parameterType.getActualTypeArguments();
        return arguments[0];
    }

    /**
     * Any exception from getType, parsing or onMessage is printed and swallowed, so one bad
     * message does not stop the manager's loop over the other listeners.
     */
    protected void onMessageReceived(String topic, JSONObject object) {
        if (shouldProcess(topic, object))

            try {
                Type type = getType();
                if (type == String.class) {
                    onMessage((T) (!(object instanceof JSONObject) ? object.toString() : NBSJSONObjectInstrumentation.toString(object)));
                } else {
                    onMessage(NBSGsonInstrumentation.fromJson(new Gson(), object.get("data").toString(), type));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

    }

    /**
     * Accepts a message only if its topic equals one of topics and its cmd equals one of events,
     * and rejects every message while no topics are set. E.g. topics {t1} and events {message}:
     * topic t1 with cmd message passes, while topic t2 or cmd delete fails.
     */
    protected boolean shouldProcess(String topic, JSONObject object) {
        try {
            if (topics != null && topics.length > 0) {
                boolean flag = false;
                for (String topicItem : topics) {
                    if (topicItem.equals(topic)) {
                        flag = true;
                        break;
                    }
                }
                if (!flag) {
                    return false;
                }
                String cmd = object.getString("cmd");

                for (String eventItem : events) {
                    if (eventItem.equals(cmd)) {
                        return true;
                    }
                }
            }
            return false;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    public abstract void onMessage(T t);
}
