/*
 * Re-skins a ListView's divider, wrapping a color resource in a ColorDrawable. Views that are not
 * ListViews are ignored.
 */
package com.sina.ggt.skin.attrs;

import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ListView;

import com.sina.ggt.skin.SkinManager;

public class DividerAttr extends SkinAttr {
    /** Height in pixels given to a color divider, which has no height of its own. */
    public int dividerHeight = 1;

    @Override
    public void apply(View view) {
        if (!(view instanceof ListView)) {
            return;
        }
        ListView listView = (ListView) view;
        if (isColorValueType()) {
            listView.setDivider(new ColorDrawable(SkinManager.getInstance().getColor(attrValueRefId)));
            // This must come after setDivider, which replaces the divider height with the
            // drawable's intrinsic height.
            listView.setDividerHeight(dividerHeight);
        } else {
            Drawable drawable = getDrawable();
            if (drawable != null) {
                // A drawable divider keeps the height that setDivider takes from the drawable
                // itself.
                listView.setDivider(drawable);
            }
        }
    }
}
