/*
 * Defines a yes-or-no check on a pair of market and symbol.
 */
package app.login.event

interface SymbolFilter {

    fun accept(market: String, symbol: String): Boolean
}
