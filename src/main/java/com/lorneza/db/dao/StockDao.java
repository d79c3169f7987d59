/*
 * Finds and upserts stock rows in the ActiveAndroid table, with market plus symbol as the key.
 */
package com.lorneza.db.dao;

import com.activeandroid.query.Select;
import com.lorneza.data.Stock;
import com.lorneza.db.model.MStock;

public class StockDao {

    public MStock find(String market, String symbol) {
        // Returns the first matching row or null.
        return new Select().from(MStock.class).where("market = ?", market).and("symbol = ?", symbol).executeSingle();
    }

    /**
     * Updates the stock's row, or inserts one when there is none.
     */
    public MStock save(Stock stock) {
        MStock ms = find(stock.market, stock.symbol);
        if (ms == null) {
            ms = new MStock();
        }
        // An existing row is overwritten in place, so saving never adds a duplicate.
        ms.fill(stock);
        ms.save();
        return ms;
    }
}
