/*
 * Sets a TextView's hint color from the skin's ColorStateList; other views and non-color resources
 * are skipped.
 */
package com.sina.ggt.skin.attrs;

import android.view.View;
import android.widget.TextView;

public class TextColorHintAttr extends SkinAttr {
    @Override
    public void apply(View view) {
        if (view instanceof TextView && isColorValueType()) {
            ((TextView) view).setHintTextColor(getColorStateList());
        }
    }
}
