/*
 * Supplies the same footer layout and ids as a load-more list footer, but convert hides the
 * no-more part under every status, so only the loading and failed parts ever appear. Hidden parts
 * are set to GONE so they take no room.
 */
package com.sina.ggt.widget;

import android.view.View;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseViewHolder;
import com.chad.library.adapter.base.loadmore.LoadMoreView;

/**
 * 上拉加载（加载成功，不display in end）
 */
public class NBLoadMoreViewNoEndText extends LoadMoreView {


    /**
     * 最小值
     */
    public int pageSize = -1;


    /**
     * 文案
     */
    public String mEndText = null;


    public NBLoadMoreViewNoEndText(int pageSize) {
        this.pageSize = pageSize;
    }

    public NBLoadMoreViewNoEndText(int pageSize,String mEndText) {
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
                // The no-more part stays hidden even once the list has no more data, whatever
                // pageSize or the footer position.
                myVisibleLoadEnd(holder,false);
                break;
        }
    }


    /**
     * mEndText is still written into the no-more text view on each call, although that part stays
     * hidden under every status in this class. The visibility change is skipped when the end id is
     * 0.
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
        // Shown only for status 2 and hidden for statuses 1, 3 and 4.
        if (!visible) {
            holder.getView(getLoadingViewId()).setVisibility(View.GONE);
        } else {
            holder.setVisible(getLoadingViewId(), visible);
        }
    }

}
