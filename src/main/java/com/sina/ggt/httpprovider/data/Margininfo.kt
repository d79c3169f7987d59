package com.sina.ggt.httpprovider.data

/**
 * Every field is nullable despite its default, so readers still need null checks.
 */
data class Margininfo(
    val CreateTime: Long? = 0,
    val MarginProportion: Double? = 0.0,
    val latedmargin: Double? = 0.0
)
