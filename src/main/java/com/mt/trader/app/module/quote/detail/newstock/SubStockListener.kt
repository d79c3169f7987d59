/*
 * Callback contract for a close event and a boolean change.
 */
package com.mt.trader.app.module.quote.detail.newstock

public interface SubStockListener {
  public fun onClose(): Unit

  public fun onChanged2(value: Boolean): Unit
}
