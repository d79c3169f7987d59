/*
 * Two modes, EDIT and ADD, built with codes 0 and 1.
 */
package com.mt.trader.app.module.home.adapter

enum class EditMode(type: Int) {
    EDIT(0),
    ADD(1)
}
