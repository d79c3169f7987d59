/*
 * Shows a stock's research reports as a list that loads 20 at a time from the quote API.
 * newInstance stores the stock and market type in the arguments, and onViewCreated reads them
 * back, resets the paging state, binds views and listeners, then requests page 0. loadReports
 * calls one of two endpoints depending on whether the market type is HS; both callbacks replace or
 * extend the shared reports list, update hasMore and push both to the adapter. Reaching the bottom
 * of the scroll view moves to the next page, the error view's click retries the current page, and
 * pending requests are cancelled in onDestroyView.
 */
package com.mt.trader.app.module.quote.detail.researchreport;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.nortevio.nbframework.ApiException;
import com.nortevio.nbframework.NBSubscriber;
import com.nortevio.ytxemotionkeyboard.util.StringUtils2;
import com.lorneza.data.Stock;
import com.mt.trader.app.R;
import com.mt.trader.app.module.quote.detail.adapter.ProfitPredictionAdapter;
import com.mt.trader.app.module.quote.detail.adapter.RatingStatisticsAdapter;
import com.mt.trader.app.module.quote.detail.adapter.ResearchReportAdapter;
import com.mt.trader.app.module.quote.view.BarGroup;
import com.nortevio.support.core.utils.ScreenUtils;
import com.mt.trader.app.module.webview.WebViewActivityUtil;
import com.mt.trader.app.provider.framework.NBBaseFragment;
import com.networkbench.agent.impl.instrumentation.NBSFragmentSession;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.soltetec.superstar.routerService.AppOptionalService;
import com.scwang.smartrefresh.layout.util.DensityUtil;
import com.sina.ggt.httpprovider.HttpApiFactory;
import com.sina.ggt.httpprovider.data.ResearchReportListInfo;
import com.sina.ggt.httpprovider.data.Result;
import com.sina.ggt.widget.ProgressContent;

import rx.Subscription;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

import rx.android.schedulers.AndroidSchedulers;

@NBSInstrumented
public class ResearchReportFragment extends NBBaseFragment {
    /**
     * Paging state shared by the load callbacks and onScrolled: page is the index sent to the API,
     * hasMore says whether a further page is expected, and reports is the list the adapter shows.
     */
    private View rootView;
    private Stock stock;
    private int page = 0;
    private boolean hasMore = false;
    private NestedScrollView scrollView;
    private RecyclerView ratingStatisticsRecyclerView, profitPredictionRecyclerView, researchReportRecyclerView;
    private RatingStatisticsAdapter ratingStatisticsAdapter;
    private ProfitPredictionAdapter profitPredictionAdapter;
    private ResearchReportAdapter researchReportAdapter;
    /**
     * Replaced outright by page 0's result list and appended to for later pages, so its identity
     * changes across loads; the adapter is kept current through updateData rather than by holding
     * this reference.
     */
    private List<ResearchReportListInfo> reports = new ArrayList<>();
    private ProgressContent progressContent;
    /**
     * Set only when the very first load returns no reports; showEmptyState checks it before
     * switching to the empty view.
     */
    private boolean isEmpty = false;
    private boolean loadFailed;
    private AppOptionalService.MarketType marketType;

    private Subscription loadingSubscription, detailSubscription, reportSubscription;

    LinearLayoutManager layoutManager;
    private LinearLayout reportContainer;
    DecimalFormat df = new DecimalFormat("##.####");

    public static ResearchReportFragment newInstance(Stock stock, AppOptionalService.MarketType marketType) {
        ResearchReportFragment fragment = new ResearchReportFragment();
        Bundle bundle = new Bundle();
        bundle.putParcelable("key_stock_data", stock);
        // The enum is stored by name so onViewCreated can rebuild it with valueOf, which throws
        // IllegalArgumentException for a name that matches no constant.
        bundle.putString("key_stock_type", marketType.name());
        fragment.setArguments(bundle);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        // The NBS session calls bracket the inflation with begin and end markers for the
        // instrumentation agent; the same begin-before, end-after pattern wraps the super calls in
        // the other lifecycle methods.
        NBSFragmentSession.fragmentOnCreateViewBegin(getClass().getName(),
                "com.mt.trader.app.module.quote.detail.researchreport.ResearchReportFragment", container);
        rootView = inflater.inflate(R.layout.fragment_researchreport, container, false);
        NBSFragmentSession.fragmentOnCreateViewEnd(getClass().getName(),
                "com.mt.trader.app.module.quote.detail.researchreport.ResearchReportFragment");
        return rootView;
    }

