package com.lorneza.db.dao;

import com.lorneza.data.Stock;
import com.lorneza.db.model.MStatistics;
import com.lorneza.db.model.MStock;

public class StatisticsDao {

    /**
     * Updates the stock row's MStatistics, or inserts one when there is none.
     */
    public MStatistics save(MStock stock, Stock.Statistics data) {
        MStatistics row = stock.getStatistics();
        if (row == null) {
            row = new MStatistics();
            row.stock = stock;
        }
        row.fill(data);
        row.save();
        return row;
    }
}
