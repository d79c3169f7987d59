/*
 * Holds a read-only enabled flag that defaults to true when it is omitted.
 */
package com.nortevio.quotation.list.event

class ToggleState(val enabled: Boolean = true)
