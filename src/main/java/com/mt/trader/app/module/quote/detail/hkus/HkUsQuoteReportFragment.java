/*
 * Paged list of announcements for one stock, using NewsListLoader and HkUsQuoteReportAdapter in
 * its own layout. For HK or HS exchange stocks, a ReportBigEventDelegate view is added to the
 * layout's container and follows this fragment's pause and resume. Empty and error states defer to
 * the delegate: while its container is visible, the list stays in the content state and the
 * delegate's text view is hidden; otherwise the base empty or error state is shown. Tapping an
 * item opens the announcement in the web view and records a "view_notice_gonggao_tab" event.
 */
package com.mt.trader.app.module.quote.detail.hkus;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;

import com.lorneza.data.Stock;
import com.mt.trader.app.R;
import com.mt.trader.app.module.quote.detail.ReportBigEventDelegate;
import com.mt.trader.app.module.quote.detail.hkus.adapter.BaseLoadMoreAdapter;
import com.mt.trader.app.module.quote.detail.hkus.adapter.HkUsQuoteReportAdapter;
import com.mt.trader.app.module.quote.detail.hkus.news.BaseLoadMorePresenter;
import com.mt.trader.app.module.quote.detail.hkus.news.NewsListLoader;
import com.mt.trader.app.module.webview.WebViewActivityUtil;
import com.sina.ggt.httpprovider.data.quote.HkUsQuoteNews;
import com.sina.ggt.sensorsdata.SensorsDataHelper;

import java.util.Objects;

public class HkUsQuoteReportFragment extends BaseLoadMoreFragment {
    /**
     * Stays null for stocks outside the HK and HS exchanges, so every use checks it first.
     */
    ReportBigEventDelegate bigEventDelegate;
    private Stock stock;

    LinearLayout container;

    public static HkUsQuoteReportFragment newInstance(Stock stock) {
        HkUsQuoteReportFragment fragment = new HkUsQuoteReportFragment();
        Bundle bundle = new Bundle();
        bundle.putParcelable("stock_data", stock);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public BaseLoadMorePresenter createPresenter() {
        stock = getArguments().getParcelable("stock_data");
        return new NewsListLoader(HkUsQuoteReportFragment.this, stock);
    }

    @Override
    protected int getLayoutId() {
        // Besides container, this layout must also hold recycler_view and progress, which the base
        // binding requires.
        return R.layout.fragment_hkus_quote_report;
    }

    @Override
    public BaseLoadMoreAdapter createAdapter() {
        return new HkUsQuoteReportAdapter();
    }

    @Override
    public void showEmpty() {
        // Empty announcements still show content while the delegate's section is visible, so that
        // section is not covered by the empty state.
        if (bigEventDelegate != null && bigEventDelegate.isContainerVisible()) {
            showContent();
            bigEventDelegate.setTvShowVisibility(View.GONE);
        } else {
            super.showEmpty();
        }
    }

    @Override
    public void showError() {

        // Three cases: with no delegate, the base error state is shown; with the delegate hidden,
        // its text view is hidden and then the error is shown; with it visible, content is kept
        // and the text view is hidden.
        if (bigEventDelegate == null) {
            super.showError();
        } else if (!bigEventDelegate.isContainerVisible()) {
            bigEventDelegate.setTvShowVisibility(View.GONE);
            super.showError();
        } else {
            showContent();
            bigEventDelegate.setTvShowVisibility(View.GONE);
        }
    }

    @Override
    public void showContent() {
        super.showContent();
    }

    @Override
    public void onItemClick(Object data) {

        if (data instanceof HkUsQuoteNews && stock != null) {
            HkUsQuoteNews news = (HkUsQuoteNews) data;
            // Uses the announcement intent rather than the news intent that the other news lists
            // use.
            Objects.requireNonNull(getActivity()).startActivity(WebViewActivityUtil.hkUsAnnouncementIntent(getActivity(), news, stock));
            new SensorsDataHelper.SensorsDataBuilder()
                    .withEventName("view_notice_gonggao_tab")
                    .track();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Lifecycle calls are forwarded only when a delegate was created for this stock.
        if (bigEventDelegate != null) {
            bigEventDelegate.onPause();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (bigEventDelegate != null) {
            bigEventDelegate.onResume();
        }
    }


    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Reads the stock that createPresenter stored, so the presenter must already exist here.
        if (!stock.isHkExchange() && !stock.isHsExchange()) {
            return;
        }

        container = view.findViewById(R.id.container);
        bigEventDelegate = new ReportBigEventDelegate();
        bigEventDelegate.setStockCode(stock.symbol);
        bigEventDelegate.setStockMarket(stock.market);
        bigEventDelegate.setStockName(stock.name);
        // The delegate's view is added to the container before attach(this) links it to the
        // fragment.
        container.addView(bigEventDelegate.getView(container));
        bigEventDelegate.attach(this);
    }
}
