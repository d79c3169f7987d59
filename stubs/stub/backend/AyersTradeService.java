/*
 * Stand-in back end (part of no library): the AYERS broker's trading calls (standard account, HK and US stocks):
 * the trade login (password checked, retries counted), balance and portfolio, today's / open / past orders (date
 * range and status, in one page: the app's AYERS lists ask no paging), one order, the order check, placing (refused
 * beyond the buying power or the holding) and cancelling, the HK session check before an order, the stop-loss notice until confirmed. State in TradeAccounts. Also the open-account service's
 * account and deposit status (OpenAccount) that the trade tab starts from.
 * Codes the app's AyersInterceptor reads: 30007 (no app user: sign in again), 30006 (no trade session: trade login).
 */
package stub.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Comparator;
import java.util.List;
import java.util.TimeZone;

public final class AyersTradeService implements Service {

    static final String[] BASES = {
        "https://trade.gateway.example/", "https://uat-trade.gateway.example/", "https://test-gateway.example/trade-gateway/",
    };

    @Override
    public String[] bases() {
        return BASES;
    }

    static Service.Handler traded(TradeAccounts.Traded handler) {
        return TradeAccounts.traded("ayers", handler);
    }

    @Override
    public void routes(Routes r) {
        r.post("api/1/android/login", AyersTradeService::login);
        r.post("api/1/user/logout", call -> {
            TradeAccounts.close(call.header("TradeToken"));
            return Results.trade(null);
        });
        r.get("api/1/android/balance/info", traded((call, account) -> Results.trade(balance(account))));
        r.get("api/1/android/portfolio", traded((call, account) -> Results.trade(portfolio(account))));
        r.get("api/1/android/order/todayEntrustOrders", traded((call, account) ->
                orderList(account, null, Data.date(0, "yyyy-MM-dd"), null)));
        r.get("api/1/android/order/outstandingOrder", traded((call, account) -> orderList(account, TradeAccounts.OPEN, null, null)));
        r.get("api/1/android/order/multipleOrders", traded((call, account) ->
                orderList(account, call.param("orderStatus"), call.param("fromTradeDate"), call.param("toTradeDate"))));
        r.get("api/1/android/order/singleOrder", traded((call, account) -> {
            JsonObject order = find(account, call.param("orderNo"));
            return order == null ? Results.trade(20001, "订单不存在", null) : Results.trade(show(order));
        }));
        r.get("api/1/android/order/check", traded((call, account) -> check(call.param("exchangeCode", ""), call.param("orderType", ""))));
        // the stop-loss order's risk notice: shown until the user has confirmed this version of it
        r.get("api/1/android/protocol/info", traded((call, account) -> {
            String version = call.param("version", "v1.0.0");
            if (version.equals(Data.string(account, "protocolConfirmed", ""))) return Results.trade(null);
            JsonObject notice = new JsonObject();
            notice.addProperty("fileName", "条件单风险揭示书");
            notice.addProperty("fileType", 1);
            notice.addProperty("fileUrl", "https://upload.broker.example/protocol/stop-loss-" + version + ".pdf");
            notice.addProperty("version", version);
            return Results.trade(notice);
        }));
        r.post("api/1/android/protocol/trace", traded((call, account) -> {
            // multipart: the version part's value follows its headers' blank line
            String body = call.text();
            int part = body.indexOf("name=\"version\"");
            int value = part < 0 ? -1 : body.indexOf("\r\n\r\n", part);
            account.addProperty("protocolConfirmed", value < 0 ? "v1.0.0" : body.substring(value + 4).split("\r\n")[0].trim());
            return Results.trade(null);
        }));
        r.post("api/1/android/order/place", traded(AyersTradeService::place));
        r.post("api/1/android/order/cancel", traded((call, account) -> {
            JsonObject order = find(account, call.param("orderNo"));
            if (order == null) return Results.trade(20001, "订单不存在", null);
            if (!TradeAccounts.OPEN.contains(Data.string(order, "orderStatus", "-"))) {
                return Results.trade(10000, "订单已" + ("FEX".equals(Data.string(order, "orderStatus", "")) ? "成交" : "结束") + "，不能撤单", null);
            }
            order.addProperty("orderStatus", "CAN");
            order.addProperty("updatedTime", TradeAccounts.time(Data.now()));
            return Results.trade(placed(order));
        }));
    }

