/*
 * Top-level expandable header of one ranking list, holding RankItem children; type 1 makes
 * QuoteAdapter show its title and arrow and toggle it on tap.
 */
package com.mt.trader.app.module.quote.quote.item;

import com.chad.library.adapter.base.entity.AbstractExpandableItem;
import com.chad.library.adapter.base.entity.MultiItemEntity;

/**
 * 排行榜 group item
 */
public class RankGroupItem extends AbstractExpandableItem<RankItem> implements MultiItemEntity {

    public String title;

    @Override
    public int getItemType() {
        return 1;
    }

    @Override
    public int getLevel() {
        return 0;
    }
}
