/*
 * Stand-in back end (part of no library): the data tabs of the stock detail screen (svc-gmg-quote and
 * STOCK_CHIP_INFO). 资金: the day's flows by order size, the last five days' main net flow and the intraday net flow,
 * modelled from the instrument's amount and price moves (data/stocks.json, data/bars.json); 筹码: the cost
 * distribution of the recent closes, weighted towards the latest. 板块: the themes of data/f10.json with their
 * members' change; an index's 概念/板块: the HS plates of data/plates.json by their members' mean change. A-share 简况
 * and 财务: profile, main indices (P/E and P/B from the last price), holders, managers, dividends and the report items
 * of the last eight periods (year so far from single quarters), with year-on-year changes (data/f10.json).
 * ETF 分析: returns over the chosen span from the closes, and the fund's facts. The HK index analysis (盘面解析): the
 * HK stocks' risers, fallers and unchanged now with the movers in bands, the three HK indices' daily main net flow
 * over the last 60 trading days as their members' sums, and the HK stocks (all, or an index's members) ranked by
 * main net flow, its share of the amount, change or their flows over 5, 20 and 60 days, sorted and paged.
 */
package stub.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public final class F10Service implements Service {

    /** Extra big, big, mid and little orders: their shares of the amount, and how strongly each follows the move. */
    private static final double[] SHARE = {0.18, 0.27, 0.30, 0.25};
    private static final double[] FOLLOW = {1.6, 1.2, 0.6, -0.4};
    private static final String[] SIZE = {"ExtraBig", "Big", "Mid", "Little"};

    @Override
    public String[] bases() {
        return new String[] {
            "https://cn-gateway.example/svc-gmg-quote/", "https://test-gateway.example/svc-gmg-quote/",
            "http://legacy-gateway.example/svc-quote-indicator/", "http://test-gateway.example/svc-quote-indicator/",
        };
    }

    @Override
    public void routes(Routes r) {
        r.get("api/1/stock/quote/stock/getcapitalflow/day", call -> withStock(call, stock -> {
            JsonArray list = new JsonArray();
            list.add(dayFlow(stock));
            return Results.ok(list);
        }));
        r.get("api/1/stock/quotes/getfivedaycapital", call -> withStock(call, F10Service::fiveDays));
        r.get("api/1/stock/quotes/capitalAnalysisall", call -> withStock(call, F10Service::intraday));
        r.get("api/1/stock/market/hkUpDownInfo", call -> Results.ok(upDown()));
        r.get("api/1/gmg/quote/getHk3MonthCapitalFlow", call -> Results.ok(indexFlows()));
        r.get("api/1/gmg/quote/getHKCapitalFlow", F10Service::flowRank);
        r.get("api/1/gmg/quote/getHKMainRatio", F10Service::flowRank);
        r.get("api/1/android/index/chip/summary", call -> {
            JsonObject stock = chipStock(call.param("symbol", ""));
            return stock == null ? Results.fail(-1, "暂无筹码数据") : Results.ok(chips(stock, null));
        });
        r.get("api/1/android/index/chip/list", call -> {
            JsonObject stock = chipStock(call.param("symbol", ""));
            if (stock == null) return Results.fail(-1, "暂无筹码数据");
            JsonArray items = new JsonArray();
            JsonObject summary = chips(stock, items);
            JsonObject day = new JsonObject();
            day.add("tradeDate", summary.get("tradeDate"));
            day.add("items", items);
            if (call.param("withSummary", 0) == 1) day.add("chipSummary", summary);
            JsonArray list = new JsonArray();
            list.add(day);
            return Results.ok(list);
        });
        r.get("api/2/stock/quotes/getStockThemes", call -> {
            JsonObject stock = StockDetailService.byMarketCode(call.param("symbol", ""));
            JsonArray list = new JsonArray();
            for (JsonElement element : Data.object("f10").getAsJsonArray("themes")) {
                JsonObject theme = element.getAsJsonObject();
                double ratio = -1;
                for (JsonElement member : theme.getAsJsonArray("members")) {
                    JsonArray pair = member.getAsJsonArray();
                    if (stock != null && stock.equals(StockDetailService.ref(pair.get(0).getAsString()))) ratio = pair.get(1).getAsDouble();
                }
                if (ratio >= 0) list.add(theme(theme, ratio));
            }
            return Results.sina(list);
        });
        r.get("api/2/stock/quotes/getThemesStocks", call -> {
            JsonArray list = new JsonArray();
            for (JsonElement element : Data.object("f10").getAsJsonArray("themes")) {
                JsonObject theme = element.getAsJsonObject();
                if (!Data.string(theme, "id", "").equals(call.param("themeId"))) continue;
                for (JsonObject member : members(theme)) {
                    JsonObject item = new JsonObject();
                    item.addProperty("marketCode", marketCode(member));
                    item.addProperty("name", Data.string(member, "name", ""));
                    list.add(item);
                }
            }
            return Results.sina(list);
        });
        r.post("api/1/stock/quote/caixun/curhq/getcloudinplatestock", call -> {
            int type = call.param("PlateType", 0);
            if (type != 1 && type != 2) return Results.fail(-1, "板块类型错误");
            List<JsonObject> plates = new ArrayList<>();
            JsonArray all = Data.object("plates").getAsJsonArray("hs");
            for (int i = 0; i < all.size(); i++) {
                JsonObject plate = all.get(i).getAsJsonObject();
                if (plate.get("type").getAsInt() == type) plates.add(plate(plate, 200000 + i, call.param("StockNum", 20)));
            }
            plates.sort((a, b) -> Double.compare(b.get("PlateRate").getAsDouble(), a.get("PlateRate").getAsDouble()));
            JsonArray list = new JsonArray();
            for (int i = 0; i < plates.size() && i < call.param("Lmt", 10); i++) list.add(plates.get(i));
            return Results.ok(list);
        });
        r.post("api/1/stock/quotes/getAShareProfile", call -> {
            JsonObject stock = StockDetailService.byMarketCode(call.param("Ei", ""));
            JsonObject own = StockDetailService.f10(stock);
            if (!own.has("profile")) return hs(1, "暂无该股票资料");
            JsonObject data = new JsonObject();
            data.add("companyProfile", own.get("profile"));
            data.add("mainIndex", mainIndex(stock, own));
            data.add("shareholderEquity", equity(stock, own));
            data.add("businessCompositions", own.get("business"));
            data.add("dividendsDistributions", page(dividends(own), 0, 3));
            JsonObject result = hs(0, "success");
            result.add("data", data);
            return result;
        });
        r.post("api/1/stock/quotes/getDividendDistribution", call -> {
            JsonObject own = StockDetailService.f10(StockDetailService.byMarketCode(call.param("Ei", "")));
            if (!own.has("profile")) return hs(1, "暂无该股票资料");
            JsonObject result = hs(0, "success");
            result.add("datas", page(dividends(own), call.param("PageIndex", 0), call.param("Num", 20)));
            return result;
        });
        r.post("api/1/stock/quotes/getAShareHolder", call -> {
            JsonObject stock = StockDetailService.byMarketCode(call.param("Ei", ""));
            JsonObject own = StockDetailService.f10(stock);
            if (!own.has("holders")) return hs(1, "暂无股东资料");
            JsonObject result = hs(0, "success");
            result.addProperty("Ei", 100000 + Stocks.all().indexOf(stock));
            result.add("data", holders(stock, own));
            return result;
        });
        r.get("api/1/stock/quote/finance/corpManager", call -> {
            JsonObject own = StockDetailService.f10(Stocks.get(call.param("market"), call.param("code")));
            JsonObject result = new JsonObject();
            result.addProperty("code", own.has("managers") ? 0 : 1);
            if (own.has("managers")) result.add("data", own.get("managers"));
            return result;
        });
        r.get("api/1/stock/quote/finance/report/businessYear", call -> {
            JsonObject own = StockDetailService.f10(Stocks.get(call.param("market"), call.param("code")));
            if (!own.has("finance")) return Results.fail(1, "暂无财务数据");
            JsonObject year = new JsonObject();
            year.addProperty("date_type", kind(0));
            JsonArray list = new JsonArray();
            list.add(year);
            return Results.ok0(list);
        });
        r.get("api/1/stock/quote/finance/report", call -> {
            JsonObject own = StockDetailService.f10(Stocks.get(call.param("market"), call.param("code")));
            JsonObject result = new JsonObject();
            result.addProperty("code", own.has("finance") ? 0 : 1);
            if (own.has("finance")) result.add("data", finance(own.getAsJsonObject("finance")));
            return result;
        });
        r.get("api/1/stock/quote/finance/report/index", call -> {
            JsonObject own = StockDetailService.f10(Stocks.get(call.param("market"), call.param("code")));
            JsonObject item = financeItem(own, call.param("source", ""), call.param("field", ""));
            JsonObject result = new JsonObject();
            result.addProperty("code", item == null ? 1 : 0);
            if (item != null) result.add("data", reportSeries(item, call.param("type", kind(0))));
            return result;
        });
        r.get("api/1/stock/quote/historyearnings", call -> {
            JsonObject stock = Stocks.get(call.param("market"), call.param("symbol"));
            if (stock == null) return Results.fail(-1, "未找到该股票");
            return Results.ok(earnings(stock, Math.abs(call.param("limit", 91))));
        });
        r.get("api/1/stock/quote/operationinformation", call -> etfInfo(call));
        r.get("api/1/stock/quote/riskindicator", call -> etfInfo(call));
    }

    private interface StockHandler {
        Object handle(JsonObject stock) throws Exception;
    }

    /** The capital calls name the instrument by market (upper case) and instCode (an HK code without its leading 0). */
    private static Object withStock(Call call, StockHandler handler) throws Exception {
        JsonObject stock = Stocks.get(call.param("market"), call.param("instCode"));
        return stock == null ? Results.fail(-1, "未找到该股票") : handler.handle(stock);
    }

    // ---- 资金 ----

    /** Share of each order size's amount bought: large orders follow the day's move, small ones lean against it. */
    private static double bias(int size, double changePercent) {
        return Math.max(0.05, Math.min(0.95, 0.5 + FOLLOW[size] * changePercent / 100 * 3));
    }

    static JsonObject dayFlow(JsonObject stock) {
        double amount = Data.number(stock, "amount", 0);
        double change = Stocks.changePercent(stock);
        JsonObject flow = new JsonObject();
        double in = 0, out = 0;
        for (int i = 0; i < SIZE.length; i++) {
            double buy = StockDetailService.round(amount * SHARE[i] * bias(i, change), 0);
            double sell = StockDetailService.round(amount * SHARE[i] - buy, 0);
            flow.addProperty("FlowIn" + SIZE[i] + "Capital", buy);
            flow.addProperty("FlowOut" + SIZE[i] + "Capital", sell);
            in += buy;
            out += sell;
        }
        flow.addProperty("FlowInTotalCapital", in);
        flow.addProperty("FlowOutTotalCapital", out);
        flow.addProperty("Amount", amount);
        flow.addProperty("Volume", (long) Data.number(stock, "volume", 0));
        flow.addProperty("TickCount", (long) (Data.number(stock, "volume", 0) / 800));
        flow.addProperty("TradingDay", StockDetailService.tradingDate(stock, 0));
        flow.addProperty("Time", Data.now() / 1000);
        return flow;
    }

    /** Main (extra big and big) net flow of a day with this amount and change. */
    private static double mainNet(double amount, double changePercent) {
        double net = 0;
        for (int i = 0; i < 2; i++) net += amount * SHARE[i] * (2 * bias(i, changePercent) - 1);
        return StockDetailService.round(net, 0);
    }

    private static Object fiveDays(JsonObject stock) {
        List<Double> closes = StockDetailService.closes(stock);
        closes.add(Data.number(stock, "last", 0));
        double amount = Data.number(stock, "amount", 0);
        JsonArray list = new JsonArray();
        for (int back = 4; back >= 0; back--) {
            int i = closes.size() - 1 - back;
            if (i < 1) continue;
            double change = (closes.get(i) / closes.get(i - 1) - 1) * 100;
            JsonObject day = new JsonObject();
            day.addProperty("NetMainFlowIn", mainNet(amount, change));
            day.addProperty("TradingDay", StockDetailService.tradingDate(stock, back));
            list.add(day);
        }
        return Results.ok(list);
    }

    /** The day's running net flow every five minutes of the current trading day's sessions so far, ending at its total. */
    private static Object intraday(JsonObject stock) {
        JsonObject day = dayFlow(stock);
        double total = day.get("FlowInTotalCapital").getAsDouble() - day.get("FlowOutTotalCapital").getAsDouble();
        int[][] sessions = Stocks.sessions(stock);
        int length = 0;
        for (int[] s : sessions) length += s[1] - s[0];
        long midnight = StockDetailService.tradingMidnight(stock, 0) / 1000;
        long now = Data.now() / 1000;
        JsonArray list = new JsonArray();
        int done = 0;
        for (int[] s : sessions) {
            for (int m = s[0]; m <= s[1] && midnight + m * 60L <= now; m += 5, done += 5) {
                double f = Math.min(1.0, (double) done / length);
                double value = total * f + Math.abs(total) * 0.3 * Math.sin(Math.PI * f * 3) * (1 - f);
                JsonObject point = new JsonObject();
                point.addProperty("Time", String.valueOf(midnight + m * 60L));
                point.addProperty("FlowTotalCapital", String.format("%.0f", value));
                list.add(point);
            }
            done -= 5;
        }
        return Results.ok(list);
    }

    // ---- 盘面解析 ----

    /** The analysis's categories (platecode) and their indices. */
    private static final List<String> CATEGORIES = java.util.Arrays.asList("hengsheng", "guoqi", "hongchou");
    private static final String[] INDICES = {".HSI", ".HSCE", ".HSCC"};
    private static final List<String> RANK_FIELDS = java.util.Arrays.asList("lastPrice", "pxChangeRate", "lastCapitalFlow",
            "mainRatio", "last5CapitalFlow", "last20CapitalFlow", "last60CapitalFlow");

    /**
     * HK stocks now: risers, fallers and unchanged; the risers in bands A (+10% or more), B, C, D, E (+1% to 3%) and
     * F (under 1%), the fallers in G (under 1%), H, I, J and K (-7% or worse).
     */
    private static JsonObject upDown() {
        int[] bands = new int[11];
        int up = 0, down = 0, flat = 0;
        for (JsonObject stock : QuoteListService.where(QuoteListService::isHk)) {
            double pct = Stocks.changePercent(stock);
            if (pct > 0) {
                up++;
                bands[pct >= 10 ? 0 : pct >= 7 ? 1 : pct >= 5 ? 2 : pct >= 3 ? 3 : pct >= 1 ? 4 : 5]++;
            } else if (pct < 0) {
                down++;
                bands[pct > -1 ? 6 : pct > -3 ? 7 : pct > -5 ? 8 : pct > -7 ? 9 : 10]++;
            } else {
                flat++;
            }
        }
        JsonObject info = new JsonObject();
        for (int i = 0; i < bands.length; i++) info.addProperty(String.valueOf((char) ('A' + i)), bands[i]);
        JsonObject data = new JsonObject();
        data.addProperty("TradingDay", StockDetailService.tradingDate(Stocks.get("HKIDX", INDICES[0]), 0));
        data.addProperty("Time", Data.now() / 1000);
        data.addProperty("UpNum", up);
        data.addProperty("DownNum", down);
        data.addProperty("BalNum", flat);
        data.addProperty("TotalNum", up + down + flat);
        data.add("Info", info);
        return data;
    }

    /** A stock's main net flow of each of the last n trading days (0 the current one), from the day's change and its amount. */
    private static double[] mainFlows(JsonObject stock, int n) {
        List<Double> closes = StockDetailService.closes(stock);
        closes.add(Data.number(stock, "last", 0));
        double amount = Data.number(stock, "amount", 0);
        double[] flows = new double[n];
        for (int back = 0; back < n; back++) {
            int i = closes.size() - 1 - back;
            if (i >= 1) flows[back] = mainNet(amount, (closes.get(i) / closes.get(i - 1) - 1) * 100);
        }
        return flows;
    }

    /** The three indices' main net flow of each of the last 60 trading days, oldest first. */
    private static JsonArray indexFlows() {
        String[] fields = {"hsicapitalhistory", "hsceicapitalhistory", "hsccicapitalhistory"};
        String[] names = {"hsiName", "hsceiName", "hscciName"};
        double[][] sums = new double[INDICES.length][60];
        for (int k = 0; k < INDICES.length; k++) {
            for (JsonObject member : QuoteListService.refs(Stocks.get("HKIDX", INDICES[k]), "members")) {
                double[] flows = mainFlows(member, 60);
                for (int back = 0; back < 60; back++) sums[k][back] += flows[back];
            }
        }
        JsonArray list = new JsonArray();
        for (int back = 59; back >= 0; back--) {
            JsonObject day = new JsonObject();
            day.addProperty("dateTime", String.valueOf(StockDetailService.tradingDate(Stocks.get("HKIDX", INDICES[0]), back)));
            for (int k = 0; k < INDICES.length; k++) {
                day.addProperty(fields[k], sums[k][back]);
                day.addProperty(names[k], Data.string(Stocks.get("HKIDX", INDICES[k]), "name", ""));
            }
            list.add(day);
        }
        return list;
    }

    /** The HK stocks of a category ("all" or an index's members) by a field, sorttype 1 ascending, 0 descending; pages from 0. */
    private static Object flowRank(Call call) {
        String category = call.param("platecode", "all");
        String field = call.param("sortname", "lastCapitalFlow");
        if (!RANK_FIELDS.contains(field)) return Results.fail(-1, "不支持的排序字段");
        List<JsonObject> stocks;
        if ("all".equals(category)) {
            stocks = QuoteListService.where(QuoteListService::isHk);
        } else if (CATEGORIES.contains(category)) {
            stocks = QuoteListService.refs(Stocks.get("HKIDX", INDICES[CATEGORIES.indexOf(category)]), "members");
        } else {
            return Results.fail(-1, "不支持的分类");
        }
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject stock : stocks) {
            double[] flows = mainFlows(stock, 60);
            double amount = Data.number(stock, "amount", 0);
            JsonObject row = new JsonObject();
            row.addProperty("exchange", Data.string(stock, "exchange", ""));
            row.addProperty("market", Data.string(stock, "market", ""));
            row.addProperty("name", Data.string(stock, "name", ""));
            row.addProperty("symbol", Data.string(stock, "code", ""));
            row.addProperty("lastPrice", Data.number(stock, "last", 0));
            row.addProperty("pxChangeRate", QuoteListService.round(QuoteListService.ratio(stock), 6));
            row.addProperty("lastCapitalFlow", flows[0]);
            row.addProperty("mainRatio", amount == 0 ? 0 : QuoteListService.round(flows[0] / amount, 6));
            for (int days : new int[] {5, 20, 60}) {
                double sum = 0;
                for (int back = 0; back < days; back++) sum += flows[back];
                row.addProperty("last" + days + "CapitalFlow", sum);
            }
            rows.add(row);
        }
        rows = QuoteListService.sorted(rows, row -> row.get(field).getAsDouble(), "1".equals(call.param("sorttype", "0")));
        int size = call.param("pageSize", 20);
        JsonArray list = new JsonArray();
        for (JsonObject row : QuoteListService.slice(rows, (long) call.param("pageNo", 0) * size, size)) list.add(row);
        return Results.ok(list);
    }

    // ---- 筹码 ----

    /** The chip calls send market XHKG whatever the stock: the symbol names it (a listed stock before an index). */
    private static JsonObject chipStock(String symbol) {
        JsonObject found = null;
        for (JsonObject stock : Stocks.all()) {
            if (!Stocks.sameCode(Data.string(stock, "code", ""), symbol) || StockDetailService.closes(stock).isEmpty()) continue;
            if (found == null || "index".equals(Data.string(found, "type", ""))) found = stock;
        }
        return found;
    }

    /** Cost distribution of the last 60 closes, each weighted 0.97 per day of age; fills items (price, volume) when given. */
    static JsonObject chips(JsonObject stock, JsonArray items) {
        List<Double> closes = StockDetailService.closes(stock);
        closes = closes.subList(Math.max(0, closes.size() - 60), closes.size());
        double last = Data.number(stock, "last", 0);
        int n = closes.size();
        double[] weight = new double[n];
        double sum = 0, mean = 0, low = Double.MAX_VALUE, high = 0;
        for (int i = 0; i < n; i++) {
            weight[i] = Math.pow(0.97, n - 1 - i);
            sum += weight[i];
            mean += weight[i] * closes.get(i);
            low = Math.min(low, closes.get(i));
            high = Math.max(high, closes.get(i));
        }
        mean /= sum;
        int bins = 30;
        double step = Math.max((high - low) / bins, 1e-6);
        double[] bin = new double[bins];
        double won = 0;
        for (int i = 0; i < n; i++) {
            bin[Math.min(bins - 1, (int) ((closes.get(i) - low) / step))] += weight[i] / sum;
            if (closes.get(i) <= last) won += weight[i] / sum;
        }
        int digits = Data.number(stock, "decimals", 2) >= 3 ? 3 : 2;
        double shares = Data.number(stock, "floatShares", Data.number(stock, "volume", 0) * 100);
        if (items != null) {
            for (int b = 0; b < bins; b++) {
                if (bin[b] == 0) continue;
                JsonObject item = new JsonObject();
                item.addProperty("price", String.format("%." + digits + "f", low + (b + 0.5) * step));
                item.addProperty("volume", String.valueOf((long) (bin[b] * shares)));
                items.add(item);
            }
        }
        double l90 = quantile(bin, low, step, 0.05), h90 = quantile(bin, low, step, 0.95);
        double l70 = quantile(bin, low, step, 0.15), h70 = quantile(bin, low, step, 0.85);
        double support = peak(bin, low, step, last, false, l90), pressure = peak(bin, low, step, last, true, h90);
        double jzd90 = (h90 - l90) / (h90 + l90) * 100, jzd70 = (h70 - l70) / (h70 + l70) * 100;
        String shape = jzd90 < 10 ? "单峰密集" : won > 0.8 ? "低位密集" : won < 0.2 ? "高位密集" : "其它形态";
        JsonObject info = new JsonObject();
        info.addProperty("tradeDate", StockDetailService.tradingMidnight(stock, 1));
        String f = "%." + digits + "f";
        info.addProperty("mean", String.format(f, mean));
        info.addProperty("winRate", String.format("%.2f", won * 100));
        info.addProperty("zc", String.format(f, support));
        info.addProperty("zl", String.format(f, pressure));
        info.addProperty("costL90", String.format(f, l90));
        info.addProperty("costH90", String.format(f, h90));
        info.addProperty("jzd90", String.format("%.2f", jzd90));
        info.addProperty("costL70", String.format(f, l70));
        info.addProperty("costH70", String.format(f, h70));
        info.addProperty("jzd70", String.format("%.2f", jzd70));
        info.addProperty("shapes", shape);
        info.addProperty("shapesDetail", String.format("90%%筹码分布在%s-%s之间，集中度%.2f%%", String.format(f, l90), String.format(f, h90), jzd90));
        info.addProperty("summary", String.format("当前获利比例%.2f%%，平均成本%s，%s", won * 100, String.format(f, mean),
                last >= mean ? "股价位于平均成本之上" : "股价位于平均成本之下"));
        info.addProperty("lastPrice", String.format(f, last));
        return info;
    }

    private static double quantile(double[] bin, double low, double step, double q) {
        double acc = 0;
        for (int b = 0; b < bin.length; b++) {
            acc += bin[b];
            if (acc >= q) return low + (b + 0.5) * step;
        }
        return low + (bin.length - 0.5) * step;
    }

    /** The heaviest bin below (support) or above (pressure) the price. */
    private static double peak(double[] bin, double low, double step, double price, boolean above, double fallback) {
        double best = 0, at = fallback;
        for (int b = 0; b < bin.length; b++) {
            double p = low + (b + 0.5) * step;
            if ((above ? p > price : p < price) && bin[b] > best) {
                best = bin[b];
                at = p;
            }
        }
        return at;
    }

    // ---- 板块 ----

    private static List<JsonObject> members(JsonObject theme) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonElement member : theme.getAsJsonArray("members")) {
            JsonObject stock = StockDetailService.ref(member.getAsJsonArray().get(0).getAsString());
            if (stock != null) list.add(stock);
        }
        return list;
    }

    private static String marketCode(JsonObject stock) {
        return Data.string(stock, "market", "").toLowerCase() + Data.string(stock, "code", "");
    }

    /** A theme with its members' mean change and how closely the stock moves with it. */
    private static JsonObject theme(JsonObject theme, double ratio) {
        List<JsonObject> members = members(theme);
        double change = 0;
        StringBuilder codes = new StringBuilder();
        for (JsonObject member : members) {
            change += Stocks.changePercent(member);
            codes.append(codes.length() == 0 ? "" : ",").append(marketCode(member));
        }
        JsonObject out = new JsonObject();
        out.addProperty("theme_id", Data.string(theme, "id", ""));
        out.addProperty("theme_name", Data.string(theme, "name", ""));
        out.addProperty("pchg", members.isEmpty() ? 0 : StockDetailService.round(change / members.size(), 2));
        out.addProperty("ratio", ratio);
        out.addProperty("abstract", Data.string(theme, "abstract", ""));
        out.addProperty("stocks", codes.toString());
        return out;
    }

    /** A plate of data/plates.json (HS): its members' mean change and amount, and its leading members. */
    private static JsonObject plate(JsonObject plate, int ei, int limit) {
        List<JsonObject> members = Stocks.members(plate);
        members.sort((a, b) -> Double.compare(Stocks.changePercent(b), Stocks.changePercent(a)));
        double change = 0, amount = 0, rising = 0;
        for (JsonObject member : members) {
            change += Stocks.changePercent(member);
            amount += Data.number(member, "amount", 0);
            if (Stocks.change(member) > 0) rising++;
        }
        JsonArray datas = new JsonArray();
        for (int i = 0; i < members.size() && i < limit; i++) {
            JsonObject member = members.get(i);
            JsonObject data = new JsonObject();
            data.addProperty("Ei", 100000 + Stocks.all().indexOf(member));
            data.addProperty("SecurityCode", marketCode(member));
            data.addProperty("SecurityName", Data.string(member, "name", ""));
            data.addProperty("Rate", StockDetailService.round(Stocks.changePercent(member), 2));
            data.addProperty("Tuov", Data.number(member, "amount", 0));
            data.addProperty("Proportion", amount == 0 ? 0 : StockDetailService.round(Data.number(member, "amount", 0) / amount * 100, 2));
            datas.add(data);
        }
        JsonObject out = new JsonObject();
        out.addProperty("PlateEi", ei);
        out.addProperty("PlateCode", Data.string(plate, "code", ""));
        out.addProperty("PlateName", Data.string(plate, "name", ""));
        out.addProperty("PlateRate", members.isEmpty() ? 0 : StockDetailService.round(change / members.size(), 2));
        out.addProperty("PlateTuov", amount);
        out.addProperty("Proportion", members.isEmpty() ? 0 : StockDetailService.round(rising / members.size() * 100, 2));
        out.add("datas", datas);
        return out;
    }

    // ---- A-share 简况 ----

    private static JsonObject hs(int code, String message) {
        JsonObject result = new JsonObject();
        result.addProperty("errorCode", code);
        result.addProperty("errorMsg", message);
        return result;
    }

    private static JsonArray page(JsonArray list, int page, int size) {
        List<JsonElement> items = new ArrayList<>();
        for (JsonElement element : list) items.add(element);
        return Results.page(items, page + 1, size);
    }

    /** Latest first: "10派<cash>元(含税)" per ten shares, with the ex-date. */
    private static JsonArray dividends(JsonObject own) {
        JsonArray list = new JsonArray();
        for (JsonElement element : own.getAsJsonArray("dividends")) {
            JsonObject d = element.getAsJsonObject();
            int exDay = d.get("exDay").getAsInt();
            JsonObject out = new JsonObject();
            String kind = Data.string(d, "kind", "");
            int year = Integer.parseInt(Data.date(exDay, "yyyy")) - ("年报".equals(kind) ? 1 : 0);
            out.addProperty("placeYear", year + kind);
            String plan = "10派" + Data.string(d, "cash", "0") + "元(含税)";
            if (d.has("bonus")) plan += "送" + Data.string(d, "bonus", "") + "股";
            out.addProperty("actTotalLotrt", plan);
            out.addProperty("exRightDate", Data.date(exDay, "yyyy-MM-dd"));
            list.add(out);
        }
        return list;
    }

    private static double value(JsonObject own, String field, int period) {
        JsonObject item = null;
        for (String statement : new String[] {"gjzb", "lrb", "fzb", "llb"}) {
            JsonObject found = financeItem(own, statement, field);
            if (found != null) item = found;
        }
        return item == null ? 0 : periodValue(item, period);
    }

    /** An item's value in report period i: flow items add up the year's quarters to it, the others are as at its end. */
    private static double periodValue(JsonObject item, int i) {
        JsonArray values = item.getAsJsonArray("values");
        if (!item.has("flow")) return values.get(i).getAsDouble();
        double sum = 0;
        for (int j = i; j < i + kind(i) && j < values.size(); j++) sum += values.get(j).getAsDouble();
        return StockDetailService.round(sum, 2);
    }

    /** Reports whose year so far the quarters cover. */
    private static int periods(JsonObject item) {
        return item.getAsJsonArray("values").size() - 3;
    }

    private static JsonObject mainIndex(JsonObject stock, JsonObject own) {
        double last = Data.number(stock, "last", 0);
        double eps = value(own, "basiceps", 0), naps = value(own, "naps", 0);
        JsonObject index = new JsonObject();
        index.addProperty("endDate", periodEnd(0));
        index.addProperty("basiceps", eps);
        index.addProperty("naps", naps);
        index.addProperty("bizTotinco", value(own, "bizTotinco", 0));
        index.addProperty("netProfit", value(own, "netProfit", 0));
        index.addProperty("tagrt", StockDetailService.round((value(own, "bizTotinco", 0) / value(own, "bizTotinco", 4) - 1) * 100, 2));
        index.addProperty("npgrt", StockDetailService.round((value(own, "netProfit", 0) / value(own, "netProfit", 4) - 1) * 100, 2));
        double yearEps = eps * 4 / kind(0);
        index.addProperty("pe", yearEps == 0 ? 0 : StockDetailService.round(last / yearEps, 2));
        index.addProperty("nav", naps == 0 ? 0 : StockDetailService.round(last / naps, 2));
        return index;
    }

    private static JsonObject equity(JsonObject stock, JsonObject own) {
        JsonObject holders = own.getAsJsonObject("holders");
        double total = Data.number(stock, "totalShares", 0), circ = Data.number(stock, "floatShares", 0);
        double count = Data.number(holders, "count", 0), before = Data.number(holders, "countBefore", count);
        JsonObject equity = new JsonObject();
        equity.addProperty("endDate", periodEnd(0));
        equity.addProperty("totalShare", total);
        equity.addProperty("circSkamt", circ);
        equity.addProperty("totalShamt", count);
        equity.addProperty("totalShrto", before == 0 ? 0 : StockDetailService.round((count / before - 1) * 100, 2));
        equity.addProperty("kavgsh", count == 0 ? 0 : StockDetailService.round(circ / count, 0));
        JsonArray largest = holders.getAsJsonArray("largest");
        equity.addProperty("top1Holder", Data.string(largest.get(0).getAsJsonObject(), "name", ""));
        equity.addProperty("holderRto", StockDetailService.round(sumRatio(largest), 2));
        equity.addProperty("othoLderRto", StockDetailService.round(sumRatio(holders.getAsJsonArray("circulation")), 2));
        return equity;
    }

    private static double sumRatio(JsonArray list) {
        double sum = 0;
        for (JsonElement element : list) sum += element.getAsJsonObject().get("ratio").getAsDouble();
        return sum;
    }

    private static JsonObject holders(JsonObject stock, JsonObject own) {
        JsonObject holders = own.getAsJsonObject("holders");
        JsonObject data = new JsonObject();
        data.add("LargestShareholder", holderList(holders.getAsJsonArray("largest")));
        data.add("MajorShareholdersCirculation", holderList(holders.getAsJsonArray("circulation")));
        JsonObject lifting = holders.getAsJsonObject("lifting");
        if (lifting != null) {
            double shares = lifting.get("shares").getAsDouble();
            JsonObject out = new JsonObject();
            out.addProperty("Symbol", Data.string(stock, "code", ""));
            out.addProperty("ListDate", Data.date(lifting.get("day").getAsInt(), "yyyy-MM-dd"));
            out.addProperty("NewListingSkamt", String.valueOf((long) shares));
            out.addProperty("NewListingRto", String.format("%.2f", shares / Data.number(stock, "totalShares", 1) * 100));
            out.addProperty("LimEventType", Data.string(lifting, "type", ""));
            data.add("LiftingSaleShares", out);
        }
        return data;
    }

    private static JsonArray holderList(JsonArray holders) {
        JsonArray list = new JsonArray();
        int rank = 0;
        for (JsonElement element : holders) {
            JsonObject h = element.getAsJsonObject();
            JsonObject out = new JsonObject();
            out.addProperty("ShHolderName", Data.string(h, "name", ""));
            out.addProperty("Rank", String.valueOf(++rank));
            out.addProperty("DateTim", periodEnd(0));
            out.addProperty("HolderRto", h.get("ratio").getAsDouble());
            out.addProperty("HolderSumChg", String.valueOf((long) Data.number(h, "change", 0)));
            list.add(out);
        }
        return list;
    }

    // ---- A-share 财务: the last eight quarterly reports, latest first ----

    /** The end of report period i (0 = the latest quarter that ended at least 45 days ago). */
    private static Calendar periodCalendar(int i) {
        Calendar day = Data.calendar(Data.day(-45));
        int quarter = day.get(Calendar.MONTH) / 3;
        day.set(Calendar.DAY_OF_MONTH, 1);
        day.set(Calendar.MONTH, quarter * 3);
        day.add(Calendar.MONTH, -3 * i);
        day.add(Calendar.DAY_OF_MONTH, -1);
        return day;
    }

    private static String periodEnd(int i) {
        return new java.text.SimpleDateFormat("yyyy-MM-dd").format(periodCalendar(i).getTime());
    }

    /** 1 一季报, 2 中报, 3 三季报, 4 年报 (the date_type of businessYear and report/index). */
    private static int kind(int i) {
        return periodCalendar(i).get(Calendar.MONTH) / 3 + 1;
    }

    private static String label(int i) {
        return periodCalendar(i).get(Calendar.YEAR) + new String[] {"一季报", "中报", "三季报", "年报"}[kind(i) - 1];
    }

    private static JsonObject financeItem(JsonObject own, String statement, String field) {
        JsonObject finance = own.getAsJsonObject("finance");
        JsonArray items = finance == null ? null : finance.getAsJsonArray(statement);
        if (items == null) return null;
        for (JsonElement element : items) {
            if (Data.string(element.getAsJsonObject(), "field", "").equals(field)) return element.getAsJsonObject();
        }
        return null;
    }

    private static JsonObject finance(JsonObject finance) {
        JsonObject data = new JsonObject();
        for (String statement : new String[] {"gjzb", "lrb", "fzb", "llb"}) {
            JsonArray list = new JsonArray();
            for (JsonElement element : finance.getAsJsonArray(statement)) {
                JsonObject item = element.getAsJsonObject();
                JsonObject out = new JsonObject();
                out.add("title", item.get("title"));
                out.addProperty("value", periodValue(item, 0));
                out.add("precision", item.get("precision"));
                out.addProperty("source", statement);
                out.add("field", item.get("field"));
                list.add(out);
            }
            data.add(statement, list);
        }
        data.addProperty("report_date_descip", label(0));
        return data;
    }

    /** The item in every report of the given kind, with its change on the same report a year before. */
    private static JsonObject reportSeries(JsonObject item, int type) {
        int precision = item.get("precision").getAsInt();
        JsonArray list = new JsonArray();
        for (int i = 0; i < periods(item); i++) {
            if (kind(i) != type) continue;
            double value = periodValue(item, i);
            JsonObject out = new JsonObject();
            out.addProperty("description", label(i));
            out.addProperty("value", String.format("%." + precision + "f", value));
            double before = i + 4 < periods(item) ? periodValue(item, i + 4) : 0;
            out.addProperty("tongbi", before == 0 ? "--" : String.format("%.2f", (value / before - 1) * 100 * Math.signum(before)));
            list.add(out);
        }
        JsonObject data = new JsonObject();
        data.add("indexName", item.get("title"));
        data.add("reportLists", list);
        return data;
    }

    // ---- ETF 分析 ----

    /** Return in % since the first trading day of the span (calendar days), one point a trading day, time in seconds. */
    private static JsonArray earnings(JsonObject stock, int days) {
        List<Double> closes = StockDetailService.closes(stock);
        closes.add(Data.number(stock, "last", 0));
        int count = Math.min(closes.size(), days * 5 / 7 + 1);
        JsonArray list = new JsonArray();
        double base = closes.get(closes.size() - count);
        for (int back = count - 1; back >= 0; back--) {
            JsonObject point = new JsonObject();
            point.addProperty("Earnings", StockDetailService.round((closes.get(closes.size() - 1 - back) / base - 1) * 100, 2));
            point.addProperty("TradingDay", StockDetailService.tradingMidnight(stock, back) / 1000);
            list.add(point);
        }
        return list;
    }

    private static Object etfInfo(Call call) {
        JsonObject stock = Stocks.get(call.param("market"), call.param("symbol"));
        JsonObject etf = StockDetailService.f10(stock).getAsJsonObject("etf");
        JsonArray list = new JsonArray();
        if (etf != null) {
            JsonObject info = etf.deepCopy();
            info.addProperty("symbol", Data.string(stock, "code", ""));
            info.addProperty("market", Data.string(stock, "market", ""));
            info.addProperty("fluctuate", String.format("%.2f", StockDetailService.volatility(StockDetailService.closes(stock), 60) * 100));
            list.add(info);
        }
        return Results.ok(list);
    }
}
