/* Stand-in for Tingyun APM (com.networkbench): a WebViewClient base that adds no tracing. */
package com.networkbench.agent.impl.instrumentation;

import android.webkit.WebViewClient;

public class NBSWebViewClient extends WebViewClient {
}
