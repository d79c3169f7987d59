/*
 * Shows one market's watchlist as a pull-to-refresh list with a sortable header, an add-stock
 * footer, a back-to-top button and an empty-state view. newInstance stores the market label in the
 * arguments, and onCreateView restores it. onViewCreated binds the views, wires adapters and
 * listeners in initViews, then hands the label to OptionalTabStocksPresenter. Rows come in through
 * showStockList or showStocksOnUi. Header taps arrive through the OptionalListener callbacks and
 * go to the presenter as sort changes. EventBus events for IPO list updates and refresh requests
 * trigger reloads.
 */
package com.mt.trader.app.module.quote.optional;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.nortevio.mvp.framework.view.BaseView;
import com.nortevio.nbframework.extensions.ViewExtensions;
import com.lorneza.data.Stock;
import com.google.common.base.Strings;
import com.mt.trader.app.R;
import com.mt.trader.app.events.ipo.IpoListUpdatedEvent;
import com.mt.trader.app.module.home.event.RefreshEvent;
import com.mt.trader.app.module.ipo.TrendMode;
import com.mt.trader.app.module.me.UserManager;
import com.mt.trader.app.module.quote.detail.newstock.NewStockIntentHelper;
import com.mt.trader.app.module.quote.optional.adapter.OpticalStockListAdapter;
import com.mt.trader.app.module.quote.optional.callback.OptionalListener;
import com.mt.trader.app.module.quote.optional.group.OptionalStockStore;
import com.mt.trader.app.module.quote.optional.view.OpticalStockListHeadWrap;
import com.mt.trader.app.module.search.SearchActivity;
import com.mt.trader.app.module.tradehelper.TradeHelper;
import com.mt.trader.app.provider.framework.NBBaseActivity;
import com.mt.trader.app.provider.framework.NBLazyFragment;
import com.mt.trader.app.support.widget.HeaderAndFooterWrapper;
import com.networkbench.agent.impl.instrumentation.NBSFragmentSession;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.sina.ggt.httpprovider.data.HKNewIPO;
import com.sina.ggt.sensorsdata.SensorsDataHelper;
import com.sina.ggt.skin.SkinTheme;
import com.sina.ggt.widget.HeaderRefreshView;
import app.login.freelogin.FreeLoginManager;
import rx.functions.Action1;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

@NBSInstrumented
public class OptionalTabStocksFragment extends NBLazyFragment<OptionalTabStocksPresenter> implements BaseView, OptionalListener {
    private OpticalStockListAdapter stockAdapter;
    private RecyclerView stockListView;
    private FrameLayout noDataContainer;
    private ConstraintLayout dataContainer;
    private OpticalStockListHeadWrap titleBarWrap;
    private SmartRefreshLayout refreshLayout;
    private ImageView backToTopView;
    private String dataType;
    private TextView noLoginText;
    private RelativeLayout noLoginAddLayout;
    private View footView;
    private LinearLayout footAddStockLayout;
    /**
     * Wraps stockAdapter to add the footer row. The RecyclerView is given this wrapper rather than
     * stockAdapter, so changes in the inner adapter have to be forwarded to it.
     */
    private HeaderAndFooterWrapper headerFooterAdapter;

    /**
     * Must run after stockAdapter exists, because the wrapper takes it as its inner adapter and
     * adapterDataObserver is registered on it. The footer's add button opens search, and repeat
     * taps within 1000 ms are throttled.
     */
    private void initFooter() {
        footView = LayoutInflater.from(getActivity()).inflate(R.layout.op_item_foot_view, null);
        footAddStockLayout = footView.findViewById(R.id.foot_add_stock_ll);
        ViewExtensions.throttleClicks(footAddStockLayout, 1000L).subscribe(this::onAddStockClick);

        headerFooterAdapter = new HeaderAndFooterWrapper(stockAdapter);
        headerFooterAdapter.addFooterView(footView);
        stockAdapter.registerAdapterDataObserver(adapterDataObserver);
    }

    /**
     * Relays whole-data-set changes of stockAdapter to headerFooterAdapter, so notifying the inner
     * adapter redraws the wrapped list.
     */
    final RecyclerView.AdapterDataObserver adapterDataObserver = new RecyclerView.AdapterDataObserver() {
        @Override
        public void onChanged() {
            headerFooterAdapter.notifyDataSetChanged();
        }
    };

