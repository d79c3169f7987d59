/*
 * Turns a JSON action message from a web page into an ActionInfo, and writes one back out in a
 * wrapped form. parse reads the numeric actionType through WebActionType.fromValue and copies the
 * optional src, event_id and data fields, taking url out of data. toJsonString nests data and the
 * action code under a handler name taken from WebBridgeAction.ACTION.
 */
package com.mt.trader.app.module.webview;

import com.nortevio.logutil.LogUtil;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSJSONObjectInstrumentation;

import org.json.JSONException;
import org.json.JSONObject;

@NBSInstrumented
public class ActionInfo {

    public WebActionType actionType = WebActionType.None;
    public String url;
    public JSONObject data;
    public String src;
    public String eventId;

    /**
     * Parse errors are logged rather than thrown, and the partly filled object is returned. A
     * missing actionType fails first, so the result keeps None and no other field is set.
     */
    public static ActionInfo parse(String json) {
        ActionInfo result = new ActionInfo();
        try {
            JSONObject jsonObject = new JSONObject(json);
            result.actionType = WebActionType.fromValue(jsonObject.getInt("actionType"));
            if (jsonObject.has("src")) {
                result.src = jsonObject.getString("src");
            }
            if (jsonObject.has("event_id")) {
                result.eventId = jsonObject.getString("event_id");
            }
            if (jsonObject.has("data")) {
                JSONObject data = jsonObject.getJSONObject("data");
                result.data = data;
                if (data != null && data.has("url")) {
                    result.url = data.getString("url");
                }
                if (data != null && data.has("tel")) {
                    data.getString("tel");
                }
            }
        } catch (JSONException e) {
            LogUtil.e("webview ActionInfo", e.getMessage());
        }

        return result;
    }

    /**
     * Builds {handlerName, data: {data, actionType}} and returns an empty string if building the
     * JSON fails.
     */
    public String toJsonString() {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("handlerName", WebBridgeAction.ACTION.getScheme());
            JSONObject objData = new JSONObject();
            objData.put("data", this.data);
            objData.put("actionType", this.actionType.getValue());
            jsonObject.put("data", objData);
            return NBSJSONObjectInstrumentation.toString(jsonObject);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return "";
    }


}
