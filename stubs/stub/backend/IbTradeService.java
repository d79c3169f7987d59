/*
 * Stand-in back end (part of no library): the IB broker (global futures account): the trade login, account rows and
 * positions, the funds that can move, the trade-date check, fund transfer between the securities and futures sides
 * and its records, and the deposit/withdrawal/card calls (AyersFundService.funds on the IB account); Fix: the order
 * calls on IB_FIX (today's orders, history by time range with its order-number cursor, detail, a product's open
 * orders, preview, place, cancel, replace, and the USD/HKD exchange: convert and its list; the rates are on IB); the
 * fingerprint calls of both brokers (open, close, login). Contracts and their prices are the IB account's "contracts" in
 * data/trade.json (a stocks.json instrument of the same code wins); orders fill like AYERS orders (market at once,
 * limit once the price crosses), margin = price x multiplier x the contract's margin rate. Code -3: no session.
 */
package stub.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Comparator;
import java.util.List;

public final class IbTradeService implements Service {

    static final String OPEN = "-1,0,1,3";

    @Override
    public String[] bases() {
        return new String[] {"https://api-main.example/query/", "https://api-staging.example/", "https://api-dev.example/ib-trade/"};
    }

    static Service.Handler traded(TradeAccounts.Traded handler) {
        return TradeAccounts.traded("ib", handler);
    }

