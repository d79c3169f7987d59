/*
 * Builds the version-code string sent with update checks from the account server id and the app's
 * distribution channel.
 */
package com.mt.trader.app.module.checkUpdate;

import com.nortevio.ytxemotionkeyboard.util.StringUtils2;
import com.mt.trader.app.module.NBApplication;
import com.soltetec.userprovider.account.AccountHelper;

import fc.multi.channel.library.ChannelReader;

public final class UpdateVersion {

    /**
     * Computed once, when the class loads.
     */
    private static final String versionPrefix = AccountHelper.getServerId() + "";

    public static String getVersionCode() {
        String channel = ChannelReader.getChannel(NBApplication.getInstance());
        // An empty or "0" channel falls back to "392". For example, a prefix of "5" with channel
        // "12" gives "501201".
        if (StringUtils2.isEmpty(channel) || "0".equals(channel)) {
            channel = "392";
        }
        return versionPrefix + "0" + channel + "01";
    }
}
