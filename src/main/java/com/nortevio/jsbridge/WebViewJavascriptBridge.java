/*
 * Carries JSON messages both ways between Java and the bridge script in a WebView. In the outgoing
 * direction, sendMessage builds a message, queueMessage holds it in startupMessages until
 * onPageFinished, and dispatchMessage passes it to the page's _handleMessageFromNative on the main
 * thread. In the incoming direction, text from NativeInterface.send, or passed in by a caller,
 * reaches _handleMessageFromJs. It either completes a pending ResponseCallback by responseId or
 * runs a registered handler, which gets a JavaScriptCallback that queues its reply back to the
 * page. The handler and callback maps are shared by both directions.
 */
package com.nortevio.jsbridge;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Native end of the page bridge. Messages are JSON objects {data, handlerName, callbackId} or
 * answers {responseId, responseData}. Messages sent before the first page has finished loading
 * wait in a queue.
 */
public class WebViewJavascriptBridge {

    /**
     * Answers a page call; does nothing when the page asked for no answer.
     */
    public interface JavaScriptCallback {
        void onCallback(String data);
    }

    private final WebView webView;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final Map<String, JsBridge.BridgeHandler> handlers = new HashMap<>();
    /**
     * Keyed by the callbackId sent with a message; an entry leaves only when its answer arrives or
     * clear runs.
     */
    private final Map<String, ResponseCallback> responseCallbacks = new HashMap<>();
    private JsBridge.BridgeHandler defaultHandler;
    /**
     * Non-null until the first onPageFinished; after that it is null, and queueMessage dispatches
     * straight away.
     */
    private List<JSONObject> startupMessages = new ArrayList<>();
    /**
     * Pre-incremented, so the first callback id is "JAVA_CB_1_" followed by the current millis.
     */
    private long uniqueId;

    public WebViewJavascriptBridge(WebView webView) {
        this.webView = webView;
        webView.getSettings().setJavaScriptEnabled(true);
        // The page's post() uses window.YtxBridgeNative.send when this object exists, and falls
        // back to the URL queue otherwise.
        webView.addJavascriptInterface(new NativeInterface(), BridgeUtil.JS_INTERFACE);
    }

    public void registerHandler(String handlerName, JsBridge.BridgeHandler handler) {
        // A null handler is ignored, and registering a name again replaces the earlier handler.
        if (handler != null) {
            handlers.put(handlerName, handler);
        }
    }

    /**
     * Runs page messages that carry no handlerName; passing null leaves such messages unhandled.
     */
    public void registerDefaultHandler(JsBridge.BridgeHandler handler) {
        this.defaultHandler = handler;
    }

    /**
     * Sends data to the page handler handlerName (the page's default handler when null). The
     * callback, when given, gets the page's answer.
     */
    public void sendMessage(String data, ResponseCallback responseCallback, String handlerName) {
        JSONObject message = new JSONObject();
        try {
            // When data is null the key is left out, so the page handler receives undefined.
            if (data != null) {
                message.put("data", data);
            }
            if (responseCallback != null) {
                String callbackId = "JAVA_CB_" + (++uniqueId) + "_" + System.currentTimeMillis();
                responseCallbacks.put(callbackId, responseCallback);
                message.put("callbackId", callbackId);
            }
            // When handlerName is null or empty the key is left out, and the page's default
            // handler set by init gets the message.
            if (!TextUtils.isEmpty(handlerName)) {
                message.put("handlerName", handlerName);
            }
        } catch (JSONException e) {
            return;
        }
        queueMessage(message);
    }

    private void queueMessage(JSONObject message) {
        if (startupMessages != null) {
            startupMessages.add(message);
        } else {
            dispatchMessage(message);
        }
    }

    private void dispatchMessage(JSONObject message) {
        // quote turns the JSON text into a JS string literal, so the page can JSON.parse it; for
        // example {"data":"hi"} becomes "{\"data\":\"hi\"}".
        String json = JSONObject.quote(message.toString());
        final String script = "javascript:WebViewJavascriptBridge._handleMessageFromNative(" + json + ");";
        // loadUrl must run on the main thread, so calls from other threads are posted to the main
        // looper.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            webView.loadUrl(script);
        } else {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    webView.loadUrl(script);
                }
            });
        }
    }

    /**
     * The page has loaded (and the bridge script with it): messages waiting since startup go out.
     */
    public void onPageFinished() {
        // The field is nulled before the loop, so anything queued from now on goes out directly,
        // and a second call finds nothing to send.
        List<JSONObject> pending = startupMessages;
        startupMessages = null;
        if (pending != null) {
            for (JSONObject message : pending) {
                dispatchMessage(message);
            }
        }
    }

    /**
     * Handles what the page sent: one message object or an array of them. An empty text asks for
     * the page's queue.
     */
    public void _handleMessageFromJs(String messageText) {
        if (messageText == null) {
            webView.loadUrl("javascript:WebViewJavascriptBridge._fetchQueue();");
            return;
        }
        try {
            String text = messageText.trim();
            if (text.startsWith("[")) {
                JSONArray array = new JSONArray(text);
                for (int i = 0; i < array.length(); i++) {
                    handleMessage(array.getJSONObject(i));
                }
            } else if (text.startsWith("{")) {
                handleMessage(new JSONObject(text));
            }
        } catch (JSONException e) {
            // Objects of an array handled before the bad entry stay handled; the rest are dropped.
            e.printStackTrace();
        }
    }

    private void handleMessage(JSONObject message) {
        String responseId = message.optString("responseId", null);
        if (responseId != null) {
            // Removing the entry makes each callback fire at most once, so an unknown or repeated
            // responseId is ignored.
            ResponseCallback callback = responseCallbacks.remove(responseId);
            if (callback != null) {
                callback.onResponse(message.optString("responseData", null));
            }
            return;
        }
        final String callbackId = message.optString("callbackId", null);
        JavaScriptCallback jsCallback = new JavaScriptCallback() {
            @Override
            public void onCallback(String data) {
                // Without a callbackId the page expects no answer, so the reply is dropped.
                if (callbackId == null) {
                    return;
                }
                JSONObject response = new JSONObject();
                try {
                    response.put("responseId", callbackId);
                    response.put("responseData", data);
                } catch (JSONException e) {
                    return;
                }
                // Goes through queueMessage, so a reply made before the page finished loading
                // waits with the startup messages.
                queueMessage(response);
            }
        };
        String handlerName = message.optString("handlerName", null);
        // A name with no registered handler does not fall back to the default handler; the message
        // is ignored and the page's callback is never answered.
        JsBridge.BridgeHandler handler = handlerName != null ? handlers.get(handlerName) : defaultHandler;
        if (handler != null) {
            handler.handler(message.optString("data", null), jsCallback);
        }
    }

    /**
     * Drops handlers, pending answers and queued messages.
     */
    public void clear() {
        // startupMessages is emptied but stays non-null, so messages sent later still wait for
        // onPageFinished.
        handlers.clear();
        responseCallbacks.clear();
        defaultHandler = null;
        if (startupMessages != null) {
            startupMessages.clear();
        }
    }

    /**
     * JavascriptInterface methods are called on a WebView background thread, so send posts to the
     * main thread; the Handler keeps messages in the order they arrived.
     */
    private class NativeInterface {
        @JavascriptInterface
        public void send(final String json) {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    _handleMessageFromJs(json);
                }
            });
        }
    }
}
