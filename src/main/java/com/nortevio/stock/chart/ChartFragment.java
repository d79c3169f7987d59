package com.nortevio.stock.chart;

import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;

import com.nortevio.ngt.quotation.utils.PriceUtils;
import com.nortevio.quotedata.rate.StockUtils;
import com.nortevio.stock.chart.api.RetrofitClient;
import com.nortevio.stock.chart.cache.IndexFactory;
import com.nortevio.stock.chart.data.CategoryDataProvider;
import com.nortevio.stock.chart.data.DataListener;
import com.nortevio.stock.chart.data.QuotePriceListener;
import com.nortevio.stock.chart.event.TrackingEventBus.TrackingEvent;
import com.nortevio.stock.chart.fragment.IndividualDetailFragment;
import com.nortevio.stock.chart.listener.ChartDataListener;
import com.nortevio.stock.chart.listener.IndexChangedListener;
import com.nortevio.stock.chart.listener.ChartEventListener;
import com.nortevio.stock.chart.listener.ChartGestureHandler2;
import com.nortevio.stock.chart.listener.ChartLinkageListener;
import com.nortevio.stock.chart.listener.ChartTouchCallback;
import com.nortevio.stock.chart.listener.IndexSelectListener;
import com.nortevio.stock.chart.model.Amount;
import com.nortevio.stock.chart.model.CategoryInfo;
import com.nortevio.stock.chart.model.FQType;
import com.nortevio.stock.chart.model.IndexLabel;
import com.nortevio.stock.chart.model.LineType;
import com.nortevio.stock.chart.model.QueryType;
import com.nortevio.ngt.quotation.data.QuotationType;
import com.nortevio.stock.chart.model.QuoteData;
import com.sina.ggt.httpprovider.data.SinaResult;
import com.nortevio.stock.chart.model.TimerAxis;
import com.nortevio.stock.chart.style.ChartTheme.BaseTheme;
import com.nortevio.stock.chart.style.ChartTheme;
import com.nortevio.stock.chart.util.ChartDataBuilder;
import com.nortevio.stock.chart.util.DensityUtils;
import com.nortevio.stock.chart.view.AvgChartView;
import com.nortevio.stock.chart.view.IndexChartView;
import com.nortevio.stock.chart.view.IndexLabelListener;
import com.nortevio.stock.chart.view.KlineChartView;
import com.nortevio.stock.chart.view.adapter.BaseAvgChartAdapter;
import com.nortevio.stock.chart.view.adapter.CandleChartAdapter;
import com.nortevio.stock.chart.view.adapter.MainChartAdapter;
import com.nortevio.stock.chart.widget.AvgMarkView;
import com.nortevio.stock.chart.widget.FqTypePopupWindow;
import com.nortevio.stock.chart.widget.IndexTabContainer;
import com.nortevio.stock.chart.widget.KlineMarkView;
import com.nortevio.stock.chart.widget.LineTypeTabContainer;
import com.lorneza.data.GkpResponse;
import com.lorneza.data.Stock;
import com.lorneza.data.StockFundamental;
import com.lorneza.data.result.FdResult;
import com.lorneza.httpprovider.ApiFactory;
import com.github.mikephil.charting.charts.Chart;
import com.github.mikephil.charting.utils.Utils;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSFragmentSession;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.sina.ggt.httpprovider.HttpApiFactory;
import com.sina.ggt.httpprovider.data.Result;
import com.sina.ggt.httpprovider.data.fq.FqInfo;

import rx.Subscriber;
import rx.Subscription;

import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.jetbrains.annotations.NotNull;

/**
 * The fragment is its own listener for the line-type tabs, the indicator tab containers, the
 * gesture handlers, the data provider and the full-screen icons. So every callback runs on this
 * one object and reads and writes the same fields rather than separate state.
 */
