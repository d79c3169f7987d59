/* Stand-in for the fc.multi.channel library: the app's channel from manifest meta-data, or the default given to init. */
package fc.multi.channel.library;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

public final class ChannelUtils {
    /** The manifest meta-data entry that names the channel. */
    static final String META_DATA_KEY = "CHANNEL";

    private static volatile String defaultChannel = "";

    private ChannelUtils() {
    }

    /** Sets the channel used when the manifest names none. */
    public static void init(Context context, String defaultChannel, boolean debug) {
        ChannelUtils.defaultChannel = defaultChannel == null ? "" : defaultChannel;
    }

    public static String getChannel(Context context) {
        String channel = readMetaData(context);
        return channel != null && channel.length() > 0 ? channel : defaultChannel;
    }

    private static String readMetaData(Context context) {
        try {
            ApplicationInfo info = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            Bundle metaData = info.metaData;
            Object value = metaData == null ? null : metaData.get(META_DATA_KEY);
            return value == null ? null : String.valueOf(value);
        } catch (PackageManager.NameNotFoundException | RuntimeException e) {
            return null;
        }
    }
}
