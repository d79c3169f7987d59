/*
 * Holds one CalendarTabKey in a read-only property.
 */
package com.nortevio.ytxinformation.calendar

class CalendarResultHolder(val result: CalendarTabKey)
