/*
 * Recomputes the text size whenever the text is edited or the view's width changes. fitText starts
 * from the size captured at construction and steps down one pixel at a time until the measured
 * text fits the content width or the floor is reached. It then applies the result in pixels.
 */
package com.sina.ggt.widget;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.util.TypedValue;

import androidx.appcompat.widget.AppCompatEditText;

/**
 * An EditText that shrinks its text (down to 10sp) so a long entry such as a bank account number
 * stays on one line within its width, and grows back to the size from the layout as the text
 * gets shorter.
 */
public class AutoResizeEditText extends AppCompatEditText {
    private final float maxTextSize;
    private final float minTextSize;

    public AutoResizeEditText(Context context) {
        this(context, null);
    }

    public AutoResizeEditText(Context context, AttributeSet attrs) {
        this(context, attrs, androidx.appcompat.R.attr.editTextStyle);
    }

    public AutoResizeEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // This is captured once, before any resizing, so it stays the layout's size even after
        // setTextSize changes what getTextSize returns.
        maxTextSize = getTextSize();
        // 10 sp is converted to pixels for this display, for example 30 px at a font scale of 3.
        minTextSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 10, getResources().getDisplayMetrics());
        addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                fitText();
            }
        });
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // A height-only change leaves the available width unchanged, so it skips the refit.
        if (w != oldw) {
            fitText();
        }
    }

    private void fitText() {
        int available = getWidth() - getCompoundPaddingLeft() - getCompoundPaddingRight();
        // Before layout the width is 0, so fitting waits until onSizeChanged reports a real width.
        if (available <= 0 || maxTextSize <= 0) {
            return;
        }
        CharSequence text = getText() == null ? "" : getText();
        float size = maxTextSize;
        // Restarting from the full size on every call is what lets shorter text grow back.
        getPaint().setTextSize(size);
        // Example: at 48 px the text measures 600 px but only 400 px is available. The loop tries
        // 47, 46 and so on until the text fits, or until the size is no longer above minTextSize.
        while (size > minTextSize && getPaint().measureText(text, 0, text.length()) > available) {
            size -= 1;
            getPaint().setTextSize(size);
        }
        // The size is in pixels, hence COMPLEX_UNIT_PX. Because it steps in whole pixels from
        // maxTextSize, it can end up to just under 1 px below minTextSize.
        setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
    }
}
