/*
 * Takes an Int constructor argument but declares no property, so the value is not kept.
 */
package com.mt.trader.app.module.search.event

class SearchOptions(
    type: Int
)
