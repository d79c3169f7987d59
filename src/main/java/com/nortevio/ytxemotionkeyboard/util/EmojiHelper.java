package com.nortevio.ytxemotionkeyboard.util;

import android.content.Context;
import android.text.SpannableString;
import android.widget.TextView;

/**
 * Turns the input's text into what the input shows. The emoji keys are Unicode glyphs (see
 * EmotionComplateFragment), which the platform draws itself, so the text is shown as it is; the
 * key's reference is the glyph's code point.
 */
public class EmojiHelper {

    private EmojiHelper() {
    }

    public static CharSequence parseEmoji(int reference, Context context, TextView textView, String text) {
        return new SpannableString(text == null ? "" : text);
    }
}
