/*
 * Drives the search landing screen. It embeds a result-list fragment supplied by the host
 * activity, shows either saved search history or all optional stocks there, and fills a
 * three-column grid of hot stocks. SearchHomePresenter pushes lists back through onSearchResult
 * and onHotStocks. onSearchResult drops isFromSina stocks when the activity came from trade, flags
 * stocks already held in OptionalStockStore, and then hands the list to the child fragment. The
 * presenter flags showHotStocks (set in createPresenter) and showHotSection (set in initViews)
 * decide which lists load and which controls appear.
 */
package com.mt.trader.app.module.search.home;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.nortevio.ngt.quotation.data.Quotation;
import com.nortevio.quotation.chart.RouterNavigator;
import com.lorneza.data.Stock;
import com.google.common.collect.Collections2;
import com.google.common.collect.Lists;
import com.mt.trader.app.R;
import com.mt.trader.app.util.SearchHistoryStore;
import com.mt.trader.app.module.quote.optional.group.OptionalStockStore;
import com.mt.trader.app.module.search.SearchActivity;
import com.mt.trader.app.module.search.SearchMode;
import com.mt.trader.app.module.search.SearchTabProvider;
import com.mt.trader.app.module.search.result.list.BaseSearchResultListFragment;
import com.mt.trader.app.module.search.result.list.SearchResultStockFragment;
import com.mt.trader.app.provider.framework.NBLazyFragment;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSFragmentSession;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.util.List;

@NBSInstrumented
public class SearchHomeFragment extends NBLazyFragment<SearchHomePresenter> implements SearchHomeView, View.OnClickListener {

    /**
     * Released in onDestroy; the binding's unbind throws if it is called a second time.
     */
    private Unbinder unbinder;
    /**
     * Child fragment created by the SearchTabProvider host. It receives every non-empty result
     * list and is hidden when history is cleared.
     */
    private BaseSearchResultListFragment resultFragment;
    /**
     * Holds a GridLayoutManager despite its declared type, which works because GridLayoutManager
     * extends LinearLayoutManager.
     */
    private LinearLayoutManager linearLayoutManager;
    @BindView(R.id.rc_hot_search)
    RecyclerView recyclerView;
    private HotStockAdapter hotAdapter;
    @BindView(R.id.rl_clear_history)
    RelativeLayout rlClear;
    @BindView(R.id.tv_bottom_title)
    TextView bottomTitle;
    @BindView(R.id.tv_clear_search_history)
    TextView tvClear;

    // 股票精选
    @BindView(R.id.tv_xuangu)
    TextView xuangu;
    @BindView(R.id.ll_hot)
    LinearLayout ll_hot;
    @BindView(R.id.spit_line)
    View spitLine;

    /**
     * Returns the input unchanged unless the host is a SearchActivity opened from trade. In that
     * case it returns a new ArrayList without stocks whose isFromSina is true, so three stocks
     * with one flagged give a two-element list. A null list or a detached fragment passes straight
     * through.
     */
    private List<Stock> filterNonSina(List<Stock> stocks){
        if (stocks == null) return stocks;
        if (getActivity() == null) return stocks;
        if (!(getActivity() instanceof SearchActivity)) return stocks;
        if (((SearchActivity) getActivity()).isFromTrade()) {
            return Lists.newArrayList(Collections2.filter(stocks, stock -> !stock.isFromSina));
        }
        return stocks;
    }

    /**
     * Sets isAdd to true when OptionalStockStore holds an equal stock or any stock with the same
     * market code, so a market-code match wins even when equals fails. If the store is empty,
     * isAdd is left as it was rather than reset to false.
     */
    private void markAddedStocks(List<Stock> stocks) {
        if (stocks == null || stocks.isEmpty()) return;
        List<Stock> optionalStocks = OptionalStockStore.getAllStocks();
        if (optionalStocks == null || optionalStocks.isEmpty())  return;
        for (Stock stock : stocks) {
            stock.isAdd = optionalStocks.contains(stock);
            for (Stock os : optionalStocks) {
                if (os.getMarketCode().equals(stock.getMarketCode())) {
                    stock.isAdd = true;
                    break;
                }
            }
        }
    }

