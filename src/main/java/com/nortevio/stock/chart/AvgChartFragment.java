/*
 * Shows a stock's intraday average-price chart, with an optional volume chart below it, fed by a
 * shared CategoryDataProvider. onViewCreated reads the CategoryInfo argument, picks the line type
 * from its status, obtains the provider and builds the two chart adapters. registerListeners,
 * called from onResume or setUserVisibleHint, subscribes this fragment and asks for NORMAL data.
 * Results come back through onDataLoaded, onLoadError and onDataCleared, which ignore callbacks
 * for another stock, line type or FQ type, then create the chart views on the UI thread and fill
 * both adapters from the provider's cache. The destroyed flag guards UI work posted after the view
 * is gone, and onDestroy releases the Rx requests for amounts and share count.
 */
package com.nortevio.stock.chart;

import android.content.res.Configuration;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.nortevio.stock.chart.api.RetrofitClient;
import com.nortevio.stock.chart.data.CategoryDataProvider;
import com.nortevio.stock.chart.data.DataListener;
import com.nortevio.stock.chart.data.QuotePriceListener;
import com.nortevio.stock.chart.listener.ChartDataListener;
import com.nortevio.stock.chart.listener.ChartGestureHandler;
import com.nortevio.stock.chart.listener.ChartGestureHandler2;
import com.nortevio.stock.chart.listener.ChartLinkageListener;
import com.nortevio.stock.chart.listener.ChartTouchCallback;
import com.nortevio.stock.chart.model.Amount;
import com.nortevio.stock.chart.model.CategoryInfo;
import com.nortevio.stock.chart.model.FQType;
import com.nortevio.stock.chart.model.IndexLabel;
import com.nortevio.stock.chart.model.LineType;
import com.nortevio.stock.chart.model.QueryType;
import com.nortevio.stock.chart.model.QuoteData;
import com.sina.ggt.httpprovider.data.SinaResult;
import com.nortevio.stock.chart.model.TimerAxis;
import com.nortevio.stock.chart.style.ChartTheme.BaseTheme;
import com.nortevio.stock.chart.style.ChartTheme;
import com.nortevio.stock.chart.util.ChartDataBuilder;
import com.nortevio.stock.chart.view.AvgChartView;
import com.nortevio.stock.chart.view.AvgVolumnChartView;
import com.nortevio.stock.chart.view.IndexLabelListener;
import com.nortevio.stock.chart.view.adapter.BaseAvgChartAdapter;
import com.nortevio.stock.chart.view.adapter.VolumeChartAdapter;
import com.nortevio.stock.chart.marker.MarkerData;
import com.nortevio.stock.chart.marker.MarkerRenderer;
import com.lorneza.httpprovider.ApiFactory;
import com.lorneza.data.Stock;
import com.lorneza.data.StockDetail;
import com.lorneza.data.result.FdResult;
import com.networkbench.agent.impl.instrumentation.NBSFragmentSession;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import rx.Subscriber;
import rx.Subscription;

import java.util.ArrayList;
import java.util.List;

@NBSInstrumented
public class AvgChartFragment extends Fragment implements DataListener, ChartDataListener, QuotePriceListener, ChartTouchCallback {
    /**
     * Cached result of getAmounts; while it is null or empty, loadAmounts may request it again.
     */
    private List<Amount> amounts;
    /**
     * True while a getAmounts request is pending, so repeated loadAmounts calls send only one
     * request; onError and onNext both clear it.
     */
    private boolean amountsLoading;
    private AvgChartView avgChartView;
    private AvgVolumnChartView volumeChartView;
    private ViewGroup chartContainer;
    private ChartLinkageListener gestureListener;
    private QuoteData quoteData;
    private View netReminderView;
    private View progressBar;
    protected CategoryInfo categoryInfo;
    /**
     * Shared by both chart views; setGestureEvent changes the handler it delegates to, so the
     * change also reaches charts that already exist.
     */
    private ChartGestureHandler2 gestureHandler = new ChartGestureHandler2();
    /**
     * Obtained once in onViewCreated and kept when the view is recreated, so realtime is started
     * once per fragment instance and stopped in onDestroy.
     */
    private CategoryDataProvider quoteDataManager;
    /**
     * Default line; onViewCreated switches to avgPre or avgPost from categoryInfo.status.
     */
    private LineType lineType = LineType.avg;
    /**
     * Compared against "DK" in getFQType and onQuotePriceChanged to force QFQ loads.
     */
    private String indexName = "VOLUME";
    private BaseAvgChartAdapter avgAdapter;
    private VolumeChartAdapter volumeAdapter;
    /**
     * Created lazily by loadAmounts or loadShareOut; onDestroy unsubscribes it and sets it to
     * null, so a later load creates a fresh one.
     */
    private rx.subscriptions.CompositeSubscription subscriptions;
    private FQType fqType = FQType.QFQ;
    protected boolean showVolume;
    private TextView subLineText;

