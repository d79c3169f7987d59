package com.nortevio.ytxemotionkeyboard;

/**
 * Posted on the EventBus when a stock is picked for an input box: text is appended by the input
 * fragment whose identity hash, in hex, equals targetTag.
 */
public class StockSelectEvent {
    public final String text;
    public final String targetTag;

    public StockSelectEvent(String text, String targetTag) {
        this.text = text;
        this.targetTag = targetTag;
    }
}
