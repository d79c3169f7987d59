/*
 * Relays H5 notify broadcasts to an H5NotifyBridge, which holds the accepted source ids and shows
 * the filter dialog for a matching notification.
 */
package com.alibaba.sdk.android.feedback.xblink.hybrid.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

class H5NotifyReceiver extends BroadcastReceiver {
    final H5NotifyBridge bridge;

    H5NotifyReceiver(H5NotifyBridge bridge) {
        this.bridge = bridge;
    }

    @Override
    public void onReceive(Context context,Intent intent) {
        if (intent == null) {
            return;
        }
        // All three extras may be null, because a missing extra reads as null; data and fromId are
        // handed to the bridge unchanged.
        final String sourceId = intent.getStringExtra("sourceId");
        String data = intent.getStringExtra("data");
        String fromId = intent.getStringExtra("fromId");
        // Only forward H5 notifications whose source id is registered with the bridge
        if ("com.alibaba.mobileim.ui.windvane.h5notify".equals(intent.getAction()) && this.bridge.sourceIds.contains(sourceId)) {
            this.bridge.showFilterDialogView(sourceId, fromId, data);
        }
    }
}
