/*
 * Skin attribute that, for a color value, sets a TabLayout's selected-tab indicator color from the
 * current skin; other views or value types are ignored.
 */
package com.mt.trader.app.support.widget.skin

import android.view.View

import com.google.android.material.tabs.TabLayout
import com.sina.ggt.skin.SkinManager
import com.sina.ggt.skin.attrs.SkinAttr

class TabLayoutIndicatorColorSkinAttr : SkinAttr() {
    override fun apply(view: View?) {
        val tab = view as? TabLayout
        if (tab != null && isColorValueType) {
            tab.setSelectedTabIndicatorColor(SkinManager.getInstance().getColor(attrValueRefId))
        }
    }
}
