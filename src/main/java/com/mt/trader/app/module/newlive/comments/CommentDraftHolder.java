/*
 * Process-wide singleton created eagerly at class load, holding one comment draft string that
 * starts and resets to empty.
 */
package com.mt.trader.app.module.newlive.comments;

import java.util.ArrayList;

public class CommentDraftHolder {
    private static CommentDraftHolder sInstance = new CommentDraftHolder();
    private String text = "";

    private CommentDraftHolder() {
        new ArrayList<>();
    }

    public static CommentDraftHolder getInstance() {
        return sInstance;
    }

    public void clear() {
        this.text = "";
    }

    public String getText() {
        return this.text;
    }

    /**
     * Stores the value as given; a null here is what getText later returns.
     */
    public void setText(String text) {
        this.text = text;
    }
}
