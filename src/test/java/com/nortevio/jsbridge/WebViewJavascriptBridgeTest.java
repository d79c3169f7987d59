/*
 * Drives WebViewJavascriptBridge against a Robolectric WebView and reads what it sent to the page
 * from the shadow's last loaded javascript: URL. Native messages are checked to wait until
 * onPageFinished. Page messages are fed in as JSON text through _handleMessageFromJs. Replies are
 * matched by callbackId on one side and responseId on the other. BridgeUtil's URL helpers are
 * checked separately.
 */
package com.nortevio.jsbridge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.net.Uri;
import android.webkit.WebView;

import androidx.test.core.app.ApplicationProvider;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class WebViewJavascriptBridgeTest {

    private WebView webView;
    private WebViewJavascriptBridge bridge;

    @Before
    public void setUp() {
        webView = new WebView(ApplicationProvider.getApplicationContext());
        bridge = new WebViewJavascriptBridge(webView);
    }

    /** The message object in the last script the bridge ran on the page. */
    private JSONObject lastMessage() throws Exception {
        String url = shadowOf(webView).getLastLoadedUrl();
        String prefix = "javascript:WebViewJavascriptBridge._handleMessageFromNative(";
        // The URL itself is the failure message, so a failure shows what was loaded instead of a
        // call into the page's handler.
        assertTrue(url, url.startsWith(prefix));
        // Keeps what lies between the prefix and the last two characters. nextValue reads it as
        // one JSON value, either a quoted string or an object, and that value's text is parsed
        // again into the message.
        String quoted = url.substring(prefix.length(), url.length() - 2);
        return new JSONObject(new org.json.JSONTokener(quoted).nextValue().toString());
    }

    @Test
    public void messagesWaitUntilThePageHasLoaded() throws Exception {
        bridge.sendMessage("{\"action\":1}", null, "input");
        // Nothing is loaded into the WebView before the page finishes, so the message is held
        // back.
        assertNull(shadowOf(webView).getLastLoadedUrl());

        bridge.onPageFinished();

        JSONObject message = lastMessage();
        assertEquals("input", message.getString("handlerName"));
        assertEquals("{\"action\":1}", message.getString("data"));
    }

    @Test
    public void aPageCallReachesItsHandlerAndTheAnswerGoesBackUnderItsId() throws Exception {
        List<String> received = new ArrayList<>();
        bridge.registerHandler("share", (data, callback) -> {
            received.add(data);
            callback.onCallback("done");
        });
        bridge.onPageFinished();

        // The page sends an array of messages. cb_7 is the id the reply must carry back as
        // responseId.
        bridge._handleMessageFromJs("[{\"handlerName\":\"share\",\"data\":\"title\",\"callbackId\":\"cb_7\"}]");

        assertEquals(1, received.size());
        assertEquals("title", received.get(0));
        JSONObject answer = lastMessage();
        assertEquals("cb_7", answer.getString("responseId"));
        assertEquals("done", answer.getString("responseData"));
    }

    @Test
    public void thePageAnswerGoesToTheCallbackOfTheNativeMessage() throws Exception {
        bridge.onPageFinished();
        List<String> answers = new ArrayList<>();
        bridge.sendMessage("q", answers::add, "ask");
        // The bridge generates the id, so the test reads it from the sent message.
        String callbackId = lastMessage().getString("callbackId");

        bridge._handleMessageFromJs("{\"responseId\":\"" + callbackId + "\",\"responseData\":\"a\"}");
        // An answer is delivered once.
        bridge._handleMessageFromJs("{\"responseId\":\"" + callbackId + "\",\"responseData\":\"b\"}");

        // Only the first reply reaches the callback.
        assertEquals(1, answers.size());
        assertEquals("a", answers.get(0));
    }

    @Test
    public void queueUrlsCarryTheEncodedMessages() {
        String url = BridgeUtil.RETURN_DATA + Uri.encode("[{\"data\":\"x\"}]");
        assertEquals("[{\"data\":\"x\"}]", BridgeUtil.getDataFromUrl(Uri.decode(url)));
        // The bare queue-message constant carries no data, so null comes back.
        assertNull(BridgeUtil.getDataFromUrl(BridgeUtil.QUEUE_MESSAGE));
    }
}
