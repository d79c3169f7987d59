/* Stand-in for Tingyun APM (com.networkbench): OkHttp 3 wrapper that builds the client from the builder as is. */
package com.networkbench.agent.impl.instrumentation;

import okhttp3.OkHttpClient;

public class NBSOkHttp3Instrumentation {

    public static OkHttpClient builderInit(OkHttpClient.Builder builder) {
        return builder.build();
    }
}
