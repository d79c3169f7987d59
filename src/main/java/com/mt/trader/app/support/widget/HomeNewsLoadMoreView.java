/*
 * Load-more footer for a list that supplies its own layout and the ids of the loading, failure and
 * end views inside it. `convert` shows the one view that matches the current load-more status, or
 * none in the default status. The private helpers look up the same ids that the getters return.
 */
package com.mt.trader.app.support.widget;

import com.chad.library.adapter.base.BaseViewHolder;
import com.chad.library.adapter.base.loadmore.LoadMoreView;
import com.mt.trader.app.R;
import com.sina.ggt.widget.NBLoadMoreView;

public class HomeNewsLoadMoreView extends NBLoadMoreView {

    public HomeNewsLoadMoreView(int defTheme) {
        super(defTheme);
    }

    @Override
    public int getLayoutId() {
        return R.layout.home_news_load_more;
    }

    @Override
    protected int getLoadingViewId() {
        return R.id.load_more_loading_view;
    }

    @Override
    protected int getLoadFailViewId() {
        return R.id.load_more_load_fail_view;
    }

    @Override
    protected int getLoadEndViewId() {
        return R.id.load_more_load_end_view;
    }

    @Override
    public void convert(BaseViewHolder holder) {
        // Each status sets all three views, because a re-bound footer holder keeps whatever
        // visibility the previous bind left. Going from STATUS_FAIL to STATUS_LOADING, for
        // example, must hide the failure view as well as show the loading view.
        switch (getLoadMoreStatus()) {
            case LoadMoreView.STATUS_DEFAULT:
                myVisibleLoading(holder, false);
                myVisibleLoadFail(holder, false);
                myVisibleLoadEnd(holder, false);
                break;
            case LoadMoreView.STATUS_END:
                myVisibleLoading(holder, false);
                myVisibleLoadFail(holder, false);
                myVisibleLoadEnd(holder, true);
                break;
            case LoadMoreView.STATUS_LOADING:
                myVisibleLoading(holder, true);
                myVisibleLoadFail(holder, false);
                myVisibleLoadEnd(holder, false);
                break;
            case LoadMoreView.STATUS_FAIL:
                myVisibleLoading(holder, false);
                myVisibleLoadFail(holder, true);
                myVisibleLoadEnd(holder, false);
                break;
            // Any other status leaves the three visibilities as they were.
            default:
                break;
        }

    }

    private void myVisibleLoading(BaseViewHolder holder, boolean visible) {
        holder.setVisible(this.getLoadingViewId(), visible);
    }

    private void myVisibleLoadFail(BaseViewHolder holder, boolean visible) {
        holder.setVisible(this.getLoadFailViewId(), visible);
    }

    private void myVisibleLoadEnd(BaseViewHolder holder, boolean visible) {
        int loadEndViewId = this.getLoadEndViewId();
        // An id of 0 skips the end view. This class returns a real id, so the check only matters
        // for a subclass that overrides the getter with 0.
        if (loadEndViewId != 0) {
            holder.setVisible(loadEndViewId, visible);
        }
    }
}
