/*
 * Selects the tab at index by reflectively calling TabLayout's declared selectTab(Tab) method on
 * this layout, after making it accessible.
 */
package com.nortevio.quotation.widget

import com.google.android.material.tabs.TabLayout

//通过反射调用TabLayout的selectTab方法
fun TabLayout.setSelectPos(index: Int) {
    var tabMethod = TabLayout::class.java.getDeclaredMethod("selectTab", TabLayout.Tab::class.java)
    tabMethod.isAccessible = true
    tabMethod.invoke(this, this.getTabAt(index))
}
