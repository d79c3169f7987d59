/*
 * Shows one category's average-price line chart inside a fragment, using data from a
 * CategoryDataProvider that calls back through DataListener and QuotePriceListener. onViewCreated
 * reads the arguments written by newInstance, takes an injected provider or creates one, builds
 * the adapter and starts the amount and share-out requests. reload or requestData then asks the
 * provider for NORMAL data. onDataLoaded filters the result, builds the time axis on first use,
 * sets up the chart view on the UI thread and pushes the cached avg series into the adapter.
 * onPause unregisters and stops polling until reload is called, and the destroyed flag keeps
 * posted UI work away from a view that is gone.
 */
package com.nortevio.stock.chart;

import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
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
import com.nortevio.stock.chart.listener.ChartGestureHandler;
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

@NBSInstrumented
public class SimpleAvgChart extends Fragment implements DataListener, QuotePriceListener {
    /**
     * Owns the quote cache; this fragment registers itself on it as both data and quote-price
     * listener, and every read goes through lineType and getFQType.
     */
    private CategoryDataProvider dataLoader;
    // 分时，分钟的时间轴
    private TimerAxis timerAxis;
    /**
     * Once this holds a non-empty list, loadAmounts makes no further request.
     */
    private List<Amount> amounts;
    /**
     * Inflated from a ViewStub on the first NORMAL load error for this category, and set to null
     * in onDestroyView.
     */
    private View netRemindView;

    protected CategoryInfo categoryInfo;

    private AvgChartView chartView;

    /**
     * True while an amounts request is in flight, so overlapping loadAmounts calls do not send a
     * second request; it is reset on both success and error.
     */
    private boolean loadingAmounts;
    /**
     * Set in onDestroyView and cleared in onViewCreated; code that posts to the UI thread checks
     * it before touching views.
     */
    private boolean destroyed;
    /**
     * Fixed to the avg line; every provider load, cache read and callback filter in this class
     * uses it.
     */
    private final LineType lineType = LineType.avg;
    /**
     * Only the value "DK" changes behaviour, in getFQType and onQuotePriceChanged.
     */
    private String dataType = "VOLUME";
    // 默认是前复权
    private FQType fqType = FQType.QFQ;
    /**
     * Read from the "increa" argument; 4 selects the dark theme and the bgColor background, and
     * any other value selects white.
     */
    int increase = 0;
    private BaseAvgChartAdapter chartAdapter;
    private ChartGestureHandler2 gestureListener = new ChartGestureHandler2();
    /**
     * When true, requestData shows the progress bar before each NORMAL load.
     */
    boolean showProgress = false;
    boolean showLineAnim = true;

    public String bgColor = "";
    public String limitColor = "";

    // 前收盘价
    private float preClose = 0;
    /**
     * Epoch milliseconds of the last time-axis push to the adapter; 0 means no quote tick has
     * arrived yet.
     */
    Long lastRefreshTime = 0L;

    public ProgressBar progressBar;//加载条

