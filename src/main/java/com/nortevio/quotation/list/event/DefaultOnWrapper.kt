/*
 * Holds one read-only Boolean, enabled, which is true unless a value is given.
 */
package com.nortevio.quotation.list.event

class DefaultOnWrapper(val enabled: Boolean = true)
