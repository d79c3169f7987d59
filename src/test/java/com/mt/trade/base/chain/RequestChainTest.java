/*
 * Each case registers one provider under a type number, opens a call for a Request of that type
 * and executes it with a callback that stores the RequestOptions it is handed. Tagging
 * interceptors record their order in a shared list. A plain lambda interceptor can end the run
 * early with respond(). The assertions then compare the stored options against the request's own
 * options.
 */
package com.mt.trade.base.chain;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * A trade request runs through the interceptors registered for its type, in order, and ends in the
 * callback; an interceptor that responds stops the chain.
 */
@RunWith(RobolectricTestRunner.class)
public class RequestChainTest {

    /**
     * The registry routes a request to this provider when the request's type equals the returned
     * number, and the interceptors run in argument order.
     */
    private static InterceptorProvider provider(int type, Interceptor... interceptors) {
        return new InterceptorProvider() {
            @Override
            public int getType() {
                return type;
            }

            @Override
            public List<Interceptor> getInterceptors() {
                return Arrays.asList(interceptors);
            }
        };
    }

    /**
     * Records its tag and overwrites the "last" param, so the list shows the run order and the
     * param shows which interceptor ran last. It returns the same request instance it was given.
     */
    private static Interceptor tagging(List<String> seen, String tag) {
        return new ProceedInterceptor() {
            @Override
            public Request modifyRequest(Request request) {
                seen.add(tag);
                request.putParam("last", tag);
                return request;
            }
        };
    }

    @Test
    public void interceptorsRunInOrderThenTheCallbackGetsTheOptions() {
        List<String> seen = new ArrayList<>();
        InterceptorRegistry registry = new InterceptorRegistry();
        registry.register(Arrays.asList(provider(7, tagging(seen, "a"), tagging(seen, "b"))));
        Request request = new Request(RuntimeEnvironment.getApplication(), 7);
        // A one-slot array, because the callback lambda can only capture effectively final locals.
        RequestOptions[] result = new RequestOptions[1];

        registry.newCall(request).execute(options -> result[0] = options);

        assertEquals(Arrays.asList("a", "b"), seen);
        // The value is "b" because b runs after a and overwrites the value a wrote.
        assertEquals("b", request.getParams().get("last"));
        // The callback receives the request's own options object, not a separate copy.
        assertSame(request.getOptions(), result[0]);
        // These are the defaults when no interceptor changes them: enabled, with priority -1.
        assertTrue(result[0].isEnabled());
        assertEquals(-1, result[0].getPriority());
    }

    @Test
    public void respondingStopsTheChainWithTheOptionsSoFar() {
        List<String> seen = new ArrayList<>();
        // This interceptor changes the options and then responds instead of proceeding, so nothing
        // after it in the list runs.
        Interceptor refuse = chain -> {
            chain.request().getOptions().setEnabled(false);
            chain.request().getOptions().setPriority(-3);
            chain.respond();
        };
        InterceptorRegistry registry = new InterceptorRegistry();
        registry.register(Arrays.asList(provider(8, refuse, tagging(seen, "never"))));
        RequestOptions[] result = new RequestOptions[1];

        registry.newCall(new Request(RuntimeEnvironment.getApplication(), 8)).execute(options -> result[0] = options);

        // An empty list proves the "never" interceptor was skipped, and the callback still got the
        // changed options.
        assertTrue(seen.isEmpty());
        assertFalse(result[0].isEnabled());
        assertEquals(-3, result[0].getPriority());
    }
}
