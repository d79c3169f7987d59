/*
 * Stand-in back end (part of no library): the lists of the market tab's 沪深, 港股 and ETF pages, their rank screens
 * and the stock cloud (../shared/backend/market.md A1, A3, A4, A6). Every row is computed from the instruments as the
 * quote socket shows them now (Stocks: the current trading day so far), the plates (data/plates.json: members by
 * "code.market"; HS plates by type, HK hot, industry and ETF plates, named lists) and the main fund flows
 * (data/marketstats.json per A-share: the day's main in and out and big-order net, the net inflow of the nine days
 * before): change and change % from last and previous close, 5-minute speed from the day's minutes, volume ratio
 * against the five days before, a plate's change as the mean of its members', its flows as their sums; sorted by the
 * requested field and direction, paged, filtered by board, plate and plate type.
 */
package stub.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.function.ToDoubleFunction;

public final class QuoteListService implements Service {

    @Override
    public String[] bases() {
        return new String[] {
            "https://cn-gateway.example/svc-gmg-quote/", "https://hk-gateway.example/svc-gmg-quote/",
            "https://test-gateway.example/svc-gmg-quote/",
            "https://cn-gateway.example//svc-stock-quote/", "https://hk-gateway.example//svc-stock-quote/",
            "http://test-gateway.example/svc-stock-quote/",
            "https://app-api.example/gmg-app/", "http://dev-api.example/gmg-app/",
        };
    }

    @Override
    public void routes(Routes r) {
        // 沪深
        r.post("api/1/stock/quote/queryPlateFinanceRank", this::financeRank);
        r.post("api/1/stock/quote/plateRank", this::plateRank);
        r.post("api/1/stock/quote/components", this::components);
        r.get("api/1/stock/quote/caixun/market/waveDistribution", call -> Results.ok(distribution()));
        r.post("api/1/stock/quote/stockRank", this::stockRank);
        r.get("api/1/stock/quotes/shszstocksort", this::hsSort);
        // 港股
        r.get("api/1/stock/quotes/getHotBK", this::hotPlates);
        r.get("api/1/stock/quotes/getBoardStocks", this::hotPlateStocks);
        r.get("api/1/stock/quotes/getHKQuoteRank", call -> Results.ok(hkRank()));
        r.get("api/1/deal/getHKPlateByPxchangeRate", this::industryPlates);
        r.get("api/1/deal/getHKPlateGrp", this::industryStocks);
        r.get("api/1/deal/getHKBoardInfo", this::boardRank);
        // the stock cloud (XLGG_MESSAGE): plates of a type, then a plate's stocks, over the last QryTm days
        r.post("v1/curhq/QueryStockCloudPlateRank", this::cloudPlates);
        r.post("v1/curhq/QueryStockCloudInPlateRank", this::cloudStocks);
        // ETF (港股ETF) and the named lists (the GGSTAR rank)
        r.get("api/1/stock/quote/gethketfstocktarget", call -> Results.ok(etfTops(QuoteListService::isHkEtf)));
        r.get("api/1/stock/quote/getusetfstocktarget", call -> Results.ok(etfTops(QuoteListService::isUsEtf)));
        r.get("api/1/gmg/quote/gethkusetfupanddown", this::etfDistribution);
        r.get("api/1/stock/quote/gethketflist", call -> etfPlates(call, "hkEtf"));
        r.get("api/1/stock/quote/getusetflist", call -> etfPlates(call, "usEtf"));
        r.get("api/1/stock/quote/gethketfplatestock", call -> etfPlateStocks(call, "hkEtf"));
        r.get("api/1/stock/quote/getusetfplatestock", call -> etfPlateStocks(call, "usEtf"));
        r.get("api/1/stock/quotes/getQuoteETFDetail", this::namedList);
    }

    // ---- shared rules ----

    /** An instrument named "code.market" (the plates' and lists' way), or null. */
    static JsonObject ref(String ref) {
        int dot = ref.lastIndexOf('.');
        return dot < 0 ? null : live(Stocks.get(ref.substring(dot + 1), ref.substring(0, dot)));
    }

    /**
     * The instrument as the quote socket shows it now: a copy whose open, high, low, last, volume and amount are those
     * of its current trading day so far (Stocks.day), so that list rows and live prices agree.
     */
    static JsonObject live(JsonObject stock) {
        if (stock == null || !Stocks.tradable(stock)) return stock;
        long now = Data.now();
        Stocks.Bar day = Stocks.day(stock, 0, now);
        if (day == null) return stock;
        JsonObject copy = stock.deepCopy();
        copy.addProperty("at", now);
        copy.addProperty("preClose", day.preClose);
        copy.addProperty("open", day.open);
        copy.addProperty("high", day.high);
        copy.addProperty("low", day.low);
        copy.addProperty("last", day.close);
        copy.addProperty("volume", day.volume);
        copy.addProperty("amount", day.amount);
        return copy;
    }

    static List<JsonObject> refs(JsonObject holder, String field) {
        List<JsonObject> stocks = new ArrayList<>();
        for (JsonElement element : holder.getAsJsonArray(field)) {
            JsonObject stock = ref(element.getAsString());
            if (stock != null) stocks.add(stock);
        }
        return stocks;
    }

