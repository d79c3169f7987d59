/*
 * Replaces a ProgressBar's progress drawable with the skin's drawable or mipmap; color resources
 * and other views are ignored.
 */
package com.sina.ggt.skin.attrs;

import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ProgressBar;

public class ProgressDrawableAttr extends SkinAttr {
    @Override
    public void apply(View view) {
        if (view instanceof ProgressBar) {
            Drawable drawable = getDrawable();
            if (drawable != null) {
                ((ProgressBar) view).setProgressDrawable(drawable);
            }
        }
    }
}
