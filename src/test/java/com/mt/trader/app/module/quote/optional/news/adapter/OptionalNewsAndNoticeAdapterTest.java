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
 * News and notices of the user's optional stocks: each row shows the item and its stock's name
 * and change once the stock's quote is known; a notice row is marked as a notice.
 */
@RunWith(RobolectricTestRunner.class)
public class OptionalNewsAndNoticeAdapterTest {

    @Test
    public void rowsShowTheNewsOrNoticeWithItsStocksQuote() {
        ActivityController<Activity> controller = Robolectric.buildActivity(Activity.class);
        controller.get().setTheme(R.style.AppTheme);
        Activity activity = controller.setup().get();
        RecyclerView list = new RecyclerView(activity);
        list.setLayoutManager(new LinearLayoutManager(activity));
        OptionalNewsAndNoticeAdapter adapter = new OptionalNewsAndNoticeAdapter(NewsType.OPTIONAL_NEWS_AND_NOTICE.getValue());
        list.setAdapter(adapter);

        String reply = "[{\"news_id\":\"1\",\"type\":\"1\",\"title\":\"Results beat\",\"media\":\"Wire\",\"ctime_str\":\"1700000000\","
                + "\"stock\":{\"market\":\"HK\",\"symbol\":\"00700\",\"priceLimit\":\"1.5\"}},"
                + "{\"type\":\"2\",\"eventName\":\"Dividend notice\",\"eventDate\":\"1700000000\","
                + "\"stock\":{\"market\":\"US\",\"symbol\":\"AAPL\",\"priceLimit\":\"\"}}]";
        List<OptionalNewsReponseListBean> items = new Gson().fromJson(reply, new TypeToken<List<OptionalNewsReponseListBean>>() {}.getType());
        adapter.setNewsList(items, false);

        Stock tencent = new Stock();
        tencent.market = "HK";
        tencent.symbol = "00700";
        tencent.name = "Tencent";
        tencent.dynaQuotation = new DynaQuotation();
        tencent.dynaQuotation.lastPrice = 110;
        tencent.statistics = new Stock.Statistics();
        tencent.statistics.preClosePrice = 100;
        adapter.cacheStocks(Collections.singletonList(tencent));

        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 4000);
        assertEquals(3, adapter.getItemCount());

        View news = list.findViewHolderForAdapterPosition(0).itemView;
        assertEquals("Results beat", text(news, R.id.tv_title));
        assertEquals("Wire", text(news, R.id.tv_optional_type));
        assertEquals("Tencent", text(news, R.id.tv_company_name));
        assertEquals("+10.00%", text(news, R.id.tv_up_down_percent));

        View notice = list.findViewHolderForAdapterPosition(1).itemView;
        assertEquals("公告", text(notice, R.id.tv_optional_type));
        assertEquals("Dividend notice", text(notice, R.id.tv_title));
        // No quote yet for the notice's stock.
        assertEquals("--", text(notice, R.id.tv_company_name));
        assertEquals("--", text(notice, R.id.tv_up_down_percent));
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }
}
