/*
 * Paged news list for one stock, using ZtNewsLoader and HkUsQuoteNewsAdapter on top of the
 * paged-list base. A 42 dp bottom margin is always applied to the list. Tapping an HkUsQuoteNews
 * item opens it through the web view activity tagged "stockpage_news" and records two analytics
 * events.
 */
package com.mt.trader.app.module.quote.detail.hkus;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;

import com.nortevio.support.core.utils.ScreenUtils;
import com.lorneza.data.Stock;
import com.mt.trader.app.R;
import com.mt.trader.app.module.quote.detail.hkus.adapter.BaseLoadMoreAdapter;
import com.mt.trader.app.module.quote.detail.hkus.adapter.HkUsQuoteNewsAdapter;
import com.mt.trader.app.module.quote.detail.hkus.news.BaseLoadMorePresenter;
import com.mt.trader.app.module.quote.detail.hkus.news.ZtNewsLoader;
import com.mt.trader.app.module.webview.WebViewActivityUtil;
import com.sina.ggt.httpprovider.data.quote.HkUsQuoteNews;
import com.sina.ggt.sensorsdata.SensorsDataHelper;

import java.util.Objects;

public class HkUsQuoteNewsFragment extends BaseLoadMoreFragment {
    /**
     * Read from the arguments in createPresenter; onItemClick ignores taps while it is null.
     */
    private Stock stock;

    public static HkUsQuoteNewsFragment newInstance(Stock stock) {
        HkUsQuoteNewsFragment fragment = new HkUsQuoteNewsFragment();
        Bundle bundle = new Bundle();
        bundle.putParcelable("stock_data", stock);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public BaseLoadMorePresenter createPresenter() {
        stock = getArguments().getParcelable("stock_data");
        return new ZtNewsLoader(HkUsQuoteNewsFragment.this, stock);
    }

    @Override
    protected void initRecyclerView() {
        super.initRecyclerView();
        // Same margin handling as the index news list but unconditional: existing
        // MarginLayoutParams are reused, and other params are copied with their width and height.
        ViewGroup.LayoutParams layoutParams = recyclerView.getLayoutParams();
        ViewGroup.MarginLayoutParams marginLayoutParams;

        if(layoutParams instanceof ViewGroup.MarginLayoutParams) {
            marginLayoutParams =  (ViewGroup.MarginLayoutParams) layoutParams;
        } else {
            marginLayoutParams = new ViewGroup.MarginLayoutParams(layoutParams);
        }
        // requireNonNull throws NullPointerException if the fragment has no context, instead of
        // passing null to dp2px; only the bottom margin is nonzero.
        marginLayoutParams.setMargins(0, 0, 0, ScreenUtils.dp2px(Objects.requireNonNull(getContext()), 42.0F));
        recyclerView.setLayoutParams(marginLayoutParams);
    }

    @Override
    public BaseLoadMoreAdapter createAdapter() {
        return new HkUsQuoteNewsAdapter();
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        // Binding, list setup and the retry listener all happen in the base implementation.
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    protected int getLayoutId() {
        // The same layout as the base, so the binding ids recycler_view and progress are present.
        return R.layout.fragment_news_hk_us_quote;
    }

    @Override
    public void onItemClick(Object data) {
        if (data instanceof HkUsQuoteNews && stock != null) {
            HkUsQuoteNews news = (HkUsQuoteNews) data;
            // Unlike the index variant, which checks getActivity() first, requireNonNull throws
            // here if the fragment is detached at tap time.
            Objects.requireNonNull(getActivity()).startActivity(WebViewActivityUtil.hkUsNewsIntent(getActivity(), news, stock, "stockpage_news"));
            // Two events are sent: a page-level "view_stockpage_news" event, then "view_article"
            // with title, id and empty column and subject fields.
            new SensorsDataHelper.SensorsDataBuilder()
                    .withEventName("view_stockpage_news")
                    .track();
            new SensorsDataHelper.SensorsDataBuilder()
                    .withEventName("view_article")
                    .withParam("title", news.getTitle())
                    .withParam("news_id", news.getNews_id())
                    .withParam("column_name", "")
                    .withParam("column_id", "")
                    .withParam("subject_name", "")
                    .withParam("subject_id", "")
                    .withParam("source", "stockpage_news")
                    .track();
        }
    }
}
