/*
 * Stand-in back end (part of no library): what the stock detail screen lists for one stock. 资讯 (NEW_STOCK
 * rjhy-news-center .../single/stock: the stock's news of data/stocknews.json, newest first, paged by time cursor),
 * 公告 (svc-gmg-quote api/1/stock/articlesv2, paged), 大事 (BIGEVENT svc-stock-quote getThreestockSpecialNotice) and
 * 研报 (api/1/report/hklist for HK, api/1/report/news/one for A-shares, paged from 0), the last three from the
 * stock's record in data/f10.json. Dates are day offsets from today.
 */
package stub.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

/**
 * Registers four GET handlers and one POST handler, each of which first looks up the stock. They
 * then run the wanted list, taken from the stock's f10 record or from the shared stocknews array,
 * through dated, which stamps each deep copy with an epoch-ms time and sorts the copies newest
 * first. Each item is then reshaped into the row the client reads. The pageNo or page parameter
 * goes to Results.page plus one, while news pages by a time cursor and counts every matching item
 * in total.
 */
public final class StockNewsService implements Service {

    @Override
    public String[] bases() {
        return new String[] {
            "https://cn-gateway.example/", "https://test-gateway.example/",
            "https://cn-gateway.example/svc-gmg-quote/", "https://test-gateway.example/svc-gmg-quote/",
            "https://cn-gateway.example/svc-stock-quote/", "https://test-gateway.example/svc-stock-quote/",
        };
    }

    @Override
    public void routes(Routes r) {
        r.post("rjhy-news-center/api/center/1/news/list/android/single/stock", StockNewsService::news);
        r.get("api/1/stock/articlesv2", call -> {
            JsonObject stock = Stocks.get(call.param("market"), call.param("symbol"));
            if (stock == null) return Results.fail(-1, "未找到该股票");
            List<JsonElement> notices = new ArrayList<>();
            for (JsonObject item : dated(StockDetailService.f10(stock), "notices")) notices.add(notice(stock, item));
            JsonObject data = new JsonObject();
            data.add("list", Results.page(notices, call.param("pageNo", 0) + 1, call.param("pageSize", 20)));
            return Results.ok(data);
        });
        r.get("api/1/deal/getThreestockSpecialNotice", call -> {
            JsonObject stock = Stocks.get(call.param("SecuMarket"), call.param("SecuCode"));
            if (stock == null) return Results.fail(-1, "未找到该股票");
            JsonArray list = new JsonArray();
            for (JsonObject item : dated(StockDetailService.f10(stock), "events")) {
                JsonObject event = new JsonObject();
                String time = format(item.get("time").getAsLong(), "yyyy-MM-dd");
                event.addProperty("Year", time.substring(0, 4));
                event.addProperty("Time", time);
                event.add("Title", item.get("title"));
                event.add("Content", item.get("content"));
                list.add(event);
            }
            return Results.ok(list);
        });
        r.get("api/1/report/hklist", call -> reports(call, "HKSE"));
        r.get("api/1/report/news/one", call -> reports(call, "sh", "sz"));
    }

    /** The items of a record's list with their time (day offset and minute of the day), newest first. */
    private static List<JsonObject> dated(JsonObject own, String name) {
        List<JsonObject> list = new ArrayList<>();
        JsonArray items = own.getAsJsonArray(name);
        if (items == null) return list;
        for (JsonElement element : items) {
            JsonObject item = element.getAsJsonObject().deepCopy();
            item.addProperty("time", Data.day(item.get("day").getAsInt()) + (long) Data.number(item, "minute", 0) * 60_000L);
            list.add(item);
        }
        list.sort(Comparator.comparingLong(item -> -item.get("time").getAsLong()));
        return list;
    }

    private static String format(long time, String pattern) {
        return Data.format(pattern).format(new Date(time));
    }

    /** {marketStock:"sh600519", sortTimestamp: 0 or the last item's, pageSize}: news older than the cursor. */
    private static Object news(Call call) {
        String marketStock = call.param("marketStock", "");
        JsonObject stock = StockDetailService.byMarketCode(marketStock);
        if (stock == null) return Results.fail(-1, "未找到该股票");
        long cursor = call.param("sortTimestamp", 0L);
        int size = call.param("pageSize", 20);
        JsonObject feed = new JsonObject();
        feed.add("stocknews", Data.array("stocknews"));
        JsonArray page = new JsonArray();
        int total = 0;
        for (JsonObject item : dated(feed, "stocknews")) {
            boolean about = false;
            for (JsonElement ref : item.getAsJsonArray("stocks")) about |= stock.equals(StockDetailService.ref(ref.getAsString()));
            if (!about) continue;
            total++;
            long time = item.get("time").getAsLong();
            if ((cursor > 0 && time >= cursor) || page.size() >= size) continue;
            JsonObject news = new JsonObject();
            news.add("newsId", item.get("newsId"));
            news.add("title", item.get("title"));
            news.add("source", item.get("source"));
            news.addProperty("showTime", format(time, "yyyy-MM-dd HH:mm:ss"));
            news.addProperty("sortTimestamp", time);
            page.add(news);
        }
        JsonObject data = new JsonObject();
        data.addProperty("total", total);
        data.add("data", page);
        return Results.ok(data);
    }

    /** An announcement row: the list shows eventName and eventDate; a tap opens the document at url. */
    private static JsonObject notice(JsonObject stock, JsonObject item) {
        String id = Data.string(stock, "code", "") + "-" + Data.string(item, "id", "");
        JsonObject notice = new JsonObject();
        notice.addProperty("eventId", id);
        notice.add("eventName", item.get("title"));
        notice.addProperty("eventDate", format(item.get("time").getAsLong(), "yyyy-MM-dd"));
        notice.addProperty("url", "https://upload.example/notice/" + id + ".pdf");
        return notice;
    }

    /** Research reports on the stock of that symbol in one of the markets, newest first; pages from 0. */
    private static Object reports(Call call, String... markets) {
        JsonObject stock = null;
        for (String market : markets) if (stock == null) stock = Stocks.get(market, call.param("symbol", ""));
        if (stock == null) return Results.ok(new JsonArray());
        List<JsonElement> reports = new ArrayList<>();
        for (JsonObject item : dated(StockDetailService.f10(stock), "reports")) {
            JsonObject report = new JsonObject();
            report.addProperty("id", Math.abs((Data.string(stock, "code", "") + Data.string(item, "title", "")).hashCode()));
            report.add("title", item.get("title"));
            report.add("orgName", item.get("org"));
            report.addProperty("publishDate", String.valueOf(item.get("time").getAsLong()));
            report.addProperty("tarPrice", Data.string(item, "tarPrice", "0"));
            report.addProperty("ratingId", Data.string(item, "rating", ""));
            JsonObject about = new JsonObject();
            about.addProperty("name", Data.string(stock, "name", ""));
            about.addProperty("market", Data.string(stock, "market", ""));
            about.addProperty("symbol", Data.string(stock, "code", ""));
            about.addProperty("exchange", Data.string(stock, "exchange", ""));
            JsonArray stocks = new JsonArray();
            stocks.add(about);
            report.add("stocks", stocks);
            reports.add(report);
        }
        return Results.ok(Results.page(reports, call.param("page", 0) + 1, call.param("pageSize", 20)));
    }
}
