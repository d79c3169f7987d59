/*
 * Looks up the WeChat origin id in OnlineConfigManager's online config under the key
 * "wechat_app_origin_id" on every call.
 */
package com.mt.trader.app.util;

import android.content.Context;

import com.nortevio.library.onlineconfig.OnlineConfigManager;

public class WechatConfig {
    public static String getWechatOriginId(Context context){
       return OnlineConfigManager.getInstance().getConfig(context, "wechat_app_origin_id");
    }
}