    @Override
    public void routes(Routes r) {
        r.post("api/2/android/login", call -> {
            JsonObject user = TradeAccounts.user(call);
            if (user == null) return Results.trade(-3, "会话超时，请重新登录", null);
            JsonObject account = TradeAccounts.account(TradeAccounts.phone(user), "ib");
            if (account == null) return Results.trade(30003, "未绑定账户", null);
            synchronized (TradeAccounts.LOCK) {
                JsonObject refused = TradeAccounts.checkPassword(account, call.param("password", ""));
                if (refused != null) return refused;
            }
            return Results.trade(AyersTradeService.loginResult(TradeAccounts.open("ib", TradeAccounts.phone(user)), 1, 0, "margin"));
        });
        r.get("api/1/account/android/accountInfo", traded((call, account) -> Results.trade(accountRows(account))));
        r.get("api/1/position/android/listPosition", traded((call, account) -> {
            JsonObject byCcy = new JsonObject();
            for (JsonElement e : TradeAccounts.array(account, "positions")) {
                JsonObject position = e.getAsJsonObject();
                JsonObject contract = contract(account, Data.string(position, "localSymbol", ""));
                if (contract == null) continue;
                double price = price(contract);
                double qty = Data.number(position, "qty", 0);
                double multiplier = Data.number(contract, "multiplier", 1);
                double avgCost = Data.number(position, "avgCost", 0);
                JsonObject row = new JsonObject();
                row.addProperty("productCode", Data.string(contract, "symbol", ""));
                row.addProperty("localSymbol", Data.string(contract, "localSymbol", ""));
                row.addProperty("productName", Data.string(contract, "name", ""));
                row.addProperty("exchangeCode", Data.string(contract, "exchange", ""));
                row.addProperty("ccy", Data.string(contract, "currency", "USD"));
                row.addProperty("secType", "FUT");
                row.addProperty("qty", String.valueOf((long) qty));
                row.addProperty("avgCost", String.valueOf(avgCost));
                row.addProperty("multiplier", String.valueOf((long) multiplier));
                row.addProperty("marketPrice", String.valueOf(price));
                row.addProperty("marketValue", TradeAccounts.money(qty * price * multiplier));
                row.addProperty("unrealizedPNL", TradeAccounts.money(qty * (price - avgCost) * multiplier));
                row.addProperty("realizedPNL", "0.00");
                TradeAccounts.array(byCcy, Data.string(contract, "currency", "USD")).add(row);
            }
            return Results.trade(byCcy);
        }));
        r.get("api/1/android/withdrawal/funds/detail", traded((call, account) -> {
            boolean stk = "STK".equals(call.param("secType"));
            JsonObject data = new JsonObject();
            data.addProperty("allowedToMasterHkd", Math.max(0, stk ? stkCash(account, "HKD") : available(account, "HKD")));
            data.addProperty("allowedToMasterUsd", Math.max(0, stk ? stkCash(account, "USD") : available(account, "USD")));
            data.addProperty("status", "success");
            return Results.trade(data);
        }));
        r.get("api/2/tradeDate/check", traded((call, account) -> Results.trade(null)));
        r.post("api/1/android/funds/trans", traded((call, account) -> {
            String ccy = call.param("fundCurrency", "");
            double amount = call.param("fundAmount", 0.0);
            int direction = call.param("transDirection", 0);
            if (!ccy.matches("HKD|USD") || amount <= 0 || (direction != 1 && direction != 2)) return Results.trade(20001, "参数错误", null);
            double free = direction == 1 ? stkCash(account, ccy) : available(account, ccy);
            if (amount > free + 1e-6) return Results.trade(10000, "可划转金额不足", null);
            JsonObject cash = account.getAsJsonObject("cash");
            JsonObject stk = account.getAsJsonObject("stkCash");
            int sign = direction == 1 ? 1 : -1;
            cash.addProperty(ccy, Data.number(cash, ccy, 0) + sign * amount);
            stk.addProperty(ccy, Data.number(stk, ccy, 0) - sign * amount);
            JsonObject record = new JsonObject();
            record.addProperty("id", TradeAccounts.nextNo());
            record.addProperty("amount", amount);
            record.addProperty("ccy", ccy);
            record.addProperty("direction", direction);
            record.addProperty("status", 2);
            record.addProperty("createTime", Data.now());
            record.addProperty("updateTime", Data.now());
            TradeAccounts.array(account, "transfers").add(record);
            return Results.trade(null);
        }));
        r.get("api/1/android/funds/trans/records", traded((call, account) -> {
            JsonArray out = new JsonArray();
            for (JsonObject record : AyersFundService.newest(TradeAccounts.array(account, "transfers"))) {
                JsonObject row = new JsonObject();
                row.addProperty("recordId", Data.string(record, "id", ""));
                row.addProperty("transAmount", TradeAccounts.money(Data.number(record, "amount", 0)));
                row.addProperty("transCurrency", Data.string(record, "ccy", ""));
                row.addProperty("transDirection", (int) Data.number(record, "direction", 1));
                row.addProperty("status", (int) Data.number(record, "status", 2));
                row.addProperty("ibStatus", (int) Data.number(record, "status", 2));
                row.addProperty("flAccount", Data.string(account, "account", ""));
                row.addProperty("createTime", (long) Data.number(record, "createTime", 0));
                row.addProperty("updateTime", (long) Data.number(record, "updateTime", 0));
                out.add(row);
            }
            return Results.trade(out);
        }));
        r.get("api/1/contract/android/exchange/rate", call -> {
            double[] bidAsk = RateService.bidAsk("USD");
            JsonArray out = new JsonArray();
            for (int field = 1; field <= 2; field++) {
                JsonObject quote = new JsonObject();
                quote.addProperty("field", field);
                quote.addProperty("price", Math.round(bidAsk[field - 1] * 10000) / 10000.0);
                quote.addProperty("ccy", "USD");
                quote.addProperty("baseCcy", "HKD");
                quote.addProperty("canAutoExecute", true);
                quote.addProperty("pastLimit", false);
                quote.addProperty("preOpen", false);
                quote.addProperty("time", Data.now());
                out.add(quote);
            }
            return Results.trade(out);
        });
        r.get("api/1/contract/contractDetail", call -> {
            // the product's contract in the IB accounts' data ("GCmain": GC); its last trade day is the third-last
            // business day of its month (COMEX metals), the month from its local symbol ("GCG7": February of the next
            // year ending in 7)
            String product = call.param("productCode", "").replaceFirst("(?i)main$", "");
            for (java.util.Map.Entry<String, JsonElement> user : Data.object("trade").entrySet()) {
                JsonObject ib = user.getValue().getAsJsonObject().getAsJsonObject("ib");
                if (ib == null || !ib.has("contracts")) continue;
                for (JsonElement e : ib.getAsJsonArray("contracts")) {
                    JsonObject contract = e.getAsJsonObject();
                    String local = Data.string(contract, "localSymbol", "");
                    if (product.isEmpty() || !product.equalsIgnoreCase(Data.string(contract, "symbol", "")) || local.length() < 2) continue;
                    Calendar day = Data.calendar(Data.now());
                    int year = day.get(Calendar.YEAR);
                    int digit = local.charAt(local.length() - 1) - '0';
                    int month = "FGHJKMNQUVXZ".indexOf(Character.toUpperCase(local.charAt(local.length() - 2)));
                    year = year - year % 10 + digit;
                    if (year < day.get(Calendar.YEAR)) year += 10;
                    day.set(year, month, 1);
                    day.set(Calendar.DAY_OF_MONTH, day.getActualMaximum(Calendar.DAY_OF_MONTH));
                    for (int left = 3; ; day.add(Calendar.DAY_OF_MONTH, -1)) {
                        int weekday = day.get(Calendar.DAY_OF_WEEK);
                        if (weekday != Calendar.SATURDAY && weekday != Calendar.SUNDAY && --left == 0) break;
                    }
                    String last = Data.format("yyyyMMdd").format(day.getTime());
                    JsonObject detail = new JsonObject();
                    detail.addProperty("productCode", call.param("productCode", ""));
                    detail.addProperty("symbol", Data.string(contract, "symbol", ""));
                    detail.addProperty("localSymbol", local);
                    detail.addProperty("longName", Data.string(contract, "name", ""));
                    detail.addProperty("exchange", Data.string(contract, "exchange", ""));
                    detail.addProperty("exchangeCode", Data.string(contract, "exchange", ""));
                    detail.addProperty("currency", Data.string(contract, "currency", ""));
                    detail.addProperty("multiplier", String.valueOf((long) Data.number(contract, "multiplier", 1)));
                    detail.addProperty("secType", "FUT");
                    detail.addProperty("contractMonth", last.substring(0, 6));
                    detail.addProperty("lastTradeDate", last);
                    detail.addProperty("realExpirationDate", last);
                    return Results.trade(detail);
                }
            }
            return Results.trade(-1, "无此合约", null);
        });
        AyersFundService.funds(r, "ib");
        fingerprint(r, "ib");
    }