    /**
     * Inflates the layout, paints the container white and looks up the progress bar; the chart
     * view itself is set up only when the first data or error callback arrives. The NBS calls wrap
     * inflation for timing.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        NBSFragmentSession.fragmentOnCreateViewBegin(getClass().getName(), "com.nortevio.stock.chart.SimpleAvgChart", container);
        long onCreateViewBeginTime = System.currentTimeMillis();
        View view = inflater.inflate(R.layout.fragment_stock_simple_chart_avg, container, false);
        Log.i("AvgChartFragment", "display layout use time: " + (System.currentTimeMillis() - onCreateViewBeginTime));
        View llChartContainer = view.findViewById(R.id.ll_chart_container);
        llChartContainer.setBackgroundColor(Color.parseColor("#FFFFFF"));
        progressBar = (ProgressBar) view.findViewById(R.id.chart_module_progress_bar);
        NBSFragmentSession.fragmentOnCreateViewEnd(getClass().getName(), "com.nortevio.stock.chart.SimpleAvgChart");
        return view;
    }
    /**
     * Stops the provider's realtime feed when the fragment is destroyed, including a provider
     * injected through setDataLoader, whose feed onViewCreated never started.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (dataLoader != null) {
            dataLoader.stopRealtime();
        }
    }

    /**
     * Drops the view references and sets destroyed, so the loading, chart-init and reminder code
     * returns early after the view is torn down.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        destroyed = true;
        chartView = null;
        netRemindView = null;
    }

    /**
     * Provider callbacks may arrive off the UI thread, so the work is posted. The destroyed check
     * runs before posting, and the type argument is not read.
     */
    private void showLoading(QueryType type){
        if (destroyed) return;
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (netRemindView != null) {
                    netRemindView.setVisibility(View.GONE);
                }

                if (progressBar!=null){
                    progressBar.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    /**
     * Writes the arguments that onViewCreated reads back under the same keys; bgColor and
     * limitColor are not written, so they fall back to "" there.
     */
    public static SimpleAvgChart newInstance(CategoryInfo categoryInfo, int increase, boolean showLineAnim){
        SimpleAvgChart chart = new SimpleAvgChart();
        Bundle bundle = new Bundle();
        bundle.putParcelable("CategoryInfo", categoryInfo);
        bundle.putInt("increa", increase);
        bundle.putBoolean("showlineAnim", showLineAnim);
        chart.setArguments(bundle);
        return chart;
    }

    /**
     * Chooses the adjustment type used for every cache read and load. "DK" forces QFQ; otherwise
     * fqType (QFQ by default) is used only when isLineSupported holds, else BFQ. Example: dataType
     * "VOLUME" with categoryInfo.type 3 fails the type check and yields BFQ.
     */
    private FQType getFQType() {
        if (dataType.equals("DK")) {
            return FQType.QFQ;
        }
        if(isLineSupported(lineType)){
            return fqType;
        }
        return FQType.BFQ;
    }

    /**
     * Requests the stock detail only when categoryInfo has no positive shareOut, then parses
     * sharesOut into it with Double.valueOf. Errors, unsuccessful results and empty strings leave
     * the value unchanged.
     */
    private void loadShareOut(){
        if(categoryInfo.shareOut <= 0){
            Stock stock = categoryInfo.getStock();
            ApiFactory.getStockApi().getStockDetail("", stock.getCode(), stock.exchange)
                    .subscribe(new Subscriber<FdResult<StockDetail>>() {
                        @Override
                        public void onNext(FdResult<StockDetail> result) {
                            if(result.isSuccess()){
                                String shareOutString = result.data.sharesOut;
                                if (!TextUtils.isEmpty(shareOutString)) {
                                    categoryInfo.shareOut = Double.valueOf(shareOutString);
                                }
                            }
                        }

                        @Override
                        public void onCompleted() {
                        }

                        @Override
                        public void onError(Throwable e) {
                        }
                    });
        }
    }

    /**
     * 判断当前品种是否支持该K线周期
     */
    private boolean isLineSupported(LineType lineType) {
        // Needs categoryInfo.type 0 as well as a day-or-longer line, so every other type gets BFQ
        // unless dataType is "DK".
        return categoryInfo.type == 0 && ChartDataBuilder.isDayOrLongerLine(lineType, categoryInfo.id);
    }

    private void initChartView() {
        if(destroyed) return;
        // Runs once per view: the null check makes later calls no-ops until onDestroyView clears
        // chartView. It must run on the UI thread after onViewCreated, because it needs getView()
        // and chartAdapter.
        if (chartView == null) {
            View view = getView();
            chartView = (AvgChartView) view.findViewById(R.id.simple_chart_avg_view);
            chartView.setVisibility(View.VISIBLE);
            chartView.setLimitColor(limitColor);
            chartView.setShowlineAnim(showLineAnim);
            // With increase 4 the background comes from the bgColor argument, a string
            // Color.parseColor accepts such as "#RRGGBB". newInstance writes none, and without one
            // the view keeps its own background.
            if(increase != 4){
                chartView.setBackgroundColor(Color.parseColor("#FFFFFF"));
                chartView.setGridBackgroundColor(Color.parseColor("#FFFFFF"));
            }else if (!TextUtils.isEmpty(bgColor)) {
                chartView.setBackgroundColor(Color.parseColor(bgColor));
                chartView.setGridBackgroundColor(Color.parseColor(bgColor));
            }
            // The adapter gets the category, the time axis and line drawing before it is attached,
            // so the first draw sees them; onDataLoaded and onLoadError both build timerAxis
            // before they reach here.
            chartAdapter.setCategoryInfo(categoryInfo);
            chartAdapter.setTimerAxis(getTimerAxis());
            chartAdapter.setDrawLineEnabled(true);
            chartView.setChartAdapter(chartAdapter);
            chartView.setOnChartGestureListener(gestureListener);

            // Hides the line, grid and labels of the X axis and both Y axes, so only the plotted
            // series shows.
            chartView.getXAxis().setDrawAxisLine(false);
            chartView.getXAxis().setDrawGridLines(false);
            chartView.getXAxis().setDrawLabels(false);
            chartView.getAxisLeft().setDrawLabels(false);
            chartView.getAxisRight().setDrawLabels(false);
            chartView.getAxisLeft().setDrawAxisLine(false);
            chartView.getAxisRight().setDrawAxisLine(false);
            chartView.getAxisLeft().setDrawGridLines(false);
            chartView.getAxisRight().setDrawGridLines(false);
            chartView.getAxisLeft().setDrawLimitLinesBehindData(false);

        }
    }

    private void inflateNetReminder(View view) {
        if(destroyed) return;
        // A ViewStub can be inflated only once per view, so an existing reminder is reused; after
        // onDestroyView the next view inflates its own stub. Its colours and error image come from
        // ChartTheme's base theme.
        if (netRemindView != null) {
            return;
        }
        ViewStub viewStub = (ViewStub) view.findViewById(R.id.stub_net_reminder);
        View netView = viewStub.inflate();
        ChartTheme.BaseTheme theme = ChartTheme.instance.base;
        netRemindView = netView.findViewById(R.id.rl_net_remind);
        netRemindView.setBackgroundColor(theme.background);

        ImageView ivNetRemind = (ImageView) netRemindView.findViewById(R.id.iv_net_remind);
        Drawable errorDrawable = getResources().getDrawable(theme.errorImage);
        ivNetRemind.setImageDrawable(errorDrawable);
        // Tapping the reminder runs requestData again.
        netRemindView.setOnClickListener(this::onNetRemindClick);
    }

    /**
     * Both requests are asynchronous and each skips itself when its data is already present.
     */
    private void loadData() {
        loadAmounts();
        loadShareOut();
    }

    /**
     * Detaches both listeners and stops polling; onPause calls this, and reload undoes it.
     */
    public void stopLoading(){
        if (dataLoader != null) {
            dataLoader.removeDataListener(this);
            dataLoader.removeQuotePriceListener(this);
            dataLoader.stopPolling();
        }
    }

    /**
     * Registers both listeners again, issues a NORMAL load and restarts polling; it does nothing
     * when no provider exists yet.
     */
    public void reload() {
        if (dataLoader == null) return;
        dataLoader.addDataListener(this);
        dataLoader.addQuotePriceListener(this);

        long onViewCreatedTime = System.currentTimeMillis();
        requestData();
        Log.i("AvgChartFragment", "display onViewCreated use time: " + (System.currentTimeMillis() -onViewCreatedTime));
        dataLoader.startPolling();
    }

    /**
     * Moves the registrations from the old provider to the new one, so callbacks never come from
     * both; passing null only detaches. The new provider is also told the avg line type.
     */
    public void setDataLoader(CategoryDataProvider dataLoader) {
        if (this.dataLoader != null) {
            this.dataLoader.removeDataListener(this);
            this.dataLoader.removeQuotePriceListener(this);
        }
        this.dataLoader = dataLoader;
        if (dataLoader != null) {
            dataLoader.addDataListener(this);
            dataLoader.addQuotePriceListener(this);
            dataLoader.setLineType(lineType);
        }
    }

    public void setGestureHandler(ChartGestureHandler gestureHandler){
        gestureListener.setGestureHandler(gestureHandler);
    }

    protected void buildTimerAxis(){
        Calendar calendar = Calendar.getInstance();
        // Minutes since local midnight, e.g. 09:35 gives 9*60+35 = 575. Type-3 categories use the
        // overload that takes true instead of this value.
        int minutes = calendar.get(Calendar.HOUR_OF_DAY) * 60 + calendar.get(Calendar.MINUTE);
        if (categoryInfo.type == 3) {
            timerAxis = TimerAxis.buildFromBondCategory(categoryInfo.getBondCategory(), true);
        } else {
            timerAxis = TimerAxis.buildFromBondCategory(categoryInfo.getBondCategory(), minutes);
        }
    }

    /**
     * Redraws from the provider's cached avg series for the current adjustment type; a null cache
     * leaves the chart as it is.
     */
    protected void updateAvgLine(){
        List<QuoteData> quoteDatas = dataLoader.getData(LineType.avg, getFQType());
        if (quoteDatas == null) {
            return;
        }
        chartAdapter.updateData(quoteDatas, categoryInfo, LineType.avg);
    }

    /**
     * Only when the cache already holds data does it start the amount and share-out requests; it
     * does not ask the provider for quotes, and queryType is not read.
     */
    protected void checkAndLoad(QueryType queryType) {
        List<QuoteData> datas = dataLoader.getData(lineType, getFQType());
        if (datas == null) {
            return;
        }
        loadData();
    }

    public TimerAxis getTimerAxis() {
        return timerAxis;
    }

    /**
     * Restyles the view for the given width when a view exists, then pushes the cached avg data
     * again in either case.
     */
    public void updateChartStyle(double width){
        if (chartView != null) {
            chartView.setupChartStyle(width);
        }
        updateAvgLine();
    }
    @Override
    public void onDataLoaded(final List<QuoteData> quoteDatas, String category, final LineType lineType, QueryType queryType, FQType fqType) {
        if (quoteDatas == null || !categoryInfo.id.equals(category)) {
            // 结果和品种未匹配上
            return;
        }
        // The provider can report other adjustment types or lines, so only the pair this chart
        // reads is accepted.
        if (getFQType() != fqType || SimpleAvgChart.this.lineType != lineType) {
            return;
        }
        // An empty FUTURE result leaves the loading state as it is, while an empty HISTORY result
        // still hides it.
        if (queryType == QueryType.FUTURE && quoteDatas.isEmpty()) {
            return;
        }
        if (queryType == QueryType.HISTORY && quoteDatas.isEmpty()) {
            // 历史数据没有更多数据，隐藏加载状态
            hideLoading();
            return;
        }
        long onReceiverDataBeginTime = System.currentTimeMillis();

        // The axis is built here on first data or on a load error, and rebuilt on every quote
        // tick.
        if (timerAxis == null) {
            buildTimerAxis();
        }
        // Writes the previous close captured in onViewCreated back into categoryInfo before the
        // chart draws.
        categoryInfo.setPreClose(preClose);
        // Chart setup is posted to the UI thread while updateAvgLine runs on the calling thread,
        // so the adapter can receive data before the view is attached.
        initChartViewOnUi();
        updateAvgLine();
        hideLoading();

        Log.d("AvgChartFragment", "display onReceiverData use time: " + (System.currentTimeMillis() -onReceiverDataBeginTime) + "," +lineType+queryType);

    }

    /**
     * getActivity() must be non-null when this is called. The destroyed check inside the runnable
     * covers a view torn down between posting and running.
     */
    public void initChartViewOnUi(){
        // 在主线程中初始化图表
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if(destroyed) return;
                long onRunBeginTime = System.currentTimeMillis();
                initChartView();
                long onInitChartViewEndTime = System.currentTimeMillis();
                Log.d("AvgChartFragment", "display initKLineChartView " + lineType + " use time: " + (onInitChartViewEndTime -onRunBeginTime));

            }
        });
    }

    @Override
    public void onDataCleared(LineType lineType, FQType fqType) {
        // Only a clear for this chart's line and adjustment type triggers a fresh NORMAL load, and
        // its answer comes back through onDataLoaded.
        if (lineType == this.lineType && fqType == getFQType()) {
            // 缓存已清空，重新请求数据
            dataLoader.load(this.lineType, QueryType.NORMAL, fqType);
        }
    }

    /**
     * The destroyed check sits inside the runnable because the post may run after onDestroyView.
     */
    private void hideLoading(){
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (destroyed) {
                    return;
                }

                if (progressBar != null) {
                    progressBar.setVisibility(View.GONE);
                }

                if (netRemindView != null) {
                    netRemindView.setVisibility(View.GONE);
                }
            }
        });
    }


    /**
     * Used when the first load fails. The chart view is still set up, then the reminder is shown
     * over it and the progress bar hidden. runOnUiThread keeps call order, so the setup runs
     * first.
     */
    private void showChart(){
        if (destroyed) {
            return;
        }

        initChartViewOnUi();
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if(getView() != null){
                    inflateNetReminder(getView());
                    netRemindView.setVisibility(View.VISIBLE);
                    if (progressBar != null) {
                        progressBar.setVisibility(View.GONE);
                    }
                }
            }
        });

    }

    @Override
    public void onLoadError(String category, LineType lineType, QueryType queryType, FQType fqType) {
        // The axis is built even for errors that show nothing; only NORMAL errors for this
        // category show the reminder.
        if (timerAxis == null) {
            buildTimerAxis();
        }

        if (queryType == QueryType.NORMAL && category.equals(categoryInfo.id)) {
            showChart();
        }
    }
    @Override
    public void onQuotePriceChanged(QuoteData quote) {
        // Rebuilds the axis on every tick but pushes it to the adapter at most once a minute.
        // Example: the first tick at time t only records t; a tick at t+30 s only rebuilds; one at
        // t+61 s pushes the axis and redraws.
        buildTimerAxis();
        // 每分钟刷新一次时间轴
        if (lastRefreshTime == 0) {
            lastRefreshTime = System.currentTimeMillis();
        } else {
            if ((System.currentTimeMillis() - lastRefreshTime) > 60000) {
                lastRefreshTime = System.currentTimeMillis();
                chartAdapter.setTimerAxis(getTimerAxis());
                if (chartView != null) {
                    chartView.notifyDataSetChanged();
                }
            }
        }

        // The avg branch redraws from the cache. The other branch checks the cache and asks for
        // FUTURE data, with QFQ for a daily "DK" line or BFQ for intraday lines.
        if (ChartDataBuilder.isAvgLine(lineType)) {
            // 如果是分时/五日线
            if (lineType == LineType.avg) {
                updateAvgLine();
            }
        } else {
            // 如果是K线
            checkAndLoad(QueryType.FUTURE);
            if (lineType == LineType.k1d && dataType.equals("DK")) {
                dataLoader.load(lineType, QueryType.FUTURE, FQType.QFQ);
            }
            if(ChartDataBuilder.isIntraday(lineType)){
                // 分钟/小时线加载不复权的数据
                dataLoader.load(lineType, QueryType.FUTURE, FQType.BFQ);
            }
        }
    }

    /**
     * Loads amounts for type-0 categories only, one request at a time, and not again once a
     * non-empty list is held. A second call while the first is pending returns at the
     * loadingAmounts check; an unsuccessful response clears the flag and keeps amounts null, so
     * the next call retries.
     */
    public void loadAmounts() {
        if (categoryInfo.type != 0) {
            return;
        }
        if (amounts != null && !amounts.isEmpty()) {
            return;
        }
        if (loadingAmounts) {
            return;
        }
        loadingAmounts = true;
        RetrofitClient.getStockService().getAmounts(categoryInfo.id)
                .subscribe(new Subscriber<SinaResult<List<Amount>>>() {

                    @Override
                    public void onError(Throwable e) {
                        loadingAmounts = false;
                    }

                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onNext(SinaResult<List<Amount>> listSinaResult) {
                        loadingAmounts = false;
                        if (listSinaResult.isSuccess()) {
                            amounts = listSinaResult.result.data;
                        }
                    }
                });
    }

    /**
     * The provider answers asynchronously through onDataLoaded or onLoadError.
     */
    protected void requestData() {
        if(showProgress){
            showLoading(QueryType.NORMAL);
        }
        dataLoader.load(lineType, QueryType.NORMAL, getFQType());
    }

    @SensorsDataInstrumented
    private void onNetRemindClick(View view) {
        requestData();
        SensorsDataAutoTrackHelper.trackViewOnClick(view);

    }

    /**
     * Only passes the hint to the framework and to the two analytics SDKs.
     */
    @Override
    @SensorsDataInstrumented
    public void setUserVisibleHint(boolean isVisibleToUser) {
        NBSFragmentSession.setUserVisibleHint(isVisibleToUser, this.getClass().getName());
        super.setUserVisibleHint(isVisibleToUser);

        SensorsDataAutoTrackHelper.trackFragmentSetUserVisibleHint(this, isVisibleToUser);
    }

    public void onVisibilityChange(boolean visible) {

    }

    /**
     * Only for a line that is not an avg line does it check the cache again and start the amount
     * and share-out requests.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (!ChartDataBuilder.isAvgLine(lineType)) {
            checkAndLoad(QueryType.NORMAL);
        }
    }

    @Override
    @SensorsDataInstrumented
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // destroyed is cleared first so that later callbacks may touch the new view, and the
        // arguments are read again on each view creation.
        destroyed = false;
        categoryInfo = getArguments().getParcelable("CategoryInfo");
        increase = getArguments().getInt("increa", 0);
        bgColor = getArguments().getString("bgColor", "");
        limitColor = getArguments().getString("limitColor", "");
        showLineAnim = getArguments().getBoolean("showlineAnim", true);
        preClose = categoryInfo.getPreClose();
        // A provider injected through setDataLoader is kept and not started here; only a provider
        // created here gets its realtime feed started.
        if (dataLoader == null) {
            dataLoader = CategoryDataProvider.getInstance(categoryInfo);
            dataLoader.setLineType(lineType);
            dataLoader.startRealtime();
        }
        // A new adapter is made for each view, and initChartView attaches it.
        chartAdapter = new BaseAvgChartAdapter(getActivity(), increase);
        // ChartTheme's mode is set here, before any reminder view reads the theme.
        if(increase == 4){
            ChartTheme.setMode(ChartTheme.ThemeMode.DARK);
        }else {
            ChartTheme.setMode(ChartTheme.ThemeMode.WHITE);
        }
        // Chart data is not requested here; it comes from reload or a reminder tap.
        loadData();
        SensorsDataAutoTrackHelper.onFragmentViewCreated(this, view, savedInstanceState);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        NBSTraceEngine.startTracingInFragment(this.getClass().getName());
        super.onCreate(savedInstanceState);
        NBSFragmentSession.fragmentOnCreateEnd(this.getClass().getName());
    }

    @Override
    @SensorsDataInstrumented
    public void onResume() {
        NBSFragmentSession.fragmentSessionResumeBegin(this.getClass().getName(),"com.nortevio.stock.chart.SimpleAvgChart");
        super.onResume();

        SensorsDataAutoTrackHelper.trackFragmentResume(this);
        NBSFragmentSession.fragmentSessionResumeEnd(this.getClass().getName(),"com.nortevio.stock.chart.SimpleAvgChart");
    }
    /**
     * After the instrumentation call, loading is stopped so a paused fragment receives no provider
     * callbacks.
     */
    @Override
    public void onPause() {
        NBSFragmentSession.getInstance().fragmentSessionPause(this.getClass().getName(), isVisible());
        super.onPause();

        this.stopLoading();
    }

    @Override
    @SensorsDataInstrumented
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        SensorsDataAutoTrackHelper.trackOnHiddenChanged(this, hidden);
    }

    @Override
    public void onStart() {
        NBSFragmentSession.getInstance().fragmentSessionStarted(this.getClass().getName(), "com.nortevio.stock.chart.SimpleAvgChart");
        super.onStart();
        NBSFragmentSession.fragmentStartEnd(this.getClass().getName(), "com.nortevio.stock.chart.SimpleAvgChart");
    }
}
