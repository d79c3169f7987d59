/* Stand-in for MobSDK (com.mob): nothing is registered or sent. */
package com.mob;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class MobSDK {

    public static void init(Context context) {
    }

    /** Nothing is submitted; the callback hears so on the main thread. */
    public static void submitPolicyGrantResult(boolean granted, final OperationCallback<Void> callback) {
        if (callback == null) {
            return;
        }
        new Handler(Looper.getMainLooper()).post(() ->
                callback.onFailure(new IllegalStateException("MobSDK is not available in this build")));
    }
}
