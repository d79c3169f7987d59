/*
 * Builds an outgoing message body from an event name and a map of named values, serialized by Gson
 * into JSON bytes.
 */
package com.sina.ggt.mqttprovider.mqtt.live;

import com.google.gson.Gson;
import com.networkbench.agent.impl.instrumentation.NBSGsonInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

import java.util.HashMap;

@NBSInstrumented
class Parameter {
    private String event;
    private HashMap<String, Object> data = new HashMap<>();

    /**
     * Adds platform=android on every call, then lets Gson serialize the fields event and data;
     * getBytes uses the platform's default charset.
     */
    public byte[] toBytes() {
        this.withParam("platform", "android");
        String body = NBSGsonInstrumentation.toJson(new Gson(), this);
        return body.getBytes();
    }

    public Parameter withEvent(String event) {
        this.event = event;
        return this;
    }

    /**
     * Null values are skipped, so those names are left out of the JSON instead of appearing as
     * null.
     */
    public Parameter withParam(String name, Object object) {
        if (object != null)
            data.put(name, object);
        return this;
    }
}
