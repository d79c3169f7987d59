/*
 * Each setter that changes the text, line limit, expand text or listener rebuilds the display
 * through refresh. refresh lays out originalText at the inner width with a StaticLayout: text that
 * fits in maxShowLines is shown plain, longer text gets the collapsed or expanded spannable.
 * Before the view has a width, refresh shows the plain text and posts one retry. setExpandEnable
 * does not refresh; it only gates later setCollapsed calls.
 */
package com.mt.trader.app.module.setctor.showalltextview;

import android.content.Context;
import android.text.Layout;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.StaticLayout;
import android.text.method.LinkMovementMethod;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * Text view that shows at most maxShowLines lines of its original text, ending the last line with
 * "..." and a clickable expand text (ExpandTextSpan). Expanded, it shows the whole text followed by
 * a clickable collapse text (CollapseTextSpan). With expanding disabled, the expand text only tells
 * the listener (setOnAllSpanClickListener) of the click and the text stays collapsed.
 */
public class CollapseTextView extends AppCompatTextView {

    private static final String ELLIPSIS = "...";

    private String originalText = "";
    private int maxShowLines = 3;
    private boolean expandEnable = true;
    /**
     * Reset to true by every setOriginalText, so new text always starts collapsed.
     */
    private boolean collapsed = true;
    private String textExpand = "全文";
    /**
     * No setter changes this text, so it stays as initialised.
     */
    private String textCollapse = "收起";
    private CollapseListener allSpanClickListener;

    public CollapseTextView(Context context) {
        super(context);
    }

    public CollapseTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CollapseTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setOriginalText(String text) {
        originalText = text == null ? "" : text;
        collapsed = true;
        refresh();
    }

    public int getMaxShowLines() {
        return maxShowLines;
    }

    public void setMaxShowLines(int maxShowLines) {
        this.maxShowLines = maxShowLines;
        refresh();
    }

    public void setExpandEnable(boolean expandEnable) {
        this.expandEnable = expandEnable;
    }

    public void setTextExpand(String textExpand) {
        this.textExpand = textExpand;
        refresh();
    }

    public void setOnAllSpanClickListener(CollapseListener listener) {
        this.allSpanClickListener = listener;
        refresh();
    }

    public void setCollapsed(boolean collapsed) {
        // Expanding is refused while expandEnable is false; collapsing always goes through.
        if (!collapsed && !expandEnable) {
            return;
        }
        this.collapsed = collapsed;
        refresh();
    }

    private void refresh() {
        int width = getWidth() - getPaddingLeft() - getPaddingRight();
        // A retry is posted only when the view itself has width 0; if padding alone leaves no
        // room, the raw text stays until another setter refreshes.
        if (width <= 0) {
            setText(originalText);
            if (getWidth() == 0) {
                // refreshOnce checks the width again and only then calls refresh, so an unmeasured
                // view gets one retry rather than a chain of posts.
                post(this::refreshOnce);
            }
            return;
        }
        StaticLayout layout = new StaticLayout(originalText, getPaint(), width, Layout.Alignment.ALIGN_NORMAL, 1f, 0f, false);
        if (layout.getLineCount() <= maxShowLines) {
            setText(originalText);
            return;
        }
        // Without LinkMovementMethod the expand and collapse spans would not receive taps.
        setMovementMethod(LinkMovementMethod.getInstance());
        SpannableStringBuilder builder = new SpannableStringBuilder();
        if (collapsed) {
            // maxShowLines counts from 1, so the last shown line has index maxShowLines - 1, e.g.
            // 3 lines gives index 2.
            int lastStart = layout.getLineStart(maxShowLines - 1);
            int end = layout.getLineEnd(maxShowLines - 1);
            String suffix = ELLIPSIS + textExpand;
            // Drops characters from the end of the last shown line, and any trailing newline that
            // would push the suffix onto a new line, until line plus "..." plus textExpand fits
            // the width. It stops at lastStart, so a suffix wider than the view still gets
            // appended to an empty last line.
            while (end > lastStart && (originalText.charAt(end - 1) == '\n'
                    || TextWidthUtils.measureTextWidth(getPaint(), originalText.substring(lastStart, end) + suffix) > width)) {
                end--;
            }
            // Everything before the last shown line is copied unchanged; only that line is cut.
            builder.append(originalText, 0, end).append(ELLIPSIS);
            int spanStart = builder.length();
            builder.append(textExpand);
            // The span covers just the expand text and, being exclusive at both ends, does not
            // grow over text appended next to it.
            builder.setSpan(new ExpandTextSpan(getContext(), allSpanClickListener), spanStart, builder.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        } else {
            // Expanded, the collapse text follows the full text directly with no separator.
            builder.append(originalText);
            int spanStart = builder.length();
            builder.append(textCollapse);
            builder.setSpan(new CollapseTextSpan(getContext(), allSpanClickListener), spanStart, builder.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        setText(builder);
    }

    private void refreshOnce() {
        if (getWidth() > 0) {
            refresh();
        }
    }
}
