/*
 * Shows a paged list of research reports in one fixed category, with pull-to-refresh and
 * load-more. Becoming visible, pulling to refresh and tapping the error view reset page to 0 and
 * call loadData, while scrolling to the end loads the current page. loadData cancels any earlier
 * request, fetches the page, and hands the reports to the adapter unchanged, replacing the list on
 * page 0 and appending afterwards. The fields page and subscription are shared by every path, and
 * onDestroyView cancels the request before the views are unbound.
 */
package com.mt.trader.app.module.news.financialnews;

import android.content.Intent;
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
import com.mt.trader.app.module.news.financialnews.adapter.NCAdapter;
import com.mt.trader.app.module.webview.WebViewActivityUtil;
import com.mt.trader.app.provider.framework.NBLazyFragment;
import com.mt.trader.app.provider.framework.SessionEventHandler;
import com.sina.ggt.httpprovider.HttpApiFactory;
import com.sina.ggt.httpprovider.data.ResearchReport;
import com.sina.ggt.httpprovider.data.Result;
import com.sina.ggt.widget.ProgressContent;

import fc.recycleview.LoadMoreRecycleView;
import fc.recycleview.OnLoadMoreListener;

import rx.Subscription;
import java.util.ArrayList;

public class NCFragment extends NBLazyFragment implements ProgressContent.OnProgressItemClickListener, OnLoadMoreListener, NCAdapter.OnReportClickListener {

    @BindView(R.id.pc_progress_item)
    ProgressContent progressContent;

    @BindView(R.id.rc_load_more)
    LoadMoreRecycleView loadMoreRecycleView;

    @BindView(R.id.refresh_layout)
    TwinklingRefreshLayout refreshLayout;

    private NCAdapter adapter;
    /**
     * Index of the next page. It starts at Java's default of 0, refreshData resets it, and it
     * advances only after a successful non-empty page.
     */
    private int page;

    /**
     * The request in flight, replaced on each loadData call.
     */
    private Subscription subscription;
    private Unbinder unbinder;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_nei_can;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        unbinder = ButterKnife.bind(this, view);
        initViews();
    }

    /**
     * Swipe refresh goes through refreshData, so it restarts from page 0.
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
        adapter = new NCAdapter();
        adapter.setOnReportClickListener(this);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        loadMoreRecycleView.setAdapter(adapter);
        loadMoreRecycleView.setLayoutManager(layoutManager);
        loadMoreRecycleView.setOnLoadMoreListener(this);
    }

    private void refreshData() {
        page = 0;
        loadData();
    }

    /**
     * Cancels only a live subscription, ignoring null or finished ones.
     */
    private void unsubscribeQuietly(Subscription subscription) {
        if (subscription != null && !subscription.isUnsubscribed()) {
            subscription.unsubscribe();
        }
    }

    @Override
    public void onLoadMore() {
        loadData();
    }

    @Override
    protected void onVisible() {
        super.onVisible();
        refreshData();
    }

    @Override
    public void onErrorClick() {
        refreshData();
    }

    @Override
    public void onReportClick(ResearchReport report) {
        Intent intent = WebViewActivityUtil.researchContentIntent(getActivity(), report);
        startActivity(intent);
    }

    @Override
    public void onEmptyClick() {

    }

    /**
     * Loads the page held in page; the progress view is shown only for page 0, and any earlier
     * request is cancelled before the new one starts.
     */
    public void loadData() {
        if (page == 0) {
            progressContent.showProgress();
        }
        unsubscribeQuietly(subscription);
        // Page 0 requests 20 items and each later page requests 10.
        subscription = HttpApiFactory.getLiveApi().getReserachReportList("研报", page == 0 ? 20 : 10, page)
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
                            // Reports go to the adapter as received, replacing the list on page 0
                            // and appending to it after that.
                            if(result.data != null && result.data.isEmpty() == false) {
                                if (page == 0) {
                                    adapter.setReports(result.data);
                                    loadMoreRecycleView.loadMoreComplete();
                                    refreshLayout.finishRefreshing();
                                    progressContent.showContent();
                                } else {
                                    adapter.addReports(result.data);
                                    loadMoreRecycleView.loadMoreComplete();
                                }
                                // Advancing only here makes the next onLoadMore request the
                                // following page.
                                page++;
                            } else{
                                // An empty first page shows the empty view, and an empty later
                                // page marks the end of the list.
                                if (page == 0) {
                                    progressContent.showEmpty();
                                } else {
                                    loadMoreRecycleView.showNoMore();
                                }
                            }
                        } else {
                            // A non-success result changes the view only on the first page.
                            if (page == 0) {
                                progressContent.showError();
                            }
                        }
                    }
                });
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        unsubscribeQuietly(subscription);
        unbinder.unbind();
    }
}
