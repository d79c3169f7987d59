/*
 * Holds a token and a status integer, both required and mutable.
 */
package com.mt.trade.base.data.entity

data class OpenLoginData(
    var token: String,
    var cusStatus: Int
)
