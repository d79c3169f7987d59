/*
 * Pairs a Stock with its expiry day and display name.
 */
package com.mt.trader.app.module.quote.list

import com.lorneza.data.Stock

data class DerivativeStockWrapper(val stock: Stock,val expireDay:String,val name:String)
