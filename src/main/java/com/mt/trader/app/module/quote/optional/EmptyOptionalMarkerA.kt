/*
 * Declares an empty class with no members or behaviour.
 */
package com.mt.trader.app.module.quote.optional

class EmptyOptionalMarkerA