    static Object login(Call call) {
        JsonObject user = TradeAccounts.user(call);
        if (user == null) return Results.trade(30007, "用户未登录", null);
        JsonObject account = TradeAccounts.account(TradeAccounts.phone(user), "ayers");
        if (account == null) return Results.trade(30003, "未绑定账户", null);
        synchronized (TradeAccounts.LOCK) {
            JsonObject refused = TradeAccounts.checkPassword(account, call.param("password", ""));
            if (refused != null) return refused;
        }
        return Results.trade(loginResult(TradeAccounts.open("ayers", TradeAccounts.phone(user)), 0, 1, Data.string(account, "type", "cash")));
    }

    static JsonObject loginResult(String token, int fut, int stk, String type) {
        JsonObject data = new JsonObject();
        data.addProperty("tradeToken", token);
        data.addProperty("isFirstLogin", false);
        data.addProperty("leftRetryCount", TradeAccounts.RETRIES);
        JsonObject active = new JsonObject();
        active.addProperty("FUT", fut);
        active.addProperty("STK", stk);
        data.add("activeStatus", active);
        data.addProperty("biologyOpenStatus", 0);
        data.addProperty("type", type);
        return data;
    }

    static JsonObject balance(JsonObject account) {
        JsonObject out = new JsonObject();
        JsonArray bals = new JsonArray();
        double total = 0;
        for (String ccy : account.getAsJsonObject("cash").keySet()) {
            double cash = Data.number(account.getAsJsonObject("cash"), ccy, 0);
            double available = TradeAccounts.available(account, ccy);
            JsonObject bal = new JsonObject();
            bal.addProperty("ccy", ccy);
            bal.addProperty("cash", TradeAccounts.money(cash));
            bal.addProperty("cashOnHold", TradeAccounts.money(cash - available));
            bal.addProperty("cashWithdraw", TradeAccounts.money(Math.max(0, available)));
            bal.addProperty("buyPwr", TradeAccounts.money(Math.max(0, available)));
            bal.addProperty("netInt", "0.00");
            bals.add(bal);
            total += Math.max(0, available) * TradeAccounts.toHkd(ccy);
        }
        out.addProperty("baseCcy", "HKD");
        out.addProperty("buyPwr", TradeAccounts.money(total));
        out.addProperty("netInt", "0.00");
        out.add("balS", bals);
        return out;
    }

