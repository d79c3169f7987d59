/*
 * Maps each certificate kind to its lowercase string code, type.
 */
package com.mt.trade.base.data

enum class CertType(val type: String) {
    ID_CARD("idCard")
}
