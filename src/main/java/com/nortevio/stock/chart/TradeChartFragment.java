/*
 * Shows an average-price chart for one security, fed by a data provider from
 * CategoryDataProvider.getInstance. The arguments carry the CategoryInfo and a theme flag.
 * onViewCreated picks the line type from the status, gets and starts the provider once, builds the
 * adapter, and starts side loads of amounts and share count. Listeners are registered on resume or
 * when the page becomes visible, and removed on pause, hide or destroy. While registered, provider
 * callbacks are filtered by symbol, line type and adjustment type. They then lazily create the
 * chart view and push data to the adapter. View work is sent through runOnUiThread and checks
 * viewDestroyed, so callbacks arriving after onDestroyView skip it.
 */
package com.nortevio.stock.chart;

import android.content.res.Configuration;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.ImageView;
import android.widget.ProgressBar;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.nortevio.stock.chart.api.RetrofitClient;
import com.nortevio.stock.chart.data.CategoryDataProvider;
import com.nortevio.stock.chart.data.DataListener;
import com.nortevio.stock.chart.data.QuotePriceListener;
import com.nortevio.stock.chart.listener.ChartDataListener;
import com.nortevio.stock.chart.listener.ChartGestureHandler2;
import com.nortevio.stock.chart.listener.ChartLinkageListener;
import com.nortevio.stock.chart.listener.ChartTouchCallback;
import com.nortevio.stock.chart.model.Amount;
import com.nortevio.stock.chart.model.CategoryInfo;
import com.nortevio.stock.chart.model.FQType;
import com.nortevio.stock.chart.model.LineType;
import com.nortevio.stock.chart.model.QueryType;
import com.nortevio.stock.chart.model.QuoteData;
import com.sina.ggt.httpprovider.data.SinaResult;
import com.nortevio.stock.chart.model.TimerAxis;
import com.nortevio.stock.chart.style.ChartTheme.BaseTheme;
import com.nortevio.stock.chart.style.ChartTheme;
import com.nortevio.stock.chart.marker.MarkerData;
import com.nortevio.stock.chart.marker.MarkerRenderer;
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

import java.util.ArrayList;
import java.util.List;

@NBSInstrumented
public class TradeChartFragment extends Fragment implements DataListener, ChartDataListener, QuotePriceListener, ChartTouchCallback {
    private static final String TAG = "TradeChartFragment";
    /**
     * Read from the arguments in onViewCreated. loadAmounts, isFqSupported and onDataLoaded
     * dereference it, so they need that step to have run with a non-null value.
     */
    protected CategoryInfo categoryInfo;
    private ViewGroup chartContainer;
    private AvgChartView avgChartView;
    private ProgressBar progressBar;
    /**
     * Built on the first data or error callback. initAvgChartView hands it to the adapter through
     * getTimerAxis.
     */
    private TimerAxis timerAxis;
    private MarkerRenderer.MarkerListener labelClickListener;
    private View netRemindView;
    /**
     * Keeps a second amounts request from starting while one is in flight. onNext and onError
     * clear it.
     */
    private boolean loadingAmount;
    /**
     * Null until a successful response. Once non-empty, loadAmounts returns without a request.
     */
    private List<Amount> amountList;
    private BaseAvgChartAdapter chartAdapter;
    /**
     * Starts as avg; onViewCreated switches it to avgPre for status 1 or avgPost for status 2.
     */
    private LineType lineType = LineType.avg;

    /**
     * When true, onPause and onResume leave listener registration as it is.
     */
    public boolean skipRefresh;
    private ChartLinkageListener highlightListener;

    private CategoryDataProvider dataManager;
    private ChartGestureHandler2 gestureHandler = new ChartGestureHandler2();
    /**
     * Set in onDestroyView and cleared in onViewCreated. Every view-touching path checks it first.
     */
    private boolean viewDestroyed;
    /**
     * Only compared with "DK" here. That value forces QFQ and adds extra future loads for day
     * lines.
     */
    private String market = "VOLUME";
    /**
     * Adjustment type used only when isFqSupported holds for the current line type.
     */
    private FQType fqType = FQType.QFQ;/*复权类型*/
    /**
     * Passed to the adapter as pending items in onViewCreated when non-empty.
     */
    private List<MarkerData> indicatorList = new ArrayList<>();
    /**
     * Seconds, not milliseconds. isDataToday multiplies by 1000.
     */
    private long lastUpdateTime = 0;

    private boolean whiteTheme = false;

