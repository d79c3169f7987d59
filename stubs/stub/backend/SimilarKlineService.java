/*
 * Stand-in back end (part of no library): similar K-lines, computed from the daily bars (Stocks.dailyBars). The
 * source is an instrument's last 30 days; every other stock's 30-day windows that have 20 days after them are
 * compared with it (correlation of the closes); each stock's best window is a match, ranked by similarity.
 * - QUOTE (svc-gmg-quote) api/1/stock/quotes/sklinestat?instrucode&market: count, how many went up or down in the
 *   20 days after, the best and the worst; sklinedtl?instrucode&market&page&pageNum: the matches, paged;
 *   getfivekline?code=xggrsb: the best match of each of the hot stocks (SearchService's hot list).
 * - SIM_KLINE POST siasys/sksys/lcsqrysk {"SecurityCode":"sh600519"}: the A-share's last 50 days (the span that the
 *   screen's source chart shows and marks) and the best 50-day matches among A-shares of the same board
 *   (data/plates.json "hs"), of the same index (the stock's "industries"), of the same exchange, and any other.
 */
package stub.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public final class SimilarKlineService implements Service {

    static final int WINDOW = 30;
    static final int AFTER = 20;
    /** The similar-K search compares the source chart's span: the last 50 days. */
    static final int SEARCH_WINDOW = 50;

    @Override
    public String[] bases() {
        return new String[] {
            "https://cn-gateway.example/svc-gmg-quote/", "https://test-gateway.example/svc-gmg-quote/",
            "https://kline-api.example/",
        };
    }

    @Override
    public void routes(Routes r) {
        r.get("api/1/stock/quotes/sklinestat", call -> {
            JsonObject source = Stocks.get(call.param("market"), call.param("instrucode"));
            if (source == null) return Results.fail(-1, "股票不存在");
            List<Match> matches = matches(source, Stocks.all(), true);
            JsonObject data = new JsonObject();
            data.addProperty("Total", matches.size());
            int better = 0;
            Match best = null;
            Match worst = null;
            for (Match m : matches) {
                if (m.after > 0) better++;
                if (best == null || m.after > best.after) best = m;
                if (worst == null || m.after < worst.after) worst = m;
            }
            data.addProperty("ToBetterCount", better);
            data.addProperty("ToBadCount", matches.size() - better);
            data.add("Best", stat(source, best, matches));
            data.add("Wost", stat(source, worst, matches));
            // the detail screen takes this answer only with code 200
            JsonObject result = Results.ok(data);
            result.addProperty("code", 200);
            return result;
        });
        r.get("api/1/stock/quotes/sklinedtl", call -> {
            JsonObject source = Stocks.get(call.param("market"), call.param("instrucode"));
            if (source == null) return Results.fail(-1, "股票不存在");
            int size = call.param("pageNum", 10);
            if (size <= 0) return Results.fail(-1, "pageNum 无效");
            List<Match> matches = matches(source, Stocks.all(), true);
            List<JsonElement> rows = new ArrayList<>();
            for (int i = 0; i < matches.size(); i++) rows.add(row(source, matches.get(i), i + 1));
            return Results.ok(Results.page(rows, call.param("page", 1), size));
        });
        r.get("api/1/stock/quotes/getfivekline", call -> {
            if (!"xggrsb".equals(call.param("code"))) return Results.fail(404, "没有这个榜单");
            JsonArray rows = new JsonArray();
            for (JsonObject source : SearchService.hotStocks(5)) {
                List<Match> matches = matches(source, Stocks.all(), true);
                if (!matches.isEmpty()) rows.add(row(source, matches.get(0), 1));
            }
            return Results.ok(rows);
        });
        r.post("siasys/sksys/lcsqrysk", SimilarKlineService::similar);
    }

    /** One stock's best window against the source. */
    static final class Match {
        JsonObject stock;
        List<Stocks.Bar> bars;
        int from;
        int window;
        double similarity;
        double after;
    }

    static List<Stocks.Bar> bars(JsonObject stock) {
        return Stocks.dailyBars(stock, Data.now());
    }

    /** Each candidate stock's best 30-day window (correlation above 0.5), most similar first. */
    static List<Match> matches(JsonObject source, List<JsonObject> candidates, boolean anyMarket) {
        return matches(source, candidates, anyMarket, WINDOW);
    }

    /** Each candidate stock's best window of the given length against the source's last days. */
    static List<Match> matches(JsonObject source, List<JsonObject> candidates, boolean anyMarket, int window) {
        List<Stocks.Bar> src = bars(source);
        List<Match> out = new ArrayList<>();
        if (src.size() < window) return out;
        double[] target = closes(src, src.size() - window, window);
        for (JsonObject stock : candidates) {
            if (!"stock".equals(Data.string(stock, "type", "")) || Stocks.key(stock).equals(Stocks.key(source))) continue;
            if (!anyMarket && !Data.string(stock, "market", "").matches("(?i)sh|sz")) continue;
            List<Stocks.Bar> bars = bars(stock);
            Match best = null;
            for (int from = 0; from + window + AFTER <= bars.size(); from++) {
                double c = correlation(target, closes(bars, from, window));
                if (c > 0.5 && (best == null || c > best.similarity)) {
                    best = new Match();
                    best.stock = stock;
                    best.bars = bars;
                    best.from = from;
                    best.similarity = c;
                }
            }
            if (best == null) continue;
            best.window = window;
            double end = bars.get(best.from + window - 1).close;
            best.after = end == 0 ? 0 : bars.get(best.from + window - 1 + AFTER).close / end - 1;
            out.add(best);
        }
        out.sort((a, b) -> Double.compare(b.similarity, a.similarity));
        return out;
    }

    private static double[] closes(List<Stocks.Bar> bars, int from, int window) {
        double[] out = new double[window];
        for (int i = 0; i < window; i++) out[i] = bars.get(from + i).close;
        return out;
    }

    static double correlation(double[] a, double[] b) {
        double ma = 0;
        double mb = 0;
        for (int i = 0; i < a.length; i++) {
            ma += a[i] / a.length;
            mb += b[i] / b.length;
        }
        double ab = 0;
        double aa = 0;
        double bb = 0;
        for (int i = 0; i < a.length; i++) {
            ab += (a[i] - ma) * (b[i] - mb);
            aa += (a[i] - ma) * (a[i] - ma);
            bb += (b[i] - mb) * (b[i] - mb);
        }
        return aa == 0 || bb == 0 ? 0 : ab / Math.sqrt(aa * bb);
    }

    private static String day(Stocks.Bar bar) {
        return Data.format("yyyy-MM-dd").format(new Date(bar.day * 1000));
    }

    /** SKlineData. */
    private static JsonObject row(JsonObject source, Match m, int rank) {
        JsonObject row = new JsonObject();
        row.addProperty("SrcInstCode", Data.string(source, "code", ""));
        row.addProperty("SrcMarket", Data.string(source, "market", ""));
        row.addProperty("SrcInstName", Data.string(source, "name", ""));
        row.addProperty("DestInstCode", Data.string(m.stock, "code", ""));
        row.addProperty("DestMarket", Data.string(m.stock, "market", ""));
        row.addProperty("DestInstName", Data.string(m.stock, "name", ""));
        row.addProperty("DestInstId", Stocks.all().indexOf(m.stock) + 1);
        row.addProperty("Similarity", Math.round(m.similarity * 10000) / 100.0);
        row.addProperty("Rank", rank);
        row.addProperty("BeginTime", day(m.bars.get(m.from)));
        row.addProperty("EndTime", day(m.bars.get(m.from + m.window - 1)));
        List<Stocks.Bar> src = bars(source);
        row.addProperty("TradeDay", day(src.get(src.size() - 1)));
        return row;
    }

    private static JsonObject stat(JsonObject source, Match m, List<Match> ranked) {
        if (m == null) return null;
        JsonObject stat = new JsonObject();
        stat.add("Data", row(source, m, ranked.indexOf(m) + 1));
        stat.addProperty("UpDown20day", Math.round(m.after * 10000) / 10000.0);
        return stat;
    }

    /** The similar-K search of an A-share ("sh600519"). */
    private static Object similar(Call call) {
        String code = call.param("SecurityCode", "");
        JsonObject result = new JsonObject();
        result.addProperty("securityCode", code);
        JsonObject source = code.length() > 2 ? Stocks.get(code.substring(0, 2), code.substring(2)) : null;
        if (source == null || !Data.string(source, "market", "").matches("(?i)sh|sz")) {
            result.addProperty("securityName", "");
            result.add("oriKline", new JsonArray());
            return result;
        }
        result.addProperty("securityName", Data.string(source, "name", ""));
        List<Stocks.Bar> src = bars(source);
        result.add("oriKline", klines(src, Math.max(0, src.size() - SEARCH_WINDOW), src.size()));
        List<Match> matches = matches(source, Stocks.all(), false, SEARCH_WINDOW);
        List<Match> board = new ArrayList<>();
        List<Match> index = new ArrayList<>();
        List<Match> exchange = new ArrayList<>();
        List<Match> other = new ArrayList<>();
        for (Match m : matches) {
            if (sameBoard(source, m.stock)) board.add(m);
            else if (sameIndex(source, m.stock)) index.add(m);
            else if (Data.string(source, "market", "").equalsIgnoreCase(Data.string(m.stock, "market", ""))) exchange.add(m);
            else other.add(m);
        }
        result.add("hySimInst", quotes(board));
        result.add("gnSimInst", quotes(index));
        result.add("dySimInst", quotes(exchange));
        result.add("data", quotes(other));
        return result;
    }

    private static boolean sameBoard(JsonObject a, JsonObject b) {
        for (JsonElement element : Data.object("plates").getAsJsonArray("hs")) {
            List<JsonObject> members = Stocks.members(element.getAsJsonObject());
            if (members.contains(a) && members.contains(b)) return true;
        }
        return false;
    }

    private static boolean sameIndex(JsonObject a, JsonObject b) {
        JsonArray x = a.getAsJsonArray("industries");
        JsonArray y = b.getAsJsonArray("industries");
        if (x == null || y == null) return false;
        for (JsonElement e : x) if (y.contains(e)) return true;
        return false;
    }

    private static JsonArray quotes(List<Match> matches) {
        JsonArray out = new JsonArray();
        for (Match m : matches) {
            JsonObject quote = new JsonObject();
            quote.addProperty("securityCode", Data.string(m.stock, "market", "").toLowerCase(Locale.ROOT) + Data.string(m.stock, "code", ""));
            quote.addProperty("securityName", Data.string(m.stock, "name", ""));
            quote.addProperty("simRatio", Math.round(m.similarity * 10000) / 10000.0);
            JsonObject section = new JsonObject();
            section.addProperty("beginTradingDay", m.bars.get(m.from).day * 1000);
            section.addProperty("endTradingDay", m.bars.get(m.from + m.window - 1).day * 1000);
            JsonArray sections = new JsonArray();
            sections.add(section);
            quote.add("simSections", sections);
            quote.add("klines", klines(m.bars, m.from, Math.min(m.bars.size(), m.from + m.window + AFTER)));
            out.add(quote);
        }
        return out;
    }

    private static JsonArray klines(List<Stocks.Bar> bars, int from, int to) {
        JsonArray out = new JsonArray();
        for (int i = from; i < to; i++) {
            Stocks.Bar bar = bars.get(i);
            JsonObject k = new JsonObject();
            k.addProperty("open", bar.open);
            k.addProperty("high", bar.high);
            k.addProperty("low", bar.low);
            k.addProperty("close", bar.close);
            k.addProperty("tradingDay", bar.day * 1000);
            k.addProperty("klineTime", bar.day * 1000);
            out.add(k);
        }
        return out;
    }
}
