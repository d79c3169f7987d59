/*
 * Shows one kind of search result (stocks, plates or news, picked by getSearchType) in a
 * RecyclerView inside a ProgressContent that switches between content, progress, empty and error
 * views. Rows arrive in two ways: a whole result through onSearchResult and showResults, which
 * restarts paging, or page by page through the adapter's load-more callback, onLoadMoreRequested,
 * requestPage and appendData. The parent fragment sets the mode. Under SearchResultSummaryFragment
 * at most six rows show with a see-more bar and no paging, and under SearchHomeFragment paging is
 * also off. onViewCreated binds the views and builds the adapter, so it must run before rows can
 * be shown.
 */
package com.mt.trader.app.module.search.result.list;

import android.content.Context;
import android.graphics.Canvas;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.OrientationHelper;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.nortevio.nbframework.ApiException;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.mt.trader.app.R;
import com.mt.trader.app.module.search.SearchModel;
import com.mt.trader.app.module.search.SearchScope;
import com.mt.trader.app.module.search.event.SearchCount;
import com.mt.trader.app.module.search.home.SearchHomeFragment;
import com.mt.trader.app.module.search.result.BaseSearchResultFragment;
import com.mt.trader.app.module.search.result.main.SearchResultMainFragment;
import com.mt.trader.app.provider.framework.SessionEventHandler;
import com.mt.trader.app.support.widget.recyclerview.RecyclerGridDecoration;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.sina.ggt.httpprovider.data.Result;
import com.sina.ggt.httpprovider.data.search.SearchResult;
import com.sina.ggt.widget.NBLoadMoreView;
import com.sina.ggt.widget.ProgressContent;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

import rx.android.schedulers.AndroidSchedulers;

