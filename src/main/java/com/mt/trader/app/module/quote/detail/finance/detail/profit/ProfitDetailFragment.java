/*
 * Shows a stock's income-statement details as two horizontal lists kept in step, with period
 * labels in one and period columns in the other. onViewCreated binds the views, reads the
 * quotation from saved state or arguments, builds both lists, asks the presenter to load the data
 * and shows a progress indicator. The presenter answers through showProincData, showError,
 * showEmpty and showContent. Selecting a tab asks it for another report type. The title bar's
 * right text toggles growth display, but only on tabs after the first, and the first tab always
 * gets data without growth.
 */
package com.mt.trader.app.module.quote.detail.finance.detail.profit;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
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
import com.sina.ggt.httpprovider.data.Proinc;
import com.sina.ggt.widget.FixedIndicatorTabLayout;
import com.sina.ggt.widget.ProgressContent;

import java.util.ArrayList;
import java.util.List;

/**
 * 利润详情
 */
public class ProfitDetailFragment extends BaseDetailFragment<ProfitPresenter> implements ProfitView,
        TabLayout.OnTabSelectedListener,
        ProgressContent.OnProgressItemClickListener {

    /**
     * The user's growth toggle. It is kept across tab switches but ignored while the first tab is
     * selected.
     */
    private boolean showYoy;

    @BindView(R.id.content_list)
    RecyclerView contentList;
    @BindView(R.id.date_list)
    RecyclerView dateList;
    @BindView(R.id.fixed_indicator_tab_layout)
    FixedIndicatorTabLayout fixedIndicatorTabLayout;
    @BindView(R.id.tv_stock)
    TextView stockText;
    @BindView(com.mt.trade.ib.R.id.title_bar)
    TitleBar titleBar;
    @BindView(R.id.progress_content)
    ProgressContent progressContent;

    private DateListAdapter dateAdapter;
    private ProfitDetailAdapter contentAdapter;

    private Unbinder unbinder;

    private Quotation quotation;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_profit_detail;
    }

    public static ProfitDetailFragment newInstance(Quotation quotation) {
        ProfitDetailFragment fragment = new ProfitDetailFragment();
        Bundle bundle = new Bundle();
        bundle.putParcelable("key_quotation", quotation);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Views must be bound before any of the following steps touch them.
        unbinder = ButterKnife.bind(this, view);
        loadQuotation(savedInstanceState);
        updateYoyButtonText();
        initViews();
        loadQuotation(savedInstanceState);
        // The request needs the quotation loaded above. initViews has already created the adapters
        // that showProincData writes to.
        presenter.loadProfitData(quotation);
        progressContent.showProgress();
        setupTitleBarAction();
    }

    @Override
    public ProfitPresenter createPresenter() {
        return new ProfitPresenter(new ProfitModel(), this);
    }

    @Override
    public void showProincData(List<Proinc.ProincData> list) {
        // Growth rates are computed only off the first tab and only when the user has turned them
        // on.
        if (fixedIndicatorTabLayout.getSelectedTabPosition() == 0 || !showYoy) {
            contentAdapter.setData(list, false);
        } else {
            contentAdapter.setData(list, true);
        }
        // The date labels are built from the same list in the same order, so label i sits over
        // content column i.
        dateAdapter.updateDates(buildDateLabels(list));
        progressContent.showContent();
        contentList.scrollToPosition(0);
        dateList.scrollToPosition(0);
    }

    @Override
    public void showContent() {
        // Tabs stay disabled from initViews until the presenter calls this, so no type switch can
        // be requested before a load has finished.
        fixedIndicatorTabLayout.setEnabled(true);
    }

    @Override
    public void showError() {
        progressContent.showError();
    }

    @Override
    public void showEmpty() {
        progressContent.showEmpty();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        unbinder.unbind();
    }

    @Override
    public void onErrorClick() {
        // Retries the same load for the current quotation.
        presenter.loadProfitData(quotation);
    }

    @Override
    public void onEmptyClick() {

    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        // Stored under the same key that loadQuotation reads back after recreation.
        outState.putParcelable("key_quotation", quotation);
    }

    @Override
    @SensorsDataInstrumented
    public void onTabSelected(TabLayout.Tab tab) {
        // The label is updated first, so it already reflects whether the newly selected tab allows
        // growth display.
        updateYoyButtonText();
        presenter.showProincByType(tab.getPosition());
        SensorsDataAutoTrackHelper.trackTabLayoutSelected(this, tab);
    }

    @Override
    public void onTabUnselected(TabLayout.Tab tab) {

    }

    @Override
    public void onTabReselected(TabLayout.Tab tab) {

    }

    private void initViews() {
        // syncRecyclerViews couples the date row and the content row so they scroll together.
        syncRecyclerViews(dateList, contentList);
        contentAdapter = new ProfitDetailAdapter();
        LinearLayoutManager contentManager = new LinearLayoutManager(getActivity());
        contentManager.setOrientation(RecyclerView.HORIZONTAL);
        contentList.setAdapter(contentAdapter);
        contentList.setLayoutManager(contentManager);
        LinearLayoutManager dateManager = new LinearLayoutManager(getActivity());
        dateManager.setOrientation(RecyclerView.HORIZONTAL);
        dateAdapter = new DateListAdapter();
        dateList.setAdapter(dateAdapter);
        dateList.setLayoutManager(dateManager);
        fixedIndicatorTabLayout.addOnTabSelectedListener(this);
        // Disabled until showContent enables it.
        fixedIndicatorTabLayout.setEnabled(false);
        progressContent.setProgressItemClickListener(this);
    }

    private void setupTitleBarAction() {
        titleBar.setRightTextAction(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                // On the first tab the toggle does nothing, which matches the empty label there.
                if (fixedIndicatorTabLayout.getSelectedTabPosition() > 0) {
                    showYoy = !showYoy;
                    updateYoyButtonText();
                    contentAdapter.setShowYoy(showYoy);
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
                NBSActionInstrumentation.onClickEventExit();
            }
        });
    }

    private void updateYoyButtonText() {
        String text = "";
        // The first tab gets an empty label. Other tabs show "隐藏同比" or "显示同比" depending on the
        // current toggle.
        if (fixedIndicatorTabLayout.getSelectedTabPosition() > 0) {
            text = showYoy ? "隐藏同比" : "显示同比";
        }
        titleBar.setRightText(text);
    }

    private void loadQuotation(Bundle savedInstanceState) {
        // Saved state wins after recreation. On a first start the value comes from the arguments
        // set in newInstance.
        if (savedInstanceState == null) {
            quotation = getArguments().getParcelable("key_quotation");
        } else {
            quotation = savedInstanceState.getParcelable("key_quotation");
        }
        stockText.setText(quotation.name + " " + quotation.code);
    }

    /**
     * Builds one label per period from the end date's year and its month-day suffix. For example,
     * "20230630" becomes "2023中报". Any suffix other than 0331, 0630 or 0930 is labeled 年报.
     */
    private ArrayList<String> buildDateLabels(List<Proinc.ProincData> items) {
        ArrayList<String> dates = new ArrayList<>();
        for (Proinc.ProincData item : items) {
            String name;
            if (item.enddate.endsWith("0331")) {
                name = "一季报";
            } else if (item.enddate.endsWith("0630")) {
                name = "中报";
            } else if (item.enddate.endsWith("0930")) {
                name = "三季报";
            } else {
                name = "年报";
            }
            dates.add(item.enddate.substring(0, 4) + name);
        }
        return dates;
    }
}
