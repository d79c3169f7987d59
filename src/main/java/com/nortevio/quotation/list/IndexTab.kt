/*
 * Maps the Hong Kong and US index tabs to their string keys.
 */
package com.nortevio.quotation.list

enum class IndexTab(val value: String) {
    INDEXHK("indexHk"),
    INDEXUS("indexUs")
}
