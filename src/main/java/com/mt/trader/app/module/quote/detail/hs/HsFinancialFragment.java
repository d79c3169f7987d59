/*
 * Builds a sectioned list of financial rows for one stock and loads report data for a row when it
 * is clicked. showFinancialInfo rebuilds the adapter from up to four lists in the response, each
 * preceded by a header row. A click sends the row's source, field, a date type and its position to
 * the presenter, and showReports writes the returned reports into that row and expands it.
 * pendingReportRows ties each request to the exact row object clicked, so answers that no longer
 * match the list are ignored.
 */
package com.mt.trader.app.module.quote.detail.hs;

import android.os.Bundle;
import android.util.SparseArray;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.lorneza.data.Stock;
import com.mt.trader.app.R;
import com.mt.trader.app.util.TextHelper;
import com.mt.trader.app.module.quote.detail.hs.adapater.HsFinancialAdapter;
import com.mt.trader.app.module.quote.detail.hs.view.HsFinancialView;
import com.mt.trader.app.module.quote.detail.hs.financial.FinancialSection;
import com.mt.trader.app.module.quote.detail.hs.presenter.FinancePresenter;
import com.mt.trader.app.provider.framework.NBLazyFragment;
import com.sina.ggt.httpprovider.data.quote.HsFinancialBusinessYear;
import com.sina.ggt.httpprovider.data.quote.HsFinancialReportResult;
import com.sina.ggt.httpprovider.data.quote.HsFinancialResult;
import com.sina.ggt.sensorsdata.SensorsDataHelper;
import com.sina.ggt.widget.DividerItemDecoration;

import java.util.List;

/**
 * 沪深-财务 tab
 */
public class HsFinancialFragment extends NBLazyFragment<FinancePresenter> implements HsFinancialView {
    /**
     * Set in createPresenter from the "stock_data" argument, or to an empty Stock when there are
     * no arguments; the same object goes to the presenter and, in initView, to the adapter.
     */
    Stock stock;
    private TextView tvTableDate;
    private HsFinancialAdapter adapter;
    /**
     * Null until showBusinessYear runs; its date type is read on each click, so a value received
     * later applies only to later requests.
     */
    private HsFinancialBusinessYear businessYear;
    /**
     * Row object clicked at each adapter position, waiting for its report. A second click at the
     * same position before the answer replaces the entry; showReports removes it, and
     * showFinancialInfo clears all entries when the list is rebuilt.
     */
    private final SparseArray<FinancialSection> pendingReportRows = new SparseArray<>();

    public static HsFinancialFragment newInstance(Stock stock) {
        HsFinancialFragment instance = new HsFinancialFragment();
        Bundle bundle = new Bundle();
        bundle.putParcelable("stock_data", stock);
        instance.setArguments(bundle);
        return instance;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_hs_financial;
    }

    @Override
    public FinancePresenter createPresenter() {
        Bundle args = this.getArguments();
        if (args != null) {
            this.stock = args.getParcelable("stock_data");
        } else {
            this.stock = new Stock();
        }
        return new FinancePresenter(this.stock, this);
    }

    @Override
    public void onViewCreated(@NonNull View contentView, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(contentView, savedInstanceState);
        initView(contentView);
    }

    private void initView(@NonNull View contentView) {
        tvTableDate = contentView.findViewById(R.id.tv_table_date);
        RecyclerView recyclerView = contentView.findViewById(R.id.rv_hs_financial);

        // Starts with no data; rows are added in showFinancialInfo. The expand listener passes the
        // clicked adapter position.
        adapter = new HsFinancialAdapter(R.layout.item_hs_financial, R.layout.item_hs_financial_title, null);
        adapter.setStock(stock);
        adapter.setExpandListener(position -> onFinancialItemClick(position));
        recyclerView.addItemDecoration(new DividerItemDecoration(getContext(), 0));
        recyclerView.setAdapter(adapter);

        adapter.expandAll();
    }

    /**
     * The position indexes adapter.getData(), which also holds the header rows added in
     * showFinancialInfo.
     */
    private void onFinancialItemClick(int position) {
        List<FinancialSection> list = adapter.getData();
        FinancialSection financialSection = list.get(position);

        HsFinancialResult.HsFinancialInfo.FinancialItemInfo info = financialSection.info;
        // Rows without info make no request.
        if (info == null) {
            return;
        }
        // Date type 3 is sent until a business year has arrived; after that, its getDate_type()
        // value is sent.
        int date = 3;
        if (businessYear != null) {
            date = businessYear.getDate_type();
        }
        pendingReportRows.put(position, financialSection);
        presenter.loadReport(info.source, info.field, date, position);
    }

