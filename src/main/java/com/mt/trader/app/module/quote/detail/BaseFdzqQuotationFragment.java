/*
 * Shows a stock's detail screen: a chart child fragment plus side panels, with a title bar driven
 * by a stock that live updates keep current. onCreateView binds the views, loads the stock from
 * saved state or arguments, attaches or reuses the chart, fills the title bar and registers for
 * events. The quote subscription is opened in onResume and cancelled in onPause, and the matching
 * StockUpdateEvent posts replace the stock. Refreshes are merged through a 250 ms delayed Runnable
 * that calls the subclass's renderContent. Rotation changes are handled in place by hiding panels
 * and resizing the chart.
 */
package com.mt.trader.app.module.quote.detail;

import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.nortevio.logutil.LogUtil;
import com.nortevio.ngt.quotation.data.QuotationInfo;
import com.nortevio.quotedata.event.StockUpdateEvent;
import com.nortevio.quotedata.rate.StockUtils;
import com.nortevio.stock.chart.ChartFragment;
import com.nortevio.stock.chart.model.CategoryInfo;
import com.nortevio.stock.chart.style.ChartTheme;
import com.nortevio.stock.chart.listener.ChartLinkageListener;
import com.nortevio.support.core.utils.ScreenUtils;
import com.nortevio.ytxemotionkeyboard.util.StringUtils2;
import com.lorneza.data.Stock;
import com.lorneza.socketprovider.QuoteRequests;
import com.lorneza.socketprovider.SubscriptionGroup;
import com.mt.trader.app.R;
import com.mt.trader.app.module.ipo.ChartThemeSwitch;
import com.mt.trader.app.module.me.UserManager;
import com.mt.trader.app.module.me.permission.AbilityType;
import com.mt.trader.app.module.me.permission.CoursePermissionManager;
import com.mt.trader.app.module.quote.view.QuoteTitleBar;
import com.mt.trader.app.module.quote.view.TitleBarActions;
import com.mt.trader.app.module.search.SearchActivity;
import com.mt.trader.app.provider.framework.NBAppPresenter;
import com.mt.trader.app.provider.framework.NBBaseFragment;
import com.networkbench.agent.impl.instrumentation.NBSFragmentSession;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.sina.ggt.skin.SkinTheme;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 基础的股票详情界面
 */
@NBSInstrumented
public abstract class BaseFdzqQuotationFragment<T extends NBAppPresenter> extends NBBaseFragment<T> implements ChartLinkageListener, QuoteTitleBar.QuoteTitleBarListener {
    @BindView(com.mt.trade.ib.R.id.fragment_container)
    protected FrameLayout chartView;        //K线、分时图


    @BindView(R.id.fl_bottom_container)
    ViewGroup bottomContainerView;
    /**
     * Replaced wholesale by each matching update event, so holders of an older reference may see
     * stale data.
     */
    public Stock stock;
    public QuotationInfo quotationInfo;

    /**
     * The no-argument constructor binds to the looper of the thread that creates the fragment; the
     * refresh Runnable runs there.
     */
    protected Handler handler = new Handler();

    /**
     * Whitespace-stripped name from the first loaded stock; update events overwrite their own name
     * with this one when it is non-empty.
     */
    private String stockName = "";

    private ChartFragment chartFragment;    //k线分时图
    private Unbinder unbinder;
    private SubscriptionGroup quoteSubscription;
    /**
     * Set while a refresh Runnable is queued, so extra refresh calls in the window are dropped
     * instead of queued again.
     */
    private boolean refreshPending; // 刷新请求
    /**
     * Passed to the title bar's updateByScroll on every title bar refresh.
     */
    protected int titleBarMode = 0; // titlebar当前模式



    @BindView(R.id.ll_other_container)
    protected ViewGroup otherContainer;
    @BindView(R.id.contract_pankou_container)
    protected ViewGroup pankouContainer;

