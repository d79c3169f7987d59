/*
 * Pairs a long date with contract details keyed by string.
 */
package com.mt.trade.base.data.entity

import java.util.LinkedHashMap

class ContractCache {
    var date: Long = 0
    var contracts: Map<String, ContractDetail> = LinkedHashMap()
}
