/*
 * Wraps the analytics SDK's shared SensorsDataAPI instance in static methods: callers pass a
 * Context, and identity, profile, timer, super-property and event calls are forwarded to it. The
 * only state shared between calls is the debug flag, and setDebug must set it before init, because
 * init reads it to choose the server and debug mode. init registers the channel, project, IP, MAC
 * and, when permitted, IMEI as super properties for later events, then starts the SDK and records
 * the install. SensorsDataBuilder assembles an event name and JSON properties and passes them to
 * track.
 */
package com.sina.ggt.sensorsdata;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import androidx.core.content.ContextCompat;

import com.sensorsdata.analytics.android.sdk.SAConfigOptions;
import com.sensorsdata.analytics.android.sdk.SensorsDataAPI;
import com.sensorsdata.analytics.android.sdk.util.SensorsDataUtils;

import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

public class SensorsDataHelper {

    /**
     * init registers this as the projectid super property.
     */
    private static String PROJECTID = "flgmg";
    /**
     * Stays false until setDebug changes it; when true, init uses the test endpoint and
     * DEBUG_AND_TRACK mode.
     */
    private static boolean debug;

    public static void clearSuperProperties(Context context) {
        SensorsDataAPI.sharedInstance(context).clearSuperProperties();
    }

    /**
     * Turns on start, end, screen-view and click autotracking for the shared instance. init does
     * not call this, so its own autotrack setting comes only from its config options.
     */
    public static void enableAutoTrack(Context context) {
        List<SensorsDataAPI.AutoTrackEventType> eventTypeList = new ArrayList<>();
        eventTypeList.add(SensorsDataAPI.AutoTrackEventType.APP_START);
        eventTypeList.add(SensorsDataAPI.AutoTrackEventType.APP_END);
        eventTypeList.add(SensorsDataAPI.AutoTrackEventType.APP_VIEW_SCREEN);
        eventTypeList.add(SensorsDataAPI.AutoTrackEventType.APP_CLICK);
        SensorsDataAPI.sharedInstance(context).enableAutoTrack(eventTypeList);
    }

    public static String getAnonymousId(Context context) {
        return SensorsDataAPI.sharedInstance(context).getAnonymousId();
    }

    /**
     * Chooses the address by Wi-Fi state. With Wi-Fi off, it returns the first non-loopback
     * address found across all interfaces, which may be a mobile or IPv6 address; with Wi-Fi on,
     * it converts the connection's int address. It returns null when no address is found, the
     * lookup throws, or connection info is null.
     */
    public static String getIP(Context context) {
        WifiManager wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
        // The branch depends on Wi-Fi being switched on, not connected, so an enabled radio still
        // takes the Wi-Fi path, where an address of 0 comes out as 0.0.0.0.
        if(!wifiManager.isWifiEnabled()){
            //Wi-Fi的状态不可用的时候，可能是	与AP断开，这时获得的ip地址是手机ip
            try{
                for(Enumeration<NetworkInterface> en = NetworkInterface.getNetworkInterfaces(); en.hasMoreElements();){
                    NetworkInterface networkInterface = en.nextElement();
                    for(Enumeration<InetAddress> enumIpAddr = networkInterface.getInetAddresses(); enumIpAddr.hasMoreElements();){
                        InetAddress inetAddress = enumIpAddr.nextElement();
                        if(!inetAddress.isLoopbackAddress()){//获取的不是环回地址
                            // Returns on the first match, so the order of interfaces decides which
                            // address is reported.
                            return inetAddress.getHostAddress().toString();
                        }
                    }
                }
            }catch(SocketException e){
                // A lookup failure is only printed, and the method then reaches the null return.
                e.printStackTrace();
            }
        }else {
            WifiInfo connectionInfo = wifiManager.getConnectionInfo();
            if (connectionInfo != null) {
                return intToIp(connectionInfo.getIpAddress());
            }
        }
        return null;
    }

    /**
     * WifiInfo reports the first octet in the lowest byte, so bytes are read from low to high. For
     * example, 0x0101A8C0 gives C0=192, A8=168, 01=1, 01=1, which is 192.168.1.1. Masking with
     * 0xFF drops the sign bits that the arithmetic shift copies in when the top octet is 128 or
     * more.
     */
    private static String intToIp(int ipAddress) {
        return (ipAddress & 0xFF)
                + "." +
                ((ipAddress >> 8) & 0xFF)
                + "." +
                ((ipAddress >> 16) & 0xFF)
                + "." +
                (ipAddress >> 24 & 0xFF);
    }

    /**
     * Picks the test or production reporting endpoint by the debug flag. init uses it both for the
     * shared instance and for the config options.
     */
    private static String getServerUrl(Context context){
        if(debug){
            return "https://test-sensors-api.example/sa?project=flgmg_test&token=YOUR_TEST_TOKEN";
        }else {
            return "https://sensors.example:4106/sa?project=lcs_xlgmg&token=YOUR_TOKEN";
        }
    }

