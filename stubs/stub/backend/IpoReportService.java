/*
 * Stand-in back end (part of no library): the IPO report (新股报告) and the sponsors (data/sponsors.json), all
 * computed from the listed IPOs of data/ipos.json: the market overview per window (1 month, 3 months, 1 year), the
 * hot-subscription and first-day lists, the sponsor rank, a sponsor's detail and its history (NEW_STOCK
 * rjhy-stock-quote/ and MARKET_STOCK).
 */
package stub.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class IpoReportService implements Service {

    private static final String[] BUCKETS = {"15倍以下", "15-50倍", "50-100倍", "100倍以上"};

    @Override
    public String[] bases() {
        return new String[] {
            "https://cn-gateway.example/rjhy-stock-quote/", "https://test-gateway.example/rjhy-stock-quote/",
            "http://cn-gateway.example/svc-stock-quote/", "http://test-gateway.example/svc-stock-quote/",
        };
    }

    @Override
    public void routes(Routes r) {
        r.get("api/1/deal/findIPOReports", IpoReportService::reports);
        r.get("api/1/deal/getHotHKNewIPO", IpoReportService::hot);
        r.get("api/1/deal/getTradStockbrokersRank", IpoReportService::sponsorRank);
        r.get("api/1/deal/getTradStockbrokerRanking", IpoReportService::sponsorDetail);
        r.get("api/1/deal/getTradStockbrokerHistory", IpoReportService::sponsorHistory);
    }

    // ---- listed IPOs and their first day ----

    /** The IPOs listed within the last `days` days. */
    static List<JsonObject> listed(int days) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject ipo : IpoService.ipos()) {
            int listDay = IpoService.days(ipo, "listDay");
            if (listDay <= 0 && listDay >= -days) list.add(ipo);
        }
        return list;
    }

    /** A first-day price as a change against the issue price (a fraction). */
    static double firstDay(JsonObject ipo, String field) {
        double issue = IpoService.topPrice(ipo);
        return (Data.number(ipo, field, issue) - issue) / issue;
    }

    static int bucket(JsonObject ipo) {
        double times = Data.number(ipo, "oversub", 0);
        return times < 15 ? 0 : times < 50 ? 1 : times < 100 ? 2 : 3;
    }

    /** level 1 (day), 2 (3 months) and 3 (year); anything else is refused. */
    static int window(String level) {
        switch (level == null ? "" : level) {
            case "1": return 30;
            case "2": return 90;
            case "3": return 365;
            default: return -1;
        }
    }

    static double round(double value, int digits) {
        double scale = Math.pow(10, digits);
        return Math.round(value * scale) / scale;
    }

    // ---- report ----

    static Object reports(Call call) {
        JsonObject data = new JsonObject();
        data.add("oneMonth", report(listed(30)));
        data.add("threeMonth", report(listed(90)));
        data.add("oneYear", report(listed(365)));
        return Results.ok(data);
    }

    /** The overview of a window's listed IPOs. */
    static JsonObject report(List<JsonObject> ipos) {
        JsonObject report = new JsonObject();
        report.addProperty("Num", ipos.size());
        double applicants = 0;
        double times = 0;
        Map<String, List<JsonObject>> byBucket = new LinkedHashMap<>();
        Map<String, List<JsonObject>> byIndustry = new LinkedHashMap<>();
        for (String name : BUCKETS) byBucket.put(name, new ArrayList<>());
        for (JsonObject ipo : ipos) {
            applicants += Data.number(ipo, "applicants", 0);
            times += Data.number(ipo, "oversub", 0);
            byBucket.get(BUCKETS[bucket(ipo)]).add(ipo);
            byIndustry.computeIfAbsent(Data.string(ipo, "industry", ""), k -> new ArrayList<>()).add(ipo);
        }
        int n = Math.max(1, ipos.size());
        report.addProperty("AvgOfferApplNum", Math.round(applicants / n));
        double mean = times / n;
        report.addProperty("Level", ipos.isEmpty() ? 0 : mean < 10 ? 1 : mean < 50 ? 2 : mean < 100 ? 3 : mean < 300 ? 4 : 5);
        report.add("AllotApplMul", shares(byBucket, ipos.size()));
        report.add("Oam", firstDays(byBucket));
        report.add("IndustryDistrbute", shares(byIndustry, ipos.size()));
        report.add("IndustryDetail", firstDays(byIndustry));
        report.addProperty("OverAllotApplMul", best(byBucket));
        report.addProperty("IndustryName", best(byIndustry));
        return report;
    }

    static JsonArray shares(Map<String, List<JsonObject>> groups, int total) {
        JsonArray rows = new JsonArray();
        groups.forEach((name, members) -> {
            JsonObject row = new JsonObject();
            row.addProperty("Name", name);
            row.addProperty("Distribute", total == 0 ? 0 : round(members.size() / (double) total, 4));
            rows.add(row);
        });
        return rows;
    }

    /** Each group's mean first-day open, high and close (changes against the issue price). */
    static JsonArray firstDays(Map<String, List<JsonObject>> groups) {
        JsonArray rows = new JsonArray();
        groups.forEach((name, members) -> {
            JsonObject row = new JsonObject();
            row.addProperty("Name", name);
            row.addProperty("Openpx", round(mean(members, "firstOpen"), 4));
            row.addProperty("Highpx", round(mean(members, "firstHigh"), 4));
            row.addProperty("Closepx", round(mean(members, "firstClose"), 4));
            rows.add(row);
        });
        return rows;
    }

    static double mean(List<JsonObject> ipos, String field) {
        double sum = 0;
        for (JsonObject ipo : ipos) sum += firstDay(ipo, field);
        return ipos.isEmpty() ? 0 : sum / ipos.size();
    }

    /** The group with the best mean first-day close, "" when none. */
    static String best(Map<String, List<JsonObject>> groups) {
        String best = "";
        double top = Double.NEGATIVE_INFINITY;
        for (Map.Entry<String, List<JsonObject>> group : groups.entrySet()) {
            if (group.getValue().isEmpty()) continue;
            double value = mean(group.getValue(), "firstClose");
            if (value > top) {
                top = value;
                best = group.getKey();
            }
        }
        return best;
    }

    // ---- hot subscription / first-day lists ----

    /** A window's listed IPOs sorted by sortFields (sortFlag 0 descending, 1 ascending), a page of pageSize. */
    static Object hot(Call call) {
        int days = window(call.param("level"));
        if (days < 0) return Results.fail(400, "level 参数错误");
        String field = call.param("sortFields", "listedDate");
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject ipo : listed(days)) {
            double issue = IpoService.topPrice(ipo);
            double last = IpoService.lastPrice(ipo);
            JsonObject row = new JsonObject();
            row.addProperty("StockCode", Data.string(ipo, "code", ""));
            row.addProperty("StockName", Data.string(ipo, "name", ""));
            row.addProperty("StockMarket", "HKSE");
            row.addProperty("IndustryName", Data.string(ipo, "industry", ""));
            row.addProperty("IssuePrice", issue);
            row.addProperty("Closepx", round(firstDay(ipo, "firstClose"), 4));
            row.addProperty("LastestPx", last);
            row.addProperty("LastestRatio", round((last - issue) / issue, 4));
            row.addProperty("ListedDate", IpoService.day(IpoService.days(ipo, "listDay"), "yyyy-MM-dd"));
            row.addProperty("OneLotWinningRate", Data.number(ipo, "oneLotRate", 0));
            row.addProperty("OverAllotApplMul", Data.number(ipo, "oversub", 0));
            row.addProperty("PublicOfferApplNum", (long) Data.number(ipo, "applicants", 0));
            row.addProperty("Reward", round((Data.number(ipo, "firstClose", issue) - issue) * Data.number(ipo, "lot", 0), 2));
            row.addProperty("TotalProceeds", Math.round(Data.number(ipo, "shares", 0) * issue));
            rows.add(row);
        }
        String key;
        switch (field.toLowerCase()) {
            case "closepx": key = "Closepx"; break;
            case "onelotwinningrate": key = "OneLotWinningRate"; break;
            case "totalproceeds": key = "TotalProceeds"; break;
            case "publicofferapplnum": key = "PublicOfferApplNum"; break;
            case "overallotapplmul": key = "OverAllotApplMul"; break;
            case "lastestpx": key = "LastestPx"; break;
            case "lastestratio": key = "LastestRatio"; break;
            case "issueprice": key = "IssuePrice"; break;
            case "reward": key = "Reward"; break;
            case "listeddate": key = "ListedDate"; break;
            default: return Results.fail(400, "不支持的排序字段");
        }
        return page(call, sorted(call, rows, key), "data", false);
    }

    // ---- sponsors ----

    static JsonObject sponsor(String code) {
        for (JsonElement e : Data.array("sponsors")) {
            if (Data.string(e.getAsJsonObject(), "code", "").equals(code)) return e.getAsJsonObject();
        }
        return null;
    }

    static boolean sponsors(JsonObject ipo, String code) {
        if (!ipo.has("sponsors")) return false;
        for (JsonElement e : ipo.getAsJsonArray("sponsors")) {
            if (e.getAsString().equals(code)) return true;
        }
        return false;
    }

    /** A sponsor's listed IPOs: count, first-day rises and falls, the mean first-day change. */
    static JsonObject sponsorStats(String code) {
        int count = 0;
        int up = 0;
        int down = 0;
        double sum = 0;
        for (JsonObject ipo : listed(Integer.MAX_VALUE / 2)) {
            if (!sponsors(ipo, code)) continue;
            double change = firstDay(ipo, "firstClose");
            count++;
            sum += change;
            if (change > 0) up++;
            if (change < 0) down++;
        }
        JsonObject stats = new JsonObject();
        stats.addProperty("count", count);
        stats.addProperty("up", up);
        stats.addProperty("down", down);
        stats.addProperty("avg", count == 0 ? 0 : sum / count);
        return stats;
    }

    /** Every sponsor's row, ordered by the number of listings (the sponsor's rank). */
    static List<JsonObject> rankRows() {
        List<JsonObject> rows = new ArrayList<>();
        for (JsonElement e : Data.array("sponsors")) {
            String code = Data.string(e.getAsJsonObject(), "code", "");
            JsonObject stats = sponsorStats(code);
            int count = (int) Data.number(stats, "count", 0);
            JsonObject row = new JsonObject();
            row.addProperty("AgentCode", code);
            row.addProperty("AgentName", Data.string(e.getAsJsonObject(), "name", ""));
            row.addProperty("Rk", count);
            row.addProperty("Up", (int) Data.number(stats, "up", 0));
            row.addProperty("Down", (int) Data.number(stats, "down", 0));
            row.addProperty("Avgpx", count == 0 ? 0 : round(Data.number(stats, "up", 0) / count, 4));
            row.addProperty("Ratio", round(Data.number(stats, "avg", 0), 4));
            rows.add(row);
        }
        rows.sort(Comparator.comparingDouble((JsonObject row) -> Data.number(row, "Rk", 0)).reversed());
        return rows;
    }

    /** The sponsor rank sorted by sortField (total, riseRatio, up, down, ratio; sortFlag 0 descending, 1 ascending). */
    static Object sponsorRank(Call call) {
        String field = call.param("sortField", "total");
        String key;
        switch (field) {
            case "": case "default": case "total": key = "Rk"; break;
            case "riseRatio": key = "Avgpx"; break;
            case "up": key = "Up"; break;
            case "down": key = "Down"; break;
            case "ratio": key = "Ratio"; break;
            default: return Results.fail(400, "不支持的排序字段");
        }
        List<JsonObject> rows = sorted(call, rankRows(), key);
        for (int i = 0; i < rows.size(); i++) rows.get(i).addProperty("Rownum", i + 1);
        return page(call, rows, "data", true);
    }

    /** A sponsor's rank, number of listings, first-day rise rate and the IPOs it sponsors now. */
    static Object sponsorDetail(Call call) {
        String code = call.param("brokercode", "");
        JsonObject sponsor = sponsor(code);
        if (sponsor == null) return Results.fail(404, "没有该保荐人");
        List<JsonObject> rank = rankRows();
        int position = 0;
        for (int i = 0; i < rank.size(); i++) {
            if (Data.string(rank.get(i), "AgentCode", "").equals(code)) position = i + 1;
        }
        JsonObject stats = sponsorStats(code);
        double count = Data.number(stats, "count", 0);
        JsonArray current = new JsonArray();
        for (JsonObject ipo : IpoService.ipos()) {
            if (!sponsors(ipo, code) || IpoService.listed(ipo)) continue;
            JsonObject row = new JsonObject();
            row.addProperty("SecuMarket", "HKSE");
            row.addProperty("SecuCode", Data.string(ipo, "code", ""));
            row.addProperty("SecuAbbr", Data.string(ipo, "name", ""));
            row.addProperty("Exchange", "HKEX");
            current.add(row);
        }
        JsonObject data = new JsonObject();
        data.addProperty("AgentName", Data.string(sponsor, "name", ""));
        data.addProperty("Rank", String.valueOf(position));
        data.addProperty("InvoleNum", String.valueOf((int) count));
        data.addProperty("FirstRise", count == 0 ? 0 : round(Data.number(stats, "up", 0) / count, 4));
        data.add("AgentList", current);
        return Results.ok(data);
    }

    /** A sponsor's listed IPOs sorted by sortFields (closepx, issuePrice, lastedPx, listedDate; sortFlag 0 descending). */
    static Object sponsorHistory(Call call) {
        String code = call.param("brokercode", "");
        if (sponsor(code) == null) return Results.fail(404, "没有该保荐人");
        String key;
        switch (call.param("sortFields", "listedDate")) {
            case "closepx": key = "Closepx"; break;
            case "issuePrice": key = "IssuePrice"; break;
            case "lastedPx": key = "LastedPx"; break;
            case "listedDate": key = "ListedDate"; break;
            default: return Results.fail(400, "不支持的排序字段");
        }
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject ipo : listed(Integer.MAX_VALUE / 2)) {
            if (!sponsors(ipo, code)) continue;
            JsonObject stock = Stocks.get("HKSE", Data.string(ipo, "code", ""));
            JsonObject row = new JsonObject();
            row.addProperty("SecuMarket", "HKSE");
            row.addProperty("SecuCode", Data.string(ipo, "code", ""));
            row.addProperty("SecuAbbr", Data.string(ipo, "name", ""));
            row.addProperty("Exchange", "HKEX");
            row.addProperty("ListedDate", IpoService.day(IpoService.days(ipo, "listDay"), "yyyy-MM-dd"));
            row.addProperty("IssuePrice", IpoService.price(IpoService.topPrice(ipo)));
            row.addProperty("Closepx", String.valueOf(round(firstDay(ipo, "firstClose"), 4)));
            row.addProperty("LastedPx", IpoService.price(IpoService.lastPrice(ipo)));
            row.addProperty("PxchangeRatio", IpoService.round(stock == null ? 0 : Stocks.changePercent(stock), 2));
            rows.add(row);
        }
        return page(call, sorted(call, rows, key), "data", true);
    }

    /** The rows by a field (ListedDate as text, the others as numbers), sortFlag 1 ascending, else descending. */
    static List<JsonObject> sorted(Call call, List<JsonObject> rows, String key) {
        Comparator<JsonObject> order = key.equals("ListedDate")
                ? Comparator.comparing(row -> Data.string(row, key, ""))
                : Comparator.comparingDouble(row -> Data.number(row, key, 0));
        rows.sort("1".equals(call.param("sortFlag", "0")) ? order : order.reversed());
        return rows;
    }

    /**
     * A page of the rows under the field (pageNum from 1, pageSize) and their total, with the page number where the
     * app reads it.
     */
    static Object page(Call call, List<JsonObject> rows, String field, boolean numbered) {
        int page = IpoService.page(call);
        int size = call.param("pageSize", 20);
        if (size < 1) return Results.fail(400, "分页参数错误");
        JsonObject data = new JsonObject();
        if (numbered) data.addProperty("curPage", page);
        data.addProperty("total", rows.size());
        data.add(field, Results.page(rows, page, size));
        return Results.ok(data);
    }
}
