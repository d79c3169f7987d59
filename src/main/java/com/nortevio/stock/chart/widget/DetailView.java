/*
 * Trade-detail list with a title row, an error view for the empty state, and paging at both ends.
 * The code treats the last adapter row as a marker after the data, so id and score lookups skip
 * it. refreshDetails prepends new trades. Near the end of a scroll, older pages are requested
 * through LoadMoreListener and appended by addMoreDetails, and what a page returns decides whether
 * paging goes on. adapter.setHasMore(true) marks a page request as pending.
 */
package com.nortevio.stock.chart.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewStub;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.nortevio.stock.chart.R;
import com.nortevio.stock.chart.model.CategoryInfo;
import com.nortevio.stock.chart.model.TradeDetail;
import com.nortevio.stock.chart.style.ChartTheme;
import com.nortevio.stock.chart.widget.adapter.DetailAdapter;

import java.util.List;

public class DetailView extends FrameLayout {

    private TextView timeText;
    private TextView priceText;
    private TextView volumeText;
    private View titleContainer;
    private DetailRecycleView recyclerView;
    private ViewStub errorStub;
    private View errorView;
    private LinearLayoutManager layoutManager;
    private DetailAdapter adapter;
    /**
     * Whether older pages remain. It becomes false when a page comes back empty or without a
     * non-zero end id.
     */
    private boolean hasLoadMore = true;
    private LoadMoreListener listener;
    private CategoryInfo categoryInfo;

    public DetailView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    private void updateEmptyState() {
        // One row or fewer counts as empty, because the last row is the marker and not a trade.
        if (adapter.getItemCount() <= 1) {
            showErrorView();
        } else {
            hideErrorView();
        }
    }

