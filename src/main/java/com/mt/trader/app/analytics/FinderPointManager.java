/*
 * Sends analytics events for logged-in users only. getInstance() lazily creates one shared manager
 * under a class lock. track() checks login, adds user details to the caller's property map and
 * passes the result to FinderPointReporter.registerEvent, logging any exception instead of
 * throwing it.
 */
package com.mt.trader.app.analytics;

import android.text.TextUtils;

import com.nortevio.logutil.LogUtil;
import com.mt.trader.app.module.me.UserManager;

import java.util.Map;

public class FinderPointManager {

    public static FinderPointManager instance;

    private static String TAG = "FinderPointManager";

    /**
     * Writes four keys into the map it is given, replacing any existing values under those names,
     * and returns that same map, so the caller's map must be mutable.
     */
    private Map addUserInfo(Map<String, String> property, String uid) throws Exception {
        property.put("phone_number", UserManager.getInstance().getUser().phone);
        property.put("uid", "" + uid);
        property.put("platform", "示例公司");
        property.put("username", UserManager.getInstance().getUser().nickname);

        return property;
    }

    public static FinderPointManager getInstance() {
        // Checked once without the lock for the common case, then again inside it, so two threads
        // racing past the first check create only one instance.
        if (instance == null) {
            synchronized (FinderPointManager.class) {
                if (instance == null) {
                    instance = new FinderPointManager();
                }
            }
        }
        return instance;
    }

    public void track(String eventId, Map<String, String> property) {
        try {
            String userId = UserManager.getInstance().getUserId();
            //只上报已登录用户的数据
            if (!UserManager.getInstance().isLoggedIn() || TextUtils.isEmpty(userId))
                return;

            addUserInfo(property, userId);

            FinderPointReporter.registerEvent(eventId, property);
        } catch (Exception e) {
            // Failures from the user lookup, from changing the map or from building the request
            // all end here and are only logged.
            LogUtil.error(TAG, "eventId:" + eventId + " error:" + e.toString());
        }
    }
}
