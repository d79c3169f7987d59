/*
 * Carries one area code string; as a data class, equality compares that code.
 */
package com.mt.trader.app.events

data class SelectAreaCodeEvent(val areaCode:String)
