/*
 * Holds an IPO history response: a list of applications, a funds-in-transit figure, and message
 * and error metadata.
 */
package com.mt.trade.base.data.entity

/**
 * Both the list and its entries may be null, and the Any? fields carry untyped values.
 */
data class IpoHistoryResult(
	var fundsInTransit: String? = null,
	var applications: List<IpoApply?>?,
	var error: Any?,
	var errorCode: Any?,
	var information: Any?,
	var language: Any?,
	var msgNum: Long?,
	var msgType: String?,
	var status: Any?,
)
