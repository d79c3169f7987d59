/* Stand-in for the fc.multi.channel library: reads the channel through ChannelUtils. */
package fc.multi.channel.library;

import android.content.Context;

public final class ChannelReader {

    private ChannelReader() {
    }

    public static String getChannel(Context context) {
        return ChannelUtils.getChannel(context);
    }
}
