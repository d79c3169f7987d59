/*
 * Re-skins the selector of any AbsListView, such as a ListView or GridView, wrapping a color
 * resource in a ColorDrawable.
 */
package com.sina.ggt.skin.attrs;

import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.AbsListView;

import com.sina.ggt.skin.SkinManager;

public class ListSelectorAttr extends SkinAttr {
    @Override
    public void apply(View view) {
        if (!(view instanceof AbsListView)) {
            return;
        }
        AbsListView listView = (AbsListView) view;
        if (isColorValueType()) {
            listView.setSelector(new ColorDrawable(SkinManager.getInstance().getColor(attrValueRefId)));
        } else {
            Drawable drawable = getDrawable();
            // A null drawable comes from a resource that is neither drawable nor mipmap, and it
            // keeps the current selector.
            if (drawable != null) {
                listView.setSelector(drawable);
            }
        }
    }
}
