package com.mt.trader.app.support.widget;

import android.content.Context;
import android.text.TextPaint;
import android.text.style.ClickableSpan;

import androidx.core.content.ContextCompat;

import com.mt.trader.app.R;

/**
 * A tappable run of text: drawn in the link colour without an underline; subclasses say what a tap does.
 */
public abstract class TouchableSpan extends ClickableSpan {

    private final int linkColor;

    public TouchableSpan(Context context) {
        linkColor = ContextCompat.getColor(context, R.color.touchable_span_color);
    }

    @Override
    public void updateDrawState(TextPaint ds) {
        ds.setColor(linkColor);
        ds.setUnderlineText(false);
    }
}
