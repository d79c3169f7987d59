/*
 * Sets a TextView's text color as a ColorStateList, which keeps per-state colors; non-color
 * resources are ignored.
 */
package com.sina.ggt.skin.attrs;

import android.view.View;
import android.widget.TextView;

public class TextColorAttr extends SkinAttr {
    @Override
    public void apply(View view) {
        if (view instanceof TextView && isColorValueType()) {
            ((TextView) view).setTextColor(getColorStateList());
        }
    }
}
