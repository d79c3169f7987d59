/*
 * Shows a stock's cash-flow statement as two horizontally synced lists, a date row over the report
 * columns, under a tab bar that picks the reporting period. onViewCreated binds and wires the
 * views, then asks CashFlowPresenter for all reports. The presenter answers through the
 * CashFlowView callbacks, which fill both adapters and switch ProgressContent between progress,
 * content, empty and error. Tab changes and the error retry both go through loadTabData. The title
 * bar's right text toggles the year-over-year comparison in the content adapter.
 */
package com.mt.trader.app.module.quote.detail.finance.detail.cash;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.nortevio.appframework.widget.TitleBar;
import com.nortevio.ngt.quotation.data.Quotation;
import com.google.android.material.tabs.TabLayout;
import com.mt.trader.app.R;
import com.mt.trader.app.module.quote.detail.finance.detail.BaseDetailFragment;
import com.mt.trader.app.module.quote.detail.finance.detail.DateListAdapter;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.sina.ggt.httpprovider.data.Procf;
import com.sina.ggt.widget.FixedIndicatorTabLayout;
import com.sina.ggt.widget.ProgressContent;

import java.util.List;

public class CashFlowDetailFragment extends BaseDetailFragment<CashFlowPresenter> implements CashFlowView {

    @BindView(com.mt.trade.ib.R.id.title_bar)
    TitleBar titleBar;
    @BindView(R.id.progress_content)
    ProgressContent progressContent;
    @BindView(R.id.date_list)
    RecyclerView dateList;
    @BindView(R.id.content_list)
    RecyclerView contentList;
    @BindView(R.id.tab_layout)
    FixedIndicatorTabLayout fixedIndicatorTabLayout;
    @BindView(R.id.tv_stock)
    TextView stockView;

    private Unbinder unbinder;
    private Quotation quotation;
    private DateListAdapter dateAdapter;
    private CashDetailAdapter contentAdapter;

    /**
     * A newly selected tab reloads through the presenter. Unselect and reselect do nothing, so
     * tapping the current tab again does not refresh.
     */
    private TabLayout.OnTabSelectedListener tabSelectedListener = new TabLayout.OnTabSelectedListener() {
        @Override
        @SensorsDataInstrumented
        public void onTabSelected(TabLayout.Tab tab) {
            loadTabData(tab.getPosition());
            SensorsDataAutoTrackHelper.trackTabLayoutSelected(this, tab);
        }

        @Override
        public void onTabUnselected(TabLayout.Tab tab) {

        }

        @Override
        public void onTabReselected(TabLayout.Tab tab) {

        }
    };

    /**
     * The quotation travels in the arguments under the key onViewCreated reads, so it is available
     * again when the fragment is re-created from its arguments.
     */
    public static CashFlowDetailFragment newInstance(Quotation quotation) {
        CashFlowDetailFragment fragment = new CashFlowDetailFragment();
        Bundle args = new Bundle();
        args.putParcelable("key_quotation", quotation);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public CashFlowPresenter createPresenter() {
        return new CashFlowPresenter(this);
    }

    @Override
    public void showProgress() {
        progressContent.showProgress();
    }

    /**
     * isYears is false only for the all-reports tab, which picks right-action mode 0 instead of 2.
     * Both lists go back to the first column so dates and data start aligned.
     */
    @Override
    public void showData(List<Procf.Data> procfDatas, boolean isYears) {
        titleBar.setRightActionMode(isYears ? 2 : 0);
        contentAdapter.setPeriodMode(isYears);
        contentAdapter.setDatas(procfDatas);
        contentList.scrollToPosition(0);
        dateList.scrollToPosition(0);
    }

    @Override
    public void showDates(List<String> dates) {
        dateAdapter.setDatas(dates);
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
    protected int getLayoutId() {
        return R.layout.fragment_cash_flow_detail;
    }

    @Override
    public void showContent() {
        progressContent.showContent();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Detaching the listener and unbinding drops the references to the destroyed views. After
        // unbind the bound fields are null.
        fixedIndicatorTabLayout.removeOnTabSelectedListener();
        unbinder.unbind();
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Binding comes first because every later step reads the bound views.
        unbinder = ButterKnife.bind(this, view);
        quotation = getArguments().getParcelable("key_quotation");
        syncRecyclerViews(dateList, contentList);
        fixedIndicatorTabLayout.addOnTabSelectedListener(tabSelectedListener);

        LinearLayoutManager contentManager = new LinearLayoutManager(getActivity());
        contentManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        // Both adapters are created before setupRightTextAction reads contentAdapter and before
        // the first load, whose callbacks write into them.
        contentAdapter = new CashDetailAdapter(this);
        contentList.setLayoutManager(contentManager);
        contentList.setAdapter(contentAdapter);

        LinearLayoutManager dateManager = new LinearLayoutManager(getActivity());
        dateManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        dateAdapter = new DateListAdapter();
        dateList.setLayoutManager(dateManager);
        dateList.setAdapter(dateAdapter);

        setupRightTextAction();
        setProgressClickListener();
        stockView.setText(quotation.name + " " + quotation.code);
        // The first load requests all reports, the same call loadTabData makes for position 0.
        presenter.loadAllReports(quotation.getMarketCode());
    }

    private void setProgressClickListener() {
        progressContent.setProgressItemClickListener(new ProgressContent.OnProgressItemClickListener() {
            @Override
            public void onEmptyClick() {

            }

            @Override
            public void onErrorClick() {
                // Retrying after an error reloads whichever tab is selected now, through the same
                // path as a tab change.
                int position = fixedIndicatorTabLayout.getSelectedTabPosition();
                loadTabData(position);
            }
        });
    }

    private void setupRightTextAction() {
        titleBar.setRightActionMode(0);
        // The label reads 隐藏同比 (hide year-over-year) while the comparison is shown and 显示同比 (show
        // year-over-year) otherwise.
        titleBar.setRightText(contentAdapter != null && contentAdapter.isCompareShown() ? "隐藏同比" : "显示同比");
        titleBar.setRightTextAction(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                if (contentAdapter != null) {
                    // The adapter toggles first, and its new state is then read, so the label
                    // matches what the adapter now shows.
                    contentAdapter.toggleCompare();
                    titleBar.setRightText(contentAdapter != null && contentAdapter.isCompareShown() ? "隐藏同比" : "显示同比");
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
                NBSActionInstrumentation.onClickEventExit();
            }
        });
    }

    /**
     * Positions 0 to 4 map to all, annual, half-year, first-quarter and third-quarter reports. Any
     * other position loads nothing.
     */
    private void loadTabData(int position) {
        if (position == 0) { // 全部
            presenter.loadAllReports(quotation.getMarketCode());
        } else if (position == 1) { // 按年
            presenter.loadYears(quotation.getMarketCode());
        } else if (position == 2) { // 中报
            presenter.loadHalfYearReports(quotation.getMarketCode());
        } else if (position == 3) { // 一季报
            presenter.loadQ1Reports(quotation.getMarketCode());
        } else if (position == 4) { // 三季报
            presenter.loadQ3Reports(quotation.getMarketCode());
        }
    }
}