    /**
     * The label is stored under the same key that restoreDataType reads back as its fallback.
     */
    public static OptionalTabStocksFragment newInstance(OptionalStockStore.StockMarket stockMarket) {
        OptionalTabStocksFragment instance = new OptionalTabStocksFragment();
        Bundle argument = new Bundle();
        argument.putString("optional_stock_data_type", stockMarket.label);
        instance.setArguments(argument);
        return instance;
    }

    /**
     * For each stock, tries the IPO entries in order and stops at the first one for which
     * applyNewStockFlags returns true. Example: with two IPO entries where the first matches, the
     * second is never checked for that stock. With a null IPO list, flagging is skipped and the
     * stocks go to the adapter unchanged.
     */
    private void updateStockList(List<Stock> stockList) {
        List<HKNewIPO> ipoList = OptionalFragment.Companion.getIpoList();
        if (ipoList != null) {
            for (Stock s : stockList) {
                for (HKNewIPO ipo : ipoList) {
                    if (NewStockIntentHelper.INSTANCE.applyNewStockFlags(s, ipo)) {
                        break;
                    }
                }
            }
        }
        this.stockAdapter.updateStocks(stockList);
    }

    private void refreshLoginView() {
        if (!UserManager.getInstance().isLoggedIn()) {
            noLoginText.setText("");
        } else {
            noLoginText.setText("");
        }
    }

    private void collapseTitleBar() {
        titleBarWrap.hideCutLine();
    }

    private void hideBackToTop() {
        backToTopView.setVisibility(View.INVISIBLE);
    }

    /**
     * Passes the restored market label to the presenter. onViewCreated calls this after initViews
     * has set up the adapters.
     */
    private void fetchStocks() {
        this.presenter.setMarket(dataType);
    }

