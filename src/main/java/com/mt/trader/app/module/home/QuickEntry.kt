/*
 * Holds a quick entry's access type, icon source, label and jump URL.
 */
package com.mt.trader.app.module.home

class QuickEntry(
    val type: Int,      //0表示不需要登录就可以进入,1表示必须要登录后才能进入
    val imageSource: String,
    val text: String,
    var jump: String,
    private val invoke: (() -> Unit)
)
