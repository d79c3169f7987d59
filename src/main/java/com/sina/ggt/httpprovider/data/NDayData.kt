/*
 * Wraps an NDayResult that may be null, so readers must null-check data.
 */
package com.sina.ggt.httpprovider.data

data class NDayData(val data: NDayResult?)
