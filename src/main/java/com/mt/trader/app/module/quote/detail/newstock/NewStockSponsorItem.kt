/*
 * Holds one sponsor row: name, count, percentage and an optional agent code.
 */
package com.mt.trader.app.module.quote.detail.newstock

data class NewStockSponsorItem(var name: String,
                               var num: String,
                               var percent: String,
                               var agentCode: String?)
