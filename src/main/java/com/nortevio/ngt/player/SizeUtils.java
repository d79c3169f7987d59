package com.nortevio.ngt.player;

import android.content.Context;

public class SizeUtils {

    public static int convertDp2Px(Context context, float dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }
}
