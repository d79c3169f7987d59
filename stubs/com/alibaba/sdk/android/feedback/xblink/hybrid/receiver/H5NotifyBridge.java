/* Stand-in for the Alibaba (Aliyun) feedback SDK (com.alibaba.sdk.android.feedback): the H5 page bridge that H5NotifyReceiver forwards to; it shows nothing. */
package com.alibaba.sdk.android.feedback.xblink.hybrid.receiver;

import java.util.HashSet;
import java.util.Set;

class H5NotifyBridge {
    /** Source ids of the pages that registered for notifications. */
    final Set<String> sourceIds = new HashSet<>();

    void showFilterDialogView(String sourceId, String fromId, String data) {
    }
}
