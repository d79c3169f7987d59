/*
 * Stand-in back end (part of no library): search (QUOTE, svc-gmg-quote). The keyword search of stocks, plates and
 * news with paging (api/1/searchgmg), the hot stocks of the search page and the hot-search counts that picking a
 * stock reports. Stocks come from data/stocks.json (Stocks), boards from data/plates.json ("hs"), news from
 * data/stocknews.json (also read by the watchlist's news, OptionalService).
 */
package stub.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class SearchService implements Service {

    /** Hot-search counts per "MARKET:CODE", from api/1/stock/hotSearch/add. */
    static final Map<String, Integer> hot = new ConcurrentHashMap<>();

    @Override
    public String[] bases() {
        return new String[] {"https://cn-gateway.example/svc-gmg-quote/", "https://test-gateway.example/svc-gmg-quote/"};
    }

    @Override
    public void routes(Routes r) {
        r.get("api/1/searchgmg", this::search);
        r.get("api/1/stock/quotes/getRjhyBack", call -> {
            if (!"xggrsb".equals(call.param("code"))) return Results.fail(404, "没有这个榜单");
            JsonArray list = new JsonArray();
            for (JsonObject stock : hotStocks(10)) {
                JsonObject item = new JsonObject();
                item.addProperty("market", Data.string(stock, "market", ""));
                item.addProperty("exchange", Data.string(stock, "exchange", ""));
                item.addProperty("name", Data.string(stock, "name", ""));
                item.addProperty("code", Data.string(stock, "code", ""));
                list.add(item);
            }
            JsonObject data = new JsonObject();
            data.add("list", list);
            return Results.ok0(data);
        });
        r.get("api/1/stock/hotSearch", call -> {
            JsonArray list = new JsonArray();
            for (JsonObject stock : hotStocks(call.param("limit", 9))) list.add(stockItem(stock));
            return Results.ok0(list);
        });
        r.post("api/1/stock/hotSearch/add", call -> {
            JsonObject stock = Stocks.get(call.param("market"), call.param("symbol"));
            if (stock == null) return Results.fail(-1, "股票不存在");
            hot.merge(key(stock), 1, Integer::sum);
            return Results.ok0(null);
        });
    }

    private Object search(Call call) {
        String keyword = call.param("keyword", "").trim().toLowerCase(Locale.ROOT);
        String types = call.param("types", "stock,plate,news");
        String markets = call.param("markets", "");
        int page = Math.max(0, call.param("pageNo", 0)) + 1;
        int size = call.param("pageSize", 20);
        if (size <= 0) return Results.fail(-1, "pageSize 无效");
        List<JsonElement> stocks = new ArrayList<>();
        List<JsonElement> plates = new ArrayList<>();
        List<JsonElement> news = new ArrayList<>();
        if (!keyword.isEmpty()) {
            List<JsonObject> found = new ArrayList<>();
            for (JsonObject stock : Stocks.all()) {
                if (!matches(stock, keyword)) continue;
                if (!markets.isEmpty() && !inMarkets(stock, markets)) continue;
                found.add(stock);
            }
            // an exact code first, then codes that start with the keyword, then the rest in data order
            found.sort(Comparator.comparingInt(stock -> rank(stock, keyword)));
            for (JsonObject stock : found) {
                if ("plate".equals(Data.string(stock, "type", ""))) continue;
                JsonObject item = stockItem(stock);
                item.addProperty("Status", stock.has("greyMarket") ? 1 : 0);
                stocks.add(item);
            }
            // the A-share boards of data/plates.json, whose members the board's component list shows
            for (JsonElement element : Data.object("plates").getAsJsonArray("hs")) {
                JsonObject board = element.getAsJsonObject();
                if (!matches(board, keyword)) continue;
                JsonObject plate = new JsonObject();
                plate.addProperty("InstrumentName", Data.string(board, "name", ""));
                plate.addProperty("InstrumentID", Data.string(board, "code", ""));
                plate.addProperty("ExchangeName", "");
                plate.addProperty("ExchangeID", "");
                plates.add(plate);
            }
            for (JsonObject item : news()) {
                boolean hit = Data.string(item, "title", "").toLowerCase(Locale.ROOT).contains(keyword);
                for (JsonElement ref : item.getAsJsonArray("stocks")) {
                    JsonObject stock = stock(ref.getAsString());
                    hit |= stock != null && matches(stock, keyword);
                }
                if (hit) news.add(recommend(item));
            }
        }
        JsonObject data = new JsonObject();
        List<String> wanted = Arrays.asList(types.split(","));
        if (wanted.contains("stock")) data.add("stock", Results.page(stocks, page, size));
        if (wanted.contains("plate")) data.add("plate", Results.page(plates, page, size));
        if (wanted.contains("news")) data.add("news", Results.page(news, page, size));
        return Results.ok0(data);
    }

    /** A stock as the quote service's lists name it: {Market, Exchange, Name, Symbol}. */
    static JsonObject stockItem(JsonObject stock) {
        JsonObject item = new JsonObject();
        item.addProperty("Market", Data.string(stock, "market", ""));
        item.addProperty("Exchange", Data.string(stock, "exchange", ""));
        item.addProperty("Name", Data.string(stock, "name", ""));
        item.addProperty("Symbol", Data.string(stock, "code", ""));
        return item;
    }

    private static boolean matches(JsonObject stock, String keyword) {
        return Data.string(stock, "code", "").toLowerCase(Locale.ROOT).contains(keyword)
                || Data.string(stock, "name", "").toLowerCase(Locale.ROOT).contains(keyword);
    }

    private static int rank(JsonObject stock, String keyword) {
        String code = Data.string(stock, "code", "").toLowerCase(Locale.ROOT);
        return code.equals(keyword) ? 0 : code.startsWith(keyword) ? 1 : 2;
    }

    private static boolean inMarkets(JsonObject stock, String markets) {
        for (String market : markets.split(",")) {
            if (market.trim().equalsIgnoreCase(Data.string(stock, "market", ""))) return true;
        }
        return false;
    }

    /** How often picking this stock was reported. */
    public static int hotCount(String market, String code) {
        JsonObject stock = Stocks.get(market, code);
        return stock == null ? 0 : hot.getOrDefault(key(stock), 0);
    }

    /** Stocks and funds (no indices, plates, futures or warrants), most searched first, then by turnover. */
    public static List<JsonObject> hotStocks(int limit) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject stock : Stocks.all()) {
            String type = Data.string(stock, "type", "");
            if (type.equals("stock") || type.equals("etf")) list.add(stock);
        }
        list.sort(Comparator.<JsonObject>comparingInt(stock -> -hot.getOrDefault(key(stock), 0))
                .thenComparingDouble(stock -> -Data.number(stock, "amount", 0)));
        return list.subList(0, Math.min(Math.max(limit, 0), list.size()));
    }

    static String key(JsonObject stock) {
        return (Data.string(stock, "market", "") + ":" + Data.string(stock, "code", "").replaceFirst("^0+(?=\\d)", ""))
                .toUpperCase(Locale.ROOT);
    }

    /** The news of data/stocknews.json, newest first, each with its time (ms) under "time". */
    static List<JsonObject> news() {
        List<JsonObject> list = new ArrayList<>();
        for (JsonElement element : Data.array("stocknews")) {
            JsonObject item = element.getAsJsonObject().deepCopy();
            item.addProperty("time", Data.day(item.get("day").getAsInt()) + item.get("minute").getAsLong() * 60_000L);
            list.add(item);
        }
        list.sort(Comparator.comparingLong(item -> -item.get("time").getAsLong()));
        return list;
    }

    /** The instrument of a data reference "<code>.<market>". */
    static JsonObject stock(String ref) {
        int dot = ref.lastIndexOf('.');
        return dot < 0 ? null : Stocks.get(ref.substring(dot + 1), ref.substring(0, dot));
    }

    private static JsonObject recommend(JsonObject item) {
        JsonObject out = new JsonObject();
        out.addProperty("newsId", Data.string(item, "newsId", ""));
        out.addProperty("title", Data.string(item, "title", ""));
        out.addProperty("introduction", Data.string(item, "introduction", ""));
        out.addProperty("source", Data.string(item, "source", ""));
        out.add("showTime", item.get("time"));
        out.add("publishTime", item.get("time"));
        out.add("sortTimestamp", item.get("time"));
        return out;
    }
}
