package com.lorneza.db.dao;

import com.lorneza.data.DynaQuotation;
import com.lorneza.db.model.MDynaQuotation;
import com.lorneza.db.model.MStock;

public class DynaQuotationDao {

    /**
     * Updates the stock row's MDynaQuotation, or inserts one when there is none.
     */
    public MDynaQuotation save(MStock stock, DynaQuotation data) {
        MDynaQuotation row = stock.getDynaQuotation();
        if (row == null) {
            row = new MDynaQuotation();
            row.stock = stock;
        }
        row.fill(data);
        row.save();
        return row;
    }
}
