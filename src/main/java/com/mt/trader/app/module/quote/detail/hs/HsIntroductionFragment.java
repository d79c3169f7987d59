/*
 * Shows a stock's company data: key financial indexes, shareholder equity, company profile,
 * dividend history, executives and a main-business breakdown with a pie chart. onViewCreated
 * restores the Stock and asks the CompanyPresenter to load everything. The presenter answers
 * through the HsCompanyView callbacks (the show* methods), which fill the bound views and switch
 * the ProgressContent between loading, content, empty and error states. Between onResume and
 * onPause the fragment listens on EventBus and holds a quote subscription. Stock updates whose
 * market code matches replace the held Stock. Several lifecycle overrides wrap their super call in
 * begin/end calls to a performance-session helper.
 */
package com.mt.trader.app.module.quote.detail.hs;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.nortevio.ngt.quotation.utils.PriceUtils;
import com.nortevio.quotedata.event.StockUpdateEvent;
import com.nortevio.quotedata.rate.StockUtils;
import com.lorneza.data.Stock;
import com.lorneza.socketprovider.QuoteRequests;
import com.lorneza.socketprovider.SubscriptionGroup;
import com.github.mikephil.charting.charts.PieChart;
import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieDataSet;
import com.github.mikephil.charting.data.PieEntry;
import com.mt.trader.app.R;
import com.mt.trader.app.util.ChartStyleUtil;
import com.mt.trader.app.util.DateUtil;
import com.mt.trader.app.util.NumberFormatter;
import com.mt.trader.app.module.quote.detail.BaseQuotationFragment;
import com.mt.trader.app.module.quote.detail.hs.adapater.HsComBusinessAdapter;
import com.mt.trader.app.module.quote.detail.hs.adapater.HsComDividentAdapter;
import com.mt.trader.app.module.quote.detail.hs.adapater.HsCompanyMasterAdapter;
import com.mt.trader.app.module.quote.detail.hs.presenter.CompanyPresenter;
import com.mt.trader.app.module.quote.detail.hs.view.HsCompanyView;
import com.mt.trader.app.provider.framework.NBBaseFragment;
import com.networkbench.agent.impl.instrumentation.NBSFragmentSession;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.sina.ggt.httpprovider.HsCompanyMasterResult;
import com.sina.ggt.httpprovider.data.quote.HsIntroduceResult;
import com.sina.ggt.httpprovider.data.quote.HsIntroduceResult.HsIntroduce.MainBusinessComposition;
import com.sina.ggt.httpprovider.data.quote.HsIntroduceResult.HsIntroduce.MainIndex;
import com.sina.ggt.sensorsdata.SensorsDataHelper;
import com.sina.ggt.widget.ProgressContent;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

@NBSInstrumented
public class HsIntroductionFragment extends NBBaseFragment<CompanyPresenter> implements HsCompanyView {

    @BindView(com.nortevio.ytxinformation.R.id.tv_date)
    TextView dateView;
    @BindView(R.id.tv_pe_ratio)
    TextView peRatioView;//市盈率
    @BindView(R.id.tv_pb_ratio)
    TextView pbRatioView;//市净率
    @BindView(R.id.tv_per_profit)
    TextView perProfitView;//每股收益
    @BindView(R.id.tv_per_net_money)
    TextView perNetMoneyView;//每股净资产
    @BindView(R.id.tv_profit)
    TextView profitView;

    @BindView(R.id.tv_net_profit)
    TextView netProfitView;//净利润

    @BindView(R.id.tv_profit_percent)
    TextView profitPercentView;
    @BindView(R.id.tv_net_profit_percent)
    TextView netProfitPercentView;//净利润增长率

    @BindView(R.id.tv_total_money)
    TextView totalMoneyView;//总股本
    @BindView(R.id.tv_stock_money_date)
    TextView stockMoneyDate;
    @BindView(R.id.tv_per_hold_stock)
    TextView perHoldStockView;//户均持股
    @BindView(R.id.tv_persons_changed)
    TextView persionsChangedView;//持股变动人数

