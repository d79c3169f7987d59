/*
 * Row model for the market-index block; its type 3 sends it to the index-card binding in
 * QuoteAdapter, and indexList holds index data.
 */
package com.mt.trader.app.module.quote.quote.item;

import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.mt.trader.app.module.quote.quote.quotelist.feihushen.data.FhsIndexData;

import java.util.ArrayList;
import java.util.List;

/**
 * 大盘指数
 */
public class IndexItem implements MultiItemEntity {

    public List<FhsIndexData> indexList = new ArrayList<>();

    @Override
    public int getItemType() {
        return 3;
    }
}
