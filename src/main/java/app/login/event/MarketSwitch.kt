/*
 * Forwards market-and-symbol checks to a replaceable filter and rejects everything while none is
 * set.
 */
package app.login.event

/**
 * 运行时市场开关。
 */
object MarketSwitch : SymbolFilter {

    private var delegate: SymbolFilter? = null

    override fun accept(market: String, symbol: String): Boolean {
        return delegate?.accept(market, symbol) ?: false
    }

    fun setDelegate(filter: SymbolFilter?) {
        delegate = filter
    }
}
