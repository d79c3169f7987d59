/*
 * Callback contract for a recommendation list that reports follow changes, column and tag
 * selection, likes, stock clicks, and opening and sharing of an item. The interface holds no state
 * and sets no order of calls.
 */
package com.mt.trader.app.module.headline.recommend.recommendlist.listener;

import com.lorneza.data.Stock;
import com.sina.ggt.httpprovider.data.RecommendColum;
import com.sina.ggt.httpprovider.data.RecommendInfo;

public interface RecommendListener {

    /**
     * 关注状态改变
     */
    void onFollowChanged(String userId, Boolean isFollow);

    void onColumnSelected(RecommendColum column);

    /**
     * 点赞
     */
    void onRecommendLike(RecommendInfo recommendInfo);

    void onStockClick(Stock stock);

    void onTagClick(String id,String name);

    /**
     * 打开推荐
     */
    void onRecommendOpen(RecommendInfo recommendInfo);

    void onRecommendShare(RecommendInfo recommendInfo);
}
