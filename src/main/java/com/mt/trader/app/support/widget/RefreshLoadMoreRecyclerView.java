package com.mt.trader.app.support.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lorneza.data.Stock;
import com.mt.trader.app.module.headline.realtime.RealTimeTagAdapter;
import com.mt.trader.app.module.news.financialnews.realtimenews.RealTimeDataAdapter;
import com.sina.ggt.httpprovider.data.HeadlineRealTimeTag;
import com.sina.ggt.httpprovider.data.RealTimeNews;
import com.sina.ggt.widget.ProgressContent;
import com.timehop.stickyheadersrecyclerview.StickyRecyclerHeadersDecoration;

import fc.recycleview.LoadMoreRecycleView;

/**
 * The 7x24 news list: a row of tags (hidden until showTagRecycler), then the news under day
 * headers that stick to the top, inside a progress / empty / error frame. Scrolling to the end asks
 * the NeedLoadDataListener for more until showNoMore; with setIsLimit(true) it stops asking once
 * 20 news are shown.
 */
public class RefreshLoadMoreRecyclerView extends LinearLayout {

    private static final int LIMIT_COUNT = 20;

    private final RecyclerView tagRecyclerView;
    private final RealTimeTagAdapter tagAdapter;
    private final ProgressContent progressContent;
    private final LoadMoreRecycleView recyclerView;
    private final RealTimeDataAdapter adapter;
    private final StickyRecyclerHeadersDecoration headersDecoration;
    private NeedLoadDataListener needLoadDataListener;
    private StockItemClickListener stockItemClickListener;
    private boolean isLimit;
    private boolean noMore;

    public RefreshLoadMoreRecyclerView(Context context) {
        this(context, null);
    }

    public RefreshLoadMoreRecyclerView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RefreshLoadMoreRecyclerView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setOrientation(VERTICAL);

        tagRecyclerView = new RecyclerView(context);
        tagRecyclerView.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));
        tagAdapter = new RealTimeTagAdapter(context);
        tagAdapter.setOnTagClickListener(tag -> {
            if (needLoadDataListener != null) {
                needLoadDataListener.onTagClick(tag);
            }
        });
        tagRecyclerView.setAdapter(tagAdapter);
        tagRecyclerView.setVisibility(GONE);
        addView(tagRecyclerView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

        progressContent = new ProgressContent(context);
        progressContent.setProgressItemClickListener(new ProgressContent.OnProgressItemClickListener() {
            @Override
            public void onErrorClick() {
                if (needLoadDataListener != null) {
                    needLoadDataListener.onRetry();
                }
            }

            @Override
            public void onEmptyClick() {
            }
        });
        // the list takes the height left under the tags (all of its content when the height is not bounded)
        addView(progressContent, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1f));

        recyclerView = new LoadMoreRecycleView(context);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        adapter = new RealTimeDataAdapter();
        adapter.setListener(new RealTimeDataAdapter.OnRealTimeActionListener() {
            @Override
            public void onNewsShare(RealTimeNews realTimeNews) {
                if (stockItemClickListener != null) {
                    stockItemClickListener.onNewsClick(realTimeNews);
                }
            }

            @Override
            public void onStockClick(Stock stock) {
                if (stockItemClickListener != null) {
                    stockItemClickListener.onStockClick(stock);
                }
            }
        });
        recyclerView.setAdapter(adapter);
        headersDecoration = new StickyRecyclerHeadersDecoration(adapter);
        recyclerView.addItemDecoration(headersDecoration);
        recyclerView.setOnLoadMoreListener(() -> {
            if (isLimit && adapter.getNewsCount() >= LIMIT_COUNT) {
                return;
            }
            if (needLoadDataListener != null) {
                needLoadDataListener.onLoadMore();
            }
        });
        progressContent.addView(recyclerView, new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void setIsLimit(boolean isLimit) {
        this.isLimit = isLimit;
    }

    public void setNeedLoadDataListener(NeedLoadDataListener needLoadDataListener) {
        this.needLoadDataListener = needLoadDataListener;
    }

    public void setStockItemClickListener(StockItemClickListener stockItemClickListener) {
        this.stockItemClickListener = stockItemClickListener;
    }

    public RealTimeDataAdapter getAdapter() {
        return adapter;
    }

    public RealTimeTagAdapter getTagAdapter() {
        return tagAdapter;
    }

    public RecyclerView getRecyclerView() {
        return recyclerView;
    }

    public void showTagRecycler() {
        tagRecyclerView.setVisibility(VISIBLE);
    }

    public void showProgress() {
        progressContent.showProgress();
    }

    public void showContent() {
        progressContent.showContent();
    }

    public void showEmpty() {
        progressContent.showEmpty();
    }

    public void showError() {
        progressContent.showError();
    }

    /**
     * A load has ended: scrolling to the end may ask for more again, unless showNoMore said there
     * is none.
     */
    public void hideLoading() {
        if (!noMore) {
            recyclerView.loadMoreComplete();
        }
    }

    /** The last page has come: no more asking until hideNoMore. */
    public void showNoMore() {
        noMore = true;
        recyclerView.showNoMore();
    }

    /** More pages may follow again (a first page was set or a full page came). */
    public void hideNoMore() {
        noMore = false;
        recyclerView.loadMoreComplete();
    }

    /** Drops the drawn day headers so they are built again (e.g. in the new theme's colours). */
    public void refreshStickyHeaders() {
        headersDecoration.invalidateHeaders();
        recyclerView.invalidateItemDecorations();
    }

    public interface NeedLoadDataListener {
        void onLoadMore();

        /** The error view was tapped. */
        void onRetry();

        void onTagClick(HeadlineRealTimeTag tag);
    }

    public interface StockItemClickListener {
        void onStockClick(Stock stock);

        /** The share button of a news row was tapped. */
        void onNewsClick(RealTimeNews news);
    }
}