    static JsonObject portfolio(JsonObject account) {
        JsonObject cashes = account.getAsJsonObject("cash");
        double availPp = 0;
        double used = 0;
        double total = 0;
        JsonArray cashPos = new JsonArray();
        for (String ccy : cashes.keySet()) {
            double cash = Data.number(cashes, ccy, 0);
            double available = TradeAccounts.available(account, ccy);
            availPp += Math.max(0, available) * TradeAccounts.toHkd(ccy);
            used += (cash - available) * TradeAccounts.toHkd(ccy);
            total += cash * TradeAccounts.toHkd(ccy);
            JsonObject pos = new JsonObject();
            pos.addProperty("ccy", ccy);
            pos.addProperty("amt", TradeAccounts.money(cash));
            pos.addProperty("availAmt", TradeAccounts.money(Math.max(0, available)));
            pos.addProperty("unclearedAmt", "0.00");
            pos.addProperty("ipoHold", TradeAccounts.money(AyersFundService.ipoHeld(account, ccy)));
            cashPos.add(pos);
        }
        JsonArray products = new JsonArray();
        double marketValue = 0;
        for (JsonElement e : TradeAccounts.array(account, "holdings")) {
            JsonObject holding = e.getAsJsonObject();
            String code = Data.string(holding, "productCode", "");
            String exchange = Data.string(holding, "exchangeCode", "HKEX");
            JsonObject stock = TradeAccounts.stock(exchange, code);
            long qty = (long) Data.number(holding, "qty", 0);
            long selling = TradeAccounts.sellHeld(account, code);
            double last = Data.number(stock, "last", Data.number(holding, "avgCost", 0));
            double avgCost = Data.number(holding, "avgCost", 0);
            boolean hk = exchange.startsWith("HK");
            JsonObject product = new JsonObject();
            product.addProperty("productCode", code);
            product.addProperty("productName", Data.string(stock, "name", code));
            product.addProperty("exchangeCode", hk ? "HKEX" : Data.string(stock, "market", exchange));
            product.addProperty("ccy", hk ? "HKD" : "USD");
            product.addProperty("qty", String.valueOf(qty));
            product.addProperty("availQty", String.valueOf(qty - selling));
            product.addProperty("availSellQty", String.valueOf(qty - selling));
            product.addProperty("osSellQty", String.valueOf(selling));
            product.addProperty("avgCost", String.format(java.util.Locale.ROOT, "%.3f", avgCost));
            product.addProperty("price", String.valueOf(last));
            product.addProperty("mv", TradeAccounts.money(qty * last));
            product.addProperty("pl", TradeAccounts.money(qty * (last - avgCost)));
            product.addProperty("loanPercent", "0");
            products.add(product);
            marketValue += qty * last * TradeAccounts.toHkd(hk ? "HKD" : "USD");
        }
        JsonObject out = new JsonObject();
        out.addProperty("account", Data.string(account, "account", ""));
        out.addProperty("accType", Data.string(account, "type", "cash"));
        out.addProperty("availPp", TradeAccounts.money(availPp));
        out.addProperty("usedPp", TradeAccounts.money(used));
        out.addProperty("availLoan", "0.00");
        out.addProperty("totalCash", TradeAccounts.money(total));
        out.addProperty("osBuy", TradeAccounts.money(used));
        out.addProperty("totalMktValue", TradeAccounts.money(marketValue));
        out.addProperty("marginPercent", "0");
        out.addProperty("riskStatus", 0);
        JsonArray limits = new JsonArray();
        for (String[] limit : new String[][] {{"PP", TradeAccounts.money(availPp)}, {"LOAN", "0.00"}}) {
            JsonObject item = new JsonObject();
            item.addProperty("limitCode", limit[0]);
            item.addProperty("limitValue", limit[1]);
            limits.add(item);
        }
        out.add("limits", limits);
        out.add("cashPos", cashPos);
        out.add("productPos", products);
        return out;
    }

    static JsonObject find(JsonObject account, String orderNo) {
        for (JsonElement e : TradeAccounts.orders(account)) {
            if (Data.string(e.getAsJsonObject(), "orderNo", "").equals(orderNo)) return e.getAsJsonObject();
        }
        return null;
    }

    /** The order as AyersOrder reads it (open orders show what is left to fill). */
    static JsonObject show(JsonObject order) {
        JsonObject out = order.deepCopy();
        if (TradeAccounts.OPEN.contains(Data.string(order, "orderStatus", "-"))) out.addProperty("outstandQty", Data.string(order, "qty", "0"));
        return out;
    }

