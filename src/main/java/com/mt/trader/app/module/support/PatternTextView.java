package com.mt.trader.app.module.support;

import android.content.Context;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Text view for comment, live and news bodies. setContentText shows the text with its stock tags
 * ("$name(code)$", handed whole to the StockClickListener), web links (to the HttpClickListener)
 * and "@name" mentions drawn as tappable links. Each kind can be switched off with its
 * setNoCheck* flag; emoji are Unicode glyphs and are shown as they are.
 */
public class PatternTextView extends AppCompatTextView {

    public interface StockClickListener {
        void onStockClick(String stockCode);
    }

    public interface HttpClickListener {
        void onHttpClick(String url);
    }

    private static final Pattern STOCK_PATTERN = Pattern.compile("\\$[^$(]+\\([^)$]+\\)\\$");
    private static final Pattern HTTP_PATTERN = Pattern.compile("https?://[\\w\\-.~:/?#\\[\\]@!&'()*+,;=%]+");
    private static final Pattern ATTENTION_PATTERN = Pattern.compile("@[\\w\\u4e00-\\u9fa5]+");

    private boolean noCheckStock;
    private boolean noCheckHttp;
    private boolean noCheckAttention;
    private boolean noCheckEmoji;
    private StockClickListener stockClickListener;
    private HttpClickListener httpClickListener;
    private Integer jumpTextColor;

    public PatternTextView(@NonNull Context context) {
        super(context);
    }

    public PatternTextView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public PatternTextView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setNoCheckStock(boolean noCheckStock) {
        this.noCheckStock = noCheckStock;
    }

    public void setNoCheckHttp(boolean noCheckHttp) {
        this.noCheckHttp = noCheckHttp;
    }

    public void setNoCheckAttention(boolean noCheckAttention) {
        this.noCheckAttention = noCheckAttention;
    }

    public void setNoCheckEmoji(boolean noCheckEmoji) {
        this.noCheckEmoji = noCheckEmoji;
    }

    public void setStockClickListener(StockClickListener stockClickListener) {
        this.stockClickListener = stockClickListener;
    }

    public void setHttpClickListener(HttpClickListener httpClickListener) {
        this.httpClickListener = httpClickListener;
    }

    public void setContentTextSize(int unit, float size) {
        setTextSize(unit, size);
    }

    /**
     * Colour of the tappable tags; until it is set they take the text's link colour.
     */
    public void setJumpTextColor(int color) {
        jumpTextColor = color;
    }

    public void applyLineSpacing(int add, float mult) {
        setLineSpacing(add, mult);
    }

    /**
     * Shows content (null as empty) with the tags that are checked made tappable. A tag inside an
     * earlier kind's match (a link inside a stock tag, say) is left to the earlier kind.
     */
    public void setContentText(String content) {
        String text = content == null ? "" : content;
        SpannableString spannable = new SpannableString(text);
        boolean linked = false;
        if (!noCheckStock) {
            linked |= markMatches(spannable, STOCK_PATTERN, true);
        }
        if (!noCheckHttp) {
            linked |= markMatches(spannable, HTTP_PATTERN, false);
        }
        if (!noCheckAttention) {
            linked |= markMatches(spannable, ATTENTION_PATTERN, null);
        }
        if (linked) {
            setMovementMethod(LinkMovementMethod.getInstance());
        }
        setText(spannable);
    }

    /**
     * stock true sends taps to the stock listener, false to the link listener, null to nobody
     * (mentions are only drawn as links).
     */
    private boolean markMatches(SpannableString spannable, Pattern pattern, final Boolean stock) {
        boolean found = false;
        Matcher matcher = pattern.matcher(spannable);
        while (matcher.find()) {
            int start = matcher.start();
            int end = matcher.end();
            if (spannable.getSpans(start, end, TagSpan.class).length > 0) {
                continue;
            }
            spannable.setSpan(new TagSpan(matcher.group(), stock), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            found = true;
        }
        return found;
    }

    private class TagSpan extends ClickableSpan {
        private final String tag;
        private final Boolean stock;

        TagSpan(String tag, Boolean stock) {
            this.tag = tag;
            this.stock = stock;
        }

        @Override
        public void onClick(@NonNull View widget) {
            if (stock == null) {
                return;
            }
            if (stock) {
                if (stockClickListener != null) {
                    stockClickListener.onStockClick(tag);
                }
            } else if (httpClickListener != null) {
                httpClickListener.onHttpClick(tag);
            }
        }

        @Override
        public void updateDrawState(@NonNull TextPaint ds) {
            ds.setColor(jumpTextColor != null ? jumpTextColor : ds.linkColor);
            ds.setUnderlineText(false);
        }
    }
}
