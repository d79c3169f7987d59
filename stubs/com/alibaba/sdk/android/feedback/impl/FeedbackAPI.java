/* Stand-in for the Alibaba (Aliyun) feedback SDK (com.alibaba.sdk.android.feedback): there is no feedback service, so nothing opens. */
package com.alibaba.sdk.android.feedback.impl;

import android.app.Application;

public class FeedbackAPI {

    public static void init(Application application, String appKey, String appSecret) {
    }

    public static void openFeedbackActivity() {
    }
}
