/*
 * Declares an empty class with no fields, methods or behaviour.
 */
package com.mt.trader.app.module.quote.optional

class EmptyOptionalHolder {
}
