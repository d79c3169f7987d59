package com.mt.trader.app.support.widget.adapterHelper;

import androidx.annotation.LayoutRes;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

/**
 * A list adapter of one row layout whose data is replaced on refresh and extended by load-more
 * (setNewData, setEnableLoadMore, loadMoreEnd ... of BaseQuickAdapter).
 */
public abstract class BaseRefreshAdapter<T, K extends BaseViewHolder> extends BaseQuickAdapter<T, K> {

    public BaseRefreshAdapter(@LayoutRes int layoutResId) {
        super(layoutResId);
    }

    /**
     * Load-more stays off while the data is being refreshed and comes back when the refresh ends.
     */
    public void setRefreshing(boolean refreshing) {
        setEnableLoadMore(!refreshing);
    }
}
