/*
 * Holds an Int total alongside a list of NewStockNews items.
 */
package com.sina.ggt.httpprovider.data

data class NewStockNewsList(val total: Int, val data: List<NewStockNews>)
