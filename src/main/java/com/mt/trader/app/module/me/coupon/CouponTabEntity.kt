package com.mt.trader.app.module.me.coupon

import com.flyco.tablayout.a.a

/**
 * Holds one tab's title and two icon resource ids. a() returns the selected icon, b() the title
 * and c() the unselected icon.
 */
class CouponTabEntity : a {
    private var tabTitle: String
    private var selectedIcon = 0
    private var unselectedIcon = 0

    constructor(title: String, resSelected: Int, resUnselected: Int) {
        tabTitle = title
        selectedIcon = resSelected
        unselectedIcon = resUnselected
    }

    override fun a(): Int {
        return selectedIcon
    }

    override fun b(): String {
        return tabTitle
    }

    override fun c(): Int {
        return unselectedIcon
    }
}
