/*
 * Shows a pre-market or after-hours price chart with a volume chart beneath it for one category,
 * choosing the pre or post line from the category status passed in the arguments. A shared
 * CategoryDataProvider loads quote lists and reports back through onDataLoaded, onLoadError and
 * onDataCleared; matching results go to both chart adapters, and the chart views are wired lazily
 * on the UI thread the first time data or an error arrives. Lifecycle and visibility callbacks
 * register and unregister the fragment with the provider and start or stop polling. The
 * viewDestroyed flag is shared by every UI helper so posted work skips views torn down by
 * onDestroyView.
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
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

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
import com.nortevio.stock.chart.model.IndexLabel;
import com.nortevio.stock.chart.model.LineType;
import com.nortevio.stock.chart.model.QueryType;
import com.nortevio.stock.chart.model.QuoteData;
import com.sina.ggt.httpprovider.data.SinaResult;
import com.nortevio.stock.chart.model.TimerAxis;
import com.nortevio.stock.chart.style.ChartTheme.BaseTheme;
import com.nortevio.stock.chart.style.ChartTheme;
import com.nortevio.stock.chart.style.ChartTheme.PriceLineTheme;
import com.nortevio.stock.chart.util.ChartDataBuilder;
import com.nortevio.stock.chart.view.AvgChartView;
import com.nortevio.stock.chart.view.AvgVolumnChartView;
import com.nortevio.stock.chart.view.IndexLabelListener;
import com.nortevio.stock.chart.view.adapter.AvgChartAdapter;
import com.nortevio.stock.chart.view.adapter.VolumeChartAdapter;
import com.nortevio.stock.chart.marker.MarkerData;
import com.nortevio.stock.chart.marker.MarkerRenderer;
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
import rx.Subscription;

import java.util.ArrayList;
import java.util.List;

/**
 * 盘前盘后
 */
@NBSInstrumented
public class PreAfterChartFragment extends Fragment implements DataListener, ChartDataListener, QuotePriceListener, ChartTouchCallback {
    /**
     * Read from the arguments in onViewCreated; its id, type, status and shareOut decide which
     * requests are made and which provider callbacks are accepted.
     */
    protected CategoryInfo categoryInfo;
    /**
     * Set to avgPre for status 1 and avgPost for status 2; any other status leaves it null, and
     * callbacks for a different line type are ignored.
     */
    private LineType lineType;
    /**
     * The share-count request; it is cancelled before a new one starts and again in onDestroy.
     */
    private Subscription subscription;
    private boolean isStopped;
    /**
     * The fl_chart container whose touch interception is switched off while a gesture or highlight
     * is active.
     */
    private ViewGroup touchParent;
    private TextView subLineText;
    private AvgChartView avgChartView;
    /**
     * One gesture handler shared by the price and volume views.
     */
    private ChartGestureHandler2 chartGestureListener = new ChartGestureHandler2();
    /**
     * Built on the first data or error callback, before the chart views are wired, so that
     * initChartViews can pass it to both adapters.
     */
    private TimerAxis timerAxis;
    private AvgVolumnChartView avgVolumnChartView;
    private AvgChartAdapter avgChartAdapter;
    private VolumeChartAdapter avgVolumnChartAdapter;
    private List<Amount> amounts;
    /**
     * Set while an amounts request is in flight so that repeated loadAmountData calls do not start
     * a second request.
     */
    private boolean amountLoading;
    private CategoryDataProvider presenter;
    /**
     * The value "DK" forces forward adjustment in getCurrentFQType; the initial value does not.
     */
    private String indexName = "VOLUME";
    private ChartLinkageListener highlightListener;
    private FQType fqType = FQType.QFQ;
    private View netReminderView;
    /**
     * Set in onDestroyView and cleared in onViewCreated; UI helpers check it so that work posted
     * late does not touch released views.
     */
    private boolean viewDestroyed;
    private ProgressBar progressBar;
    /**
     * Handed to the price adapter when the adapters are created in onViewCreated, if any are
     * present at that point.
     */
    private List<MarkerData> highlightLabels = new ArrayList<>();
    private MarkerRenderer.MarkerListener labelClickListener;
    private long tradeTimestamp = 0;
    boolean showHighlight = false;

