/*
 * Shows a small, non-interactive average-price line chart for the one instrument described by the
 * CategoryInfo passed in the arguments. onViewCreated reads the arguments, gets or creates a
 * CategoryDataProvider, starts its realtime feed and builds the chart adapter. onChartDisplayed
 * registers this fragment as a listener and asks for a NORMAL load. The provider then calls back
 * onDataLoaded, which builds the time axis, sets up the chart on the UI thread, pushes the avg
 * series into the adapter and hides the progress bar. A failed NORMAL load shows a tappable
 * reminder that retries, quote ticks keep the time axis current, and the viewDestroyed flag stops
 * queued UI work from touching a view that is gone.
 */
package com.nortevio.stock.chart;

import android.content.res.Configuration;
import android.graphics.Color;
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
import com.nortevio.stock.chart.data.CategoryDataProvider;
import com.nortevio.stock.chart.data.DataListener;
import com.nortevio.stock.chart.data.QuotePriceListener;
import com.nortevio.stock.chart.view.AvgChartView;
import com.nortevio.stock.chart.view.adapter.BaseAvgChartAdapter;
import com.nortevio.stock.chart.api.RetrofitClient;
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
 * Implements the provider's data and quote listener interfaces so loaded series and live quotes
 * are pushed in; the data callbacks drop any result whose id, line type or adjustment type differs
 * from what this fragment would request.
 */
@NBSInstrumented
public class NewSimpleSmallAvgChartFragment extends Fragment implements DataListener, QuotePriceListener {

    /**
     * Read from the arguments in onViewCreated and null before then, so every method that reads it
     * must run after onViewCreated.
     */
    protected CategoryInfo categoryInfo;

    private AvgChartView avgChartView;

    private CategoryDataProvider dataProvider;

    private BaseAvgChartAdapter chartAdapter;

    private View netRemindView;

    /**
     * Fixed to avg, so every load request, every data filter and resolveFqType work with the avg
     * series.
     */
    private final LineType lineType = LineType.avg;

    /**
     * Only the value "DK" changes behaviour, in resolveFqType and onQuotePriceChanged.
     */
    private String indexType = "VOLUME";

    /**
     * Set true in onDestroyView and false in onViewCreated; runnables posted to the UI thread
     * check it because they may run after the view is gone.
     */
    private boolean viewDestroyed;

    /**
     * Returned by resolveFqType only when supportsFq holds; otherwise BFQ or QFQ is forced.
     */
    private FQType fqType = FQType.QFQ;

    /**
     * Built the first time data or an error arrives, and rebuilt on every quote tick.
     */
    private TimerAxis timerAxis;

    /**
     * Theme type 4 uses bgColor for the chart background and the DARK ChartTheme mode; any other
     * value uses the fixed #1A1A1A background and WHITE mode.
     */
    int themeType = 0;
    public int bgColor;

    /**
     * While false, requestChartData loads without showing the progress bar.
     */
    boolean showProgressOnRefresh = false;
    boolean showLineAnim = true;
    public String limitColor = "";


    public ProgressBar progressBar;
    /**
     * Filled once by fetchAmountList; amountLoading blocks a second request while one is in
     * flight.
     */
    private List<Amount> amountList;

    private boolean amountLoading;


