/*
 * Ability permissions, each keyed by the string in value.
 */
package com.mt.trader.app.module.me.permission

enum class AbilityType(val value: String, description: String) {
    CBX123("high_control_panel", "成本线，通道线权限"),
    FCS123("stock_equation", "方程式权限");

}
