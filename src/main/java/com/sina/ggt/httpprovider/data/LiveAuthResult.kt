/*
 * Holds whether live access is permitted, along with a URL.
 */
package com.sina.ggt.httpprovider.data

data class LiveAuthResult(
        //true:有权限 false:无权限
        val havePermission: Boolean ?= false,
        val url: String?=""
)
