package common.data.cache;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import androidx.test.core.app.ApplicationProvider;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.util.PlaceHolderUtils;

@RunWith(RobolectricTestRunner.class)
public class CacheStoreTest {

    private Context context;

    @Before
    public void setUp() {
        context = ApplicationProvider.getApplicationContext();
        CacheStore.init(context);
    }

    @Test
    public void valuesWrittenWithOrWithoutAContextAreReadBackFromTheSameFile() {
        CacheStore.putString(context, "trade_file", "corp_act", "1");
        assertEquals("1", CacheStore.getString("trade_file", "corp_act", "0"));

        CacheStore.put("QuoteFloatData", "cacheQuote", "A@B");
        assertEquals("A@B", CacheStore.get(context, "QuoteFloatData", "cacheQuote"));

        CacheStore.putLong("json", "k-cacheTime", 42L);
        assertEquals(42L, CacheStore.getLong(context, "json", "k-cacheTime", 0L));

        CacheStore.saveInt(context, "webview_sp", "setting_text_size", 3);
        assertEquals(3, CacheStore.getIntWithDefault(context, "webview_sp", "setting_text_size", 0));
    }

    @Test
    public void missingValuesGiveTheDefaultsAndTypedValuesKeepTheirType() {
        assertNull(CacheStore.getString("nothing", "here"));
        assertEquals("0", CacheStore.getString("guide", "0", "0"));
        assertEquals(0, CacheStore.getInt(context, "nothing", "here"));
        assertFalse(CacheStore.getBoolean(context, "nothing", "here"));
        // A title shows until it is switched off.
        assertTrue(CacheStore.getLocalTitle(context, "page", "title"));
        CacheStore.setLocalTitle(context, "page", "title", false);
        assertFalse(CacheStore.getLocalTitle(context, "page", "title"));

        assertEquals(Boolean.FALSE, CacheStore.get("fp_login", false));
        CacheStore.put("fp_login", true);
        assertEquals(Boolean.TRUE, CacheStore.get("fp_login", false));
    }

    @Test
    public void removeAndClearDropStoredValues() {
        CacheStore.put("QuoteFloatData", "cacheQuote", "A");
        CacheStore.put("QuoteFloatData", "other", "B");
        CacheStore.remove("QuoteFloatData", "cacheQuote");
        assertEquals("", CacheStore.get("QuoteFloatData", "cacheQuote", ""));
        assertEquals("B", CacheStore.getValue("QuoteFloatData", "other", ""));

        CacheStore.clear(context, "QuoteFloatData");
        assertEquals("", CacheStore.get("QuoteFloatData", "other", ""));
    }

    @Test
    public void placeholderOnlyReplacesTheBareDoubleDash() {
        assertEquals("- -", PlaceHolderUtils.convert("--"));
        assertEquals("--%", PlaceHolderUtils.replaceDoubleDash("--%"));
        assertEquals("12.30", PlaceHolderUtils.convert("12.30"));
        assertNull(PlaceHolderUtils.convert(null));
    }
}
