/*
 * Shows the latest finance report for one quotation in three sections, each either filled from a
 * response object or hidden. The quotation is restored in onViewCreated, and its market code is
 * passed to FinancialPresenter.loadFinance once the page is visible, either at view creation or
 * when the visibility hint turns true later. The presenter calls back the show, hide and
 * page-state methods, and the private formatters turn raw numeric strings into display text.
 * Header buttons open FinanceDetailActivity with a section type, and tapping the error state
 * retries the load.
 */
package com.mt.trader.app.module.quote.detail.finance;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.Nullable;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.nortevio.ngt.quotation.data.Quotation;
import com.nortevio.ngt.quotation.utils.PriceUtils;
import com.nortevio.stock.chart.util.DecimalMath;
import com.mt.trader.app.R;
import com.mt.trader.app.module.quote.detail.finance.detail.FinanceDetailActivity;
import com.mt.trader.app.provider.framework.NBBaseFragment;
import com.sina.ggt.httpprovider.data.Probal;
import com.sina.ggt.httpprovider.data.Procf;
import com.sina.ggt.httpprovider.data.Proinc;
import com.sina.ggt.widget.ProgressContent;

public class FinancialFragment extends NBBaseFragment<FinancialPresenter> implements FinancialView,
        ProgressContent.OnProgressItemClickListener {

    /**
     * The same key serves the arguments bundle and the saved-state bundle, so restoreQuotation
     * reads either source the same way.
     */
    private static final String KEY_QUOTATION = "KEY_QUOTATION";
    @BindView(R.id.progressContent)
    ProgressContent progressContent;

    /**
     * 盈利能力
     **/
    @BindView(R.id.layout_proinc)
    View proincContainer;
    @BindView(R.id.tv_date_proinc)
    TextView proincDate;
    @BindView(R.id.tv_basiceps)
    TextView basiceps;                      //每股收益
    @BindView(R.id.tv_bizinco)
    TextView bizinco;                       //主营收入
    @BindView(R.id.tv_tagrt)
    TextView tagrt;                         //主营收入同比增长率
    @BindView(R.id.tv_perprofit)
    TextView perprofit;                     //主营利润
    @BindView(R.id.tv_otherbizprof)
    TextView otherbizprof;                  //其他业务利润
    @BindView(R.id.tv_inveinco)
    TextView inveinco;
    @BindView(R.id.tv_netprofit)
    TextView netprofit;                     //净利润
    @BindView(R.id.tv_npgrt)
    TextView npgrt;                         //净利润同比增长率

    /**
     * 资产负债
     **/
    @BindView(R.id.layout_probal)
    View probalContainer;
    @BindView(R.id.tv_date_probal)
    TextView probalDate;
    @BindView(R.id.tv_naps_value)
    TextView naps;                      //每股净资产
    @BindView(R.id.tv_roediluted_value)
    TextView roediluted;                //净资产收益率
    @BindView(R.id.tv_totalnoncassets_value)
    TextView totalnoncassets;           //长期资产合计
    @BindView(R.id.tv_totcurrasset_value)
    TextView totcurrasset;              //流动资产合计
    @BindView(R.id.tv_totasset_value)
    TextView totasset;                  //总资产
    @BindView(R.id.tv_totalcurrliab_value)
    TextView totalcurrliab;             //流动负债合计
    @BindView(R.id.tv_totalnoncliab_value)
    TextView totalnoncliab;             //长期负债合计
    @BindView(R.id.tv_totliab_value)
    TextView totliab;                   //总负债
    @BindView(R.id.tv_righaggr_value)
    TextView righaggr;                  //股东权益合计

    /**
     * 现金收益
     **/
    @BindView(R.id.layout_procf)
    View procfContainer;
    @BindView(R.id.tv_date_procf)
    TextView procfDate;
    @BindView(R.id.tv_cash_flow_per_share)
    TextView cashFlowPerShare;
    @BindView(R.id.tv_mananetr)
    TextView mananetr;                  //经营活动现金流量净额
    @BindView(R.id.tv_invnetcashflow)
    TextView invnetcashflow;            //投资活动现金流量净额
    @BindView(R.id.tv_finnetcflow)
    TextView finnetcflow;               //筹资活动现金流量净额

    /**
     * Set by ButterKnife.bind in onViewCreated and released in onDestroyView; the bound view
     * fields can be used only between those two calls.
     */
    private Unbinder unbinder;

    /**
     * Supplies the market code for every load and goes to the detail screen; it is null until
     * restoreQuotation runs.
     */
    private Quotation quotation;

    /**
     * 数字格式话:不满1万，不展示单位
     */
    private void setAmountText(TextView textView, String amountStr) {
        // Null or empty shows "--". Otherwise the sign is split off and the absolute value is
        // formatted, so both branches get the same prefix: -250 gives "-" plus toFixedString(250,
        // 2), while -12345.6 is 10000 or more and gets "-" plus the Chinese-unit form of 12345.6.
        // Exactly 10000 takes the unit branch. A non-numeric string makes parseDouble throw.
        if (TextUtils.isEmpty(amountStr)) {
            textView.setText("--");
        } else {
            double amount = Double.parseDouble(amountStr);
            String symbol = "";
            if (amount < 0) {
                symbol = "-";
            }
            if (Math.abs(amount) < 10000) {
                textView.setText(symbol + DecimalMath.toFixedString(Math.abs(amount), 2));
            } else {
                textView.setText(symbol + com.lorneza.numberformat.NumberFormatter.formatWithChineseUnits(Math.abs(amount), 2));
            }
        }
    }

    private void setPercentText(TextView textView, String percentStr) {
        // Null or empty gives the same "--" placeholder. The number is not scaled, so a string of
        // 12.3 shows as 12.3 to two decimals with a % appended.
        if (TextUtils.isEmpty(percentStr)) {
            textView.setText("--");
        } else {
            double percent = Double.parseDouble(percentStr);
            textView.setText(DecimalMath.toFixedString(percent, 2) + "%");
        }
    }

    /**
     * 格式化时间
     *
     * @param enddate 时间：20170331
     * @return 格式化后的时间：(2017一季报)
     */
    private String formatReportPeriod(String enddate) {
        // Only the last four digits choose the period, and the first four give the year:
        // "20170630" becomes "(2017中报)", and any other suffix, such as 1231, falls to 年报. enddate
        // must be non-null and at least four characters long.
        String periodName;
        if (enddate.endsWith("0331")) {
            periodName = "一季报";
        } else if (enddate.endsWith("0630")) {
            periodName = "中报";
        } else if (enddate.endsWith("0930")) {
            periodName = "三季报";
        } else {
            periodName = "年报";
        }
        return "(" + enddate.substring(0, 4) + periodName + ")";
    }

    private void bindProgressListener() {
        progressContent.setProgressItemClickListener(this);
    }

    private void restoreQuotation(Bundle savedInstanceState) {
        // A new fragment reads the quotation from its arguments; a recreated one uses the copy
        // saved in onSaveInstanceState.
        if (savedInstanceState == null) {
            quotation = getArguments().getParcelable(KEY_QUOTATION);
        } else {
            quotation = savedInstanceState.getParcelable(KEY_QUOTATION);
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_finance;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // The hint can arrive before the view exists, when the bound fields and quotation are not
        // set yet; onViewCreated covers that case. Once the view exists, every switch to visible
        // reloads.
        if (getView() != null && isVisibleToUser) {
            presenter.loadFinance(quotation.getMarketCode());
        }
    }

    @Override
    public void hideProbal() {
        // GONE takes the section out of the layout; the matching show method sets it VISIBLE
        // again, because a later load may bring the data back.
        probalContainer.setVisibility(View.GONE);
    }

    @Override
    public void hideProcf() {
        procfContainer.setVisibility(View.GONE);
    }

    @Override
    public FinancialPresenter createPresenter() {
        return new FinancialPresenter(new FinancialModel(), this);
    }

    @Override
    public void hideProinc() {
        proincContainer.setVisibility(View.GONE);
    }

    @Override
    public void showProcf(Procf.Data data) {
        // Made visible first, since an earlier load may have hidden this section; the three
        // cash-flow values go through setAmountText.
        procfContainer.setVisibility(View.VISIBLE);
        procfDate.setText(formatReportPeriod(data.enddate));
        setAmountText(mananetr, data.mananetr);
        setAmountText(invnetcashflow, data.invnetcashflow);
        setAmountText(finnetcflow, data.finnetcflow);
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
    public void showContent() {
        progressContent.showContent();
    }

    @Override
    public void showProgress() {
        progressContent.showProgress();
    }


    @OnClick({R.id.iv_profit_more, R.id.iv_propert_debt_more, R.id.iv_cash_flow_more})
    public void onClickEvent(View view) {
        // The default of 2 covers the third button, iv_cash_flow_more; the other two ids map to 0
        // and 1, and the type goes with quotation to FinanceDetailActivity.newIntent.
        int type = 2;
        if (view.getId() == R.id.iv_profit_more) {
            type = 0;
        } else if (view.getId() == R.id.iv_propert_debt_more) {
            type = 1;
        }
        Intent intent = FinanceDetailActivity.newIntent(getActivity(), quotation, type);
        startActivity(intent);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clears every bound field and relies on onViewCreated having set unbinder; a second
        // unbind throws in the binding class.
        unbinder.unbind();
    }

    /**
     * An empty result has no tap action; only the error state reloads.
     */
    @Override
    public void onEmptyClick() {
    }

    @Override
    public void onErrorClick() {
        presenter.loadFinance(quotation.getMarketCode());
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Keeps the quotation across recreation, so restoreQuotation takes it from the saved
        // bundle instead of the arguments.
        outState.putParcelable(KEY_QUOTATION, quotation);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Order matters: binding fills progressContent and the section views, the listener needs
        // progressContent, and the quotation must be restored before its market code is read for
        // the load.
        unbinder = ButterKnife.bind(this, view);
        restoreQuotation(savedInstanceState);
        bindProgressListener();

        // Covers a fragment that is already visible when its view is created, since
        // setUserVisibleHint skipped the load while getView() was null.
        if (getUserVisibleHint()) {
            presenter.loadFinance(quotation.getMarketCode());
        }
    }

    @Override
    public void showProinc(Proinc.ProincData data) {
        // tagrt and npgrt may already hold values the presenter copied from the main index; they
        // are shown as percentages and the rest as amounts.
        proincContainer.setVisibility(View.VISIBLE);
        proincDate.setText(formatReportPeriod(data.enddate));
        setAmountText(basiceps, data.basiceps);
        setAmountText(bizinco, data.bizinco);
        setPercentText(tagrt, data.tagrt);
        setAmountText(perprofit, data.perprofit);
        setAmountText(otherbizprof, data.otherbizprof);
        setAmountText(inveinco, data.inveinco);
        setAmountText(netprofit, data.netprofit);
        setPercentText(npgrt, data.npgrt);
    }

    @Override
    public void showProbal(Probal.Data data) {
        // naps and roediluted may come from the main index through the presenter; roediluted is
        // the only percentage in this section.
        probalContainer.setVisibility(View.VISIBLE);
        probalDate.setText(formatReportPeriod(data.enddate));
        setAmountText(naps, data.naps);
        setPercentText(roediluted, data.roediluted);
        setAmountText(totalnoncassets, data.totalnoncassets);
        setAmountText(totcurrasset, data.totcurrasset);
        setAmountText(totasset, data.totasset);
        setAmountText(totalcurrliab, data.totalcurrliab);
        setAmountText(totalnoncliab, data.totalnoncliab);
        setAmountText(totliab, data.totliab);
        setAmountText(righaggr, data.righaggr);
    }
}
