/*
 * Once the container has a real height, sizes the ViewPager to fill the space below the tab strip
 * and passes the tab strip's vertical offset to setCanScrollY. Both children are looked up after
 * inflation, and the sizing runs once, from a global layout listener that removes itself after it
 * succeeds.
 */
package com.sina.ggt.widget

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.view.ViewTreeObserver
import androidx.viewpager.widget.ViewPager

class NestedTabVpScrollView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyle: Int = 0) : FixedNestedScrollView(context, attrs, defStyle) {
    lateinit var tablayout: View
    lateinit var vp: ViewPager

    override fun onFinishInflate() {
        super.onFinishInflate()
        tablayout = findViewById(R.id.tablayout)
        vp = findViewById(R.id.vp)

        viewTreeObserver.addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
            override fun onGlobalLayout() {
                // Returning early keeps the listener registered until a layout gives a non-zero
                // height.
                if (height == 0) return
                val layoutParams = vp.layoutParams
                layoutParams.height = height - tablayout.height
                vp.layoutParams = layoutParams

                //tablayout和父布局的偏移量
                val location = IntArray(2)
                getLocationOnScreen(location)
                val top = location[1]
                tablayout.getLocationOnScreen(location)
                val y = location[1]
                val scrollY = y - top
                setCanScrollY(scrollY)
                viewTreeObserver.removeOnGlobalLayoutListener(this)
            }
        })
    }

}
