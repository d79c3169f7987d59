/*
 * Stand-in back end (part of no library): the IPO centre's IPOs (data/ipos.json). Each IPO's state follows from its
 * day offsets against today (Asia/Shanghai, as the app reads the times): filed, subscribing (start..close), waiting
 * to list (close..listing), listed (with the grey-market and first-day closes, the latest price from data/stocks.json).
 * Answers the 已递表 / 已上市 lists and each IPO's grey-market data (MARKET_STOCK), the AYERS IPO master and detail
 * that the 认购中 / 待上市 tabs and the detail read, the detail's info file (NEW_STOCK_INFO), its margin statistics
 * (QUOTE root /go-stock-quote-hk/) and the tab's icons (SYSTEM, data/icons.json).
 */
package stub.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

public final class IpoService implements Service {

    static final TimeZone ZONE = TimeZone.getTimeZone("Asia/Shanghai");
    static final long DAY = 24L * 3600 * 1000;
    /** Brokerage 1%, SFC levy 0.0027%, HKEX fee 0.00565%: the amount one applies with per share at the top price. */
    static final double FEES = 1.010085;

    @Override
    public String[] bases() {
        return new String[] {
            "http://cn-gateway.example/svc-stock-quote/", "http://test-gateway.example/svc-stock-quote/",
            "https://upload.example/svc-stock-quote/api/production/", "https://upload.example/svc-stock-quote/api/test/",
            "https://cn-gateway.example/go-stock-quote-hk/", "https://test-gateway.example/go-stock-quote-hk/",
            "https://trade.gateway.example/", "https://uat-trade.gateway.example/", "https://test-gateway.example/trade-gateway/",
            "https://cn-gateway.example/svc-system/", "https://test-gateway.example/svc-system/",
        };
    }

    @Override
    public void routes(Routes r) {
        r.get("api/1/deal/findSubmittedForm", IpoService::submitted);
        r.get("api/1/deal/getHKLaunchedStcockList", IpoService::launched);
        r.get("api/1/deal/getTradStockbroker", IpoService::greyMarket);
        r.get("api/1/android/ipo/master", IpoService::master);
        r.get("api/1/android/ipo/detail", IpoService::detail);
        r.get("json/hkstockipo/{file}", IpoService::info);
        r.get("api/1/getbroker", IpoService::marginBrokers);
        r.get("api/1/gethistorydata", IpoService::marginHistory);
        r.get("api/1/icon/get/apps", IpoService::icons);
    }

    /** The icons of a position (data/icons.json; the IPO centre asks flzqxgzx), in their order; images from the banner host. */
    static Object icons(Call call) {
        if (!BannerService.APPLICATION_CODE.equals(call.param("appPlatform"))) return Results.fail(400, "未知的应用");
        String position = call.param("positionType", "");
        List<JsonObject> icons = new ArrayList<>();
        for (JsonElement e : Data.array("icons")) {
            if (position.equals(Data.string(e.getAsJsonObject(), "positionType", ""))) icons.add(e.getAsJsonObject());
        }
        icons.sort(Comparator.comparingDouble(icon -> Data.number(icon, "sort", 0)));
        JsonArray out = new JsonArray();
        for (JsonObject icon : icons) {
            JsonObject row = new JsonObject();
            row.addProperty("id", (long) Data.number(icon, "id", 0));
            row.addProperty("name", Data.string(icon, "name", ""));
            row.addProperty("content", Data.string(icon, "content", ""));
            row.addProperty("iconUrl", BannerService.IMAGES + "icon-" + (long) Data.number(icon, "id", 0)
                    + ".png?w=96&h=96&c=" + Data.string(icon, "color", "3A8DDE"));
            row.addProperty("isNeedLogin", (int) Data.number(icon, "isNeedLogin", 0));
            row.addProperty("showState", (int) Data.number(icon, "showState", 0));
            out.add(row);
        }
        return Results.ok(out);
    }

    // ---- the data ----