    // ---- fingerprint login (both brokers) ----

    /**
     * The fingerprint calls of a broker. Open (trade session) binds the calling device (DeviceId header) to the
     * account with a new random secret and answers it; close drops the binding. The login answers a device that is
     * bound with a new trade session, as the password login does. The app sends the secret RSA-encrypted with its
     * built-in public key, whose private half no back end here holds, so the login checks the bound device, the app
     * user's token and the token's form (empty, or whole 1024-bit RSA blocks in Base64); anything else: 30018
     * (IB -30018), which turns fingerprint login off in the app.
     */
    static void fingerprint(Routes r, String broker) {
        boolean ib = "ib".equals(broker);
        r.get("api/1/trade/fingerPrint/open", TradeAccounts.traded(broker, (call, account) -> {
            byte[] secret = new byte[16];
            new java.security.SecureRandom().nextBytes(secret);
            String value = java.util.Base64.getEncoder().encodeToString(secret);
            fingerprints(account).addProperty(device(call), value);
            return Results.trade(value);
        }));
        r.post("api/1/trade/fingerPrint/close", TradeAccounts.traded(broker, (call, account) -> {
            fingerprints(account).remove(device(call));
            return Results.trade(null);
        }));
        r.post("api/1/android/finger/login", call -> {
            JsonObject user = TradeAccounts.user(call);
            if (user == null) return Results.trade(ib ? -3 : 30007, ib ? "会话超时，请重新登录" : "用户未登录", null);
            JsonObject account = TradeAccounts.account(TradeAccounts.phone(user), broker);
            if (account == null) return Results.trade(30003, "未绑定账户", null);
            String token = call.param("biologyToken", "");
            boolean bound;
            synchronized (TradeAccounts.LOCK) {
                bound = fingerprints(account).has(device(call));
            }
            if (!bound || !rsaBlocks(token)) return Results.trade(ib ? -30018 : 30018, "指纹登录已失效，请使用交易密码登录", null);
            JsonObject data = AyersTradeService.loginResult(TradeAccounts.open(broker, TradeAccounts.phone(user)), ib ? 1 : 0, ib ? 0 : 1,
                    ib ? "margin" : Data.string(account, "type", "cash"));
            data.addProperty("biologyOpenStatus", 1);
            return Results.trade(data);
        });
    }

    static JsonObject fingerprints(JsonObject account) {
        if (!account.has("fingerprints")) account.add("fingerprints", new JsonObject());
        return account.getAsJsonObject("fingerprints");
    }

    static String device(Call call) {
        String device = call.header("DeviceId");
        return device == null ? "" : device;
    }