    private MarkerRenderer.MarkerListener labelClickListener;
    /**
     * When true, onResume and onPause leave listener registration to the caller, for example
     * setUserVisibleHint.
     */
    private boolean skipLifecycle;

    // Time of the last update, in seconds
    private long lastUpdateSeconds = 0;
    /**
     * Set in onDestroyView and cleared in onViewCreated; runnables posted to the UI thread check
     * it because the view may be gone by the time they run.
     */
    private boolean destroyed;

    /**
     * Stores the category under the "CategoryInfo" key that onViewCreated reads back; the
     * ShowAvgVolume and showHighlight keys are not set here, so both default to true.
     */
    public static AvgChartFragment newInstance(CategoryInfo categoryInfo) {
        AvgChartFragment fragment = new AvgChartFragment();
        Bundle bundle = new Bundle();
        bundle.putParcelable("CategoryInfo", categoryInfo);
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Picks the adjustment type sent to the provider and checked in every callback. A "DK" index
     * uses QFQ. Otherwise a line the category does not support (see isLineTypeSupported) uses BFQ,
     * and only a supported line uses the fqType field, QFQ by default. Example: with indexName
     * VOLUME and a category of type 1, every line type gets BFQ.
     */
    private FQType getFQType() {
        if (indexName.equals("DK")) {
            return FQType.QFQ;
        }
        if (!isLineTypeSupported(lineType)) {
            return FQType.BFQ;
        }
        return fqType;
    }

    /**
     * Fetches the share count only when categoryInfo has none yet (zero or negative) and writes it
     * straight into the shared categoryInfo. An unsuccessful result, an empty sharesOut string or
     * an error leaves shareOut unchanged, so the next loadData call asks again.
     */
    private void loadShareOut() {
        if (categoryInfo.shareOut <= 0) {
            if (subscriptions == null) {
                subscriptions = new rx.subscriptions.CompositeSubscription();
            }
            Stock stock = categoryInfo.getStock();
            Subscription subscription = ApiFactory.getStockApi().getStockDetail("", stock.getCode(), stock.exchange)
                    .subscribe(new Subscriber<FdResult<StockDetail>>() {
                        @Override
                        public void onCompleted() {
                        }

                        @Override
                        public void onError(Throwable throwable) {
                        }

                        @Override
                        public void onNext(FdResult<StockDetail> stockDetailFdResult) {
                            if (stockDetailFdResult.isSuccess()) {
                                String shareOut = stockDetailFdResult.data.sharesOut;
                                if (!TextUtils.isEmpty(shareOut)) {
                                    // Double.valueOf throws on a string that is not a number.
                                    categoryInfo.shareOut = Double.valueOf(shareOut);
                                }
                            }
                        }
                    });
            subscriptions.add(subscription);
        }
    }

    /**
     * Both conditions must hold: the category is of type 0 and ChartDataBuilder treats the line as
     * day-length or longer.
     */
    private boolean isLineTypeSupported(LineType lineType) {
        return categoryInfo.type == 0 && ChartDataBuilder.isDayOrLongerLine(lineType, categoryInfo.id);
    }


    /**
     * Looks up the two chart views and wires their adapters, gesture handler and label listener.
     * It runs at most once per view, because the views stay non-null until onDestroyView clears
     * them. It needs the adapters from onViewCreated and a live getView(), which the destroyed
     * check protects.
     */
    private void initChartViews() {
        if (destroyed) {
            return;
        }
        if (avgChartView == null && volumeChartView == null) {
            avgChartView = (AvgChartView) getView()
                    .findViewById(R.id.chart_avg_view);

            volumeChartView = (AvgVolumnChartView) getView()
                    .findViewById(R.id.avg_volumn_chart_view);

            avgChartView.setOnChartGestureListener(gestureHandler);
            avgAdapter.setCategoryInfo(categoryInfo);
            // onDataLoaded and onLoadError build timerAxis before scheduling this step, so both
            // adapters get the same axis.
            avgAdapter.setTimerAxis(getTimerAxis());
            avgChartView.setChartAdapter(avgAdapter);
            volumeChartView.setOnChartGestureListener(gestureHandler);
            avgChartView.setOnLabelClickedListener(labelClickListener);

            volumeChartView.setOnDrawLabelListener(new IndexLabelListener() {
                @Override
                public void onLabelsLoaded(List<IndexLabel> labels) {

                }

                // Joins the volume chart's labels into one colored line for subLineText, each
                // label followed by three spaces. Text containing "@" shows only its second
                // "@"-separated piece: "A@B@C" shows "B", while "A@" splits to a single piece and
                // is skipped. A null or empty list leaves the previous text in place.
                @Override
                public void onLabelsUpdated(List<IndexLabel> labels) {

                    SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder();
                    if (labels != null && labels.size() > 0) {
                        for (int i = 0; i < labels.size(); i++) {
                            if (labels.get(i).text.contains("@")) {
                                String[] stringArray = labels.get(i).text.split("@");
                                if (stringArray.length > 1) {
                                    String labelText = stringArray[1];
                                    SpannableString spannableStr = new SpannableString(labelText);
                                    spannableStr.setSpan(new ForegroundColorSpan(labels.get(i).color), 0, labelText.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                                    spannableStringBuilder.append(spannableStr);
                                    spannableStringBuilder.append("   ");
                                }
                            } else {
                                SpannableString spannableStr = new SpannableString(labels.get(i).text);
                                spannableStr.setSpan(new ForegroundColorSpan(labels.get(i).color), 0, labels.get(i).text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                                spannableStringBuilder.append(spannableStr);
                                spannableStringBuilder.append("   ");
                            }
                        }

                        subLineText.setText(spannableStringBuilder);

                    }
                }

            });

            volumeAdapter.setTimerAxis(getTimerAxis());
            volumeAdapter.setCategoryInfo(categoryInfo);
            volumeChartView.setChartAdapter(volumeAdapter);

            // Five labels on each price axis.
            avgChartView.getAxisLeft().setLabelCount(5, true);
            avgChartView.getAxisRight().setLabelCount(5, true);
            avgChartView.getAxisLeft().setDrawDashedGridLines(new int[]{1});

            // Volume chart visibility follows showVolume here and again in refreshChartViews.
            volumeChartView.setVisibility(showVolume ? View.VISIBLE : View.GONE);

        }

    }

    /**
     * Posts initChartViews to the UI thread so callers on any thread can request it. It checks
     * destroyed again inside the runnable, because the view can be torn down before the runnable
     * runs.
     */
    private void scheduleChartInit() {
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (destroyed) {
                    return;
                }
                long startTime = System.currentTimeMillis();
                initChartViews();
                long finishTime = System.currentTimeMillis();
                android.util.Log.d("AvgChartFragment", "display initKLineChartView " + lineType + " use time: "
                        + (finishTime - startTime));
            }
        });
    }