    /**
     * Tapping the error view runs a fresh load, which shows the spinner and hides the reminder
     * again.
     */
    @SensorsDataInstrumented
    private void onReminderClick(View view) {
        refreshData();
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    /**
     * Hides the error view and shows the spinner on the UI thread, so provider callbacks on other
     * threads can call it.
     */
    private void showProgress(QueryType queryType) {
        if (viewDestroyed) {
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
     * Used after a NORMAL load fails: the charts are still wired, and then the error view is
     * inflated if needed and shown in place of the spinner. The getView check covers a view
     * released before the runnable runs.
     */
    private void showChartView() {
        if (viewDestroyed) {
            return;
        }

        initChartViewsOnUi();
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (getView() != null) {
                    initNetReminder(getView());
                    netReminderView.setVisibility(View.VISIBLE);
                    progressBar.setVisibility(View.GONE);
                }
            }
        });
    }

    /**
     * The destroyed check sits inside the runnable because the view can be torn down between
     * posting and running.
     */
    private void hideProgress() {
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (viewDestroyed) {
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
     * Packs the category and highlight flag into arguments so the framework can recreate the
     * fragment with them; onViewCreated reads them back.
     */
    public static PreAfterChartFragment newInstance(CategoryInfo categoryInfo, boolean showHighlight) {
        PreAfterChartFragment fragment = new PreAfterChartFragment();
        Bundle args = new Bundle();
        args.putParcelable("CategoryInfo", categoryInfo);
        args.putBoolean("showHighlight", showHighlight);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Chooses the price adjustment used for loads and for filtering callbacks. With indexName "DK"
     * the result is QFQ; when the line is adjustable the field value is used; otherwise BFQ, for
     * example with indexName "VOLUME" and a category whose type is not 0.
     */
    private FQType getCurrentFQType() {
        if (indexName.equals("DK")) {
            return FQType.QFQ;
        } else if (isAdjustable(lineType)) {
            return fqType;
        } else {
            return FQType.BFQ;
        }
    }

    /**
     * Cancels any earlier request first, then fetches stock details only when no positive share
     * count is known yet. A failed or empty answer leaves shareOut unchanged, so a later call asks
     * again.
     */
    private void requestShareOut() {
        if (subscription != null) {
            subscription.unsubscribe();
        }
        if (categoryInfo.shareOut <= 0) {
            Stock stock = categoryInfo.getStock();
            subscription = ApiFactory.getStockApi().getStockDetail("", stock.getCode(), stock.exchange)
                    .subscribe(new Subscriber<FdResult<StockDetail>>() {
                        @Override
                        public void onNext(FdResult<StockDetail> result) {
                            if (result.isSuccess()) {
                                String sharesOutStr = result.data.sharesOut;
                                if (!TextUtils.isEmpty(sharesOutStr)) {
                                    categoryInfo.shareOut = Double.valueOf(sharesOutStr);
                                }
                            }
                        }

                        @Override
                        public void onError(Throwable e) {
                        }

                        @Override
                        public void onCompleted() {
                        }
                    });
        }
    }

    /**
     * Adjustment applies only to categories of type 0 on lines that ChartDataBuilder treats as
     * daily or longer for that category.
     */
    private boolean isAdjustable(LineType lineType) {

        return (categoryInfo.type == 0) && ChartDataBuilder.isDayOrLongerLine(lineType, categoryInfo.id);
    }

    /**
     * Runs once per view: it returns as soon as either chart view is held, and onDestroyView
     * clears both so a new view is wired again. It must run on the UI thread, which is why callers
     * go through initChartViewsOnUi.
     */
    private void initChartViews() {
        if (viewDestroyed) {
            return;
        }

        if (avgChartView != null || avgVolumnChartView != null) {
            return;
        }

        PriceLineTheme priceLineTheme = ChartTheme.instance.priceLine;
        avgChartView = ((AvgChartView) getView().findViewById(R.id.chart_avg_view));

        avgChartView.setDrawBorders(true);
        avgChartView.setBorderColor(priceLineTheme.gridColor3);
        avgVolumnChartView = ((AvgVolumnChartView) getView().findViewById(R.id.avg_volumn_chart_view));
        avgVolumnChartView.setDrawBorders(true);
        avgVolumnChartView.setBorderColor(priceLineTheme.gridColor3);

        avgChartView.setOnChartGestureListener(chartGestureListener);
        avgChartAdapter.setCategoryInfo(categoryInfo);
        // Status 1 gets the pre-market line and every other status the post-market line, which
        // matches lineType for statuses 1 and 2.
        if (categoryInfo.status == 1) {
            avgChartAdapter.setLineType(LineType.avgPre);
        } else {
            avgChartAdapter.setLineType(LineType.avgPost);
        }
        avgChartAdapter.setTimerAxis(getTimerAxis());
        avgChartView.setChartAdapter(avgChartAdapter);

        avgVolumnChartView.setOnChartGestureListener(chartGestureListener);
        avgChartView.setOnLabelClickedListener(labelClickListener);


        // Builds the text under the volume chart from the index labels. A label containing "@"
        // shows only the part after the first "@", so "VOL@123" shows "123", and "VOL@" is
        // dropped. Each label is coloured and followed by three spaces; a null or empty list
        // leaves the previous text in place.
        avgVolumnChartView.setOnDrawLabelListener(new IndexLabelListener() {
            @Override
            public void onLabelsUpdated(List<IndexLabel> list) {
                SpannableStringBuilder builder = new SpannableStringBuilder();
                if (list != null && list.size() > 0) {
                    for (int i = 0; i < list.size(); i++) {
                        if (list.get(i).text.contains("@")) {
                            String[] splitText = list.get(i).text.split("@");
                            if (splitText.length > 1) {
                                String text = splitText[1];
                                SpannableString spannableString = new SpannableString(text);
                                spannableString.setSpan(new ForegroundColorSpan(list.get(i).color), 0, text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                                builder.append(spannableString);
                                builder.append("   ");
                            }
                        } else {
                            SpannableString spannableString = new SpannableString(list.get(i).text);
                            spannableString.setSpan(new ForegroundColorSpan(list.get(i).color), 0, list.get(i).text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                            builder.append(spannableString);
                            builder.append("   ");
                        }
                    }

                    subLineText.setText(builder);
                }
            }

            @Override
            public void onLabelsLoaded(List<IndexLabel> list) {

            }
        });
        // The volume adapter gets the same time axis and category as the price adapter so the two
        // charts line up.
        avgVolumnChartAdapter.setTimerAxis(getTimerAxis());
        avgVolumnChartAdapter.setCategoryInfo(categoryInfo);
        avgVolumnChartView.setChartAdapter(avgVolumnChartAdapter);

        avgVolumnChartView.getXAxis().setAxisLineColor(priceLineTheme.gridColor);
        avgVolumnChartView.getAxisLeft().setAxisLineColor(priceLineTheme.gridColor3);
        avgVolumnChartView.getAxisRight().setAxisLineColor(priceLineTheme.gridColor3);

        // The second argument forces the exact count: two time labels on the x axis and five price
        // labels on each y axis.
        avgChartView.getXAxis().setLabelCount(2, true);
        avgChartView.getXAxis().setAxisLineColor(priceLineTheme.gridColor);
        avgChartView.getAxisLeft().setLabelCount(5, true);
        avgChartView.getAxisLeft().setAxisLineColor(priceLineTheme.gridColor3);
        avgChartView.getAxisRight().setLabelCount(5, true);
        avgChartView.getAxisRight().setAxisLineColor(priceLineTheme.gridColor3);
        avgChartView.getAxisLeft().setDrawDashedGridLines(new int[]{1});

        avgVolumnChartView.setVisibility(View.VISIBLE);
    }

    /**
     * Posts initChartViews to the UI thread and logs how long it took in milliseconds.
     */
    private void initChartViewsOnUi() {
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (viewDestroyed) {
                    return;
                }
                long time1 = System.currentTimeMillis();
                initChartViews();
                long time2 = System.currentTimeMillis();
                Log.d("AvgChartFragment", "display initKLineChartView " + lineType + " use time: " + (time2 - time1));
            }
        });
    }

    /**
     * A ViewStub can be inflated only once, so the null check on netReminderView keeps this to one
     * inflate per view. The field is cleared in onDestroyView, so a recreated view inflates its
     * own stub.
     */
    private void initNetReminder(View rootView) {
        if (viewDestroyed) {
            return;
        }

        if (netReminderView != null) {
            return;
        }
        ViewStub viewStub = (ViewStub) rootView.findViewById(R.id.stub_net_reminder);
        View view = viewStub.inflate();
        BaseTheme baseTheme = ChartTheme.instance.base;
        netReminderView = view.findViewById(R.id.rl_net_remind);
        netReminderView.setBackgroundColor(baseTheme.background);
        ImageView netImage = netReminderView.findViewById(R.id.iv_net_remind);
        netImage.setImageDrawable(getResources().getDrawable(baseTheme.errorImage));
        netReminderView.setOnClickListener(v -> onReminderClick(v));
    }

    /**
     * Starts the amounts and share-count requests; neither of them touches the quote data.
     */
    private void requestData() {
        loadAmountData();
        requestShareOut();
    }

    /**
     * Unregisters both listeners and stops polling, and does nothing until the provider exists.
     */
    public void stopRealtime() {
        if (presenter != null) {
            presenter.removeDataListener(this);
            presenter.removeQuotePriceListener(this);
            presenter.stopPolling();
        }
    }

    /**
     * Registers for data and price callbacks before refreshing, so the reply to the load reaches
     * this fragment. Polling starts only when isTradingToday is false.
     */
    public void startRealtime() {
        if (presenter == null) {
            return;
        }
        presenter.addDataListener(this);
        presenter.addQuotePriceListener(this);
        long startTime = System.currentTimeMillis();
        refreshData();
        long time = System.currentTimeMillis();
        Log.i("AvgChartFragment", "display onViewCreated use time: " + (time - startTime));
        if (!isTradingToday()) {
            presenter.startPolling();
        }
    }

    protected void buildTimerAxis() {
        timerAxis = TimerAxis.buildFromBondCategory(categoryInfo.getBondCategory(), true);
    }

    /**
     * Only the pre and post lines are drawn here; the same cached list feeds both adapters so
     * price and volume stay in step.
     */
    protected void refreshQuoteData() {
        if (lineType == LineType.avgPre || lineType == LineType.avgPost) {
            List<QuoteData> quoteDataList = presenter.getData(lineType, getCurrentFQType());
            if (quoteDataList == null) {
                return;
            }
            avgChartAdapter.updateData(quoteDataList, categoryInfo, lineType);
            avgVolumnChartAdapter.updateData(quoteDataList, categoryInfo, lineType);
        }
    }

    /**
     * Goes on only when the provider already holds data for the current line and adjustment, and
     * then it requests amounts and the share count again; the query type is not used.
     */
    protected void reloadData(QueryType queryType) {
        List<QuoteData> quoteDataList = presenter.getData(lineType, getCurrentFQType());
        if (quoteDataList == null) {
            return;
        }
        requestData();
    }

    @Override
    public void onGestureStart() {
        // Stops parent containers from taking over the gesture while the chart is being dragged.
        // onGestureEnd gives it back.
        touchParent.requestDisallowInterceptTouchEvent(true);
        // The linkage listener, when set, is told too so linked charts can react to the same
        // gesture.
        if (highlightListener != null) {
            highlightListener.onGestureStart();
        }
    }

    /**
     * Drops a null list, a result for another category, line type or adjustment, and an empty
     * FUTURE result, which leaves the spinner as it is. An empty HISTORY result only hides the
     * spinner. Otherwise the axis is built before the posted view setup needs it, and
     * refreshQuoteData feeds the adapters directly without waiting for that setup.
     */
    @Override
    public void onDataLoaded(List<QuoteData> list, String categoryId, LineType lineType, QueryType queryType, FQType fqType) {
        if (list == null) {
            return;
        }
        if (!categoryInfo.id.equals(categoryId) || getCurrentFQType() != fqType) {
            return;
        }
        if (this.lineType != lineType) {
            return;
        }

        if (queryType == QueryType.FUTURE && list.isEmpty()) {
            return;
        } else if (queryType == QueryType.HISTORY && list.isEmpty()) {
            hideProgress();
            return;
        }
        long time1 = System.currentTimeMillis();
        if (timerAxis == null) {
            buildTimerAxis();
        }
        initChartViewsOnUi();
        refreshQuoteData();
        hideProgress();
        long time2 = System.currentTimeMillis();
        Log.d("AvgChartFragment", "display onReceiverData use time: " + (time2 - time1) + "," + lineType + queryType);
    }

    /**
     * Hands touch interception back to the parent containers after the gesture.
     */
    @Override
    public void onGestureEnd() {
        touchParent.requestDisallowInterceptTouchEvent(false);
        if (highlightListener != null) {
            highlightListener.onGestureEnd();
        }
    }

    /**
     * When the provider drops the data for this line and adjustment, a NORMAL load is started at
     * once so the chart is filled again.
     */
    @Override
    public void onDataCleared(LineType lineType, FQType fqType) {
        if (lineType != this.lineType || fqType != getCurrentFQType()) {
            return;
        }
        presenter.load(this.lineType, QueryType.NORMAL, fqType);
    }

    /**
     * Keeps the parent from intercepting touches while the highlight is shown, so dragging the
     * highlight does not scroll the parent.
     */
    @Override
    public void onShowHighLight() {
        Log.i("AvgChartFragment", "=====onShowHighLight=====");
        touchParent.requestDisallowInterceptTouchEvent(true);
        if (highlightListener != null) {
            highlightListener.onShowHighLight();
        }
    }

    /**
     * Errors for other categories, lines or adjustments are ignored. Only a failed NORMAL load
     * shows the error view; failed history or future loads leave the chart as it is.
     */
    @Override
    public void onLoadError(String categoryId, LineType lineType, QueryType queryType, FQType fqType) {
        if (!categoryInfo.id.equals(categoryId) || getCurrentFQType() != fqType || this.lineType != lineType) {
            return;
        }
        if (timerAxis == null) {
            buildTimerAxis();
        }
        if(queryType == QueryType.NORMAL) {
            showChartView();
        }
    }

    @Override
    public void onHideHighLight() {
        Log.i("AvgChartFragment", "=====onHideHighLight=====");
        // Gives touch interception back to the parent once the highlight is gone.
        touchParent.requestDisallowInterceptTouchEvent(false);
        if (highlightListener != null) {
            highlightListener.onHideHighLight();
        }
    }

    /**
     * Reloads only when ChartDataBuilder does not classify the current line as an average line.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (!ChartDataBuilder.isAvgLine(lineType)) {
            reloadData(QueryType.NORMAL);
        }
    }

    /**
     * Inflates the layout and keeps the spinner, the touch container and the sub-line text; the
     * chart views are looked up later in initChartViews.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        NBSFragmentSession.fragmentOnCreateViewBegin(getClass().getName(),
                "com.nortevio.stock.chart.PreAfterChartFragment", container);
        long time1 = System.currentTimeMillis();
        View view = inflater.inflate(R.layout.fragment_stock_chart_pre_after, container, false);
        long time2 = System.currentTimeMillis();
        Log.i("AvgChartFragment", "display layout use time: " + (time2 - time1));
        view.findViewById(R.id.ll_chart_container).setBackgroundColor(ChartTheme.instance.base.contentBackground);
        progressBar = (ProgressBar) view.findViewById(R.id.chart_module_progress_bar);
        touchParent = (ViewGroup) view.findViewById(R.id.fl_chart);
        subLineText = (TextView) view.findViewById(R.id.sub_line_text);
        NBSFragmentSession.fragmentOnCreateViewEnd(getClass().getName(), "com.nortevio.stock.chart.PreAfterChartFragment");
        return view;
    }

    /**
     * Cancels the share-count request and stops the provider's realtime updates when the fragment
     * itself goes away, not just its view.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (subscription != null) {
            subscription.unsubscribe();
        }
        if (presenter != null) {
            presenter.stopRealtime();
        }
    }

    /**
     * Sets the flag so posted runnables and late callbacks skip UI work, and clears the view
     * references so the next view is wired from scratch.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        viewDestroyed = true;
        avgChartView = null;
        avgVolumnChartView = null;
        netReminderView = null;
    }

    /**
     * Stops realtime updates when the fragment leaves the foreground unless isStopped is set.
     */
    @Override
    public void onPause() {
        NBSFragmentSession.getInstance().fragmentSessionPause(getClass().getName(), isVisible());
        super.onPause();
        if (isStopped) {
            return;
        }

        stopRealtime();
    }

    /**
     * Restarts realtime updates unless isStopped is set; the tracking calls run on both paths.
     */
    @Override
    @SensorsDataInstrumented
    public void onResume() {
        NBSFragmentSession.fragmentSessionResumeBegin(getClass().getName(),
                "com.nortevio.stock.chart.PreAfterChartFragment");
        super.onResume();
        if (isStopped) {
            SensorsDataAutoTrackHelper.trackFragmentResume(this);
            NBSFragmentSession.fragmentSessionResumeEnd(getClass().getName(),
                    "com.nortevio.stock.chart.PreAfterChartFragment");
            return;
        }

        startRealtime();
        SensorsDataAutoTrackHelper.trackFragmentResume(this);
        NBSFragmentSession.fragmentSessionResumeEnd(getClass().getName(),
                "com.nortevio.stock.chart.PreAfterChartFragment");
    }

    /**
     * The provider is obtained and started only once per fragment instance and kept across view
     * recreation, while the adapters are rebuilt with every new view.
     */
    @Override
    @SensorsDataInstrumented
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        viewDestroyed = false;
        categoryInfo = getArguments().getParcelable("CategoryInfo");
        if (categoryInfo != null) {
            if (categoryInfo.status == 1) {
                lineType = LineType.avgPre;
            } else if (categoryInfo.status == 2) {
                lineType = LineType.avgPost;
            }
        }
        showHighlight = getArguments().getBoolean("showHighlight", false);
        if (presenter == null) {
            presenter = CategoryDataProvider.getInstance(categoryInfo);
            presenter.setOverlayLineType(lineType);
            presenter.startRealtime();
        }
        avgChartAdapter = new AvgChartAdapter(getActivity());
        avgChartAdapter.setHighlightEnabled(showHighlight);
        // Labels collected earlier are handed to the new price adapter so they are not lost when
        // the view is recreated.
        if (highlightLabels.size() > 0) {
            avgChartAdapter.addPendingItems(highlightLabels);
        }
        avgVolumnChartAdapter = new VolumeChartAdapter(getActivity());
        avgVolumnChartAdapter.setHighlightEnabled(showHighlight);
        requestData();
        SensorsDataAutoTrackHelper.onFragmentViewCreated(this, view, savedInstanceState);
    }

    /**
     * Only categories of type 0 fetch amounts, and only when none are held and no request is in
     * flight. The flag is cleared on success and on error, and a failed result leaves amounts
     * unchanged so a later call tries again.
     */
    public void loadAmountData() {
        if (categoryInfo.type == 0) {
            if ((amounts == null || amounts.isEmpty()) && !amountLoading) {
                amountLoading = true;
                RetrofitClient.getStockService()
                        .getAmounts(categoryInfo.id)
                        .subscribe(new Subscriber<SinaResult<List<Amount>>>() {
                            @Override
                            public void onNext(SinaResult<List<Amount>> result) {
                                amountLoading = false;
                                if (result.isSuccess()) {
                                    amounts = result.result.data;
                                }
                            }

                            @Override
                            public void onError(Throwable e) {
                                amountLoading = false;
                            }

                            @Override
                            public void onCompleted() {
                            }
                        });
            }
        }
    }

    /**
     * Skips loading when isTradingToday is true; otherwise it shows the spinner and asks the
     * provider for a NORMAL load with the current line and adjustment.
     */
    protected void refreshData() {
        if (isTradingToday()) {
            return;
        }
        QueryType queryType = QueryType.NORMAL;
        showProgress(queryType);
        presenter.load(lineType, queryType, getCurrentFQType());
    }

    /**
     * Visibility changes from a pager start or stop realtime updates in the same way as resume and
     * pause do.
     */
    @Override
    @SensorsDataInstrumented
    public void setUserVisibleHint(boolean isVisibleToUser) {
        NBSFragmentSession.setUserVisibleHint(isVisibleToUser, getClass().getName());
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            startRealtime();
        } else {
            stopRealtime();
        }
        SensorsDataAutoTrackHelper.trackFragmentSetUserVisibleHint(this, isVisibleToUser);
    }

    /**
     * Price ticks are accepted but not used by this chart.
     */
    @Override
    public void onQuotePriceChanged(QuoteData quoteData) {

    }

    /**
     * Returns null until the first data or error callback has built the axis.
     */
    public TimerAxis getTimerAxis() {
        return timerAxis;
    }

    /**
     * tradeTimestamp holds seconds; it is multiplied by 1000 because DateUtils.isToday expects
     * milliseconds, so a value of 60 becomes 60000.
     */
    protected boolean isTradingToday() {
        return DateUtils.isToday(tradeTimestamp * 1000);
    }

    /**
     * The instrumentation calls bracket super.onCreate so the monitoring library can time the
     * creation step.
     */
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

    /**
     * The session start and end calls bracket super.onStart in the same way as the other lifecycle
     * methods.
     */
    @Override
    public void onStart() {
        NBSFragmentSession.getInstance()
                .fragmentSessionStarted(getClass().getName(), "com.nortevio.stock.chart.PreAfterChartFragment");
        super.onStart();
        NBSFragmentSession.fragmentStartEnd(getClass().getName(), "com.nortevio.stock.chart.PreAfterChartFragment");
    }
}