    /** The orders of the statuses (comma list; all when empty) whose day is in [from, to] (yyyy-MM-dd), newest first. */
    static JsonObject orderList(JsonObject account, String statuses, String from, String to) {
        List<String> wanted = statuses == null || statuses.isEmpty() ? null : Arrays.asList(statuses.split(","));
        List<JsonObject> found = new ArrayList<>();
        for (JsonElement e : TradeAccounts.orders(account)) {
            JsonObject order = e.getAsJsonObject();
            String day = Data.string(order, "createTime", "").substring(0, 10);
            if (wanted != null && !wanted.contains(Data.string(order, "orderStatus", ""))) continue;
            if (from != null && !from.isEmpty() && day.compareTo(from) < 0) continue;
            if (to != null && !to.isEmpty() && day.compareTo(to) > 0) continue;
            found.add(order);
        }
        found.sort(Comparator.comparing((JsonObject o) -> Data.string(o, "createTime", "")).reversed());
        JsonArray list = new JsonArray();
        for (JsonObject order : found) list.add(show(order));
        JsonObject data = new JsonObject();
        data.add("order", list);
        return Results.trade(data);
    }

    /** The time the order check reads the HK session from; 0: the machine's time (a test may pin it). */
    public static volatile long sessionTime;

    /**
     * The order check of an HK order by the HKEX session (Hong Kong time, weekdays): no orders in the blocking minutes
     * before the open (09:20-09:30) nor while the closing reference price is fixed (16:00-16:01); at-auction orders
     * (A, I) only in the auctions (09:00-09:20, 16:01-16:10), where they are confirmed as joining the auction.
     */
    static Object check(String exchangeCode, String orderType) {
        if (!exchangeCode.toUpperCase(java.util.Locale.ROOT).startsWith("HK")) return Results.trade(null);
        Calendar hk = Calendar.getInstance(TimeZone.getTimeZone("Asia/Hong_Kong"));
        hk.setTimeInMillis(sessionTime != 0 ? sessionTime : Data.now());
        int day = hk.get(Calendar.DAY_OF_WEEK);
        int minute = day == Calendar.SATURDAY || day == Calendar.SUNDAY ? -1 : hk.get(Calendar.HOUR_OF_DAY) * 60 + hk.get(Calendar.MINUTE);
        boolean opening = minute >= 9 * 60 && minute < 9 * 60 + 20;
        boolean closing = minute >= 16 * 60 + 1 && minute < 16 * 60 + 10;
        if (minute >= 9 * 60 + 20 && minute < 9 * 60 + 30) return Results.trade(31202, "当前时段不可下单，请于9:30开市后提交订单", null);
        if (minute == 16 * 60) return Results.trade(31203, "交易所收盘竞价参考价计算中，不可提交订单", null);
        if (!"A".equals(orderType) && !"I".equals(orderType)) return Results.trade(null);
        if (opening) return Results.trade(31102, "当前为开盘竞价时段，提交后将立即参与开盘竞价交易", null);
        if (closing) return Results.trade(31103, "当前为收盘竞价时段，提交后将立即参与收盘竞价交易", null);
        return Results.trade(31205, "非集合竞价时段", null);
    }

