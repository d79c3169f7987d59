/*
 * Holds one withdrawal record with its amount, bank details, currency, status code, an optional
 * reason and create and update timestamps.
 */
package com.mt.trade.base.data.entity

/**
 * Only reason has a default, so every other field must be supplied when constructing.
 */
data class IBWithdrawal(

	var createTime: Long,
	var reason: String? = null,
	var recordId: String,
	var status: Int,
	var updateTime: Long,
	var withdrawalAmount: String,
	var withdrawalBankAccount: String,
	var withdrawalBankName: String,
	var withdrawalCurrency: String

)