@NBSInstrumented
public class ChartFragment extends Fragment implements
        DataListener,
        ChartGestureHandler2.GestureCallback,
        ChartEventListener,
        ChartDataListener,
        IndexSelectListener,
        IndexChangedListener,
        QuotePriceListener,
        ChartTouchCallback,
        View.OnClickListener {

    private static final String TAG = "ChartFragment";

    // Line type: avg, avg5d or kline
    private LineType lineType = LineType.avg;
    /**
     * Read by initKlineView when it inflates the K-line view, to decide whether the adjustment
     * selector starts hidden.
     */
    private boolean paused = false;

    // Set while a history query is pending
    private boolean pendingHistory = false;

    /**
     * Read from the fragment arguments in onViewCreated. Many methods dereference it without a
     * null check, so they may only run after that point.
     */
    protected CategoryInfo categoryInfo;

    /**
     * Indicator shown under the K-line chart. It is kept here so getIndexType has a value while
     * the sub tab container is not inflated, and so the tab can be reselected after inflation.
     */
    private String klineSubIndexType = "VOLUME";
    /**
     * Indicator shared by the intraday and five-day sub-charts. onIndexChanged writes it from
     * either tab container, and initAvgView preselects it.
     */
    private String avgIndexType = "VOLUME";


    /**
     * Main K-line indicator chosen on the line-type tabs. onLineTypeChanged compares it to skip
     * repeated selections, and the value "KP" shows the tip layout.
     */
    private String mainIndexType = "VOLUME";
    /**
     * The user's adjustment choice. It takes effect only where currentFqType does not force
     * FQType.BFQ.
     */
    private FQType fqType = FQType.QFQ;

    /**
     * When true, the detail panel is removed and the intraday mark view uses the narrower right
     * margins in layoutMarkViews.
     */
    private boolean hidden;
    private ViewGroup chartContainer;
    private View progressBar;
    private LineTypeTabContainer lineTypeTabContainer;

    /**
     * Rebuilt by initTimerAxis from the bond category. Adapters receive it when their chart is
     * inflated, and applyDuration pushes a rebuilt axis to the two intraday adapters.
     */
    private TimerAxis timerAxis;

    private ViewGroup individualDetailContainer;
    /**
     * Forwarded to the detail fragment through setLogin, both in setDetailVisible and in the
     * landscape branch of syncDetailFragment.
     */
    private boolean detailVisible = true;

    // K line
    private KlineMarkView klineMarkView;
    private CandleChartAdapter klineAdapter;
    /**
     * Handles gestures for both the main and the sub K-line chart and owns their shared window:
     * data, history and future counts and the start and end indices fed to both adapters.
     */
    private ChartGestureHandler2 klineController;
    private ViewGroup klineContainer;
    private KlineChartView<CandleChartAdapter> klineChartView;
    private TextView fqText;
    private ImageView fqIcon;
    private LinearLayout kpTipLayout;
    private TextView markLabel;
    private TextView subLineText;
    private ImageView avg5FullScreenIcon;
    private ImageView klineFullScreenIcon;

    // Sub kline
    private IndexTabContainer subIndexTabContainer;
    private MainChartAdapter klineSubAdapter;
    private IndexChartView<MainChartAdapter> subKlineChartView;

    // Average line (avg or avg5d)
    private AvgMarkView avgMarkView;
    private BaseAvgChartAdapter avgAdapter;
    private BaseAvgChartAdapter avg5Adapter;

    private ImageView avgFullScreenIcon;
    private ViewGroup avgChartContainer;
    private IndexChartView<MainChartAdapter> avgKlineChartView;
    private MainChartAdapter avgIndexAdapter;

    private AvgChartView<BaseAvgChartAdapter> avgChartView;

    private ViewGroup avg5ChartContainer;
    private IndexTabContainer avg5IndexTabContainer;
    private IndexChartView<MainChartAdapter> avg5KlineChartView;
    private MainChartAdapter avg5IndexAdapter;
    private AvgChartView<BaseAvgChartAdapter> avg5ChartView;

    // Common
    private IndexTabContainer avgIndexTabContainer;
    /**
     * Set on every line type change. When the provider reports no more history, refreshKlineData
     * resets the K-line window only if this is set or the chart has no data, then clears it.
     */
    private boolean needsReset = true;
    private TextView avgLineText;
    private CategoryDataProvider quoteManager;
    /**
     * Holds every network subscription started here. All of them are unsubscribed together in
     * onDestroy.
     */
    private final rx.subscriptions.CompositeSubscription subscriptions = new rx.subscriptions.CompositeSubscription();
    /**
     * Turnover data used by klineMarkView. It stays null until loadAmounts succeeds.
     */
    private List<Amount> amounts;
    /**
     * The first onResume relies on the data callback to build the charts. Later resumes rebuild
     * the charts and the timer axis right away.
     */
    boolean firstResume = true;
    private FqTypePopupWindow fqPopup;
    private LinearLayout fqContainer;
    /**
     * Written by loadFqInfo. It is read only when the K-line view inflates, so a result that
     * arrives after inflation does not change the selector's visibility.
     */
    private boolean fqAvailable = true;
    /**
     * Latest quote from onQuotePriceChanged, and null until the first one arrives. Its high sets
     * the detail panel's big-order scale, and refreshAvg5Data checks it for null.
     */
    private QuoteData quoteData;
    // Detail panel
    private IndividualDetailFragment individualDetailFragment;
    /**
     * Cursor handler shared by the intraday price chart and its indicator chart. Unlike
     * klineController it gets no event listener, so it never asks for history.
     */
    private ChartGestureHandler2 avgCursorHandler;
    /**
     * Cursor handler shared by the five-day price chart and its indicator chart.
     */
    private ChartGestureHandler2 avg5CursorHandler;
    /**
     * Optional host callback for gestures, highlight, line type changes and orientation decisions.
     * Every use is null-checked.
     */
    private ChartLinkageListener chartLinkageListener;

    /**
     * The argument key "CategoryInfo" must match the key read back in onViewCreated.
     */
    public static ChartFragment newInstance(CategoryInfo info) {
        ChartFragment fragment = new ChartFragment();
        Bundle bundle = new Bundle();
        bundle.putParcelable("CategoryInfo", info);
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Picks horizontal margins for the active mark view from the line type, the hidden flag and
     * the activity's requested orientation rather than its current configuration. For intraday
     * lines the left margin is 48dp and the right margin is 100dp (landscape) or 38dp (portrait)
     * when hidden, and 228dp or 165dp otherwise. K-lines use a 45dp left margin with a 116dp or
     * 53dp right margin. Both mark views are inflated together, so once avgMarkView is non-null
     * klineMarkView is too.
     */
    private void layoutMarkViews() {
        if (avgMarkView == null) return;
        if (lineType == LineType.avg || lineType == LineType.avg5d) {
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) avgMarkView.getLayoutParams();
            if (hidden) {
                if (requireActivity().getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
                    layoutParams.setMargins((int) DensityUtils
                                    .dpToPx(requireContext().getResources(), 48f),
                            0, (int) DensityUtils
                                    .dpToPx(requireContext().getResources(), 100),
                            0);
                } else {
                    layoutParams.setMargins(
                            (int) DensityUtils.dpToPx(requireContext().getResources(), 48f)
                            , 0, (int) DensityUtils.dpToPx(requireContext().getResources(), 38),
                            0);
                }
            } else {
                if (requireActivity().getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
                    layoutParams.setMargins((int) Utils.convertDpToPixel (48f),
                            0, (int) Utils.convertDpToPixel (228f),
                            0);
                } else {
                    layoutParams.setMargins(
                            (int) DensityUtils.dpToPx(requireContext().getResources(), 48f),
                            0, (int) DensityUtils
                                    .dpToPx(requireContext().getResources(), 165f),
                            0);
                }
            }
            avgMarkView.setLayoutParams(layoutParams);
        }
        if (lineType != LineType.avg && lineType != LineType.avg5d) {
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) klineMarkView.getLayoutParams();
            if (requireActivity().getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
                layoutParams.setMargins((int) Utils.convertDpToPixel (45f),
                        0, (int) Utils.convertDpToPixel (116f),
                        0);
            } else {
                layoutParams.setMargins((int) Utils.convertDpToPixel (45f),
                        0, (int) Utils.convertDpToPixel (53f),
                        0);
            }
            klineMarkView.setLayoutParams(layoutParams);
        }
    }

    /**
     * Prefers the live tab selection. Before a container is inflated it falls back to the stored
     * type for the line kind, so with avg5IndexTabContainer still null the five-day chart uses
     * avgIndexType.
     */
    private String getIndexType(IndexTabContainer indexTabContainer) {
        String indexType = "";
        if (indexTabContainer != null) {
            indexType = indexTabContainer.getCurrentIndexType();
        } else {
            if (lineType == LineType.avg || lineType == LineType.avg5d) {
                indexType = avgIndexType;
            } else {
                indexType = klineSubIndexType;
            }
        }
        return indexType;
    }

    /**
     * Inflates the five-day stub only on the first call, because a ViewStub can inflate once and
     * afterwards is no longer found in the view tree. Later calls only make sure the mark views
     * exist.
     */
    private void initAvg5View() {
        if (destroyed) return;

        initMarkViews();
        if (avg5ChartView == null) {
            View view = ((ViewStub) requireView().findViewById(R.id.stub_avg5_view)).inflate();
            avg5ChartView = view.findViewById(R.id.chart_avg5_view);
            avg5ChartView.setNeedShowDetailDate(true);
            avg5ChartContainer = view.findViewById(R.id.chart_avg5_view_container);
            avg5IndexTabContainer = view.findViewById(R.id.chart_avg5_index_tab_container);
            avg5KlineChartView = view.findViewById(R.id.chart_avg5_kline_chart_view);
            avg5LineText = view.findViewById(R.id.avg5_line_text);
            avg5FullScreenIcon=view.findViewById(R.id.iv_full_screen);
            avg5FullScreenIcon.setOnClickListener(this);
            // The price chart and the indicator chart below it share avg5CursorHandler, so a
            // cursor on one shows on both.
            avg5ChartView.setOnChartGestureListener(avg5CursorHandler);
            // The adapter receives the timer axis and category before it is attached to its chart.
            avg5Adapter.setTimerAxis(getTimerAxis());
            avg5Adapter.setCategoryInfo(categoryInfo);
            avg5ChartView.setChartAdapter(avg5Adapter);
            // Now that avg5ChartView exists, the shared avgMarkView can be bound to it if the line
            // is five-day.
            bindMarkView();
            avg5IndexAdapter.setTimerAxis(getTimerAxis());
            avg5IndexAdapter.setCategoryInfo(categoryInfo);
            avg5KlineChartView.setChartAdapter(avg5IndexAdapter);
            avg5IndexTabContainer.setOnIndexChangedListener(this);
            avg5KlineChartView.setOnChartGestureListener(avg5CursorHandler);
            avg5KlineChartView.setOnDrawLabelListener(new IndexLabelListener() {
                @Override
                public void onLabelsLoaded(List<IndexLabel> list) {

                }

                @Override
                public void onLabelsUpdated(List<IndexLabel> list) {
                    SpannableStringBuilder builder = new SpannableStringBuilder();
                    if (list != null && list.size() > 0) {
                        for (int i = 0; i < list.size(); ++i) {
                            if (list.get(i).text.contains("@")) {
                                String[] strings = list.get(i).text.split("@");
                                if (strings.length > 1) {
                                    SpannableString string = new SpannableString(strings[0]);
                                    string.setSpan(new ForegroundColorSpan(Color.parseColor("#CED0D5")), 0, strings[0].length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                                    builder.append(string);
                                    builder.append(BLANK);

                                    string = new SpannableString(strings[1]);
                                    string.setSpan(new ForegroundColorSpan(list.get(i).color), 0, strings[1].length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                                    builder.append(string);
                                    builder.append(BLANK);
                                }
                            } else {
                                SpannableString string = new SpannableString(list.get(i).text);
                                string.setSpan(new ForegroundColorSpan(list.get(i).color), 0, list.get(i).text.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                                builder.append(string);
                                builder.append(BLANK);
                            }
                        }
                        avg5LineText.setText(builder);
                    }
                }
            });
        }
    }

    /**
     * Adjustment type for the current line; avg lines, indices, plates and COMEX are unadjusted.
     */
    private FQType currentFqType() {
        // Intraday, five-day, pre-market and post-market lines, indices, plates and the COMEX
        // market always use FQType.BFQ, whatever the user chose. For example, a K-line for a plain
        // stock returns fqType, while the avg line for the same stock returns FQType.BFQ.
        // onDataLoaded and onDataCleared compare results against this value, so data fetched under
        // another type is ignored.
        if (lineType == LineType.avg || lineType == LineType.avg5d
                || lineType == LineType.avgPost || lineType == LineType.avgPre
                || categoryInfo.isIndex() || categoryInfo.isPlate
                || categoryInfo.getMarket().equalsIgnoreCase("COMEX")) {
            return FQType.BFQ;
        }
        return fqType;
    }

    /**
     * Fetch total shares outstanding if not available.
     */
    private void loadShareOut() {
        // Fetches total shares only for a non-zero category type that lacks a positive shareOut.
        // It runs on every loadExtraData call until shareOut becomes positive. An error is only
        // logged.
        if (categoryInfo.type != 0 && categoryInfo.shareOut <= 0) {
            Stock stock = categoryInfo.getStock();
            Subscription subscription = ApiFactory.getRjhyStockApi()
                    .getFundamental(stock.symbol, stock.market)
                    .subscribe(new Subscriber<FdResult<StockFundamental>>() {
                        @Override
                        public void onCompleted() {
                            Log.d(TAG, "onCompleted");
                        }

                        @Override
                        public void onError(Throwable e) {
                            Log.d(TAG, e.toString());
                        }

                        @Override
                        public void onNext(FdResult<StockFundamental> data) {
                            categoryInfo.shareOut = Double.parseDouble(data.data.getData().getTotalShare());
                        }
                    });
            subscriptions.add(subscription);
        }
    }

    /**
     * Resets only the handler that belongs to the current line type, so onLineTypeChanged must
     * call it before it changes lineType.
     */
    private void resetCursor() {
        if (lineType == LineType.avg) {
            if (avgCursorHandler != null) avgCursorHandler.reset();
        } else if (lineType == LineType.avg5d) {
            if (avg5CursorHandler != null) avg5CursorHandler.reset();
        } else {
            if (klineController != null) klineController.reset();
        }
    }

    /**
     * Bind or switch mark view to correct chart.
     */
    private void bindMarkView() {
        // One mark view serves both the intraday and the five-day chart, and rebinding switches
        // which chart it reads. K-lines use klineMarkView, which is attached once in
        // initKlineView.
        if (avgMarkView != null) {
            if (lineType == LineType.avg && avgChartView != null) {
                avgMarkView.bindChart(avgChartView, lineType);
            } else if (lineType == LineType.avg5d && avg5ChartView != null) {
                avgMarkView.bindChart(avg5ChartView, lineType);
            }
        }
    }

    /**
     * Uses the current configuration orientation, unlike layoutMarkViews and updateChartSizes,
     * which use the requested orientation. The icons show only in portrait.
     */
    private void updateFullScreenIcons() {
        Configuration configuration=getResources().getConfiguration();
        if (configuration.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            setFullScreenVisibility(false);
        } else {
            setFullScreenVisibility(true);
        }
    }

    private void setFullScreenVisibility(boolean visiable) {
        if(avgFullScreenIcon!=null) {
            avgFullScreenIcon.setVisibility(visiable?View.VISIBLE:View.GONE);
        }
        if(avg5FullScreenIcon!=null) {
            avg5FullScreenIcon.setVisibility(visiable?View.VISIBLE:View.GONE);
        }
        if(klineFullScreenIcon!=null) {
            klineFullScreenIcon.setVisibility(visiable?View.VISIBLE:View.GONE);
        }
    }

    /**
     * Pushes the latest quote state to the detail panel.
     */
    private void syncDetailFragment() {
        // Runs only when the panel is shown and the detail fragment is added. In landscape every
        // category gets setLogin and subscribeMmpIfAdded, and only categories that are not
        // isHkUsHsgt also get the scale update and refresh. In portrait all three calls apply only
        // to categories that are not isHkUsHsgt, and setLogin is skipped. With no quote yet the
        // scale is 0.
        if (categoryInfo != null && !hidden) {
            if (individualDetailFragment != null
                    && individualDetailFragment.isAdded()) {
                if (requireActivity().getRequestedOrientation()
                        == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
                    if (!categoryInfo.isHkUsHsgt()) {
                        individualDetailFragment.updateBigOrderScale(quoteData != null ? quoteData.high : 0);
                        individualDetailFragment.refreshDetailIfVisible();
                    }
                    individualDetailFragment.setLogin(detailVisible);
                    individualDetailFragment.subscribeMmpIfAdded();
                } else {
                    if (!categoryInfo.isHkUsHsgt()) {
                        individualDetailFragment.updateBigOrderScale(quoteData != null ? quoteData.high : 0);
                        individualDetailFragment.refreshDetailIfVisible();
                        individualDetailFragment.subscribeMmpIfAdded();
                    }

                }

            }
        }
    }

    /**
     * Posts the work because data callbacks may arrive off the main thread. The destroyed check
     * sits inside the runnable because the view can be torn down before it runs. The timer axis is
     * rebuilt before the init calls, since first inflation hands getTimerAxis() to the adapters.
     * Last, only the current line's container is made visible.
     */
    private void refreshCharts() {
        requireActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (destroyed) return;

                updateFullScreenIcons();
                initTimerAxis();
                if (lineType == LineType.avg) {
                    initAvgView();
                } else if (lineType == LineType.avg5d) {
                    initAvg5View();
                } else {
                    initKlineView();
                }
                updateChartVisibility(lineType);
            }
        });
    }

    private void initLineTypeTabs() {
        if (lineTypeTabContainer == null) return;
        lineTypeTabContainer.updateTabSelection(lineType, mainIndexType);
    }

    /**
     * Same lazy inflation as initAvg5View, with extra setup: indices get an 8dp end margin on the
     * chart container, and the detail container is shown only when the panel is not hidden and the
     * category is neither an index nor an HK derivative.
     */
    private void initAvgView() {
        if (destroyed) return;

        initMarkViews();
        if (avgChartView == null) {
            View view = ((ViewStub) requireView().findViewById(R.id.stub_avg_view)).inflate();
            avgChartView = view.findViewById(R.id.chart_avg_view);
            avgChartContainer = view.findViewById(R.id.chart_avg_view_container);
            if (categoryInfo.isIndex()) {
                ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) avgChartContainer.getLayoutParams();
                layoutParams.setMarginEnd((int) Utils.convertDpToPixel (8));
            }

            avgIndexTabContainer = view.findViewById(R.id.chart_avg_index_tab_container);
            avgKlineChartView = view.findViewById(R.id.chart_avg_kline_chart_view);
            avgLineText = view.findViewById(R.id.avg_line_text);
            individualDetailContainer = view.findViewById(R.id.fl_individual_detail_container);
            avgFullScreenIcon=view.findViewById(R.id.iv_full_screen);
            avgFullScreenIcon.setOnClickListener(this);
            individualDetailContainer.setVisibility(!hidden && !categoryInfo.isIndex() && !categoryInfo.isHKDerivative() ? View.VISIBLE : View.GONE);
            avgChartView.setOnChartGestureListener(avgCursorHandler);
            avgAdapter.setCategoryInfo(categoryInfo);
            avgAdapter.setTimerAxis(getTimerAxis());
            avgChartView.setChartAdapter(avgAdapter);
            bindMarkView();
            avgIndexAdapter.setTimerAxis(getTimerAxis());
            avgIndexAdapter.setCategoryInfo(categoryInfo);
            avgKlineChartView.setChartAdapter(avgIndexAdapter);
            avgIndexTabContainer.setOnIndexChangedListener(this);
            avgKlineChartView.setOnChartGestureListener(avgCursorHandler);
            avgKlineChartView.setOnDrawLabelListener(new IndexLabelListener() {
                @Override
                public void onLabelsLoaded(List<IndexLabel> list) {

                }

                // Same label formatting as the five-day indicator chart, written to avgLineText.
                @Override
                public void onLabelsUpdated(List<IndexLabel> list) {
                    SpannableStringBuilder builder = new SpannableStringBuilder();
                    if (list != null && list.size() > 0) {
                        for (int i = 0; i < list.size(); ++i) {
                            if (list.get(i).text.contains("@")) {
                                String[] strings = list.get(i).text.split("@");
                                if (strings.length > 1) {
                                    SpannableString string = new SpannableString(strings[0]);
                                    string.setSpan(new ForegroundColorSpan(Color.parseColor("#CED0D5")), 0, strings[0].length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                                    builder.append(string);
                                    builder.append(BLANK);

                                    string = new SpannableString(strings[1]);
                                    string.setSpan(new ForegroundColorSpan(list.get(i).color), 0, strings[1].length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                                    builder.append(string);
                                    builder.append(BLANK);
                                }
                            } else {
                                SpannableString string = new SpannableString(list.get(i).text);
                                string.setSpan(new ForegroundColorSpan(list.get(i).color), 0, list.get(i).text.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                                builder.append(string);
                                builder.append(BLANK);
                            }
                        }
                        avgLineText.setText(builder);
                    }
                }
            });
            // The intraday index tab is preselected from avgIndexType.
            selectAvgIndexTab(avgIndexType);
            // Long press is turned off on both intraday handlers here, even if the five-day view
            // has not been inflated yet.
            avgCursorHandler.setLongPressEnabled(false);
            avg5CursorHandler.setLongPressEnabled(false);
            // Only individual securities get the detail panel fragment.
            if (categoryInfo.getQuotationType() == QuotationType.INDIVIDUAL) {
                initDetailFragment();
            }
        }
    }

    /**
     * The intraday and five-day containers each show only for their own type, and the K-line
     * container shows for any other type. Containers not yet inflated are skipped.
     */
    private void updateChartVisibility(LineType type) {
        if (destroyed) return;

        if (avgChartContainer != null) {
            avgChartContainer.setVisibility(type == LineType.avg ? View.VISIBLE : View.GONE);
        }
        if (avg5ChartContainer != null) {
            avg5ChartContainer.setVisibility(type == LineType.avg5d ? View.VISIBLE : View.GONE);
        }

        if (klineContainer != null) {
            klineContainer.setVisibility(type == LineType.avg || type == LineType.avg5d ? View.GONE : View.VISIBLE);
        }
    }

    /**
     * When the panel is shown, it reuses the child fragment found by its class-name tag or creates
     * one. executePendingTransactions runs the replace at once, so the new fragment is attached
     * before setParentListener and the calls below. A reused fragment whose view was detached is
     * put back into the container. When hidden, the fragment is removed and the container
     * collapsed. The caller must have inflated the intraday view, because
     * individualDetailContainer is dereferenced in both branches.
     */
    private void initDetailFragment() {
        if (destroyed) return;

        if (!hidden) {
            IndividualDetailFragment fragment = (IndividualDetailFragment) getChildFragmentManager().findFragmentByTag(IndividualDetailFragment.class.getSimpleName());
            if (fragment == null) {
                individualDetailFragment = IndividualDetailFragment.newInstance(categoryInfo);
                getChildFragmentManager().beginTransaction().replace(R.id.fl_individual_detail_container, individualDetailFragment, IndividualDetailFragment.class.getSimpleName()).commitAllowingStateLoss();
                getChildFragmentManager().executePendingTransactions();
                individualDetailFragment.setParentListener(chartLinkageListener);
            } else {
                individualDetailFragment = fragment;
                if (individualDetailFragment.requireView().getParent() == null) {
                    ((ViewGroup) requireView().findViewById(R.id.fl_individual_detail_container)).addView(individualDetailFragment.getView());
                }
            }
            if (!categoryInfo.isIndex() && !categoryInfo.isHKDerivative()) {
                individualDetailContainer.setVisibility(View.VISIBLE);
            }
            if (quoteData != null) {
                individualDetailFragment.updateBigOrderScale(quoteData.high);
            }
            if (!categoryInfo.isHkUsHsgt()) {
                individualDetailFragment.subscribeMmpIfAdded();
            }
        } else {

            Fragment fragment = getChildFragmentManager().findFragmentByTag(IndividualDetailFragment.class.getSimpleName());
            if (fragment != null) {
                getChildFragmentManager().beginTransaction().remove(fragment).commitAllowingStateLoss();
                getChildFragmentManager().executePendingTransactions();
            }
            individualDetailContainer.setVisibility(View.GONE);
        }
        // Mark view margins depend on the hidden flag, so they are recomputed after the panel
        // changes. The icons are refreshed as well.
        layoutMarkViews();
        updateFullScreenIcons();
    }

    /**
     * The main and sub K-line charts are inflated together, so one null pair means neither exists
     * yet.
     */
    private void initKlineView() {
        if (destroyed) return;

        initMarkViews();
        if (klineChartView == null && subKlineChartView == null) {
            View view = ((ViewStub) requireView().findViewById(R.id.stub_kline_view)).inflate();
            klineContainer = view.findViewById(R.id.kline_chart_view_container);
            klineChartView = view.findViewById(R.id.chart_module_kline_chart_view);
            subKlineChartView = view.findViewById(R.id.chart_sub_kline_chart_view);
            subIndexTabContainer = view.findViewById(R.id.chart_sub_index_tab_container);
            fqContainer = view.findViewById(R.id.fq_container);
            fqText = view.findViewById(R.id.tv_fq);
            fqIcon = view.findViewById(R.id.iv_fq);
            subLineText = view.findViewById(R.id.sub_line_text);
            markLabel = view.findViewById(R.id.mark_label);
            kpTipLayout = view.findViewById(R.id.ll_kp_tip);
            klineFullScreenIcon=view.findViewById(R.id.iv_full_screen);
            klineFullScreenIcon.setOnClickListener(this);
            // The adjustment selector is hidden when paused, when no adjustment info is available,
            // for indices, futures-exchange stocks and plates, and for market codes that map to
            // the INDEX quotation type.
            if (paused || !fqAvailable || categoryInfo.isIndex() || categoryInfo.getStock().isFuExchange()
                    || categoryInfo.isPlate()
                    || PriceUtils.getQuotationType(categoryInfo.getStock().getMarketCode().toLowerCase())
                    == com.nortevio.ngt.quotation.data.QuotationType.INDEX) {
                fqContainer.setVisibility(View.GONE);
            } else {
                fqContainer.setVisibility(View.VISIBLE);
            }

            // The label reflects the stored fqType. onFqTypeSelected later replaces it with the
            // popup's own label.
            fqText.setText(fqType == FQType.QFQ ? "前复权" : (fqType == FQType.HFQ ? "后复权" : "不复权"));
            // Opening the popup flips the arrow icon to up. restoreWindowAlpha flips it back when
            // the popup is dismissed.
            fqContainer.setOnClickListener(new View.OnClickListener() {
                @Override
                @SensorsDataInstrumented
                public void onClick(View v) {
                    NBSActionInstrumentation.onClickEventEnter(v, this);
                    showFqPopup();
                    fqIcon.setImageResource(R.drawable.icon_stock_detail_up);
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    NBSActionInstrumentation.onClickEventExit();
                }
            });

            if ("KP".endsWith(mainIndexType)) {
                kpTipLayout.setVisibility(View.VISIBLE);
            } else {
                kpTipLayout.setVisibility(View.GONE);
            }

            klineMarkView.attachToChart(klineChartView);

            subIndexTabContainer.setOnIndexChangedListener(this);
            selectKlineIndexTab(klineSubIndexType);
            // The main and sub charts share klineController, so scrolling, zooming and the cursor
            // stay in step across both.
            klineChartView.setOnChartGestureListener(klineController);
            klineAdapter.setTimerAxis(getTimerAxis());
            klineAdapter.setCategoryInfo(categoryInfo);
            klineChartView.setChartAdapter(klineAdapter);
            subKlineChartView.setOnChartGestureListener(klineController);
            klineSubAdapter.setTimerAxis(getTimerAxis());
            klineSubAdapter.setCategoryInfo(categoryInfo);
            subKlineChartView.setChartAdapter(klineSubAdapter);
            klineController.setAnimated(false);
            subKlineChartView.setOnDrawLabelListener(new IndexLabelListener() {
                @Override
                public void onLabelsLoaded(List<IndexLabel> list) {

                }

                @Override
                public void onLabelsUpdated(List<IndexLabel> list) {
                    // Same label formatting as the five-day indicator chart, written to
                    // subLineText.
                    SpannableStringBuilder builder = new SpannableStringBuilder();
                    if (list != null && list.size() > 0) {
                        for (int i = 0; i < list.size(); ++i) {
                            if (list.get(i).text.contains("@")) {
                                String[] strings = list.get(i).text.split("@");
                                if (strings.length > 1) {
                                    SpannableString string = new SpannableString(strings[0]);
                                    string.setSpan(new ForegroundColorSpan(Color.parseColor("#CED0D5")), 0, strings[0].length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                                    builder.append(string);
                                    builder.append(BLANK);

                                    string = new SpannableString(strings[1]);
                                    string.setSpan(new ForegroundColorSpan(list.get(i).color), 0, strings[1].length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                                    builder.append(string);
                                    builder.append(BLANK);
                                }
                            } else {
                                SpannableString string = new SpannableString(list.get(i).text);
                                string.setSpan(new ForegroundColorSpan(list.get(i).color), 0, list.get(i).text.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                                builder.append(string);
                                builder.append(BLANK);
                            }
                        }
                        subLineText.setText(builder);
                    }
                }
            });
            // The main chart's labels are set once they are loaded, without "@" splitting: each
            // label's whole text is shown in its own color and followed by BLANK.
            klineChartView.setOnDrawLabelListener(new IndexLabelListener() {
                @Override
                public void onLabelsLoaded(List<IndexLabel> list) {
                    SpannableStringBuilder builder = new SpannableStringBuilder();
                    if (list != null && list.size() > 0) {
                        for (int i = 0; i < list.size(); ++i) {
                            SpannableString string = new SpannableString(list.get(i).text);
                            string.setSpan(new ForegroundColorSpan(list.get(i).color), 0, list.get(i).text.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                            builder.append(string);
                            builder.append(BLANK);
                        }
                        markLabel.setText(builder);
                    }
                }

                @Override
                public void onLabelsUpdated(List<IndexLabel> list) {
                }
            });
        }
    }

    /**
     * Unlike the check in initKlineView, this one needs an exact "KP" match.
     */
    private void updateKpTip() {
        if (kpTipLayout != null) {
            if (mainIndexType.equals("KP")) {
                kpTipLayout.setVisibility(View.VISIBLE);
            } else {
                kpTipLayout.setVisibility(View.GONE);
            }
        }
    }
    /**
     * Both mark views come from one stub and are inflated together. klineMarkView gets the amounts
     * known at that moment, which may be null, and loadAmounts sets them later. Each view's show
     * listener passes back the gravity to apply.
     */
    private void initMarkViews() {
        if (destroyed) return;

        if (avgMarkView == null && klineMarkView == null) {
            View view = ((ViewStub) requireView().findViewById(R.id.stub_mark_view)).inflate();
            avgMarkView = view.findViewById(R.id.avg_mark_view);
            avgMarkView.setOnShowListner(gravity -> setAvgMarkGravity(gravity));

            klineMarkView = view.findViewById(R.id.kline_mark_view);
            klineMarkView.setType(categoryInfo.getQuotationType());
            klineMarkView.setLintype(lineType);
            klineMarkView.setAmounts(amounts);
            klineMarkView.setOnShowListner(gravity -> setKlineMarkGravity(gravity));
        }
    }

    /**
     * Inflated at most once. The theme's background and error image are applied only at inflation,
     * so a later theme change does not restyle this overlay. Tapping it forces a reload.
     */
    private void initNetReminder(View view) {
        if (destroyed) return;

        if (netReminderView != null) return;

        ViewStub stubNetReminder = (ViewStub) view.findViewById(R.id.stub_net_reminder);
        View inflatedView = stubNetReminder.inflate();
        final BaseTheme theme = ChartTheme.instance.base;

        netReminderView = inflatedView.findViewById(R.id.rl_net_remind);
        netReminderView.setBackgroundColor(theme.background);

        ImageView imageView = netReminderView.findViewById(R.id.iv_net_remind);
        imageView.setImageDrawable(getResources().getDrawable(theme.errorImage));
        netReminderView.setOnClickListener(this::onNetRemindClick);
    }

    private TextView avg5LineText;

    /**
     * Runs after each K-line refresh and once in onViewCreated. Each loader skips the request when
     * its data is already present.
     */
    private void loadExtraData() {
        loadAmounts();
        loadShareOut();
    }

    /**
     * Compares calendar years in the default time zone, using the current time and a millisecond
     * timestamp. loadFqInfo multiplies its To field by 1000, so that field holds seconds.
     */
    public static boolean isSameYear(long time) {
        boolean isSame = false;
        Calendar calendar = Calendar.getInstance();
        int currentYear = calendar.get(Calendar.YEAR);
        calendar.setTime(new Date(time));
        int year = calendar.get(Calendar.YEAR);
        isSame = (currentYear == year);
        return isSame;
    }

    private boolean etf;

    /**
     * Marks the charted stock as an ETF.
     */
    public void setEtf(boolean etf) {
        this.etf = etf;
    }

    /**
     * Before onViewCreated has set categoryInfo, the value is dropped.
     */
    public void setEi(int ei) {

        if (categoryInfo != null) {
            categoryInfo.ei = ei;
        }
    }

    /**
     * Separator appended after every label segment in the label rows.
     */
    private static final String BLANK = "   ";

    private void setAvgMarkGravity(int gravity) {
        avgMarkView.setGravity(gravity);
    }

    private void setKlineMarkGravity(int gravity) {
        klineMarkView.setGravity(gravity);
    }

    /**
     * Retry from the network overlay always forces a reload.
     */
    @SensorsDataInstrumented
    private void onNetRemindClick(View view) {
        queryData(true);
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    /**
     * Called from onLoadError for failed NORMAL queries. It builds the charts with whatever data
     * exists, then, if the view is still present, shows the retry overlay and hides the spinner.
     */
    private void onDataReady() {
        if (destroyed) return;

        refreshCharts();
        requireActivity().runOnUiThread(new Runnable() {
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
     * Handles FQ type selection updates the text label and triggers data reload.
     */
    private void onFqTypeSelected(String label, FQType selectedType) {
        // The provider's adjustment type is updated before the load, so results come back tagged
        // with the new type. onDataLoaded checks that tag against currentFqType().
        fqText.setText(label);
        fqIcon.setImageResource(R.drawable.icon_stock_detail_down);
        quoteManager.setFqType(selectedType);
        fqType = selectedType;
        showLoading(QueryType.NORMAL);
        quoteManager.load(lineType, QueryType.NORMAL, fqType);
    }

    /**
     * Posted to the UI thread and checked against destroyed, because the refresh methods that call
     * it can run from data callbacks.
     */
    private void hideLoading() {
        requireActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (destroyed) return;
                progressBar.setVisibility(View.GONE);
                if (netReminderView != null) netReminderView.setVisibility(View.GONE);
            }
        });
    }

    /**
     * Dismiss listener for the adjustment popup: it undoes the window dimming and resets the arrow
     * icon.
     */
    private void restoreWindowAlpha() {
        setWindowAlpha(1f);
        fqIcon.setImageResource(R.drawable.icon_stock_detail_down);
    }

    /**
     * Does nothing before the adapters exist or when the type is null or empty. The tab container
     * must already be inflated whenever the adapter exists.
     */
    private void selectAvgIndexTab(String indexType) {
        if (avgIndexAdapter == null) return;
        if (indexType == null || indexType.isEmpty()) {
            return;
        }
        avgIndexTabContainer.setCurrentTabIndex(indexType);
    }

    /**
     * Changes the alpha of the whole activity window. It is 0.6 while the adjustment popup is open
     * and 1 after it closes.
     */
    private void setWindowAlpha(float alpha) {
        if (getActivity() == null) {
            return;
        }
        WindowManager.LayoutParams lp = getActivity().getWindow().getAttributes();
        lp.alpha = alpha;
        getActivity().getWindow().setAttributes(lp);
    }

    private void selectKlineIndexTab(String indexType) {
        if (klineSubAdapter == null) return;
        if (indexType == null || indexType.isEmpty()) {
            return;
        }
        subIndexTabContainer.setCurrentTabIndex(indexType);
    }

    /**
     * The popup is created once. Its selected type is set only at creation, so later openings keep
     * whatever selection the popup itself holds. It drops down from the selector, shifted 30
     * pixels left.
     */
    private void showFqPopup() {
        if (fqPopup == null) {
            fqPopup = new FqTypePopupWindow(getActivity());
            fqPopup.setOnFqTypeSelectedListener(this::onFqTypeSelected);
            fqPopup.setOnDismissListener(this::restoreWindowAlpha);
            fqPopup.setSelectedType(currentFqType());
        }
        setWindowAlpha(0.6f);
        fqPopup.showAsDropDown(fqContainer, -30, 0);
    }

    /**
     * Hides the retry overlay and shows the spinner on the UI thread.
     */
    private void showLoading(QueryType queryType) {
        if (destroyed) return;

        requireActivity().runOnUiThread(new Runnable() {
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
     * Does work only while the line is intraday, but hides loading in every case except a null
     * list. A null list returns early and leaves the spinner showing.
     */
    protected void refreshAvgData(QueryType queryType) {
        if (lineType == LineType.avg) {
            List<QuoteData> quoteDataList = quoteManager.getData(lineType, currentFqType());
            List<GkpResponse.DataBean> dataBeanList = quoteManager.getDataBeans();
            if (quoteDataList == null) return;
            bindMarkView();
            avgAdapter.updateData(quoteDataList, categoryInfo, LineType.avg);

            if (avgAdapter.getTimerAxis() == null) {
                avgAdapter.setTimerAxis(getTimerAxis());
            }
            if (!quoteDataList.isEmpty()) {
                // Copies the price chart's display count to the indicator adapter so both charts
                // span the same number of points. An empty list keeps the previous count.
                avgIndexAdapter.setDisplayCount(avgAdapter.getDisplayCount());
            }

            // A FUTURE refresh (a quote tick or a theme change) updates the existing data and
            // redraws. Other queries reload the data together with the provider's extra data
            // beans.
            if (queryType == QueryType.FUTURE) {
                avgIndexAdapter.updateData(quoteDataList, categoryInfo, lineType,
                        getIndexType(avgIndexTabContainer), currentFqType());
                avgIndexAdapter.notifyDataChanged();
            } else {
                avgIndexAdapter.loadDataWithExtras(quoteDataList, categoryInfo, lineType,
                        getIndexType(avgIndexTabContainer), currentFqType(),
                        dataBeanList);
            }
        }
        hideLoading();
    }

    /**
     * Public entry for hosts after layout changes. It applies the same margin rules as the private
     * method.
     */
    public void relayoutMarkViews() {
        layoutMarkViews();
    }

    protected void initTimerAxis() {
        timerAxis = TimerAxis.buildFromBondCategory(categoryInfo.getBondCategory(), true);
    }

    /**
     * Same flow as refreshAvgData, for the five-day line.
     */
    protected void refreshAvg5Data(QueryType queryType) {
        if (lineType == LineType.avg5d) {
            List<QuoteData> quoteDataList = quoteManager.getData(lineType, currentFqType());
            List<GkpResponse.DataBean> dataBeanList = quoteManager.getDataBeans();
            if (quoteDataList == null) return;
            bindMarkView();
            // If no live quote has arrived yet, the five-day adapter takes as its latest quote the
            // last point shown on the intraday chart, when that chart has any points.
            if (quoteData == null) {
                if (avgAdapter != null && avgAdapter.getDisplayList() != null && avgAdapter.getDisplayList().size() > 0) {
                    avg5Adapter.setLatestQuote((QuoteData) avgAdapter.getDisplayList().get(avgAdapter.getDisplayList().size() - 1));
                }
            }
            avg5Adapter.updateData(quoteDataList, categoryInfo, LineType.avg5d);

            if (!quoteDataList.isEmpty()) {
                avg5IndexAdapter.setDisplayCount(avg5Adapter.getDisplayCount());
            }
            if (queryType == QueryType.FUTURE) {
                avg5IndexAdapter.updateData(quoteDataList, categoryInfo, lineType,
                        getIndexType(avg5IndexTabContainer), currentFqType());
                avg5IndexAdapter.notifyDataChanged();
            } else {
                avg5IndexAdapter.loadDataWithExtras(quoteDataList, categoryInfo, lineType,
                        getIndexType(avg5IndexTabContainer), currentFqType(),
                        dataBeanList);
            }
        }
        hideLoading();
    }

    /**
     * Keeps the K-line window and both adapters in step with the provider's list. With an empty
     * controller any query counts as NORMAL. A NORMAL result resets the window (display count
     * equals visible bar count, data count equals list size). There are two exceptions. When the
     * provider has no more history, the reset happens only if needed. When a history request is
     * pending, the list size is applied as a history count instead. For example, with 60 visible
     * bars and 300 bars loaded, both adapters show 60 bars over a data count of 300. FUTURE and
     * HISTORY results only extend the window.
     */
    protected void refreshKlineData(QueryType queryType) {
        List<QuoteData> dataList = quoteManager.getData(lineType, currentFqType());
        List<GkpResponse.DataBean> dataBeanList = quoteManager.getDataBeans();
        if (dataList == null) return;
        int dataSize = dataList.size();

        if (klineController.getDataCount() == 0) {
            queryType = QueryType.NORMAL;
        }

        if (queryType == QueryType.NORMAL) {
            if (quoteManager.isNoMore(lineType, fqType)) {
                if (klineChartView.getData() == null || needsReset) {
                    klineAdapter.setDisplayCount(klineController.getVisibleCount());
                    klineSubAdapter.setDisplayCount(klineController.getVisibleCount());
                    klineController.setDataCount(dataSize);
                    needsReset = false;
                }
            } else if (pendingHistory) {
                klineController.setHistoryCount(dataSize);
                pendingHistory = false;
            } else {
                klineAdapter.setDisplayCount(klineController.getVisibleCount());
                klineSubAdapter.setDisplayCount(klineController.getVisibleCount());
                klineController.setDataCount(dataSize);
            }
        } else if (queryType == QueryType.FUTURE) {
            klineController.setFutureCount(dataSize);
        } else if (queryType == QueryType.HISTORY) {
            klineController.setHistoryCount(dataSize);
        }

        // Both adapters get the same start and end indices from klineController, so the main and
        // sub charts show the same bars.
        klineAdapter.setRange(klineController.getStartIndex(), klineController.getEndIndex());
        if (queryType == QueryType.FUTURE) {
            klineAdapter.updateData(dataList, categoryInfo, lineType, mainIndexType, currentFqType());

        } else {
            klineAdapter.loadDataWithExtras(dataList, categoryInfo, lineType, mainIndexType,
                    currentFqType(), dataBeanList);
        }


        klineSubAdapter.setRange(klineController.getStartIndex(), klineController.getEndIndex());
        if (queryType == QueryType.FUTURE) {
            klineSubAdapter.updateData(dataList, categoryInfo, lineType,
                    getIndexType(subIndexTabContainer), currentFqType());
        } else {
            klineSubAdapter.loadDataWithExtras(dataList, categoryInfo, lineType,
                    getIndexType(subIndexTabContainer), currentFqType(), dataBeanList);
        }
        // Loads share count and amounts after every K-line refresh. Both return early once their
        // data is present.
        hideLoading();
        loadExtraData();
    }

    public void loadAmounts() {
        // Only applies to quote source 1. Once amounts are non-empty no more requests are made,
        // and amountsLoading stops a second request while one is in flight. A failure or an
        // unsuccessful result leaves amounts unset, so the next call retries.
        if (categoryInfo.getQuoteSrc() != 1) return;
        if (amounts == null || amounts.isEmpty()) {
            if (amountsLoading) return;

            amountsLoading = true;
            Subscription subscription = RetrofitClient.getStockService().getAmounts(categoryInfo.id)
                    .subscribe(new Subscriber<SinaResult<List<Amount>>>() {
                        @Override
                        public void onNext(SinaResult<List<Amount>> result) {
                            amountsLoading = false;
                            if (result.isSuccess()) {
                                amounts = result.result.data;
                                if (klineMarkView != null) {
                                    klineMarkView.setAmounts(amounts);
                                }
                            }
                        }

                        @Override
                        public void onError(Throwable e) {
                            amountsLoading = false;
                        }

                        @Override
                        public void onCompleted() {
                        }
                    });
            subscriptions.add(subscription);
        }
    }

    /**
     * For futures-exchange stocks the previous close is the pre-settlement price. For all other
     * stocks it is the pre-close price. A null categoryInfo ignores the call.
     */
    public void setPreCloseFromStatistics(Stock.Statistics statistics) {
        if (categoryInfo != null) {
            if (categoryInfo.getStock().isFuExchange()) {
                categoryInfo.setPreClose((float) statistics.preSettlementPrice);
            } else {
                categoryInfo.setPreClose((float) statistics.preClosePrice);
            }
        }
    }

    /**
     * Applies the trading duration only once: when the category has none yet and the static info
     * has a non-empty list. It then rebuilds the axis and redraws both intraday adapters. K-line
     * adapters keep their axis.
     */
    public void applyDuration(Stock.Static staticInfo) {
        if (categoryInfo.duration == null) {
            if (staticInfo.duration != null && staticInfo.duration.size() > 0) {
                categoryInfo.setDuration(staticInfo.duration);
                initTimerAxis();
                if (avgAdapter != null) {
                    avgAdapter.setTimerAxis(timerAxis);
                    avgAdapter.notifyDataChanged();
                }
                if (avg5Adapter != null) {
                    avg5Adapter.setTimerAxis(timerAxis);
                    avg5Adapter.notifyDataChanged();
                }
            }
        }
    }

    /**
     * Always a NORMAL query with the current line and effective adjustment type. force is passed
     * straight to the provider.
     */
    protected void queryData(boolean force) {
        showLoading(QueryType.NORMAL);
        quoteManager.loadData(lineType, QueryType.NORMAL, currentFqType(), force);
    }

    /**
     * Restyles every inflated widget, then redraws the current line with a FUTURE refresh, which
     * leaves the K-line window in place.
     */
    public void applyTheme() {
        if (getView() == null) return;
        getView().findViewById(R.id.line_type_tab_container).setBackgroundColor(ChartTheme.instance.base.contentBackground);
        getView().findViewById(R.id.ll_chart_container).setBackgroundColor(ChartTheme.instance.base.contentBackground);
        lineTypeTabContainer.resetTabs();
        if (subIndexTabContainer != null) subIndexTabContainer.refreshTabs();
        if (avg5IndexTabContainer != null) avg5IndexTabContainer.refreshTabs();
        if (avgIndexTabContainer != null) avgIndexTabContainer.refreshTabs();
        if (fqPopup != null) fqPopup.resetTextColors();
        if (klineChartView != null) klineChartView.initAxisStyle();
        if (subKlineChartView != null) subKlineChartView.initAxisStyle();
        if (avg5KlineChartView != null) avg5KlineChartView.initAxisStyle();
        if (avgKlineChartView != null) avgKlineChartView.initAxisStyle();
        if (avg5ChartView != null) avg5ChartView.resetChartStyle();
        if (avgChartView != null) avgChartView.resetChartStyle();
        if (avgMarkView != null) avgMarkView.applyTheme();
        if (klineMarkView != null) klineMarkView.applyColors();
        if (individualDetailFragment != null) individualDetailFragment.releaseViews();
        if (lineType == LineType.avg) {
            refreshAvgData(QueryType.FUTURE);
        } else if (lineType == LineType.avg5d) {
            refreshAvg5Data(QueryType.FUTURE);
        } else {
            refreshKlineData(QueryType.FUTURE);
        }
    }

    /**
     * Raised by klineController's event listener. The flag makes the NORMAL result that follows
     * count as older history rather than a reset. The load is not forced.
     */
    @Override
    public void onQueryHistory() {
        Log.i(TAG, "=====onQueryHistory=====");
        pendingHistory = true;
        queryData(false);
    }

    public LineType getLineType() {
        return lineType;
    }

    public TimerAxis getTimerAxis() {
        return timerAxis;
    }

    /**
     * Results are handled on the main thread. Adjustment is available only when the first entry
     * has a rule, the provider exists, and the last entry has a rule whose To (in seconds) falls
     * in the current year. In that case the provider's keySuffix becomes the last rule. If the
     * last entry's To is in an earlier year, for example, fqAvailable becomes false. Any error
     * also disables adjustment.
     */
    public void loadFqInfo() {
        Subscription subscription = HttpApiFactory.getFqApi().getHFQInfo(categoryInfo.getCode(), categoryInfo.getMarket())
                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<Result<List<FqInfo>>>() {
                    @Override
                    public void onError(Throwable e) {
                        fqAvailable = false;
                    }

                    @Override
                    public void onNext(Result<List<FqInfo>> listResult) {
                        if (listResult == null || listResult.data == null || listResult.data.size() <= 0 || TextUtils.isEmpty(listResult.data.get(0).Rule)) {
                            fqAvailable = false;
                        } else {
                            if (quoteManager != null) {
                                if (!TextUtils.isEmpty(listResult.data.get(listResult.data.size() - 1).Rule)
                                        && isSameYear(listResult.data.get(listResult.data.size() - 1).To * 1000L)) {
                                    quoteManager.keySuffix = listResult.data.get(listResult.data.size() - 1).Rule;
                                    fqAvailable = true;
                                } else {
                                    fqAvailable = false;
                                }
                            } else {
                                fqAvailable = false;
                            }
                        }
                    }

                    @Override
                    public void onCompleted() {
                    }
                });
        subscriptions.add(subscription);
    }

    /**
     * Stops the parent from intercepting touches so a drag stays with the chart until
     * onGestureEnd.
     */
    @Override
    public void onGestureStart() {
        chartContainer.requestDisallowInterceptTouchEvent(true);
        if (chartLinkageListener != null) chartLinkageListener.onGestureStart();
    }

    @Override
    public void onDataLoaded(List<QuoteData> quoteDataList, String symbol, LineType lineType, QueryType queryType, FQType t) {
        // Accepts only results for this symbol, the current line type and the effective adjustment
        // type, and never for pre-market or post-market lines. For example, intraday data that
        // arrives after the user has switched to a K-line is dropped.
        if (quoteDataList != null && categoryInfo.id.equals(symbol)
                && currentFqType() == t && this.lineType == lineType
                && lineType != LineType.avgPre && lineType != LineType.avgPost) {
            // An empty FUTURE result means nothing new and changes nothing. An empty HISTORY
            // result only hides the spinner.
            if (queryType == QueryType.FUTURE && quoteDataList.isEmpty()) return;

            if (queryType == QueryType.HISTORY && quoteDataList.isEmpty()) {
                hideLoading();
                return;
            }

            if (timerAxis == null) initTimerAxis();
            refreshCharts();
            if (lineType == LineType.avg) {
                refreshAvgData(queryType);
            } else if (lineType == LineType.avg5d) {
                refreshAvg5Data(queryType);
            } else {
                refreshKlineData(queryType);
            }
        }
    }

    /**
     * A tap on an indicator chart cycles its tab container to the next indicator and consumes the
     * event. Taps on other charts are not consumed.
     */
    @Override
    public boolean onChartTouch(Chart chart, MotionEvent me) {
        if (chart == subKlineChartView && subKlineChartView != null) {
            subIndexTabContainer.selectNextTab(requireActivity());
            return true;
        } else if (chart == avgKlineChartView && avgKlineChartView != null) {
            avgIndexTabContainer.selectNextTab(requireActivity());
            return true;
        } else if (chart == avg5KlineChartView && avg5KlineChartView != null) {
            avg5IndexTabContainer.selectNextTab(requireActivity());
            return true;
        }
        return false;
    }

    @Override
    public void onGestureEnd() {
        chartContainer.requestDisallowInterceptTouchEvent(false);
        if (chartLinkageListener != null) chartLinkageListener.onGestureEnd();
    }

    /**
     * Reloads only when the cleared data matches the line and adjustment type on screen.
     */
    @Override
    public void onDataCleared(LineType lineType, FQType t) {
        if (lineType == this.lineType && t == currentFqType()) {
            quoteManager.load(this.lineType, QueryType.NORMAL, t);
        }
    }

    /**
     * A repeat of the same line and indicator is ignored. The old line's cursor is reset before
     * lineType changes, because resetCursor picks its handler by lineType. needsReset makes the
     * next no-more-history K-line result reset the window. The provider gets the new line type
     * before the forced query. The mark view calls need both mark views to be inflated already.
     */
    @Override
    public void onLineTypeChanged(LineType lineType, LineType lt, String indexType) {
        if (this.lineType == lineType && mainIndexType.equals(indexType)) return;
        resetCursor();
        mainIndexType = indexType;
        this.lineType = lineType;
        needsReset = true;
        if (klineMarkView != null) klineMarkView.setLintype(lineType);
        quoteManager.setLineType(lineType);
        refreshCharts();
        queryData(true);
        updateKpTip();
        if (lineType == LineType.avg) syncDetailFragment();
        if (chartLinkageListener != null)
            chartLinkageListener.onLineTypeChanged(lineType, indexType);
        updateFullScreenIcons();
        avgMarkView.hide();
        klineMarkView.hide();
        layoutMarkViews();
        updateChartSizes();
    }

    @Override
    public void onShowHighLight() {
        Log.i(TAG, "=====onShowHighLight=====");
        chartContainer.requestDisallowInterceptTouchEvent(true);
        if (chartLinkageListener != null) chartLinkageListener.onShowHighLight();
        String type;
        // The tracking parameter takes one label for intraday and five-day lines and another for
        // K-lines.
        if (getLineType() == LineType.avg || getLineType() == LineType.avg5d) {
            type = "分时";
        } else {
            type = "K线";
        }
        TrackingEvent event = new TrackingEvent("longpress_obtain_cursor_verticalpage");
        event.addParam("longpress_picture_type", type);
        event.post();
    }

    /**
     * Only failures of NORMAL queries bring up the retry overlay. Failed history or future loads
     * change nothing here beyond the timer axis.
     */
    @Override
    public void onLoadError(String symbol, LineType lineType, QueryType queryType,
                            FQType t) {
        if (timerAxis == null) initTimerAxis();
        if (queryType == QueryType.NORMAL) {
            onDataReady();
        }
    }

    public void setPaused(boolean paused) {
        this.paused = paused;
        // fqContainer exists only once the kline view is inflated; initKlineView reads paused then.
        if (paused && fqContainer != null) {
            fqContainer.setVisibility(View.GONE);
        }
    }

    /**
     * Lets the parent intercept touches again once the cursor is gone.
     */
    @Override
    public void onHideHighLight() {
        Log.i(TAG, "=====onHideHighLight=====");
        chartContainer.requestDisallowInterceptTouchEvent(false);
        if (chartLinkageListener != null) chartLinkageListener.onHideHighLight();
    }

    /**
     * Touch-down on the K-line sub chart is always claimed. For other charts the host decides from
     * the current orientation, and without a host the touch is not claimed.
     */
    @Override
    public boolean onChartTouchDown(Chart chart, MotionEvent me) {
        Log.i(TAG, "=====onRequestedOrientation=====");
        if (chart == subKlineChartView && subKlineChartView != null) {
            return true;
        }
        if (chartLinkageListener != null) {
            return chartLinkageListener.shouldRequestOrientation(getResources().getConfiguration().orientation);
        }
        return false;
    }

    /**
     * Forces a reload only when the hidden flag is set and the fragment is visible.
     */
    public void refreshIfVisible() {
        if (hidden && isVisible()) queryData(true);
    }

    /**
     * Sizes the indicator charts from the requested orientation. Portrait makes them 60dp tall,
     * clears the five-day right margin (and the intraday one for indices) and shows the detail
     * panel's bottom section. Landscape makes them 46dp tall, gives the five-day chart a 63dp
     * right margin and hides that section. Any other requested orientation leaves sizes unchanged.
     */
    void updateChartSizes() {

        int orientation = requireActivity().getRequestedOrientation();
        if (orientation == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {
            if (categoryInfo.isIndex()) {
                if (avgKlineChartView != null) {
                    ConstraintLayout.LayoutParams layoutParams =
                            (ConstraintLayout.LayoutParams) avgKlineChartView.getLayoutParams();
                    layoutParams.setMargins(0, 0, (int) Utils.convertDpToPixel (0), 0);
                }
            }

            if (avgKlineChartView != null) {
                ConstraintLayout.LayoutParams layoutParams =
                        (ConstraintLayout.LayoutParams) avgKlineChartView.getLayoutParams();
                layoutParams.height = (int) Utils.convertDpToPixel(60);
            }

            if (avg5KlineChartView != null) {
                ConstraintLayout.LayoutParams layoutParams =
                        (ConstraintLayout.LayoutParams) avg5KlineChartView.getLayoutParams();
                layoutParams.setMargins(0, 0, (int) Utils.convertDpToPixel (0), 0);
                layoutParams.height = (int) Utils.convertDpToPixel(60);
            }

            if (individualDetailFragment != null) {
                individualDetailFragment.setBottomVisible(true);
            }
        } else if (orientation == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {

            if (avgKlineChartView != null) {
                ConstraintLayout.LayoutParams layoutParams =
                        (ConstraintLayout.LayoutParams) avgKlineChartView.getLayoutParams();
                layoutParams.height = (int) Utils.convertDpToPixel (46);
            }

            if (avg5KlineChartView != null) {
                ConstraintLayout.LayoutParams layoutParams =
                        (ConstraintLayout.LayoutParams) avg5KlineChartView.getLayoutParams();
                layoutParams.setMargins(0, 0, (int) Utils.convertDpToPixel (63), 0);
                layoutParams.height = (int) Utils.convertDpToPixel (46);
            }


            if (individualDetailFragment != null) {
                individualDetailFragment.setBottomVisible(false);
            }
        }
    }

    /**
     * Every existing adapter gets the quote, then only the current line is redrawn as a FUTURE
     * update. The intraday line also refreshes the detail panel. Intraday K-line types also ask
     * the provider for any new bars.
     */
    @Override
    public void onQuotePriceChanged(QuoteData quoteData) {
        this.quoteData = quoteData;
        if (klineAdapter != null) {
            klineAdapter.onQuoteChanged(quoteData);
        }
        if (avgAdapter != null) {
            avgAdapter.setLatestQuote(quoteData);
        }
        if (avg5Adapter != null) {
            avg5Adapter.setLatestQuote(quoteData);
        }

        if (ChartDataBuilder.isAvgLine(lineType)) {
            if (lineType == LineType.avg) {
                syncDetailFragment();
                refreshAvgData(QueryType.FUTURE);
            } else {
                refreshAvg5Data(QueryType.FUTURE);
            }
        } else {
            refreshKlineData(QueryType.FUTURE);

            if (ChartDataBuilder.isIntraday(lineType)) {
                quoteManager.load(lineType, QueryType.FUTURE, currentFqType());
            }
        }
    }

    @Override
    public void onIndexChanged(View view, String displayName, String indexType) {
        // Dispatches on the tab container's id, and any id other than the two intraday ones is
        // treated as the K-line sub chart. Each branch recomputes the chosen indicator over that
        // adapter's display list, redraws the chart and resets the cursor. Both intraday branches
        // write the shared avgIndexType.
        if (view.getId() == R.id.chart_avg_index_tab_container) {
            avgIndexType = indexType;
            IndexFactory.getIndicator(categoryInfo.id, indexType)
                    .calculate(categoryInfo.id, lineType, avgIndexAdapter.getDisplayList(), currentFqType());
            avgIndexAdapter.setIndicatorType(indexType);
            avgIndexAdapter.notifyDataChanged();
            resetCursor();
        } else if (view.getId() == R.id.chart_avg5_index_tab_container) {
            avgIndexType = indexType;
            IndexFactory.getIndicator(categoryInfo.id, indexType)
                    .calculate(categoryInfo.id, lineType, avg5IndexAdapter.getDisplayList(), currentFqType());
            avg5IndexAdapter.setIndicatorType(indexType);
            avg5IndexAdapter.notifyDataChanged();
            resetCursor();
        } else {
            klineSubIndexType = indexType;
            klineSubAdapter.setIndicatorType(indexType);
            IndexFactory.getIndicator(categoryInfo.id, indexType)
                    .calculate(categoryInfo.id, lineType, klineSubAdapter.getDisplayList(), currentFqType());
            klineSubAdapter.notifyDataChanged();
            resetCursor();
        }
    }

    public void setChartLinkageListener(ChartLinkageListener listener) {
        this.chartLinkageListener = listener;
    }

    /**
     * While visible, a change rebuilds or removes the detail panel (once the intraday view exists)
     * and forces a reload.
     */
    public void setHidden(boolean hidden) {
        this.hidden = hidden;
        if (isVisible()) {
            if (individualDetailContainer != null) {
                initDetailFragment();
            }
            queryData(true);
        }
        updateFullScreenIcons();
    }

    public void setKpVisible(boolean visible) {
        if (lineTypeTabContainer != null) {
            lineTypeTabContainer.setKPVisiable(visible);
        }
    }

    public void setDetailVisible(boolean visible) {
        detailVisible = visible;
        if (individualDetailFragment != null) {
            individualDetailFragment.setLogin(detailVisible);
        }
    }

    /**
     * All three full-screen icons share one id. Each tap requests the orientation opposite to the
     * current configuration: landscape from portrait, otherwise portrait.
     */
    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        NBSActionInstrumentation.onClickEventEnter(v, this);
        if (v.getId() == R.id.iv_full_screen) {
            int orientation = getResources().getConfiguration().orientation == Configuration
                    .ORIENTATION_PORTRAIT ? ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE : ActivityInfo
                    .SCREEN_ORIENTATION_PORTRAIT;
            requireActivity().setRequestedOrientation(orientation);
            new TrackingEvent("view_transversepage").post();
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
        NBSActionInstrumentation.onClickEventExit();
    }

    @Override
    public void onConfigurationChanged(@NotNull Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Visible bars are the screen width in dp divided by 7, against 6 in onViewCreated. For
        // example, 1080 pixels at density 3 is 360dp, giving 51 bars here and 60 at creation.
        // K-line views then reapply the window with a NORMAL refresh.
        int requestVisibleCount = (int) ((requireContext().getResources().getDisplayMetrics()
                .widthPixels / requireContext().getResources().getDisplayMetrics().density) / 7f);
        klineController.setVisibleBarCount(requestVisibleCount);
        if (!ChartDataBuilder.isAvgLine(lineType)) {
            refreshKlineData(QueryType.NORMAL);
        }
        updateChartSizes();
        updateFullScreenIcons();
        syncDetailFragment();
        relayoutMarkViews();
    }

    private boolean destroyed;
    private View netReminderView;
    private boolean amountsLoading;

    /**
     * Only the chart container, the line-type tabs, the spinner and the chart frame are looked up
     * here. The charts themselves come from stubs later, and the rest of the setup happens in
     * onViewCreated.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        NBSFragmentSession.fragmentOnCreateViewBegin(getClass().getName(), "com.nortevio.stock.chart.ChartFragment", container);
        long start = System.currentTimeMillis();
        View contentView = inflater.inflate(R.layout.fragment_stock_chart2, container, false);
        Log.i(TAG, "display layout use time: " + (System.currentTimeMillis() - start));
        contentView.findViewById(R.id.ll_chart_container).setBackgroundColor(ChartTheme.instance.base.contentBackground);
        lineTypeTabContainer = contentView.findViewById(R.id.line_type_tab_container);
        progressBar = contentView.findViewById(R.id.chart_module_progress_bar);
        chartContainer = contentView.findViewById(R.id.fl_chart);
        NBSFragmentSession.fragmentOnCreateViewEnd(getClass().getName(), "com.nortevio.stock.chart.ChartFragment");
        return contentView;
    }

    @Override
    public void onDestroy() {
        // Stops every pending network call and the provider's realtime updates when the fragment
        // itself is destroyed, not just its view.
        subscriptions.unsubscribe();
        super.onDestroy();
        if (quoteManager != null) quoteManager.stopRealtime();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Checked by the init methods and the posted runnables so they skip work after the view is
        // gone. The view fields are nulled so a recreated view inflates its stubs again.
        destroyed = true;
        avgChartView = null;
        avgChartContainer = null;
        individualDetailContainer = null;
        avg5ChartView = null;
        avg5ChartContainer = null;
        klineChartView = null;
        subKlineChartView = null;
        klineContainer = null;
        fqContainer = null;
        avgMarkView = null;
        klineMarkView = null;
        netReminderView = null;
    }

    @Override
    public void onPause() {
        NBSFragmentSession.getInstance().fragmentSessionPause(getClass().getName(), isVisible());
        super.onPause();
        // While paused the fragment stops receiving data and quote callbacks, and the provider
        // switches to polling.
        if (quoteManager != null) {
            quoteManager.removeDataListener(this);
            quoteManager.removeQuotePriceListener(this);
            quoteManager.startPolling();
        }
    }

    @SensorsDataInstrumented
    @Override
    public void onResume() {
        NBSFragmentSession.fragmentSessionResumeBegin(getClass().getName(), "com.nortevio.stock.chart.ChartFragment");
        super.onResume();
        // Listeners are attached before the forced query so its result reaches this fragment, and
        // polling stops while the fragment is active.
        if (quoteManager != null) {
            quoteManager.addDataListener(this);
            quoteManager.addQuotePriceListener(this);
        }
        if (!firstResume) {
            refreshCharts();
            initTimerAxis();
        }
        queryData(true);
        firstResume = false;
        quoteManager.stopPolling();
        SensorsDataAutoTrackHelper.trackFragmentResume(this);
        NBSFragmentSession.fragmentSessionResumeEnd(getClass().getName(), "com.nortevio.stock.chart.ChartFragment");
    }

    @SensorsDataInstrumented
    @Override
    public void onViewCreated(@NotNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        destroyed = false;
        // categoryInfo must be read first, because everything below uses it.
        categoryInfo = getArguments().getParcelable("CategoryInfo");
        lineTypeTabContainer.setCategoryInfo(categoryInfo);
        lineTypeTabContainer.setmWindow(requireActivity().getWindow());
        lineTypeTabContainer.setDKVisiable(false);
        lineTypeTabContainer.setOnLineTypeChangeListener(this);

        // The line-type tabs are hidden for markets that StockUtils.isHkDdMarket reports.
        if (categoryInfo.getMarket() != null && StockUtils.isHkDdMarket(categoryInfo.getMarket())) {
            lineTypeTabContainer.setVisibility(View.GONE);
        }

        // The provider is created once per fragment instance and survives view recreation, because
        // the field is kept.
        if (quoteManager == null) {
            quoteManager = CategoryDataProvider.getInstance(categoryInfo);
            quoteManager.setLineType(lineType);
            quoteManager.setFqType(currentFqType());
            quoteManager.startRealtime();
        }

        // Load adjustment info
        loadFqInfo();

        // Adapters and handlers are created before onResume's first query and before any stub is
        // inflated, because the init methods bind them to charts.
        klineAdapter = new CandleChartAdapter(getActivity());
        klineSubAdapter = new MainChartAdapter(getActivity(), 2);
        avg5IndexAdapter = new MainChartAdapter(getActivity(), 1);
        avgIndexAdapter = new MainChartAdapter(getActivity(), 0);
        avgAdapter = new BaseAvgChartAdapter(getActivity());
        avg5Adapter = new BaseAvgChartAdapter(getActivity());
        klineController = new ChartGestureHandler2();
        klineController.setEventListener(this);
        klineController.setDataListener(this);
        klineController.setTouchCallback(this);
        // The initial visible bar count is the screen width in dp divided by 6.
        // onConfigurationChanged later uses 7.
        int requestVisibleCount = (int) ((requireContext().getResources().getDisplayMetrics().widthPixels / requireContext().getResources().getDisplayMetrics().density) / 6f);
        klineController.setVisibleBarCount(requestVisibleCount);

        avgCursorHandler = new ChartGestureHandler2();
        avgCursorHandler.setDataListener(this);
        avgCursorHandler.setTouchCallback(this);
        avg5CursorHandler = new ChartGestureHandler2();
        avg5CursorHandler.setDataListener(this);
        avg5CursorHandler.setTouchCallback(this);
        initLineTypeTabs();
        loadExtraData();
        SensorsDataAutoTrackHelper.onFragmentViewCreated(this,view,savedInstanceState);
    }

    /**
     * No future query is made here. The call is only logged.
     */
    @Override
    public void onQueryFuture() {
        Log.i(TAG, "=====onQueryFuture=====");
    }

    /**
     * Only tracing hooks around the framework call.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        NBSTraceEngine.startTracingInFragment(getClass().getName());
        super.onCreate(savedInstanceState);
        NBSFragmentSession.fragmentOnCreateEnd(getClass().getName());
    }

    @SensorsDataInstrumented
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        SensorsDataAutoTrackHelper.trackOnHiddenChanged(this,hidden);
    }

    @Override
    public void onStart() {
        NBSFragmentSession.getInstance().fragmentSessionStarted(getClass().getName(), "com.nortevio.stock.chart.ChartFragment");
        super.onStart();
        NBSFragmentSession.fragmentStartEnd(getClass().getName(), "com.nortevio.stock.chart.ChartFragment");
    }

    @SensorsDataInstrumented
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        NBSFragmentSession.setUserVisibleHint(isVisibleToUser, getClass().getName());
        super.setUserVisibleHint(isVisibleToUser);
        SensorsDataAutoTrackHelper.trackFragmentSetUserVisibleHint(this,isVisibleToUser);
    }
}
