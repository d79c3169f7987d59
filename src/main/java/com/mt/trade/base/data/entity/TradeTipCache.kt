/*
 * Holds a mutable map from string keys to Long values for trade tips.
 */
package com.mt.trade.base.data.entity

class TradeTipCache {
    var tipsCache = mutableMapOf<String, Long>()
}
