/*
 * Lets callers with a Context, a fragment or a view model run an action only after a trade-state
 * request succeeds. Each sends the request through TradeClient and calls the block only when the
 * reply is enabled. Each returns without sending when no context is available.
 */
package com.velretro.trade.actions

import android.content.Context
import com.nortevio.arch.BaseVMFragment
import com.nortevio.arch.LifecycleViewModel
import com.mt.trade.base.interceptor.TradeClient

/**
 * 只有在交易状态检测正常后才会执行 doIfCanTrade
 */
fun runIfCanTrade(context: Context?, request: Int = 17, doIfCanTrade: () -> Unit) {
    if (context == null) return
    TradeClient.sendWithLambda(context, request) {
        if (it.isEnabled) doIfCanTrade()
    }
}

/**
 * 只有在交易状态检测正常后才会执行 doIfCanTrade
 */
fun BaseVMFragment<out LifecycleViewModel>.runIfCanTradeFragment(request: Int = 17, doIfCanTrade: () -> Unit) {
    // Checking activity first keeps requireActivity from throwing when the fragment is not
    // attached.
    if (activity == null) return
    TradeClient.sendWithLambda(requireActivity(), request) {
        if (it.isEnabled) doIfCanTrade()
    }
}

/**
 * 只有在交易状态检测正常后才会执行 doIfCanTrade
 */
fun LifecycleViewModel.runIfCanTradeViewModel(request: Int, doIfCanTrade: () -> Unit) {
    // Unlike the other two helpers, this one has no default request code, so callers must pass
    // one.
    val context = context ?: return
    TradeClient.sendWithLambda(context, request) {
        if (it.isEnabled) doIfCanTrade()
    }
}
