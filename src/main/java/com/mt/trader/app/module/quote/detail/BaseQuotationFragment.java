/*
 * Shows a stock quote screen. It reads a Stock from saved state or arguments, embeds a chart child
 * fragment and fills the title bar, while subclasses supply the layout through getLayoutId and the
 * rest of the page through renderContent. While resumed, live data arrives from a quote
 * subscription group opened in onResume and cancelled in onPause, and from StockUpdateEvent posts
 * on the default EventBus. Matching updates replace stock and go through a 250 ms debounced
 * refresh on a Handler, which updates the title bar and calls renderContent once per burst.
 * Orientation requests toggle portrait and landscape, and landscape hides the pankou, other and
 * bottom containers and stretches the chart.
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
import com.nortevio.stock.chart.ChartFragment;
import com.nortevio.stock.chart.model.CategoryInfo;
import com.nortevio.stock.chart.style.ChartTheme;
import com.nortevio.stock.chart.listener.ChartLinkageListener;
import com.nortevio.support.core.utils.ScreenUtils;
import com.nortevio.quotedata.event.StockUpdateEvent;
import com.lorneza.data.Stock;
import com.lorneza.socketprovider.QuoteRequests;
import com.lorneza.socketprovider.SubscriptionGroup;
import com.mt.trader.app.R;
import com.mt.trader.app.module.quote.view.QuoteTitleBar;
import com.mt.trader.app.module.quote.view.QuoteTitleBarListenerDefaults;
import com.mt.trader.app.module.search.SearchActivity;
import com.mt.trader.app.provider.framework.NBAppPresenter;
import com.mt.trader.app.provider.framework.NBBaseFragment;
import com.networkbench.agent.impl.instrumentation.NBSFragmentSession;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.sina.ggt.skin.SkinTheme;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

@NBSInstrumented
public abstract class BaseQuotationFragment<T extends NBAppPresenter> extends NBBaseFragment<T> implements ChartLinkageListener, QuoteTitleBar.QuoteTitleBarListener {

    /**
     * Bundle key for the Parcelable stock, used both in the fragment arguments and in the saved
     * instance state.
     */
    public static String quotationKey = "key_quotation";
    /**
     * Current quote, replaced wholesale by each StockUpdateEvent whose market code matches, so the
     * debounced refresh always renders the latest one.
     */
    public Stock stock;
    /**
     * Built only when setupChart creates a new chart fragment; when an existing chart is reused by
     * tag this stays null.
     */
    protected CategoryInfo categoryInfo;
    @BindView(R.id.fl_bottom_container)
    ViewGroup bottomContainerView;
    private ChartFragment chartFragment;
    private Unbinder unbinder;
    @BindView(com.mt.trade.ib.R.id.fragment_container)
    protected FrameLayout chartView;
    @BindView(com.mt.trade.ib.R.id.title_bar)
    protected QuoteTitleBar titleBar;
    @BindView(R.id.fl_pankou_container)
    protected ViewGroup pankouContainer;
    @BindView(R.id.ll_other_container)
    protected ViewGroup otherContainer;
    /**
     * Only one group is kept, because subscribeQuote cancels the previous group before building a
     * new one.
     */
    private SubscriptionGroup quoteSubscription;
    protected Handler handler = new Handler();
    /**
     * True from the moment a refresh is posted until refreshRunnable starts, which lets
     * scheduleRefresh drop requests that arrive meanwhile.
     */
    private boolean refreshPending;
    private Runnable refreshRunnable = new Runnable() {
        @Override
        public void run() {
            // Cleared first so that a refresh requested during rendering can post a new run
            // instead of being dropped.
            refreshPending = false;
            // The view may be gone after the 250 ms delay, and the bound views are released in
            // onDestroyView.
            if (getView() == null) {
                return;
            }
            updateTitleBar();
            renderContent();
        }
    };

    private void refreshQuotation() {
        refresh();
    }

    /**
     * Saved state wins over arguments, so after recreation the last stock received from updates is
     * shown rather than the one the fragment was opened with. If saved state holds no stock, the
     * arguments must be non-null for the second lookup.
     */
    private void restoreStock(Bundle savedInstanceState) {
        if (savedInstanceState != null) {
            stock = savedInstanceState.getParcelable(quotationKey);
        }
        if (stock == null) {
            stock = getArguments().getParcelable(quotationKey);
        }
    }

    private void setupChart() {
        // After recreation the child fragment manager may already hold the chart under its
        // class-name tag; reusing it avoids stacking a second chart in fragment_container.
        Fragment fragment = getChildFragmentManager().findFragmentByTag(ChartFragment.class.getName());
        if (fragment == null) {
            categoryInfo = new CategoryInfo();
            // This dereferences stock, so restoreStock must have found one before setupChart runs.
            categoryInfo.setMarketCode(stock.market, stock.symbol);
            categoryInfo.id = stock.getMarketCode();
            categoryInfo.type = 0;
            chartFragment = ChartFragment.newInstance(categoryInfo);
            getChildFragmentManager().beginTransaction().replace(com.mt.trade.ib.R.id.fragment_container, chartFragment, ChartFragment.class.getName()).commit();
            //interesting, need use this method to run transactions immediately
            getChildFragmentManager().executePendingTransactions();
        } else {
            chartFragment = (ChartFragment)fragment;
        }
        // Set in both branches so that a reused chart also reports linkage events to this fragment
        // instance.
        chartFragment.setChartLinkageListener(this);
    }

    private void subscribeQuote() {
        if (stock == null) {
            return;
        }

        // Cancelling first keeps a single live subscription when onResume runs repeatedly.
        if (quoteSubscription != null) {
            quoteSubscription.cancelAll();
        }

        quoteSubscription = QuoteRequests.buildSubscribeBatch(stock);
    }

    private void unsubscribeQuote() {
        if (quoteSubscription != null) {
            quoteSubscription.cancelAll();
        }
    }

    private void updateTitleBar() {
        titleBar.setData(stock);
    }

    /**
     * Coalesces bursts. With updates at 0, 100 and 200 ms, only the first one posts, and a single
     * render happens at 250 ms using the stock from the 200 ms update. Nothing is posted without a
     * view or once the fragment is detached.
     */
    public void scheduleRefresh() {
        if (refreshPending == false  && getView() != null && !isDetached()) {
            refreshPending = true;
            handler.postDelayed(refreshRunnable, 250L);
        }
    }

    protected void refresh() {
        if (stock == null) {
            return;
        }
        scheduleRefresh();
    }

    @Override
    public boolean shouldRequestOrientation(int requestedOrientation) {
        // Toggles the orientation. A request equal to Configuration.ORIENTATION_PORTRAIT switches
        // the activity to landscape and any other value switches it to portrait; the result is
        // always true.
        int desiredOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
        if (requestedOrientation == Configuration.ORIENTATION_PORTRAIT) {
            desiredOrientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
        }
        getActivity().setRequestedOrientation(desiredOrientation);
        return true;
    }

    @Override
    public void onSearchClick() {
        getActivity().startActivity(SearchActivity.newIntentWithSource(getActivity(), "stockpage"));
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // The layout is chosen from the activity's requested orientation, not from newConfig.
        int orientation = getActivity().getRequestedOrientation();
        LogUtil.log("BaseQuotationFragment", "----onConfigurationChanged: " + orientation);
        if (orientation == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {
            otherContainer.setVisibility(View.VISIBLE);
            pankouContainer.setVisibility(View.VISIBLE);
            bottomContainerView.setVisibility(View.VISIBLE);
            // Portrait restores the fixed chart height from quote_chart_height and shows all three
            // secondary containers.
            chartView.getLayoutParams().height = getResources().getDimensionPixelSize(R.dimen.quote_chart_height);
        } else {
            otherContainer.setVisibility(View.GONE);
            pankouContainer.setVisibility(View.GONE);
            bottomContainerView.setVisibility(View.GONE);
            // This holds 54 dp converted to pixels. At a density of 3.0 that is 162 px, so a 1920
            // px screen gives the chart 1758 px.
            float density =   TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 54,getResources().getDisplayMetrics());
            chartView.getLayoutParams().height = (int) (ScreenUtils.getScreenHeight(getContext()) - density);
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Each lifecycle override is bracketed by instrumentation begin and end calls, labelled
        // with the runtime class name.
        NBSFragmentSession.fragmentOnCreateViewBegin(this.getClass().getName(), "com.mt.trader.app.module.quote.detail.BaseQuotationFragment", container);
        View view = inflater.inflate(getLayoutId(), container, false);
        // Binding must precede setupChart and updateTitleBar, which use fragment_container and
        // titleBar. restoreStock must precede setupChart, which reads stock.
        unbinder = ButterKnife.bind(this, view);
        restoreStock(savedInstanceState);
        setupChart();
        titleBar.setQuoteTitleBarListener(this);
        updateTitleBar();
        NBSFragmentSession.fragmentOnCreateViewEnd(this.getClass().getName(), "com.mt.trader.app.module.quote.detail.BaseQuotationFragment");
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Drops any pending refresh and resets the flag; left true, the flag would make
        // scheduleRefresh ignore every request once a new view is created.
        handler.removeCallbacks(refreshRunnable);
        refreshPending = false;
        if (unbinder != null) {
            unbinder.unbind();
        }
    }

    @Override
    public void onPause() {
        NBSFragmentSession.getInstance().fragmentSessionPause(this.getClass().getName(), isVisible());
        super.onPause();
        // Mirrors onResume, so events and the quote subscription are live only while the fragment
        // is resumed.
        EventBus.getDefault().unregister(this);
        unsubscribeQuote();
    }

    @Subscribe
    public void onQuotationEvent(StockUpdateEvent event) {
        final Stock newStock = event.stock;
        if (getActivity() == null) {
            return;
        }
        if (newStock == null) {
            return;
        }
        if (newStock.getMarketCode().equals(stock.getMarketCode())) {
            stock = newStock;
            getActivity().runOnUiThread(
                    () -> refreshQuotation()
            );
        }
    }

    @Override
    public void onResume() {
        NBSFragmentSession.fragmentSessionResumeBegin(this.getClass().getName(), "com.mt.trader.app.module.quote.detail.BaseQuotationFragment");
        super.onResume();
        // Registered on every resume and undone in onPause, so the two calls must stay balanced.
        EventBus.getDefault().register(this);
        subscribeQuote();
        NBSFragmentSession.fragmentSessionResumeEnd(this.getClass().getName(), "com.mt.trader.app.module.quote.detail.BaseQuotationFragment");
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Stores the latest stock so that restoreStock can prefer it over the original arguments.
        outState.putParcelable(quotationKey, stock);
    }

    /**
     * Called from refreshRunnable after the title bar is updated, and only while the view exists.
     */
    protected abstract void renderContent();

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_base_quotation;
    }

    @Override
    public void onMortgageClick() {
        QuoteTitleBarListenerDefaults.onMortgageClick(this);
    }

    @Override
    public void onRzClick() {
        QuoteTitleBarListenerDefaults.onRzClick(this);
    }

    @Override
    public void onExtraActionClick() {
        QuoteTitleBarListenerDefaults.onExtraActionClick(this);
    }

    @Override
    public void onChartLongPress() {

    }

    @Override
    public void onThemeUpdate(SkinTheme skinTheme) {
        super.onThemeUpdate(skinTheme);
        // Theme updates that arrive before setupChart are skipped.
        if (chartFragment == null) {
            return;
        }
        // A theme named dark, in any letter case, selects the dark chart mode; any other name or a
        // null theme selects white. The mode is set through a static call on ChartTheme and then
        // applied to this chart.
        if (skinTheme != null && skinTheme.name.equalsIgnoreCase("dark")) {
            ChartTheme.setMode(ChartTheme.ThemeMode.DARK);
            chartFragment.applyTheme();
        } else {
            ChartTheme.setMode(ChartTheme.ThemeMode.WHITE);
            chartFragment.applyTheme();
        }
    }

    @Override
    public void onCloseClick() {
        // Routes through handleBackPressed, so in landscape the close button rotates back to
        // portrait instead of leaving.
        handleBackPressed();
    }

    @Override
    public boolean handleBackPressed() {
        // Any non-portrait orientation consumes the back press by forcing portrait.
        if (getResources().getConfiguration().orientation != Configuration.ORIENTATION_PORTRAIT) {
            getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            return true;
        }
        return super.handleBackPressed();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        NBSTraceEngine.startTracingInFragment(this.getClass().getName());
        super.onCreate(savedInstanceState);
        NBSFragmentSession.fragmentOnCreateEnd(this.getClass().getName());
    }

    @Override
    public void onStart() {
        NBSFragmentSession.getInstance().fragmentSessionStarted(this.getClass().getName(), "com.mt.trader.app.module.quote.detail.BaseQuotationFragment");
        super.onStart();
        NBSFragmentSession.fragmentStartEnd(this.getClass().getName(), "com.mt.trader.app.module.quote.detail.BaseQuotationFragment");
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        NBSFragmentSession.setUserVisibleHint(isVisibleToUser, this.getClass().getName());
        super.setUserVisibleHint(isVisibleToUser);
    }

    @Override
    public void onMoreActionClick() {
        QuoteTitleBarListenerDefaults.onMoreActionClick(this);
    }
}
