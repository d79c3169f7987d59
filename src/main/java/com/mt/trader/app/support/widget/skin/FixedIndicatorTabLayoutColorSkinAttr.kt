/*
 * Skin attribute that, for a color value, applies the skin's color state list to a
 * FixedIndicatorTabLayout's items; other views or value types are ignored.
 */
package com.mt.trader.app.support.widget.skin

import android.view.View

import com.sina.ggt.skin.SkinManager
import com.sina.ggt.skin.attrs.SkinAttr
import com.sina.ggt.widget.FixedIndicatorTabLayout

class FixedIndicatorTabLayoutColorSkinAttr : SkinAttr() {
    override fun apply(view: View?) {
        val tab = view as? FixedIndicatorTabLayout
        if (tab != null && isColorValueType) {
            tab.setContentItemColorState(SkinManager.getInstance().getColorStateList(attrValueRefId))
        }
    }
}