    /**
     * Checks viewDestroyed before posting, then hides the reminder and shows the progress bar on
     * the UI thread.
     */
    private void showLoadingState(QueryType queryType) {
        if (viewDestroyed) {
            return;
        }

        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (netRemindView != null) netRemindView.setVisibility(View.GONE);
                if (progressBar != null) progressBar.setVisibility(View.VISIBLE);
            }
        });
    }

    /**
     * Queues chart setup first so the chart exists behind the reminder, then inflates and shows
     * the reminder only if the fragment still has a view when the runnable runs.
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
                    initNetRemindView(getView());
                    netRemindView.setVisibility(View.VISIBLE);
                    if (progressBar != null) progressBar.setVisibility(View.GONE);
                }
            }
        });
    }

    /**
     * Checks viewDestroyed inside the runnable, at run time, so a hide queued just before
     * onDestroyView does nothing.
     */
    private void hideLoading() {
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (viewDestroyed) {
                    return;
                }
                if (progressBar != null) progressBar.setVisibility(View.GONE);
                if (netRemindView != null) netRemindView.setVisibility(View.GONE);
            }
        });
    }

    /**
     * Each argument key must match the key read in onViewCreated; the theme type travels under
     * "increa". showlineAnim is unboxed by putBoolean, so it must not be null.
     */
    public static NewSimpleSmallAvgChartFragment newInstance(CategoryInfo categoryInfo, int themeType, int bgColor, String limitcolor, Boolean showlineAnim) {
        NewSimpleSmallAvgChartFragment fragment = new NewSimpleSmallAvgChartFragment();
        Bundle args = new Bundle();
        args.putParcelable("CategoryInfo", categoryInfo);
        args.putInt("increa", themeType);
        args.putInt("bgColor", bgColor);
        args.putString("limitColor", limitcolor);
        args.putBoolean("showlineAnim", showlineAnim);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Picks the adjustment type for loads and for matching callbacks. For example, indexType "DK"
     * always gives QFQ, and an instrument whose type is not 0 gives BFQ. A mismatch with the type
     * the provider reports makes onDataLoaded drop the data.
     */
    private FQType resolveFqType() {
        if (indexType.equals("DK")) {
            return FQType.QFQ;
        }

        if (supportsFq(lineType)) {
            return fqType;
        }
        return FQType.BFQ;
    }

    /**
     * Asks for stock detail only when no positive share count is known. Errors and unsuccessful
     * results are ignored and leave shareOut unchanged.
     */
    private void fetchShareOut() {
        if (categoryInfo.shareOut <= 0) {
            Stock stock = categoryInfo.getStock();
            ApiFactory.getStockApi().getStockDetail("", stock.getCode(), stock.exchange).subscribe(new Subscriber<FdResult<StockDetail>>() {
                @Override
                public void onCompleted() {

                }

                @Override
                public void onError(Throwable e) {

                }

                @Override
                public void onNext(FdResult<StockDetail> stockDetailFdResult) {
                    if (stockDetailFdResult.isSuccess()) {
                        String shareOut = stockDetailFdResult.data.sharesOut;
                        if (!TextUtils.isEmpty(shareOut)) {
                            // Writes into categoryInfo in place; no chart refresh follows.
                            categoryInfo.shareOut =
                                    Double.valueOf(shareOut);
                        }
                    }
                }
            });
        }
    }

    /**
     * True only for instruments of type 0 whose line counts as day-or-longer for this id.
     */
    private boolean supportsFq(LineType lineType) {
        return categoryInfo.type == 0 && ChartDataBuilder.isDayOrLongerLine(lineType, categoryInfo.id);
    }

    /**
     * Runs once per view because avgChartView is null only until it is bound and again after
     * onDestroyView. It needs chartAdapter from onViewCreated and a non-null getView().
     */
    private void initChartView() {
        if (viewDestroyed) {
            return;
        }
        if (avgChartView == null) {
            avgChartView = getView().findViewById(R.id.simple_chart_avg_view);
            avgChartView.setVisibility(View.VISIBLE);
            avgChartView.setLimitColor(limitColor);

            avgChartView.setShowlineAnim(showLineAnim);
            // Any theme other than 4 ignores bgColor.
            if (themeType != 4) {
                avgChartView.setBackgroundColor(Color.parseColor("#1A1A1A"));
                avgChartView.setGridBackgroundColor(Color.parseColor("#1A1A1A"));
            } else {
                avgChartView.setBackgroundColor(bgColor);
                avgChartView.setGridBackgroundColor(bgColor);
            }

            // The adapter is configured before it is handed to the chart. Both callers build
            // timerAxis first (onDataLoaded and onLoadError), so the axis is set here.
            chartAdapter.setCategoryInfo(categoryInfo);
            chartAdapter.setTimerAxis(getTimerAxis());
            chartAdapter.setDrawLineEnabled(true);
            chartAdapter.setDrawFilled(Boolean.FALSE);
            chartAdapter.setLineWidth(1.5f);
            chartAdapter.setColor(getContext().getResources().getColor(R.color.common_blue));

            // Zero offsets, no touch and every axis disabled leave only the bare line filling the
            // view.
            avgChartView.setViewPortOffsets(0, 0, 0, 0);
            avgChartView.setChartAdapter(chartAdapter);
            avgChartView.setTouchEnabled(false);


            avgChartView.getXAxis().setDrawGridLines(false);
            avgChartView.getXAxis().setDrawLabels(false);
            avgChartView.getAxisLeft().setDrawLabels(false);
            avgChartView.getAxisRight().setDrawLabels(false);
            avgChartView.getAxisLeft().setDrawGridLines(false);
            avgChartView.getAxisRight().setDrawGridLines(false);
            avgChartView.getXAxis().setDrawAxisLine(false);
            avgChartView.getAxisLeft().setDrawAxisLine(false);
            avgChartView.getAxisRight().setDrawAxisLine(false);

            avgChartView.getAxisLeft().setDrawLimitLinesBehindData(false);
            avgChartView.getAxisLeft().setEnabled(false);
            avgChartView.getAxisRight().setEnabled(false);
            avgChartView.getXAxis().setEnabled(false);
        }
    }

    /**
     * A ViewStub can be inflated only once per layout, so the null check keeps inflate from
     * running twice; onDestroyView clears netRemindView so the next view inflates its own stub.
     */
    private void initNetRemindView(View view) {
        if (viewDestroyed) {
            return;
        }

        if (netRemindView == null) {
            View stub = ((ViewStub) view.findViewById(R.id.stub_net_reminder)).inflate();
            ChartTheme.BaseTheme theme = ChartTheme.instance.base;
            netRemindView = stub.findViewById(R.id.rl_net_remind);
            netRemindView.setBackgroundColor(theme.background);

            ((ImageView) netRemindView.findViewById(R.id.iv_net_remind)).setImageDrawable(getResources().getDrawable(theme.errorImage));
            // Tapping the reminder retries the NORMAL load.
            netRemindView.setOnClickListener(NewSimpleSmallAvgChartFragment.this::onNetRemindClick);
        }
    }

    /**
     * Runs both side fetches; each one returns at once when its data is already present.
     */
    private void refreshData() {
        fetchAmountList();
        fetchShareOut();
    }


    @SensorsDataInstrumented
    private void onNetRemindClick(View v) {
        requestChartData();
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }


    /**
     * Re-adds the listeners that onPause removed, requests the chart data and stops provider
     * polling. This pairs with unregisterListeners, which starts polling again. The logged time
     * covers only the call to requestChartData.
     */
    public void onChartDisplayed() {
        if (dataProvider != null) {
            dataProvider.addDataListener(this);
            dataProvider.addQuotePriceListener(this);
        }
        long startTime = System.currentTimeMillis();
        requestChartData();
        Log.i("NewSimpleSmallAvgChartFragment", "display onViewCreated use time: " + (System.currentTimeMillis() - startTime));

        if (dataProvider != null) {
            dataProvider.stopPolling();
        }
    }

    /**
     * Detaches from the old provider before attaching to the new one. If this is called before
     * onViewCreated, that method keeps this provider and does not call startRealtime on it.
     */
    public void setDataProvider(CategoryDataProvider provider) {
        if (dataProvider != null) {
            dataProvider.removeDataListener(this);
            dataProvider.removeQuotePriceListener(this);
        }
        dataProvider = provider;
        if (dataProvider != null) {
            dataProvider.addDataListener(this);
            dataProvider.addQuotePriceListener(this);
            dataProvider.setLineType(lineType);
        }
    }


    /**
     * 处理分时的表格时间
     */
    protected void initTimerAxis() {
        Calendar now = Calendar.getInstance();
        int hour = now.get(Calendar.HOUR_OF_DAY);
        int min = now.get(Calendar.MINUTE);

        timerAxis = TimerAxis.buildFromBondCategory(categoryInfo.getBondCategory(), true);
    }

    /**
     * Always reads the avg series, whatever lineType holds; a missing provider or series leaves
     * the chart unchanged.
     */
    protected void updateAvgChart() {
        if (dataProvider == null) {
            return;
        }

        List<QuoteData> dataList = dataProvider.getData(LineType.avg, resolveFqType());
        if (dataList == null) {
            return;
        }

        chartAdapter.updateData(dataList, categoryInfo, LineType.avg);
    }

    /**
     * The queryType argument is not read; side data is refreshed only once the provider holds a
     * series for the current line and adjustment type.
     */
    protected void refreshWhenDataReady(QueryType queryType) {
        if (dataProvider == null) {
            return;
        }

        if (dataProvider.getData(lineType, resolveFqType()) == null) {
            return;
        }

        refreshData();
    }

    /**
     * Filters in order: null list, other instrument or adjustment, other line type. Then, for
     * example, an empty FUTURE result is ignored, an empty HISTORY result only hides the progress
     * bar, and an empty NORMAL result goes on to update the chart.
     */
    @Override
    public void onDataLoaded(List<QuoteData> dataList, String id, LineType lineType, QueryType queryType, FQType fqType) {
        if (dataList == null) {
            return;
        }

        if (!categoryInfo.id.equals(id) || resolveFqType() != fqType) {
            return;
        }

        if (this.lineType != lineType) {
            return;
        }

        if (queryType == QueryType.FUTURE && dataList.isEmpty()) {
            return;
        }

        if (queryType == QueryType.HISTORY && dataList.isEmpty()) {
            hideLoading();
            return;
        }

        long startTime = System.currentTimeMillis();
        // The axis must exist before chart setup, which passes it to the adapter.
        if (timerAxis == null) {
            initTimerAxis();
        }
        // Setup is posted to the UI thread while updateAvgChart runs now, so the adapter can
        // receive data before the chart is bound to it.
        initChartViewAsync();

        updateAvgChart();
        hideLoading();
        Log.d("NewSimpleSmallAvgChartFragment", "display onReceiverData use time: " + (System.currentTimeMillis() - startTime) + "," + lineType + queryType);
    }

    /**
     * Reloads a NORMAL series only when the cleared series is the one this fragment shows.
     */
    @Override
    public void onDataCleared(LineType lineType, FQType fqType) {
        if (lineType != this.lineType || fqType != resolveFqType()) {
            return;
        }

        dataProvider.load(this.lineType, QueryType.NORMAL, fqType);
    }

    /**
     * Only a NORMAL load failure shows the reminder; FUTURE and HISTORY failures leave the current
     * chart as it is.
     */
    @Override
    public void onLoadError(String id, LineType lineType, QueryType queryType, FQType fqType) {
        if (timerAxis == null) {
            initTimerAxis();
        }

        if (queryType == QueryType.NORMAL) {
            showNetReminder();
        }
    }

    /**
     * Rebuilds timerAxis on every tick but hands it to the adapter at most once a minute. For
     * example, the first tick at t only records t, a tick at t+30s changes nothing, and a tick at
     * t+61s pushes the axis, redraws and records t+61s.
     */
    @Override
    public void onQuotePriceChanged(QuoteData quoteData) {
        initTimerAxis();

        // lastRefreshTime is a boxed Long; comparing it with 0L unboxes it.
        if (lastRefreshTime == 0L) {
            lastRefreshTime = System.currentTimeMillis();
        } else {
            if (System.currentTimeMillis() - lastRefreshTime > 60 * 1000) {
                lastRefreshTime = System.currentTimeMillis();
                chartAdapter.setTimerAxis(getTimerAxis());

                if (avgChartView != null) {
                    avgChartView.notifyDataSetChanged();
                }
            }
        }

        // An avg-type line takes the latest avg series straight from the provider; other lines
        // refresh side data and request FUTURE updates.
        if (ChartDataBuilder.isAvgLine(lineType)) {
            if (lineType == LineType.avg) {
                updateAvgChart();
            }

        } else {
            refreshWhenDataReady(QueryType.FUTURE);

            // A daily line shown with indexType "DK" asks for forward-adjusted future data.
            if (lineType == LineType.k1d && indexType.equals("DK")) {
                dataProvider.load(this.lineType, QueryType.FUTURE, FQType.QFQ);
            }

            // Intraday lines always ask for unadjusted future data.
            if (ChartDataBuilder.isIntraday(lineType)) {
                dataProvider.load(this.lineType, QueryType.FUTURE, FQType.BFQ);
            }
        }
    }

    /**
     * Runs only for type 0 instruments with no amounts loaded and no request pending. onNext and
     * onError reset the flag, and only a successful result replaces amountList.
     */
    public void fetchAmountList() {
        if (categoryInfo.type == 0 && (amountList == null || amountList.isEmpty()) && !amountLoading) {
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
                        amountList = listSinaResult.result.data;
                    }
                }
            });
        }
    }

    /**
     * Loads with the adjustment type that onDataLoaded will accept.
     */
    protected void requestChartData() {
        if (showProgressOnRefresh) {
            showLoadingState(QueryType.NORMAL);
        }

        if (dataProvider != null) {
            dataProvider.load(lineType, QueryType.NORMAL, resolveFqType());
        }
    }

    /**
     * Refreshes side data only for lines that are not avg-type, and only once their series is
     * ready.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (!ChartDataBuilder.isAvgLine(lineType)) {
            refreshWhenDataReady(QueryType.NORMAL);
        }
    }

    /**
     * Only inflates the layout and caches the progress bar; the chart and the reminder are bound
     * lazily later.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        NBSFragmentSession.fragmentOnCreateViewBegin(getClass().getName() , "com.nortevio.stock.chart.NewSimpleSmallAvgChartFragment", container);
        long startTime = System.currentTimeMillis();
        View view = inflater.inflate(R.layout.fragment_new_simple_small_avg_chart, container, false);
        Log.i("NewSimpleSmallAvgChartFragment", "display layout use time: " + (System.currentTimeMillis() - startTime));
        progressBar = view.findViewById(R.id.chart_module_progress_bar);
        NBSFragmentSession.fragmentOnCreateViewEnd(getClass().getName() , "com.nortevio.stock.chart.NewSimpleSmallAvgChartFragment");
        return view;
    }


    /**
     * Stops the realtime feed started in onViewCreated when the fragment itself is destroyed, not
     * just its view.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (dataProvider != null) {
            dataProvider.stopRealtime();
        }
    }

    /**
     * Clears the view references so initChartView and initNetRemindView bind again against the
     * next view.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        viewDestroyed = true;
        avgChartView = null;
        netRemindView = null;
    }

    /**
     * Listener removal here is undone by onChartDisplayed; the provider switches back to polling
     * meanwhile.
     */
    @Override
    public void onPause() {
        NBSFragmentSession.getInstance().fragmentSessionPause(getClass().getName() , isVisible());
        super.onPause();
        unregisterListeners();
    }

    /**
     * Holds the time of the last time-axis push in onQuotePriceChanged; 0 means no tick has
     * arrived yet.
     */
    Long lastRefreshTime = 0L;

    /**
     * Does nothing; visibility changes have no effect on this chart.
     */
    public void onVisibleChanged(boolean visible) { }

    /**
     * Instrumentation hooks wrap the super call, begin before it and end after it.
     */
    @Override
    @SensorsDataInstrumented
    public void onResume() {
        NBSFragmentSession.fragmentSessionResumeBegin(getClass().getName() , "com.nortevio.stock.chart.NewSimpleSmallAvgChartFragment");
        super.onResume();
        SensorsDataAutoTrackHelper.trackFragmentResume(this);
        NBSFragmentSession.fragmentSessionResumeEnd(getClass().getName() , "com.nortevio.stock.chart.NewSimpleSmallAvgChartFragment");

    }

    /**
     * The arguments are read first because the provider lookup needs categoryInfo. The adapter
     * must exist before any posted initChartView runs. The theme mode is set before the reminder
     * view reads ChartTheme.instance.base.
     */
    @Override
    @SensorsDataInstrumented
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        viewDestroyed = false;
        categoryInfo = getArguments().getParcelable("CategoryInfo");
        themeType = getArguments().getInt("increa", 0);
        bgColor = getArguments().getInt("bgColor", 0);
        limitColor = getArguments().getString("limitColor", "");
        showLineAnim = getArguments().getBoolean("showlineAnim", true);
        categoryInfo.getPreClose();
        if (dataProvider == null) {
            dataProvider = CategoryDataProvider.getInstance(categoryInfo);
            dataProvider.setLineType(lineType);
            dataProvider.startRealtime();
        }
        chartAdapter = new BaseAvgChartAdapter(getActivity(), themeType);
        if (themeType == 4) {
            ChartTheme.setMode(ChartTheme.ThemeMode.DARK);
        } else {
            ChartTheme.setMode(ChartTheme.ThemeMode.WHITE);
        }
        refreshData();
        SensorsDataAutoTrackHelper.onFragmentViewCreated(this, view, savedInstanceState);
    }


    /**
     * Null until initTimerAxis runs on the first data, error or quote tick.
     */
    public TimerAxis getTimerAxis() {
        return timerAxis;
    }


    /**
     * Tracking calls wrap the super call.
     */
    @Override
    @SensorsDataInstrumented
    public void setUserVisibleHint(boolean isVisibleToUser) {
        NBSFragmentSession.setUserVisibleHint(isVisibleToUser , getClass().getName());
        super.setUserVisibleHint(isVisibleToUser);
        SensorsDataAutoTrackHelper.trackFragmentSetUserVisibleHint(this, isVisibleToUser);
    }

    /**
     * Needs an attached activity when called; the view check is made again when the runnable runs.
     */
    public void initChartViewAsync() {
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (viewDestroyed) {
                    return;
                }

                long startTime = System.currentTimeMillis();
                initChartView();
                long endTime = System.currentTimeMillis();
                Log.d("NewSimpleSmallAvgChartFragment", "display initKLineChartView " + lineType + " use time: " + (endTime - startTime));

            }
        });
    }

    /**
     * Also called from onPause; besides removing both listeners it starts provider polling.
     */
    public void unregisterListeners() {
        if (dataProvider != null) {
            dataProvider.removeDataListener(this);
            dataProvider.removeQuotePriceListener(this);
        }
        if (dataProvider != null) {
            dataProvider.startPolling();
        }
    }

    /**
     * Tracing starts before super.onCreate so the whole creation is measured.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        NBSTraceEngine.startTracingInFragment(getClass().getName());
        super.onCreate(savedInstanceState);
        NBSFragmentSession.fragmentOnCreateEnd(getClass().getName());
    }

    /**
     * Only tracks the hidden change; the chart is not reloaded.
     */
    @Override
    @SensorsDataInstrumented
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        SensorsDataAutoTrackHelper.trackOnHiddenChanged(this, hidden);
    }

    /**
     * Instrumentation marks the start before the super call and the end after it.
     */
    @Override
    public void onStart() {
        NBSFragmentSession.getInstance().fragmentSessionStarted(getClass().getName() , "com.nortevio.stock.chart.NewSimpleSmallAvgChartFragment");
        super.onStart();
        NBSFragmentSession.fragmentStartEnd(getClass().getName() , "com.nortevio.stock.chart.NewSimpleSmallAvgChartFragment");
    }
}
