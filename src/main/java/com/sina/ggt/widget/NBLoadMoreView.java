/*
 * Supplies the footer layout and view ids for a load-more list footer, and convert shows at most
 * one of its loading, failed and no-more parts for each status. Hidden parts are set to GONE
 * directly, so they take no space. The no-more part is hidden near the top of the list when
 * pageSize is positive, and mEndText, when set, replaces its text.
 */
package com.sina.ggt.widget;

import android.view.View;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseViewHolder;
import com.chad.library.adapter.base.loadmore.LoadMoreView;

public class NBLoadMoreView extends LoadMoreView {


    /**
     * 最小值
     */
    public int pageSize = -1;


    /**
     * 文案
     */
    public String mEndText = null;


    /**
     * Leaves mEndText null, so the no-more part keeps its text from the layout.
     */
    public NBLoadMoreView(int pageSize) {
        this.pageSize = pageSize;
    }

    public NBLoadMoreView(int pageSize,String mEndText) {
            this.pageSize = pageSize;
            this.mEndText = mEndText;
    }
    @Override
    public int getLayoutId() {
        return R.layout.common_load_more_view;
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
        // A status outside 1 to 4 leaves all three parts as they were.
        switch (getLoadMoreStatus()) {
            case 2: // 加载中
                myVisibleLoading(holder, true);
                myVisibleLoadFail(holder, false);
                myVisibleLoadEnd(holder, false);
                break;
            case 1: // 默认
                myVisibleLoading(holder, false);
                myVisibleLoadFail(holder, false);
                myVisibleLoadEnd(holder, false);
                break;
            case 3: // 加载失败
                myVisibleLoading(holder, false);
                myVisibleLoadFail(holder, true);
                myVisibleLoadEnd(holder, false);
                break;
            case 4: // 没有更多
                myVisibleLoading(holder, false);
                myVisibleLoadFail(holder, false);
                // The no-more part is hidden when pageSize is positive and the footer's adapter
                // position is below 10, and shown otherwise. For example, pageSize 20 with the
                // footer at position 7 hides it and at position 15 shows it; the default pageSize
                // of -1 always shows it.
                myVisibleLoadEnd(holder,pageSize > 0 && holder.getAdapterPosition() < 10?false:true);
                break;
        }
    }


    /**
     * Writes mEndText into the no-more text view on every call when it is set, even when the part
     * is about to be hidden. The visibility change is skipped when the end id is 0.
     */
    private void myVisibleLoadEnd(BaseViewHolder holder, boolean visible) {
        int loadEndViewId = getLoadEndViewId();


        if (mEndText != null){
            ((TextView) holder.getView(loadEndViewId).findViewById(R.id.tv_no_more_text)).setText(mEndText);
        }

        if (loadEndViewId != 0) {
            if (!visible) {
                holder.getView(loadEndViewId).setVisibility(View.GONE);
            } else {
                holder.setVisible(loadEndViewId, visible);
            }
        }
    }

    private void myVisibleLoadFail(BaseViewHolder holder, boolean visible) {
        // Hiding sets GONE directly, while showing goes through holder.setVisible.
        if (!visible) {
            holder.getView(getLoadFailViewId()).setVisibility(View.GONE);
        } else {
            holder.setVisible(getLoadFailViewId(), visible);
        }
    }

    private void myVisibleLoading(BaseViewHolder holder, boolean visible) {
        if (!visible) {
            holder.getView(getLoadingViewId()).setVisibility(View.GONE);
        } else {
            holder.setVisible(getLoadingViewId(), visible);
        }
    }

}