    static Object place(Call call, JsonObject account) {
        String side = call.param("bsFlag", "");
        String type = call.param("orderType", "");
        long qty = call.param("qty", 0L);
        double price = call.param("price", 0.0);
        JsonObject stock = TradeAccounts.stock(call.param("exchangeCode"), call.param("productCode"));
        boolean market = "M".equals(type) || "A".equals(type);
        if (!side.matches("[BS]") || qty <= 0 || type.isEmpty() || (!market && price <= 0)) return Results.trade(20001, "参数错误", null);
        if (stock == null) return Results.trade(20001, "产品代码不存在", null);
        String code = call.param("productCode");
        boolean hk = call.param("exchangeCode", "").startsWith("HK");
        String ccy = hk ? "HKD" : "USD";
        double last = Data.number(stock, "last", 0);
        double at = market ? last : price;
        if ("B".equals(side) && qty * at > TradeAccounts.available(account, ccy) + 1e-6) {
            return Results.trade(-13, "购买力不足", null);
        }
        if ("S".equals(side)) {
            JsonObject holding = TradeAccounts.holding(account, code);
            long free = holding == null ? 0 : (long) Data.number(holding, "qty", 0) - TradeAccounts.sellHeld(account, code);
            if (qty > free) return Results.trade(-13, "订单数量大于持仓数量,请修改后重新下单", null);
        }
        JsonObject order = new JsonObject();
        String no = TradeAccounts.nextNo();
        order.addProperty("orderNo", no);
        order.addProperty("reference", "R" + no);
        order.addProperty("productCode", hk ? Data.string(stock, "code", code) : code);
        order.addProperty("productName", Data.string(stock, "name", code));
        order.addProperty("exchangeCode", hk ? "HKEX" : "US");
        order.addProperty("ccy", ccy);
        order.addProperty("bsFlag", side);
        order.addProperty("orderType", type);
        order.addProperty("price", String.valueOf(at));
        order.addProperty("qty", String.valueOf(qty));
        order.addProperty("execQty", "0");
        order.addProperty("execPrice", "0");
        order.addProperty("outstandQty", String.valueOf(qty));
        order.addProperty("orderStatus", "Q");
        order.addProperty("optType", "0");
        String condition = call.param("conditionCode");
        if (condition != null && !condition.isEmpty()) {
            order.addProperty("conditionCode", condition);
            order.addProperty("triggerPrice", call.param("triggerPrice", "0"));
        }
        if (!hk) order.addProperty("extendedTrading", call.param("extendedTrading", "N"));
        order.addProperty("createTime", TradeAccounts.time(Data.now()));
        order.addProperty("updatedTime", TradeAccounts.time(Data.now()));
        TradeAccounts.array(account, "orders").add(order);
        TradeAccounts.orders(account);
        return Results.trade(placed(order));
    }

    static JsonObject placed(JsonObject order) {
        JsonObject data = new JsonObject();
        data.addProperty("orNo", Data.string(order, "orderNo", ""));
        data.addProperty("seqNo", Data.string(order, "reference", ""));
        data.addProperty("orderStatus", Data.string(order, "orderStatus", ""));
        return data;
    }

    /** The open-account service: whether the signed-in user has AYERS / IB accounts and has funded them. */
    public static final class OpenAccount implements Service {

        @Override
        public String[] bases() {
            return new String[] {
                "https://openaccount-ays.broker.example/api/1/",
                "https://test-gateway.devhost.example/rjhy-ayers-openaccount-server/api/1/",
            };
        }

        @Override
        public void routes(Routes r) {
            r.get("ayers/android/getAccAndDepositStatus", call -> {
                JsonObject user = TradeAccounts.user(call);
                if (user == null) return Results.tokenExpired();
                JsonObject data = new JsonObject();
                data.add("ayersStatus", status(TradeAccounts.account(TradeAccounts.phone(user), "ayers"), false));
                data.add("ibStatus", status(TradeAccounts.account(TradeAccounts.phone(user), "ib"), true));
                return Results.ok(data);
            });
        }

        static JsonObject status(JsonObject account, boolean futures) {
            JsonObject status = new JsonObject();
            if (account == null) {
                status.addProperty("noOpenAccStatus", 10);
                return status;
            }
            double cash = 0;
            for (String ccy : account.getAsJsonObject("cash").keySet()) cash += Data.number(account.getAsJsonObject("cash"), ccy, 0);
            status.addProperty("flAccount", TradeAccounts.aes(Data.string(account, "account", "")));
            status.addProperty("depositingStatus", cash > 0 ? 60 : 50);
            JsonObject trade = new JsonObject();
            trade.addProperty("futActiveStatus", futures ? 1 : 0);
            trade.addProperty("stkActiveStatus", futures ? 0 : 1);
            trade.addProperty("ayersActiveStatus", futures ? 0 : 1);
            status.add("tradeStatus", trade);
            return status;
        }
    }
}
