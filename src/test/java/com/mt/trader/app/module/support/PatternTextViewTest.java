/*
 * Checks how PatternTextView turns stock tags, links and mentions into clickable spans, and what
 * each listener receives. setUp records the last code handed to the stock listener and the last
 * URL handed to the link listener. spans reads the spans back sorted by start position, so each
 * index follows the order of the text.
 */
package com.mt.trader.app.module.support;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.text.Spanned;
import android.text.style.ClickableSpan;

import androidx.test.core.app.ApplicationProvider;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PatternTextViewTest {

    private PatternTextView view;
    private String stockTapped;
    private String linkTapped;

    @Before
    public void setUp() {
        view = new PatternTextView(ApplicationProvider.getApplicationContext());
        view.setStockClickListener(code -> stockTapped = code);
        view.setHttpClickListener(url -> linkTapped = url);
    }

    @Test
    public void tappingAStockTagOrALinkHandsTheWholeTagToItsListener() {
        view.setContentText("看好$腾讯控股(hkse00700)$，详见https://example.com/a?b=1 @老王");

        ClickableSpan[] spans = spans();
        // Three spans in text order: the stock tag, the link and the mention. The mention's click
        // has no recorded listener, so only the first two results are checked.
        assertEquals(3, spans.length);
        spans[0].onClick(view);
        spans[1].onClick(view);
        spans[2].onClick(view);

        assertEquals("$腾讯控股(hkse00700)$", stockTapped);
        assertEquals("https://example.com/a?b=1", linkTapped);
    }

    @Test
    public void tagsOfAKindSwitchedOffStayPlainText() {
        view.setNoCheckStock(true);
        view.setNoCheckAttention(true);
        view.setContentText("$腾讯控股(hkse00700)$ @老王 http://a.cn");

        ClickableSpan[] spans = spans();
        // With stocks and mentions switched off, only the link becomes a span.
        assertEquals(1, spans.length);
        spans[0].onClick(view);
        assertNull(stockTapped);
        assertEquals("http://a.cn", linkTapped);
    }

    private ClickableSpan[] spans() {
        Spanned text = (Spanned) view.getText();
        ClickableSpan[] spans = text.getSpans(0, text.length(), ClickableSpan.class);
        // getSpans makes no promise about order, so the spans are sorted by their start offsets.
        java.util.Arrays.sort(spans, (a, b) -> text.getSpanStart(a) - text.getSpanStart(b));
        return spans;
    }
}
