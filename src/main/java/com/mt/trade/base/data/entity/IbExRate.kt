/*
 * Carries one exchange-rate quote: currency codes, a price, bid and ask rates kept as text, a
 * nullable numeric rate, flags and a time.
 */
package com.mt.trade.base.data.entity

/**
 * No field has a default, so the nullable ones must still be passed explicitly.
 */
data class IbExRate(


	var canAutoExecute: Boolean,
	var field: Int,
	var pastLimit: Boolean,
	var preOpen: Boolean,
	var price: Double,
	var ccy: String?,
	var baseCcy: String?,
	var bidRate: String?,
	var askRate: String?,
	var rate: Double?,
	var time: Long
)