    /** Empty, or Base64 of whole 128-byte blocks (RSA/ECB/PKCS1Padding under a 1024-bit key). */
    static boolean rsaBlocks(String token) {
        if (token.isEmpty()) return true;
        try {
            int length = java.util.Base64.getMimeDecoder().decode(token).length;
            return length > 0 && length % 128 == 0;
        } catch (IllegalArgumentException e) {
            return false;
        }
    }

    /** The fingerprint calls on the AYERS bases. */
    public static final class AyersFingerprint implements Service {

        @Override
        public String[] bases() {
            return AyersTradeService.BASES;
        }

        @Override
        public void routes(Routes r) {
            fingerprint(r, "ayers");
        }
    }

    // ---- the account ----

    static void seed(JsonObject account) {
        for (JsonElement e : TradeAccounts.array(account, "orders")) {
            JsonObject order = e.getAsJsonObject();
            long at = TradeAccounts.at(order);
            double qty = Data.number(order, "qty", 0);
            boolean filled = "2".equals(Data.string(order, "status", ""));
            order.addProperty("orderNo", TradeAccounts.nextNo());
            order.addProperty("ordStatus", Data.string(order, "status", "2"));
            order.addProperty("orderQty", qty);
            order.addProperty("cumQty", filled ? qty : 0);
            order.addProperty("leavesQty", 0);
            order.addProperty("avgPx", filled ? String.valueOf(Data.number(order, "price", 0)) : "0");
            order.addProperty("secType", "FUT");
            order.addProperty("createTime", at);
            order.addProperty("updateTime", at + 2000);
            order.addProperty("transactTime", at + 2000);
            for (String name : new String[] {"status", "qty", "day", "at"}) order.remove(name);
        }
    }

    static JsonObject contract(JsonObject account, String code) {
        for (JsonElement e : TradeAccounts.array(account, "contracts")) {
            JsonObject contract = e.getAsJsonObject();
            if (code != null && (code.equalsIgnoreCase(Data.string(contract, "localSymbol", "")) || code.equalsIgnoreCase(Data.string(contract, "symbol", "")))) {
                return contract;
            }
        }
        return null;
    }

    static double price(JsonObject contract) {
        JsonObject stock = Stocks.get(Data.string(contract, "exchange", ""), Data.string(contract, "localSymbol", ""));
        return stock != null ? Data.number(stock, "last", 0) : Data.number(contract, "price", 0);
    }

    static double margin(JsonObject contract, double qty, double price) {
        return Math.abs(qty) * price * Data.number(contract, "multiplier", 1) * Data.number(contract, "margin", 0.1);
    }

    static JsonObject position(JsonObject account, String localSymbol) {
        for (JsonElement e : TradeAccounts.array(account, "positions")) {
            if (Data.string(e.getAsJsonObject(), "localSymbol", "").equalsIgnoreCase(localSymbol)) return e.getAsJsonObject();
        }
        return null;
    }

    /** Futures cash of the currency less the margin that positions and open orders take. */
    static double available(JsonObject account, String ccy) {
        double used = 0;
        for (JsonElement e : TradeAccounts.array(account, "positions")) {
            JsonObject contract = contract(account, Data.string(e.getAsJsonObject(), "localSymbol", ""));
            if (contract != null && ccy.equals(Data.string(contract, "currency", ""))) {
                used += margin(contract, Data.number(e.getAsJsonObject(), "qty", 0), price(contract));
            }
        }
        for (JsonElement e : orders(account)) {
            JsonObject order = e.getAsJsonObject();
            JsonObject contract = contract(account, Data.string(order, "localSymbol", ""));
            if (contract != null && OPEN.contains(Data.string(order, "ordStatus", "x")) && ccy.equals(Data.string(contract, "currency", ""))) {
                used += margin(contract, Data.number(order, "leavesQty", 0), Data.number(order, "price", 0));
            }
        }
        return Data.number(account.getAsJsonObject("cash"), ccy, 0) - used - AyersFundService.ipoHeld(account, ccy)
                - pendingOut(account, ccy);
    }

    static double pendingOut(JsonObject account, String ccy) {
        double held = 0;
        for (JsonElement e : TradeAccounts.array(account, "withdrawals")) {
            JsonObject w = e.getAsJsonObject();
            if (Data.number(w, "status", -1) == 0 && ccy.equals(Data.string(w, "ccy", ""))) held += Data.number(w, "amount", 0);
        }
        return held;
    }

    static double stkCash(JsonObject account, String ccy) {
        return account.has("stkCash") ? Data.number(account.getAsJsonObject("stkCash"), ccy, 0) : 0;
    }

