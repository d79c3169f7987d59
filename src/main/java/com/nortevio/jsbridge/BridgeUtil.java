package com.nortevio.jsbridge;

import android.webkit.WebView;

/**
 * The page side of the bridge and the parsing of its ytx_yy:// URLs.
 */
public class BridgeUtil {

    public static final String SCHEME = "ytx_yy://";
    /** The page asks the native side to fetch its queued messages. */
    public static final String QUEUE_MESSAGE = SCHEME + "__QUEUE_MESSAGE__/";
    /** The page returns its queued messages: ytx_yy://return/[messages]. */
    public static final String RETURN_DATA = SCHEME + "return/";
    public static final String JS_INTERFACE = "YtxBridgeNative";

    /**
     * window.WebViewJavascriptBridge: registerHandler, callHandler and send for the page, and
     * _handleMessageFromNative / _fetchQueue for the native side. Messages go to the native
     * interface when it is there, else through the ytx_yy:// URL queue.
     */
    static final String BRIDGE_JS = "(function(){"
            + "if(window.WebViewJavascriptBridge){return;}"
            + "var handlers={},callbacks={},queue=[],uid=1,defaultHandler=null;"
            + "function post(msg){"
            + " if(window." + JS_INTERFACE + "){window." + JS_INTERFACE + ".send(JSON.stringify(msg));return;}"
            + " queue.push(msg);var f=document.createElement('iframe');f.style.display='none';"
            + " f.src='" + QUEUE_MESSAGE + "';document.documentElement.appendChild(f);"
            + " setTimeout(function(){f.parentNode.removeChild(f);},0);}"
            + "function send(data,cb,handlerName){var msg={data:data};"
            + " if(handlerName){msg.handlerName=handlerName;}"
            + " if(cb){var id='cb_'+(uid++)+'_'+new Date().getTime();callbacks[id]=cb;msg.callbackId=id;}"
            + " post(msg);}"
            + "window.WebViewJavascriptBridge={"
            + " registerHandler:function(name,h){handlers[name]=h;},"
            + " init:function(h){defaultHandler=h;},"
            + " callHandler:function(name,data,cb){send(data,cb,name);},"
            + " send:function(data,cb){send(data,cb);},"
            + " _fetchQueue:function(){var s=JSON.stringify(queue);queue=[];"
            + "  window.location.href='" + RETURN_DATA + "'+encodeURIComponent(s);},"
            + " _handleMessageFromNative:function(json){var msg=JSON.parse(json);"
            + "  if(msg.responseId){var c=callbacks[msg.responseId];if(c){c(msg.responseData);delete callbacks[msg.responseId];}return;}"
            + "  var reply=msg.callbackId?function(d){post({responseId:msg.callbackId,responseData:d});}:function(){};"
            + "  var h=msg.handlerName?handlers[msg.handlerName]:defaultHandler;"
            + "  if(h){h(msg.data,reply);}}"
            + "};"
            + "var e=document.createEvent('Events');e.initEvent('WebViewJavascriptBridgeReady');"
            + "e.bridge=window.WebViewJavascriptBridge;document.dispatchEvent(e);"
            + "})();";

    public static void webViewLoadLocalJs(WebView view) {
        view.loadUrl("javascript:" + BRIDGE_JS);
    }

    /**
     * The message text carried by a ytx_yy:// URL; for the queue-fetch URL, nothing.
     */
    public static String getDataFromUrl(String url) {
        if (url == null) {
            return null;
        }
        if (url.startsWith(RETURN_DATA)) {
            return url.substring(RETURN_DATA.length());
        }
        if (url.startsWith(QUEUE_MESSAGE)) {
            return null;
        }
        return url.startsWith(SCHEME) ? url.substring(SCHEME.length()) : url;
    }
}