    /**
     * Detaches this fragment from the provider's data and price callbacks, then calls startPolling
     * on the provider.
     */
    public void unregisterListeners() {
        if (quoteDataManager != null) {
            quoteDataManager.removeDataListener(this);
            quoteDataManager.removeQuotePriceListener(this);
            quoteDataManager.startPolling();
        }
    }

    /**
     * Attaches this fragment to the provider, requests NORMAL data, and stops polling unless
     * isCurrentDayData reports today. Does nothing before onViewCreated has created the provider.
     */
    public void registerListeners() {
        if (quoteDataManager == null) {
            return;
        }
        quoteDataManager.addDataListener(this);
        quoteDataManager.addQuotePriceListener(this);
        long time = System.currentTimeMillis();
        requestNormalData();
        android.util.Log.i("AvgChartFragment", "display onViewCreated use time: "
                + (System.currentTimeMillis() - time));

        if (!isCurrentDayData()) {
            quoteDataManager.stopPolling();
        }
    }

    /**
     * Inflates the error overlay from its ViewStub once per view. After inflation the stub is
     * replaced, so a second lookup would find nothing; the netReminderView check prevents that.
     * onDestroyView clears the reference, so the stub in the next view is inflated afresh.
     */
    private void inflateNetReminder(View rootView) {
        if (destroyed) {
            return;
        }
        if (netReminderView != null) {
            return;
        }
        ViewStub stubNetRemind = (ViewStub) rootView.findViewById(R.id.stub_net_reminder);
        View inflate = stubNetRemind.inflate();
        BaseTheme baseTheme = ChartTheme.instance.base;
        netReminderView = inflate.findViewById(R.id.rl_net_remind);
        netReminderView.setBackgroundColor(baseTheme.background);
        ImageView ivNetRemind = (ImageView) netReminderView.findViewById(R.id.iv_net_remind);
        ivNetRemind.setImageDrawable(getResources().getDrawable(baseTheme.errorImage));
        netReminderView.setOnClickListener(this::onNetRemindClicked);
    }