    private void initView() {
        LayoutInflater.from(getContext()).inflate(R.layout.widget_stock_detail, this, true);
        recyclerView = (DetailRecycleView) findViewById(R.id.rc_detail);
        titleContainer = findViewById(R.id.title_container);
        timeText = (TextView) findViewById(R.id.tv_time);
        priceText = (TextView) findViewById(R.id.tv_price);
        volumeText = (TextView) findViewById(R.id.tv_volume);
        errorStub = (ViewStub) findViewById(R.id.vs_error);

        adapter = new DetailAdapter();
        if (categoryInfo != null) {
            adapter.setCategoryInfo(categoryInfo);
        }
        layoutManager = new LinearLayoutManager(getContext());
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        // Rows are laid out in reverse. refreshDetails prepends at position 0, which is the end
        // that smoothScrollToPosition(0) returns to.
        layoutManager.setReverseLayout(true);
        layoutManager.setStackFromEnd(true);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);
        recyclerView.setOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
                    int lastVisibleItemPosition = layoutManager.findLastVisibleItemPosition();
                    // Fires when scrolling settles within the last two rows: with 22 rows, a last
                    // visible position of 20 or 21 triggers it. A pending request or the lack of
                    // further pages suppresses it. The pending flag is set before onLoadMore so
                    // that later idle states do not request again.
                    if (lastVisibleItemPosition >= (adapter.getItemCount() - 2)) {
                        if (hasLoadMore && !adapter.getHasMore()) {
                            if (listener != null) {
                                adapter.setHasMore(true);
                                listener.onLoadMore();
                            }
                        }
                    }
                }
            }
        });

        applyTheme();
    }

    private void ensureErrorView() {
        if (errorView == null) {
            errorView = errorStub.inflate();
            if (errorView instanceof TextView) {
                ((TextView) errorView).setTextColor(ChartTheme.instance.tooltip.label);
                errorView.setBackgroundColor(ChartTheme.instance.tooltip.background);
            }
        }
    }

    private boolean isAtTop() {
        // Positions 0 and 1 both count as the top, which allows one row of slack.
        return layoutManager.findFirstVisibleItemPosition() <= 1;
    }

    private void hideErrorView() {
        ensureErrorView();
        errorView.setVisibility(GONE);
    }

    private void showErrorView() {
        ensureErrorView();
        errorView.setVisibility(VISIBLE);
    }

    public void addMoreDetails(List<TradeDetail> details) {
        adapter.appendDetails(details);
        adapter.setHasMore(false);

        // Paging continues only if this batch had rows and the last data row has a non-zero id.
        // That id is the cursor for the next page.
        setHasLoadMore(details != null && !details.isEmpty() && getEndId() != 0);
        updateEmptyState();
    }

    public void finishLoadMore() {
        adapter.setHasMore(false);
        updateEmptyState();
    }

    /**
     * Returns the id of the last data row at index count - 2, skipping the marker; for example, 12
     * rows gives index 10. It returns 0 when there is no such row.
     */
    public long getEndId() {
        if (adapter.getItemCount() > 0) {
            //list末尾有一项标记，不计入数据
            int index = adapter.getItemCount() - 1 - 1;
            if (index >= 0) {
                TradeDetail detail = adapter.getDetail(index);
                if (detail != null) {
                    return detail.id;
                }
            }
        }
        return 0;
    }

    public long getItemCount() {
        return adapter.getItemCount();
    }

    /**
     * Returns the score of the last data row, or null when there is no data. getMinValue reads
     * position 0 instead.
     */
    public String getMaxValue() {
        if (adapter != null && adapter.getItemCount() > 1) {
            return adapter.getDetail(adapter.getItemCount() - 1 - 1).score;
        }
        return null;
    }

    public String getMinValue() {
        if (adapter != null && adapter.getItemCount() > 1) {
            return adapter.getDetail(0).score;
        }
        return null;
    }

    /**
     * Returns the id at position 0, or 0 when the adapter is empty or has no detail there.
     */
    public long getStartId() {
        if (adapter.getItemCount() > 0) {
            TradeDetail detail = adapter.getDetail(0);
            if (detail != null) {
                return detail.id;
            }
        }
        return 0;
    }

    public void refreshDetails(List<TradeDetail> details) {
        // The top state is captured before prepending, because the insert shifts the visible
        // positions.
        boolean atTop = isAtTop();

        // With ten rows or fewer, the pending load-more flag is cleared so that paging can be
        // requested again.
        if (adapter.getItemCount() <= 10) {
            adapter.setHasMore(false);
        }

        if (details != null && !details.isEmpty()) {
            adapter.prependDetails(details);
        }

        if (atTop) {
            recyclerView.smoothScrollToPosition(0);
        }
        // Turns the list's dispatch flag off after every refresh, whatever hasLoadMore holds.
        recyclerView.setEnableDispatch(false);

        updateEmptyState();
    }

    public void scrollToTop() {
        if (recyclerView != null) {
            recyclerView.smoothScrollToPosition(0);
        }
    }

    public void applyTheme() {
        setBackgroundColor(ChartTheme.instance.crosshair.background);
        titleContainer.setBackgroundColor(ChartTheme.instance.crosshair.labelBackground);
        timeText.setTextColor(ChartTheme.instance.crosshair.textColor);
        priceText.setTextColor(ChartTheme.instance.crosshair.textColor);
        volumeText.setTextColor(ChartTheme.instance.crosshair.textColor);
        if (errorView != null && errorView instanceof TextView) {
            ((TextView) errorView).setTextColor(ChartTheme.instance.tooltip.label);
        }
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
    }

    public void setCategoryInfo(CategoryInfo categoryInfo) {
        this.categoryInfo = categoryInfo;
        if (adapter != null) {
            adapter.setCategoryInfo(categoryInfo);
        }
    }

    /**
     * Replaces all rows and clears the pending load flag. hasLoadMore keeps its current value.
     */
    public void setDatas(List<TradeDetail> details) {
        boolean atTop = isAtTop();
        adapter.setDetails(details);
        adapter.setHasMore(false);
        if (atTop) {
            recyclerView.smoothScrollToPosition(0);
        }

        updateEmptyState();
    }

    /**
     * The list's dispatch flag is always set to the opposite of hasLoadMore.
     */
    public void setHasLoadMore(boolean hasLoadMore) {
        this.hasLoadMore = hasLoadMore;
        if (hasLoadMore) {
            recyclerView.setEnableDispatch(false);
        } else {
            recyclerView.setEnableDispatch(true);
        }
    }

    public void setOnDetailViewListener(LoadMoreListener listener) {
        this.listener = listener;
    }

    public interface LoadMoreListener {
        void onLoadMore();
    }


}
