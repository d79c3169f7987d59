package com.mt.trader.app.module.home.adapter

/**
 * A top-level array, so writing an element changes it for every reader.
 */
val labels = arrayOf("五日人气", "月度人气")