    @Override
    public void onDestroyView() {
        // Cancelling here keeps a late response from touching views that no longer exist;
        // cancelSubscription tolerates null and finished subscriptions.
        super.onDestroyView();
        cancelSubscription(loadingSubscription);
        cancelSubscription(detailSubscription);
        cancelSubscription(reportSubscription);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The fragment object can outlive its view, so paging fields from an earlier view are
        // reset before the first request is made.
        page = 0;
        hasMore = false;
        // A fresh list is created before initViews so the adapter is built around this list rather
        // than one from a previous view.
        reports = new ArrayList<>();
        stock = getArguments().getParcelable("key_stock_data");
        // Reads back the name written by newInstance; a fragment created without these arguments
        // would fail here.
        marketType = AppOptionalService.MarketType.valueOf(getArguments().getString("key_stock_type"));
        initViews(view);
        initListeners();
        progressContent.showProgress();
        loadReports();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        NBSTraceEngine.startTracingInFragment(getClass().getName());
        super.onCreate(savedInstanceState);
        NBSFragmentSession.fragmentOnCreateEnd(getClass().getName());
    }

    @Override
    public void onPause() {
        NBSFragmentSession.getInstance().fragmentSessionPause(getClass().getName(), isVisible());
        super.onPause();
    }

    @Override
    public void onResume() {
        NBSFragmentSession.fragmentSessionResumeBegin(getClass().getName(),
                "com.mt.trader.app.module.quote.detail.researchreport.ResearchReportFragment");
        super.onResume();
        NBSFragmentSession.fragmentSessionResumeEnd(getClass().getName(),
                "com.mt.trader.app.module.quote.detail.researchreport.ResearchReportFragment");
    }

    @Override
    public void onStart() {
        NBSFragmentSession.getInstance()
                .fragmentSessionStarted(getClass().getName(),
                "com.mt.trader.app.module.quote.detail.researchreport.ResearchReportFragment");
        super.onStart();
        NBSFragmentSession.fragmentStartEnd(getClass().getName(),
                "com.mt.trader.app.module.quote.detail.researchreport.ResearchReportFragment");
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        NBSFragmentSession.setUserVisibleHint(isVisibleToUser, getClass().getName());
        super.setUserVisibleHint(isVisibleToUser);
    }

    private void loadReports() {
        // Only the HS market type uses loadResearchReports; every other market type goes to the HK
        // endpoint.
        if (marketType == AppOptionalService.MarketType.HS) {
            loadResearchReports();
        } else {
            loadHkResearchReports();
        }
    }