    static JsonArray accountRows(JsonObject account) {
        JsonArray rows = new JsonArray();
        double[] base = new double[7];
        for (String ccy : new String[] {"HKD", "USD"}) {
            double cash = Data.number(account.getAsJsonObject("cash"), ccy, 0);
            double unrealized = 0;
            double initMargin = 0;
            for (JsonElement e : TradeAccounts.array(account, "positions")) {
                JsonObject position = e.getAsJsonObject();
                JsonObject contract = contract(account, Data.string(position, "localSymbol", ""));
                if (contract == null || !ccy.equals(Data.string(contract, "currency", ""))) continue;
                double qty = Data.number(position, "qty", 0);
                unrealized += qty * (price(contract) - Data.number(position, "avgCost", 0)) * Data.number(contract, "multiplier", 1);
                initMargin += margin(contract, qty, price(contract));
            }
            double free = available(account, ccy);
            double[] row = {free, free, cash, cash + unrealized, initMargin * 0.8, initMargin, cash};
            rows.add(row(ccy, row, unrealized));
            // the app reads the BASE row in USD (it scales it by usdhkd for HKD)
            for (int i = 0; i < row.length; i++) base[i] += row[i] * RateService.hkd(ccy) / RateService.hkd("USD");
        }
        rows.add(row("BASE", base, 0));
        return rows;
    }

    static JsonObject row(String ccy, double[] v, double unrealized) {
        JsonObject row = new JsonObject();
        row.addProperty("ccy", ccy);
        String[] names = {"availableFunds", "buyingPower", "totalCashValue", "netLiquidation", "maintMarginReq", "initMarginReq", "totalCashBalance"};
        for (int i = 0; i < names.length; i++) row.addProperty(names[i], TradeAccounts.money(v[i]));
        row.addProperty("unrealizedPnL", TradeAccounts.money(unrealized));
        row.addProperty("realizedPnL", "0.00");
        row.addProperty("riskLevel", 0);
        return row;
    }

    /** The IB orders after matching: open orders of an earlier day expire (5), the rest fill as prices allow (2). */
    static JsonArray orders(JsonObject account) {
        JsonArray orders = TradeAccounts.array(account, "orders");
        for (JsonElement e : orders) {
            JsonObject order = e.getAsJsonObject();
            if (!OPEN.contains(Data.string(order, "ordStatus", "x"))) continue;
            if (Data.number(order, "createTime", 0) < Data.day(0)) {
                order.addProperty("ordStatus", "5");
                order.addProperty("updateTime", Data.day(0));
                continue;
            }
            JsonObject contract = contract(account, Data.string(order, "localSymbol", ""));
            if (contract == null) continue;
            double last = price(contract);
            boolean buy = "B".equals(Data.string(order, "side", ""));
            double price = Data.number(order, "price", 0);
            if (market(Data.string(order, "orderType", "")) || (buy ? price >= last : price <= last)) fill(account, order, contract, last);
        }
        return orders;
    }

    static boolean market(String type) {
        return type.matches("(?i)A|M|MKT");
    }

    static void fill(JsonObject account, JsonObject order, JsonObject contract, double price) {
        double qty = Data.number(order, "leavesQty", 0) * ("B".equals(Data.string(order, "side", "")) ? 1 : -1);
        JsonObject position = position(account, Data.string(contract, "localSymbol", ""));
        if (position == null) {
            position = new JsonObject();
            position.addProperty("localSymbol", Data.string(contract, "localSymbol", ""));
            position.addProperty("qty", 0);
            position.addProperty("avgCost", price);
            TradeAccounts.array(account, "positions").add(position);
        }
        double held = Data.number(position, "qty", 0);
        double avg = Data.number(position, "avgCost", price);
        JsonObject cash = account.getAsJsonObject("cash");
        String ccy = Data.string(contract, "currency", "USD");
        if (held != 0 && Math.signum(held) != Math.signum(qty)) {
            double closed = Math.min(Math.abs(held), Math.abs(qty)) * Math.signum(held);
            cash.addProperty(ccy, Data.number(cash, ccy, 0) + closed * (price - avg) * Data.number(contract, "multiplier", 1));
        } else {
            avg = (held * avg + qty * price) / (held + qty);
        }
        position.addProperty("qty", held + qty);
        position.addProperty("avgCost", Math.signum(held + qty) != Math.signum(held) ? price : avg);
        if (held + qty == 0) TradeAccounts.array(account, "positions").remove(position);
        order.addProperty("ordStatus", "2");
        order.addProperty("cumQty", Data.number(order, "orderQty", 0));
        order.addProperty("leavesQty", 0);
        order.addProperty("avgPx", String.valueOf(price));
        order.addProperty("updateTime", Data.now());
        order.addProperty("transactTime", Data.now());
    }

