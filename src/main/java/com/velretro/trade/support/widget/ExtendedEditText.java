/*
 * Extends the AppCompat edit field to keep its own list of registered text watchers alongside the
 * platform's, and to hold the selection as a single caret instead of a range.
 */
package com.velretro.trade.support.widget;

import android.content.Context;
import android.text.TextWatcher;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatEditText;

import java.util.ArrayList;

public class ExtendedEditText extends AppCompatEditText {

    private ArrayList<TextWatcher> textWatchers;

    protected ExtendedEditText() {
        super(null);
    }

    public ExtendedEditText(Context context) {
        super(context);
    }

    public ExtendedEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void addTextChangedListener(TextWatcher watcher) {
        // Created on first use, so registration also works for calls made during superclass
        // construction, before this class's constructor body runs.
        if (textWatchers == null) {
            textWatchers = new ArrayList<>();
        }
        textWatchers.add(watcher);
        super.addTextChangedListener(watcher);
    }

    @Override
    protected void onSelectionChanged(int selStart, int selEnd) {
        super.onSelectionChanged(selStart, selEnd);
        // When the field is enabled and focused, a range collapses to its end; otherwise the caret
        // goes after the last character.
        if (this.isEnabled() && this.hasFocus() && this.hasFocusable()) {
            setSelection(selEnd);
        } else {
            setSelection(getText().length());
        }
    }

    @Override
    public void removeTextChangedListener(TextWatcher watcher) {
        if (textWatchers != null) {
            // Removes only the first matching entry, so a watcher added twice needs two removals.
            int index = textWatchers.indexOf(watcher);
            if (index >= 0) {
                textWatchers.remove(index);
            }
        }
        super.removeTextChangedListener(watcher);
    }

}
