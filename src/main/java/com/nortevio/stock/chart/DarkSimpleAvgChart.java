/*
 * Shows an intraday average-price chart for one security inside a fragment, fed by a shared
 * CategoryDataProvider. onViewCreated reads the arguments written by newInstance, obtains the
 * provider, starts its realtime feed, picks a theme and fires side requests for amounts and shares
 * outstanding. onPageDisplay then registers this fragment as data and price listener, requests
 * NORMAL data and starts polling. onDataLoaded filters each result by security, line type and
 * adjustment type, builds the chart view lazily on the UI thread and pushes the avg series into
 * the adapter. The viewDestroyed flag, cleared in onViewCreated and set in onDestroyView, gates
 * view work, and onPause unregisters listeners and stops polling.
 */
package com.nortevio.stock.chart;

import android.content.res.Configuration;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.ImageView;
import android.widget.ProgressBar;

import androidx.fragment.app.Fragment;

import com.nortevio.stock.chart.api.RetrofitClient;
import com.nortevio.stock.chart.data.CategoryDataProvider;
import com.nortevio.stock.chart.data.DataListener;
import com.nortevio.stock.chart.data.QuotePriceListener;
import com.nortevio.stock.chart.listener.ChartGestureHandler2;
import com.nortevio.stock.chart.model.Amount;
import com.nortevio.stock.chart.model.CategoryInfo;
import com.nortevio.stock.chart.model.FQType;
import com.nortevio.stock.chart.model.LineType;
import com.nortevio.stock.chart.model.QueryType;
import com.nortevio.stock.chart.model.QuoteData;
import com.sina.ggt.httpprovider.data.SinaResult;
import com.nortevio.stock.chart.model.TimerAxis;
import com.nortevio.stock.chart.style.ChartTheme;
import com.nortevio.stock.chart.util.ChartDataBuilder;
import com.nortevio.stock.chart.view.AvgChartView;
import com.nortevio.stock.chart.view.adapter.BaseAvgChartAdapter;
import com.lorneza.data.Stock;
import com.lorneza.data.StockDetail;
import com.lorneza.data.result.FdResult;
import com.lorneza.httpprovider.ApiFactory;
import com.networkbench.agent.impl.instrumentation.NBSFragmentSession;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import rx.Subscriber;

import java.util.Calendar;
import java.util.List;

/**
 * 分时线 fragment
 */
@NBSInstrumented
public class DarkSimpleAvgChart extends Fragment implements DataListener, QuotePriceListener {

    /**
     * Data source for the chart. It is taken from CategoryDataProvider in onViewCreated only when
     * none was injected earlier through setQuoteLoader.
     */
    private CategoryDataProvider quoteLoader;
    /**
     * Stays null until initTimerAxis runs. initChartView hands whatever is here at that moment to
     * the adapter.
     */
    private TimerAxis timerAxis;
    private BaseAvgChartAdapter chartAdapter;
    private AvgChartView chartView;
    private View netReminderView;
    public ProgressBar progressBar;
    
    /**
     * Fixed to avg. Every incoming result is filtered against this value, and it is the line type
     * requested from the provider.
     */
    private final LineType lineType = LineType.avg;


    /**
     * Nothing in this class reassigns it, so getFQType never takes its "DK" branch here.
     */
    private String indicatorType = "VOLUME";
    private FQType fqType = FQType.QFQ;

    /**
     * A value of 4 selects the dark theme in onViewCreated; any other value selects white. It is
     * also passed to the adapter.
     */
    int increase = 0;
    protected CategoryInfo categoryInfo;
    private ChartGestureHandler2 gestureListener = new ChartGestureHandler2();

    /**
     * requestChartData shows the spinner only when this is true.
     */
    boolean showLoading = false;
    boolean showLineAnim = true;
    public String limitColor = "";
    /**
     * Zero means no price update has arrived yet. Otherwise it holds the time the timer axis was
     * last pushed to the adapter, which limits redraws to one per minute.
     */
    Long lastRefreshTime = 0L;
    private boolean viewDestroyed;

