/*
 * Pairs a label with its info text as two read-only properties.
 */
package com.mt.trader.app.module.quote.quote.quotelist.feihushen

public class InfoPair(
        infoLabel: String,
        info: String
) {
    public val label: String = infoLabel
    public val info: String = info
}
