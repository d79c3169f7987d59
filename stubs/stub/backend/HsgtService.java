/*
 * Stand-in back end (part of no library): the market tab's 沪深港通 page (../shared/backend/market.md A5) from
 * data/hsgt.json: the four channels (type, name, daily quota in 亿), their daily net flows in 亿 (flows: one row a
 * trading day, newest first, columns in flowOrder), each channel's top deals of the last five trading days (deals:
 * buy and sell in 亿 a day, newest first) and the A/H pairs. Trading days are the weekdays back from today. Answers:
 * today's flow and the quota left, the flow history, the 5/20/60-day sums, the deals of a channel and date ranked by
 * turnover, and the A/H list with each side's price and change from Stocks.
 */
package stub.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public final class HsgtService implements Service {

    @Override
    public String[] bases() {
        return new String[] {
            "https://cn-gateway.example/svc-gmg-quote/", "https://hk-gateway.example/svc-gmg-quote/",
            "https://test-gateway.example/svc-gmg-quote/",
        };
    }

    @Override
    public void routes(Routes r) {
        r.get("api/1/stock/quote/stock/gethslist", call -> Results.gg(QuoteListService.list(channels())));
        r.get("api/1/stock/quote/stock/gethsgtsapitalhistory", call -> Results.ok(history(30)));
        r.get("api/1/stock/quote/stock/getHsgDetailall", call -> Results.ok(sums()));
        r.get("api/1/stock/quote/stock/getHsgStock", this::deals);
        r.get("api/1/stock/quote/stock/getAHReal", call -> Results.ok(ahList()));
    }

    /** The day of the n-th trading day back (0: the latest weekday, today if a weekday). */
    static Date tradingDay(int n) {
        Calendar day = Data.calendar(Data.day(0));
        int left = n;
        while (true) {
            int weekday = day.get(Calendar.DAY_OF_WEEK);
            boolean open = weekday != Calendar.SATURDAY && weekday != Calendar.SUNDAY;
            if (open && left-- == 0) return day.getTime();
            day.add(Calendar.DAY_OF_MONTH, -1);
        }
    }

    static String format(Date day, String pattern) {
        return Data.format(pattern).format(day);
    }

    static JsonObject data() {
        return Data.object("hsgt");
    }

    /** A channel's net flow on the n-th trading day back, in 亿. */
    static double flow(String type, int n) {
        JsonArray order = data().getAsJsonArray("flowOrder");
        JsonArray flows = data().getAsJsonArray("flows");
        if (n >= flows.size()) return 0;
        for (int i = 0; i < order.size(); i++) {
            if (order.get(i).getAsString().equals(type)) return flows.get(n).getAsJsonArray().get(i).getAsDouble();
        }
        throw new IllegalArgumentException(type);
    }

    static double sum(String type, int days) {
        double sum = 0;
        for (int n = 0; n < days; n++) sum += flow(type, n);
        return QuoteListService.round(sum, 2);
    }

    /** Today's net flow of each channel and the quota left (quota less the net buying). */
    static JsonArray channels() {
        JsonArray rows = new JsonArray();
        // the day's last figure: now while the latest trading day is today and before 16:00, else its close
        long close = tradingDay(0).getTime() + 16 * 3600_000L;
        String updated = Data.format("yyyy-MM-dd HH:mm").format(new Date(Math.min(Data.now(), close)));
        int id = 1;
        for (JsonElement element : data().getAsJsonArray("channels")) {
            JsonObject channel = element.getAsJsonObject();
            String type = Data.string(channel, "type", "");
            double quota = Data.number(channel, "quota", 0);
            double change = flow(type, 0);
            double balance = QuoteListService.round(quota - Math.max(0, change), 2);
            JsonObject row = new JsonObject();
            row.addProperty("id", id++);
            row.addProperty("type", type);
            row.addProperty("name", Data.string(channel, "name", ""));
            row.addProperty("balance", balance);
            row.addProperty("change", change);
            row.addProperty("percent", String.format("%.2f", balance / quota * 100));
            row.addProperty("total", (int) quota);
            row.addProperty("update_time", updated);
            rows.add(row);
        }
        return rows;
    }

    /** The last days' flows of the four channels, oldest first. */
    static JsonArray history(int days) {
        JsonArray rows = new JsonArray();
        for (int n = Math.min(days, data().getAsJsonArray("flows").size()) - 1; n >= 0; n--) {
            JsonObject row = new JsonObject();
            row.addProperty("datetime", format(tradingDay(n), "yyyyMMdd"));
            row.addProperty("ntshsapitalhistroy", flow("ntsh", n));
            row.addProperty("ntszsapitalhistroy", flow("ntsz", n));
            row.addProperty("stshsapitalhistroy", flow("stsh", n));
            row.addProperty("stszsapitalhistroy", flow("stsz", n));
            rows.add(row);
        }
        return rows;
    }

    /** Each channel's net flow over 5, 20 and 60 trading days. */
    static JsonObject sums() {
        JsonObject data = new JsonObject();
        data.addProperty("date", format(tradingDay(0), "yyyy-MM-dd"));
        for (JsonElement element : data().getAsJsonArray("channels")) {
            JsonObject channel = element.getAsJsonObject();
            String type = Data.string(channel, "type", "");
            data.addProperty(type + "name", Data.string(channel, "name", ""));
            data.addProperty(type + "fiveday", sum(type, 5));
            data.addProperty(type + "twenday", sum(type, 20));
            data.addProperty(type + "sixtyday", sum(type, 60));
        }
        return data;
    }

    /** A channel's deals on a date (yyyy-MM-dd; empty: the latest), by turnover, with the dates there are. */
    private Object deals(Call call) {
        JsonElement deals = data().getAsJsonObject("deals").get(call.param("type", ""));
        if (deals == null) return QuoteListService.ggFail("类型错误");
        JsonArray dates = new JsonArray();
        int day = -1;
        String wanted = call.param("date", "");
        int kept = deals.getAsJsonArray().get(0).getAsJsonObject().getAsJsonArray("days").size();
        for (int n = 0; n < kept; n++) {
            Calendar calendar = Data.calendar(tradingDay(n).getTime());
            JsonObject date = new JsonObject();
            date.addProperty("create_date", format(tradingDay(n), "yyyy-MM-dd"));
            date.addProperty("week", String.valueOf(calendar.get(Calendar.DAY_OF_WEEK) - 1));
            dates.add(date);
            if (wanted.isEmpty() ? n == 0 : wanted.equals(format(tradingDay(n), "yyyy-MM-dd"))) day = n;
        }
        if (day < 0) return QuoteListService.ggFail("该日无成交数据");
        List<JsonObject> rows = new ArrayList<>();
        for (JsonElement element : deals.getAsJsonArray()) {
            JsonObject deal = element.getAsJsonObject();
            JsonObject stock = QuoteListService.ref(Data.string(deal, "stock", ""));
            if (stock == null) continue;
            JsonArray amounts = deal.getAsJsonArray("days").get(day).getAsJsonArray();
            double buy = amounts.get(0).getAsDouble();
            double sell = amounts.get(1).getAsDouble();
            JsonObject row = new JsonObject();
            row.addProperty("type", call.param("type"));
            row.addProperty("symbol", QuoteListService.code(stock));
            row.addProperty("name", Data.string(stock, "name", ""));
            row.addProperty("exchange", Data.string(stock, "exchange", ""));
            row.addProperty("market", QuoteListService.market(stock));
            row.addProperty("create_date", format(tradingDay(day), "yyyy-MM-dd"));
            row.addProperty("buy", buy);
            row.addProperty("sell", sell);
            row.addProperty("buyAndSell", QuoteListService.round(buy + sell, 2));
            row.addProperty("change", QuoteListService.round(buy - sell, 2));
            rows.add(row);
        }
        JsonArray list = new JsonArray();
        for (JsonObject row : QuoteListService.sorted(rows, r -> r.get("buyAndSell").getAsDouble(), false)) list.add(row);
        JsonObject data = new JsonObject();
        data.add("list", list);
        data.add("data", dates);
        return Results.gg(data);
    }

    /** Each A/H pair: the A side's and the H side's price and change. */
    static JsonArray ahList() {
        JsonArray rows = new JsonArray();
        for (JsonElement element : data().getAsJsonArray("ah")) {
            JsonObject a = QuoteListService.ref(element.getAsJsonArray().get(0).getAsString());
            JsonObject h = QuoteListService.ref(element.getAsJsonArray().get(1).getAsString());
            if (a == null || h == null) continue;
            JsonObject row = new JsonObject();
            row.addProperty("inst_name", Data.string(a, "name", ""));
            row.addProperty("a_exchange", QuoteListService.prefix(a));
            row.addProperty("a_inst_code", QuoteListService.code(a));
            row.addProperty("a_price", QuoteListService.last(a));
            row.addProperty("a_up_down", QuoteListService.round(Stocks.change(a), 3));
            row.addProperty("h_exchange", QuoteListService.market(h));
            row.addProperty("h_inst_code", QuoteListService.code(h));
            row.addProperty("h_price", QuoteListService.last(h));
            row.addProperty("h_up_down", QuoteListService.round(Stocks.change(h), 3));
            rows.add(row);
        }
        return rows;
    }
}
