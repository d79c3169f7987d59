package com.soltetec.newstar.liveroom.helper

/**
 * The url is only a constructor parameter and is not kept as a property.
 */
class CacheEntry   // cached value
	(url: String, val size: Long, // upper limit for the cached value
	 val limit: Long, // time the entry was stored
	 val timestamp: Long)