@NBSInstrumented
public abstract class BaseSearchResultListFragment<T> extends BaseSearchResultFragment implements BaseQuickAdapter.OnItemClickListener,
        View.OnClickListener, BaseQuickAdapter.RequestLoadMoreListener {

    /**
     * Set in onViewCreated and released by whichever of onDestroyView or onDestroy runs first; it
     * is nulled so the other call does not unbind a second time, which would throw.
     */
    private Unbinder unbinder;
    @BindView(R.id.pc_content)
    ProgressContent progressContent;

    private LinearLayoutManager layoutManager;
    /**
     * Built by the subclass through createAdapter each time the view is created.
     */
    protected BaseQuickAdapter adapter;

    @BindView(R.id.recycler_grid_list)
    RecyclerView recyclerView;

    private SearchModel searchApi = new SearchModel();
    /**
     * Zero-based page number sent with each request; clearData and showResults reset it to 0,
     * onLoadMoreRequested raises it and a failed later page lowers it again.
     */
    private int pageIndex = 0;
    /**
     * Rows per page; showResults and appendData compare against the literal 30, which equals this,
     * and a shorter page ends paging.
     */
    protected static final int PAGE_LEN = 30;

    @BindView(R.id.tv_see_more)
    TextView seeMore;
    @BindView(R.id.ll_see_more)
    LinearLayout llSeeMore;
    protected MyRecyclerGridDecoration decoration;
    public View seeMoreView;
    public View seeMoreDivider;

    /**
     * Overrides drawVertical with an empty body, so this decoration draws nothing in that pass.
     */
    protected static class MyRecyclerGridDecoration extends RecyclerGridDecoration {
        public MyRecyclerGridDecoration(Context mContext) {
            super(mContext);
        }

        @Override
        protected void drawVertical(Canvas canvas, RecyclerView parent) {
        }
    }

    /**
     * Reads the bound views, so it must run after ButterKnife.bind.
     */
    private void initRecyclerView() {
        progressContent.showContent();
        decoration = new MyRecyclerGridDecoration(getContext());
        layoutManager = new LinearLayoutManager(getActivity());
        layoutManager.setOrientation(OrientationHelper.VERTICAL);

        this.adapter = createAdapter();
        this.adapter.setLoadMoreView(new NBLoadMoreView(20));
        adapter.setOnItemClickListener(this);
        recyclerView.setAdapter(this.adapter);
        recyclerView.setLayoutManager(layoutManager);
        llSeeMore.setOnClickListener(this);
        seeMore.setText(getSeeMoreText());
        // Without this the adapter never calls onLoadMoreRequested, so only the first result set
        // is ever shown.
        if (isLoadMoreEnabled()) {
            this.adapter.setEnableLoadMore(true);
            this.adapter.setOnLoadMoreListener(this, recyclerView);
            this.adapter.setLoadMoreView(new NBLoadMoreView(20));
        }
    }

    @Override
    public void clearData() {
        // Restarting at page 0 makes the next load begin from the first page; the null check
        // covers a call before the view was created.
        pageIndex = 0;
        if (adapter != null) {
            adapter.setNewData(new ArrayList<T>());
        }
    }

    public void showResults(List results) {
        // Returns when the fragment is detached or has no view, since the bound views and the
        // adapter may be gone or not yet built.
        if (!isAdded() || getView() == null) {
            return;
        }
        pageIndex = 0;
        if (results != null && !results.isEmpty()) {
            // Summary mode trims to six rows: with 10 results only rows 0 to 5 show and both the
            // see-more text and its bar are visible; with 4 results the bar shows but the text is
            // hidden.
            if (isInSummary()) {
                if (results.size() > 6) {
                    results = results.subList(0, 6);
                    llSeeMore.setVisibility(View.VISIBLE);
                    seeMoreView.setVisibility(View.VISIBLE);
                    seeMoreDivider.setVisibility(View.VISIBLE);
                } else {
                    llSeeMore.setVisibility(View.VISIBLE);
                    seeMoreView.setVisibility(View.GONE);
                    seeMoreDivider.setVisibility(View.VISIBLE);

                }
                // News drops the divider in both branches above.
                if (getSearchType() == SearchScope.NEWS) {
                    seeMoreDivider.setVisibility(View.GONE);
                }
            }
            adapter.setNewData(results);
            progressContent.showContent();
            // A full page of 30 rows keeps load-more open (loadMoreComplete); 12 rows means no
            // further page (loadMoreEnd).
            if (isLoadMoreEnabled()) {
                if (results.size() < 30) {
                    adapter.loadMoreEnd();
                } else {
                    adapter.loadMoreComplete();
                }
            }
        } else {
            // A null or empty list shows the empty view.
            showEmptyState();
        }
    }

    @Override
    public void onSearchResult(SearchResult searchResult) {
        super.onSearchResult(searchResult);
        // Picks the list that matches this fragment's type; any other scope leaves the view
        // unchanged.
        switch (getSearchType()) {
            case STOCK:
                showResults(searchResult.getFDStocks());
                break;
            case BK:
                showResults(searchResult.getPlate());
                break;
            case NEWS:
                showResults(searchResult.getNews());
                break;
        }

    }

    protected String getSeeMoreText() {
        if (getSearchType() == SearchScope.STOCK) {
            return "查看更多股票";
        } else if (getSearchType() == SearchScope.BK) {
            return "查看更多板块";
        } else if (getSearchType() == SearchScope.NEWS) {
            return "查看更多资讯";
        }
        return "查看更多";
    }

    /**
     * Chooses the keyword from the parent: SearchResultMainFragment gives getKeyword,
     * SearchResultSummaryFragment gives getKeyword2, any other parent gives an empty string.
     */
    protected String getSearchSource() {
        if (getParentFragment() instanceof SearchResultMainFragment) {
            return ((SearchResultMainFragment) getParentFragment()).getKeyword();
        } else if (getParentFragment() instanceof SearchResultSummaryFragment) {
            return ((SearchResultSummaryFragment) getParentFragment()).getKeyword2();
        }
        return "";
    }

    protected boolean isLoadMoreEnabled() {
        return !(getParentFragment() instanceof SearchResultSummaryFragment) && !(getParentFragment() instanceof SearchHomeFragment);
    }

    protected boolean isInSummary() {
        return getParentFragment() instanceof SearchResultSummaryFragment;
    }

    /**
     * Requests page pageIndex of PAGE_LEN rows and handles the reply on the main thread. A
     * transport error or a nonzero code goes to onPageRequestFailed. Data is appended by type. The
     * last argument is this fragment's own getKeyword, which the base class leaves null unless a
     * subclass overrides it.
     */
    protected void requestPage() {
        searchApi.searchStocks(getSearchType(), getSearchSource(), pageIndex, PAGE_LEN, getKeyword()).observeOn(AndroidSchedulers.mainThread()).subscribe(new SessionEventHandler<Result<SearchResult>>() {
            @Override
            public void onError(ApiException e) {
                onPageRequestFailed();
            }

            @Override
            public void onNext(Result<SearchResult> searchResultResult) {
                // A nonzero code counts as a failed request. A null result falls through to the empty
                // state.
                if (searchResultResult != null && searchResultResult.code != 0) {
                    onPageRequestFailed();
                    return;
                }
                // A missing body switches the whole view to the empty state, even when earlier
                // pages are on screen.
                if (searchResultResult != null && searchResultResult.data != null) {
                    switch (getSearchType()) {
                        case STOCK:
                            appendData(searchResultResult.data.getFDStocks());
                            break;
                        case BK:
                            appendData(searchResultResult.data.getPlate());
                            break;
                        case NEWS:
                            appendData(searchResultResult.data.getNews());
                            break;
                    }

                } else {
                    showEmptyState();
                }
            }
        });
    }

    /**
     * Subclasses override this to choose which SearchResult list they read, the see-more text and
     * the type code of the click event.
     */
    public SearchScope getSearchType() {
        return SearchScope.STOCK;
    }

    /**
     * Adds the page after the current rows. 30 rows leave paging open; 7 rows, or a null or empty
     * page, end it. An empty page adds nothing.
     */
    public void appendData(List results) {
        if (results != null && results.size() != 0) {
            if (results.size() < 30) {
                adapter.addData(results);
                adapter.loadMoreEnd();
            } else {
                adapter.addData(results);
                adapter.loadMoreComplete();
            }
        } else {
            adapter.loadMoreEnd();
        }
    }

    /**
     * pageIndex above 0 means a load-more page failed. Rolling it back lets a retry ask for the
     * same page: if page 2 fails, the index returns to 1 and the next load-more raises it to 2
     * again, while the adapter shows its failed footer. If the first page fails, the full error
     * view shows instead.
     */
    private void onPageRequestFailed() {
        if (pageIndex > 0 && adapter != null) {
            pageIndex--;
            adapter.loadMoreFail();
        } else {
            showErrorState();
        }
    }

    /**
     * Called from initRecyclerView, which uses the result at once, so it must not return null.
     */
    public abstract BaseQuickAdapter<T, BaseViewHolder> createAdapter();

    public void showEmptyState() {
        // Replies can arrive after unbind has nulled progressContent or the fragment has been
        // detached, so both are checked.
        if (isAdded() && progressContent != null) {
            progressContent.showEmpty();
        }
    }

    public void showErrorState() {
        if (isAdded() && progressContent != null) {
            progressContent.showError();
        }
    }

    @Override
    public void showLoading() {
        if (progressContent != null) {
            progressContent.showProgress();
        }
    }


    /**
     * A tap on the see-more bar posts a SearchCount event carrying this type's code; the
     * instrumentation calls bracket the body.
     */
    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        NBSActionInstrumentation.onClickEventEnter(v, this);
        EventBus.getDefault().post(new SearchCount(getSearchType().typeCode));
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
        NBSActionInstrumentation.onClickEventExit();
    }

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The layout must contain every id that the binding looks up, or binding fails.
        return inflater.inflate(R.layout.fragment_search_result_list, container, false);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (this.unbinder != null) {
            this.unbinder.unbind();
            this.unbinder = null;
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (this.unbinder != null) {
            this.unbinder.unbind();
            this.unbinder = null;
        }
    }

    /**
     * Increments before requesting so requestPage asks for the next page; onPageRequestFailed
     * undoes this on failure.
     */
    @Override
    public void onLoadMoreRequested() {
        pageIndex++;
        requestPage();
    }

    @Override
    public void onResume() {
        // Redraws the existing rows on resume without loading new data.
        super.onResume();
        if (this.adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Order matters: binding fills the fields that initRecyclerView uses. seeMoreView uses the
        // same id as seeMore, so both refer to one view.
        unbinder = ButterKnife.bind(this, view);
        seeMoreView = view.findViewById(R.id.tv_see_more);
        seeMoreDivider = view.findViewById(R.id.see_more_divide);
        initRecyclerView();
    }

}