    /**
     * Tapping the network reminder retries the normal load.
     */
    @SensorsDataInstrumented
    private void onReminderClick(View v) {
        requestNormalData();
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    /**
     * Hides the reminder, if it was ever inflated, and shows the progress bar. The query type does
     * not change the result.
     */
    private void showLoading(QueryType queryType) {
        if (viewDestroyed) return;
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (netRemindView != null) {
                    netRemindView.setVisibility(View.GONE);
                }
                progressBar.setVisibility(View.VISIBLE);
            }
        });
    }

    /**
     * Used for a failed normal load. It creates the chart view, inflates the reminder on first use
     * and shows it over the chart in place of the progress bar. The getView() check skips this if
     * the view is already gone when the runnable runs.
     */
    private void showChartView() {
        if (viewDestroyed) return;
        refreshChartView();
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (getView() != null) {
                    initNetRemindView(getView());
                    netRemindView.setVisibility(View.VISIBLE);
                    progressBar.setVisibility(View.GONE);
                }
            }
        });
    }

    /**
     * viewDestroyed is checked inside the runnable, so the state at run time decides, not the
     * state when it was posted.
     */
    private void hideLoading() {
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (viewDestroyed) return;
                progressBar.setVisibility(View.GONE);
                if (netRemindView != null) {
                    netRemindView.setVisibility(View.GONE);
                }
            }
        });
    }

    /**
     * Uses the dark theme.
     */
    public static TradeChartFragment newInstance(CategoryInfo categoryInfo) {
        return newInstanceWithTheme(categoryInfo, false);
    }

    /**
     * The keys "CategoryInfo" and "theme" are the ones onCreateView and onViewCreated read back.
     */
    public static TradeChartFragment newInstanceWithTheme(CategoryInfo categoryInfo, boolean whiteTheme) {
        TradeChartFragment fragment = new TradeChartFragment();
        Bundle bundle = new Bundle();
        bundle.putParcelable("CategoryInfo", categoryInfo);
        bundle.putBoolean("theme", whiteTheme);
        fragment.setArguments(bundle);
        return fragment;
    }


    /**
     * There are three cases: a "DK" market always gets QFQ; a line type that passes isFqSupported
     * gets fqType; anything else gets BFQ. onDataLoaded and onDataCleared compare against this, so
     * data under any other adjustment is ignored.
     */
    private FQType currentFqType() {
        if (market.equals("DK")) {
            return FQType.QFQ;
        }
        if (isFqSupported(this.lineType)) {
            return this.fqType;
        }
        return FQType.BFQ;
    }

    /**
     * Fetches only when shareOut is not already positive. A successful non-empty result is written
     * into the CategoryInfo. Failures and empty values leave shareOut unchanged.
     */
    private void loadShareOut() {
        if (categoryInfo.shareOut <= 0) {
            final Stock stock = categoryInfo.getStock();
            ApiFactory.getStockApi().getStockDetail("", stock.getCode(), stock.exchange)
                    .subscribe(new Subscriber<FdResult<StockDetail>>() {
                        @Override
                        public void onNext(FdResult<StockDetail> result) {
                            if (result.isSuccess()) {
                                String sharesOut = result.data.sharesOut;
                                if (!TextUtils.isEmpty(sharesOut)) {
                                    categoryInfo.shareOut = Double.valueOf(sharesOut);
                                }
                            }
                        }

                        @Override
                        public void onCompleted() {
                        }

                        @Override
                        public void onError(Throwable throwable) {
                        }
                    });
        }
    }

    /**
     * Adjustment applies only when categoryInfo.type is 0 and ChartDataBuilder.isDayOrLongerLine
     * accepts the line type.
     */
    private boolean isFqSupported(LineType lineType) {
        return this.categoryInfo.type == 0
                && ChartDataBuilder.isDayOrLongerLine(lineType, categoryInfo.id);
    }

    /**
     * Needs the arguments bundle that newInstance sets; getArguments() is dereferenced directly.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        NBSFragmentSession.fragmentOnCreateViewBegin(getClass().getName(), "com.nortevio.stock.chart.TradeChartFragment",
                container);
        System.currentTimeMillis();
        whiteTheme = getArguments().getBoolean("theme");
        // The mode is set before inflating. initNetRemindView later reads its background and error
        // image from ChartTheme.instance.
        ChartTheme.setMode(whiteTheme ? ChartTheme.ThemeMode.WHITE : ChartTheme.ThemeMode.DARK);
        View view = inflater.inflate(R.layout.fragment_stock_chart_trade, container, false);
        System.currentTimeMillis();
        progressBar = view.findViewById(R.id.chart_module_progress_bar);
        chartContainer = view.findViewById(R.id.fl_chart);
        NBSFragmentSession.fragmentOnCreateViewEnd(getClass().getName(), "com.nortevio.stock.chart.TradeChartFragment");
        return view;
    }

    @Override
    @SensorsDataInstrumented
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        viewDestroyed = false;
        categoryInfo = getArguments().getParcelable("CategoryInfo");
        if (categoryInfo != null) {
            int status = categoryInfo.status;
            if (status == 1) {
                this.lineType = LineType.avgPre;
            } else if (status == 2) {
                this.lineType = LineType.avgPost;
            }
        }
        boolean showAvgVolume = getArguments().getBoolean("ShowAvgVolume", true);
        // The provider is fetched and started once per fragment instance. When the view is
        // recreated, the existing one is reused without calling startRealtime again.
        if (this.dataManager == null) {
            this.dataManager = CategoryDataProvider.getInstance(categoryInfo);
            dataManager.setLineType(lineType);
            dataManager.startRealtime();
        }
        chartAdapter = new BaseAvgChartAdapter(getActivity(), 5);
        chartAdapter.setHighlightEnabled(false);
        if (indicatorList.size() > 0) {
            chartAdapter.addPendingItems(indicatorList);
        }
        requestData();
        SensorsDataAutoTrackHelper.onFragmentViewCreated(this, view, savedInstanceState);
    }

    /**
     * Requests the amount list once for type-0 securities. It returns early if a list is already
     * held or a request is pending.
     */
    public void loadAmounts() {
        if (this.categoryInfo.type != 0) return;
        if (this.amountList != null && !this.amountList.isEmpty()) return;
        if (loadingAmount) return;

        loadingAmount = true;
        RetrofitClient.getStockService().getAmounts(categoryInfo.id).subscribe(new Subscriber<SinaResult<List<Amount>>>() {
            @Override
            public void onNext(SinaResult<List<Amount>> result) {
                loadingAmount = false;
                if (result.isSuccess()) {
                    amountList = result.result.data;
                }
            }

            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                loadingAmount = false;
            }
        });
    }

    /**
     * Does nothing while dataManager is null, which is the case before the first onViewCreated.
     * Otherwise it detaches both listener roles and calls startPolling.
     */
    public void unregisterListeners() {
        if (this.dataManager != null) {
            this.dataManager.removeDataListener(this);
            this.dataManager.removeQuotePriceListener(this);
            this.dataManager.startPolling();
        }
    }

    /**
     * Returns early while dataManager is null, since setUserVisibleHint can run before
     * onViewCreated. With lastUpdateTime 0, isDataToday is false, so a normal load is requested
     * and polling is then stopped.
     */
    public void registerListeners() {
        if (this.dataManager == null) return;
        this.dataManager.addDataListener(this);
        this.dataManager.addQuotePriceListener(this);
        long start = System.currentTimeMillis();
        requestNormalData();
        long time = System.currentTimeMillis() - start;
        Log.i(TAG, "display onViewCreated use time: " + time);
        if (!isDataToday()) {
            this.dataManager.stopPolling();
        }
    }

    protected void initTimerAxis() {
        timerAxis = TimerAxis.buildFromBondCategory(categoryInfo.getBondCategory(), true);
    }

    /**
     * Only LineType.avg and extended average lines feed the adapter here. A null list from the
     * provider leaves the adapter as it is.
     */
    protected void updateAvgData() {
        if (this.lineType == LineType.avg || ChartDataBuilder.isExtendedAvgLine(this.lineType)) {
            List<QuoteData> dataList = dataManager.getData(lineType, currentFqType());
            if (dataList == null) return;
            this.chartAdapter.updateData(dataList, this.categoryInfo, lineType);
        }
    }

    /**
     * The query type is not used. When the provider has data for the current type, this only
     * re-runs the amounts and share-count loads, and each of those is guarded.
     */
    protected void requestChartData(QueryType queryType) {
        List<QuoteData> dataList = dataManager.getData(lineType, currentFqType());
        if (dataList == null) return;
        requestData();
    }

    /**
     * Among average lines, only plain avg refreshes on a quote tick. Other lines re-run
     * requestChartData and ask for FUTURE data: QFQ for a "DK" day line, BFQ for intraday lines.
     */
    @Override
    public void onQuotePriceChanged(QuoteData data) {
        if (ChartDataBuilder.isAvgLine(lineType)) {
            if (lineType == LineType.avg) updateAvgData();
        } else {
            requestChartData(QueryType.FUTURE);
            if (lineType == LineType.k1d && market.equals("DK")) {
                dataManager.load(lineType, QueryType.FUTURE, FQType.QFQ);
            }
            if (ChartDataBuilder.isIntraday(lineType)) {
                dataManager.load(lineType, QueryType.FUTURE, FQType.BFQ);
            }
        }
    }

    /**
     * Drops a null list, another symbol, or a different line or adjustment type. After that, an
     * empty FUTURE batch is ignored and an empty HISTORY batch only hides the loading bar.
     */
    @Override
    public void onDataLoaded(List<QuoteData> dataList, String symbol, LineType lineType, final QueryType queryType, FQType fqType2) {
        if (dataList == null) {
            return;
        }

        if (!categoryInfo.id.equals(symbol)) return; //不是当前股票
        // lineType here is the callback parameter; this.lineType is the fragment's own.
        if (currentFqType() != fqType2 || this.lineType != lineType) {
            return; //不是指定复权类型或指定分时类型的数据,忽略
        }

        if (queryType == QueryType.FUTURE && dataList.isEmpty()) return;
        if (queryType == QueryType.HISTORY && dataList.isEmpty()) {
            hideLoading();
            return;
        }
        long start = System.currentTimeMillis();

        // The timer axis must exist before refreshChartView, because initAvgChartView passes
        // getTimerAxis() to the adapter.
        if (timerAxis == null) initTimerAxis();
        refreshChartView();
        updateAvgData();
        hideLoading();
        long time = System.currentTimeMillis() - start;
        Log.d(TAG, "display onReceiverData use time: " + time + "," + lineType + queryType);
    }

    /**
     * Only NORMAL load errors show the retry reminder. Errors for other query types only make sure
     * the timer axis exists.
     */
    @Override
    public void onLoadError(String symbol, LineType lineType, QueryType queryType, FQType fqType2) {
        if (timerAxis == null) initTimerAxis();
        if (queryType == QueryType.NORMAL) {
            showChartView();
        }
    }

    /**
     * Reloads NORMAL data only when the cleared data matches the current line and adjustment.
     */
    @Override
    public void onDataCleared(LineType lineType, FQType fqType2) {
        if (lineType == this.lineType && fqType2 == this.currentFqType()) {
            dataManager.load(this.lineType, QueryType.NORMAL, fqType2);
        }
    }

    /**
     * Runs once per view hierarchy, because onDestroyView resets avgChartView to null. The adapter
     * receives the category and timer axis before it is attached to the view.
     */
    private void initAvgChartView() {
        if (viewDestroyed) return;
        if (avgChartView == null) {
            avgChartView = getView().findViewById(R.id.chart_avg_view);
            avgChartView.setOnChartGestureListener(gestureHandler);
            chartAdapter.setCategoryInfo(categoryInfo);
            chartAdapter.setTimerAxis(getTimerAxis());
            avgChartView.setChartAdapter(chartAdapter);
            avgChartView.setOnLabelClickedListener(labelClickListener);
            avgChartView.getAxisLeft().setLabelCount(4, true);
            avgChartView.getAxisRight().setLabelCount(4, true);
            avgChartView.getAxisLeft().setDrawDashedGridLines(new int[]{1});
        }
    }

    /**
     * Checks viewDestroyed on the UI thread right before building the chart view.
     */
    private void refreshChartView() {
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (viewDestroyed) return;
                long start = System.currentTimeMillis();
                initAvgChartView();
                long time = System.currentTimeMillis() - start;
                Log.d(TAG, "display initKLineChartView " + lineType + " use time: " + time);
            }
        });
    }

    /**
     * A ViewStub can be inflated only once, so the non-null check stops a second inflate.
     * onDestroyView clears netRemindView so the new hierarchy's stub is used.
     */
    private void initNetRemindView(View v) {
        if (viewDestroyed) return;
        if (netRemindView != null) return;
        final View root = ((ViewStub) v.findViewById(R.id.stub_net_reminder)).inflate();
        BaseTheme theme = ChartTheme.instance.base;
        netRemindView = root.findViewById(R.id.rl_net_remind);
        netRemindView.setBackgroundColor(theme.background);
        ImageView imageView = netRemindView.findViewById(R.id.iv_net_remind);
        imageView.setImageDrawable(getResources().getDrawable(theme.errorImage));
        netRemindView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TradeChartFragment.this.onReminderClick(v);
            }
        });
    }

    private void requestData() {
        loadAmounts();
        loadShareOut();
    }

    /**
     * Skipped when lastUpdateTime falls on today. Otherwise it shows the loading bar and loads
     * NORMAL data for the current line and adjustment.
     */
    protected void requestNormalData() {
        if (isDataToday()) return;
        showLoading(QueryType.NORMAL);
        dataManager.load(this.lineType, QueryType.NORMAL, currentFqType());
    }


    /**
     * Becoming visible registers listeners and hidden unregisters them, the same pairing as
     * onResume and onPause.
     */
    @Override
    @SensorsDataInstrumented
    public void setUserVisibleHint(boolean isVisibleToUser) {
        NBSFragmentSession.setUserVisibleHint(isVisibleToUser, getClass().getName());
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            registerListeners();
        } else {
            unregisterListeners();
        }
        SensorsDataAutoTrackHelper.trackFragmentSetUserVisibleHint(this, isVisibleToUser);
    }

    /**
     * Null until the first data or error callback calls initTimerAxis.
     */
    public TimerAxis getTimerAxis() {
        return timerAxis;
    }

    /**
     * lastUpdateTime is in seconds. At 0 it maps to the epoch, so the result is false.
     */
    protected boolean isDataToday() {
        return DateUtils.isToday(lastUpdateTime * 1000);
    }

    /**
     * Disallowing intercept on chartContainer also stops its ancestors from taking over the
     * gesture. onGestureEnd lifts it again.
     */
    @Override
    public void onGestureStart() {
        chartContainer.requestDisallowInterceptTouchEvent(true);
        if (this.highlightListener != null) {
            this.highlightListener.onGestureStart();
        }
    }

    @Override
    public void onGestureEnd() {
        chartContainer.requestDisallowInterceptTouchEvent(false);
        if (this.highlightListener != null) {
            this.highlightListener.onGestureEnd();
        }
    }

    /**
     * Keeps the parent from scrolling while a highlight is shown. onHideHighLight releases it.
     */
    @Override
    public void onShowHighLight() {
        Log.i(TAG, "=====onShowHighLight=====");
        chartContainer.requestDisallowInterceptTouchEvent(true);
        if (this.highlightListener != null) {
            this.highlightListener.onShowHighLight();
        }
    }

    @Override
    public void onHideHighLight() {
        Log.i(TAG, "=====onHideHighLight=====");
        chartContainer.requestDisallowInterceptTouchEvent(false);
        if (this.highlightListener != null) {
            this.highlightListener.onHideHighLight();
        }
    }

    /**
     * Average lines are not reloaded on configuration change; other lines re-run requestChartData.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (!ChartDataBuilder.isAvgLine(lineType)) {
            requestChartData(QueryType.NORMAL);
        }
    }

    /**
     * Listeners are removed before realtime updates stop on the shared provider.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        unregisterListeners();
        if (dataManager != null) dataManager.stopRealtime();
    }

    /**
     * Dropping the view references makes the next onViewCreated rebuild the chart view and inflate
     * the reminder stub again.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        viewDestroyed = true;
        avgChartView = null;
        netRemindView = null;
    }

    /**
     * With skipRefresh set, listeners stay attached across a pause.
     */
    @Override
    public void onPause() {
        NBSFragmentSession.getInstance().fragmentSessionPause(getClass().getName(), isVisible());
        super.onPause();
        if (skipRefresh) {
            return;
        }
        unregisterListeners();
    }

    /**
     * Both branches end the NBS and Sensors resume tracking. Only the normal branch registers
     * listeners.
     */
    @Override
    @SensorsDataInstrumented
    public void onResume() {
        NBSFragmentSession.fragmentSessionResumeBegin(getClass().getName(), "com.nortevio.stock.chart.TradeChartFragment");
        super.onResume();
        if (skipRefresh) {
            SensorsDataAutoTrackHelper.trackFragmentResume(this);
            NBSFragmentSession.fragmentSessionResumeEnd(getClass().getName(),
                    "com.nortevio.stock.chart.TradeChartFragment");
            return;
        }
        registerListeners();
        SensorsDataAutoTrackHelper.trackFragmentResume(this);
        NBSFragmentSession.fragmentSessionResumeEnd(getClass().getName(), "com.nortevio.stock.chart.TradeChartFragment");
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        NBSTraceEngine.startTracingInFragment(getClass().getName());
        super.onCreate(savedInstanceState);
        NBSFragmentSession.fragmentOnCreateEnd(getClass().getName());
    }

    @Override
    @SensorsDataInstrumented
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        SensorsDataAutoTrackHelper.trackOnHiddenChanged(this, hidden);
    }

    @Override
    public void onStart() {
        NBSFragmentSession.getInstance()
                .fragmentSessionStarted(getClass().getName(), "com.nortevio.stock.chart.TradeChartFragment");
        super.onStart();
        NBSFragmentSession.fragmentStartEnd(getClass().getName(), "com.nortevio.stock.chart.TradeChartFragment");
    }

}