    static JsonObject show(JsonObject order) {
        JsonObject out = order.deepCopy();
        out.addProperty("rejectReason", Data.string(order, "rejectReason", ""));
        out.addProperty("stopPx", Data.number(order, "stopPx", 0));
        out.addProperty("forceOnlyRTH", "1");
        return out;
    }

    /** The IB_FIX order calls. */
    public static final class Fix implements Service {

        @Override
        public String[] bases() {
            return new String[] {
                "https://api-main.example/order/api/1/fix/", "https://api-staging.example/api/1/fix/", "https://api-dev.example/ib-trade/api/1/fix/",
            };
        }

        @Override
        public void routes(Routes r) {
            r.get("order/query/todayCommission", traded((call, account) -> list(account, o -> Data.number(o, "createTime", 0) >= Data.day(0), null, 0)));
            r.get("order/query/type/orders", traded((call, account) -> {
                String type = call.param("type", "1");
                long from = call.param("startTime", 0L);
                long to = call.param("endTime", Long.MAX_VALUE);
                return list(account, o -> {
                    long at = (long) Data.number(o, "createTime", 0);
                    String status = Data.string(o, "ordStatus", "");
                    boolean wanted = "2".equals(type) ? "2".equals(status) : "3".equals(type) ? OPEN.contains(status)
                            : "4".equals(type) ? "5".equals(status) : true;
                    return wanted && at >= from && at < to;
                }, call.param("orderNo"), call.param("pageSize", 20));
            }));
            // currency exchange: USD bought (B) with HKD at the ask or sold (S) for HKD at the bid, on the side secType names
            r.post("order/operation/fxConversion", traded((call, account) -> {
                String side = call.param("side", "");
                double qty = call.param("orderQty", 0.0);
                String secType = call.param("secType", "FUT");
                if (!side.matches("[BS]") || qty <= 0 || qty != Math.floor(qty) || !secType.matches("FUT|STK")) {
                    return Results.trade(20001, "参数错误", null);
                }
                boolean buy = "B".equals(side);
                double rate = RateService.bidAsk("USD")[buy ? 1 : 0];
                double hkd = Math.round(qty * rate * 100) / 100.0;
                boolean stk = "STK".equals(secType);
                double free = buy ? (stk ? stkCash(account, "HKD") : available(account, "HKD")) : (stk ? stkCash(account, "USD") : available(account, "USD"));
                if ((buy ? hkd : qty) > free + 1e-6) return Results.trade(10000, "可兑换金额不足", null);
                JsonObject cash = account.getAsJsonObject(stk ? "stkCash" : "cash");
                cash.addProperty("HKD", Data.number(cash, "HKD", 0) + (buy ? -hkd : hkd));
                cash.addProperty("USD", Data.number(cash, "USD", 0) + (buy ? qty : -qty));
                JsonObject order = new JsonObject();
                order.addProperty("orderNo", TradeAccounts.nextNo());
                order.addProperty("side", side);
                order.addProperty("symbol", "USD");
                order.addProperty("localSymbol", "USD.HKD");
                order.addProperty("symbolName", "美元/港元");
                order.addProperty("exchange", "IDEALPRO");
                order.addProperty("currency", "HKD");
                order.addProperty("secType", secType);
                order.addProperty("orderType", "M");
                order.addProperty("price", rate);
                order.addProperty("orderQty", qty);
                order.addProperty("cumQty", qty);
                order.addProperty("leavesQty", 0);
                order.addProperty("avgPx", String.valueOf(rate));
                order.addProperty("ordStatus", "2");
                order.addProperty("createTime", Data.now());
                order.addProperty("updateTime", Data.now());
                order.addProperty("transactTime", Data.now());
                TradeAccounts.array(account, "conversions").add(order);
                JsonObject data = new JsonObject();
                data.addProperty("orderNo", Data.string(order, "orderNo", ""));
                return Results.trade(data);
            }));
            // the exchanges of the side, newest first; a page continues after the cursor (the last order of the one before)
            r.get("order/query/conversion/list", traded((call, account) -> {
                String secType = call.param("secType", "FUT");
                String cursor = call.param("orderNo");
                int pageSize = Math.max(1, call.param("pageSize", 20));
                List<JsonObject> found = new ArrayList<>();
                for (JsonElement e : TradeAccounts.array(account, "conversions")) {
                    if (secType.equals(Data.string(e.getAsJsonObject(), "secType", ""))) found.add(e.getAsJsonObject());
                }
                found.sort(Comparator.comparingDouble((JsonObject o) -> Data.number(o, "createTime", 0)).reversed());
                int start = 0;
                if (cursor != null && !cursor.isEmpty()) {
                    start = found.size();
                    for (int i = 0; i < found.size(); i++) if (Data.string(found.get(i), "orderNo", "").equals(cursor)) start = i + 1;
                }
                JsonArray out = new JsonArray();
                for (int i = start; i < Math.min(found.size(), start + pageSize); i++) out.add(show(found.get(i)));
                return Results.trade(out);
            }));
            r.get("order/query/orderDetail", traded((call, account) -> {
                JsonObject order = find(account, call.param("orderNo"));
                return order == null ? Results.trade(20001, "订单不存在", null) : Results.trade(show(order));
            }));
            r.get("order/query/commissioning/orders", traded((call, account) -> list(account, o ->
                    OPEN.contains(Data.string(o, "ordStatus", "x")) && contract(account, call.param("productCode")) != null
                            && contract(account, call.param("productCode")) == contract(account, Data.string(o, "localSymbol", "")), null, 0)));
            r.post("order/operation/preview", traded((call, account) -> {
                Object refused = check(call, account);
                if (refused != null) return refused;
                JsonObject contract = contract(account, first(call.param("localSymbol"), call.param("symbol")));
                double price = market(call.param("orderType", "")) ? price(contract) : call.param("price", 0.0);
                double qty = call.param("orderQty", 0.0);
                double before = 0;
                JsonObject position = position(account, Data.string(contract, "localSymbol", ""));
                if (position != null) before = margin(contract, Data.number(position, "qty", 0), price);
                JsonObject preview = new JsonObject();
                preview.addProperty("commissionCurrency", Data.string(contract, "currency", "USD"));
                preview.addProperty("commissions", 2.25 * qty);
                preview.addProperty("marginCurrency", Data.string(contract, "currency", "USD"));
                preview.addProperty("initMarginBefore", before);
                preview.addProperty("initMargin", before + margin(contract, qty, price));
                preview.addProperty("maintMarginBefore", before * 0.8);
                preview.addProperty("maintMargin", (before + margin(contract, qty, price)) * 0.8);
                double equity = Data.number(account.getAsJsonObject("cash"), Data.string(contract, "currency", "USD"), 0);
                preview.addProperty("equityWithLoanBefore", equity);
                preview.addProperty("equityWithLoan", equity - 2.25 * qty);
                return Results.trade(preview);
            }));
            r.post("order/operation/placingOrder", traded((call, account) -> {
                Object refused = check(call, account);
                if (refused != null) return refused;
                JsonObject contract = contract(account, first(call.param("localSymbol"), call.param("symbol")));
                double qty = call.param("orderQty", 0.0);
                JsonObject order = new JsonObject();
                order.addProperty("orderNo", TradeAccounts.nextNo());
                order.addProperty("side", call.param("side"));
                order.addProperty("symbol", Data.string(contract, "symbol", ""));
                order.addProperty("localSymbol", Data.string(contract, "localSymbol", ""));
                order.addProperty("symbolName", Data.string(contract, "name", ""));
                order.addProperty("exchange", Data.string(contract, "exchange", ""));
                order.addProperty("currency", Data.string(contract, "currency", "USD"));
                order.addProperty("secType", "FUT");
                order.addProperty("orderType", call.param("orderType", "L"));
                order.addProperty("price", market(call.param("orderType", "")) ? price(contract) : call.param("price", 0.0));
                order.addProperty("stopPx", call.param("stopPx", 0.0));
                order.addProperty("orderQty", qty);
                order.addProperty("cumQty", 0);
                order.addProperty("leavesQty", qty);
                order.addProperty("avgPx", "0");
                order.addProperty("ordStatus", "0");
                order.addProperty("createTime", Data.now());
                order.addProperty("updateTime", Data.now());
                TradeAccounts.array(account, "orders").add(order);
                orders(account);
                JsonObject data = new JsonObject();
                data.addProperty("orderNo", Data.string(order, "orderNo", ""));
                return Results.trade(data);
            }));
            r.post("order/operation/cancelOrder", traded((call, account) -> {
                JsonObject order = find(account, call.param("orderNo"));
                if (order == null) return Results.trade(20001, "订单不存在", null);
                if (!OPEN.contains(Data.string(order, "ordStatus", "x"))) return Results.trade(10000, "订单已结束，不能撤单", null);
                order.addProperty("ordStatus", "5");
                order.addProperty("leavesQty", 0);
                order.addProperty("updateTime", Data.now());
                JsonObject data = new JsonObject();
                data.addProperty("orNo", Data.string(order, "orderNo", ""));
                data.addProperty("orderStatus", "CAN");
                return Results.trade(data);
            }));
            r.post("order/operation/replaceOrder", traded((call, account) -> {
                JsonObject order = find(account, call.param("orderNo"));
                if (order == null) return Results.trade(20001, "订单不存在", null);
                if (!OPEN.contains(Data.string(order, "ordStatus", "x"))) return Results.trade(10000, "订单已结束，不能改单", null);
                double qty = call.param("orderQty", 0.0);
                double price = call.param("price", 0.0);
                if (qty <= 0 || (!market(call.param("orderType", "")) && price <= 0)) return Results.trade(20001, "参数错误", null);
                order.addProperty("orderQty", qty);
                order.addProperty("leavesQty", qty);
                order.addProperty("price", price);
                order.addProperty("orderType", call.param("orderType", Data.string(order, "orderType", "L")));
                order.addProperty("updateTime", Data.now());
                orders(account);
                JsonObject data = new JsonObject();
                data.addProperty("orderNo", Data.string(order, "orderNo", ""));
                return Results.trade(data);
            }));
        }

