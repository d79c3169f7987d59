/*
 * Wraps a single date string so it can be passed as an event object.
 */
package com.nortevio.quotation.list.gm.function.event

class DateHolder(val date: String)
