/*
 * Re-skins an ImageView's image. A color resource becomes a solid ColorDrawable, a drawable or
 * mipmap is set directly, and anything else leaves the image unchanged.
 */
package com.sina.ggt.skin.attrs;

import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;

import com.sina.ggt.skin.SkinManager;

public class SrcAttr extends SkinAttr {
    @Override
    public void apply(View view) {
        if (!(view instanceof ImageView)) {
            return;
        }
        ImageView imageView = (ImageView) view;
        if (isColorValueType()) {
            imageView.setImageDrawable(new android.graphics.drawable.ColorDrawable(
                    SkinManager.getInstance().getColor(attrValueRefId)));
        } else {
            Drawable drawable = getDrawable();
            if (drawable != null) {
                imageView.setImageDrawable(drawable);
            }
        }
    }
}
