/*
 * Binds rows of OptionalNewsAndNoticeQuickAdapter straight into a RecyclerView, with no back end
 * involved. Two items are parsed with Gson from a JSON reply: a news item of type "1" and a notice
 * of type "2". A quote is then supplied for the news item's stock only. Each row is created and
 * bound by hand through row and read through text.
 */
package com.mt.trader.app.module.quote.optional.news.adapter;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lorneza.data.DynaQuotation;
import com.lorneza.data.Stock;
import com.mt.trader.app.R;
import com.mt.trader.app.module.quote.optional.news.fragment.NewsType;
import com.sina.ggt.httpprovider.data.optional.optionalNews.OptionalNewsReponseListBean;

import java.util.Collections;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/**
 * The optional stocks' news and notices page: each row shows the item and, once its stock's quote
 * is known, the stock's name and change; a notice row is marked as a notice.
 */
@RunWith(RobolectricTestRunner.class)
public class OptionalNewsAndNoticeQuickAdapterTest {

    @Test
    public void rowsShowTheNewsOrNoticeWithItsStocksQuote() {
        ActivityController<Activity> controller = Robolectric.buildActivity(Activity.class);
        // The theme is set before setup, so views inflated later resolve the app theme's
        // attributes.
        controller.get().setTheme(R.style.AppTheme);
        Activity activity = controller.setup().get();
        RecyclerView list = new RecyclerView(activity);
        list.setLayoutManager(new LinearLayoutManager(activity));
        // The adapter is given the integer value of the news-and-notice type.
        OptionalNewsAndNoticeQuickAdapter adapter = new OptionalNewsAndNoticeQuickAdapter(NewsType.OPTIONAL_NEWS_AND_NOTICE.getValue());
        list.setAdapter(adapter);

        // The news item carries media and ctime_str. The notice instead carries eventName and
        // eventDate, and its stock's priceLimit is the empty string.
        String reply = "[{\"news_id\":\"1\",\"type\":\"1\",\"title\":\"Results beat\",\"media\":\"Wire\",\"ctime_str\":\"1700000000\","
                + "\"stock\":{\"market\":\"HK\",\"symbol\":\"00700\",\"priceLimit\":\"1.5\"}},"
                + "{\"type\":\"2\",\"eventName\":\"Dividend notice\",\"eventDate\":\"1700000000\","
                + "\"stock\":{\"market\":\"US\",\"symbol\":\"AAPL\",\"priceLimit\":\"\"}}]";
        List<OptionalNewsReponseListBean> items = new Gson().fromJson(reply, new TypeToken<List<OptionalNewsReponseListBean>>() {}.getType());
        adapter.setNewData(items);

        // The quote matches the first item's market and symbol: last price 110 against pre-close
        // 100 gives (110 − 100) / 100 = 10%, shown as "+10.00%".
        Stock tencent = new Stock();
        tencent.market = "HK";
        tencent.symbol = "00700";
        tencent.name = "Tencent";
        tencent.dynaQuotation = new DynaQuotation();
        tencent.dynaQuotation.lastPrice = 110;
        tencent.statistics = new Stock.Statistics();
        tencent.statistics.preClosePrice = 100;
        // Only HK 00700 has a quote, so the AAPL notice row stays without a name or change.
        adapter.setStockList(Collections.singletonList(tencent));


        View news = row(list, adapter, 0);
        assertEquals("Results beat", text(news, R.id.tv_title));
        assertEquals("Wire", text(news, R.id.tv_optional_type));
        assertEquals("Tencent", text(news, R.id.tv_stock_name_optional_news_item));
        assertEquals("+10.00%", text(news, R.id.tv_lead_rate_optional_news_item));

        View notice = row(list, adapter, 1);
        assertEquals("公告", text(notice, R.id.tv_optional_type));
        assertEquals("Dividend notice", text(notice, R.id.tv_title));
        // No quote yet for the notice's stock.
        assertEquals("- -", text(notice, R.id.tv_stock_name_optional_news_item));
        assertEquals("- -", text(notice, R.id.tv_lead_rate_optional_news_item));
    }

    /**
     * Builds a holder of the position's own view type and binds it directly, so no layout pass is
     * needed to get the row's views.
     */
    private static View row(RecyclerView list, OptionalNewsAndNoticeQuickAdapter adapter, int position) {
        com.chad.library.adapter.base.BaseViewHolder holder = adapter.createViewHolder(list, adapter.getItemViewType(position));
        adapter.bindViewHolder(holder, position);
        return holder.itemView;
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }
}
