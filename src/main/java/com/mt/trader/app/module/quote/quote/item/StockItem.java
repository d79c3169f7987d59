/*
 * Row holding one stock and a selected flag; it reports view type 2, the same as RankItem.
 */
package com.mt.trader.app.module.quote.quote.item;

import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.lorneza.data.Stock;

/**
 * 个股
 */
public class StockItem implements MultiItemEntity {

    public Stock stock;
    public boolean selected;

    @Override
    public int getItemType() {
        return 2;
    }
}
