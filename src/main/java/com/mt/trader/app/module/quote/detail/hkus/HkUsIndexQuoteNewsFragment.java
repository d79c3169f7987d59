/*
 * Paged news list for a stock or index, using a StockNewsPresenter and HkUsIndexQuoteNewsAdapter
 * on top of the paged-list base. When the stock's market equals "HKSECTOR", ignoring case, news is
 * requested for a fixed index stock instead, and the list gets a 49 dp bottom margin. Tapping a
 * StockNews item opens it in the web view activity with the passed stock and records a
 * "view_article" analytics event.
 */
package com.mt.trader.app.module.quote.detail.hkus;

import android.os.Bundle;
import android.view.ViewGroup;

import com.nortevio.support.core.utils.ScreenUtils;
import com.lorneza.data.Stock;
import com.mt.trader.app.module.quote.detail.hkus.adapter.BaseLoadMoreAdapter;
import com.mt.trader.app.module.quote.detail.hkus.adapter.HkUsIndexQuoteNewsAdapter;
import com.mt.trader.app.module.quote.detail.hkus.news.BaseLoadMorePresenter;
import com.mt.trader.app.module.quote.detail.hkus.news.StockNewsPresenter;
import com.mt.trader.app.module.webview.WebViewActivityUtil;
import com.sina.ggt.httpprovider.data.StockNews;
import com.sina.ggt.httpprovider.data.quote.HkUsQuoteNews;
import com.sina.ggt.sensorsdata.SensorsDataHelper;

public class HkUsIndexQuoteNewsFragment extends BaseLoadMoreFragment {
    /**
     * Set in createPresenter; initRecyclerView dereferences it, so it relies on createPresenter
     * having run before the view is created.
     */
    private Stock stock;

    public static HkUsIndexQuoteNewsFragment newInstance(Stock stock) {
        HkUsIndexQuoteNewsFragment fragment = new HkUsIndexQuoteNewsFragment();
        Bundle bundle = new Bundle();
        bundle.putParcelable("stock_data", stock);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public BaseLoadMorePresenter createPresenter() {
        stock = getArguments().getParcelable("stock_data");
        if (stock.market.equalsIgnoreCase("HKSECTOR")) {
            // This substitute stock feeds only the presenter; the field keeps the passed stock,
            // which onItemClick uses for the intent.
            Stock s = new Stock();
            s.symbol = ".HSI";
            s.market = "HKIDX";
            s.exchange = "HKEX";
            return new StockNewsPresenter(HkUsIndexQuoteNewsFragment.this, s);
        }
        return new StockNewsPresenter(HkUsIndexQuoteNewsFragment.this, stock);
    }

    @Override
    protected void initRecyclerView() {
        super.initRecyclerView();
        if (stock.market.equalsIgnoreCase("HKSECTOR")) {
            ViewGroup.LayoutParams layoutParams = recyclerView.getLayoutParams();
            ViewGroup.MarginLayoutParams marginLayoutParams;

            // Keeps the existing params when they already support margins; otherwise it copies
            // their width and height into new MarginLayoutParams.
            if(layoutParams instanceof ViewGroup.MarginLayoutParams) {
                marginLayoutParams =  (ViewGroup.MarginLayoutParams) layoutParams;
            } else {
                marginLayoutParams = new ViewGroup.MarginLayoutParams(layoutParams);
            }
            // Only the bottom margin is set, and left, top and right are set to zero, overriding
            // any the layout gave.
            marginLayoutParams.setMargins(0, 0, 0, ScreenUtils.dp2px(getContext(), 49.0F));
            recyclerView.setLayoutParams(marginLayoutParams);
        }
    }

    @Override
    public BaseLoadMoreAdapter createAdapter() {
        return new HkUsIndexQuoteNewsAdapter();
    }

    @Override
    public void onItemClick(Object data) {
        // Ignores other item types, a null stock, and taps that arrive while the fragment has no
        // activity.
        if (data instanceof StockNews && stock != null && getActivity() != null) {
            StockNews news = (StockNews) data;
            HkUsQuoteNews quoteNews = new HkUsQuoteNews();
            quoteNews.setNews_id(news.newsId);
            // Assumes news.attribute is present; the web view gets its url, while title and source
            // are carried across.
            quoteNews.setUrl(news.attribute.url);
            quoteNews.setTitle(news.title);
            quoteNews.setMedia(news.source);
            getActivity().startActivity(WebViewActivityUtil.hkUsNewsIntent(getActivity(), quoteNews, stock, "stockpage_news"));

            // The column and subject fields are sent as empty strings, and source matches the tag
            // passed to the intent.
            new SensorsDataHelper.SensorsDataBuilder()
                    .withEventName("view_article")
                    .withParam("title", news.getTitle())
                    .withParam("news_id", news.getNewsId())
                    .withParam("column_name", "")
                    .withParam("column_id", "")
                    .withParam("subject_name", "")
                    .withParam("subject_id", "")
                    .withParam("source", "stockpage_news")
                    .track();
        }
    }
}