    /** The IPOs that were launched (those with an ipoId), in data order. */
    static List<JsonObject> ipos() {
        List<JsonObject> list = new ArrayList<>();
        for (JsonElement e : Data.array("ipos")) {
            if (e.getAsJsonObject().has("ipoId")) list.add(e.getAsJsonObject());
        }
        return list;
    }

    /** The IPO of an ipoId, or of a product code (HK leading zeros aside); null when none. */
    static JsonObject find(String ipoId, String code) {
        for (JsonObject ipo : ipos()) {
            if (ipoId != null && !ipoId.isEmpty()) {
                if (ipoId.equals(Data.string(ipo, "ipoId", ""))) return ipo;
            } else if (code != null && !code.isEmpty() && Stocks.sameCode(Data.string(ipo, "code", ""), code)) {
                return ipo;
            }
        }
        return null;
    }

    /** Today (Asia/Shanghai) plus the given number of days, written with the pattern. */
    static String day(int offset, String pattern) {
        SimpleDateFormat format = Data.format(pattern);
        format.setTimeZone(ZONE);
        return format.format(new Date(Data.now() + offset * DAY));
    }

    static long millis(String text, String pattern) {
        SimpleDateFormat format = Data.format(pattern);
        format.setTimeZone(ZONE);
        try {
            return format.parse(text).getTime();
        } catch (java.text.ParseException e) {
            throw new IllegalArgumentException(text);
        }
    }

    static int days(JsonObject ipo, String name) {
        return (int) Data.number(ipo, name, 0);
    }

    static String startTime(JsonObject ipo) {
        return day(days(ipo, "startDay"), "yyyy-MM-dd") + " 09:00:00";
    }

    static String closeTime(JsonObject ipo) {
        return day(days(ipo, "closeDay"), "yyyy-MM-dd") + " 12:00:00";
    }

    /** The subscription's opening and closing moments (ms); the appointment window and the applications read them too. */
    static long startMillis(JsonObject ipo) {
        return millis(startTime(ipo), "yyyy-MM-dd HH:mm:ss");
    }

    static long closeMillis(JsonObject ipo) {
        return millis(closeTime(ipo), "yyyy-MM-dd HH:mm:ss");
    }

    static boolean allotted(JsonObject ipo) {
        return days(ipo, "allotDay") <= 0;
    }

    static boolean listed(JsonObject ipo) {
        return days(ipo, "listDay") <= 0;
    }

    /** The final price once set, else null. */
    static Double issuePrice(JsonObject ipo) {
        return ipo.has("issuePrice") ? ipo.get("issuePrice").getAsDouble() : null;
    }

    static double topPrice(JsonObject ipo) {
        Double price = issuePrice(ipo);
        return price != null ? price : Data.number(ipo, "priceHigh", 0);
    }

    /** The grey-market close: the HKDD instrument's last price while it trades there, else the data's. */
    static Double greyClose(JsonObject ipo) {
        JsonObject grey = Stocks.get("HKDD", Data.string(ipo, "code", ""));
        if (grey != null && !listed(ipo)) return Data.number(grey, "last", 0);
        return ipo.has("greyClose") ? ipo.get("greyClose").getAsDouble() : null;
    }

    /** The latest price of a listed IPO: its instrument's last price. */
    static double lastPrice(JsonObject ipo) {
        JsonObject stock = Stocks.get("HKSE", Data.string(ipo, "code", ""));
        return stock != null ? Data.number(stock, "last", 0) : Data.number(ipo, "firstClose", topPrice(ipo));
    }

    /** pageNum, counted from 1; the sponsor history's first request sends 0, which reads as the first page too. */
    static int page(Call call) {
        return Math.max(1, call.param("pageNum", 1));
    }

    static String price(double value) {
        return String.format(Locale.ROOT, "%.2f", value);
    }

    static String round(double value, int digits) {
        return String.format(Locale.ROOT, "%." + digits + "f", value);
    }

