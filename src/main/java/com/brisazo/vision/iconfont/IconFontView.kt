/*
 * A text view that, when built from a layout, switches its typeface to the icon font asset, loaded
 * through the shared cache.
 */
package com.brisazo.vision.iconfont

import android.content.Context
import android.util.AttributeSet
import android.widget.TextView

class IconFontView : TextView {

    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        typeface = TypefaceCache.loadTypeface("iconfont/iconfont.ttf", getContext())
    }

}
