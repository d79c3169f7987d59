/*
 * Base for paged lists shown under a ProgressContent view, which switches between progress,
 * content, empty and error states. Subclasses supply the adapter, the presenter and onItemClick.
 * The base sets up a vertical list and asks the presenter for a page: requestPage(false) for a
 * fresh first page, and requestPage(true) for the next page. Coming to rest within two items of
 * the end shows a loading footer and requests more. The presenter answers through refreshList,
 * which replaces the data, or appendList, which adds to it. The footer and "no more data" marker
 * live inside list rows, so they change only when those rows are attached.
 */
package com.mt.trader.app.module.quote.detail.hkus;

import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.mt.trader.app.R;
import com.mt.trader.app.module.quote.detail.hkus.adapter.BaseLoadMoreAdapter;
import com.mt.trader.app.module.quote.detail.hkus.news.BaseLoadMorePresenter;
import com.mt.trader.app.module.quote.detail.hkus.view.PagedListView;
import com.mt.trader.app.provider.framework.NBLazyFragment;
import com.sina.ggt.widget.ProgressContent;

import java.util.List;

public abstract class BaseLoadMoreFragment extends NBLazyFragment<BaseLoadMorePresenter> implements PagedListView, BaseLoadMoreAdapter.OnItemClickListener {

    // while true, scrolling to the end does not request the next page
    protected boolean loading = false;

    @BindView(R.id.progress)
    ProgressContent progressContent;

    @BindView(R.id.recycler_view)
    RecyclerView recyclerView;

    BaseLoadMoreAdapter adapter;

    /**
     * The no-argument constructor binds to the looper of the thread that creates the fragment; it
     * is used only to delay showNoMoreData.
     */
    Handler handler = new Handler();


    @Override
    protected int getLayoutId() {
        return R.layout.fragment_news_hk_us_quote;
    }


    @Override
    protected void onVisible() {
        super.onVisible();
        // Becoming visible with an empty list, such as the first showing or after an empty result,
        // requests a fresh first page; a list that already has items is left as it is.
        if (this.adapter != null && this.adapter.getItemCount() == 0) {
            presenter.requestPage(false);
        }
    }

    public void hideLoadingFooter() {
        hideFooter();
    }

    @Override
    public BaseLoadMorePresenter createPresenter() {
        return super.createPresenter();
    }

    protected void hideFooter() {
        // The footer is found inside the list, so it is null when its row is not laid out, and
        // then nothing happens.
        if (getFooterView() == null) return;
        getFooterView().setVisibility(View.INVISIBLE);
    }

    protected TextView getFooterView() {
        // findViewById on the RecyclerView searches only attached children, so the result depends
        // on the footer row being on screen.
        View view = recyclerView.findViewById(R.id.iv_refresh_foot);
        return view == null ? null : (TextView) view;
    }

    public void hideNoMoreData() {
        View view = recyclerView.findViewById(R.id.rl_no_more_data);
        if (view != null) {
            view.setVisibility(View.INVISIBLE);
        }
    }

    protected void initRecyclerView() {
        LinearLayoutManager llLayoutManager = new LinearLayoutManager(getActivity());
        llLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(llLayoutManager);
        adapter = createAdapter();
        recyclerView.setAdapter(adapter);

        adapter.setOnItemClickListener(this);

        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView rv, int newState) {
                super.onScrollStateChanged(rv, newState);
                if (loading) {
                    return;
                }

                // An empty list never pages by scrolling; its first page comes from onVisible or
                // the error retry instead.
                if (adapter == null || adapter.getItemCount() <= 0) return;
                int state = newState;
                // Checks only when scrolling comes to rest, so one fling leads to at most one
                // request.
                if (state != RecyclerView.SCROLL_STATE_IDLE) {
                    return;
                }
                LinearLayoutManager linearLayoutManager = (LinearLayoutManager) rv.getLayoutManager();
                int lastItemPosition = linearLayoutManager.findLastVisibleItemPosition();
                // Example: with 20 items, last visible position 18 gives 2, so the next page is
                // requested; position 17 gives 3, so nothing happens. Position -1 (none visible)
                // gives 21, which also does nothing.
                if (adapter.getItemCount() - lastItemPosition <= 2) {
                    // Hides the no-more marker before showing the footer, because the new page may
                    // bring more items.
                    hideNoMoreData();
                    showLoadingFooter();
                    presenter.requestPage(true);
                }
            }
        });
    }

    public void showLoadingFooter() {
        showFooter();
    }

    protected void showFooter() {
        if (getFooterView() == null) {
            return;
        }
        getFooterView().setVisibility(View.VISIBLE);
    }

    public void showNoMoreData() {
        // The footer and the no-more marker are shown one at a time, so the footer is hidden
        // first.
        hideLoadingFooter();
        View view = recyclerView.findViewById(R.id.rl_no_more_data);
        if (view != null) {
            view.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void showEmpty() {
        progressContent.showEmpty();
    }

    @Override
    public void showError() {
        progressContent.showError();
    }

    public void showContent() {
        progressContent.showContent();
    }

    @Override
    public void showLoading() {
        progressContent.showProgress();
    }

    @Override
    public void appendList(List newsAttachStocks) {
        // Switches to content even if the page is empty, so an empty next page leaves the current
        // list shown.
        adapter.appendData(newsAttachStocks);
        showContent();
    }

    public abstract BaseLoadMoreAdapter createAdapter();

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ButterKnife.bind(this, view);
        initRecyclerView();

        progressContent.setProgressItemClickListener(new ProgressContent.OnProgressItemClickListener() {
            @Override
            public void onErrorClick() {
                // Retrying after an error asks again for the first page, not the next one.
                presenter.requestPage(false);
            }

            @Override
            public void onEmptyClick() {

            }
        });
    }

    @Override
    public void refreshList(List attaches) {
        adapter.setNewData(attaches);
        // A fresh page of fewer than 20 items is taken as the last page: 12 items show the marker
        // after 1000 ms, while 20 items show nothing. The delayed call finds the marker by id
        // inside the list, so it has an effect only if that row is attached by then.
        if (attaches.size() < 20) {
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    BaseLoadMoreFragment.this.showNoMoreData();
                }
            }, 1000);
        }

        // Content is shown even for an empty list; the empty state comes only through showEmpty.
        showContent();
    }
}