    /** The application levels: 1..10, 20, 50, 100 lots with the amount each takes at the top price. */
    static List<JsonObject> quantities(JsonObject ipo) {
        List<JsonObject> list = new ArrayList<>();
        long lot = (long) Data.number(ipo, "lot", 0);
        for (int lots : new int[] {1, 2, 3, 4, 5, 6, 8, 10, 20, 50, 100}) {
            JsonObject qty = new JsonObject();
            qty.addProperty("ipoId", Data.string(ipo, "ipoId", ""));
            qty.addProperty("qty", String.valueOf(lot * lots));
            qty.addProperty("amount", price(lot * lots * topPrice(ipo) * FEES));
            list.add(qty);
        }
        return list;
    }

    /** The AYERS Ipo row. */
    static JsonObject row(JsonObject ipo) {
        JsonObject row = new JsonObject();
        String code = Data.string(ipo, "code", "");
        row.addProperty("ipoId", Data.string(ipo, "ipoId", ""));
        row.addProperty("name", Data.string(ipo, "name", ""));
        row.addProperty("productCode", code);
        row.addProperty("exchangeCode", "HKSE");
        row.addProperty("ccy", "HKD");
        row.addProperty("startTime", startTime(ipo));
        row.addProperty("closeTime", closeTime(ipo));
        row.addProperty("marginCloseTime", day(days(ipo, "closeDay") - 1, "yyyy-MM-dd") + " 12:00:00");
        row.addProperty("allotDate", day(days(ipo, "allotDay"), "yyyy-MM-dd"));
        row.addProperty("listingDate", day(days(ipo, "listDay"), "yyyy-MM-dd"));
        row.addProperty("issuePriceRange", price(Data.number(ipo, "priceLow", 0)) + "-" + price(Data.number(ipo, "priceHigh", 0)));
        if (allotted(ipo) && issuePrice(ipo) != null) row.addProperty("allotPrice", price(issuePrice(ipo)));
        row.addProperty("issuedShares", String.valueOf((long) Data.number(ipo, "shares", 0)));
        row.addProperty("tradingUnit", (long) Data.number(ipo, "lot", 0));
        double margin = Data.number(ipo, "marginRatio", 0);
        row.addProperty("maxMarginRatio", margin > 0 ? String.valueOf((int) margin) : "0");
        row.addProperty("suspMarginLoan", margin > 0 ? "N" : "Y");
        row.addProperty("interestRate", round(Data.number(ipo, "interestRate", 0), 2));
        row.addProperty("interestDay", "7");
        row.addProperty("charge", "50");
        row.addProperty("loanCharge", margin > 0 ? "100" : "0");
        row.addProperty("eipo", "Y");
        row.addProperty("allowWebCancel", "Y");
        row.addProperty("waiveWebCharge", "N");
        row.addProperty("oneHand", margin > 0 ? "true" : "false");
        return row;
    }

    // ---- MARKET_STOCK ----

