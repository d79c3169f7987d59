/*
 * Four futures products, each giving a symbol such as "HSImain" and a display name used by the
 * list screens.
 */
package com.nortevio.quotation.list.futures

enum class FuturesProduct(val symbol: String, val displayName: String, exchange: String, type: String, decimalDigits: Int) {
    HSI("HSImain", "恒指", "FHSI", "FU", 0),
    HMH("HMHmain", "小恒指", "FHSI", "FU", 0),
    GC("GCmain", "黄金", "COMEX", "FU", 1),
    SI("SImain", "白银", "COMEX", "FU", 3);
}
