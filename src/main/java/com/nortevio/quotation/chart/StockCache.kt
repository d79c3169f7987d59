/*
 * Keeps process-wide maps keyed by stock code in a companion object: stocks by symbol, plus two
 * Double maps chosen by a type flag, 0 for price and any other value for change. setPrice writes a
 * value, and isPriceChanged compares a new value with the stored one, treating a missing entry as
 * 0.0. The getters return the live maps, so every caller shares and can change the same state.
 */
package com.nortevio.quotation.chart

import com.lorneza.data.Stock

class StockCache {

    companion object CacheAccessor {

        private val priceMap: HashMap<String, Double> = HashMap()

        private val changeMap: HashMap<String, Double> = HashMap()

        private val stockMap: HashMap<String, Stock> = HashMap()
        /**
         * A later stock with the same symbol replaces the earlier entry.
         */
        fun putStock(stock: Stock) {
            stockMap[stock.symbol] = stock
        }

        fun getPriceMap(): HashMap<String, Double> = priceMap

        fun getChangeMap(): HashMap<String, Double> = changeMap

        fun getStockMapOf(): HashMap<String, Stock> = stockMap

        /**
         * Example: with nothing stored for a code, isPriceChanged(code, 0.0, 0) is false and
         * isPriceChanged(code, 1.5, 0) is true.
         */
        fun isPriceChanged(stockCode: String, field: Double, type: Int): Boolean {
            val realField = getPrice(stockCode, type)

            return realField != field
        }

        /**
         * A missing key reads as 0.0; any type other than 0 reads the change map.
         */
        private fun getPrice(key: String, type: Int): Double? {
            return if (type == 0) {
                if (getPriceMap().containsKey(key)) getPriceMap()[key] else .0
            } else {
                if (getChangeMap().containsKey(key)) getChangeMap()[key] else .0
            }
        }

        fun setPrice(stockCode: String, price: Double, type: Int = 0) {
            if (type == 0) {
                getPriceMap()[stockCode] = price
            } else {
                getChangeMap()[stockCode] = price
            }

        }

        /**
         * Copies the current values into a new list, in HashMap iteration order.
         */
        fun getStockList(): List<Stock> {
            return getStockMapOf().values.toList()
        }

    }

}
