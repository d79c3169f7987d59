/* Stand-in for Tingyun APM (com.networkbench): JSONObject.toString wrapper that returns the object's own text. */
package com.networkbench.agent.impl.instrumentation;

import org.json.JSONObject;

public class NBSJSONObjectInstrumentation {

    public static String toString(JSONObject object) {
        return object.toString();
    }
}