    /**
     * Tapping the error overlay retries the NORMAL request, which hides the overlay and shows the
     * progress bar again.
     */
    @SensorsDataInstrumented
    private void onNetRemindClicked(View view) {
        requestNormalData();
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    /**
     * Must be set before onResume to take effect there.
     */
    public void setSkipLifecycle(boolean yes) {
        skipLifecycle = yes;
    }

    public void setGestureEvent(ChartGestureHandler gestureHandler) {
        this.gestureHandler.setGestureHandler(gestureHandler);
    }

    /**
     * Builds the time axis from the category's bond category; it is called lazily the first time
     * data or an error arrives.
     */
    protected void initTimerAxis() {
        timerAxis = TimerAxis.buildFromBondCategory(categoryInfo.getBondCategory(), true);
    }


    /**
     * Copies the provider's cached data for the current line and FQ type into both adapters, only
     * for the three average line types. Null data means nothing is cached yet, so the adapters
     * keep their current contents.
     */
    protected void refreshQuoteData() {
        List<QuoteData> data = null;
        if (lineType == LineType.avg
                || lineType == LineType.avgPre
                || lineType == LineType.avgPost) {
            data = quoteDataManager.getData(lineType, getFQType());
            if (data == null) {
                return;
            }
            avgAdapter.updateData(data, categoryInfo, lineType);
            volumeAdapter.updateData(data, categoryInfo, lineType);
        }
    }


    /**
     * Starts the two side requests, amounts and share count; each one guards itself against
     * repeats.
     */
    private void loadData() {
        loadAmounts();
        loadShareOut();
    }

    /**
     * Starts the amount and share requests only once the provider holds data for the current line
     * and FQ type.
     */
    protected void loadChartData(QueryType type) {
        List<QuoteData> data = quoteDataManager.getData(lineType, getFQType());
        if (data == null) {
            return;
        }
        loadData();
    }

    /**
     * Requests amounts only for type 0 categories and only while none are cached. Example: a
     * second call made while the first request is pending returns at the amountsLoading check.
     * After an unsuccessful result, amounts is still null, so the next call requests again.
     */
    public void loadAmounts() {
        if (categoryInfo.type == 0) {
            if (amounts == null || amounts.isEmpty()) {
                if (amountsLoading) {
                    return;
                }
                amountsLoading = true;
                if (subscriptions == null) {
                    subscriptions = new rx.subscriptions.CompositeSubscription();
                }
                Subscription subscription = RetrofitClient.getStockService().getAmounts(categoryInfo.id)
                        .subscribe(new Subscriber<SinaResult<List<Amount>>>() {
                            @Override
                            public void onCompleted() {
                            }

                            @Override
                            public void onError(Throwable throwable) {
                                amountsLoading = false;
                            }

                            @Override
                            public void onNext(SinaResult<List<Amount>> amountListResult) {
                                amountsLoading = false;
                                if (amountListResult.isSuccess()) {
                                    amounts = amountListResult.result.data;
                                }
                            }
                        });
                subscriptions.add(subscription);
            }
        }
    }

    /**
     * Reapplies theme styles to any views already created, then refills them from the provider's
     * cache; views not yet created are skipped.
     */
    public void refreshChartViews() {
        if (avgChartView != null) {
            avgChartView.resetChartStyle();
        }
        if (volumeChartView != null) {
            volumeChartView.applyColorTheme();
            volumeChartView.setVisibility(showVolume ? View.VISIBLE : View.GONE);
        }
        if (volumeChartView != null) {
            volumeChartView.applyColorTheme();
        }
        refreshQuoteData();
    }

    /**
     * Skipped when isCurrentDayData is true. Otherwise shows the progress bar and asks the
     * provider for NORMAL data; the answer arrives through onDataLoaded or onLoadError.
     */
    protected void requestNormalData() {
        if (isCurrentDayData()) {
            return;
        }
        showProgress(QueryType.NORMAL);
        quoteDataManager.load(lineType, QueryType.NORMAL, getFQType());
    }

    @SensorsDataInstrumented
    @Override
    public void onResume() {
        NBSFragmentSession.fragmentSessionResumeBegin(this.getClass().getName(), "com.nortevio.stock.chart.AvgChartFragment");
        super.onResume();
        // With skipLifecycle set, only the tracking calls run, and registration is left to
        // setUserVisibleHint or the caller.
        if (skipLifecycle) {
            SensorsDataAutoTrackHelper.trackFragmentResume(AvgChartFragment.this);
            NBSFragmentSession.fragmentSessionResumeEnd(this.getClass().getName(), "com.nortevio.stock.chart.AvgChartFragment");
            return;
        }
        registerListeners();
        SensorsDataAutoTrackHelper.trackFragmentResume(AvgChartFragment.this);
        NBSFragmentSession.fragmentSessionResumeEnd(this.getClass().getName(), "com.nortevio.stock.chart.AvgChartFragment");
    }

    @Override
    public void onPause() {
        NBSFragmentSession.getInstance().fragmentSessionPause(this.getClass().getName(), this.isVisible());
        super.onPause();
        if (skipLifecycle) {
            return;
        }
        // Listeners are removed here only in the same case where onResume adds them.
        unregisterListeners();
    }

    @Override
    public void onDestroy() {
        // Cancels pending amount and share-count requests so their callbacks stop writing to this
        // fragment; setting the field to null lets a later load create a new composite.
        if (subscriptions != null) {
            subscriptions.unsubscribe();
            subscriptions = null;
        }
        if (quoteDataManager != null) {
            // Pairs with startRealtime in onViewCreated.
            quoteDataManager.stopRealtime();
        }
        super.onDestroy();
    }


    /**
     * Read from the showHighlight argument in onViewCreated and passed to both adapters.
     */
    boolean showHighlight = true;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        NBSFragmentSession.fragmentOnCreateViewBegin(this.getClass().getName(), "com.nortevio.stock.chart.AvgChartFragment", container);
        long startTime = System.currentTimeMillis();
        View rootView = inflater.inflate(
                R.layout.fragment_stock_chart_avg, container, false);

        android.util.Log.i("AvgChartFragment", "display layout use time: "
                + (System.currentTimeMillis() - startTime));
        // Only the container is themed and looked up here; the chart views themselves are found
        // later in initChartViews, once data or an error arrives.
        rootView.findViewById(R.id.ll_chart_container).setBackgroundColor(ChartTheme.instance.base.contentBackground);
        progressBar = rootView.findViewById(R.id.chart_module_progress_bar);

        chartContainer = (ViewGroup) rootView.findViewById(R.id.fl_chart);
        subLineText = (TextView) rootView.findViewById(R.id.sub_line_text);
        NBSFragmentSession.fragmentOnCreateViewEnd(this.getClass().getName(), "com.nortevio.stock.chart.AvgChartFragment");
        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Marks pending UI runnables as stale and drops the view references, so initChartViews and
        // inflateNetReminder rebuild them for the next view.
        destroyed = true;
        avgChartView = null;
        volumeChartView = null;
        netReminderView = null;
    }

