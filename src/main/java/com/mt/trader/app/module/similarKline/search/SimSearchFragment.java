/*
 * Shows hot quotations and stock search history through SimSearchAdapter in a vertical
 * RecyclerView. It is the SimSearchView that SimSearchPresenter (built with a
 * SearchHomeRepository) fills with lists. It is also the adapter's click listener and routes every
 * tap to SimSearchNavigator.openStockDetail with a page title. Quotation taps are first converted
 * to a Stock with StockUtils.fromQuotation. Views are bound in onViewCreated and unbound in
 * onDestroy. The lifecycle methods are bracketed by NBS fragment session calls.
 */
package com.mt.trader.app.module.similarKline.search;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.nortevio.ngt.quotation.data.Quotation;
import com.nortevio.quotedata.rate.StockUtils;
import com.lorneza.data.Stock;
import com.mt.trader.app.R;
import com.mt.trader.app.module.search.home.SearchHomeRepository;
import com.mt.trader.app.provider.framework.NBLazyFragment;
import com.networkbench.agent.impl.instrumentation.NBSFragmentSession;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;

import java.util.List;

@NBSInstrumented
public class SimSearchFragment extends NBLazyFragment<SimSearchPresenter> implements SimSearchView, SimSearchAdapter.OnItemClickListener {
    @BindView(R.id.recycler_view)
    RecyclerView recyclerView;

    private Unbinder unbinder;
    /**
     * Null until onViewCreated runs initRecyclerView, so the show methods rely on being called
     * after that.
     */
    private SimSearchAdapter adapter;
    private LinearLayoutManager layoutManager;

    /**
     * Needs recyclerView, which is only set once ButterKnife.bind has run.
     */
    private void initRecyclerView() {
        adapter = new SimSearchAdapter();
        adapter.setOnItemClickListener(this);
        layoutManager = new LinearLayoutManager(getActivity());
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);
    }

    @Override
    public void showStockHistory(List<Stock> success) {
        // The adapter caps the list at nine entries, and a null list clears the history row.
        adapter.setStockHistory(success);
    }

    @Override
    public void onStockClicked(Stock stock) {
        // getActivity is null once the fragment is detached; a tap at that point does nothing.
        if (getActivity() != null) {
            SimSearchNavigator.openStockDetail(getActivity(), stock, "历史搜索");
        }
    }

    @Override
    public SimSearchPresenter createPresenter() {
        // The presenter receives this fragment as its view, so its results come back through
        // showStockHistory and showHotQuotations.
        return new SimSearchPresenter(new SearchHomeRepository(), this);
    }

    @Override
    public void showHotQuotations(List<Quotation> success) {
        // A null list is ignored by the adapter; an empty one removes the hot row.
        adapter.setQuotationHistory(success);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        NBSFragmentSession.fragmentOnCreateViewBegin(getClass().getName(), "com.mt.trader.app.module.similarKline.search.SimSearchFragment", container);
        // Inflated without attaching, so the container supplies layout params and the fragment
        // manager adds the view.
        View fragment_search_sim = inflater.inflate(R.layout.fragment_search_sim, container, false);
        NBSFragmentSession.fragmentOnCreateViewEnd(getClass().getName(), "com.mt.trader.app.module.similarKline.search.SimSearchFragment");
        return fragment_search_sim;

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unbinding clears recyclerView; the unbinder was created in onViewCreated.
        unbinder.unbind();
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Binding must come before initRecyclerView, which uses recyclerView.
        unbinder = ButterKnife.bind(this, view);
        initRecyclerView();
    }

    @Override
    public void onQuotationClicked(Quotation quotation) {
        // The quotation is converted because the navigator and the search history store work with
        // Stock.
        Stock stock = StockUtils.fromQuotation(quotation);
        SimSearchNavigator.openStockDetail(getActivity(), stock, "热门搜索");
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        NBSTraceEngine.startTracingInFragment(SimSearchFragment.this.getClass().getName());
        super.onCreate(savedInstanceState);
        NBSFragmentSession.fragmentOnCreateEnd(SimSearchFragment.this.getClass().getName());

    }

    @Override
    public void onPause() {
        NBSFragmentSession.getInstance().fragmentSessionPause(SimSearchFragment.this.getClass().getName(), SimSearchFragment.this.isVisible());
        super.onPause();
    }

    @Override
    public void onResume() {
        NBSFragmentSession.fragmentSessionResumeBegin(SimSearchFragment.this.getClass().getName(), "com.mt.trader.app.module.similarKline.search.SimSearchFragment");
        super.onResume();
        NBSFragmentSession.fragmentSessionResumeEnd(SimSearchFragment.this.getClass().getName(), "com.mt.trader.app.module.similarKline.search.SimSearchFragment");
    }

    @Override
    public void onStart() {
        NBSFragmentSession.getInstance().fragmentSessionStarted(SimSearchFragment.this.getClass().getName(), "com.mt.trader.app.module.similarKline.search.SimSearchFragment");
        super.onStart();
        NBSFragmentSession.fragmentStartEnd(SimSearchFragment.this.getClass().getName(), "com.mt.trader.app.module.similarKline.search.SimSearchFragment");
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        NBSFragmentSession.setUserVisibleHint(isVisibleToUser, SimSearchFragment.this.getClass().getName());
        super.setUserVisibleHint(isVisibleToUser);
    }
}
