/*
 * Swaps a TextView's top compound drawable for the skin's current one. Other views, and color or
 * unresolved resources, are left alone.
 */
package com.sina.ggt.skin.attrs;

import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.TextView;

/**
 * drawableTop of a TextView; the other three compound drawables are kept.
 */
public class DrawableTopAttr extends SkinAttr {
    @Override
    public void apply(View view) {
        if (!(view instanceof TextView)) {
            return;
        }
        Drawable drawable = getDrawable();
        if (drawable == null) {
            return;
        }
        TextView textView = (TextView) view;
        Drawable[] drawables = textView.getCompoundDrawables();
        // setCompoundDrawables does not size drawables itself, so bounds are set to the intrinsic
        // size; otherwise the icon could draw at zero size.
        drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
        textView.setCompoundDrawables(drawables[0], drawable, drawables[2], drawables[3]);
    }
}
