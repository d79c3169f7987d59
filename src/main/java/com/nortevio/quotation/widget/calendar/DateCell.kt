/*
 * Mutable day cell, so CellPool can reuse it with new values.
 */
package com.nortevio.quotation.widget.calendar

class DateCell(var timeMillis: Long = 0, var type: Int = 0)
