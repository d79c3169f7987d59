/*
 * Base screen for a stock's paged news list. It binds a RecyclerView and a ProgressContent state
 * container, reads the Quotation from the arguments, and leaves initParams and loadData to
 * subclasses. A load starts in three cases: the fragment becomes visible with an empty adapter,
 * the error state is tapped, or scrolling stops within two rows of the end. Subclasses append
 * pages through setNewsList and switch states through the show and hide helpers. Going invisible
 * cancels both subscriptions and clears loadingMore, so a later load is not blocked. The NBS calls
 * bracket each super lifecycle call so the time spent in it is recorded between them.
 */
package com.mt.trader.app.module.quote.detail.individual;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.nortevio.ngt.quotation.data.Quotation;
import com.mt.trader.app.R;
import com.mt.trader.app.module.quote.detail.adapter.NewSmartChooseAdapter;
import com.mt.trader.app.module.webview.WebViewActivityUtil;
import com.mt.trader.app.provider.framework.NBLazyFragment;
import com.networkbench.agent.impl.instrumentation.NBSFragmentSession;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.sina.ggt.httpprovider.data.OptionalNews;
import com.sina.ggt.sensorsdata.SensorsDataHelper;
import com.sina.ggt.widget.ProgressContent;

import rx.Subscription;

import java.util.List;

@NBSInstrumented
public abstract class NewsSmartChooseFragment extends NBLazyFragment implements NewSmartChooseAdapter.NewsClickListener {

    @BindView(R.id.recyclerView)
    RecyclerView recyclerView;

    @BindView(R.id.progressContent)
    ProgressContent progressContent;
    NewSmartChooseAdapter adapter;
    /**
     * True while a later page is in flight; the scroll listener ignores scrolling then, so the
     * same page is not requested twice.
     */
    protected boolean loadingMore = false;
    /**
     * Paging cursor filled in by subclasses; null or empty means no page has loaded yet.
     */
    protected String lastUpdateTime;
    protected Quotation quotation;
    protected int lastNewsId;
    protected Subscription newsSubscription;
    /**
     * Cancelled together with newsSubscription when the fragment goes invisible.
     */
    protected Subscription announcementSubscription;
    /**
     * Set by initParams; "announcements" gives the opened article the announcement title, and any
     * other value gives it the news title.
     */
    protected String newsType;

    @Override
    protected void onInvisible() {
        super.onInvisible();
        unsubscribe(newsSubscription);
        unsubscribe(announcementSubscription);
        // A cancelled request never reaches the callback that would reset this flag, so it is
        // cleared here.
        loadingMore = false;
    }

