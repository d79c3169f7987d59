/*
 * Skin attribute that, for a mipmap value, sets a TitleBar's right icon from the current skin;
 * other views or value types are ignored.
 */
package com.mt.trader.app.support.widget.skin

import android.view.View

import com.nortevio.appframework.widget.TitleBar
import com.sina.ggt.skin.SkinManager
import com.sina.ggt.skin.attrs.SkinAttr

class TitleBarRightIconSkinAttr : SkinAttr() {
    override fun apply(view: View?) {
        val titleBar = view as? TitleBar
        if (titleBar != null && isMipmapValueType) {
            titleBar.setRightIcon(SkinManager.getInstance().getMipmap(attrValueRefId))
        }
    }
}