        static String first(String a, String b) {
            return a != null && !a.isEmpty() ? a : b;
        }

        /** Refuses an order of no contract, no quantity, a bad price, or more margin than the account has. */
        static Object check(Call call, JsonObject account) {
            JsonObject contract = contract(account, first(call.param("localSymbol"), call.param("symbol")));
            if (contract == null) return Results.trade(20001, "合约不存在", null);
            double qty = call.param("orderQty", 0.0);
            boolean market = market(call.param("orderType", ""));
            double price = market ? price(contract) : call.param("price", 0.0);
            if (!call.param("side", "").matches("[BS]") || qty <= 0 || qty != Math.floor(qty) || price <= 0) return Results.trade(20001, "参数错误", null);
            JsonObject position = position(account, Data.string(contract, "localSymbol", ""));
            double held = position == null ? 0 : Data.number(position, "qty", 0);
            boolean closing = held != 0 && ("B".equals(call.param("side")) ? held < 0 : held > 0) && qty <= Math.abs(held);
            if (!closing && margin(contract, qty, price) > available(account, Data.string(contract, "currency", "USD")) + 1e-6) {
                return Results.trade(10000, "可用资金不足，无法满足保证金要求", null);
            }
            return null;
        }

        interface Filter {
            boolean keep(JsonObject order);
        }

        static JsonObject find(JsonObject account, String orderNo) {
            for (JsonElement e : orders(account)) {
                if (Data.string(e.getAsJsonObject(), "orderNo", "").equals(orderNo)) return e.getAsJsonObject();
            }
            return null;
        }

        /** The matching orders, newest first; with a page size, the page after the one the cursor (its first order) starts. */
        static Object list(JsonObject account, Filter filter, String cursor, int pageSize) {
            List<JsonObject> found = new ArrayList<>();
            for (JsonElement e : orders(account)) if (filter.keep(e.getAsJsonObject())) found.add(e.getAsJsonObject());
            found.sort(Comparator.comparingDouble((JsonObject o) -> Data.number(o, "createTime", 0)).reversed());
            int start = 0;
            if (cursor != null && !cursor.isEmpty()) {
                start = found.size();
                for (int i = 0; i < found.size(); i++) if (Data.string(found.get(i), "orderNo", "").equals(cursor)) start = i + Math.max(1, pageSize);
            }
            int end = pageSize > 0 ? Math.min(found.size(), start + pageSize) : found.size();
            JsonArray out = new JsonArray();
            for (int i = start; i < end; i++) out.add(show(found.get(i)));
            return Results.trade(out);
        }
    }
}
