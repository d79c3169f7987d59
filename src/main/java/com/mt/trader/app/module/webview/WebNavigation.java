/*
 * Holds a navigation target as a scheme string plus a noBack flag, built from either a route path
 * or a JSON object. fromRoute puts a fixed app scheme in front of the route's path. fromJson sets
 * only the keys that are present and logs parse errors instead of throwing.
 */
package com.mt.trader.app.module.webview;

import com.nortevio.logutil.LogUtil;
import com.mt.trader.app.provider.navigation.RoutePath;

import org.json.JSONException;
import org.json.JSONObject;

public class WebNavigation {

    public String schema;
    public boolean noBack;

    public static WebNavigation fromRoute(RoutePath path) {
        WebNavigation navigation = new WebNavigation();
        navigation.schema = "ytx://com.mt.trader.app" + path.getPath();
        return navigation;
    }

    public static WebNavigation fromJson(String json) {
        WebNavigation navigation = new WebNavigation();
        // When parsing fails partway, the fields set before the failure are kept; the rest stay at
        // their defaults (null schema, false noBack).
        try {
            JSONObject jsonObject = new JSONObject(json);
            if (jsonObject.has("schema")) {
                navigation.schema = jsonObject.getString("schema");
            }
            if (jsonObject.has("noBack")) {
                navigation.noBack = jsonObject.getBoolean("noBack");
            }
        } catch (JSONException e) {
            LogUtil.e("webview Navigation", e.getMessage());
        }
        return navigation;
    }
}
