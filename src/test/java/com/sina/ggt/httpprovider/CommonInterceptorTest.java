/*
 * Runs CommonInterceptor over a stub OkHttp chain. The chain records the request that is passed on
 * and answers 200 with a chosen JSON body. The tests check the headers built from a
 * ParameterGetter: three token headers, client type, market, server id, app code, timestamp and
 * signature. They also check what changes when there is no token, that a form body still writes
 * its encoded text, and that a response code of -2101 posts a TokenExpireEvent on the default
 * EventBus.
 */
package com.sina.ggt.httpprovider;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.sina.ggt.httpprovider.data.event.TokenExpireEvent;

import java.util.ArrayList;
import java.util.List;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Connection;
import okhttp3.FormBody;
import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.Protocol;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;
import okio.Buffer;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The headers every API request leaves with, and the form body it is sent with.
 */
@RunWith(RobolectricTestRunner.class)
public class CommonInterceptorTest {

    /**
     * Every getter except the token returns a fixed value, so each header can be traced to the
     * getter it came from.
     */
    private static ParameterGetter params(final String token) {
        return new ParameterGetter() {
            public String getUid() { return "7"; }
            public String getToken() { return token; }
            public String getMac() { return "mac"; }
            public String getDeviceToken() { return "device"; }
            public String getAppVersion() { return "3.3.10"; }
            public String getServerId() { return "2"; }
            public String getMarketType() { return "hk"; }
        };
    }

    /** Runs one request through the interceptor and returns the request it passed on. */
    private static Request intercept(String token, Request request) throws IOException {
        // A body with code 0 posts no expiry event.
        return intercept(token, request, "{\"code\":0}");
    }

    private static Request intercept(String token, final Request request, final String responseBody) throws IOException {
        // The one-element array lets the anonymous chain store the request it receives, so the
        // test can read it afterwards.
        final Request[] sent = new Request[1];
        new CommonInterceptor(params(token)).intercept(new Interceptor.Chain() {
            public Request request() { return request; }
            // proceed records the request it is handed and answers it with a 200 response whose
            // JSON body is the given text.
            public Response proceed(Request r) {
                sent[0] = r;
                return new Response.Builder().request(r).protocol(Protocol.HTTP_1_1).code(200).message("OK")
                        .body(ResponseBody.create(MediaType.parse("application/json"), responseBody)).build();
            }
            // The other chain methods return null, zero or the chain itself.
            public Connection connection() { return null; }
            public Call call() { return null; }
            public int connectTimeoutMillis() { return 0; }
            public Interceptor.Chain withConnectTimeout(int timeout, TimeUnit unit) { return this; }
            public int readTimeoutMillis() { return 0; }
            public Interceptor.Chain withReadTimeout(int timeout, TimeUnit unit) { return this; }
            public int writeTimeoutMillis() { return 0; }
            public Interceptor.Chain withWriteTimeout(int timeout, TimeUnit unit) { return this; }
        });
        return sent[0];
    }

    @Test
    public void loggedInRequestCarriesClientAndUserHeaders() throws IOException {
        // A single token value appears in the token, authorization and userToken headers.
        Request sent = intercept("tk", new Request.Builder().url("https://api.example/a?x=1").build());

        assertEquals("tk", sent.header("token"));
        assertEquals("tk", sent.header("authorization"));
        assertEquals("tk", sent.header("userToken"));
        assertEquals("android", sent.header("clienttype"));
        assertEquals("hk", sent.header("marketType"));
        assertEquals("2", sent.header("serverId"));
        assertEquals("com.mt.trader.app", sent.header("appcode"));
        assertNotNull(sent.header("timestamp"));
        assertNotNull(sent.header("signature"));
    }

    @Test
    public void withoutTokenTheTokenHeaderIsEmptyAndAuthorizationAbsent() throws IOException {
        // With a null token, the token header is an empty string and the other two headers are
        // left out.
        Request sent = intercept(null, new Request.Builder().url("https://api.example/a").build());

        assertEquals("", sent.header("token"));
        assertNull(sent.header("authorization"));
        assertNull(sent.header("userToken"));
    }

    @Test
    public void formBodyIsSentAsItsEncodedText() throws IOException {
        // Form encoding turns each space into %20 and keeps the leading and trailing ones, so " 5
        // " becomes %205%20.
        FormBody form = new FormBody.Builder().add("a", " 5 ").add("b", "x").build();
        Request sent = intercept("tk", new Request.Builder().url("https://api.example/a").post(form).build());

        Buffer buffer = new Buffer();
        sent.body().writeTo(buffer);
        assertTrue(buffer.readUtf8().startsWith("a=%205%20&b=x"));
    }

    @Test
    public void tokenExpiredResponsePostsTokenExpireEvent() throws IOException {
        // The subscriber is unregistered in finally, so a failed assertion does not leave it on
        // the shared default bus.
        ExpireCounter subscriber = new ExpireCounter();
        List<TokenExpireEvent> events = subscriber.events;
        EventBus.getDefault().register(subscriber);
        try {
            intercept("tk", new Request.Builder().url("https://api.example/a").build(), "{\"code\":0}");
            assertTrue(events.isEmpty());
            // Code 0 posts nothing, and code -2101 posts exactly one event.
            intercept("tk", new Request.Builder().url("https://api.example/a").build(), "{\"code\":-2101}");
            assertEquals(1, events.size());
        } finally {
            EventBus.getDefault().unregister(subscriber);
        }
    }

    public static class ExpireCounter {
        final List<TokenExpireEvent> events = new ArrayList<>();

        @Subscribe
        public void onEvent(TokenExpireEvent event) {
            events.add(event);
        }
    }
}