    private void loadHkResearchReports() {
        // Cancelling any earlier request first means that only the latest page's response reaches
        // the callbacks, so a slow older page cannot be merged after a newer one.
        cancelSubscription(reportSubscription);
        reportSubscription = HttpApiFactory.getQuoteApi()
                .getHKResearchReportList(stock.symbol, page, 20)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new NBSubscriber<Result<List<ResearchReportListInfo>>>() {
                    @Override
                    public void onError(ApiException e) {
                        super.onError(e);
                        loadFailed = true;
                        showErrorState();
                    }

                    @Override
                    public void onNext(Result<List<ResearchReportListInfo>> listResult) {
                        // The content view is shown before the data is inspected; the empty branch
                        // below may replace it with the empty view.
                        showContentState();
                        if (listResult != null) {
                            List<ResearchReportListInfo> data = listResult.data;
                            // The empty state is shown only when nothing has been loaded yet. An
                            // empty later page keeps the list and sets hasMore to false.
                            if (data == null || data.size() == 0) {
                                if (reports.size() == 0) {
                                    reportContainer.setVisibility(View.GONE);
                                    researchReportRecyclerView.setVisibility(View.GONE);
                                    isEmpty = true;
                                    showEmptyState();
                                } else {
                                    hasMore = false;
                                    researchReportAdapter.updateData(reports, hasMore);
                                }
                            } else {
                                // A non-empty page always hides the container and shows the list.
                                reportContainer.setVisibility(View.GONE);
                                researchReportRecyclerView.setVisibility(View.VISIBLE);
                                // Page 0 replaces the list, and hasMore is set only when exactly
                                // 20 arrive; with 13 it keeps its reset value of false. Later
                                // pages append, and hasMore becomes true for 20 items and false
                                // for, say, 7.
                                if (page == 0) {
                                    reports = data;
                                    if (reports.size() == 20) { //当第一页就等于20条，默认此时还有更多。
                                        hasMore = true;
                                    }
                                } else {
                                    hasMore = data.size() >= 20;
                                    reports.addAll(data);
                                }
                                researchReportAdapter.updateData(reports, hasMore);
                            }
                        }
                    }
                });
    }

    /**
     * Same handling as loadHkResearchReports, differing only in calling getResearchReportList; a
     * change to the paging rules must be made in both.
     */
    private void loadResearchReports() {
        cancelSubscription(reportSubscription);
        reportSubscription = HttpApiFactory.getQuoteApi()
                .getResearchReportList(stock.symbol, page, 20)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new NBSubscriber<Result<List<ResearchReportListInfo>>>() {
                    @Override
                    public void onError(ApiException e) {
                        super.onError(e);
                        loadFailed = true;
                        showErrorState();
                    }

                    @Override
                    public void onNext(Result<List<ResearchReportListInfo>> listResult) {
                        showContentState();
                        if (listResult != null) {
                            List<ResearchReportListInfo> data = listResult.data;
                            if (data == null || data.size() == 0) {
                                if (reports.size() == 0) {
                                    reportContainer.setVisibility(View.GONE);
                                    researchReportRecyclerView.setVisibility(View.GONE);
                                    isEmpty = true;
                                    showEmptyState();
                                } else {
                                    hasMore = false;
                                    researchReportAdapter.updateData(reports, hasMore);
                                }
                            } else {
                                reportContainer.setVisibility(View.GONE);
                                researchReportRecyclerView.setVisibility(View.VISIBLE);
                                if (page == 0) {
                                    reports = data;
                                    if (reports.size() == 20) { //当第一页就等于20条，默认此时还有更多。
                                        hasMore = true;
                                    }
                                } else {
                                    hasMore = data.size() >= 20;
                                    reports.addAll(data);
                                }
                                researchReportAdapter.updateData(reports, hasMore);
                            }
                        }
                    }
                });
    }

    private void initListeners() {
        // The error click retries without changing page, so a failed later page is requested again
        // with the same index; the empty click does nothing.
        progressContent.setProgressItemClickListener(new ProgressContent.OnProgressItemClickListener() {
            @Override
            public void onErrorClick() {
                progressContent.showProgress();
                loadReports();
            }

            @Override
            public void onEmptyClick() {

            }
        });
        // Each report row click opens that report's detail page.
        researchReportAdapter.setItemClickListener(info -> openReportDetail(info));
        // The cast chooses NestedScrollView's listener type, since View also declares
        // setOnScrollChangeListener and the lambda alone would not pick one overload.
        scrollView.setOnScrollChangeListener((NestedScrollView.OnScrollChangeListener) (v, scrollX, scrollY, oldScrollX, oldScrollY) -> onScrolled(v, scrollX, scrollY, oldScrollX, oldScrollY));
    }

    private void initViews(View rootView) {
        progressContent = rootView.findViewById(R.id.progress_projects);
        scrollView = rootView.findViewById(net.lucode.hackware.magicindicator.R.id.scroll_view);
        ratingStatisticsRecyclerView = rootView.findViewById(R.id.rating_statistics_recycler_view);
        profitPredictionRecyclerView = rootView.findViewById(R.id.profit_prediction_recycler_view);
        researchReportRecyclerView = rootView.findViewById(R.id.recyclerview);
        LinearLayout ratingStatisticsContainer = rootView.findViewById(R.id.cl_rating_statistics_container);
        LinearLayout profitPredictionContainer = rootView.findViewById(R.id.cl_profit_prediction_container);
        reportContainer = rootView.findViewById(R.id.ll_report_container);
        BarGroup barGroup = rootView.findViewById(R.id.bar_group);
        HorizontalScrollView barScroll = rootView.findViewById(R.id.bar_scroll);

        ConstraintLayout popWindowContent = (ConstraintLayout) LayoutInflater.from(getContext()).inflate(R.layout.popup_research, null);
        ScreenUtils.getScreenWidth(getContext());
        ScreenUtils.dp2px(getContext(), 10.0F);
        DensityUtil.dp2px(23.0F);

        TextView numberText1 = rootView.findViewById(R.id.tv_num1);
        TextView numberText2 = rootView.findViewById(R.id.tv_num2);
        TextView numberText3 = rootView.findViewById(R.id.tv_num3);
        TextView numberText4 = rootView.findViewById(R.id.tv_num4);
        TextView numberText5 = rootView.findViewById(R.id.tv_num5);

        // Each list gets its own vertical LinearLayoutManager, because a layout manager can serve
        // only one RecyclerView; the report one is kept in a field.
        ratingStatisticsRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        profitPredictionRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        layoutManager = new LinearLayoutManager(getActivity());
        researchReportRecyclerView.setLayoutManager(layoutManager);
        ratingStatisticsAdapter = new RatingStatisticsAdapter(getActivity());
        profitPredictionAdapter = new ProfitPredictionAdapter(getActivity());
        researchReportAdapter = new ResearchReportAdapter(getActivity(), reports);
        ratingStatisticsRecyclerView.setAdapter(ratingStatisticsAdapter);
        profitPredictionRecyclerView.setAdapter(profitPredictionAdapter);
        researchReportRecyclerView.setAdapter(researchReportAdapter);
        progressContent.showProgress();
    }

    /**
     * 跳转到研报详情页
     */
    private void openReportDetail(ResearchReportListInfo info) {
        // The detail page gets a Stock built from the report's first linked stock, taking name,
        // market and symbol one by one and falling back to the fragment's stock for any empty
        // field; when the report lists no stocks, those fields are left unset.
        Stock stock = new Stock();
        if (info.stocks != null && info.stocks.size() > 0) {
            stock.name = StringUtils2.isEmpty(info.stocks.get(0).name) ? this.stock.name : info.stocks.get(0).name;
            stock.market = StringUtils2.isEmpty(info.stocks.get(0).market) ? this.stock.market : info.stocks.get(0).market;
            stock.symbol = StringUtils2.isEmpty(info.stocks.get(0).symbol) ? this.stock.symbol : info.stocks.get(0).symbol;
        }
        // The fragment's own market is passed separately, whatever market the first linked stock
        // carries.
        startActivity(WebViewActivityUtil.researchReportDetailIntent(getActivity(), info, stock, this.stock.market));
    }

    private void onScrolled(NestedScrollView v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
        // The bottom is reached when scrollY equals the content height minus the viewport height.
        // For example, 2400 px of content in an 1800 px view bottoms out at 600. The test is an
        // exact match, and a hit moves one page ahead and loads it only when more data is
        // expected and no report request is pending.
        if (scrollY == (v.getChildAt(0).getMeasuredHeight() - v.getMeasuredHeight())
                && hasMore && (reportSubscription == null || reportSubscription.isUnsubscribed())) {
            //底部时执行
            page += 1;
            // page is raised before loading so the request asks for the next index; if that
            // request fails, page stays raised and the error retry loads the same page again.
            loadReports();
        }
    }

    /**
     * 取消订阅
     */
    private void cancelSubscription(Subscription sub) {
        // Calling this for a subscription that was never created, or that has already finished,
        // does nothing.
        if (null != sub && !sub.isUnsubscribed()) {
            sub.unsubscribe();
        }
    }

    /**
     * 展示空白页
     */
    private void showEmptyState() {
        // The empty view is shown only once the first load has set isEmpty; when a later page
        // comes back empty, the list stays.
        if (isEmpty) {
            progressContent.showEmpty();
        }
    }

    /**
     * 展示错误页
     */
    private void showErrorState() {
        // Any failed request, including a later page, switches the whole screen to the error view.
        progressContent.showError();
    }

    /**
     * 展示内容
     */
    private void showContentState() {
        // Called at the start of every successful response, before the result is checked.
        progressContent.showContent();
    }
}