    @SensorsDataInstrumented
    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        destroyed = false;
        // Status 1 selects avgPre and status 2 selects avgPost; any other value keeps avg.
        categoryInfo = getArguments().getParcelable("CategoryInfo");
        if (categoryInfo != null) {
            if (categoryInfo.status == 1) {
                lineType = LineType.avgPre;
            } else if (categoryInfo.status == 2) {
                lineType = LineType.avgPost;
            }
        }

        showVolume = getArguments().getBoolean("ShowAvgVolume", true);
        showHighlight = getArguments().getBoolean("showHighlight", true);

        // Created only for the first view; a recreated view reuses the provider and does not start
        // realtime again.
        if (quoteDataManager == null) {
            quoteDataManager = CategoryDataProvider.getInstance(categoryInfo);
            quoteDataManager.setLineType(lineType);
            quoteDataManager.startRealtime();
        }

        // Adapters are rebuilt for every view, before loadData and before any data callback can
        // reach initChartViews or refreshQuoteData, both of which use them.
        avgAdapter = new BaseAvgChartAdapter(getActivity());
        avgAdapter.setHighlightEnabled(showHighlight);
        // Markers in pendingLabels are handed to the new adapter only when the list is non-empty.
        if (pendingLabels.size() > 0) {
            avgAdapter.addPendingItems(pendingLabels);
        }
        volumeAdapter = new VolumeChartAdapter(getActivity());
        volumeAdapter.setHighlightEnabled(showHighlight);
        loadData();

