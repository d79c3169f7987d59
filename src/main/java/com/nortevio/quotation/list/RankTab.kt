/*
 * Maps two ranking tabs to the string keys stored in value.
 */
package com.nortevio.quotation.list

enum class RankTab(val value: String) {
    CAPTICAL_RANK("capticalRank"),
    MAINFORCE_RANK("mainForceRank")
}
