/*
 * Stand-in back end (part of no library): the watchlist (NEW_STOCK, host root). Per signed-in user, the groups and
 * their stocks (rjhy-optional: group/all, stock/add, stock/delete, group/sync), kept in memory and answered from
 * there; the new HK listings that the list flags (rjhy-stock-quote getHKNewIPO: the IPOs of data/ipos.json not
 * listed before today); the news of the watchlist's stocks (rjhy-news-center option/byStock, data/stocknews.json).
 */
package stub.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class OptionalService implements Service {

    static final int LIMIT = 300;

    /** userId -> the user's groups as the app's OptionalGroupList reads them. */
    static final Map<String, JsonArray> groups = new ConcurrentHashMap<>();

    @Override
    public String[] bases() {
        return new String[] {"https://cn-gateway.example/", "https://test-gateway.example/"};
    }

    @Override
    public void routes(Routes r) {
        r.get("rjhy-optional/api/1/group/all", call -> signedIn(call, user -> Results.ok(groupsOf(user).deepCopy())));
        r.post("rjhy-optional/api/1/stock/add", call -> signedIn(call, user -> add(call, user)));
        r.post("rjhy-optional/api/1/stock/delete", call -> signedIn(call, user -> delete(call, user)));
        r.post("rjhy-optional/api/1/group/sync", call -> signedIn(call, user -> sync(call, user)));
        r.get("rjhy-stock-quote/api/1/deal/getHKNewIPO", call -> {
            // the IPOs of data/ipos.json that have not listed before today; the grey market trades the day before
            JsonArray list = new JsonArray();
            for (JsonElement element : Data.array("ipos")) {
                JsonObject ipo = element.getAsJsonObject();
                if (!ipo.has("listDay") || ipo.get("listDay").getAsInt() < 0) continue;
                JsonObject row = new JsonObject();
                row.addProperty("StockCode", Data.string(ipo, "code", ""));
                // the market it lists on; the app itself moves it to HKDD once the grey market has opened
                row.addProperty("StockMarket", "HKSE");
                row.addProperty("StockName", Data.string(ipo, "name", ""));
                row.addProperty("DarkTradingDay", Data.date(ipo.get("listDay").getAsInt() - 1, "yyyy-MM-dd"));
                list.add(row);
            }
            return Results.ok(list);
        });
        r.post("rjhy-news-center/api/center/1/news/list/android/option/byStock", this::news);
    }

    private interface UserHandler {
        Object handle(JsonObject user) throws Exception;
    }

    private static Object signedIn(Call call, UserHandler handler) throws Exception {
        JsonObject user = Users.of(call);
        return user == null ? Results.tokenExpired() : handler.handle(user);
    }

    private static synchronized JsonArray groupsOf(JsonObject user) {
        return groups.computeIfAbsent(Data.string(user, "userId", ""), id -> new JsonArray());
    }

    private static Object add(Call call, JsonObject user) {
        String market = call.param("securityMarket", "");
        String code = call.param("securityNo", "");
        if (market.isEmpty() || code.isEmpty()) return Results.fail(0, "股票代码不能为空");
        JsonObject bean = new JsonObject();
        bean.addProperty("eicode", call.param("eicode", ""));
        bean.addProperty("exchange", call.param("exchange", ""));
        bean.addProperty("securityMarket", market);
        bean.addProperty("securityNo", code);
        bean.addProperty("securityName", call.param("securityName", ""));
        bean.addProperty("isTop", 0);
        synchronized (OptionalService.class) {
            JsonArray list = groupsOf(user);
            if (list.size() == 0) {
                for (String name : new String[] {"全部", "港股", "沪深", "美股", "期货"}) list.add(group(name, 1, 1));
            }
            List<String> names = new ArrayList<>(Arrays.asList(call.param("groupNames", "").split(",")));
            if (!names.contains("全部")) names.add("全部");
            JsonObject all = find(list, "全部");
            if (all != null && indexOf(all, market, code) < 0 && all.getAsJsonArray("stockList").size() >= LIMIT) {
                return Results.fail(0, "自选股已达上限" + LIMIT + "只");
            }
            for (String name : names) {
                if (name.trim().isEmpty()) continue;
                JsonObject group = find(list, name.trim());
                if (group == null) list.add(group = group(name.trim(), 1, 0));
                JsonArray stocks = group.getAsJsonArray("stockList");
                if (indexOf(group, market, code) >= 0) continue;
                // after the pinned stocks, as the app's own list puts a new stock
                int at = 0;
                while (at < stocks.size() && stocks.get(at).getAsJsonObject().get("isTop").getAsInt() == 1) at++;
                JsonArray moved = new JsonArray();
                for (int i = 0; i < stocks.size(); i++) {
                    if (i == at) moved.add(bean.deepCopy());
                    moved.add(stocks.get(i));
                }
                if (at == stocks.size()) moved.add(bean.deepCopy());
                group.add("stockList", moved);
            }
        }
        return Results.ok(null);
    }

    /** A parameter that holds a JSON array, or null when it holds anything else. */
    private static JsonArray array(Call call, String name) {
        try {
            return JsonParser.parseString(call.param(name, "")).getAsJsonArray();
        } catch (RuntimeException e) {
            return null;
        }
    }

    private static Object delete(Call call, JsonObject user) {
        JsonArray beans = array(call, "stockList");
        if (beans == null) return Results.fail(0, "stockList 格式错误");
        boolean everywhere = "1".equals(call.param("deleteType"));
        String from = call.param("groupName", "");
        synchronized (OptionalService.class) {
            for (JsonElement group : groupsOf(user)) {
                JsonObject g = group.getAsJsonObject();
                if (!everywhere && !Data.string(g, "groupName", "").equals(from)) continue;
                for (JsonElement bean : beans) {
                    JsonObject b = bean.getAsJsonObject();
                    int at = indexOf(g, Data.string(b, "securityMarket", ""), Data.string(b, "securityNo", ""));
                    if (at >= 0) g.getAsJsonArray("stockList").remove(at);
                }
            }
        }
        return Results.ok(null);
    }

    private static Object sync(Call call, JsonObject user) {
        JsonArray list = array(call, "json");
        if (list == null) return Results.fail(0, "json 格式错误");
        JsonArray clean = new JsonArray();
        for (JsonElement element : list) {
            JsonObject in = element.getAsJsonObject();
            String name = Data.string(in, "groupName", "");
            if (name.isEmpty()) return Results.fail(0, "分组名不能为空");
            JsonObject group = group(name, (int) Data.number(in, "isDisplay", 1), (int) Data.number(in, "isDefault", 0));
            JsonElement stocks = in.get("stockList");
            if (stocks != null && stocks.isJsonArray()) {
                for (JsonElement stock : stocks.getAsJsonArray()) {
                    JsonObject s = stock.getAsJsonObject();
                    if (indexOf(group, Data.string(s, "securityMarket", ""), Data.string(s, "securityNo", "")) >= 0) continue;
                    JsonObject bean = new JsonObject();
                    for (String field : new String[] {"eicode", "exchange", "securityMarket", "securityNo", "securityName"}) {
                        bean.addProperty(field, Data.string(s, field, ""));
                    }
                    bean.addProperty("isTop", (int) Data.number(s, "isTop", 0));
                    group.getAsJsonArray("stockList").add(bean);
                }
            }
            if ("全部".equals(name) && group.getAsJsonArray("stockList").size() > LIMIT) {
                return Results.fail(0, "自选股已达上限" + LIMIT + "只");
            }
            clean.add(group);
        }
        groups.put(Data.string(user, "userId", ""), clean);
        return Results.ok(null);
    }

    /** A user's group as "market:code[:top]" joined by commas, in order (for the tests); null when it has none. */
    public static synchronized String stocksOf(String userId, String name) {
        JsonArray list = groups.get(userId);
        JsonObject group = list == null ? null : find(list, name);
        if (group == null) return null;
        StringBuilder out = new StringBuilder();
        for (JsonElement element : group.getAsJsonArray("stockList")) {
            JsonObject s = element.getAsJsonObject();
            if (out.length() > 0) out.append(',');
            out.append(Data.string(s, "securityMarket", "")).append(':').append(Data.string(s, "securityNo", ""));
            if (s.get("isTop").getAsInt() == 1) out.append(":top");
        }
        return out.toString();
    }

    private static JsonObject group(String name, int display, int isDefault) {
        JsonObject group = new JsonObject();
        group.addProperty("groupName", name);
        group.addProperty("isDisplay", display);
        group.addProperty("isDefault", isDefault);
        group.add("stockList", new JsonArray());
        return group;
    }

    private static JsonObject find(JsonArray list, String name) {
        for (JsonElement group : list) {
            if (Data.string(group.getAsJsonObject(), "groupName", "").equals(name)) return group.getAsJsonObject();
        }
        return null;
    }

    private static int indexOf(JsonObject group, String market, String code) {
        JsonArray stocks = group.getAsJsonArray("stockList");
        for (int i = 0; i < stocks.size(); i++) {
            JsonObject s = stocks.get(i).getAsJsonObject();
            if (Data.string(s, "securityMarket", "").equalsIgnoreCase(market)
                    && Stocks.sameCode(Data.string(s, "securityNo", ""), code)) {
                return i;
            }
        }
        return -1;
    }

    /** The news of the listed stocks ("<market><code>"), newest first, older than the cursor sortTimestamp. */
    private Object news(Call call) {
        JsonObject body = call.json();
        if (body == null || !body.has("optionStockList")) return Results.fail(-1, "参数错误");
        List<String> wanted = new ArrayList<>();
        for (JsonElement code : body.getAsJsonArray("optionStockList")) wanted.add(code.getAsString().toUpperCase(Locale.ROOT));
        long cursor = call.param("sortTimestamp", 0L);
        int size = call.param("pageSize", 20);
        JsonArray page = new JsonArray();
        int total = 0;
        for (JsonObject item : SearchService.news()) {
            JsonArray stocks = new JsonArray();
            for (JsonElement ref : item.getAsJsonArray("stocks")) {
                JsonObject stock = SearchService.stock(ref.getAsString());
                if (stock == null || !listed(wanted, stock)) continue;
                JsonObject s = new JsonObject();
                s.addProperty("stockCode", Data.string(stock, "code", ""));
                s.addProperty("stockMarket", Data.string(stock, "market", ""));
                stocks.add(s);
            }
            if (stocks.size() == 0) continue;
            total++;
            long time = item.get("time").getAsLong();
            if ((cursor > 0 && time >= cursor) || page.size() >= size) continue;
            JsonObject news = new JsonObject();
            news.addProperty("newsId", Data.string(item, "newsId", ""));
            news.addProperty("title", Data.string(item, "title", ""));
            news.addProperty("source", Data.string(item, "source", ""));
            news.addProperty("content", Data.string(item, "introduction", ""));
            news.addProperty("showTime", String.valueOf(time));
            news.addProperty("publishTime", String.valueOf(time));
            news.addProperty("sortTimestamp", time);
            news.addProperty("optionType", 0);
            news.add("stocks", stocks);
            news.add("appImageUrlList", new JsonArray());
            page.add(news);
        }
        JsonObject data = new JsonObject();
        data.addProperty("total", total);
        data.add("data", page);
        return Results.ok0(data);
    }

    private static boolean listed(List<String> wanted, JsonObject stock) {
        String market = Data.string(stock, "market", "").toUpperCase(Locale.ROOT);
        String code = Data.string(stock, "code", "");
        for (String entry : wanted) {
            if (entry.startsWith(market) && Stocks.sameCode(entry.substring(market.length()), code)) return true;
        }
        return false;
    }
}