    /**
     * stockListView is non-null here because initViews returns before calling this method when it
     * is null. setHasFixedSize tells RecyclerView that the view's own size does not change with
     * its content.
     */
    private void initRecyclerView(FragmentActivity activity) {
        if (stockListView != null) {
            stockListView.setLayoutManager(new LinearLayoutManager(activity));
            stockListView.setHasFixedSize(true);
        }

        stockAdapter = new OpticalStockListAdapter();
        stockAdapter.setOnItemClickListener(this::onStockClick);
        initFooter();
        stockListView.setAdapter(headerFooterAdapter);

        // Only onScrolled does work: each vertical scroll delta goes to updateBackToTop.
        stockListView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                updateBackToTop(dy);
            }

        });
    }

    /**
     * Allows pull-down refresh only, with load-more and overscroll bounce turned off. A refresh
     * asks the presenter for a forced reload and closes the header after a fixed 1000 ms, without
     * waiting for the load to finish.
     */
    private void initRefreshLayout() {
        refreshLayout.setRefreshHeader(new HeaderRefreshView(getContext()));
        refreshLayout.setEnableLoadmore(false);
        refreshLayout.setEnableOverScrollBounce(false);
        refreshLayout.setEnableAutoLoadmore(false);
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout layout) {
                presenter.loadStocks(true);
                refreshLayout.postDelayed(() -> finishRefreshing(), 1000);
            }

            private void finishRefreshing() {
                refreshLayout.finishRefresh();
            }
        });
    }

    private void initViews() {
        // The isRegistered check stops a second view creation from registering the same subscriber
        // twice, which EventBus rejects.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }

        FragmentActivity activity = getActivity();
        // Without an activity or a list view the method stops early. The adapters, refresh layout
        // and no-login button are then left unset.
        if (activity == null) {
            return;
        }
        this.titleBarWrap.setTabClickListener(this);
        if (stockListView == null) {
            return;
        }

        initRecyclerView(activity);
        initRefreshLayout();
        refreshLoginView();
        initNoLoginAddButton();
    }

    private void onAddStockClick(View view) {
        startActivity(SearchActivity.newIntentWithSource(getActivity(), "optional"));
    }

    private void onStockClick(int position) {
        Stock stock = stockAdapter.getStock(position);
        // Opens the detail screen for the tapped stock with source "optional", leaving the last
        // three arguments null.
        requireActivity().startActivity(NewStockIntentHelper.INSTANCE.createIntent(requireActivity(), stock, "optional", null, null, null));
    }

    private void onStocksLoaded(List<Stock> stockList) {
        updateStockList(stockList);
    }

    /**
     * A non-empty value from saved state wins. Otherwise the label from newInstance's arguments is
     * used.
     */
    private void restoreDataType(Bundle savedState) {
        if (savedState != null) {
            dataType = savedState.getString("optional_stock_data_type");
        }
        if (Strings.isNullOrEmpty(dataType)) {
            dataType = getArguments().getString("optional_stock_data_type");
        }
    }

    /**
     * A zero dy is ignored. The button shows and the title cut line hides whenever the list can
     * scroll up, or can scroll down while moving down; otherwise both revert. Example: at the top
     * of a long list, scrolling with dy -5 finds hasMoreUp false and dy not positive, so the
     * button hides.
     */
    private void updateBackToTop(int dy) {
        if (dy == 0) {
            return;
        }
        if (stockListView == null) {
            return;
        }

        boolean hasMoreDown = stockListView.canScrollVertically(1);
        boolean hasMoreUp = stockListView.canScrollVertically(-1);
        if ((hasMoreDown && hasMoreUp)
                || (!hasMoreDown && hasMoreUp)
                || (hasMoreDown && dy > 0)) {
            showBackToTop();
            collapseTitleBar();
            return;
        }

        // At this point hasMoreUp is false and either the list cannot scroll down or dy is not
        // positive, so this condition always holds.
        if (!hasMoreDown || dy <= 0) {
            hideBackToTop();
            expandTitleBar();
        }
    }

    private void expandTitleBar() {
        titleBarWrap.showCutLine();
    }

    private void showBackToTop() {
        backToTopView.setVisibility(View.VISIBLE);
    }

    public void setRaiseAndDownState(TrendMode trendMode) {
        titleBarWrap.setCurrentTitleBarRaiseAndDownState(trendMode);
    }

    @Override
    protected void onVisible() {
        super.onVisible();
        refreshLoginView();
    }

    @Override
    public void onStocksUpdated(TrendMode priceState) {
        // Resets the price column's indicator to Normal before passing the new mode to the
        // presenter's rise sort, so the other column does not keep showing an old sort state.
        titleBarWrap.setCurrentTitleBarPriceState(TrendMode.Normal);
        this.presenter.cycleRiseSort(priceState);
    }

    @Override
    public void onStocksRemoved(TrendMode priceState) {
        // Mirror of onStocksUpdated: it resets the rise-and-down indicator and then passes the
        // mode to the presenter's price sort.
        titleBarWrap.setCurrentTitleBarRaiseAndDownState(TrendMode.Normal);
        this.presenter.cyclePriceSort(priceState);
    }

    @Override
    public OptionalTabStocksPresenter createPresenter() {
        // Each presenter gets a new OptionalStockModel and this fragment as its view.
        return new OptionalTabStocksPresenter(new OptionalStockModel(), this);
    }

    public void notifyAdapterChanged() {
        // Notifies the wrapper directly, which also redraws the footer.
        headerFooterAdapter.notifyDataSetChanged();
    }

    public void gotoLogin() {
        // getActivity must return an NBBaseActivity; any other activity makes this cast throw
        // ClassCastException.
        TradeHelper.bindActivity((NBBaseActivity) getActivity());
    }

    public void initNoLoginAddButton() {
        // A logged-out tap records a login analytics event with source optional_list_add and
        // starts the login flow. A logged-in tap opens search. Taps within 1000 ms of the last one
        // are throttled.
        ViewExtensions.throttleClicks(noLoginAddLayout, 1000L).subscribe(new Action1<View>() {
            @Override
            public void call(View v) {
                FragmentActivity fragmentActivity = getActivity();
                if (fragmentActivity == null) {
                    return;
                }

                if (!UserManager.getInstance().isLoggedIn()) {
                    new SensorsDataHelper.SensorsDataBuilder()
                            .withEventName("login")
                            .withParam("source", "optional_list_add")
                            .track();
                    FreeLoginManager.getInstance().startLoginFlow(OptionalTabStocksFragment.this.getActivity(), "optiona_list_add");
                } else {
                    startActivity(SearchActivity.newIntentWithSource(fragmentActivity, "optional"));
                }
            }
        });
    }

    public void showStockList(List<Stock> stocks, Boolean isEmpty) {
        // Null or empty input shows the no-data container and hides the list, leaving the
        // adapter's previous rows as they were.
        if (stocks == null || stocks.size() == 0) {
            noDataContainer.setVisibility(View.VISIBLE);
            dataContainer.setVisibility(View.GONE);
            return;
        }

        noDataContainer.setVisibility(View.GONE);
        dataContainer.setVisibility(View.VISIBLE);
        updateStockList(stocks);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        NBSFragmentSession.fragmentOnCreateViewBegin(this.getClass().getName(), "com.mt.trader.app.module.quote.optional.OptionalTabStocksFragment", container);
        View view = inflater.inflate(R.layout.fragment_optional_stocks, container, false);
        // Reading dataType here, before onViewCreated runs, means fetchStocks already has the
        // label when it is called.
        restoreDataType(savedInstanceState);
        NBSFragmentSession.fragmentOnCreateViewEnd(this.getClass().getName(), "com.mt.trader.app.module.quote.optional.OptionalTabStocksFragment");
        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in initViews.
        EventBus.getDefault().unregister(this);
    }

    /**
     * Delivered on the main thread. Reapplies new-stock flags to the rows already in the adapter
     * against the latest IPO list, then asks the presenter for a reload without forcing it.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onHKIPOListEvent(IpoListUpdatedEvent event) {
        if (stockAdapter != null) {
            for (Stock s : stockAdapter.getStocks()) {
                for (HKNewIPO stockIPO : OptionalFragment.Companion.getIpoList()) {
                    if (NewStockIntentHelper.INSTANCE.applyNewStockFlags(s, stockIPO)) {
                        break;
                    }
                }
            }

            this.presenter.loadStocks(false);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onRefreshEvent(RefreshEvent event) {
        // Any RefreshEvent forces a reload, the same as a pull-down refresh.
        this.presenter.loadStocks(true);
    }

    @Override
    public void onResume() {
        NBSFragmentSession.fragmentSessionResumeBegin(this.getClass().getName(), "com.mt.trader.app.module.quote.optional.OptionalTabStocksFragment");
        super.onResume();
        // Notifying the inner adapter reaches the wrapper through adapterDataObserver.
        stockAdapter.notifyDataSetChanged();
        NBSFragmentSession.fragmentSessionResumeEnd(this.getClass().getName(), "com.mt.trader.app.module.quote.optional.OptionalTabStocksFragment");
    }

    @Override
    public void onThemeUpdate(SkinTheme theme) {
        super.onThemeUpdate(theme);
        // The null check covers a theme change that arrives before initFooter has built the
        // wrapper.
        if (headerFooterAdapter != null) {
            headerFooterAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        stockListView = ((RecyclerView) view.findViewById(R.id.rv_optional_stock_list));
        noDataContainer = view.findViewById(R.id.fl_no_data_container);
        dataContainer = view.findViewById(R.id.cl_data_container);
        titleBarWrap = view.findViewById(R.id.opticalStockListHeadWrap);
        refreshLayout = view.findViewById(R.id.refreshLayout);
        backToTopView = view.findViewById(R.id.iv_back_to_top);
        noLoginText = view.findViewById(R.id.optional_no_login_text);
        noLoginAddLayout = view.findViewById(R.id.optional_no_login_add);
        // The views must be bound before initViews, which uses them, and before fetchStocks starts
        // loading.
        initViews();
        fetchStocks();
    }

    /**
     * Can be called from any thread. It posts onStocksLoaded to the UI thread and drops the list
     * if the fragment has no activity. Unlike showStockList, it does not toggle the empty-state
     * views.
     */
    public void showStocksOnUi(List<Stock> stocks) {
        Activity activity = getActivity();
        if (activity == null) {
            return;
        }

        activity.runOnUiThread(() -> onStocksLoaded(stocks));
    }

    public void setPriceState(TrendMode priceState) {
        titleBarWrap.setCurrentTitleBarPriceState(priceState);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        // Tracing starts before super.onCreate and the session closes after it, so the framework's
        // own work falls inside the measured span.
        NBSTraceEngine.startTracingInFragment(getClass().getName());
        super.onCreate(savedInstanceState);
        NBSFragmentSession.fragmentOnCreateEnd(this.getClass().getName());
    }


    @Override
    public void onPause() {
        NBSFragmentSession.getInstance().fragmentSessionPause(this.getClass().getName(), this.isVisible());
        super.onPause();
    }

    @Override
    public void onStart() {
        // The started and end calls bracket super.onStart, the same pattern used in onResume and
        // onCreateView.
        NBSFragmentSession.getInstance().fragmentSessionStarted(this.getClass().getName(), "com.mt.trader.app.module.quote.optional.OptionalTabStocksFragment");
        super.onStart();
        NBSFragmentSession.fragmentStartEnd(this.getClass().getName(), "com.mt.trader.app.module.quote.optional.OptionalTabStocksFragment");
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        NBSFragmentSession.setUserVisibleHint(isVisibleToUser, this.getClass().getName());
        super.setUserVisibleHint(isVisibleToUser);
    }
}
