/*
 * One entry of a ranking list, view type 2; its title decides how the rank number is formatted,
 * and showBottomLine controls its divider.
 */
package com.mt.trader.app.module.quote.quote.item;

import com.nortevio.ngt.quotation.data.RankResult;
import com.chad.library.adapter.base.entity.MultiItemEntity;

/**
 * 排行榜 child item
 */
public class RankItem implements MultiItemEntity {

    public String title;
    public RankResult rank;
    public boolean showBottomLine;

    @Override
    public int getItemType() {
        return 2;
    }
}
