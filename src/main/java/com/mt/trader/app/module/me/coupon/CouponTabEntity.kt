/*
 * Supplies the flyco tab layout with one tab's title and its selected and unselected icon resource
 * ids through the CustomTabEntity getters.
 */
package com.mt.trader.app.module.me.coupon

import com.flyco.tablayout.listener.CustomTabEntity

/**
 * Holds one tab's title and two icon resource ids.
 */
class CouponTabEntity : CustomTabEntity {
    private var tabTitle: String
    private var selectedIcon = 0
    private var unselectedIcon = 0

    /**
     * The icon fields start at 0 but are always overwritten here, since this is the only
     * constructor.
     */
    constructor(title: String, resSelected: Int, resUnselected: Int) {
        tabTitle = title
        selectedIcon = resSelected
        unselectedIcon = resUnselected
    }

    override fun getTabSelectedIcon(): Int {
        return selectedIcon
    }

    override fun getTabTitle(): String {
        return tabTitle
    }

    override fun getTabUnselectedIcon(): Int {
        return unselectedIcon
    }
}
