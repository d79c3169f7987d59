/*
 * Shows a list of report articles in one fixed category, with pull-to-refresh and load-more.
 * Becoming visible, pulling to refresh and tapping the error view all reset page to 0 and call
 * loadData, while scrolling to the end calls loadData with the current page. loadData cancels the
 * previous request, fetches the page, converts each report into a NewsStock, and then replaces or
 * appends the adapter's items. The fields page and subscription are shared by every path, and
 * hiding the fragment cancels the pending request.
 */
package com.mt.trader.app.module.news.financialnews;

import android.os.Bundle;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.nortevio.nbframework.ApiException;
import com.nortevio.ngt.refreshlayout.RefreshHeader;
import com.lcodecore.tkrefreshlayout.TwinklingRefreshLayout;
import com.lcodecore.tkrefreshlayout.RefreshListenerAdapter;
import com.mt.trader.app.R;
import com.mt.trader.app.util.DateUtil;
import com.mt.trader.app.module.news.financialnews.adapter.DjjpAdapter;
import com.mt.trader.app.module.webview.WebViewActivityUtil;
import com.mt.trader.app.provider.framework.NBLazyFragment;
import com.mt.trader.app.provider.framework.SessionEventHandler;
import com.sina.ggt.httpprovider.HttpApiFactory;
import com.sina.ggt.httpprovider.data.NewsStock;
import com.sina.ggt.httpprovider.data.ResearchReport;
import com.sina.ggt.httpprovider.data.Result;
import com.sina.ggt.widget.ProgressContent;

import fc.recycleview.LoadMoreRecycleView;
import fc.recycleview.OnLoadMoreListener;

import rx.Subscription;
import java.util.ArrayList;
import java.util.List;

public class DjjpFragment  extends NBLazyFragment implements OnLoadMoreListener, DjjpAdapter.OnNewsClickListener, ProgressContent.OnProgressItemClickListener {
    @BindView(R.id.pc_progress_item)
    ProgressContent progressContent;

    @BindView(R.id.rc_load_more)
    LoadMoreRecycleView loadMoreRecycleView;

    @BindView(R.id.refresh_layout)
    TwinklingRefreshLayout refreshLayout;

    /**
     * Index of the next page to request. refreshData resets it to 0, and it advances only after a
     * successful non-empty page, so an empty or failed page is retried with the same index.
     */
    private int page = 0;

    private DjjpAdapter adapter;
    /**
     * The request in flight; loadData cancels it before starting another, and onInvisible cancels
     * it when the fragment is hidden.
     */
    private Subscription subscription;
    private Unbinder unbinder;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_djjp;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        unbinder = ButterKnife.bind(this, view);
        initViews();
    }

    /**
     * Swipe refresh goes through refreshData, so it always restarts from page 0.
     */
    private void initViews() {
        progressContent.setProgressItemClickListener(this);
        refreshLayout.setHeaderView(new RefreshHeader(getActivity()));
        refreshLayout.setOnRefreshListener(new RefreshListenerAdapter() {
            @Override
            public void onRefresh(TwinklingRefreshLayout refreshLayout) {
                super.onRefresh(refreshLayout);
                refreshData();
            }
        });
        adapter = new DjjpAdapter();
        adapter.setOnNewsClickListener(this);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        loadMoreRecycleView.setLayoutManager(layoutManager);
        loadMoreRecycleView.setAdapter(adapter);
        loadMoreRecycleView.setOnLoadMoreListener(this);
    }

    private void refreshData() {
        page = 0;
        loadData();
    }

    /**
     * Builds one NewsStock per report, in order, with time formatted by
     * DateUtil.formatRelativeDateTimeCn, the report's content field as url and cover as the image;
     * an empty input gives an empty list.
     */
    private List<NewsStock> convertToNews(ArrayList<ResearchReport> content){
        List<NewsStock> newsList = new ArrayList<>();
        for (int i = 0; i < content.size(); i++){
            NewsStock news = new NewsStock();
            news.time = DateUtil.formatRelativeDateTimeCn(content.get(i).getDateTime());
            news.title = content.get(i).title;
            news.url = content.get(i).content;
            news.imageCover = content.get(i).cover;
            newsList.add(news);
        }
        return newsList;
    }
    /**
     * Cancels only a live subscription and ignores null or finished ones, so it can be called any
     * number of times.
     */
    private void unsubscribeQuietly(Subscription subscription) {
        if (subscription != null && !subscription.isUnsubscribed()) {
            subscription.unsubscribe();
        }
    }

    private void loadData() {
        unsubscribeQuietly(subscription);
        // The full-screen progress view appears only for the first page; later pages keep the
        // current list visible.
        if(page == 0) {
            progressContent.showProgress();
        }
        // The first page asks for 20 items and later pages for 10, so page 0 gets 20 and pages 1
        // and 2 get 10 each; onNext reads page again, which holds because each new loadData
        // cancels the previous request first.
        subscription = HttpApiFactory.getLiveApi().getReserachReportList("推送文章", page == 0 ? 20 : 10, page)
                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new SessionEventHandler<Result<ArrayList<ResearchReport>>>() {
                    @Override
                    public void onError(ApiException e) {
                        super.onError(e);
                        progressContent.showError();
                    }

                    @Override
                    public void onNext(Result<ArrayList<ResearchReport>> result) {
                        if (result.isSuccess()) {
                            if (result.data != null && !result.data.isEmpty()) {
                                List<NewsStock> newsList = convertToNews(result.data);
                                // Page 0 replaces the list and closes the refresh and progress
                                // states, while later pages only append.
                                if (page == 0) {
                                    adapter.setNews(newsList);
                                    loadMoreRecycleView.loadMoreComplete();
                                    refreshLayout.finishRefreshing();
                                    progressContent.showContent();
                                } else {
                                    adapter.addNews(newsList);
                                    loadMoreRecycleView.loadMoreComplete();
                                }
                                // Advancing here makes the next onLoadMore request the following
                                // page.
                                page++;
                            } else {
                                // A null or empty list marks the end of data; on the first page it
                                // also ends the refresh and shows the empty view.
                                loadMoreRecycleView.showNoMore();
                                if (page == 0) {
                                    refreshLayout.finishRefreshing();
                                    progressContent.showEmpty();
                                }
                            }
                        } else {
                            // A non-success result on a later page leaves the list as it is; only
                            // the first page switches to the error view.
                            if (page == 0) {
                                progressContent.showError();
                            }
                        }
                    }
                });
    }

    @Override
    public void onLoadMore() {
        loadData();
    }

    @Override
    protected void onInvisible() {
        super.onInvisible();
        unsubscribeQuietly(subscription);
    }

    @Override
    protected void onVisible() {
        super.onVisible();
        refreshData();
    }

    @Override
    public void onNewsClick(NewsStock news) {
        startActivity(WebViewActivityUtil.independentAnalysisIntent(getActivity(), news));
    }

    @Override
    public void onErrorClick() {
        refreshData();
    }

    @Override
    public void onEmptyClick() {

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        unbinder.unbind();
    }
}
