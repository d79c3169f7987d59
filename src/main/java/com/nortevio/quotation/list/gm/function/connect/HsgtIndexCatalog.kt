/*
 * Associates each of four connect channels with a display name, index code, sector and market
 * code, and find resolves a channel by an exact display-name match.
 */
package com.nortevio.quotation.list.gm.function.connect

enum class HsgtIndexCatalog(
    val displayName: String,
    val indexCode: String,
    val sector: String,
    val marketCode: String,
) {
    HGT(displayName = "沪股通", indexCode = "000159", sector = "SH", marketCode = "SHA"),
    SZT(displayName = "深股通", indexCode = "TEC00003", sector = "AHZSECTOR", marketCode = "SZA"),
    GHT(displayName = "港沪通", indexCode = "TEC00004", sector = "HKSECTOR", marketCode = "HKSE"),
    GST(displayName = "港深通", indexCode = "TEC00005", sector = "HKSECTOR", marketCode = "HKSE");

    companion object {
        fun find(name: String): HsgtIndexCatalog {
            // An unknown or unmatched name returns HGT instead of failing.
            return values().firstOrNull { it.displayName == name } ?: HGT
        }
    }
}
