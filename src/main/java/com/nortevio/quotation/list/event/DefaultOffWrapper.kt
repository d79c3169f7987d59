/*
 * Holds one read-only Boolean, enabled, which is false unless a value is given.
 */
package com.nortevio.quotation.list.event

class DefaultOffWrapper(val enabled: Boolean = false)
