/*
 * Four main futures contracts with symbol, exchange and type codes, plus a lookup by symbol.
 */
package com.nortevio.quotation.list.futures

enum class MainContract(val symbol: String, val exchange: String, val type: String) {
    GCMAIN("GCmain", "COMEX", "FU"),
    SIMAIN("SImain", "COMEX", "FU"),
    HSIMAIN("HSImain", "FHSI", "FU"),
    HMHMAIN("HMHmain", "FHSI", "FU");

    companion object {
        /**
         * Case-sensitive linear search. An unmatched code such as "gcmain" falls back to GCMAIN.
         */
        fun findBySymbol(code: String): MainContract {
            for (e in values()) {
                if (code == e.symbol) return e
            }
            return GCMAIN
        }
    }
}
