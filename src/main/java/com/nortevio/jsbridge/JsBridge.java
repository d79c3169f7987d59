/*
 * Routes URLs intercepted from WebViews to pluggable SchemeAction handlers and supplies the
 * WebView clients that use it. initAppVersion stores the version and registers the built-in tel
 * and PDF actions, and addSchemeAction adds further ones. handle offers a URL to each action in
 * turn and runs the first one that claims it. BridgeWebViewClient calls handle for every
 * navigation, loads the local bridge script when a page finishes and notifies the bridge.
 * BridgeWebChromeClient forwards console output to the log and injects the script once progress
 * reaches 60.
 */
package com.nortevio.jsbridge;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.webkit.ConsoleMessage;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import com.nortevio.logutil.LogUtil;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSWebViewClient;

import java.util.concurrent.CopyOnWriteArraySet;

/**
 * 目的：
 * 1.管理里面js和native交互
 * 2.处理一些拦截的tel，pdf
 */
public class JsBridge {
    /**
     * Iterates in insertion order and tolerates adds during iteration. The same action instance is
     * stored only once, so repeated initAppVersion calls do not duplicate the built-in actions.
     */
    private CopyOnWriteArraySet<SchemeAction> actions = new CopyOnWriteArraySet<SchemeAction>();
    private TelSchemeAction telAction = new TelSchemeAction();
    private PdfSchemeAction pdfAction = new PdfSchemeAction();
    private static JsBridge instance;
    private String appVersion;

    public static JsBridge getInstance() {
        if (instance == null) {
            synchronized (JsBridge.class) {
                if (instance == null) {
                    instance = new JsBridge();
                }
            }
        }
        return instance;
    }

    public void addSchemeAction(SchemeAction action) {
        actions.add(action);
    }

    public String getAppVersion(){
        return appVersion;
    }

    /**
     * The first action that claims the URL decides the result. Returns false when none match,
     * which is always the case before any action has been registered.
     */
    public boolean handle(Context context, String url) {
        for (SchemeAction action : actions) {
            if (action != null && action.isProcess(url)) {
                return action.doAction(context, url);
            }
        }
        return false;
    }

    /**
     * Until this runs, tel and PDF links are not intercepted.
     */
    public void initAppVersion(String appVersion) {
        this.appVersion = appVersion;
        actions.add(telAction);
        actions.add(pdfAction);
    }

    public static class BridgeWebChromeClient extends WebChromeClient {
        /**
         * Kept per client and never reset, so the progress-based injection happens at most once
         * for the lifetime of this client, even across page loads.
         */
        private boolean jsInjected = false;

        public BridgeWebChromeClient() {
        }

        /**
         * Log to app's log.
         */
        @Override
        public boolean onConsoleMessage(ConsoleMessage consoleMessage) {
            LogUtil.log("console-" + consoleMessage.message()
                    + ", line: " + consoleMessage.lineNumber());
            return super.onConsoleMessage(consoleMessage);
        }

        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            super.onProgressChanged(view, newProgress);
            // 进度达到60时注入一次本地js
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1 && newProgress >= 60 && !jsInjected) {
                jsInjected = true;
                // Injection comes before the page finishes; BridgeWebViewClient loads the script
                // again in onPageFinished.
                BridgeUtil.webViewLoadLocalJs(view);
            }
        }
    }

    @NBSInstrumented
    public static class BridgeWebViewClient extends NBSWebViewClient {
        protected WebViewJavascriptBridge bridge;

        public BridgeWebViewClient(WebViewJavascriptBridge bridge) {
            this.bridge = bridge;
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            BridgeUtil.webViewLoadLocalJs(view);
            // The script is loaded before the bridge is notified, so the page side is in place by
            // the time the bridge proceeds.
            bridge.onPageFinished();
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            if (!JsBridge.getInstance().handle(view.getContext(), url)) {
                // From API 17 onward, unhandled URLs go straight to the superclass; the
                // message-scheme check below runs only on older versions.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                    return super.shouldOverrideUrlLoading(view, url);
                }
                // Decoded before the prefix test, so an escaped form of the scheme still matches.
                String decode = Uri.decode(url);
                LogUtil.i("shouldOverrideUrlLoading, url = " + decode);
                if (decode.startsWith("ytx_yy://")) {
                    // Returning true stops the WebView from navigating to the message URL.
                    bridge._handleMessageFromJs(BridgeUtil.getDataFromUrl(decode));
                    return true;
                }
                return super.shouldOverrideUrlLoading(view, decode);
            } else {
                return true;
            }
        }
    }

    public interface SchemeAction {
        boolean isProcess(String url);

        boolean doAction(Context context, String url);
    }

    public static class TelSchemeAction implements SchemeAction {
        @Override
        public boolean isProcess(String url) {
            // Case-sensitive, so "TEL:" is not claimed.
            return url.startsWith("tel:");
        }

        @Override
        public boolean doAction(Context context, String url) {
            // ACTION_DIAL opens the dialer with the number filled in rather than placing the call.
            Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse(url));
            context.startActivity(intent);
            return true;
        }
    }

    public static class PdfSchemeAction implements SchemeAction {

        protected boolean isPdf(String url) {
            // Lowercased, so ".PDF" matches, but a query after the extension, as in "a.pdf?x=1",
            // does not.
            return url.toLowerCase().endsWith(".pdf");
        }

        @Override
        public boolean doAction(Context context, String url) {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.addCategory(Intent.CATEGORY_DEFAULT);
            // Allows starting from a non-activity context.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.setDataAndType(Uri.parse(url), "application/pdf");

            try {
                // If no application can handle the Intent, resolveActivity() returns null.
                if (intent.resolveActivity(context.getPackageManager()) != null) {
                    context.startActivity(intent);
                } else {
                    // Without a PDF viewer, falls back to a plain view intent with no MIME type so
                    // another app, such as a browser, can open the link.
                    context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                }
                return true;
            } catch (ActivityNotFoundException anf){
                // If this fallback also finds no handler, its ActivityNotFoundException propagates
                // to the caller.
                context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                return true;
            }
        }

        @Override
        public boolean isProcess(String url) {
            return isPdf(url);
        }
    }

    /**
     * 自定义处理类
     */
    public interface BridgeHandler {
        /**
         * Receives the raw data string from the page along with a callback for sending a reply.
         */
        void handler(String data, WebViewJavascriptBridge.JavaScriptCallback jsCallback);
    }
}
