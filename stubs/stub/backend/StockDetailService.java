/*
 * Stand-in back end (part of no library): the stock detail screen's own record and the extras of its chart and
 * quote panel. The detail record (svc-gmg-quote api/1/stock/detailv1, and the chart's FDZQ_STOCK quotes/stock/detail:
 * ETF and derivative flags from the instrument's type, shares, N-day closes from data/bars.json, margin, CFD and
 * mortgage terms from data/f10.json), the fundamentals (RJHY_STOCK getFdStockDetail), the 复权 periods (FQ
 * reinstatement/pre|post, from the ex-dividend dates), the day's amount (StockService at stock.finance.sina.com.cn),
 * the A-share limit-up record (gene), a US stock's HK line (getuhlist), the HK indices' rise/fall counts from their
 * members (QueryRFCountByMarket), a future's related futures, its own market's first (getcorrelationlist), and an
 * HK warrant's terms computed from its underlying (go-stock-quote-hk derivative/handicapInfo), and the derivatives
 * of a stock or of a warrant's underlying, filtered, sorted and paged (derivative/getRotationSyndromeInfo). Also the
 * lookups that F10Service and StockNewsService share.
 */
package stub.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public final class StockDetailService implements Service {

    @Override
    public String[] bases() {
        return new String[] {
            "https://cn-gateway.example/svc-gmg-quote/", "https://test-gateway.example/svc-gmg-quote/",
            "https://cn-gateway.example/", "https://test-gateway.example/",
            "https://stock.quote.example/", "https://test-stock.quote.example/",
            "https://gateway.broker.example/", "https://test-gateway.broker.example/",
            "https://baseinfo.example/", "https://stock.finance.sina.com.cn/", "https://money.finance.sina.com.cn/",
        };
    }

    @Override
    public void routes(Routes r) {
        r.get("api/1/stock/detailv1", call -> {
            JsonObject stock = Stocks.get(call.param("market"), call.param("symbol"));
            return stock == null ? Results.fail(-1, "未找到该股票") : Results.ok(fd(detail(stock)));
        });
        r.post("quotes/stock/detail", call -> {
            JsonObject stock = byExchange(call.param("exchange"), call.param("symbol"));
            return stock == null ? fdFail("未找到该股票") : fd(detail(stock));
        });
        r.get("stock/quotes/getFdStockDetail", call -> {
            JsonObject stock = Stocks.get(call.param("market"), call.param("symbol"));
            if (stock == null) return fdFail("未找到该股票");
            JsonObject own = f10(stock).has("fundamental") ? f10(stock).getAsJsonObject("fundamental").deepCopy() : new JsonObject();
            own.addProperty("totalShare", String.valueOf((long) Data.number(stock, "totalShares", 0)));
            JsonObject data = new JsonObject();
            data.add("data", own);
            return fd(data);
        });
        r.get("reinstatement/post", call -> fq(call));
        r.get("reinstatement/pre", call -> fq(call));
        r.get("stock/api/openapi.php/StockService.getAmountBySymbol", call -> {
            JsonObject stock = byMarketCode(call.param("symbol", ""));
            JsonArray list = new JsonArray();
            if (stock != null) {
                JsonObject amount = new JsonObject();
                amount.addProperty("amount", Data.number(stock, "amount", 0));
                list.add(amount);
            }
            return Results.sina(list);
        });
        // big orders: the current day's trades of at least the volume asked, in the market's time of day
        r.get("quotes_service/api/openapi.php/CN_Bill.GetBillList", call -> {
            JsonObject stock = byMarketCode(call.param("symbol", ""));
            JsonArray list = new JsonArray();
            if (stock != null) {
                java.time.format.DateTimeFormatter clock = java.time.format.DateTimeFormatter.ofPattern("HH:mm:ss").withZone(Stocks.zone(stock));
                long least = call.param("volume", 0L);
                for (Stocks.Tick tick : Stocks.ticks(stock, Data.now())) {
                    if (tick.volume < least) continue;
                    JsonObject bill = new JsonObject();
                    bill.addProperty("price", tick.price);
                    bill.addProperty("volume", tick.volume);
                    bill.addProperty("time", clock.format(java.time.Instant.ofEpochSecond(tick.time)));
                    bill.addProperty("type", tick.property == 2 ? "BUY" : tick.property == 1 ? "SELL" : "NEUTRAL");
                    list.add(bill);
                }
            }
            return Results.sina(list);
        });
        r.get("api/1/stock/quote/gene", call -> {
            JsonObject stock = Stocks.get(call.param("market"), call.param("symbol"));
            if (stock == null) return Results.fail(-1, "未找到该股票");
            JsonObject gene = f10(stock).getAsJsonObject("gene");
            JsonObject out = new JsonObject();
            if (gene != null) {
                for (String name : new String[] {"topStopRate", "topYearNum", "topStopOpRate", "topStopClRate"}) out.add(name, gene.get(name));
                out.addProperty("topStopClDate", Data.date(gene.get("topStopClDay").getAsInt(), "yyyy-MM-dd"));
            }
            return Results.ok(out);
        });
        r.get("api/1/stock/quote/stock/getuhlist", call -> {
            JsonArray list = new JsonArray();
            for (JsonObject stock : Stocks.all()) {
                JsonObject line = f10(stock).getAsJsonObject("hkLine");
                if (line == null || !Data.string(stock, "code", "").equalsIgnoreCase(call.param("ADRstock", ""))) continue;
                JsonObject hk = ref(Data.string(line, "stock", ""));
                JsonObject item = new JsonObject();
                item.addProperty("StockName", Data.string(hk, "name", ""));
                item.addProperty("HKstock", Data.string(hk, "code", ""));
                item.addProperty("ADRstock", Data.string(stock, "code", ""));
                item.addProperty("DR", Data.string(line, "DR", ""));
                list.add(item);
            }
            return Results.ok(list);
        });
        r.get("api/1/stock/quote/caixun/curhq/QueryRFCountByMarket", call -> {
            if (!"hk".equalsIgnoreCase(call.param("market", ""))) return Results.fail(-1, "不支持的市场");
            JsonObject out = new JsonObject();
            out.add("hsi", riseFall(Stocks.get("HKIDX", ".HSI")));
            out.add("hscei", riseFall(Stocks.get("HKIDX", ".HSCE")));
            out.add("hscci", riseFall(Stocks.get("HKIDX", ".HSCC")));
            return Results.ok(out);
        });
        r.get("api/1/getcorrelationlist", call -> {
            JsonObject future = null;
            for (JsonObject stock : Stocks.all()) {
                if ("future".equals(Data.string(stock, "type", "")) && Stocks.sameCode(Data.string(stock, "code", ""), call.param("symbol", ""))) future = stock;
            }
            if (future == null) return Results.fail(-1, "无相关期货");
            List<JsonObject> related = new ArrayList<>();
            for (JsonObject stock : Stocks.all()) if ("future".equals(Data.string(stock, "type", "")) && !stock.equals(future)) related.add(stock);
            String market = Data.string(future, "market", "");
            related.sort((a, b) -> Boolean.compare(!market.equals(Data.string(a, "market", "")), !market.equals(Data.string(b, "market", ""))));
            JsonArray list = new JsonArray();
            for (JsonObject stock : related) list.add(SearchService.stockItem(stock));
            return Results.ok(list);
        });
        r.get("go-stock-quote-hk/derivative/handicapInfo", call -> {
            JsonObject warrant = null;
            for (JsonObject stock : Stocks.all()) {
                if (stock.has("underlying") && Stocks.sameCode(Data.string(stock, "code", ""), call.param("secucode", ""))) warrant = stock;
            }
            if (warrant == null) return Results.fail(-1, "不是港股衍生品");
            return Results.ok(handicap(warrant));
        });
        r.get("go-stock-quote-hk/derivative/getRotationSyndromeInfo", call -> {
            JsonObject asked = Stocks.get(call.param("market"), call.param("secucode"));
            JsonObject underlying = asked == null || !asked.has("underlying") ? asked : ref(Data.string(asked, "underlying", ""));
            if (underlying == null) return Results.fail(-1, "未找到该股票");
            String sort = call.param("sortType", "volume");
            if (!java.util.Arrays.asList("lastPrice", "updown", "volume", "amount", "maturityDate").contains(sort)) {
                return Results.fail(-1, "不支持的排序字段");
            }
            List<JsonObject> found = new ArrayList<>();
            for (JsonObject stock : Stocks.all()) {
                if (!stock.has("underlying") || !underlying.equals(ref(Data.string(stock, "underlying", "")))) continue;
                int kind = kind(stock);
                double k = Data.number(stock, "strike", 0);
                double s = Data.number(underlying, "last", 0);
                double w = Data.number(stock, "last", 0);
                double gearing = w == 0 ? 0 : s / (w * Data.number(stock, "conversion", 1));
                boolean inTheMoney = kind == 1 || kind == 3 ? s > k : s < k;
                int types = call.param("types", 0), moneyness = call.param("moneyness", 0);
                if ((types != 0 && types != kind)
                        || !band(Data.number(stock, "expiry", 0), call.param("maturityDate", 0), 0, 90, 180, 365)
                        || !band(gearing, call.param("gearing", 0), 0, 1, 5, 10)
                        || (moneyness == 1 && !inTheMoney) || (moneyness == 2 && inTheMoney)) continue;
                found.add(stock);
            }
            java.util.Comparator<JsonObject> order = java.util.Comparator.comparingDouble(stock -> "updown".equals(sort)
                    ? Stocks.changePercent(stock) : Data.number(stock, "maturityDate".equals(sort) ? "expiry" : "lastPrice".equals(sort) ? "last" : sort, 0));
            found.sort(call.param("sortFlag", 0) == 1 ? order.reversed() : order);
            List<JsonObject> rows = new ArrayList<>();
            for (JsonObject stock : found) {
                JsonObject row = new JsonObject();
                row.addProperty("secuCode", Data.string(stock, "code", ""));
                row.addProperty("secuAbbr", Data.string(stock, "name", ""));
                row.addProperty("market", Data.string(stock, "market", ""));
                row.addProperty("exchange", Data.string(stock, "exchange", ""));
                row.addProperty("maturityDate", Data.date((int) Data.number(stock, "expiry", 0), "yyyy-MM-dd"));
                rows.add(row);
            }
            JsonObject out = new JsonObject();
            out.add("data", Results.page(rows, call.param("pageNo", 1), call.param("pageSize", 20)));
            return Results.ok(out);
        });
    }

    // ---- the detail record ----

    static JsonObject detail(JsonObject stock) {
        JsonObject own = f10(stock).has("detail") ? f10(stock).getAsJsonObject("detail").deepCopy() : new JsonObject();
        String type = Data.string(stock, "type", "");
        own.addProperty("name", Data.string(stock, "name", ""));
        own.addProperty("symbol", Data.string(stock, "code", ""));
        own.addProperty("market", Data.string(stock, "market", ""));
        own.addProperty("exchange", Data.string(stock, "exchange", ""));
        own.addProperty("ei", String.valueOf(100000 + Stocks.all().indexOf(stock)));
        own.addProperty("isEtf", "etf".equals(type) ? 1 : 0);
        own.addProperty("isDerivative", "warrant".equals(type) ? "1" : "0");
        if (stock.has("totalShares")) own.addProperty("sharesOut", String.valueOf((long) Data.number(stock, "totalShares", 0)));
        List<Double> closes = closes(stock);
        own.addProperty("FivedayClose", back(closes, 5));
        own.addProperty("TwentyDayClose", back(closes, 20));
        own.addProperty("SixtyDayClose", back(closes, 60));
        double sum = 0;
        for (double close : closes) sum += close;
        own.addProperty("Fifthtwoweekmean", closes.isEmpty() ? 0 : round(sum / closes.size(), 3));
        JsonObject fundamental = f10(stock).getAsJsonObject("fundamental");
        if (fundamental != null) own.addProperty("NetAssetPS", Data.number(fundamental, "NAV", 0));
        if (own.has("relation")) {
            JsonObject other = ref(own.remove("relation").getAsString());
            JsonObject relation = new JsonObject();
            for (String name : new String[] {"name", "market", "exchange"}) relation.addProperty(name, Data.string(other, name, ""));
            relation.addProperty("symbol", Data.string(other, "code", ""));
            relation.addProperty("ei", String.valueOf(100000 + Stocks.all().indexOf(other)));
            own.add("relation_stock", relation);
        }
        return own;
    }

    /** The close n trading days before the current one (the bars end the day before it). */
    private static double back(List<Double> closes, int n) {
        return closes.size() < n ? 0 : closes.get(closes.size() - n);
    }

    /** 复权 periods: one per span between ex-dividend dates, the last running to the end of this year. */
    private static Object fq(Call call) {
        JsonObject stock = Stocks.get(call.param("market"), call.param("instrucode"));
        if (stock == null) return Results.fail(-1, "未找到该股票");
        JsonArray dividends = f10(stock).getAsJsonArray("dividends");
        List<Integer> days = new ArrayList<>();
        if (dividends != null) for (JsonElement d : dividends) days.add(d.getAsJsonObject().get("exDay").getAsInt());
        days.sort(null);
        JsonArray list = new JsonArray();
        Calendar end = Data.calendar(Data.now());
        end.set(end.get(Calendar.YEAR), Calendar.DECEMBER, 31, 23, 59, 59);
        String prefix = call.path.endsWith("post") ? "hfq_" : "qfq_";
        for (int i = 0; i < days.size(); i++) {
            JsonObject info = new JsonObject();
            info.addProperty("From", Data.day(days.get(i)) / 1000);
            info.addProperty("To", i + 1 < days.size() ? Data.day(days.get(i + 1)) / 1000 - 1 : end.getTimeInMillis() / 1000);
            info.addProperty("Rule", prefix + Data.string(stock, "code", "") + "_" + Data.date(days.get(i), "yyyyMMdd"));
            list.add(info);
        }
        return Results.ok(list);
    }

    private static JsonObject riseFall(JsonObject index) {
        int rise = 0, fall = 0, flat = 0;
        JsonArray members = index == null ? null : index.getAsJsonArray("members");
        if (members != null) {
            for (JsonElement member : members) {
                JsonObject stock = ref(member.getAsString());
                if (stock == null) continue;
                double change = Stocks.change(stock);
                if (change > 0) rise++;
                else if (change < 0) fall++;
                else flat++;
            }
        }
        JsonObject out = new JsonObject();
        out.addProperty("RizeCount", rise);
        out.addProperty("FallCount", fall);
        out.addProperty("FlatCount", flat);
        return out;
    }

    /** A call warrant's terms from its price, strike and ratio, its underlying's price and 30-day volatility. */
    static JsonObject handicap(JsonObject warrant) {
        JsonObject underlying = ref(Data.string(warrant, "underlying", ""));
        double s = Data.number(underlying, "last", 0);
        double w = Data.number(warrant, "last", 0);
        double k = Data.number(warrant, "strike", 0);
        double ratio = Data.number(warrant, "conversion", 1);
        int expiry = (int) Data.number(warrant, "expiry", 0);
        double vol = volatility(closes(underlying), 30);
        double t = Math.max(expiry, 1) / 365.0;
        double d1 = (Math.log(s / k) + 0.5 * vol * vol * t) / (vol * Math.sqrt(t));
        double delta = normal(d1);
        double breakEven = k + w * ratio;
        double gearing = w == 0 ? 0 : s / (w * ratio);
        JsonObject own = f10(warrant);
        JsonObject data = new JsonObject();
        data.addProperty("exercisePrice", k);
        data.addProperty("exchangePrice", ratio);
        data.addProperty("entRatio", ratio);
        data.addProperty("breakEvenPrice", round(breakEven, 3));
        data.addProperty("premium", round((breakEven - s) / s * 100, 2));
        data.addProperty("moneyness", round((s - k) / k * 100, 2));
        data.addProperty("gearing", round(gearing, 2));
        data.addProperty("effGearing", round(gearing * delta, 2));
        data.addProperty("tarHVolatL30D", round(vol * 100, 2));
        data.addProperty("minTradeSize", Data.number(warrant, "lot", 0));
        data.addProperty("maturityDate", Data.date(expiry, "yyyy-MM-dd"));
        data.addProperty("lastTradingDate", Data.date(expiry - 4, "yyyy-MM-dd"));
        double issued = Data.number(own, "issued", 0);
        double stillOut = Data.number(own, "stillOut", 0);
        data.addProperty("stillOutVol", stillOut);
        data.addProperty("percOfStillOut", issued == 0 ? 0 : round(stillOut / issued * 100, 2));
        JsonObject related = new JsonObject();
        related.addProperty("name", Data.string(underlying, "name", ""));
        related.addProperty("symbol", Data.string(underlying, "code", ""));
        related.addProperty("market", Data.string(underlying, "market", ""));
        related.addProperty("exchange", Data.string(underlying, "exchange", ""));
        JsonObject out = new JsonObject();
        out.add("handicapData", data);
        out.add("stock", related);
        return out;
    }

    /** A derivative's kind as the list's filter counts it, from its name: 1 call (购), 2 put (沽), 3 bull (牛), 4 bear (熊). */
    private static int kind(JsonObject derivative) {
        String name = Data.string(derivative, "name", "");
        return name.contains("牛") ? 3 : name.contains("熊") ? 4 : name.contains("沽") ? 2 : 1;
    }

    /** Whether a value lies in band n (1..4) of the bounds, or n is 0 (all): [b0,b1), [b1,b2), [b2,b3), [b3,∞). */
    private static boolean band(double value, int n, double... bounds) {
        if (n <= 0 || n > bounds.length) return true;
        return value >= bounds[n - 1] && (n == bounds.length || value < bounds[n]);
    }

    /** Annualised standard deviation of the last n daily log returns. */
    static double volatility(List<Double> closes, int n) {
        int from = Math.max(1, closes.size() - n);
        List<Double> returns = new ArrayList<>();
        for (int i = from; i < closes.size(); i++) returns.add(Math.log(closes.get(i) / closes.get(i - 1)));
        if (returns.size() < 2) return 0.3;
        double mean = 0;
        for (double x : returns) mean += x;
        mean /= returns.size();
        double var = 0;
        for (double x : returns) var += (x - mean) * (x - mean);
        return Math.sqrt(var / (returns.size() - 1) * 252);
    }

    private static double normal(double x) {
        // Abramowitz and Stegun 26.2.17
        double t = 1 / (1 + 0.2316419 * Math.abs(x));
        double poly = t * (0.319381530 + t * (-0.356563782 + t * (1.781477937 + t * (-1.821255978 + t * 1.330274429))));
        double tail = Math.exp(-x * x / 2) / Math.sqrt(2 * Math.PI) * poly;
        return x >= 0 ? 1 - tail : tail;
    }

    // ---- lookups shared by the detail screen's services ----

    /** The per-stock F10 record of data/f10.json ({} when it has none). */
    static JsonObject f10(JsonObject stock) {
        if (stock == null) return new JsonObject();
        JsonObject all = Data.object("f10").getAsJsonObject("stocks");
        JsonObject own = all.getAsJsonObject(Data.string(stock, "code", "") + "." + Data.string(stock, "market", ""));
        return own == null ? new JsonObject() : own;
    }

    /** The instrument of a data reference "<code>.<market>". */
    static JsonObject ref(String ref) {
        int dot = ref.lastIndexOf('.');
        return dot <= 0 ? null : Stocks.get(ref.substring(dot + 1), ref.substring(0, dot));
    }

    /** The instrument of a market code as the app writes it: "sh600519", "SZ000001", "HKSE00700". */
    static JsonObject byMarketCode(String marketCode) {
        for (JsonObject stock : Stocks.all()) {
            String market = Data.string(stock, "market", "");
            if (marketCode.regionMatches(true, 0, market, 0, market.length())
                    && Stocks.sameCode(marketCode.substring(market.length()), Data.string(stock, "code", ""))) {
                return stock;
            }
        }
        return null;
    }

    /** The instrument of an exchange (SHA, SZA, HKEX, US ...; any when blank) and code. */
    static JsonObject byExchange(String exchange, String code) {
        if (code == null) return null;
        for (JsonObject stock : Stocks.all()) {
            if ((exchange == null || exchange.isEmpty() || exchange.equalsIgnoreCase(Data.string(stock, "exchange", "")))
                    && Stocks.sameCode(Data.string(stock, "code", ""), code)) {
                return stock;
            }
        }
        return null;
    }

    /** Daily closes of data/bars.json, oldest first, ending the day before the current trading day. */
    static List<Double> closes(JsonObject stock) {
        List<Double> closes = new ArrayList<>();
        if (stock == null) return closes;
        JsonElement bars = Data.object("bars").get(Stocks.key(stock));
        if (bars != null) for (JsonElement close : bars.getAsJsonArray()) closes.add(close.getAsDouble());
        return closes;
    }

    /** The trading day n back (0 the current one) as yyyyMMdd. */
    static long tradingDate(JsonObject stock, int back) {
        return Long.parseLong(Stocks.tradingDay(stock, Data.now(), back).format(java.time.format.DateTimeFormatter.BASIC_ISO_DATE));
    }

    /** Epoch ms of the local midnight of the trading day n back (0 the current one). */
    static long tradingMidnight(JsonObject stock, int back) {
        return Stocks.midnight(stock, Stocks.tradingDay(stock, Data.now(), back));
    }

    static double round(double value, int digits) {
        double scale = Math.pow(10, digits);
        return Math.round(value * scale) / scale;
    }

    /** FdResult: code 0 and its data. */
    static JsonObject fd(JsonElement data) {
        JsonObject result = new JsonObject();
        result.addProperty("code", 0);
        result.addProperty("msg", "success");
        result.add("data", data);
        return result;
    }

    private static JsonObject fdFail(String message) {
        JsonObject result = new JsonObject();
        result.addProperty("code", -1);
        result.addProperty("msg", message);
        return result;
    }
}
