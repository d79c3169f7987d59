/*
 * Wraps one PageEvent value, exposed as errorPageEvent, for passing as an event.
 */
package com.nortevio.quotation.list.gm.function.event

class ErrorPageEventHolder(val errorPageEvent: PageEvent)
