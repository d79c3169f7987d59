/*
 * Holds one deposit record: bank and remittance details, image fields, the actual received amount
 * and currency, two Int status fields and Long create and update times.
 */
package com.mt.trade.base.data.entity

data class IBDeposit(
    var approveStatus: Int,
    var backImage: String,
    var bankAccount: String,
    var bankName: String,
    var depositAccount: String,
    var frontImage: String,
    var locationType: String,
    var reason: String,
    var recordId: String,
    var remitAmount: String,
    var remitCurrency: String,
    var remittanceSlip: String,
    var status: Int,
    var transferMethod: String,
    var transferRecord: String,
    var actualReceiveCurrency: String,
    var actualReceiveAmount: String,
    var createTime: Long,
    var updateTime: Long
) {
    /**
     * Status values 1, 4 and 3 are not in sequence, so match them exactly rather than by range;
     * they are plain vals, not const.
     */
    companion object {
        val APPLYING = 1
        val SUCCESS = 4
        val FAIL = 3
    }
}
