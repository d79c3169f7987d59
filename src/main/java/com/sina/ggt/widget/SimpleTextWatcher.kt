/*
 * Base text watcher whose pre-change callbacks do nothing; with alphaNumber set, afterTextChanged
 * deletes a trailing character that is outside 0-9, A-Z and a-z.
 */
package com.sina.ggt.widget

import android.text.Editable
import android.text.TextWatcher

abstract class SimpleTextWatcher(val alphaNumber: Boolean = false) : TextWatcher {
    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) = Unit

    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) = Unit

    override fun afterTextChanged(s: Editable?) {
        if (alphaNumber) {
            try {
                val editTextStr = java.lang.String.valueOf(s)
                // Only the last character is checked; empty text makes the substring start -1,
                // which throws and is swallowed below, leaving the text untouched.
                when (editTextStr.substring(editTextStr.length - 1, editTextStr.length)
                    .toCharArray()[0]) {
                    in '0'..'9' -> {
                    }
                    in 'A'..'Z' -> {
                    }
                    in 'a'..'z' -> {
                    }
                    else -> {
                        s?.delete(editTextStr.length - 1, editTextStr.length) //删除掉
                    }
                }
            } catch (e: Throwable) {
            }
        }
    }
}
