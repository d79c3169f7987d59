/*
 * Holds a protocol document's name, type, URL and version, plus a response code.
 */
package com.mt.trade.ayers.data.entity

data class ProtocolInfo(
        val fileName: String,
        val fileType: Long,
        val fileUrl: String,
        val version: String) {

    companion object {
        const val CODE_HAS_CONFIRMED = -3035
    }
}
