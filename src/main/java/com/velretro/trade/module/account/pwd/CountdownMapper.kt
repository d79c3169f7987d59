/*
 * Turns a tick index into remaining seconds; with 60, tick 0 yields 59.
 */
package com.velretro.trade.module.account.pwd

import rx.functions.Func1

class CountdownMapper<T, R>(private val countdownSeconds: Int) : Func1<Long, Long> {
    override fun call(aLong: Long): Long {
        return countdownSeconds - aLong - 1
    }
}