    /**
     * Runs from onViewCreated after binding, so bound views are non-null here. It casts the host
     * to SearchTabProvider and SearchActivity, so any other host fails with ClassCastException.
     */
    private void initViews() {
        resultFragment = ((SearchTabProvider) getActivity()).createListFragment();
        getChildFragmentManager().beginTransaction()
                .replace(R.id.fl_stock_history_container, resultFragment, SearchResultStockFragment.class.getName())
                .commit();
        // In the all-stocks mode the bottom title is replaced and the clear text is hidden. The
        // click listener is attached only in history mode, so onClick runs only there.
        if(!presenter.showHotStocks){
            bottomTitle.setText("我的自选");
            tvClear.setVisibility(View.GONE);
        } else {
            rlClear.setOnClickListener(this);
        }

        hotAdapter = new HotStockAdapter();
        hotAdapter.setSearchType(((SearchActivity)getActivity()).getUsage());
        linearLayoutManager = new GridLayoutManager(getActivity(),3);
        recyclerView.setLayoutManager(linearLayoutManager);
        recyclerView.setAdapter(hotAdapter);

        // Passed to the presenter, whose refreshData skips the hot-stock request when this is
        // false; the grid and divider are hidden to match.
        boolean isHot = ((SearchActivity)getActivity()).getUsage().getHasLeftIcon();
        presenter.showHotSection = isHot;
        if(!isHot){
            spitLine.setVisibility(View.GONE);
            recyclerView.setVisibility(View.GONE);
        }

        // 股票精选
        xuangu.setOnClickListener(v -> {
            RouterNavigator.INSTANCE.jumpToXuangu(getActivity());
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });
    }

    @Override
    public void onSearchResult(List<Stock> stocks) {
        // A null or empty list only hides the clear row; the child fragment keeps whatever it last
        // showed.
        stocks = filterNonSina(stocks);
        markAddedStocks(stocks);
        if(stocks == null || stocks.size() == 0){
            rlClear.setVisibility(View.GONE);
        }else{
            // The clear row appears in history mode or with SIM_KLINE usage; otherwise its
            // visibility is left unchanged.
            if(presenter.showHotStocks || ((SearchActivity)getActivity()).getUsage() == SearchMode.SIM_KLINE){
                rlClear.setVisibility(View.VISIBLE);
            }
            // Re-shows the child fragment if onClick hid it when history was cleared, so new
            // results become visible again.
            if(resultFragment.isAdded() && resultFragment.isHidden()) {
                getChildFragmentManager().beginTransaction().show(resultFragment).commit();
            }
            resultFragment.showResults(stocks);
        }
    }

    @Override
    public SearchHomePresenter createPresenter() {
        SearchHomePresenter s = new SearchHomePresenter(new SearchHomeRepository(), this, ((SearchTabProvider) getActivity()).getSaveHistoryType(), ((SearchActivity)getActivity()).getUsage());
        // Follows getShowHistory: true loads saved history, false loads every optional stock.
        s.showHotStocks = ((SearchActivity)getActivity()).getUsage().getShowHistory();
        return s;
    }

    @Override
    public void onHotStocks(List<Quotation> list) {
        // A null or empty hot list hides the whole hot section and the divider.
        if(list == null || list.size() == 0) {
            ll_hot.setVisibility(View.GONE);
            spitLine.setVisibility(View.GONE);
            return;
        }
        ll_hot.setVisibility(View.VISIBLE);
        // Only the first non-empty list is applied; later refreshes leave the grid unchanged while
        // the adapter holds data.
        if(hotAdapter.getData().isEmpty()){
            hotAdapter.setNewData(list);
        }
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        // Clears saved history for the host's history type and hides the result fragment. The NBS
        // and Sensors calls bracket the handler for click tracking.
        NBSActionInstrumentation.onClickEventEnter(v, this);
        rlClear.setVisibility(View.GONE);
        SearchHistoryStore.clear(getContext(),((SearchTabProvider) getActivity()).getSaveHistoryType());
        getChildFragmentManager().beginTransaction().hide(resultFragment).commit();
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
        NBSActionInstrumentation.onClickEventExit();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The NBS calls around the inflate time view creation; onViewCreated then binds the views
        // and builds the screen.
        NBSFragmentSession.fragmentOnCreateViewBegin(getClass().getName(),
                "com.mt.trader.app.module.search.home.SearchHomeFragment", container);
        View view = inflater.inflate(R.layout.fragment_search, container, false);
        NBSFragmentSession.fragmentOnCreateViewEnd(getClass().getName(),
                "com.mt.trader.app.module.search.home.SearchHomeFragment");
        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        unbinder.unbind();
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        unbinder = ButterKnife.bind(this, view);
        initViews();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // This override and the lifecycle overrides below only wrap the super call with NBS
        // session hooks; they add no screen behaviour.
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
        NBSFragmentSession.fragmentSessionResumeBegin(getClass().getName(),
                "com.mt.trader.app.module.search.home.SearchHomeFragment");
        super.onResume();
        NBSFragmentSession.fragmentSessionResumeEnd(getClass().getName(),
                "com.mt.trader.app.module.search.home.SearchHomeFragment");
    }

    @Override
    public void onStart() {
        NBSFragmentSession.getInstance()
                .fragmentSessionStarted(getClass().getName(), "com.mt.trader.app.module.search.home.SearchHomeFragment");
        super.onStart();
        NBSFragmentSession.fragmentStartEnd(getClass().getName(),
                "com.mt.trader.app.module.search.home.SearchHomeFragment");
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        NBSFragmentSession.setUserVisibleHint(isVisibleToUser, getClass().getName());
        super.setUserVisibleHint(isVisibleToUser);
    }
}
