/*
 * Holds two mutable Long counters, app and web, starting at zero.
 */
package com.sina.ggt.httpprovider.data.live

data class OnliveUser(var app: Long = 0, var web: Long = 0)