    private static String getConfigureUrl(Context context){
        if (debug){
            return "https://test-sensors-api.example/config/?project=lcs_xlgmg_test";
        }else {
            return "https://sensors.example:4106/config/?project=lcs_xlgmg";
        }
    }

    public static void identify(Context context, String uuid) {
        SensorsDataAPI.sharedInstance(context).identify(uuid);
    }

    /**
     * Call this after setDebug. It creates the shared instance with the endpoint and debug mode,
     * and excludes the given activities from autotracking only when the list is non-empty. A
     * JSONException from any put skips registration, SDK start, install tracking and heat map
     * together.
     */
    public static void init(Context context, String channelId, List<Class<?>> mIgnoredActivities) {
        if(debug){
            SensorsDataAPI.sharedInstance(context,getServerUrl(context), SensorsDataAPI.DebugMode.DEBUG_AND_TRACK);
        }else {
            SensorsDataAPI.sharedInstance(context,getServerUrl(context), SensorsDataAPI.DebugMode.DEBUG_OFF);
        }
        if(null != mIgnoredActivities && !mIgnoredActivities.isEmpty()){
            SensorsDataAPI.sharedInstance(context).ignoreAutoTrackActivities(mIgnoredActivities);
        }
        // Clearing first drops super properties registered earlier, so only the set built below
        // stays registered.
        clearSuperProperties(context);
        try{
            JSONObject properties = new JSONObject();
            properties.put("channelId", channelId);
            properties.put("projectid", PROJECTID);
            // getIP can return null, and org.json's put with a null value removes the name, so the
            // events then carry no ip property.
            properties.put("ip",getIP(context));
            properties.put("mac",SensorsDataUtils.getMacAddress(context));
            //权限判断
            if(ContextCompat.checkSelfPermission(context, Manifest.permission.READ_PHONE_STATE)
                    == PackageManager.PERMISSION_GRANTED){
                TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
                if (tm != null) {
                    //noinspection deprecation
                    properties.put("imei",tm.getDeviceId());
                }
            }
            SensorsDataAPI.sharedInstance(context).registerSuperProperties(properties);
            // This starts the SDK after the shared instance above already exists. The same
            // properties object feeds both the super properties and the AppInstall event.
            SAConfigOptions configOptions = new SAConfigOptions(getServerUrl(context));
            configOptions.setAutoTrackEventType(15)
                    .enableLog(false).enableTrackAppCrash();
            SensorsDataAPI.startWithConfigOptions(context, configOptions);
            SensorsDataAPI.sharedInstance(context).trackInstallation("AppInstall",properties);
            SensorsDataAPI.sharedInstance(context).enableHeatMap();
        }catch (JSONException e){
            e.printStackTrace();
        }
    }

    public static void login(Context context, String loginId) {
        SensorsDataAPI.sharedInstance(context).login(loginId);
    }

    public static void logout (Context context) {
        SensorsDataAPI.sharedInstance(context).logout();
    }

    /**
     * Together with pageStart, this uses the page id as a timer event name. The event is sent with
     * the time since the matching pageStart, so both calls must pass the same id.
     */
    public static void pageEnd(Context context, String pageId) {
        SensorsDataAPI.sharedInstance(context).trackTimerEnd(pageId);
    }

    public static void pageStart(Context context,String pageId) {
        SensorsDataAPI.sharedInstance(context).trackTimerBegin(pageId);
    }

    public static void profileAppend(Context context, String key, Set<String> objectSets) {
        SensorsDataAPI.sharedInstance(context).profileAppend(key, objectSets);
    }

    public static void profileIncrement(Context context, String key, Number number) {
        SensorsDataAPI.sharedInstance(context).profileIncrement(key, number);
    }

    /**
     * Parses the string as a JSON object and forwards it; if the string is malformed, the error is
     * printed and no profile change is made.
     */
    public static void profileSet(Context context, String params) {
        try {
            JSONObject jsonObject = new JSONObject(params);
            profileSet(context, jsonObject);
        }catch (JSONException e){
            e.printStackTrace();
        }
    }

    public static void profileSetOnce(Context context,JSONObject jsonObject) {
        SensorsDataAPI.sharedInstance(context).profileSetOnce(jsonObject);
    }

    public static void profileUnset(Context context, String unSetName) {
        SensorsDataAPI.sharedInstance(context).profileUnset(unSetName);
    }

    public static void setDebug(boolean isDebug) {
        debug = isDebug;
    }

    public static void setFlushNetworkPolicy(Context context, int flushNetworkPolicy) {
        SensorsDataAPI.sharedInstance(context).setFlushNetworkPolicy(flushNetworkPolicy);
    }

    public static void setMaxCacheSize(Context context, long maxCacheSize) {
        SensorsDataAPI.sharedInstance(context).setMaxCacheSize(maxCacheSize);
    }

    /**
     * Ignores a null argument. It uses the no-argument sharedInstance, so it relies on init having
     * set up the instance, and the event name and properties come straight from the SensorsData
     * fields.
     */
    public static void track(SensorsData data) {
        if(null != data){
            SensorsDataAPI.sharedInstance().track(data.eventName,data.jsonObject);
        }
    }

