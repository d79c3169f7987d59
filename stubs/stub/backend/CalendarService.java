/*
 * Stand-in back end (part of no library): the calendars and the futures page's root calls (../shared/backend/market.md
 * A2, A6, B: the HK index risers and fallers). data/calendar.json holds the economic indicators and events (day
 * offset from today and local time), the corporate actions, results dates and market holidays. Answers: a date's
 * indicators and events (an indicator's actual value only once its time has passed), today's key items for the
 * futures page, a day's corporate calendar (actions and results of that day, holidays of the next 30 days), and the
 * members of an HK index by change with prices scaled by 1000.
 */
package stub.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public final class CalendarService implements Service {

    @Override
    public String[] bases() {
        return new String[] {
            "https://cn-gateway.example/", "https://hk-gateway.example/", "https://test-gateway.example/",
            "https://cn-gateway.example/svc-gmg-quote/", "https://hk-gateway.example/svc-gmg-quote/",
            "https://test-gateway.example/svc-gmg-quote/",
        };
    }

    @Override
    public void routes(Routes r) {
        r.get("rjhy-news/api/1/android/trade/opportunity/query", call -> Results.ok(keyItems()));
        r.get("rjhy-news/api/1/android/thirdPart/js/dataList", call -> withDay(call, day -> indicators(day, null)));
        r.get("rjhy-news/api/1/android/thirdPart/js/eventList", call -> withDay(call, CalendarService::events));
        r.get("rjhy-news/api/1/android/thirdPart/js/detailList", call -> indicators(null, call.param("indicatorId", "")));
        r.get("api/1/stock/quote/v30/log/{type}", this::corporate);
        r.get("go-future-quote/api/1/market/inst/data", this::indexMembers);
    }

    interface DayAnswer {
        Object answer(Integer day);
    }

    /** The day offset from today of a date written yyyy-M-d, yyyy-MM-dd or yyyyMMdd, or null. */
    static Integer offset(String date) {
        if (date == null || date.isEmpty()) return null;
        try {
            Date parsed = Data.format(date.contains("-") ? "yyyy-M-d" : "yyyyMMdd").parse(date);
            return (int) Math.round((parsed.getTime() - Data.day(0)) / 86_400_000.0);
        } catch (ParseException e) {
            return null;
        }
    }

    private static Object withDay(Call call, DayAnswer answer) {
        Integer day = offset(call.param("date", Data.date(0, "yyyy-MM-dd")));
        return day == null ? Results.fail(400, "日期格式错误") : answer.answer(day);
    }

    /** The time of an item: its day offset and local hh:mm. */
    static long time(JsonObject item) {
        String[] hm = Data.string(item, "time", "00:00").split(":");
        return Data.day(item.get("day").getAsInt()) + (Integer.parseInt(hm[0]) * 60L + Integer.parseInt(hm[1])) * 60_000L;
    }

    static List<JsonObject> items(String kind) {
        List<JsonObject> items = new ArrayList<>();
        for (JsonElement element : Data.object("calendar").getAsJsonArray(kind)) items.add(element.getAsJsonObject());
        return QuoteListService.sorted(items, CalendarService::time, true);
    }

    static JsonObject indicator(JsonObject item) {
        JsonObject row = item.deepCopy();
        row.remove("day");
        row.remove("time");
        row.addProperty("pubTime", time(item));
        row.addProperty("flagUrl", "");
        if (time(item) > Data.now()) row.addProperty("actual", "");
        return row;
    }

    static JsonObject event(JsonObject item) {
        JsonObject row = item.deepCopy();
        row.remove("day");
        row.remove("time");
        row.addProperty("id", item.get("day").getAsString() + Data.string(item, "time", ""));
        row.addProperty("eventTime", time(item));
        row.addProperty("flagUrl", "");
        row.addProperty("timeStatus", time(item) > Data.now() ? "0" : "1");
        return row;
    }

    /** A day's indicators, or every release of one indicator (newest first). */
    static Object indicators(Integer day, String id) {
        JsonArray rows = new JsonArray();
        List<JsonObject> items = items("indicators");
        if (id != null) items = QuoteListService.sorted(items, CalendarService::time, false);
        for (JsonObject item : items) {
            if (day != null && item.get("day").getAsInt() != day) continue;
            if (id != null && !id.equals(Data.string(item, "indicatorId", ""))) continue;
            rows.add(indicator(item));
        }
        return Results.ok(rows);
    }

    static Object events(Integer day) {
        JsonArray rows = new JsonArray();
        for (JsonObject item : items("events")) if (item.get("day").getAsInt() == day) rows.add(event(item));
        return Results.ok(rows);
    }

    /** Today's indicators of three stars or more and today's events, by time (as indicators with eventContent). */
    static JsonArray keyItems() {
        List<JsonObject> items = new ArrayList<>();
        for (JsonObject item : items("indicators")) {
            if (item.get("day").getAsInt() == 0 && Integer.parseInt(Data.string(item, "star", "0")) >= 3) items.add(indicator(item));
        }
        for (JsonObject item : items("events")) {
            if (item.get("day").getAsInt() != 0) continue;
            JsonObject row = event(item);
            row.addProperty("pubTime", time(item));
            items.add(row);
        }
        JsonArray rows = new JsonArray();
        for (JsonObject row : QuoteListService.sorted(items, i -> i.get("pubTime").getAsLong(), true)) rows.add(row);
        return rows;
    }

    /** The corporate calendar of a day (type "day", date yyyyMMdd): HK tickers lose one leading zero, as the app adds it back. */
    private Object corporate(Call call) {
        if (!"day".equals(call.param("type"))) return Results.fail(400, "不支持的日历类型");
        Integer day = offset(call.param("date", ""));
        if (day == null) return Results.fail(400, "日期格式错误");
        JsonArray infos = new JsonArray();
        JsonArray reports = new JsonArray();
        JsonObject calendar = Data.object("calendar");
        for (JsonElement element : calendar.getAsJsonArray("corporate")) {
            JsonObject item = element.getAsJsonObject();
            JsonObject stock = QuoteListService.ref(Data.string(item, "stock", ""));
            if (stock == null || item.get("day").getAsInt() != day) continue;
            JsonObject row = item.deepCopy();
            row.remove("day");
            row.remove("stock");
            row.addProperty("Market", QuoteListService.market(stock));
            row.addProperty("ticker", ticker(stock));
            row.addProperty("name", Data.string(stock, "name", ""));
            infos.add(row);
        }
        for (JsonElement element : calendar.getAsJsonArray("reports")) {
            JsonObject item = element.getAsJsonObject();
            JsonObject stock = QuoteListService.ref(Data.string(item, "stock", ""));
            if (stock == null || item.get("day").getAsInt() != day) continue;
            JsonObject row = new JsonObject();
            row.addProperty("Market", QuoteListService.market(stock));
            row.addProperty("Exchange", Data.string(stock, "exchange", ""));
            row.addProperty("Ticker", ticker(stock));
            row.addProperty("Name", Data.string(stock, "name", ""));
            row.addProperty("Time", Data.string(item, "time", ""));
            reports.add(row);
        }
        JsonArray holidays = new JsonArray();
        for (JsonElement element : calendar.getAsJsonArray("holidays")) {
            JsonObject item = element.getAsJsonObject();
            int on = item.get("day").getAsInt();
            if (on < day || on > day + 30) continue;
            JsonObject row = new JsonObject();
            row.addProperty("Market", Data.string(item, "market", ""));
            row.addProperty("Date", Data.date(on, "yyyy-MM-dd"));
            row.addProperty("Content", Data.string(item, "content", ""));
            holidays.add(row);
        }
        JsonObject data = new JsonObject();
        data.add("FinianceInfo", infos);
        data.add("FinanceReports", reports);
        data.add("HolidayRemainds", holidays);
        return Results.ok(data);
    }

    static String ticker(JsonObject stock) {
        String code = QuoteListService.code(stock);
        return QuoteListService.market(stock).equalsIgnoreCase("HKSE") && code.startsWith("0") ? code.substring(1) : code;
    }

    /** The members of an HK index (inst BKHSI, BKHSCE, BKHSCC) by change: sorttype 1 risers first, 0 fallers first; 20 rows. */
    private Object indexMembers(Call call) {
        String inst = call.param("inst", "");
        String index = inst.startsWith("BK") ? "." + inst.substring(2) : "";
        JsonObject indexStock = Stocks.get("HKIDX", index);
        if (indexStock == null) return Results.fail(404, "指数不存在");
        List<JsonObject> members = new ArrayList<>();
        for (JsonObject stock : Stocks.all()) {
            boolean listed = stock.has("industries") && stock.getAsJsonArray("industries").toString().contains("\"" + inst + "\"");
            boolean named = indexStock.has("members") && indexStock.getAsJsonArray("members").toString()
                    .contains("\"" + QuoteListService.code(stock) + "." + QuoteListService.market(stock) + "\"");
            if (listed || named) members.add(QuoteListService.live(stock));
        }
        JsonArray rows = new JsonArray();
        for (JsonObject stock : QuoteListService.slice(QuoteListService.sorted(members, Stocks::changePercent,
                "0".equals(call.param("sorttype", "1"))), 0, 20)) {
            JsonObject row = new JsonObject();
            row.addProperty("symbol", QuoteListService.code(stock));
            row.addProperty("market", QuoteListService.market(stock));
            row.addProperty("name", Data.string(stock, "name", ""));
            row.addProperty("currentPrice", Math.round(QuoteListService.last(stock) * 1000));
            row.addProperty("priceChangeRatio", Math.round(Stocks.changePercent(stock) * 1000));
            rows.add(row);
        }
        return Results.ok(rows);
    }
}
