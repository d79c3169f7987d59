package com.soltetec.userprovider.account;

import android.content.Context;

import com.nortevio.support.core.utils.AppUtils;
import com.nortevio.support.core.utils.DeviceUtils;
import com.soltetec.userprovider.UserInfoHelper;

import fc.multi.channel.library.ChannelUtil;

/**
 * The app's identity in requests (server id, app code, channel, device, version) and the signed-in
 * user's token. Values that need a context read the one UserInfoHelper was first created with.
 */
public class AccountHelper {

    /**
     * This app's id on the user and news servers (the serverId the tree's push API sends).
     */
    private static final long SERVER_ID = 300L;

    private static final String APP_CODE = "com.mt.trader.app";

    private static Context context;

    private static String mac = "";

    public static void init(Context context) {
        if (context != null && AccountHelper.context == null) {
            AccountHelper.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        }
    }

    public static long getServerId() {
        return SERVER_ID;
    }

    public static String getAppCode() {
        return APP_CODE;
    }

    /**
     * The distribution channel the app was built for; "" before UserInfoHelper has a context.
     */
    public static String getChannel() {
        return context == null ? "" : ChannelUtil.getChannel(context);
    }

    /**
     * Who brought the user to the app: the distribution channel.
     */
    public static String getReferrer() {
        return getChannel();
    }

    /**
     * The campaign ("activity") the signed-in user came through, sent with sign-ins and bind links; "" when there
     * is none.
     */
    public static String getActivityId() {
        if (context == null) {
            return "";
        }
        com.sina.ggt.httpprovider.data.User user = UserInfoHelper.getInstance(context).getUser();
        return user == null || user.activityId == null ? "" : user.activityId;
    }

    public static String getDeviceId(Context context) {
        return DeviceUtils.getDeviceId(context);
    }

    public static String getDeviceId() {
        return context == null ? "" : DeviceUtils.getDeviceId(context);
    }

    public static String getAppVersion(Context context) {
        return AppUtils.getVersionName(context);
    }

    public static String getAppVersion() {
        return context == null ? "" : getAppVersion(context);
    }

    /**
     * The signed-in user's token, or "" when nobody is signed in.
     */
    public static String getToken(Context context) {
        return UserInfoHelper.getInstance(context).getToken();
    }

    public static int getUserType() {
        return UserInfoHelper.getInstance(context).getUserType();
    }

    public static String getMac() {
        return mac;
    }

    public static void setMac(String mac) {
        AccountHelper.mac = mac == null ? "" : mac;
    }
}
