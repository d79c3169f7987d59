package com.lorneza.db.dao;

import com.lorneza.data.Stock;
import com.lorneza.db.model.MStatic;
import com.lorneza.db.model.MStock;

public class StaticDao {

    /**
     * Updates the stock row's MStatic, or inserts one when there is none.
     */
    public MStatic save(MStock stock, Stock.Static data) {
        MStatic row = stock.getStatic();
        if (row == null) {
            row = new MStatic();
            row.stock = stock;
        }
        row.fill(data);
        row.save();
        return row;
    }
}