    @Override
    protected void onVisible() {
        super.onVisible();
        // Only an empty adapter triggers a load, so returning to the tab keeps pages already
        // loaded; the null check covers visibility before onViewCreated has built the adapter.
        if(adapter != null && adapter.getItemCount() == 0){
            loadData();
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        NBSFragmentSession.fragmentOnCreateViewBegin(getClass().getName(), "com.mt.trader.app.module.quote.detail.individual.NewsSmartChooseFragment", container);
        View view =  inflater.inflate(R.layout.fragment_news_smart_choose, container, false);
        ButterKnife.bind(this, view);
        NBSFragmentSession.fragmentOnCreateViewEnd(getClass().getName(), "com.mt.trader.app.module.quote.detail.individual.NewsSmartChooseFragment");
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // getArguments must hold the quotation here, because subclasses build their request from
        // it; initParams then runs before the list and adapter exist.
        quotation = getArguments().getParcelable("quotation_data");
        initParams();
        initRecyclerView();
        progressContent.setProgressItemClickListener(new ProgressContent.OnProgressItemClickListener() {
            @Override
            public void onErrorClick() {
                // A retry reuses the current cursor, so after a first-page failure it loads the
                // first page again.
                loadData();
            }

            @Override
            public void onEmptyClick() {

            }
        });
    }

    protected abstract void initParams();

    abstract void loadData();

    @Override
    public void onNewsClicked(OptionalNews optionalNews) {
        getActivity().startActivity(WebViewActivityUtil.optionalNewsIntent(getActivity(), optionalNews, TextUtils.equals("announcements", newsType) ? "公告" : "新闻"));
        new SensorsDataHelper.SensorsDataBuilder()
                .withTitle("个股详情页")
                .withEventName("新闻智选-标题名称")
                .withParam("newsTitle", optionalNews.title)
                .track();
    }

    protected void hideLoadingFooter(){
        hideFooter();
    }

    protected void hideFooter() {
        if (getFooterView() == null) {
            return;
        }
        // INVISIBLE hides the footer but keeps its space in the row.
        getFooterView().setVisibility(View.INVISIBLE);
    }

    protected TextView getFooterView() {
        // findViewById searches only the list's current child views, so the footer is found only
        // while its row is laid out; otherwise showing and hiding it do nothing.
        View footerView = recyclerView.findViewById(R.id.iv_refresh_foot);
        if (footerView != null) {
            return (TextView) footerView;
        }
        return null;
    }

    protected void initRecyclerView() {
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
        linearLayoutManager.setOrientation(RecyclerView.VERTICAL);
        recyclerView.setLayoutManager(linearLayoutManager);
        adapter = new NewSmartChooseAdapter();
        adapter.setListener(this);
        recyclerView.setAdapter(adapter);

        // Loads the next page once scrolling stops near the end of the list
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView rv, int newState) {
                super.onScrollStateChanged(rv, newState);
                // Skips while a page is loading or the list is empty; an empty list is filled by
                // onVisible or the error retry instead.
                if (loadingMore || adapter == null || adapter.getItemCount() == 0) return;
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    int visibleCount = ((LinearLayoutManager) rv.getLayoutManager()).findLastVisibleItemPosition();
                    int lastFeed = adapter.getItemCount();
                    // Example: with 20 items and the last visible position at 18, 20 - 18 = 2, so
                    // the next page is requested.
                    if (lastFeed - visibleCount <= 2) {
                        loadData();
                    }
                }
            }
        });
    }

    protected void showLoadingFooter(){
        showFooter();
    }

    protected void setNewsList(List<OptionalNews> newData) {
        // Pages are appended, never replaced, so the adapter grows with each loaded page.
        adapter.appendNews(newData);
        showContentState();
    }

    protected void showFooter() {
        if (getFooterView() == null) {
            return;
        }
        getFooterView().setVisibility(View.VISIBLE);
    }

    protected void unsubscribe(Subscription subscription) {
        // Null and already finished subscriptions are skipped, so this can be called before the
        // first request.
        if (subscription != null && !subscription.isUnsubscribed()) {
            subscription.unsubscribe();
        }
    }

    protected void showNoMoreData() {
        // Like the loading footer, this row is found only while it is laid out in the list.
        View noMoreFooterView = recyclerView.findViewById(R.id.rl_no_more_data);
        if (noMoreFooterView != null) {
            noMoreFooterView.setVisibility(View.VISIBLE);
        }
    }

    protected void showEmptyState() {
        progressContent.showEmpty();
    }

    protected void showErrorState() {
        progressContent.showError();
    }

    protected void showContentState() {
        progressContent.showContent();
    }

    protected void showLoadingState() {
        progressContent.showProgress();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        NBSTraceEngine.startTracingInFragment(getClass().getName());
        super.onCreate(savedInstanceState);
        NBSFragmentSession.fragmentOnCreateEnd(getClass().getName());
    }

    @Override
    public void onPause() {
        NBSFragmentSession.getInstance().fragmentSessionPause(getClass().getName(), isVisible());
        super.onPause();
    }

    @Override
    public void onResume() {
        NBSFragmentSession.fragmentSessionResumeBegin(getClass().getName(), "com.mt.trader.app.module.quote.detail.individual.NewsSmartChooseFragment");
        super.onResume();
        NBSFragmentSession.fragmentSessionResumeEnd(getClass().getName(), "com.mt.trader.app.module.quote.detail.individual.NewsSmartChooseFragment");
    }

    @Override
    public void onStart() {
        NBSFragmentSession.getInstance().fragmentSessionStarted(getClass().getName(), "com.mt.trader.app.module.quote.detail.individual.NewsSmartChooseFragment");
        super.onStart();
        NBSFragmentSession.fragmentStartEnd(getClass().getName(), "com.mt.trader.app.module.quote.detail.individual.NewsSmartChooseFragment");
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        NBSFragmentSession.setUserVisibleHint(isVisibleToUser, getClass().getName());
        super.setUserVisibleHint(isVisibleToUser);
    }
}
