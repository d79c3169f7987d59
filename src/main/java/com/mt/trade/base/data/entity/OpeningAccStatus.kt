/*
 * Holds an account-opening status code and a progress value, both nullable and mutable.
 */
package com.mt.trade.base.data.entity

data class OpeningAccStatus(
    var openAccStatus: Int?,
    var progress: Int?
)
