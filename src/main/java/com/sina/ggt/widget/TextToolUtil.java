package com.sina.ggt.widget;

import android.content.Context;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.RelativeSizeSpan;
import android.widget.TextView;

/**
 * Builds styled text piece by piece: append a piece, then style that last piece (setProportion
 * scales its size), then put the result into a TextView or take it with create().
 */
public class TextToolUtil {

    public static Builder getBuilder(Context context) {
        return new Builder(context);
    }

    public static class Builder {
        private final Context context;
        private final SpannableStringBuilder text = new SpannableStringBuilder();
        private int lastStart;

        Builder(Context context) {
            this.context = context;
        }

        public Builder append(CharSequence piece) {
            lastStart = text.length();
            text.append(piece == null ? "" : piece);
            return this;
        }

        /** Scales the last appended piece, e.g. 0.88f for a unit after a number. */
        public Builder setProportion(float proportion) {
            text.setSpan(new RelativeSizeSpan(proportion), lastStart, text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            return this;
        }

        public SpannableStringBuilder create() {
            return text;
        }

        public void into(TextView textView) {
            textView.setText(text);
        }
    }
}
