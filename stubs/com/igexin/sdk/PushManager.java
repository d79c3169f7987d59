/* Stand-in for Getui push (com.igexin.sdk): no push connection is made, so no client id is ever given. */
package com.igexin.sdk;

import android.content.Context;

public class PushManager {
    private static final PushManager INSTANCE = new PushManager();

    public static PushManager getInstance() {
        return INSTANCE;
    }

    public void initialize(Context context) {
    }

    /** Null: the stand-in never registers with the push service. */
    public String getClientid(Context context) {
        return null;
    }

    /** False: no receipt is sent. */
    public boolean sendFeedbackMessage(Context context, String taskId, String messageId, int actionId) {
        return false;
    }
}
