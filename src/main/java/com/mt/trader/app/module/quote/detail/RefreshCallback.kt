/*
 * Single-method callback that a holder invokes to ask for a refresh.
 */
package com.mt.trader.app.module.quote.detail

interface RefreshCallback {

    /**
     * 刷新接口回调
     */
    fun onRefresh()
}
