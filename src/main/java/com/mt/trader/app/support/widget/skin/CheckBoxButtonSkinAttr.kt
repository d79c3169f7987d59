/*
 * Skin attribute that, for a drawable value, sets a CheckBox's button drawable from the current
 * skin; other views or value types are ignored.
 */
package com.mt.trader.app.support.widget.skin

import android.view.View
import android.widget.CheckBox

import com.sina.ggt.skin.SkinManager
import com.sina.ggt.skin.attrs.SkinAttr

class CheckBoxButtonSkinAttr : SkinAttr() {
    override fun apply(view: View?) {
        val cb = view as? CheckBox
        if (cb != null && isDrawableValueType) {
            cb.buttonDrawable = SkinManager.getInstance().getDrawable(attrValueRefId)
        }
    }
}
