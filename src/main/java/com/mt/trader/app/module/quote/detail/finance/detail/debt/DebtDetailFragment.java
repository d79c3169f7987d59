/*
 * Shows a stock's balance-sheet reports as two horizontal lists, a header row of report titles
 * above a content grid, with five tabs that choose the reporting period. The quotation comes in
 * through fragment arguments. onViewCreated binds the views, asks the presenter for data and then
 * builds both adapters. Selecting a tab sets the presenter's period and reloads, and the presenter
 * answers through showProgress, showEmpty, showError or showData. A title-bar action toggles
 * percent changes on every tab but the first, and onDestroyView clears the presenter's cache
 * before unbinding the views.
 */
package com.mt.trader.app.module.quote.detail.finance.detail.debt;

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
import com.mt.trader.app.provider.framework.NBAppPresenter;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.sina.ggt.httpprovider.data.Probal;
import com.sina.ggt.widget.FixedIndicatorTabLayout;
import com.sina.ggt.widget.ProgressContent;

import java.util.ArrayList;
import java.util.List;

/**
 * desc   : 资产负债表
 */
public class DebtDetailFragment extends BaseDetailFragment implements DebtDetailView, TabLayout.OnTabSelectedListener {

    @BindView(R.id.date_list)
    RecyclerView debtTitleList;
    @BindView(R.id.content_list)
    RecyclerView contentList;
    @BindView(R.id.fixed_indicator_tab_layout)
    FixedIndicatorTabLayout fixedIndicatorTabLayout;
    @BindView(R.id.progress_content)
    ProgressContent progressContent;
    @BindView(R.id.tv_stock)
    TextView stock;
    @BindView(com.mt.trade.ib.R.id.title_bar)
    TitleBar titleBar;
    /**
     * Both adapters stay null until onViewCreated creates them, which happens after the first load
     * request, so showData and the title-bar code check them for null.
     */
    private DateListAdapter dateListAdapter;
    private DebtDetailAdapter debtAdapter;
    private Unbinder unbinder;
    private Quotation quotation;
    /**
     * Bundle key written by newInstance and read back by initQuotation.
     */
    private static String quotationKey = "key_quotation";

    @Override
    public NBAppPresenter createPresenter() {
        // Other methods cast presenter back to DebtDetailPresenter to reach setPeriod,
        // loadDebtData and clearCache, so this must keep returning that type.
        return new DebtDetailPresenter(new DebtDetailModel(), this);
    }

    /**
     * Builds one header title per report, in the same order as the reports, so index i of the date
     * list and index i of the content list describe the same report.
     */
    private ArrayList<String> extractTitles(List<Probal.Data> datas) {
        ArrayList<String> titles = new ArrayList<>();
        for (Probal.Data set : datas) {
            titles.add(set.getEnddateTitle());
        }
        return titles;
    }

    /**
     * This is the intended way to create the fragment: initQuotation reads the quotation back from
     * these arguments, and a fragment that never had setArguments called gets null from
     * getArguments().
     */
    public static DebtDetailFragment newInstance(Quotation quotation) {
        DebtDetailFragment fragment = new DebtDetailFragment();
        Bundle fragmentArgs = new Bundle();
        fragmentArgs.putParcelable(quotationKey, quotation);
        fragment.setArguments(fragmentArgs);
        return fragment;
    }

    private void initQuotation(){
        // The data request starts here, before the adapters exist; if the presenter answers at
        // once from its cache, showData's null checks skip the missing adapters.
        quotation = getArguments().getParcelable(quotationKey);
        ((DebtDetailPresenter) presenter).loadDebtData(quotation.getMarketCode());

    }