        SensorsDataAutoTrackHelper.onFragmentViewCreated(this, view, savedInstanceState);
    }

    private List<MarkerData> pendingLabels = new ArrayList<>();

    /**
     * Accepts a result only if it matches this stock and the current FQ and line types. An empty
     * FUTURE result is ignored, an empty HISTORY result only hides the progress bar, and an empty
     * NORMAL result still goes on. It then builds the time axis if needed, creates the chart views
     * on the UI thread and refreshes both adapters from the provider's cache instead of from the
     * data argument.
     */
    @Override
    public void onDataLoaded(List<QuoteData> data, String stockId, LineType type, QueryType queryType, FQType fqType) {
        if (data == null) {
            return;
        }
        if (!categoryInfo.id.equals(stockId)) {
            return;
        }
        // check fqtype
        if (getFQType() != fqType) {
            return;
        }
        if (lineType != type) {
            return;
        }

        if (queryType == QueryType.FUTURE && data.isEmpty()) {
            return;
        }
        if (queryType == QueryType.HISTORY) {
            if (data.isEmpty()) {
                hideProgress();
                return;
            }
        }

        long time = System.currentTimeMillis();
        if (timerAxis == null) {
            initTimerAxis();
        }
        scheduleChartInit();
        refreshQuoteData();
        hideProgress();

        android.util.Log.d("AvgChartFragment", "display onReceiverData use time: "
                + (System.currentTimeMillis() - time) + "," + type + queryType);
    }

    /**
     * When the provider drops data for the current line and FQ type, asks it to load NORMAL data
     * again without showing the progress bar.
     */
    @Override
    public void onDataCleared(LineType lineType, FQType fqType) {
        if (lineType != this.lineType) {
            return;
        }
        if (fqType != getFQType()) {
            return;
        }
        quoteDataManager.load(this.lineType, QueryType.NORMAL, fqType);
    }

    /**
     * Ignores errors for other stocks or settings. It builds the axis so the charts can still be
     * created, and shows the network overlay only for NORMAL requests; a failed FUTURE or HISTORY
     * request leaves the screen as it is.
     */
    @Override
    public void onLoadError(String stockId, LineType type, QueryType queryType, FQType fqType) {
        if (!categoryInfo.id.equals(stockId) || getFQType() != fqType || lineType != type) {
            return;
        }
        if (timerAxis == null) {
            initTimerAxis();
        }
        if (queryType == QueryType.NORMAL) {
            showNetReminder();
        }
    }

    /**
     * Stores the latest quote and hands it to the adapters. Among average lines, only LineType.avg
     * refreshes from the cache here, so avgPre and avgPost are not refreshed by this call. Other
     * lines start a FUTURE load, plus an extra QFQ load for k1d under DK and an extra BFQ load for
     * intraday lines.
     */
    @Override
    public void onQuotePriceChanged(QuoteData data) {
        quoteData = data;
        if (avgAdapter != null) {
            avgAdapter.setLatestQuote(data);
        }
        if (volumeAdapter != null) {
            volumeAdapter.setBarWidth(quoteData.open);
        }
        if (ChartDataBuilder.isAvgLine(lineType)) {
            if (lineType == LineType.avg) {
                refreshQuoteData();
            }
        } else {
            loadChartData(QueryType.FUTURE);
            if (lineType == LineType.k1d && indexName.equals("DK")) {
                quoteDataManager.load(lineType, QueryType.FUTURE, FQType.QFQ);
            }
            if (ChartDataBuilder.isIntraday(lineType)) {
                quoteDataManager.load(lineType, QueryType.FUTURE, FQType.BFQ);
            }

        }
    } 

    /**
     * Built by initTimerAxis and shared with both adapters through getTimerAxis.
     */
    private TimerAxis timerAxis;

    public TimerAxis getTimerAxis() {
        return timerAxis;
    }

    /**
     * Also schedules chart creation. On the UI thread it inflates and shows the overlay and hides
     * the progress bar; the getView() check skips this if the view is gone when the runnable runs.
     */
    private void showNetReminder() {
        if (destroyed) {
            return;
        }
        scheduleChartInit();
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (getView() != null) {
                    inflateNetReminder(getView());
                    netReminderView.setVisibility(View.VISIBLE);
                    progressBar.setVisibility(View.GONE);
                }
            }
        });
    }

    /**
     * Hides any overlay and shows the progress bar on the UI thread; the destroyed check runs
     * before posting, not inside the runnable.
     */
    private void showProgress(QueryType queryType) {
        if (destroyed) {
            return;
        }
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (netReminderView != null) {
                    netReminderView.setVisibility(View.GONE);
                }
                progressBar.setVisibility(View.VISIBLE);
            }
        });
    }

    /**
     * Checks destroyed inside the runnable, because progressBar belongs to a view that may be gone
     * by then.
     */
    private void hideProgress() {
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (destroyed) {
                    return;
                }
                progressBar.setVisibility(View.GONE);
                if (netReminderView != null) {
                    netReminderView.setVisibility(View.GONE);
                }
            }
        });
    }

    /**
     * Converts lastUpdateSeconds to milliseconds for DateUtils.isToday. With the initial value 0,
     * the instant is the 1970 epoch, which is not today, so the result is false and
     * requestNormalData goes ahead.
     */
    protected boolean isCurrentDayData() {
        return DateUtils.isToday(lastUpdateSeconds * 1000);
    }

    /**
     * Reloads non-average lines after a configuration change; average lines keep the data they
     * already have.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (!ChartDataBuilder.isAvgLine(lineType)) {
            loadChartData(QueryType.NORMAL);
        }
    }

    /**
     * Stops the parent from intercepting touches while a chart gesture runs, so an enclosing
     * scroll container cannot take the gesture over. The event is then forwarded to the linkage
     * listener if one is set.
     */
    @Override
    public void onGestureStart() {
        chartContainer.requestDisallowInterceptTouchEvent(true);
        if (gestureListener != null) {
            gestureListener.onGestureStart();
        }
    }

    /**
     * Gives touch handling back to the parent once the gesture ends.
     */
    @Override
    public void onGestureEnd() {
        chartContainer.requestDisallowInterceptTouchEvent(false);
        if (gestureListener != null) {
            gestureListener.onGestureEnd();
        }
    }

    @SensorsDataInstrumented
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        SensorsDataAutoTrackHelper.trackOnHiddenChanged(this, hidden);
    }

    @SensorsDataInstrumented
    @Override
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
     * Takes the same touch lock as onGestureStart while the highlight is shown.
     */
    @Override
    public void onShowHighLight() {
        android.util.Log.i("AvgChartFragment", "=====onShowHighLight=====");
        chartContainer.requestDisallowInterceptTouchEvent(true);
        if (gestureListener != null) {
            gestureListener.onShowHighLight();
        }

    }

    /**
     * Releases the touch lock taken in onShowHighLight.
     */
    @Override
    public void onHideHighLight() {
        android.util.Log.i("AvgChartFragment", "=====onHideHighLight=====");
        chartContainer.requestDisallowInterceptTouchEvent(false);
        if (gestureListener != null) {
            gestureListener.onHideHighLight();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        NBSTraceEngine.startTracingInFragment(this.getClass().getName());
        super.onCreate(savedInstanceState);
        NBSFragmentSession.fragmentOnCreateEnd(this.getClass().getName());
    }

    /**
     * Only tracing calls wrap the superclass call; no chart state is touched here.
     */
    @Override
    public void onStart() {
        NBSFragmentSession.getInstance().fragmentSessionStarted(this.getClass().getName(), "com.nortevio.stock.chart.AvgChartFragment");
        super.onStart();
        NBSFragmentSession.fragmentStartEnd(this.getClass().getName(), "com.nortevio.stock.chart.AvgChartFragment");
    }
}
