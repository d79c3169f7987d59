/*
 * Checks PushProcessor's encodeParams: entries are joined in map order as name=value pairs
 * separated by &, values are form-encoded (a space becomes + and & becomes %26), and an empty map
 * gives an empty string.
 */
package com.mt.trader.app.provider.getui;

import static org.junit.Assert.assertEquals;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Push links carry their parameters as an encoded query. */
@RunWith(RobolectricTestRunner.class)
public class PushProcessorTest {

    @Test
    public void paramsAreJoinedWithEncodedValues() {
        // A LinkedHashMap keeps insertion order, which the expected string depends on.
        Map<String, String> params = new LinkedHashMap<>();
        params.put("title", "a b&c");
        params.put("roomId", "12");
        assertEquals("title=a+b%26c&roomId=12", PushProcessor.Companion.encodeParams(params));
        assertEquals("", PushProcessor.Companion.encodeParams(Collections.<String, String>emptyMap()));
    }
}