    @Override
    public void showFinancialInfo(HsFinancialResult.HsFinancialInfo data) {
        tvTableDate.setText(TextHelper.emptyToDash(data.report_date_descip));
        // Emptying the adapter and the pending map together means a report still in flight finds
        // no entry in showReports and is dropped.
        adapter.setNewData(null);
        pendingReportRows.clear();

        // The title index picks the list: 0 gjzb, 1 lrb, 2 fzb, 3 llb; titles past index 3 add
        // nothing. Each header's title is replaced by the flag string, and its rows carry the same
        // flag. A null list adds neither header nor rows, so if lrb is null the fzb header
        // directly follows the last gjzb row and later positions shift.
        String[] titles = getResources().getStringArray(R.array.financial_hs_titles);
        FinancialSection financialSection;
        for (int i = 0; i < titles.length; i++) {
            financialSection = new FinancialSection(true, titles[i]);
            switch (i) {
                case 0:
                    List<HsFinancialResult.HsFinancialInfo.FinancialItemInfo> gjzb = data.gjzb;
                    if (gjzb != null) {
                        financialSection.title = "gjzb";
                        adapter.addData(financialSection);
                        for (HsFinancialResult.HsFinancialInfo.FinancialItemInfo info : gjzb) {
                            adapter.addData(new FinancialSection(info, financialSection.title));
                        }
                    }
                    break;
                case 1:
                    List<HsFinancialResult.HsFinancialInfo.FinancialItemInfo> lrb = data.lrb;
                    if (lrb != null) {
                        financialSection.title = "lrb";
                        adapter.addData(financialSection);
                        for (HsFinancialResult.HsFinancialInfo.FinancialItemInfo info : lrb) {
                            adapter.addData(new FinancialSection(info, financialSection.title));
                        }
                    }
                    break;
                case 2:
                    List<HsFinancialResult.HsFinancialInfo.FinancialItemInfo> fzb = data.fzb;
                    if (fzb != null) {
                        financialSection.title = "fzb";
                        adapter.addData(financialSection);
                        for (HsFinancialResult.HsFinancialInfo.FinancialItemInfo info : fzb) {
                            adapter.addData(new FinancialSection(info, financialSection.title));
                        }
                    }
                    break;
                case 3:
                    List<HsFinancialResult.HsFinancialInfo.FinancialItemInfo> llb = data.llb;
                    if (llb != null) {
                        financialSection.title = "llb";
                        adapter.addData(financialSection);
                        for (HsFinancialResult.HsFinancialInfo.FinancialItemInfo info : llb) {
                            adapter.addData(new FinancialSection(info, financialSection.title));
                        }
                    }
                    break;
            }
        }
    }

    @Override
    public void showBusinessYear(HsFinancialBusinessYear data) {
        businessYear = data;
    }

    @Override
    public void showReports(String reportName, List<HsFinancialReportResult.HsFinancialReports.ReportDataBean> reports, int position) {
        // The position was captured when the row was clicked. Responses for a list that
        // showFinancialInfo has rebuilt since then are dropped.
        List<FinancialSection> list = adapter.getData();
        // Get and remove together, so each click is answered at most once; a repeated answer for
        // the same position finds null.
        FinancialSection financialSection = pendingReportRows.get(position);
        pendingReportRows.remove(position);
        // The size guard avoids an index error when the list now has fewer rows, and the identity
        // check needs the very same object at that position. Example: a click at position 4 stored
        // row R; the reports are applied only if getData().get(4) is still R.
        if (financialSection == null || position >= list.size() || list.get(position) != financialSection) {
            return;
        }
        // The reports are stored on the row, the row is marked expanded, and setData puts it back
        // at the same position so the adapter redraws it.
        financialSection.reports = reports;
        adapter.setExpanded(position, true);
        adapter.setData(position, financialSection);
    }

    /**
     * 根据标识返回财务报表标题，并上报对应的点击事件
     *
     * @param titleFlag title标识
     */
    public static String getReportTitle(String titleFlag) {
        // Null and unknown flags give an empty title, and gjzb gives its title without an event.
        // Each call with fzb, lrb or llb records its click event, so the event count follows the
        // number of calls.
        if (titleFlag == null) return "";
        switch (titleFlag) {
            case "fzb":
                new SensorsDataHelper.SensorsDataBuilder().withEventName("click_debt_statement").track();
                return "负债表";
            case "lrb":
                new SensorsDataHelper.SensorsDataBuilder().withEventName("click_profit_statement").track();
                return "利润表";
            case "llb":
                new SensorsDataHelper.SensorsDataBuilder().withEventName("click_flow_meter").track();
                return "流量表";
            case "gjzb":
                return "关键指标";
            default:
                return "";
        }
    }

    /**
     * The four state callbacks leave the view unchanged, so loading, empty and error states show
     * nothing here.
     */
    @Override
    public void showContent() {

    }

    @Override
    public void showNoData() {

    }

    @Override
    public void showError() {

    }

    @Override
    public void showLoading() {

    }
}
