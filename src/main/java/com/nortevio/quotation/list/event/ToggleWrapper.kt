/*
 * Holds a read-only enabled flag that every caller must pass explicitly.
 */
package com.nortevio.quotation.list.event

class ToggleWrapper(val enabled: Boolean)