    /**
     * Posts to the UI thread to hide the retry view and show the spinner. The destroyed check
     * happens before posting, so the spinner is never shown for a view already torn down.
     */
    private void showLoadingState(QueryType queryType) {
        if (viewDestroyed) {
            return;
        }
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (netReminderView != null) {
                    netReminderView.setVisibility(View.GONE);
                }
                if (progressBar != null) {
                    progressBar.setVisibility(View.VISIBLE);
                }

            }
        });
    }

    /**
     * First queues initChartView so the chart exists even when loading failed. Then, on the UI
     * thread, it lazily inflates the reminder and swaps the spinner for it. Both runnables run in
     * the order they were posted.
     */
    private void showNetReminder() {
        if (viewDestroyed) {
            return;
        }
        initChartViewAsync();
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (getView() != null) {
                    initNetReminder(getView());
                    netReminderView.setVisibility(View.VISIBLE);
                    if (progressBar != null) {
                        progressBar.setVisibility(View.GONE);
                    }
                }
            }
        });
    }

    /**
     * Here viewDestroyed is checked inside the runnable, so a view destroyed between posting and
     * running is left alone.
     */
    private void hideLoadingState() {
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (viewDestroyed) {
                    return;
                }
                if (progressBar != null) {
                    progressBar.setVisibility(View.GONE);
                }

                if (netReminderView != null) {
                    netReminderView.setVisibility(View.GONE);
                }
            }
        });
    }

    /**
     * The argument keys, including the spellings "increa" and "showlineAnim", must match the keys
     * read back in onViewCreated. Otherwise the defaults there apply silently.
     */
    public static DarkSimpleAvgChart newInstance(CategoryInfo categoryInfo, int increase, int bgColor, String limitColor, Boolean showLineAnim) {
        DarkSimpleAvgChart fragment = new DarkSimpleAvgChart();
        Bundle args = new Bundle();
        args.putParcelable("CategoryInfo", categoryInfo);
        args.putInt("increa", increase);
        args.putInt("bgColor", bgColor);
        args.putString("limitColor", limitColor);
        args.putBoolean("showlineAnim", showLineAnim);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * "DK" forces forward adjustment. Otherwise the stored fqType is used only where supportsFQ
     * allows it, and BFQ is used everywhere else. For example, a security whose type is not 0
     * always gets BFQ. The result must match what the provider was asked for, because onDataLoaded
     * drops data with any other FQType.
     */
    private FQType getFQType() {
        if (indicatorType.equals("DK")) {
            return FQType.QFQ;
        } else {
            return supportsFQ(lineType) ? fqType : FQType.BFQ;
        }
    }


    /**
     * Skips the request once a positive shareOut is known. Errors are ignored, and an empty
     * sharesOut leaves the old value, so a later loadData call will try again.
     */
    private void loadShareOut() {
        if(categoryInfo.shareOut > 0){
            return;
        }
        Stock stock = categoryInfo.getStock();
        ApiFactory.getStockApi().getStockDetail("", stock.getCode(), stock.exchange).subscribe(new Subscriber<FdResult<StockDetail>>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {

            }

            @Override
            public void onNext(FdResult<StockDetail> result) {
                if (result.isSuccess()) {
                    String shareOut = result.data.sharesOut;
                    if (!TextUtils.isEmpty(shareOut)) {
                        categoryInfo.shareOut = Double.valueOf(shareOut);
                    }
                }
            }
        });
    }

    /**
     * Adjusted prices apply only when the category type is 0 and the line is day-length or longer.
     */
    private boolean supportsFQ(LineType lineType) {
        return categoryInfo.type == 0 && ChartDataBuilder.isDayOrLongerLine(lineType, categoryInfo.id);
    }


    /**
     * Must run on the UI thread, which initChartViewAsync ensures. The null check binds the view
     * and adapter once per view. Because onDestroyView resets chartView, a recreated view is bound
     * again. All labels, grid lines and axis lines are turned off, leaving only the plotted
     * series.
     */
    private void initChartView() {
        if (viewDestroyed) {
            return;
        }
        if (chartView == null) {
            chartView = (AvgChartView) getView().findViewById(R.id.simple_chart_avg_view);
            chartView.setVisibility(View.VISIBLE);
            chartView.setLimitColor(limitColor);
            chartView.setShowlineAnim(showLineAnim);

            chartView.setBackgroundColor(getContext().getResources().getColor(R.color.common_card_3));
            chartView.setGridBackgroundColor(getContext().getResources().getColor(R.color.common_card_3));

            chartAdapter.setCategoryInfo(categoryInfo);
            chartAdapter.setTimerAxis(getTimerAxis());
            chartAdapter.setDrawLineEnabled(true);

            chartView.setChartAdapter(chartAdapter);
            chartView.setOnChartGestureListener(gestureListener);
            chartView.getXAxis().setDrawGridLines(false);
            chartView.getXAxis().setDrawLabels(false);
            chartView.getAxisLeft().setDrawLabels(false);
            chartView.getAxisRight().setDrawLabels(false);
            chartView.getAxisLeft().setDrawGridLines(false);
            chartView.getAxisRight().setDrawGridLines(false);
            chartView.getXAxis().setDrawAxisLine(false);
            chartView.getAxisLeft().setDrawAxisLine(false);
            chartView.getAxisRight().setDrawAxisLine(false);
            chartView.getAxisLeft().setDrawLimitLinesBehindData(false);

        }

    }
    /**
     * A ViewStub can be inflated only once. The netReminderView null check guards against a second
     * inflate within the same view, and onDestroyView clears it so a new view's stub gets
     * inflated. A tap on the reminder retries the request.
     */
    private void initNetReminder(View contentView) {
        if (viewDestroyed) {
            return;
        }
        if (netReminderView != null) {
            return;
        }
        ViewStub viewStub = (ViewStub) contentView.findViewById(R.id.stub_net_reminder);
        View reminderInflatedView = viewStub.inflate();
        ChartTheme.BaseTheme theme = ChartTheme.instance.base;
        netReminderView = reminderInflatedView.findViewById(R.id.rl_net_remind);
        netReminderView.setBackgroundColor(theme.background);
        ImageView imageView = (ImageView) netReminderView.findViewById(R.id.iv_net_remind);
        imageView.setImageDrawable(getResources().getDrawable(theme.errorImage));
        netReminderView.setOnClickListener(this::onNetReminderClick);
    }

    /**
     * Fetches only the supplementary amounts and shares outstanding, not the chart series itself.
     */
    private void loadData() {
        loadAmounts();
        loadShareOut();
    }

    @Override
    @SensorsDataInstrumented
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // Arguments are re-read on every view creation, so values from newInstance win over
        // anything set before. The realtime feed started here is stopped in onDestroy.
        // ChartTheme.setMode is a static switch, which the theme read in initNetReminder depends
        // on.
        super.onViewCreated(view, savedInstanceState);

        viewDestroyed = false;
        categoryInfo = getArguments().getParcelable("CategoryInfo");
        increase = getArguments().getInt("increa", 0);
        int bgColor = getArguments().getInt("bgColor", 0);
        limitColor = getArguments().getString("limitColor", "");
        showLineAnim = getArguments().getBoolean("showlineAnim", true);
        double preClose = categoryInfo.getPreClose();
        //数据源
        if (quoteLoader == null) {
            quoteLoader = CategoryDataProvider.getInstance(categoryInfo);
            quoteLoader.setLineType(lineType);
            quoteLoader.startRealtime();
        }

        // A fresh adapter is created per view, so initChartView binds a new adapter even when
        // reusing the same provider.
        chartAdapter = new BaseAvgChartAdapter(getActivity(), increase);
        if (increase == 4) {
            ChartTheme.setMode(ChartTheme.ThemeMode.DARK);
        } else {
            ChartTheme.setMode(ChartTheme.ThemeMode.WHITE);
        }
        loadData();
        SensorsDataAutoTrackHelper.onFragmentViewCreated(this, view, savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Only the container background and the progress bar are wired here. The chart view itself
        // is looked up later in initChartView, once data or an error arrives.
        NBSFragmentSession.fragmentOnCreateViewBegin(getClass().getName(), "com.nortevio.stock.chart.DarkSimpleAvgChart", container);
        long t1 = System.currentTimeMillis();
        View layoutView = inflater.inflate(R.layout.fragment_stock_dark_simple_chart_avg, container, false);
        long t2 = System.currentTimeMillis();
        Log.i("AvgChartFragment", "display layout use time: " + (t2 - t1));

        View llChartContainer = layoutView.findViewById(R.id.ll_chart_container);
        llChartContainer.setBackgroundColor(getContext().getResources().getColor(R.color.common_card_3));

        progressBar = (ProgressBar) layoutView.findViewById(R.id.chart_module_progress_bar);
        NBSFragmentSession.fragmentOnCreateViewEnd(getClass().getName(), "com.nortevio.stock.chart.DarkSimpleAvgChart");
        return layoutView;
    }

    /**
     * Called by the host when this page becomes visible. It pairs with unregisterListeners, which
     * onPause calls, so it must be called again after a pause for updates to resume.
     */
    public void onPageDisplay() {
        if(quoteLoader != null){
            quoteLoader.addDataListener(this);
            quoteLoader.addQuotePriceListener(this);
        }
        long t3 = System.currentTimeMillis();
        requestChartData();
        long t4 = System.currentTimeMillis();
        Log.i("AvgChartFragment", "display onViewCreated use time: " + (t4 - t3));
        if (quoteLoader != null) {
            quoteLoader.startPolling();
        }
    }

    /**
     * Detaches this fragment from the previous provider before attaching to the new one. Passing
     * null simply detaches it.
     */
    public void setQuoteLoader(CategoryDataProvider quoteLoader) {
        if (this.quoteLoader != null) {
            this.quoteLoader.removeDataListener(this);
            this.quoteLoader.removeQuotePriceListener(this);
        }
        this.quoteLoader = quoteLoader;
        if(this.quoteLoader != null){
            this.quoteLoader.addDataListener(this);
            this.quoteLoader.addQuotePriceListener(this);
            this.quoteLoader.setLineType(lineType);
        }
    }

    /**
     * Reloads only when the cleared series is exactly the one this fragment shows, meaning the
     * same line type and the same adjustment type.
     */
    @Override
    public void onDataCleared(LineType lineType, FQType fqType) {
        if (lineType != this.lineType || fqType != getFQType()) {
            return;
        }
        quoteLoader.load(this.lineType, QueryType.NORMAL, fqType);
    }


    /**
     * Builds the axis first so the chart created by showNetReminder has one. Only NORMAL failures
     * show the retry view; FUTURE and HISTORY failures stay silent.
     */
    @Override
    public void onLoadError(String securityId, LineType lineType, QueryType queryType, FQType fqType) {
        if (timerAxis == null) {
            initTimerAxis();
        }
        if (queryType == QueryType.NORMAL) {
            showNetReminder();
        }
    }

    /**
     * Replaces the field with a new axis built from the bond category on every call.
     */
    protected void initTimerAxis() {
        Calendar calendar = Calendar.getInstance();
        int hour = calendar.get(Calendar.HOUR_OF_DAY);//小时
        int minute = calendar.get(Calendar.MINUTE);//分
        timerAxis = TimerAxis.buildFromBondCategory(categoryInfo.getBondCategory(), true);
    }


    /**
     * The axis field is rebuilt on every quote, but it is handed to the adapter and redrawn at
     * most once a minute. For example, the first quote at t=0 only records the time, a quote at
     * t=30s only rebuilds the field, and one at t=61s pushes the axis and redraws. After that, avg
     * lines refresh from the provider's cached series.
     */
    @Override
    public void onQuotePriceChanged(QuoteData quoteData) {
        initTimerAxis();
        if (lastRefreshTime == 0){
            lastRefreshTime = System.currentTimeMillis();
        }else if (System.currentTimeMillis() - lastRefreshTime > 60 * 1000){
            lastRefreshTime = System.currentTimeMillis();
            chartAdapter.setTimerAxis(getTimerAxis());
            if (chartView != null){
                chartView.notifyDataSetChanged();
            }
        }
        if (!ChartDataBuilder.isAvgLine(lineType)) {
            reloadIfDataReady(QueryType.FUTURE);
            if (lineType == LineType.k1d && indicatorType.equals("DK")) {
                quoteLoader.load(lineType, QueryType.FUTURE, FQType.QFQ);
            }
            if (ChartDataBuilder.isIntraday(lineType)) {
                quoteLoader.load(lineType, QueryType.FUTURE, FQType.BFQ);
            }
        }else{
            if(lineType == LineType.avg){
                updateChartData();
            }
        }

    }

    /**
     * Runs loadData only when the provider already holds a series for this line and adjustment
     * type.
     */
    protected void reloadIfDataReady(QueryType queryType) {
        if (quoteLoader == null || quoteLoader.getData(lineType, getFQType()) == null) {
            return;
        }
        loadData();
    }

    /**
     * Reads the provider's cached avg series and hands it to the adapter. It does nothing when the
     * provider or the series is absent.
     */
    protected void updateChartData() {
        if (quoteLoader == null) {
            return;
        }
        List<QuoteData> data = quoteLoader.getData(LineType.avg, getFQType());
        if (data == null) {
            return;
        }
        chartAdapter.updateData(data, categoryInfo, LineType.avg);
    }

    /**
     * Applies only to type 0. It skips when amounts are already loaded or a request is in flight.
     * The flag is reset on both error and result, and an unsuccessful result leaves amounts null,
     * so the next call retries.
     */
    public void loadAmounts() {
        if (categoryInfo.type == 0) {
            if (amounts == null || amounts.isEmpty()) {
                if (!amountLoading) {
                    amountLoading = true;
                    RetrofitClient.getStockService().getAmounts(categoryInfo.id).subscribe(new Subscriber<SinaResult<List<Amount>>>() {
                        @Override
                        public void onCompleted() {

                        }

                        @Override
                        public void onError(Throwable e) {
                            amountLoading = false;
                        }

                        @Override
                        public void onNext(SinaResult<List<Amount>> listSinaResult) {
                            amountLoading = false;
                            if (listSinaResult.isSuccess()) {
                                amounts = listSinaResult.result.data;
                            }
                        }
                    });
                }
            }
        }
    }
    /**
     * Null or empty until a successful response arrives; loadAmounts treats both as not loaded.
     */
    private List<Amount> amounts;
    private boolean amountLoading = false;
    /**
     * A null result, or one for another security, adjustment type or line type, is ignored. An
     * empty FUTURE result changes nothing, while an empty HISTORY result only clears the spinner.
     * An empty NORMAL result still proceeds to the update.
     */
    @Override
    public void onDataLoaded(List<QuoteData> data, String securityId, LineType lineType, QueryType queryType, FQType fqType) {
        if (data == null) {
            return;
        }
        if (!categoryInfo.id.equals(securityId)) {
            return;
        }
        if (getFQType() != fqType) {
            return;
        }
        if (this.lineType != lineType) {
            return;
        }

        if (queryType == QueryType.FUTURE && data.isEmpty()) {
            return;
        }

        if (queryType == QueryType.HISTORY && data.isEmpty()) {
            hideLoadingState();
            return;
        }

        long t1 = System.currentTimeMillis();
        // The axis must exist before initChartViewAsync, because initChartView passes it to the
        // adapter.
        if (timerAxis == null) {
            initTimerAxis();
        }

        // View setup is posted to the UI thread, while updateChartData below feeds the adapter
        // right away on the calling thread.
        initChartViewAsync();
        updateChartData();
        hideLoadingState();
        long t2 = System.currentTimeMillis();
        Log.d("AvgChartFragment", "display onReceiverData use time: " + (t2 - t1) + "," + lineType + queryType);
    }


    @SensorsDataInstrumented
    private void onNetReminderClick(View v) {
        requestChartData();
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    /**
     * Requests data with the same FQType that onDataLoaded checks, so the response passes its
     * filter.
     */
    protected void requestChartData() {
        if(showLoading){
            showLoadingState(QueryType.NORMAL);
        }
        if (quoteLoader != null) {
            quoteLoader.load(lineType, QueryType.NORMAL, getFQType());
        }
    }


    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Only non-avg line types reload their supplementary data on a configuration change.
        if (!ChartDataBuilder.isAvgLine(lineType)) {
            reloadIfDataReady(QueryType.NORMAL);
        }
    }
    @Override
    @SensorsDataInstrumented
    public void onResume() {
        NBSFragmentSession.fragmentSessionResumeBegin(getClass().getName(), "com.nortevio.stock.chart.DarkSimpleAvgChart");
        super.onResume();
        SensorsDataAutoTrackHelper.trackFragmentResume(this);
        NBSFragmentSession.fragmentSessionResumeEnd(getClass().getName(), "com.nortevio.stock.chart.DarkSimpleAvgChart");
    }
    @Override
    public void onDestroy() {
        // Stops the realtime feed started in onViewCreated. Polling is stopped separately in
        // unregisterListeners.
        super.onDestroy();

        if (quoteLoader != null){
            quoteLoader.stopRealtime();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The flag makes pending UI-thread runnables bail out. Clearing the view references lets
        // the next view rebuild the chart and reminder.
        viewDestroyed = true;
        chartView = null;
        netReminderView = null;
    }

    public void onSelectedChanged(boolean isSelected){
    }


    /**
     * May return null before any load result, load error or quote has arrived.
     */
    public TimerAxis getTimerAxis() {
        return timerAxis;
    }


    public void initChartViewAsync(){
        // viewDestroyed is checked when the runnable runs, not when it is posted.
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (viewDestroyed) {
                    return;
                }
                long t1 = System.currentTimeMillis();
                initChartView();
                long t2 = System.currentTimeMillis();
                Log.d("AvgChartFragment","display initKLineChartView " + lineType + " use time: " + (t2 - t1));
            }
        });

    }

    /**
     * Stops polling and detaches listeners but leaves the realtime feed running until onDestroy.
     */
    public void unregisterListeners() {
        if (quoteLoader != null){
            quoteLoader.removeDataListener(this);
            quoteLoader.removeQuotePriceListener(this);
        }

        if (quoteLoader != null) {
            quoteLoader.stopPolling();
        }
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        NBSTraceEngine.startTracingInFragment(getClass().getName());
        super.onCreate(savedInstanceState);
        NBSFragmentSession.fragmentOnCreateEnd(getClass().getName());
    }

    @Override
    public void onStart() {
        NBSFragmentSession.getInstance().fragmentSessionStarted(getClass().getName(), "com.nortevio.stock.chart.DarkSimpleAvgChart");
        super.onStart();
        NBSFragmentSession.fragmentStartEnd(getClass().getName(), "com.nortevio.stock.chart.DarkSimpleAvgChart");
    }


    @Override
    @SensorsDataInstrumented
    public void setUserVisibleHint(boolean isFragmentVisible) {
        NBSFragmentSession.setUserVisibleHint(isFragmentVisible, getClass().getName());
        super.setUserVisibleHint(isFragmentVisible);
        SensorsDataAutoTrackHelper.trackFragmentSetUserVisibleHint(this,isFragmentVisible);
    }

    @Override
    public void onPause() {
        NBSFragmentSession.getInstance().fragmentSessionPause(getClass().getName(), isVisible());
        super.onPause();
        // onResume does not register listeners again; updates return only when onPageDisplay is
        // called.
        unregisterListeners();
    }



    @Override
    @SensorsDataInstrumented
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        SensorsDataAutoTrackHelper.trackOnHiddenChanged(this,hidden);
    }

}