    private void initTitleBar() {
        // The first tab has no percent values to toggle, so it returns early, as does a missing
        // adapter; every path still reports the click to the analytics helper before leaving.
        titleBar.setRightTextAction(v -> {
            if (fixedIndicatorTabLayout.getSelectedTabPosition() == 0) {
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
                return;
            }
            if (debtAdapter == null) {
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
                return;
            }

            // Flips the adapter's percent visibility, then refreshes the label so it matches the
            // new state.
            if (debtAdapter.isPercentShown()) {
                debtAdapter.setPercentShown(false);
            } else {
                debtAdapter.setPercentShown(true);
            }
            updateTitleBarText();
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });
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
    public void showProgress() {
        progressContent.showProgress();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        ((DebtDetailPresenter) presenter).clearCache();
        // After unbind the bound view fields are null, so nothing may touch them past this point.
        unbinder.unbind();
    }

    private void loadThirdQuarter() {
        debtAdapter.setPercentEnabled(true);
        ((DebtDetailPresenter) presenter).setPeriod("third_quarter");
        ((DebtDetailPresenter) presenter).loadDebtData(quotation.getMarketCode());
    }

    private void loadFirstQuarter() {
        debtAdapter.setPercentEnabled(true);
        ((DebtDetailPresenter) presenter).setPeriod("first_quarter");
        ((DebtDetailPresenter) presenter).loadDebtData(quotation.getMarketCode());
    }

    private void loadYear() {
        debtAdapter.setPercentEnabled(true);
        ((DebtDetailPresenter) presenter).setPeriod("year");
        ((DebtDetailPresenter) presenter).loadDebtData(quotation.getMarketCode());
    }

    private void loadMiddle() {
        debtAdapter.setPercentEnabled(true);
        ((DebtDetailPresenter) presenter).setPeriod("middle");
        ((DebtDetailPresenter) presenter).loadDebtData(quotation.getMarketCode());
    }

    /**
     * Only the newest tab turns percent display off. The other four loaders enable it, set their
     * own period key and reload; the presenter serves the reload from its cache when all five
     * lists are filled.
     */
    private void loadNewest() {
        debtAdapter.setPercentEnabled(false);
        ((DebtDetailPresenter) presenter).setPeriod("newest");
        ((DebtDetailPresenter) presenter).loadDebtData(quotation.getMarketCode());
    }

    @Override
    @SensorsDataInstrumented
    public void onTabSelected(TabLayout.Tab tab) {
        // Both lists go back to the first column together, so the header and the content stay
        // aligned after the period changes.
        debtTitleList.smoothScrollToPosition(0);
        contentList.smoothScrollToPosition(0);

        // The label is refreshed before loading; it reads the selected position, so on tab 0 it is
        // cleared.
        updateTitleBarText();

        // Tab position maps to period: 0 newest, 1 year, 2 middle, 3 first quarter, 4 third
        // quarter; any other position loads nothing.
        switch (tab.getPosition()) {
            case 0:
                loadNewest();
                break;
            case 1:
                loadYear();
                break;
            case 2:
                loadMiddle();
                break;
            case 3:
                loadFirstQuarter();
                break;
            case 4:
                loadThirdQuarter();
                break;
        }
        SensorsDataAutoTrackHelper.trackTabLayoutSelected(this, tab);
    }

    /**
     * An empty right text on tab 0 hides the toggle. On other tabs one of the two labels is chosen
     * from isPercentShown, and with no adapter the text is left as it was.
     */
    private void updateTitleBarText() {
        if (fixedIndicatorTabLayout.getSelectedTabPosition() == 0) {
            titleBar.setRightText("");
            return;
        }

        if (debtAdapter == null) {
            return;
        }

        if (debtAdapter.isPercentShown()) {
            titleBar.setRightText("隐藏同比");
        } else {
            titleBar.setRightText("显示同比");
        }
    }

    @Override
    public void onTabUnselected(TabLayout.Tab tab) {
    }

    @Override
    public void onTabReselected(TabLayout.Tab tab) {
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Binding has to come first, because every later step uses the bound views.
        unbinder = ButterKnife.bind(this, view);

        initQuotation();
        initTitleBar();

        // Gives the header list and the content list to the base class helper together.
        syncRecyclerViews(debtTitleList, contentList);

        // Shows the quotation name and code joined by one space.
        stock.setText(quotation.name + " " + quotation.code);

        fixedIndicatorTabLayout.addOnTabSelectedListener(this);

        // Both lists scroll horizontally, one column per report.
        LinearLayoutManager dataLayoutManager = new LinearLayoutManager(getActivity());
        dataLayoutManager.setOrientation(RecyclerView.HORIZONTAL);
        debtAdapter = new DebtDetailAdapter(this);
        contentList.setLayoutManager(dataLayoutManager);
        contentList.setAdapter(debtAdapter);

        LinearLayoutManager dateLayoutManager = new LinearLayoutManager(getActivity());
        dateLayoutManager.setOrientation(RecyclerView.HORIZONTAL);
        dateListAdapter = new DateListAdapter();
        debtTitleList.setLayoutManager(dateLayoutManager);
        debtTitleList.setAdapter(dateListAdapter);

    }

    @Override
    public void showData(ArrayList<Probal.Data> datas) {
        // Each adapter is updated only if it exists, because a cached answer can arrive during
        // initQuotation, before the adapters are built below.
        if (debtAdapter != null) {
            debtAdapter.setData(datas);
        }
        if (dateListAdapter != null) {
            dateListAdapter.updateDates(extractTitles(datas));
        }

        // Switches the progress container to its content state only after both adapters hold the
        // new list.
        progressContent.showContent();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_debt_detail;
    }
}
