package com.sina.ggt.httpprovider.data

/**
 * This is a bean for tab info.
 */

data class SubTabCode(val code: String, val id: Int, val name: String)