    public static void trackTimerBegin(Context context, String eventName) {
        SensorsDataAPI.sharedInstance(context).trackTimerBegin(eventName);
    }

    public static void trackTimerEnd(Context context, String eventName, JSONObject jsonObject) {
        SensorsDataAPI.sharedInstance(context).trackTimerEnd(eventName,jsonObject);
    }

    public static void unRegisterSuperProperties(Context context, String superPropertyName) {
        SensorsDataAPI.sharedInstance(context).unregisterSuperProperty(superPropertyName);
    }

    /**
     * Merges one key into the current super properties: it reads them, puts the key over any value
     * of the same name, and registers the whole object again.
     */
    public static void withSuperProperties(Context context, String key, Object value) {
        JSONObject jsonObject = SensorsDataAPI.sharedInstance(context).getSuperProperties();
        try {
            jsonObject.put(key, value);
            SensorsDataAPI.sharedInstance(context).registerSuperProperties(jsonObject);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public static void profileAppend(Context context, String key, String objectSets) {
        SensorsDataAPI.sharedInstance(context).profileAppend(key, objectSets);
    }

    public static void profileIncrement(Context context, HashMap<String, Number> map) {
        SensorsDataAPI.sharedInstance(context).profileIncrement(map);
    }

    public static void profileSet(Context context, JSONObject jsonObject) {
        SensorsDataAPI.sharedInstance(context).profileSet(jsonObject);
    }


    /**
     * Each builder owns one SensorsData, and every with method changes it in place and returns
     * this so calls can be chained.
     */
    public static class SensorsDataBuilder {
        private SensorsData sensorsData;

        /**
         * Sets no event name, so track sends nothing until a non-empty name is present.
         */
        public SensorsDataBuilder() {
            super();
            sensorsData = new SensorsData();
        }

        public SensorsDataBuilder(String eventName) {
            sensorsData = new SensorsData();
            // A null or empty name becomes an empty string, which track treats as no event.
            sensorsData.eventName = TextUtils.isEmpty(eventName) ? "" : eventName;
        }

        /**
         * Returns the builder's own object, not a copy, so later with calls still change what
         * build returned.
         */
        public SensorsData build() {
            return this.sensorsData;
        }

        /**
         * Sends only when the event name is non-empty. If no parameter was set, it puts in an
         * empty JSONObject, so the SDK always receives a properties object.
         */
        public void track() {
            if (!TextUtils.isEmpty(this.sensorsData.eventName)) {
                if (this.sensorsData.jsonObject == null) {
                    this.sensorsData.jsonObject = new JSONObject();
                }
                SensorsDataHelper.track(this.sensorsData);
            }
        }

        /**
         * Writes elementContent into eventName using the same empty-to-empty-string rule as
         * withEventName.
         */
        public SensorsDataBuilder withElementContent(String elementContent) {
            this.sensorsData.eventName = TextUtils.isEmpty(elementContent) ? "" : elementContent;
            return this;
        }

        public SensorsDataBuilder withEventName(String eventName) {
            this.sensorsData.eventName = TextUtils.isEmpty(eventName) ? "" : eventName;
            return this;
        }

        /**
         * Copies each map entry into the properties, creating the object on first use; a null or
         * empty map changes nothing. Any exception stops the copy but keeps the entries already
         * put, and the builder is returned either way.
         */
        public SensorsDataBuilder withMap(Map<String, Object> map) {
            try {

                if (null != map && map.size() > 0) {
                    if (this.sensorsData.jsonObject == null) {
                        this.sensorsData.jsonObject = new JSONObject();
                    }
                    Set<String> set = map.keySet();
                    for (String s : set) {
                        this.sensorsData.jsonObject.put(s, map.get(s));
                    }
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
            return this;
        }

        /**
         * Creates the properties object with the first parameter; a later put with the same key
         * replaces the earlier value.
         */
        public SensorsDataBuilder withParam(String key, Object value) {
            try {
                if (this.sensorsData.jsonObject == null) {
                    this.sensorsData.jsonObject = new JSONObject();
                }
                this.sensorsData.jsonObject.put(key, value);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return this;
        }

        /**
         * Puts the title under a key chosen by the event name. A name starting with $, such as
         * $AppViewScreen, gets $ followed by KEY_PAGE_TITLE; any other name gets KEY_PAGE_TITLE
         * itself. If no event name is set yet, nothing is added, so set the name first.
         */
        public SensorsDataBuilder withTitle(String title) {
            if (!TextUtils.isEmpty(this.sensorsData.eventName)) {
                if (this.sensorsData.eventName.startsWith("$")) {
                    return withParam("$" + SensorsDataConstant.KEY_PAGE_TITLE, title);
                } else {
                    return withParam(SensorsDataConstant.KEY_PAGE_TITLE, title);
                }

            } else {
                return this;
            }
        }
    }
}