    @BindView(R.id.tv_work_address)
    TextView workAddressView;//办公地址
    @BindView(R.id.tv_industry)
    TextView industryView;//所处行业
    @BindView(R.id.tv_company_intro)
    TextView companyIntroView;//公司简介
    @BindView(R.id.tv_main_business)
    TextView mainBusinessView;//主营业务
    @BindView(R.id.tv_issue_price)
    TextView issuePriceView;//发行价格
    @BindView(R.id.tv_in_market_time)
    TextView inMarketTimeView;//上市日期

    @BindView(R.id.iv_expand_collapse)
    ImageView expandCollapseView;

    @BindView(2131299550)
    TextView companyNameView;

    @BindView(R.id.tv_top10_stock_holder)
    TextView top10StockHolderView;//前十大股东持股

    @BindView(2131299755)
    TextView flowMoneyView;//流通股
    @BindView(R.id.tv_stock_holder_persons)
    TextView stockHolderPersionsView;//股东户数
    @BindView(R.id.tv_first_stock_holder)
    TextView firstStockHolderView;//第一大股东
    @BindView(R.id.tv_top10_flow_stock_holder)
    TextView top10FlowStockHolderView;//前十大流通股东持股

    @BindView(R.id.profit_delivery_recycler_view)
    RecyclerView profitDeliveryRecyclerView;
    @BindView(R.id.intro_recycler_view)
    RecyclerView introRecyclerView;
    @BindView(R.id.intro_pie_chart)
    PieChart pieChart;
    @BindView(R.id.company_master_recycler_view)
    RecyclerView companyMasterRecyclerView;
    @BindView(R.id.cl_profit_delivery_container)
    View profitDeliveryContainer;//分红配送
    @BindView(R.id.cl_company_master_container)
    View companyMasterContainer;//执行团队
    @BindView(2131298372)
    ProgressContent progressContent;
    /**
     * Comes from saved state or the arguments, then may be replaced by the parent fragment's stock
     * and by matching quote events. onSaveInstanceState writes it back under the same key.
     */
    private Stock stock;
    /**
     * Line limit of the collapsed introduction text. onExpandOrCollapse compares getMaxLines
     * against it, and showCompanyProfile uses it to decide whether the expand arrow is shown.
     */
    private int collapsedLineCount = 2;
    private HsComDividentAdapter dividendAdapter;
    private HsCompanyMasterAdapter companyMasterAdapter;
    private HsComBusinessAdapter businessAdapter;
    /**
     * At most one live subscription group. It is replaced in onResume and cancelled in onPause.
     */
    private SubscriptionGroup quotationSubscription;

