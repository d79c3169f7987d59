/*
 * Wraps one read-only integer count in an object that holds no other state.
 */
package com.mt.trader.app.module.search.event

class SearchCount(val count: Int)
