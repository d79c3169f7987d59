/* Stand-in for the fc.multi.channel library: the channel and its id (the same value) from ChannelUtils. */
package fc.multi.channel.library;

import android.content.Context;

public final class ChannelUtil {

    private ChannelUtil() {
    }

    public static String getChannel(Context context) {
        return ChannelUtils.getChannel(context);
    }

    public static String getChannelId(Context context) {
        return ChannelUtils.getChannel(context);
    }
}
