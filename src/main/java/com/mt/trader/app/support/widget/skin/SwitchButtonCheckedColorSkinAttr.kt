/*
 * Skin attribute that, for a color value, sets a SwitchButton's checked color from the current
 * skin; other views or value types are left untouched.
 */
package com.mt.trader.app.support.widget.skin

import android.view.View

import com.mt.trader.app.support.widget.SwitchButton
import com.sina.ggt.skin.SkinManager
import com.sina.ggt.skin.attrs.SkinAttr

class SwitchButtonCheckedColorSkinAttr : SkinAttr() {
    override fun apply(view: View?) {
        val switchButton = view as? SwitchButton
        if (switchButton != null && isColorValueType) {
            switchButton.setCheckedColor(SkinManager.getInstance().getColor(attrValueRefId))
        }
    }
}