    /** 已递表: the filings not yet launched, by filing date (sortType 1 newest first), 20 a page. */
    static Object submitted(Call call) {
        List<JsonObject> filed = new ArrayList<>();
        for (JsonElement e : Data.array("ipos")) {
            JsonObject ipo = e.getAsJsonObject();
            if (!ipo.has("startDay") || days(ipo, "startDay") > 0) filed.add(ipo);
        }
        Comparator<JsonObject> byDate = Comparator.comparingInt(ipo -> days(ipo, "filedDay"));
        filed.sort("0".equals(call.param("sortType", "1")) ? byDate : byDate.reversed());
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject ipo : filed) {
            JsonObject row = new JsonObject();
            row.addProperty("ChiName", Data.string(ipo, "chiName", ""));
            row.addProperty("Process", Data.string(ipo, "process", ""));
            row.addProperty("ApplDate", day(days(ipo, "filedDay"), "yyyy-MM-dd"));
            row.addProperty("ListedSector", Data.string(ipo, "sector", ""));
            rows.add(row);
        }
        return IpoReportService.page(call, rows, "list", true);
    }

    /** 已上市: the listed IPOs with their grey-market, first-day and since-listing results, sorted as asked. */
    static Object launched(Call call) {
        // no sort field: the default order, newest listing first
        String asked = call.param("sortField", "");
        boolean descending = asked.isEmpty() || !"0".equals(call.param("sortFlag", "1"));
        String field = asked.isEmpty() ? "ListedDate" : asked;
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject ipo : ipos()) {
            if (!listed(ipo)) continue;
            double issue = topPrice(ipo);
            double last = lastPrice(ipo);
            JsonObject stock = Stocks.get("HKSE", Data.string(ipo, "code", ""));
            Double grey = greyClose(ipo);
            JsonObject row = new JsonObject();
            row.addProperty("StockCode", Data.string(ipo, "code", ""));
            row.addProperty("StockName", Data.string(ipo, "name", ""));
            row.addProperty("StockMarket", "HKSE");
            row.addProperty("Exchange", "HKEX");
            row.addProperty("LastPx", price(last));
            row.addProperty("PxRatio", round(stock == null ? 0 : Stocks.changePercent(stock), 2));
            row.addProperty("IssuePrice", price(issue));
            row.addProperty("FirstRatio", round((Data.number(ipo, "firstClose", issue) - issue) / issue, 4));
            row.addProperty("FromRatio", round((last - issue) / issue, 4));
            if (grey != null) row.addProperty("ChangePCT", round((grey - issue) / issue * 100, 2));
            row.addProperty("ClosePX", price(Data.number(ipo, "firstClose", issue)));
            row.addProperty("OneLotWinningRate", round(Data.number(ipo, "oneLotRate", 0), 2));
            row.addProperty("OverAllotApplMul", round(Data.number(ipo, "oversub", 0), 2));
            row.addProperty("TradingUnit", String.valueOf((long) Data.number(ipo, "lot", 0)));
            row.addProperty("ListedDate", day(days(ipo, "listDay"), "yyyy-MM-dd"));
            rows.add(row);
        }
        Comparator<JsonObject> order;
        switch (field) {
            case "LastPx": case "FirstRatio": case "ChangePCT": case "FromRatio": case "IssuePrice": case "OneLotWinningRate":
                order = Comparator.comparingDouble(row -> Data.number(row, field, Double.NEGATIVE_INFINITY));
                break;
            case "ListedDate":
                order = Comparator.comparing(row -> Data.string(row, field, ""));
                break;
            default:
                return Results.fail(400, "不支持的排序字段");
        }
        rows.sort(descending ? order.reversed() : order);
        JsonArray out = new JsonArray();
        rows.forEach(out::add);
        return Results.ok(out);
    }

    /** One IPO's grey-market data for the 待上市 row: predicted multiple, final price, results and grey close. */
    static Object greyMarket(Call call) {
        String code = call.param("secucode");
        if (code == null || code.isEmpty()) return Results.fail(400, "缺少股票代码");
        JsonObject ipo = find(null, code);
        if (ipo == null) return Results.fail(404, "没有该新股");
        JsonObject data = new JsonObject();
        data.addProperty("Secucode", Data.string(ipo, "code", ""));
        if (issuePrice(ipo) != null) data.addProperty("IssuePrice", price(issuePrice(ipo)));
        data.addProperty("RateForcast", round(predictedMultiple(ipo), 2));
        data.addProperty("Exists", allotted(ipo) ? "true" : "false");
        if (allotted(ipo)) data.addProperty("OverAllotApplMul", round(Data.number(ipo, "oversub", 0), 2));
        Double grey = greyClose(ipo);
        if (grey != null && issuePrice(ipo) != null && days(ipo, "listDay") <= 1) {
            data.addProperty("ClosePrice", price(grey));
            data.addProperty("ChangePCT", round((grey - issuePrice(ipo)) / issuePrice(ipo) * 100, 2));
        }
        return Results.ok(data);
    }

    // ---- AYERS: master and detail ----

    /** The IPOs whose subscription closes at or after closeTime (yyyy-MM-dd HH:mm:ss), with their application levels. */
    static Object master(Call call) {
        String closeTime = call.param("closeTime");
        long from;
        try {
            from = closeTime == null || closeTime.isEmpty() ? 0 : millis(closeTime, "yyyy-MM-dd HH:mm:ss");
        } catch (IllegalArgumentException e) {
            return Results.trade(-1, "closeTime 格式错误", null);
        }
        JsonArray list = new JsonArray();
        JsonArray qtys = new JsonArray();
        for (JsonObject ipo : ipos()) {
            if (closeMillis(ipo) < from) continue;
            list.add(row(ipo));
            quantities(ipo).forEach(qtys::add);
        }
        JsonObject data = new JsonObject();
        data.add("ipoList", list);
        data.add("ipoQtyList", qtys);
        data.addProperty("msgNum", list.size());
        return Results.trade(data);
    }

    /** One IPO by ipoId, or by productCode and exchangeCode (HKEX), with its application levels. */
    static Object detail(Call call) {
        String exchange = call.param("exchangeCode");
        if ((call.param("ipoId") == null || call.param("ipoId").isEmpty()) && exchange != null && !exchange.isEmpty()
                && !exchange.equalsIgnoreCase("HKEX") && !exchange.equalsIgnoreCase("HKSE")) {
            return Results.trade(-1, "不支持的交易所", null);
        }
        JsonObject ipo = find(call.param("ipoId"), call.param("productCode"));
        if (ipo == null) return Results.trade(-1, "没有该新股的认购资料", null);
        JsonObject row = row(ipo);
        JsonArray qtys = new JsonArray();
        quantities(ipo).forEach(qtys::add);
        row.add("ipoQtyList", qtys);
        return Results.trade(row);
    }

    // ---- NEW_STOCK_INFO ----

    /** json/hkstockipo/<code>.json: the issue, its results once allotted, sponsors, cornerstones and use of funds. */
    static Object info(Call call) {
        String file = call.param("file", "");
        if (!file.endsWith(".json")) return Reply.status(404, Results.fail(404, "404"));
        JsonObject ipo = find(null, file.substring(0, file.length() - ".json".length()));
        if (ipo == null) return Reply.status(404, Results.fail(404, "404"));
        Double issue = issuePrice(ipo);
        double shares = Data.number(ipo, "shares", 0);
        double lot = Data.number(ipo, "lot", 0);
        boolean allotted = allotted(ipo) && issue != null;
        JsonObject info = new JsonObject();
        info.addProperty("StockCode", Data.string(ipo, "code", ""));
        info.addProperty("StockName", Data.string(ipo, "name", ""));
        info.addProperty("ChiName", Data.string(ipo, "chiName", ""));
        info.addProperty("IndustryName", Data.string(ipo, "industry", ""));
        info.addProperty("Flag", allotted ? "0" : "1");
        info.addProperty("PurPriceInterval", price(Data.number(ipo, "priceLow", 0)) + "-" + price(Data.number(ipo, "priceHigh", 0)));
        info.addProperty("IssuePriceUnit", "港元");
        info.addProperty("TradingUnit", String.valueOf((long) lot));
        info.addProperty("AdmissionFee", price(lot * topPrice(ipo) * FEES));
        info.addProperty("IssueVolPlanned", String.valueOf((long) shares));
        info.addProperty("TotalProceeds", String.valueOf(Math.round(shares * topPrice(ipo))));
        info.addProperty("NSTotalShares", String.valueOf((long) (shares * 10)));
        info.addProperty("NSMarketValue", String.valueOf(Math.round(shares * 10 * topPrice(ipo))));
        info.addProperty("EPSBasic", round(topPrice(ipo) / 25, 3));
        info.addProperty("OverAllotmentOptionPlanned", "有");
        if (allotted) {
            info.addProperty("IssuePrice", price(issue));
            info.addProperty("IssueVol", String.valueOf((long) shares));
            info.addProperty("OverAllotApplMul", round(Data.number(ipo, "oversub", 0), 2));
            info.addProperty("PublicOfferApplNum", String.valueOf((long) Data.number(ipo, "applicants", 0)));
            info.addProperty("OneLotWinningRate", round(Data.number(ipo, "oneLotRate", 0), 2));
            info.addProperty("HeadHamApplSheet", String.valueOf((long) Data.number(ipo, "headHam", 0)));
            info.addProperty("CallBackRatio", String.valueOf((long) Data.number(ipo, "callback", 0)));
            info.add("DistributionList", distribution(ipo));
        }
        JsonArray sponsors = new JsonArray();
        for (JsonElement code : ipo.has("sponsors") ? ipo.getAsJsonArray("sponsors") : new JsonArray()) {
            JsonObject sponsor = IpoReportService.sponsor(code.getAsString());
            if (sponsor == null) continue;
            JsonObject stats = IpoReportService.sponsorStats(code.getAsString());
            JsonObject row = new JsonObject();
            row.addProperty("AgentCode", code.getAsString());
            row.addProperty("AgentName", Data.string(sponsor, "name", ""));
            row.addProperty("FirstRatio", round(Data.number(stats, "up", 0) / Math.max(1, Data.number(stats, "count", 0)), 4));
            row.addProperty("AvgRatio", round(Data.number(stats, "avg", 0), 4));
            sponsors.add(row);
        }
        info.add("AgentName", sponsors);
        JsonArray underwriters = new JsonArray();
        for (JsonElement name : ipo.has("underwriters") ? ipo.getAsJsonArray("underwriters") : new JsonArray()) {
            JsonObject row = new JsonObject();
            row.addProperty("AgentByName", name.getAsString());
            underwriters.add(row);
        }
        info.add("AgentByName", underwriters);
        JsonArray stones = new JsonArray();
        for (JsonElement e : ipo.has("cornerstones") ? ipo.getAsJsonArray("cornerstones") : new JsonArray()) {
            JsonObject row = new JsonObject();
            row.addProperty("CStoneInvName", Data.string(e.getAsJsonObject(), "name", ""));
            row.addProperty("GlobalSalesRatio", round(Data.number(e.getAsJsonObject(), "ratio", 0), 2));
            stones.add(row);
        }
        info.add("CStone", stones);
        JsonArray funds = new JsonArray();
        for (JsonElement e : ipo.has("funds") ? ipo.getAsJsonArray("funds") : new JsonArray()) {
            JsonObject row = new JsonObject();
            row.addProperty("ProjectName", Data.string(e.getAsJsonObject(), "name", ""));
            row.addProperty("PInvRaiFRatio", round(Data.number(e.getAsJsonObject(), "ratio", 0), 2));
            funds.add(row);
        }
        info.add("RaiseFundsInvest", funds);
        return Results.ok(info);
    }

    /** The allotment table: for 1, 2, 5, 10, 50 and 100 lots, the shares applied for, the valid applications, the lots
     *  a successful one gets and the share of applications that succeed (group 甲 up to HKD 5m, 乙 above). */
    static JsonArray distribution(JsonObject ipo) {
        JsonArray rows = new JsonArray();
        double lot = Data.number(ipo, "lot", 0);
        double applicants = Data.number(ipo, "applicants", 0);
        double rate = Data.number(ipo, "oneLotRate", 0);
        int[] lots = {1, 2, 5, 10, 50, 100};
        double[] share = {0.42, 0.2, 0.16, 0.12, 0.07, 0.03};
        for (int i = 0; i < lots.length; i++) {
            double win = Math.min(100, rate * (1 + 0.6 * i));
            JsonObject row = new JsonObject();
            row.addProperty("GroupID", lots[i] * lot * topPrice(ipo) <= 5_000_000 ? "甲" : "乙");
            row.addProperty("ApplyNumSub", String.valueOf((long) (lots[i] * lot)));
            row.addProperty("ValidApplyShares", String.valueOf(Math.round(applicants * share[i])));
            row.addProperty("DistributionShares", String.valueOf(Math.max(1, Math.round(lots[i] * rate / win))));
            row.addProperty("ApplySubRatio", round(win, 2));
            rows.add(row);
        }
        return rows;
    }

    // ---- margin statistics (QUOTE root) ----

    /** The share of the subscription window that has passed, 0..1. */
    static double progress(JsonObject ipo) {
        long start = startMillis(ipo);
        long close = closeMillis(ipo);
        return Math.max(0, Math.min(1, (Data.now() - start) / (double) (close - start)));
    }

    /** The public offer in 亿 HKD at the top price. */
    static double publicOffer(JsonObject ipo) {
        return Data.number(ipo, "publicShares", 0) * topPrice(ipo) / 1e8;
    }

    /** The brokers' margin so far (亿 HKD) over the public offer. */
    static double predictedMultiple(JsonObject ipo) {
        double offer = publicOffer(ipo);
        return offer == 0 ? 0 : totalMargin(ipo) * progress(ipo) / offer;
    }

    static double totalMargin(JsonObject ipo) {
        double total = 0;
        for (JsonElement e : ipo.has("brokers") ? ipo.getAsJsonArray("brokers") : new JsonArray()) {
            total += Data.number(e.getAsJsonObject(), "margin", 0);
        }
        return total;
    }

    static Object marginBrokers(Call call) {
        JsonObject ipo = find(null, call.param("secucode"));
        if (ipo == null) return Results.fail(404, "没有该新股");
        double progress = progress(ipo);
        JsonArray brokers = new JsonArray();
        for (JsonElement e : ipo.has("brokers") ? ipo.getAsJsonArray("brokers") : new JsonArray()) {
            JsonObject broker = new JsonObject();
            broker.addProperty("ratingagency", Data.string(e.getAsJsonObject(), "name", ""));
            broker.addProperty("latedmargin", Math.round(Data.number(e.getAsJsonObject(), "margin", 0) * progress * 100) / 100.0);
            brokers.add(broker);
        }
        double margin = Math.round(totalMargin(ipo) * progress * 100) / 100.0;
        JsonObject data = new JsonObject();
        data.addProperty("code", Data.string(ipo, "code", ""));
        data.addProperty("name", Data.string(ipo, "name", ""));
        data.addProperty("Brokercount", brokers.size());
        data.addProperty("StartDate", startMillis(ipo) / 1000);
        data.addProperty("EndDate", closeMillis(ipo) / 1000);
        data.addProperty("totalmargin", margin);
        data.addProperty("raisemoney", Math.round(publicOffer(ipo) * 100) / 100.0);
        data.addProperty("MarginProportion", Math.round(predictedMultiple(ipo) * 100) / 100.0);
        data.addProperty("RateForcast", Math.round(predictedMultiple(ipo) * 100) / 100.0);
        data.addProperty("modifytime", Math.min(Data.now(), closeMillis(ipo)) / 1000);
        data.add("brokers", brokers);
        return Results.ok(data);
    }

    /** The margin at each day's end of the window so far. */
    static Object marginHistory(Call call) {
        JsonObject ipo = find(null, call.param("secucode"));
        if (ipo == null) return Results.fail(404, "没有该新股");
        long start = startMillis(ipo);
        long close = closeMillis(ipo);
        double offer = publicOffer(ipo);
        JsonArray points = new JsonArray();
        for (long t = start + 8 * 3600 * 1000L; t <= Math.min(close, Data.now()); t += DAY) {
            double margin = totalMargin(ipo) * (t - start) / (double) (close - start);
            JsonObject point = new JsonObject();
            point.addProperty("CreateTime", t / 1000);
            point.addProperty("latedmargin", Math.round(margin * 100) / 100.0);
            point.addProperty("MarginProportion", offer == 0 ? 0 : Math.round(margin / offer * 100) / 100.0);
            points.add(point);
        }
        JsonObject data = new JsonObject();
        data.addProperty("StartDate", start / 1000);
        data.addProperty("EndDate", close / 1000);
        data.addProperty("modifytime", Math.min(Data.now(), close) / 1000);
        data.add("margininfos", points);
        return Results.ok(data);
    }
}