    /** Change as a ratio (0.0123 for +1.23%), the way most list answers carry it. */
    static double ratio(JsonObject stock) {
        return Stocks.changePercent(stock) / 100;
    }

    static double last(JsonObject stock) {
        return Data.number(stock, "last", 0);
    }

    static String code(JsonObject stock) {
        return Data.string(stock, "code", "");
    }

    static String market(JsonObject stock) {
        return Data.string(stock, "market", "");
    }

    static boolean isA(JsonObject stock) {
        return "stock".equals(Data.string(stock, "type", "")) && market(stock).matches("(?i)sh|sz");
    }

    static boolean isHk(JsonObject stock) {
        return "stock".equals(Data.string(stock, "type", "")) && market(stock).equalsIgnoreCase("HKSE");
    }

    /** GEM (创业板) codes start with 8 on the HK exchange. */
    static boolean isGem(JsonObject stock) {
        return code(stock).startsWith("08");
    }

    static List<JsonObject> where(java.util.function.Predicate<JsonObject> test) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject stock : Stocks.all()) if (test.test(stock)) out.add(live(stock));
        return out;
    }

    /** The items by a key, each key taken once. */
    static <T> List<T> sorted(List<T> items, ToDoubleFunction<T> key, boolean ascending) {
        java.util.Map<T, Double> keys = new java.util.IdentityHashMap<>();
        for (T item : items) keys.put(item, key.applyAsDouble(item));
        List<T> out = new ArrayList<>(items);
        Comparator<T> order = Comparator.comparingDouble(keys::get);
        out.sort(ascending ? order : order.reversed());
        return out;
    }

    /** The time that a live copy shows (now for the data as it is). */
    static long at(JsonObject stock) {
        return (long) Data.number(stock, "at", Data.now());
    }

    static <T> List<T> slice(List<T> items, long start, int limit) {
        List<T> out = new ArrayList<>();
        for (long i = Math.max(0, start); i < items.size() && out.size() < limit; i++) out.add(items.get((int) i));
        return out;
    }

    static double round(double value, int decimals) {
        double scale = Math.pow(10, decimals);
        return Math.round(value * scale) / scale;
    }

    static JsonObject stats(JsonObject stock) {
        JsonObject all = Data.object("marketstats").getAsJsonObject("stocks");
        JsonElement stats = all.get(code(stock) + "." + market(stock).toLowerCase());
        return stats == null ? new JsonObject() : stats.getAsJsonObject();
    }

    static JsonObject gg(Object data) {
        return Results.gg(data);
    }

    /** A refused GGResult (status is not 0). */
    static JsonObject ggFail(String message) {
        JsonObject result = new JsonObject();
        result.addProperty("status", 1);
        result.addProperty("msg", message);
        result.addProperty("message", message);
        result.addProperty("errorMessage", message);
        return result;
    }

    static JsonObject list(JsonArray rows) {
        JsonObject data = new JsonObject();
        data.add("list", rows);
        return data;
    }

    // ---- 沪深 ----

    static final List<String> HS_FIELDS = java.util.Arrays.asList("last_px", "px_change_rate", "px_change", "preclose_px",
            "open_px", "high_px", "low_px", "business_amount", "business_balance", "turnover_ratio", "amplitude",
            "min5_chgpct", "vol_ratio");

    /** The A-share figures that the HS ranks sort by (percent values, as the rank screen shows them). */
    static double hsValue(JsonObject stock, String field) {
        double preClose = Data.number(stock, "preClose", 0);
        switch (field) {
            case "last_px": return last(stock);
            case "px_change_rate": return Stocks.changePercent(stock);
            case "px_change": return Stocks.change(stock);
            case "preclose_px": return preClose;
            case "open_px": return Data.number(stock, "open", 0);
            case "high_px": return Data.number(stock, "high", 0);
            case "low_px": return Data.number(stock, "low", 0);
            case "business_amount": return Data.number(stock, "volume", 0);
            case "business_balance": return Data.number(stock, "amount", 0);
            case "turnover_ratio": {
                double shares = Data.number(stock, "floatShares", 0);
                return shares == 0 ? 0 : Data.number(stock, "volume", 0) / shares * 100;
            }
            case "amplitude":
                return preClose == 0 ? 0 : (Data.number(stock, "high", 0) - Data.number(stock, "low", 0)) / preClose * 100;
            case "min5_chgpct": {
                List<Stocks.Bar> minutes = Stocks.minutes(stock, 0, at(stock));
                double before = minutes.size() > 5 ? minutes.get(minutes.size() - 6).close : Data.number(stock, "open", 0);
                return before == 0 ? 0 : (last(stock) - before) / before * 100;
            }
            case "vol_ratio": {
                // volume a minute so far against the five days before
                List<Stocks.Bar> days = Stocks.dailyBars(stock, at(stock));
                int minutes = Stocks.minutes(stock, 0, at(stock)).size();
                double sum = 0;
                int counted = 0;
                for (int i = days.size() - 2; i >= 0 && counted < 5; i--, counted++) sum += days.get(i).volume;
                int session = 0;
                for (int[] part : Stocks.sessions(stock)) session += part[1] - part[0];
                double perMinute = counted == 0 ? 0 : sum / counted / session;
                return perMinute == 0 || minutes == 0 ? 0 : Data.number(stock, "volume", 0) / minutes / perMinute;
            }
            default: return Double.NaN;
        }
    }

    static String prefix(JsonObject stock) {
        return market(stock).toUpperCase();
    }

    /** A plate of data/plates.json "hs" with its members, change and fund flows. */
    static final class Plate {
        final JsonObject data;
        final List<JsonObject> members;
        double rate;
        double mainIn;
        double mainOut;
        double netMaxOrd;
        JsonObject top;

        Plate(JsonObject data, List<JsonObject> members) {
            this.data = data;
            this.members = members;
            for (JsonObject member : members) {
                JsonObject stats = stats(member);
                rate += ratio(member) / members.size();
                mainIn += Data.number(stats, "mainIn", 0);
                mainOut += Data.number(stats, "mainOut", 0);
                netMaxOrd += Data.number(stats, "netMaxOrd", 0);
                if (top == null || ratio(member) > ratio(top)) top = member;
            }
        }

        String code() {
            return Data.string(data, "code", "");
        }

        String name() {
            return Data.string(data, "name", "");
        }

        double netMainIn() {
            return mainIn - mainOut;
        }

        JsonObject finance() {
            JsonObject row = new JsonObject();
            row.addProperty("PlateEi", Integer.parseInt(code().replaceAll("\\D", "")));
            row.addProperty("PlateRate", round(rate, 6));
            row.addProperty("NetMaxOrd", netMaxOrd);
            row.addProperty("NetMainIn", netMainIn());
            row.addProperty("MainIn", mainIn);
            row.addProperty("MainOut", mainOut);
            row.addProperty("SecurityCode", code());
            row.addProperty("SecurityName", name());
            return row;
        }
    }

    /** The HS plates of a type (1 industry, 2 concept, 3 region), or all for type 0. */
    static List<Plate> hsPlates(int type) {
        List<Plate> plates = new ArrayList<>();
        for (JsonElement element : Data.object("plates").getAsJsonArray("hs")) {
            JsonObject plate = element.getAsJsonObject();
            if (type == 0 || plate.get("type").getAsInt() == type) plates.add(new Plate(plate, refs(plate, "members")));
        }
        return plates;
    }

    static Plate hsPlate(String code) {
        for (Plate plate : hsPlates(0)) if (plate.code().equalsIgnoreCase(code)) return plate;
        return null;
    }

    private static final String[] GROUPS = {"行业", "概念", "地区"};
    private static final String[] GROUP_FIELDS = {"industryPlate", "conceptPlate", "regionPlate"};

    /** PlateType 0: per group the three largest net inflows and the three largest net outflows; 1-3: one group, ranked. */
    private Object financeRank(Call call) {
        int type = call.param("PlateType", -1);
        if (type < 0 || type > 3) return Results.fail(400, "板块类型错误");
        JsonObject data = new JsonObject();
        if (type == 0) {
            JsonArray groups = new JsonArray();
            for (int group = 1; group <= 3; group++) {
                List<Plate> plates = sorted(hsPlates(group), Plate::netMainIn, false);
                List<Plate> shown = plates.size() <= 6 ? plates : new ArrayList<>(plates.subList(0, 3));
                if (plates.size() > 6) shown.addAll(plates.subList(plates.size() - 3, plates.size()));
                JsonArray bars = new JsonArray();
                for (Plate plate : shown) bars.add(plate.finance());
                JsonObject pair = new JsonObject();
                pair.addProperty("first", GROUPS[group - 1]);
                pair.add("second", bars);
                groups.add(pair);
            }
            data.add("list", groups);
            return Results.ok(data);
        }
        int kind = call.param("RankKind", 2);
        ToDoubleFunction<Plate> key;
        switch (kind) {
            case 1: key = p -> p.netMaxOrd; break;
            case 2: key = Plate::netMainIn; break;
            case 3: key = p -> p.mainIn; break;
            case 4: key = p -> p.mainOut; break;
            case 5: key = p -> p.rate; break;
            default: return Results.fail(400, "排序字段错误");
        }
        List<Plate> plates = sorted(hsPlates(type), key, call.param("RankType", 0) == 1);
        JsonArray rows = new JsonArray();
        for (Plate plate : slice(plates, call.param("Start", 0), call.param("Lmt", 15))) rows.add(plate.finance());
        data.add(GROUP_FIELDS[type - 1], rows);
        return Results.ok(data);
    }

    /**
     * The plate list of the 沪深 page (indexCode 3: plateType 1 industry, 2 concept, 3 region; six rows unless a
     * limit is asked) and of the plate rank screen (indexCode 4, which numbers 1 concept, 2 region, 3 industry).
     * Sorted by change, asc 1 ascending.
     */
    private Object plateRank(Call call) {
        int type = call.param("plateType", 0);
        if (type < 1 || type > 3) return Results.fail(400, "板块类型错误");
        if (call.param("indexCode", 3) == 4) type = type == 3 ? 1 : type + 1;
        List<Plate> plates = sorted(hsPlates(type), p -> p.rate, call.param("asc", 0) == 1);
        JsonArray rows = new JsonArray();
        for (Plate plate : slice(plates, call.param("start", 0), call.param("limit", 6))) {
            JsonObject row = new JsonObject();
            row.addProperty("plateCode", plate.code());
            row.addProperty("plateName", plate.name());
            row.addProperty("plateRate", round(plate.rate, 6));
            row.addProperty("formatPlateRate", round(plate.rate * 100, 2));
            if (plate.top != null) {
                row.addProperty("topSecurityName", Data.string(plate.top, "name", ""));
                row.addProperty("topLsPri", last(plate.top));
                row.addProperty("topRate", round(ratio(plate.top), 6));
                row.addProperty("formatTopRate", round(Stocks.changePercent(plate.top), 2));
            }
            rows.add(row);
        }
        JsonObject data = new JsonObject();
        data.add("Datas", rows);
        return Results.ok(data);
    }

    /** The members of a plate (rank = its code), by change, asc 1 ascending, rows [start, start + limit). */
    private Object components(Call call) {
        Plate plate = hsPlate(call.param("rank", ""));
        if (plate == null) return Results.fail(404, "板块不存在");
        JsonArray rows = new JsonArray();
        for (JsonObject stock : slice(sorted(plate.members, Stocks::changePercent, call.param("asc", 0) == 1),
                call.param("start", 0), call.param("limit", 50))) {
            JsonObject row = new JsonObject();
            row.addProperty("code", code(stock));
            row.addProperty("exchange", prefix(stock));
            row.addProperty("securityName", Data.string(stock, "name", ""));
            row.addProperty("lsPri", last(stock));
            row.addProperty("formatRate", round(Stocks.changePercent(stock), 2));
            rows.add(row);
        }
        JsonObject data = new JsonObject();
        data.add("datas", rows);
        return Results.ok(data);
    }

    /** The A-shares counted by change: limit up, >7%, 7~5%, 5~2%, 2~0%, flat, then the same downwards. */
    static JsonObject distribution() {
        String[] names = {"numTop", "nump4", "nump3", "nump2", "nump1", "num0", "numm1", "numm2", "numm3", "numm4", "numDown"};
        int[] counts = new int[names.length];
        for (JsonObject stock : where(QuoteListService::isA)) {
            double preClose = Data.number(stock, "preClose", 0);
            double limit = code(stock).matches("(300|301|688).*") ? 0.2 : 0.1;
            double last = last(stock);
            double pct = Stocks.changePercent(stock);
            int bucket;
            if (last >= round(preClose * (1 + limit), 2)) bucket = 0;
            else if (last <= round(preClose * (1 - limit), 2)) bucket = 10;
            else if (pct == 0) bucket = 5;
            else if (pct > 0) bucket = pct > 7 ? 1 : pct > 5 ? 2 : pct > 2 ? 3 : 4;
            else bucket = pct < -7 ? 9 : pct < -5 ? 8 : pct < -2 ? 7 : 6;
            counts[bucket]++;
        }
        JsonObject data = new JsonObject();
        for (int i = 0; i < names.length; i++) data.addProperty(names[i], counts[i]);
        return data;
    }

    /** The six ranks of the 沪深 page: 1101 change (rankType 1 ascending), 1000002 turnover, 1000006 5-minute speed, 1000003 amplitude, 1000004 volume ratio. */
    private Object stockRank(Call call) {
        int ei = call.param("allAEi", 0);
        String field;
        switch (ei) {
            case 1101: field = "px_change_rate"; break;
            case 1000002: field = "turnover_ratio"; break;
            case 1000003: field = "amplitude"; break;
            case 1000004: field = "vol_ratio"; break;
            case 1000006: field = "min5_chgpct"; break;
            default: return Results.fail(400, "排行类型错误");
        }
        boolean ascending = call.param("rankType", 0) == 1;
        JsonArray rows = new JsonArray();
        for (JsonObject stock : slice(sorted(where(QuoteListService::isA), s -> hsValue(s, field), ascending), 0, 10)) {
            double value = hsValue(stock, field);
            JsonObject row = new JsonObject();
            row.addProperty("Ei", Integer.parseInt(code(stock)));
            row.addProperty("LsPri", last(stock));
            row.addProperty("PreClPri", Data.number(stock, "preClose", 0));
            row.addProperty("Time", Data.now() / 1000);
            row.addProperty("Rate", round(ei == 1000004 ? value : value / 100, 6));
            row.addProperty("SecurityCode", prefix(stock) + code(stock));
            row.addProperty("SecurityName", Data.string(stock, "name", ""));
            rows.add(row);
        }
        JsonObject data = new JsonObject();
        data.add("datas", rows);
        return Results.ok(data);
    }

    /** The full HS rank screen: filtered by the kinds asked (XSHG.ESA, XSHE.ESA, XSHG.KSH), sorted by any column (sort_type 1 descending), pages from 1. */
    private Object hsSort(Call call) {
        String field = call.param("sort_field_name", "px_change_rate");
        if (!HS_FIELDS.contains(field)) return Results.fail(400, "不支持的排序字段");
        List<String> kinds = java.util.Arrays.asList(call.param("en_hq_type_code", "XSHG.ESA,XSHE.ESA,XSHG.KSH").split(","));
        List<JsonObject> stocks = where(s -> isA(s) && kinds.contains(
                (market(s).equalsIgnoreCase("sh") ? "XSHG." : "XSHE.") + (code(s).startsWith("688") ? "KSH" : "ESA")));
        stocks = sorted(stocks, s -> hsValue(s, field), call.param("sort_type", 1) == 0);
        int size = Math.max(1, call.param("pageSize", 15));
        int page = Math.max(1, call.param("pageNo", 1));
        JsonArray rows = new JsonArray();
        for (JsonObject stock : slice(stocks, (long) (page - 1) * size, size)) {
            JsonObject row = new JsonObject();
            String[][] fields = {
                {"Last_px", "last_px"}, {"Preclose_px", "preclose_px"}, {"Open_px", "open_px"}, {"High_px", "high_px"},
                {"Low_px", "low_px"}, {"Px_change", "px_change"}, {"Px_change_rate", "px_change_rate"},
                {"Turnover_ratio", "turnover_ratio"}, {"Min5_chgpct", "min5_chgpct"}, {"Amplitude", "amplitude"},
                {"Vol_ratio", "vol_ratio"},
            };
            for (String[] f : fields) row.addProperty(f[0], String.valueOf(round(hsValue(stock, f[1]), 3)));
            row.addProperty("Business_amount", String.valueOf((long) hsValue(stock, "business_amount")));
            row.addProperty("Business_balance", String.valueOf((long) hsValue(stock, "business_balance")));
            row.addProperty("Prod_name", Data.string(stock, "name", ""));
            row.addProperty("Exchange_Symbol", prefix(stock));
            row.addProperty("Market_Symbol", code(stock));
            rows.add(row);
        }
        JsonObject data = new JsonObject();
        data.addProperty("Total", stocks.size());
        data.add("Stocks", rows);
        return Results.ok(data);
    }

    // ---- 港股 ----

    static List<JsonObject> hkPlates(String kind) {
        List<JsonObject> plates = new ArrayList<>();
        for (JsonElement element : Data.object("plates").getAsJsonArray(kind)) plates.add(element.getAsJsonObject());
        return plates;
    }

    static JsonObject hkPlate(String kind, String code) {
        for (JsonObject plate : hkPlates(kind)) if (Data.string(plate, "code", "").equalsIgnoreCase(code)) return plate;
        return null;
    }

    /** A plate's change: the mean of its members'. */
    static double plateRatio(List<JsonObject> members) {
        double sum = 0;
        for (JsonObject member : members) sum += ratio(member);
        return members.isEmpty() ? 0 : sum / members.size();
    }

    static JsonObject leader(List<JsonObject> members) {
        return members.isEmpty() ? null : sorted(members, QuoteListService::ratio, false).get(0);
    }

    /** The hot plates of a market: type 2 HK (the data's hkHot), type 4 US (none in the data). */
    private Object hotPlates(Call call) {
        int type = call.param("type", 0);
        if (type != 2 && type != 4) return ggFail("板块类别错误");
        JsonArray rows = new JsonArray();
        for (JsonObject plate : type == 2 ? hkPlates("hkHot") : new ArrayList<JsonObject>()) {
            List<JsonObject> members = refs(plate, "members");
            JsonObject top = leader(members);
            JsonObject row = new JsonObject();
            row.addProperty("code", Data.string(plate, "code", ""));
            row.addProperty("symbol", Data.string(plate, "code", ""));
            row.addProperty("name", Data.string(plate, "name", ""));
            row.addProperty("market", "HKSECTOR");
            row.addProperty("exchange", "HK");
            row.addProperty("profit", round(plateRatio(members), 6));
            JsonObject maxUp = new JsonObject();
            if (top != null) {
                maxUp.addProperty("maxUpInstru", code(top));
                maxUp.addProperty("maxUpExchang", Data.string(top, "exchange", ""));
                maxUp.addProperty("maxUpValue", round(ratio(top), 6));
                maxUp.addProperty("maxUp", round(Stocks.change(top), 3));
                maxUp.addProperty("maxUpInstruName", Data.string(top, "name", ""));
                maxUp.addProperty("maxUpLastPrice", last(top));
            }
            row.add("maxUp", maxUp);
            rows.add(row);
        }
        return gg(list(rows));
    }

    private Object hotPlateStocks(Call call) {
        JsonObject plate = call.param("type", 0) == 2 ? hkPlate("hkHot", call.param("code", "")) : null;
        if (plate == null) return ggFail("板块不存在");
        JsonArray rows = new JsonArray();
        for (JsonObject stock : sorted(refs(plate, "members"), QuoteListService::ratio, false)) {
            JsonObject row = new JsonObject();
            row.addProperty("symbol", code(stock));
            row.addProperty("name", Data.string(stock, "name", ""));
            row.addProperty("exchange", Data.string(stock, "exchange", ""));
            row.addProperty("market", market(stock));
            row.addProperty("lastPrice", last(stock));
            row.addProperty("profit", round(ratio(stock), 6));
            rows.add(row);
        }
        return gg(list(rows));
    }

    /** A GGRankStock row: price and change ratio as strings. */
    static JsonObject rankRow(JsonObject stock) {
        JsonObject row = new JsonObject();
        row.addProperty("symbol", code(stock));
        row.addProperty("name", Data.string(stock, "name", ""));
        row.addProperty("market", market(stock));
        row.addProperty("exchange", Data.string(stock, "exchange", ""));
        row.addProperty("price", String.valueOf(last(stock)));
        row.addProperty("chg", String.valueOf(round(ratio(stock), 6)));
        return row;
    }

    static JsonArray rankRows(List<JsonObject> stocks) {
        JsonArray rows = new JsonArray();
        for (JsonObject stock : stocks) rows.add(rankRow(stock));
        return rows;
    }

    /** Main board and GEM, each risers first and fallers first, 20 rows. */
    static JsonObject hkRank() {
        List<JsonObject> main = where(s -> isHk(s) && !isGem(s));
        List<JsonObject> gem = where(s -> isHk(s) && isGem(s));
        JsonObject data = new JsonObject();
        data.add("hk_up", rankRows(slice(sorted(main, QuoteListService::ratio, false), 0, 20)));
        data.add("hk_down", rankRows(slice(sorted(main, QuoteListService::ratio, true), 0, 20)));
        data.add("gem_up", rankRows(slice(sorted(gem, QuoteListService::ratio, false), 0, 20)));
        data.add("gem_down", rankRows(slice(sorted(gem, QuoteListService::ratio, true), 0, 20)));
        return data;
    }

    /** HK industry plates by change: sortType 1 ascending, 0 descending; pages from 1. */
    private Object industryPlates(Call call) {
        List<JsonObject> plates = hkPlates("hkIndustry");
        plates = sorted(plates, p -> plateRatio(refs(p, "members")), call.param("sortType", 0) == 1);
        int size = Math.max(1, call.param("pageSize", 20));
        int page = Math.max(1, call.param("pageNum", 1));
        JsonArray rows = new JsonArray();
        for (JsonObject plate : slice(plates, (long) (page - 1) * size, size)) {
            List<JsonObject> members = refs(plate, "members");
            JsonObject top = leader(members);
            JsonObject row = new JsonObject();
            row.addProperty("IndustryName", Data.string(plate, "name", ""));
            row.addProperty("IndustryCode", Data.string(plate, "code", ""));
            row.addProperty("IndustryNum", String.valueOf(members.size()));
            row.addProperty("Market", "HKSECTOR");
            row.addProperty("PxchangeRate", round(plateRatio(members), 6));
            if (top != null) row.add("GstockPxPr", hkRow(top, "Name", "Inst"));
            rows.add(row);
        }
        return gg(list(rows));
    }

    static JsonObject hkRow(JsonObject stock, String nameField, String codeField) {
        JsonObject row = new JsonObject();
        row.addProperty(nameField, Data.string(stock, "name", ""));
        row.addProperty(codeField, code(stock));
        row.addProperty("Exchange", Data.string(stock, "exchange", ""));
        row.addProperty("Market", market(stock));
        row.addProperty("LastPrice", last(stock));
        row.addProperty("PxchangeRate", round(ratio(stock), 6));
        row.addProperty("PreClosePrice", Data.number(stock, "preClose", 0));
        return row;
    }

    /** The members of an HK industry plate by LastPrice or PxchangeRate, sortType "1" ascending; pages from 1. */
    private Object industryStocks(Call call) {
        JsonObject plate = hkPlate("hkIndustry", call.param("code", ""));
        if (plate == null) return ggFail("板块不存在");
        String field = call.param("sortField", "PxchangeRate");
        if (!field.equals("PxchangeRate") && !field.equals("LastPrice")) return ggFail("排序字段错误");
        List<JsonObject> stocks = sorted(refs(plate, "members"),
                field.equals("LastPrice") ? QuoteListService::last : QuoteListService::ratio, call.param("sortType", 0) == 1);
        int size = Math.max(1, call.param("pageSize", 20));
        int page = Math.max(1, call.param("pageNum", 1));
        JsonArray rows = new JsonArray();
        for (JsonObject stock : slice(stocks, (long) (page - 1) * size, size)) rows.add(hkRow(stock, "StockName", "StockCode"));
        return gg(list(rows));
    }

    /** The whole main board (mb) or GEM (cyb) by change: sortType 1 ascending, 0 descending; pages from 0. */
    private Object boardRank(Call call) {
        String type = call.param("type", "");
        if (!type.equals("mb") && !type.equals("cyb")) return ggFail("板块类型错误");
        boolean gem = type.equals("cyb");
        List<JsonObject> stocks = sorted(where(s -> isHk(s) && isGem(s) == gem), QuoteListService::ratio,
                call.param("sortType", 0) == 1);
        int size = Math.max(1, call.param("pageSize", 250));
        int page = Math.max(0, call.param("pageNum", 0));
        return gg(list(rankRows(slice(stocks, (long) page * size, size))));
    }

    // ---- ETF ----

    static boolean isHkEtf(JsonObject stock) {
        return "etf".equals(Data.string(stock, "type", "")) && market(stock).equalsIgnoreCase("HKSE");
    }

    static boolean isUsEtf(JsonObject stock) {
        return "etf".equals(Data.string(stock, "type", "")) && "US".equals(Data.string(stock, "exchange", ""));
    }

    static double turnover(JsonObject stock) {
        double shares = Data.number(stock, "floatShares", 0);
        return shares == 0 ? 0 : Data.number(stock, "volume", 0) / shares;
    }

    static JsonObject etfStock(JsonObject stock) {
        JsonObject row = new JsonObject();
        row.addProperty("symbol", code(stock));
        row.addProperty("name", Data.string(stock, "name", ""));
        row.addProperty("market", market(stock));
        row.addProperty("exchange", Data.string(stock, "exchange", ""));
        row.addProperty("lastPrice", last(stock));
        row.addProperty("pxChange", round(Stocks.change(stock), 3));
        row.addProperty("pxChangeRate", round(ratio(stock), 6));
        row.addProperty("volume", Data.number(stock, "volume", 0));
        row.addProperty("amount", Data.number(stock, "amount", 0));
        return row;
    }

    /** The ETFs of a market that lead by change, by volume and by turnover. */
    static JsonObject etfTops(java.util.function.Predicate<JsonObject> market) {
        List<JsonObject> etfs = where(market);
        JsonObject data = new JsonObject();
        data.add("pxChangeRateTopstock", etfTop(sorted(etfs, QuoteListService::ratio, false).get(0)));
        data.add("volumeTopstock", etfTop(sorted(etfs, s -> Data.number(s, "volume", 0), false).get(0)));
        data.add("turnoverRateTopstock", etfTop(sorted(etfs, QuoteListService::turnover, false).get(0)));
        return data;
    }

    static JsonObject etfTop(JsonObject stock) {
        JsonObject row = etfStock(stock);
        row.remove("amount");
        row.addProperty("turnoverRate", round(turnover(stock), 6));
        return row;
    }

    /** The ETFs of a market counted by change: A rising, B flat, C falling; D-H rising >20%, 15~20, 10~15, 5~10, 0~5; I-M falling 0~5 ... >20%. */
    private Object etfDistribution(Call call) {
        String wanted = call.param("market", "");
        if (wanted.isEmpty()) return Results.fail(400, "缺少市场参数");
        boolean hk = wanted.equalsIgnoreCase("HKSE") || wanted.equalsIgnoreCase("HK");
        int[] counts = new int[13];
        for (JsonObject stock : where(s -> "etf".equals(Data.string(s, "type", ""))
                && (hk ? market(s).equalsIgnoreCase("HKSE") : "US".equals(Data.string(s, "exchange", ""))))) {
            double pct = Stocks.changePercent(stock);
            double size = Math.abs(pct);
            int step = size > 20 ? 0 : size > 15 ? 1 : size > 10 ? 2 : size > 5 ? 3 : 4;
            if (pct > 0) {
                counts[0]++;
                counts[3 + step]++;
            } else if (pct < 0) {
                counts[2]++;
                counts[12 - step]++;
            } else {
                counts[1]++;
            }
        }
        JsonObject data = new JsonObject();
        for (int i = 0; i < counts.length; i++) data.addProperty(String.valueOf((char) ('A' + i)), counts[i]);
        return Results.ok(data);
    }

    /** The HK (hkEtf) or US (usEtf) ETF plates of a category (area or lever, industry, property), each with its ETFs, leaders first. */
    private Object etfPlates(Call call, String kind) {
        String cate = call.param("platecate", "");
        JsonArray plates = new JsonArray();
        for (JsonObject plate : hkPlates(kind)) {
            if (!cate.isEmpty() && !cate.equals(Data.string(plate, "cate", ""))) continue;
            List<JsonObject> members = sorted(refs(plate, "members"), QuoteListService::ratio, false);
            double change = 0;
            for (JsonObject member : members) change += Stocks.change(member) / members.size();
            JsonArray stocks = new JsonArray();
            for (JsonObject member : members) stocks.add(etfStock(member));
            JsonObject row = new JsonObject();
            row.addProperty("platecode", Data.string(plate, "code", ""));
            row.addProperty("platename", Data.string(plate, "name", ""));
            row.addProperty("platecate", Data.string(plate, "cate", ""));
            row.addProperty("platepxChangeRate", round(plateRatio(members), 6));
            row.addProperty("platePxChange", round(change, 3));
            row.addProperty("exchange", "hkEtf".equals(kind) ? "HKEX" : "US");
            row.add("stock", stocks);
            plates.add(row);
        }
        if (plates.size() == 0) return Results.fail(400, "板块类别错误");
        return Results.ok(plates);
    }

    /** An HK or US ETF plate's ETFs by a field of their rows (sorttype 1 ascending, else descending), pageSize a page from 0. */
    private Object etfPlateStocks(Call call, String kind) {
        JsonObject plate = hkPlate(kind, call.param("platecode", ""));
        if (plate == null) return Results.fail(400, "板块不存在");
        String field = call.param("sortname", "pxChangeRate");
        if (!java.util.Arrays.asList("lastPrice", "pxChangeRate", "pxChange", "volume", "amount").contains(field)) {
            return Results.fail(400, "排序字段错误");
        }
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject member : refs(plate, "members")) rows.add(etfStock(member));
        rows = sorted(rows, row -> Data.number(row, field, 0), call.param("sorttype", 0) == 1);
        int size = Math.max(1, call.param("pageSize", 20));
        JsonArray page = new JsonArray();
        for (JsonObject row : slice(rows, (long) Math.max(0, call.param("pageNo", 0)) * size, size)) page.add(row);
        return Results.ok(page);
    }

    /**
     * A named list of data/plates.json "lists", risers first: flgmgggmxetf the HK star ETFs, zxyrmgp the hot stocks,
     * "<index>.etf" (inx, dji, ixic: what a US index or its ETF asks) the related ETFs.
     */
    private Object namedList(Call call) {
        JsonElement named = Data.object("plates").getAsJsonObject("lists").get(call.param("code", ""));
        JsonArray rows = new JsonArray();
        if (named != null) {
            List<JsonObject> stocks = new ArrayList<>();
            for (JsonElement element : named.getAsJsonArray()) {
                JsonObject stock = ref(element.getAsString());
                if (stock != null) stocks.add(stock);
            }
            for (JsonObject stock : sorted(stocks, QuoteListService::ratio, false)) {
                JsonObject row = new JsonObject();
                row.addProperty("name", Data.string(stock, "name", ""));
                row.addProperty("code", code(stock));
                row.addProperty("market", market(stock));
                row.addProperty("exchange", Data.string(stock, "exchange", ""));
                row.addProperty("lastPrice", last(stock));
                row.addProperty("profit", round(ratio(stock), 6));
                row.addProperty("formatProfit", round(Stocks.changePercent(stock), 2));
                rows.add(row);
            }
        }
        return Results.ok(list(rows));
    }

    // ---- stock cloud ----

    /** A stock over the last n trading days (1: today): change as a ratio, turnover and main net inflow. */
    static double[] period(JsonObject stock, int days) {
        List<Stocks.Bar> bars = Stocks.dailyBars(stock, at(stock));
        Stocks.Bar last = bars.get(bars.size() - 1);
        double before = bars.size() > days ? bars.get(bars.size() - 1 - days).close : last.preClose;
        double amount = 0;
        for (int i = Math.max(0, bars.size() - days); i < bars.size(); i++) amount += bars.get(i).amount;
        JsonObject stats = stats(stock);
        double inflow = Data.number(stats, "mainIn", 0) - Data.number(stats, "mainOut", 0);
        JsonArray earlier = stats.getAsJsonArray("netInBefore");
        for (int i = 0; earlier != null && i < days - 1 && i < earlier.size(); i++) inflow += earlier.get(i).getAsDouble();
        return new double[] {before == 0 ? 0 : last.close / before - 1, amount, inflow};
    }

    private static int days(Call call) {
        int days = call.param("QryTm", 1);
        return days < 1 || days > 10 ? -1 : days;
    }

    /** The plates of a type by turnover share (Proportion, % of the type's turnover), with change and main net inflow; Lmt 0 all. */
    private Object cloudPlates(Call call) {
        int type = call.param("PlateType", 0);
        int days = days(call);
        if (type < 1 || type > 3 || days < 0) return Results.fail(400, "参数错误");
        List<JsonObject> rows = new ArrayList<>();
        double total = 0;
        for (Plate plate : hsPlates(type)) {
            double rate = 0, amount = 0, inflow = 0;
            for (JsonObject member : plate.members) {
                double[] figures = period(member, days);
                rate += figures[0] / plate.members.size();
                amount += figures[1];
                inflow += figures[2];
            }
            total += amount;
            JsonObject row = plate.finance();
            JsonObject cloud = new JsonObject();
            cloud.add("PlateEi", row.get("PlateEi"));
            cloud.addProperty("PlateCode", plate.code());
            cloud.addProperty("PlateName", plate.name());
            cloud.addProperty("Proportion", amount);
            cloud.addProperty("PlateRate", round(rate, 6));
            cloud.addProperty("PlateTuov", inflow);
            rows.add(cloud);
        }
        return Results.ok(shares(rows, total, call.param("Lmt", 0)));
    }

    /** Turnover as a share of the total, largest first, the first lmt (0: all). */
    static JsonArray shares(List<JsonObject> rows, double total, int lmt) {
        JsonArray out = new JsonArray();
        for (JsonObject row : sorted(rows, r -> r.get("Proportion").getAsDouble(), false)) {
            if (lmt > 0 && out.size() >= lmt) break;
            row.addProperty("Proportion", total == 0 ? 0 : round(row.get("Proportion").getAsDouble() / total * 100, 2));
            out.add(row);
        }
        return out;
    }

    /** The stocks of a plate (PlateEi) by turnover share within it, with change and main net inflow. */
    private Object cloudStocks(Call call) {
        int ei = call.param("PlateEi", -1);
        int days = days(call);
        Plate plate = null;
        for (Plate candidate : hsPlates(0)) if (candidate.finance().get("PlateEi").getAsInt() == ei) plate = candidate;
        if (plate == null || days < 0) return Results.fail(404, "板块不存在");
        List<JsonObject> rows = new ArrayList<>();
        double total = 0;
        for (JsonObject member : plate.members) {
            double[] figures = period(member, days);
            total += figures[1];
            JsonObject row = new JsonObject();
            row.addProperty("Ei", Integer.parseInt(code(member)));
            row.addProperty("SecurityCode", prefix(member) + code(member));
            row.addProperty("SecurityName", Data.string(member, "name", ""));
            row.addProperty("Proportion", figures[1]);
            row.addProperty("Rate", round(figures[0], 6));
            row.addProperty("Tuov", figures[2]);
            rows.add(row);
        }
        return Results.ok(shares(rows, total, call.param("Lmt", 0)));
    }
}
