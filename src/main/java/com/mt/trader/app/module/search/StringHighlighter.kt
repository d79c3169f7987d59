/*
 * Wraps the text of the first case-insensitive match in a colored font tag and returns input with
 * no match unchanged.
 */
package com.mt.trader.app.module.search

object StringHighlighter {

    fun highlight(input: String, match: String): String {
        val startIndex = input.indexOf(match, 0, true)
        if (startIndex < 0) {
            return input
        }
        val substring = input.substring(startIndex, startIndex + match.length)
        // The replace is case-sensitive and hits every copy, so input "Abc abc" with match "ab"
        // tags only "Ab".
        return input.replace(substring, "<font color=#3183FF>${substring}</font>", false)
    }

}
