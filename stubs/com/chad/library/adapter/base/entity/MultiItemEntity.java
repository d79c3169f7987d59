/*
 * Stands in for BaseRecyclerViewAdapterHelper 2.x (entity.MultiItemEntity): the item's view type for
 * BaseMultiItemQuickAdapter.
 */
package com.chad.library.adapter.base.entity;

public interface MultiItemEntity {
    int getItemType();
}
