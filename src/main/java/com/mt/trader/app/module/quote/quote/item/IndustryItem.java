/*
 * Top-level expandable industry row holding StockItem children, at level 0; it reports view type
 * 1, the type QuoteAdapter binds as a ranking-group header.
 */
package com.mt.trader.app.module.quote.quote.item;

import com.chad.library.adapter.base.entity.AbstractExpandableItem;
import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.lorneza.data.Industry;

/**
 * 板块(用于行情-热门行业list)
 */
public class IndustryItem extends AbstractExpandableItem<StockItem> implements MultiItemEntity {

    public Industry industry;

    @Override
    public int getItemType() {
        return 1;
    }

    @Override
    public int getLevel() {
        return 0;
    }
}