    @BindView(com.mt.trade.ib.R.id.title_bar)
    protected QuoteTitleBar titleBar;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_base_quotation;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        NBSFragmentSession.fragmentOnCreateViewBegin(getClass().getName(), "com.mt.trader.app.module.quote.detail.BaseFdzqQuotationFragment", container);
        View view = inflater.inflate(getLayoutId(), container, false);
        // Binding must come first because refreshTitleBar below touches titleBar, and
        // initStockData must run before initChartFragment, which reads the stock's market and
        // symbol.
        unbinder = ButterKnife.bind(this, view);
        initStockData(savedInstanceState);
        initChartFragment();

        titleBar.setQuoteTitleBarListener(this);
        refreshTitleBar();
        // Paired with the unregister in onDestroyView, so events only arrive while a view exists.
        EventBus.getDefault().register(this);
        NBSFragmentSession.fragmentOnCreateViewEnd(getClass().getName(), "com.mt.trader.app.module.quote.detail.BaseFdzqQuotationFragment");
        return view;
    }

    private void initStockData(Bundle savedInstanceState) {
        // Saved state wins over arguments because it holds the stock as last updated by events
        // rather than as first passed in.
        if (savedInstanceState != null) {
            stock = savedInstanceState.getParcelable("key_stock_data");
        }

        if (stock == null) {
            stock = getArguments().getParcelable("key_stock_data");
        }

        if (!StringUtils2.isEmpty(stock.name)) {
            // The pattern removes every whitespace character, not just the ends; for example "AB C
            // " becomes "ABC". The cleaned name is written back so the title bar shows it too.
            stockName = stock.name.replaceAll("\\s*", "").trim();
           stock.name=  stockName;
        }
    }

    protected CategoryInfo chartCategory;

    private void initChartFragment() {
        // After recreation the child manager already holds the chart under this tag; reusing it
        // avoids adding a second chart and keeps chartCategory unset in that case.
        Fragment fragment = getChildFragmentManager().findFragmentByTag(ChartFragment.class.getName());
        if (fragment == null) {
            chartCategory = new CategoryInfo();
            chartCategory.setMarketCode(stock.market, stock.symbol);
            chartCategory.exchange = stock.exchange;
            // Only HKSECTOR is flagged as a plate with type 1; every other market gets type 0.
            if (stock.market.equals("HKSECTOR")) {
                chartCategory.isPlate = true;
                chartCategory.type = 1;
            } else if (stock.market.equals("AHZSECTOR")) {
                chartCategory.type = 0;
            } else {
                chartCategory.type = 0;
            }
            chartCategory.showGkp = isShowGkp();
            chartCategory.decimalDigits = 2;
            // Statistics may be absent on first load; the previous close is then supplied later by
            // onStockEvent through setPreCloseFromStatistics.
            if (stock.statistics!=null){
                chartCategory.setPreClose((float) stock.statistics.preClosePrice);
            }
            chartFragment = ChartFragment.newInstance(chartCategory);
            getChildFragmentManager().beginTransaction()
                    .replace(com.mt.trade.ib.R.id.fragment_container, chartFragment, ChartFragment.class.getName())
                    .commit();
            // Runs the commit at once so the chart is attached before the listener is set and
            // before any event reaches chartFragment.
            getChildFragmentManager().executePendingTransactions();
        } else {
            chartFragment = (ChartFragment) fragment;
        }

        chartFragment.setChartLinkageListener(this);
    }

    private void subscribeQuotation() {
        if (stock == null) return;


        // Cancelling any existing batch first keeps at most one live subscription when onResume
        // runs more than once.
        if (quoteSubscription != null) {
            quoteSubscription.cancelAll();
        }
        quoteSubscription = QuoteRequests.buildSubscribeBatch(stock);
    }

    private void unsubscribeQuotation() {
        if (quoteSubscription != null) {
            quoteSubscription.cancelAll();
        }
    }

    public ChartFragment getChartFragment() {
        return chartFragment;
    }

    private Runnable refreshRunnable = new Runnable() {
        @Override
        public void run() {

            // Cleared before rendering so that a refresh requested during renderContent can be
            // queued again.
            refreshPending = false;
            // The view may have gone between posting and running; rendering is skipped then.
            if (getView() != null) {
                refreshTitleBar();
                // 主线程回调
                renderContent();
            }
        }
    };


    /**
     * Decides whether the chart shows the extra open/close feature: only when a user is logged in
     * and holds that ability permission.
     */
    public Boolean isShowGkp() {
        if (UserManager.getInstance().isLoggedIn()) {
            return CoursePermissionManager.getInstance().hasPermission(AbilityType.CBX123.getValue());
        }
        return false;
    }

    /**
     * Coalesces bursts of updates: the first call posts the Runnable 250 ms later and later calls
     * return early until it runs, so five ticks inside 250 ms give one render.
     */
    public void scheduleRefresh() {
        if (refreshPending) return;
        if (getView() == null || isDetached()) return;
        refreshPending = true;
        handler.postDelayed(refreshRunnable, 250);
    }


    /**
     * Guards refreshes against running before any stock is known.
     */
    protected void refreshIfStockLoaded() {
        if (stock == null) return;
        scheduleRefresh();
    }


    /**
     * K线、分时图
     */
    protected abstract void renderContent();


    @Override
    public boolean shouldRequestOrientation(int status) {
        // Toggles orientation: a portrait status requests landscape, and any other status requests
        // portrait; returning true reports the request as handled.
        int orientation = status == Configuration.ORIENTATION_PORTRAIT ? ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE : ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
        getActivity().setRequestedOrientation(orientation);
        return true;
    }

    @Override
    public void onSearchClick() {
        getActivity().startActivity(SearchActivity.newIntentWithSource(getActivity(), "stockpage"));
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Branches on the requested orientation, not on newConfig, so it follows what
        // shouldRequestOrientation or handleBackPressed asked for.
        int orientation = getActivity().getRequestedOrientation();
        // 设置界面的显隐，以及chart高度改变
        LogUtil.log("BaseQuotationFragment", "----onConfigurationChanged: " + orientation);
        if (ActivityInfo.SCREEN_ORIENTATION_PORTRAIT == orientation) {
            otherContainer.setVisibility(View.VISIBLE);
            pankouContainer.setVisibility(View.VISIBLE);
            bottomContainerView.setVisibility(View.VISIBLE);
            chartView.getLayoutParams().height = getResources().getDimensionPixelSize(R.dimen.quote_chart_height);
        } else {
            otherContainer.setVisibility(View.GONE);
            pankouContainer.setVisibility(View.GONE);
            bottomContainerView.setVisibility(View.GONE);
            // Landscape chart fills the screen less 54 dp; at density 3 that is 162 px, so a 1080
            // px tall screen gives a 918 px chart.
            chartView.getLayoutParams().height = (int) (ScreenUtils.getScreenHeight(getContext()) - TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 54, getResources().getDisplayMetrics()));
        }
    }

    private void refreshTitleBar() {
        titleBar.setData(stock);
        titleBar.updateByScroll(getContext(), stock, titleBarMode);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        NBSTraceEngine.startTracingInFragment(getClass().getName());
        super.onCreate(savedInstanceState);
        NBSFragmentSession.fragmentOnCreateEnd(getClass().getName());
    }

    @Override
    public void onStart() {
        NBSFragmentSession.getInstance().fragmentSessionStarted(getClass().getName(), "com.mt.trader.app.module.quote.detail.BaseFdzqQuotationFragment");
        super.onStart();
        NBSFragmentSession.fragmentStartEnd(getClass().getName(), "com.mt.trader.app.module.quote.detail.BaseFdzqQuotationFragment");
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        NBSFragmentSession.setUserVisibleHint(isVisibleToUser, getClass().getName());
        super.setUserVisibleHint(isVisibleToUser);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Removing the pending Runnable and clearing the flag lets a later view schedule again
        // instead of staying blocked by a flag that is never reset.
        handler.removeCallbacks(refreshRunnable);
        refreshPending = false;
        if (unbinder != null) {
            unbinder.unbind();
        }
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onPause() {
        NBSFragmentSession.getInstance().fragmentSessionPause(getClass().getName(), isVisible());
        super.onPause();
        unsubscribeQuotation();
    }

    @Override
    public void onResume() {
        NBSFragmentSession.fragmentSessionResumeBegin(getClass().getName(), "com.mt.trader.app.module.quote.detail.BaseFdzqQuotationFragment");
        super.onResume();
        subscribeQuotation();
        NBSFragmentSession.fragmentSessionResumeEnd(getClass().getName(), "com.mt.trader.app.module.quote.detail.BaseFdzqQuotationFragment");
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Saves the current, possibly event-updated, stock under the key initStockData reads
        // first.
        outState.putParcelable("key_stock_data", stock);
        super.onSaveInstanceState(outState);
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onStockEvent(StockUpdateEvent event) {
        // Ignores updates for other instruments, since every subscriber receives every
        // StockUpdateEvent.
        if (StockUtils.isSameStockUpdate(event, stock)) {
            stock = event.stock;
            if (stock.market.equalsIgnoreCase("HKSECTOR")) {
                stock.exchange = "HKEX";
            }

            // Name precedence: the cleaned initial name if present, else the static data's name,
            // else the empty stored name.
            if (stockName == null || stockName.length() == 0) {
                if (stock.astatic != null) {
                    stock.name = stock.astatic.name;
                } else {
                    stock.name = stockName;
                }
            } else {
                stock.name = stockName;
            }
            refreshIfStockLoaded();
            scheduleRefresh();

            // Both checks refer to the same object after the assignment above, so the chart's
            // previous close is pushed only when the update carries statistics.
            if (stock.statistics != null) {
                if (event.stock.statistics != null) {
                    stock.statistics = event.stock.statistics;
                    chartFragment.setPreCloseFromStatistics(event.stock.statistics);
                }
            }
        }

    }

    @Override
    public void onThemeUpdate(SkinTheme skinTheme) {
        super.onThemeUpdate(skinTheme);

        if (chartFragment == null) {
            return;
        }

        // A theme named "dark" in any letter case selects the dark chart mode; a null or other
        // theme selects white, and the chart then reapplies its styling.
        if (skinTheme != null && skinTheme.name.equalsIgnoreCase("dark")) {
            ChartThemeSwitch.setMode(ChartTheme.ThemeMode.DARK);
            chartFragment.applyTheme();
        } else {
            ChartThemeSwitch.setMode(ChartTheme.ThemeMode.WHITE);
            chartFragment.applyTheme();
        }
    }

    @Override
    public void onCloseClick() {
        handleBackPressed();
    }

    @Override
    public boolean handleBackPressed() {
        Configuration configuration = getResources().getConfiguration();
        // In landscape, back first returns to portrait and consumes the press; only in portrait
        // does it fall through to the normal back handling.
        if (configuration.orientation != Configuration.ORIENTATION_PORTRAIT) {
            getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            return true;
        } else {
            return super.handleBackPressed();
        }
    }

    @Override
    public void onChartLinkageChanged() {

    }

    /**
     * Each title bar button is routed to one TitleBarActions entry: cfd first, short second, rz
     * third, mortgage fourth.
     */
    @Override
    public void onCfdClick() {
        TitleBarActions.applyFirst(this);
    }

    @Override
    public void onMortgageClick() {
        TitleBarActions.applyFourth(this);
    }

    @Override
    public void onShortClick() {
        TitleBarActions.applySecond(this);
    }

    @Override
    public void onRzClick() {
        TitleBarActions.applyThird(this);
    }
}