    /**
     * Puts the stock into the arguments under "quotation_data", the key restoreStock reads when
     * there is no saved state.
     */
    public static HsIntroductionFragment newInstance(Stock stock) {
        Bundle bundle = new Bundle();
        HsIntroductionFragment fragment = new HsIntroductionFragment();
        bundle.putParcelable("quotation_data", stock);
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Tapping the error view reloads everything for the current stock. Tapping the empty view does
     * nothing.
     */
    private void setProgressClickListener() {
        progressContent.setProgressItemClickListener(new ProgressContent.OnProgressItemClickListener() {
            @Override
            public void onErrorClick() {
                presenter.loadAll(stock.getMarketCode(), stock.market, stock.symbol);
            }

            @Override
            public void onEmptyClick() {

            }
        });
    }

    /**
     * Runs on the UI thread from onQuotationEvent. It passes null to showMainIndex, whose body
     * runs only for non-null data.
     */
    private void refreshMainIndex() {
        showMainIndex(null);
    }

    /**
     * Saved state wins over the arguments. The arguments are read only when the saved bundle is
     * absent or holds no stock under the key.
     */
    private void restoreStock(Bundle savedInstanceState) {

        if (savedInstanceState != null) {
            stock = savedInstanceState.getParcelable("quotation_data");
        }
        if (stock == null) {
            stock = getArguments().getParcelable("quotation_data");
        }
    }

    /**
     * Each of the three title containers opens its own detail screen for the stock and records an
     * analytics event. An id outside the three leaves intent null, so nothing starts.
     */
    @OnClick({R.id.cl_company_master_title_container, R.id.cl_profit_delivery, R.id.cl_holder_title_container})
    public void onStockHolderMore(View view) {
        Intent intent = null;
        switch (view.getId()) {
            case R.id.cl_company_master_title_container:
                intent = HsCompanyMasterActivity.createCompanyIntent(getActivity(), StockUtils.toQuotation(stock));

                new SensorsDataHelper.SensorsDataBuilder().withEventName("click_company_executives").track();
                break;
            case R.id.cl_profit_delivery:
                intent = HsComDividentActivity.createDividentIntent(getActivity(), StockUtils.toQuotation(stock));
                new SensorsDataHelper.SensorsDataBuilder().withEventName("click_bonus_distribution").track();
                break;
            case R.id.cl_holder_title_container:
                intent = HsStockHolderActivity.newIntent(getActivity(), StockUtils.toQuotation(stock));
                new SensorsDataHelper.SensorsDataBuilder().withEventName("click_shareholders_equity").track();
                break;
        }
        if (intent != null) {
            startActivity(intent);
        }
    }

    /**
     * Toggles on the current line limit. If it equals collapsedLineCount the text becomes
     * unlimited and the arrow turns 180 degrees. Any other value collapses the text back and
     * resets the arrow.
     */
    @OnClick(R.id.iv_expand_collapse)
    public void onExpandOrCollapse(View view) {
        if (companyIntroView.getMaxLines() == collapsedLineCount) {
            companyIntroView.setMaxLines(Integer.MAX_VALUE);
            expandCollapseView.setRotation(180f);
        } else {
            companyIntroView.setMaxLines(collapsedLineCount);
            expandCollapseView.setRotation(0f);
        }
    }

    /**
     * Sum of the absolute incomes from the last updatePieChart call. It is reset at the start of
     * each call, so values never carry over.
     */
    float totalBusinessIncome = 0;

    /**
     * Draws only positive incomes that make up at least a tenth of the absolute total. Example:
     * incomes 50, 30, 12, 8 and -5 give a total of 105. The entries 50, 30 and 12 are kept (about
     * 0.48, 0.29 and 0.11), 8 is dropped (about 0.08) and -5 is skipped as non-positive. Each
     * slice keeps the color carried by its item.
     */
    private void updatePieChart(List<MainBusinessComposition> datas) {
        totalBusinessIncome = 0;
        // A null list leaves the chart's current data in place, though the total has already been
        // reset to zero.
        if (datas == null) {
            return;
        }
        List<PieEntry> entries = new ArrayList<>();
        List<Integer> colors = new ArrayList<>();

        for (MainBusinessComposition businessComposition : datas) {
            // Absolute values keep negative incomes from shrinking the total, so the shares of the
            // positive items are never inflated.
            totalBusinessIncome += Math.abs(businessComposition.tcoreBizIncome);//防止出现负数
        }

        for (MainBusinessComposition businessComposition : datas) {

            if ((float) businessComposition.tcoreBizIncome > 0) {
                if (Math.abs(businessComposition.tcoreBizIncome) / totalBusinessIncome >= 0.1) { //过小， 不显示
                    PieEntry entry = new PieEntry((float) Math.abs(businessComposition.tcoreBizIncome), ""); //设置无文字
                    entries.add(entry);
                    colors.add(businessComposition.color);
                }
            }
        }

        // The entries carry empty labels, and the formatter returns the label instead of the
        // number, so slices are drawn without any value text.
        PieDataSet pieDataSet = new PieDataSet(entries, null);
        ChartStyleUtil.setupPieDataSet(pieDataSet, colors, getResources().getColor(R.color.common_text_3));
        pieDataSet.setSliceSpace(1f);
        pieDataSet.setValueFormatter(
                (value, entry, dataSetIndex, viewPortHandler) -> ((PieEntry) entry).getLabel()
        );

        //设置饼状图数据
        PieData data = new PieData(pieDataSet);
        pieChart.setExtraTopOffset(10f);
        pieChart.setData(data);
        pieChart.postInvalidate();
    }

    /**
     * Cancels any existing group before building a new one, so repeated resumes never leave two
     * groups open.
     */
    private void subscribeQuotation() {
        if (stock == null) return;

        // Without a stock nothing is subscribed and any earlier group is left as it is.
        if (quotationSubscription != null) {
            quotationSubscription.cancelAll();
        }
        quotationSubscription = QuoteRequests.buildSubscribeBatch(stock);
    }

    private void unsubscribeQuotation() {
        if (quotationSubscription != null) {
            quotationSubscription.cancelAll();
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        NBSFragmentSession.fragmentOnCreateViewBegin(this.getClass().getName(),"com.mt.trader.app.module.quote.detail.hs.HsIntroductionFragment", container);
        View view = inflater.inflate(R.layout.fragment_introduction, container, false);
        // Binds the @BindView fields and @OnClick handlers to the inflated layout, so every view
        // field is usable only after this call.
        ButterKnife.bind(this, view);
        NBSFragmentSession.fragmentOnCreateViewEnd(this.getClass().getName(),"com.mt.trader.app.module.quote.detail.hs.HsIntroductionFragment");
        return view;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saves the stock currently held, which may already be one delivered by a quote event, so
        // recreation restores that version.
        outState.putParcelable("quotation_data", stock);
    }

    /**
     * The order matters. The stock is restored before loadAll reads its market code, market and
     * symbol. The adapters are created before loading because the show* callbacks write into them.
     */
    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        restoreStock(savedInstanceState);
        setProgressClickListener();
        ChartStyleUtil.setupPieChartWithCenterText(getContext(), pieChart);
        dividendAdapter = new HsComDividentAdapter(this);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
        linearLayoutManager.setOrientation(RecyclerView.VERTICAL);
        profitDeliveryRecyclerView.setLayoutManager(linearLayoutManager);

        profitDeliveryRecyclerView.setAdapter(dividendAdapter);

        companyMasterAdapter = new HsCompanyMasterAdapter();
        // Only the dividend list gets a layout manager here. The other two recycler views are
        // given adapters alone.
        companyMasterRecyclerView.setAdapter(companyMasterAdapter);

        businessAdapter = new HsComBusinessAdapter();
        introRecyclerView.setAdapter(businessAdapter);

        presenter.loadAll(stock.getMarketCode(),stock.market,stock.symbol);
        // After loading has started, the parent quotation fragment's stock replaces the restored
        // one. Loading still used the restored stock's values.
        if (getParentFragment() != null && getParentFragment() instanceof BaseQuotationFragment){
            stock =
                    ((BaseQuotationFragment)getParentFragment()).stock;
        }
        showMainIndex(null);
    }

    @Override
    public void showContent() {
        progressContent.showContent();
    }

    @Override
    public void showLoading() {
        progressContent.showProgress();
    }

    @Override
    public void showDividends(List<HsIntroduceResult.HsIntroduce.DividendsDistribution> dividendsDistributions) {
        // A null or empty list hides the whole dividend section instead of showing an empty list.
        if (dividendsDistributions != null && dividendsDistributions.size() > 0) {
            dividendAdapter.setDatas(dividendsDistributions);
            profitDeliveryContainer.setVisibility(View.VISIBLE);
        } else {
            profitDeliveryContainer.setVisibility(View.GONE);
        }

    }

    @Override
    public void showCompanyMaster(List<HsCompanyMasterResult.HsCompanyMaster> masterList) {
        // Shows at most the first three executives. With five, subList(0, 3) passes a view of
        // entries 0 to 2. An empty or null list hides the section.
        if (masterList != null && masterList.size() > 0) {
            // 最多显示前三位
            if (masterList.size()>3){
                companyMasterAdapter.setDatas(masterList.subList(0,3));
            } else {
                companyMasterAdapter.setDatas(masterList);
            }

            companyMasterContainer.setVisibility(View.VISIBLE);
        } else {
            companyMasterContainer.setVisibility(View.GONE);
        }

    }

    @Override
    public void showMainBusiness(List<MainBusinessComposition> mainBusinessCompositions) {
        // A null or empty list returns early, leaving the adapter and pie chart with whatever they
        // showed before.
        if (mainBusinessCompositions == null || mainBusinessCompositions.isEmpty())return;
        businessAdapter.setDatas(mainBusinessCompositions);
        updatePieChart(mainBusinessCompositions);
    }

    @Override
    public void showMainIndex(MainIndex data) {
        // Null leaves every index view unchanged. Ratios and per-share values are shown with two
        // decimals, and the two per-share values get the yuan suffix.
        if (data != null) {
            dateView.setText(DateUtil.convertCompactDate(data.endDate));
            peRatioView.setText(PriceUtils.formatNumber(data.pe, false, 2));
            pbRatioView.setText(PriceUtils.formatNumber(data.nav, false, 2));
            perProfitView.setText(PriceUtils.formatNumber(data.basiceps, false, 2) + "元");
            perNetMoneyView.setText(PriceUtils.formatNumber(data.naps, false, 2) + "元");

            profitView.setText(NumberFormatter.formatAmount(data.bizTotinco));
            netProfitView.setText(NumberFormatter.formatAmount(data.netProfit));
            profitPercentView.setText(PriceUtils.formatPercent(data.tagrt, false, 2));

            netProfitPercentView.setText(PriceUtils.formatPercent(data.npgrt, false, 2));
        }
    }

    /**
     * Fills the equity block, with the end date shown as the reporting date. Amounts go through
     * NumberFormatter's unit or short formats.
     */
    @Override
    public void showShareholderEquity(HsIntroduceResult.HsIntroduce.ShareholderEquity shareholderEquity) {
        stockMoneyDate.setText(DateUtil.convertCompactDate(shareholderEquity.endDate));
        totalMoneyView.setText(NumberFormatter.formatAmountWithUnit(shareholderEquity.totalShare));//总股本
        flowMoneyView.setText(NumberFormatter.formatAmountWithUnit(shareholderEquity.circSkamt));//流通股

        stockHolderPersionsView.setText(  NumberFormatter.formatAmountWithUnit(shareholderEquity.totalShamt));//股东户数
        persionsChangedView.setText(  NumberFormatter.formatAmountShort(shareholderEquity.totalShrto));//持股变动人数
        perHoldStockView.setText(NumberFormatter.formatAmountWithUnit(shareholderEquity.kavgsh));//户均持股

        firstStockHolderView.setText(shareholderEquity.top1Holder);//第一大股东
        top10StockHolderView.setText(NumberFormatter.formatAmountWithUnit(shareholderEquity.holderRto));
        top10FlowStockHolderView.setText(NumberFormatter.formatAmountWithUnit(shareholderEquity.othoLderRto));
    }

    /**
     * The name, introduction and industry are set first, because the check below reads the line
     * count of the introduction text just set.
     */
    @Override
    public void showCompanyProfile(HsIntroduceResult.HsIntroduce.CompanyProfile companyProfile) {
        companyNameView.setText(companyProfile.compName);
        if (TextUtils.isEmpty(companyProfile.compIntro)) {
            companyIntroView.setText("");
        } else {
            companyIntroView.setText(companyProfile.compIntro);
        }
        industryView.setText(companyProfile.industry);

        // The arrow is shown only when the text reaches the collapsed line count and its last
        // laid-out line is ellipsized, meaning some text is hidden.
        int lineCount = companyIntroView.getLineCount();
        if (lineCount >= collapsedLineCount) {
            if (companyIntroView.getLayout().getEllipsisCount(lineCount - 1) != 0) {
                expandCollapseView.setVisibility(View.VISIBLE);
            } else {
                expandCollapseView.setVisibility(View.GONE);
            }
        } else {
            expandCollapseView.setVisibility(View.GONE);
        }
        // Turns the Chinese date markers into slashes. Example: "2010年5月20日" has markers at 4, 6
        // and 9. Each single-character replacement keeps the length, so the indices found
        // beforehand stay valid. This gives "2010/5/20/", and the trailing slash is then deleted
        // to leave "2010/5/20".
        if (!TextUtils.isEmpty(companyProfile.listDate)) {
            StringBuilder stringBuilder = new StringBuilder(companyProfile.listDate);
            int firstIndex = stringBuilder.indexOf("年");
            int secondIndex = stringBuilder.indexOf("月");
            int thirdIndex = stringBuilder.indexOf("日");
            stringBuilder.replace(firstIndex, firstIndex + 1, "/").
                    replace(secondIndex, secondIndex + 1, "/").
                    replace(thirdIndex, thirdIndex + 1, "/");
            // The date view is updated only when a slash exists past the first character.
            // Otherwise it keeps its previous text.
            if (stringBuilder.lastIndexOf("/") > 0) {
                stringBuilder.delete(stringBuilder.length() - 1, stringBuilder.length());
                inMarketTimeView.setText(stringBuilder.toString());
            }
        }
        // issPrice is joined as is with the yuan suffix, without number formatting.
        issuePriceView.setText(companyProfile.issPrice + "元");
        workAddressView.setText(companyProfile.officeAddr);
        mainBusinessView.setText(companyProfile.majorBiz);

    }


    @Override
    public void showEmpty() {
        progressContent.showEmpty();
    }

    @Override
    public void showError() {
        progressContent.showError();
    }

    @Override
    public CompanyPresenter createPresenter() {
        return new CompanyPresenter(this);
    }

    /**
     * Registers for stock events and opens the quote subscription each time the fragment resumes.
     * onPause undoes both.
     */
    @Override
    public void onResume() {
        NBSFragmentSession.fragmentSessionResumeBegin(this.getClass().getName(),"com.mt.trader.app.module.quote.detail.hs.HsIntroductionFragment");
        super.onResume();
        EventBus.getDefault().register(this);
        subscribeQuotation();
        NBSFragmentSession.fragmentSessionResumeEnd(this.getClass().getName(),"com.mt.trader.app.module.quote.detail.hs.HsIntroductionFragment");
    }

    /**
     * Unregisters and cancels in step with onResume, so no events or quotes arrive while paused.
     */
    @Override
    public void onPause() {
        NBSFragmentSession.getInstance().fragmentSessionPause(this.getClass().getName(),isVisible());
        super.onPause();
        EventBus.getDefault().unregister(this);
        unsubscribeQuotation();
    }

    /**
     * Only an update whose market code matches the held stock replaces it. The refresh is posted
     * with runOnUiThread because the event may arrive on another thread. Events after the fragment
     * is detached, or with no stock, are dropped.
     */
    @Subscribe
    public void onQuotationEvent(StockUpdateEvent event) {
        Stock newStock = event.stock;
        if (getActivity() == null || newStock == null) return;
        if (stock.getMarketCode().equals(newStock.getMarketCode())) {
            stock = newStock;
            getActivity().runOnUiThread(() -> refreshMainIndex());
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        NBSTraceEngine.startTracingInFragment(this.getClass().getName());
        super.onCreate(savedInstanceState);
        NBSFragmentSession.fragmentOnCreateEnd(this.getClass().getName());
    }

    @Override
    public void onStart() {
        NBSFragmentSession.getInstance().fragmentSessionStarted(this.getClass().getName(),"com.mt.trader.app.module.quote.detail.hs.HsIntroductionFragment");
        super.onStart();
        NBSFragmentSession.fragmentStartEnd(this.getClass().getName(),"com.mt.trader.app.module.quote.detail.hs.HsIntroductionFragment");
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser){
        NBSFragmentSession.setUserVisibleHint(isVisibleToUser, this.getClass().getName());
        super.setUserVisibleHint(isVisibleToUser);
    }
}
