/*
 * Stands in for Anko support listeners (org.jetbrains.anko.support.v4.onPageChangeListener), which no registry here
 * serves: a ViewPager page-change listener built with onPageSelected { }.
 */
package org.jetbrains.anko.support.v4

import androidx.viewpager.widget.ViewPager

fun ViewPager.onPageChangeListener(init: __ViewPager_OnPageChangeListener.() -> Unit) {
    val listener = __ViewPager_OnPageChangeListener()
    listener.init()
    addOnPageChangeListener(listener)
}

@Suppress("ClassName")
class __ViewPager_OnPageChangeListener : ViewPager.OnPageChangeListener {

    private var _onPageSelected: ((Int) -> Unit)? = null

    override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
    }

    override fun onPageSelected(position: Int) {
        _onPageSelected?.invoke(position)
    }

    fun onPageSelected(listener: (Int) -> Unit) {
        _onPageSelected = listener
    }

    override fun onPageScrollStateChanged(state: Int) {
    }
}
