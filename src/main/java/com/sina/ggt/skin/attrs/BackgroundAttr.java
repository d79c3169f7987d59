/*
 * Re-applies a view's background from the current skin: a solid color for color resources,
 * otherwise a drawable or mipmap.
 */
package com.sina.ggt.skin.attrs;

import android.graphics.drawable.Drawable;
import android.view.View;

import com.sina.ggt.skin.SkinManager;

public class BackgroundAttr extends SkinAttr {
    @Override
    public void apply(View view) {
        if (isColorValueType()) {
            view.setBackgroundColor(SkinManager.getInstance().getColor(attrValueRefId));
        } else {
            Drawable drawable = getDrawable();
            // A null result leaves the existing background untouched.
            if (drawable != null) {
                view.setBackground(drawable);
            }
        }
    }
}
