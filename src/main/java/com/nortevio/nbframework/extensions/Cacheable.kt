/*
 * Pairs a value with whether it was read from the cache and whether saving it matched the stored
 * copy.
 */
package com.nortevio.nbframework.extensions

data class Cacheable<T>(val data: T, val isCache: Boolean, val same: Boolean = false)
