/*
 * Stand-in back end (part of no library): the AYERS broker's fund calls: deposits and withdrawals by time range
 * (cancel a pending withdrawal), cash out (banks, customer, rules, apply with the SMS code the SMS service sent,
 * reapply), bank cards (add, update, delete), currency exchange (place, history, cancel), statements (daily by page
 * and by month, monthly), HK IPO applications on the IPOs of IpoService (history with its ipoTime cursor, apply,
 * queue state, cancel, the financing appointment that GreyMarketService keeps). Pending withdrawals, deposits and
 * exchanges settle the next day; IPO applications are decided on the allotment day. The fund routes serve the IB
 * account under its own bases too (funds()).
 */
package stub.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public final class AyersFundService implements Service {

    /** Withdrawal rules per currency: minimum, maximum, charges. */
    static final Object[][] RULES = {{"HKD", 100.0, 1000000.0, 0.0}, {"USD", 100.0, 150000.0, 0.0}};

    @Override
    public String[] bases() {
        return AyersTradeService.BASES;
    }

    @Override
    public void routes(Routes r) {
        funds(r, "ayers");
        r.post("api/1/android/currency/place", traded(AyersFundService::exchange));
        r.post("api/1/android/currency/queryCurrency", traded((call, account) -> {
            List<JsonObject> records = newest(TradeAccounts.array(account, "exchanges"));
            JsonArray page = Results.page(records, call.param("pageNo", 1), call.param("pageSize", 20));
            JsonArray out = new JsonArray();
            for (JsonElement e : page) out.add(exchangeRow(e.getAsJsonObject()));
            return Results.trade(out);
        }));
        r.post("api/1/android/currency/cancel", traded((call, account) -> {
            JsonObject record = byId(account, "exchanges", call.param("id"));
            if (record == null) return Results.trade(20001, "记录不存在", null);
            if (Data.number(record, "status", -1) != 0) return Results.trade(10000, "该换汇申请已处理，不能撤销", null);
            record.addProperty("status", -2);
            record.addProperty("updateTime", Data.now());
            return Results.trade(null);
        }));
        r.get("api/1/android/dailyBill/list", traded((call, account) ->
                Results.trade(Results.page(dailyBills(account, null), call.param("pageNo", 1), call.param("pageSize", 20)))));
        r.get("api/1/android/dailyBill/monthlist", traded((call, account) ->
                Results.trade(toArray(dailyBills(account, call.param("yearMonth", ""))))));
        r.get("api/1/android/monthlyBill/list", traded((call, account) ->
                Results.trade(Results.page(monthlyBills(account), call.param("pageNo", 1), call.param("pageSize", 20)))));
        r.get("api/2/android/ipo/history", traded(AyersFundService::ipoHistory));
        r.post("api/1/android/ipo/ipoQueueResult", traded((call, account) -> {
            JsonObject data = new JsonObject();
            data.addProperty("status", application(account, call.param("ipoId")) != null ? 1 : -1);
            data.addProperty("queueing", false);
            return Results.trade(data);
        }));
        r.post("api/1/android/ipo/place", traded(AyersFundService::ipoPlace));
        r.post("api/1/android/ipo/cancel", traded((call, account) -> {
            JsonObject application = application(account, call.param("ipoId"));
            if (application == null) return Results.trade(20001, "认购记录不存在", null);
            JsonObject ipo = IpoService.find(call.param("ipoId"), null);
            if (ipo == null || Data.now() > IpoService.closeMillis(ipo)) {
                return Results.trade(10000, "认购已截止，不能撤销", null);
            }
            TradeAccounts.array(account, "ipoApplications").remove(application);
            return Results.trade(null);
        }));
        r.get("api/1/android/ipo/risk/GetReleasedByProdExCode", traded((call, account) -> {
            JsonObject ipo = IpoService.find(null, call.param("productCode"));
            if (ipo == null) return Results.trade(20001, "新股不存在", null);
            JsonObject data = new JsonObject();
            data.addProperty("productCode", Data.string(ipo, "code", ""));
            data.addProperty("productName", Data.string(ipo, "name", ""));
            data.addProperty("exchangeCode", "HKEX");
            data.addProperty("currency", "HKD");
            data.addProperty("minQty", String.valueOf((long) Data.number(ipo, "lot", 0)));
            data.addProperty("cushion", "0");
            data.addProperty("oneHand", true);
            return Results.trade(data);
        }));
        // the financing appointment that the IPO apply screen offers: the user's live one (GreyMarketService's)
        r.get("api/1/android/second/ipo/reserveInfo", traded((call, account) -> {
            JsonObject ipo = IpoService.find(null, call.param("productCode"));
            JsonObject appointment = ipo == null ? null
                    : GreyMarketService.appointment(TradeAccounts.phone(TradeAccounts.user(call)), Data.string(ipo, "code", ""));
            return Results.trade(appointment == null ? null : GreyMarketService.row(ipo, appointment));
        }));
    }

    static Service.Handler traded(TradeAccounts.Traded handler) {
        return TradeAccounts.traded("ayers", handler);
    }

    // ---- deposits, withdrawals, cards: the same calls on both brokers ----

    static void funds(Routes r, String broker) {
        r.get("api/1/android/deposit/records", TradeAccounts.traded(broker, (call, account) -> {
            JsonArray out = new JsonArray();
            for (JsonObject record : inRange(account, "deposits", call)) {
                JsonObject row = new JsonObject();
                row.addProperty("recordId", Data.string(record, "id", ""));
                row.addProperty("remitAmount", TradeAccounts.money(Data.number(record, "amount", 0)));
                row.addProperty("remitCurrency", Data.string(record, "ccy", "HKD"));
                row.addProperty("actualReceiveAmount", TradeAccounts.money(Data.number(record, "amount", 0)));
                row.addProperty("actualReceiveCurrency", Data.string(record, "ccy", "HKD"));
                row.addProperty("approveStatus", (int) Data.number(record, "status", 1));
                row.addProperty("status", (int) Data.number(record, "status", 1));
                row.addProperty("bankName", Data.string(record, "bank", ""));
                row.addProperty("bankAccount", Data.string(record, "bankAccount", ""));
                row.addProperty("reason", "");
                row.addProperty("createTime", (long) Data.number(record, "createTime", 0));
                row.addProperty("updateTime", (long) Data.number(record, "updateTime", 0));
                out.add(row);
            }
            return Results.trade(out);
        }));
        r.get("api/1/android/withdrawal/records", TradeAccounts.traded(broker, (call, account) -> {
            JsonArray out = new JsonArray();
            for (JsonObject record : inRange(account, "withdrawals", call)) out.add(withdrawalRow(account, record));
            return Results.trade(out);
        }));
        r.post("api/1/android/withdrawal/cancel", TradeAccounts.traded(broker, (call, account) -> {
            JsonObject record = byId(account, "withdrawals", call.param("recordId"));
            if (record == null) return Results.trade(20001, "记录不存在", null);
            if (Data.number(record, "status", -1) != 0) return Results.trade(10000, "该申请已处理，不能取消", null);
            record.addProperty("status", 3);
            record.addProperty("updateTime", Data.now());
            return Results.trade(null);
        }));
        r.get("api/1/android/funds/rule/records", TradeAccounts.traded(broker, (call, account) -> {
            JsonArray out = new JsonArray();
            for (Object[] rule : RULES) {
                JsonObject row = new JsonObject();
                row.addProperty("currency", (String) rule[0]);
                row.addProperty("minAmount", (Double) rule[1]);
                row.addProperty("maxAmount", (Double) rule[2]);
                row.addProperty("charges", (Double) rule[3]);
                row.addProperty("bankType", "1");
                row.addProperty("status", 1);
                out.add(row);
            }
            return Results.trade(out);
        }));
        r.post("api/1/android/withdrawal/apply", TradeAccounts.traded(broker, (call, account) -> withdraw(call, account, null)));
        r.post("api/1/android/withdrawal/reapply", TradeAccounts.traded(broker, (call, account) -> {
            JsonObject record = byId(account, "withdrawals", call.param("recordId"));
            if (record == null || Data.number(record, "status", -1) != 6) return Results.trade(20001, "该申请不能重新提交", null);
            return withdraw(call, account, record);
        }));
        r.get("api/2/android/withdrawal/getCusInfoByAccount", TradeAccounts.traded(broker, (call, account) -> {
            JsonObject customer = account.has("customer") ? account.getAsJsonObject("customer") : null;
            if (customer == null) {
                customer = new JsonObject();
                customer.addProperty("name", Data.string(TradeAccounts.user(call), "nickname", ""));
                customer.addProperty("firstName", "");
                customer.addProperty("lastName", "");
            }
            return Results.trade(customer);
        }));
        for (String version : new String[] {"api/1/", "api/2/"}) {
            r.get(version + "android/withdrawal/banks", TradeAccounts.traded(broker, (call, account) ->
                    Results.trade(TradeAccounts.array(account, "banks"))));
            r.post(version + "android/withdrawal/bank/add", TradeAccounts.traded(broker, (call, account) -> card(call, account, null)));
            r.post(version + "android/withdrawal/bank/update", TradeAccounts.traded(broker, (call, account) -> {
                JsonObject card = byId(account, "banks", call.param("id"));
                return card == null ? Results.trade(20001, "银行卡不存在", null) : card(call, account, card);
            }));
            r.post(version + "android/withdrawal/bank/del", TradeAccounts.traded(broker, (call, account) -> {
                JsonObject card = byId(account, "banks", call.param("id"));
                if (card == null) return Results.trade(20001, "银行卡不存在", null);
                for (JsonElement e : TradeAccounts.array(account, "withdrawals")) {
                    JsonObject w = e.getAsJsonObject();
                    if (Data.number(w, "status", -1) == 0 && Data.string(w, "bankId", "").equals(Data.string(card, "id", ""))) {
                        return Results.trade(10000, "该银行卡有处理中的出金申请，不能删除", null);
                    }
                }
                TradeAccounts.array(account, "banks").remove(card);
                return Results.trade(null);
            }));
        }
    }

    static final String[] CARD_FIELDS = {"bankCode", "bankAccount", "bankAccountType", "bankType", "bankAddress", "bankName",
        "swiftCode", "branchCode", "transBankAddress", "transBankCode", "transBankName", "transBankAccount", "transSwiftCode",
        "transBranchCode", "bankNation", "transBankNation", "enName"};

    static Object card(Call call, JsonObject account, JsonObject card) {
        String number = call.param("bankAccount", "").trim();
        if (call.param("bankName", "").trim().isEmpty() || !number.matches("[0-9 -]{6,30}")) return Results.trade(20001, "请填写正确的银行名称和账号", null);
        for (JsonElement e : TradeAccounts.array(account, "banks")) {
            JsonObject other = e.getAsJsonObject();
            if (other != card && Data.string(other, "bankAccount", "").equals(number)) return Results.trade(10000, "该银行卡已绑定", null);
        }
        if (card == null) {
            card = new JsonObject();
            card.addProperty("id", Long.parseLong(TradeAccounts.nextNo()));
            TradeAccounts.array(account, "banks").add(card);
        }
        for (String field : CARD_FIELDS) {
            String value = call.param(field);
            if (value != null) card.addProperty(field, value);
        }
        card.addProperty("transCheck", call.param("transCheck", 0));
        return Results.trade(null);
    }

    static Object withdraw(Call call, JsonObject account, JsonObject again) {
        String ccy = call.param("withdrawalCurrency", "");
        double amount = call.param("withdrawalAmount", 0.0);
        JsonObject card = byId(account, "banks", call.param("withdrawalBankId"));
        Object[] rule = null;
        for (Object[] each : RULES) if (each[0].equals(ccy)) rule = each;
        if (card == null) return Results.trade(20001, "请选择收款银行卡", null);
        if (rule == null || amount <= 0) return Results.trade(20001, "参数错误", null);
        if (amount < (Double) rule[1] || amount > (Double) rule[2]) {
            return Results.trade(10000, String.format(Locale.ROOT, "单笔提取金额须在%.0f至%.0f %s之间", (Double) rule[1], (Double) rule[2], ccy), null);
        }
        String wrong = SmsService.check(TradeAccounts.phone(TradeAccounts.user(call)), call.param("verifyCode", ""), call.param("verifyToken"));
        if (wrong != null) return Results.trade(30010, wrong, null);
        double free = TradeAccounts.available(account, ccy);
        if (amount > free + 1e-6) return Results.trade(10000, "可提取金额不足", null);
        JsonObject record = again != null ? again : new JsonObject();
        if (again == null) {
            record.addProperty("id", TradeAccounts.nextNo());
            TradeAccounts.array(account, "withdrawals").add(record);
        }
        record.addProperty("amount", amount);
        record.addProperty("ccy", ccy);
        record.addProperty("bankId", Data.string(card, "id", ""));
        record.addProperty("status", 0);
        record.addProperty("createTime", Data.now());
        record.addProperty("updateTime", Data.now());
        return Results.trade(null);
    }

    static JsonObject withdrawalRow(JsonObject account, JsonObject record) {
        JsonObject card = byId(account, "banks", Data.string(record, "bankId", ""));
        JsonObject row = new JsonObject();
        row.addProperty("recordId", Data.string(record, "id", ""));
        row.addProperty("withdrawalAmount", TradeAccounts.money(Data.number(record, "amount", 0)));
        row.addProperty("withdrawalCurrency", Data.string(record, "ccy", "HKD"));
        row.addProperty("status", (int) Data.number(record, "status", 0));
        row.addProperty("withdrawalBankName", Data.string(card, "bankName", ""));
        row.addProperty("withdrawalBankAccount", Data.string(card, "bankAccount", ""));
        row.addProperty("createTime", (long) Data.number(record, "createTime", 0));
        row.addProperty("updateTime", (long) Data.number(record, "updateTime", 0));
        return row;
    }

    /** The records whose createTime is in [beginTimeStamp, endTimeStamp), newest first. */
    static List<JsonObject> inRange(JsonObject account, String name, Call call) {
        long from = call.param("beginTimeStamp", 0L);
        long to = call.param("endTimeStamp", Long.MAX_VALUE);
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject record : newest(TradeAccounts.array(account, name))) {
            long at = (long) Data.number(record, "createTime", 0);
            if (at >= from && at < to) out.add(record);
        }
        return out;
    }

    static List<JsonObject> newest(JsonArray records) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonElement e : records) out.add(e.getAsJsonObject());
        out.sort(Comparator.comparingDouble((JsonObject o) -> Data.number(o, "createTime", 0)).reversed());
        return out;
    }

    static JsonObject byId(JsonObject account, String name, String id) {
        if (id == null) return null;
        for (JsonElement e : TradeAccounts.array(account, name)) {
            if (Data.string(e.getAsJsonObject(), "id", "").equals(id)) return e.getAsJsonObject();
        }
        return null;
    }

    /** The pending records that a new day settles: withdrawals paid out, deposits credited, exchanges done. */
    static void settle(JsonObject account) {
        JsonObject cash = account.getAsJsonObject("cash");
        long today = Data.day(0);
        for (JsonElement e : TradeAccounts.array(account, "withdrawals")) {
            JsonObject w = e.getAsJsonObject();
            if (Data.number(w, "status", -1) == 0 && Data.number(w, "createTime", 0) < today) {
                String ccy = Data.string(w, "ccy", "HKD");
                cash.addProperty(ccy, Data.number(cash, ccy, 0) - Data.number(w, "amount", 0));
                w.addProperty("status", 13);
                w.addProperty("updateTime", today + 10 * 3600_000L);
            }
        }
        for (JsonElement e : TradeAccounts.array(account, "deposits")) {
            JsonObject d = e.getAsJsonObject();
            if (Data.number(d, "status", -1) == 1 && Data.number(d, "createTime", 0) < today) {
                String ccy = Data.string(d, "ccy", "HKD");
                cash.addProperty(ccy, Data.number(cash, ccy, 0) + Data.number(d, "amount", 0));
                d.addProperty("status", 4);
                d.addProperty("updateTime", today + 10 * 3600_000L);
            }
        }
        for (JsonElement e : TradeAccounts.array(account, "exchanges")) {
            JsonObject x = e.getAsJsonObject();
            if (Data.number(x, "status", -1) == 0 && Data.number(x, "createTime", 0) < today) {
                String out = Data.string(x, "currencyOut", "");
                String in = Data.string(x, "currencyIn", "");
                cash.addProperty(out, Data.number(cash, out, 0) - Data.number(x, "currencyAmtOut", 0));
                cash.addProperty(in, Data.number(cash, in, 0) + Data.number(x, "currencyAmtIn", 0));
                x.addProperty("status", 2);
                x.addProperty("updateTime", today + 10 * 3600_000L);
            }
        }
        for (JsonElement e : TradeAccounts.array(account, "ipoApplications")) {
            JsonObject a = e.getAsJsonObject();
            JsonObject ipo = IpoService.find(Data.string(a, "ipoId", ""), null);
            if (ipo == null || a.has("status") || !IpoService.allotted(ipo)) continue;
            long qty = (long) Data.number(a, "qty", 0);
            long lot = Math.max(1, (long) Data.number(ipo, "lot", 1));
            // one lot in a hundred wins per point of the one-lot rate, fixed per account and IPO
            boolean won = Math.floorMod((Data.string(account, "account", "") + Data.string(ipo, "ipoId", "")).hashCode(), 100)
                    < Data.number(ipo, "oneLotRate", 50);
            long got = won ? lot : 0;
            double price = IpoService.topPrice(ipo);
            cash.addProperty("HKD", Data.number(cash, "HKD", 0) - got * price * IpoService.FEES);
            a.addProperty("status", won ? "WINNING" : "NOT_WINNING");
            a.addProperty("actualQty", got);
            a.addProperty("refundAmt", Data.number(a, "amount", 0) - got * price * IpoService.FEES);
            if (got > 0) {
                JsonObject holding = TradeAccounts.holding(account, Data.string(ipo, "code", ""));
                if (holding == null) {
                    holding = new JsonObject();
                    holding.addProperty("productCode", Data.string(ipo, "code", ""));
                    holding.addProperty("exchangeCode", "HKEX");
                    holding.addProperty("qty", 0);
                    holding.addProperty("avgCost", price);
                    TradeAccounts.array(account, "holdings").add(holding);
                }
                holding.addProperty("qty", Data.number(holding, "qty", 0) + got);
            }
        }
    }

    // ---- currency exchange ----

    static Object exchange(Call call, JsonObject account) {
        String out = call.param("currencyOut", "");
        String in = call.param("currencyIn", "");
        double amtOut = call.param("currencyAmtOut", 0.0);
        double amtIn = call.param("currencyAmtIn", 0.0);
        double rate = call.param("exchangeRates", 0.0);
        if (out.equals(in) || !out.matches("HKD|USD") || !in.matches("HKD|USD") || amtOut <= 0 || amtIn <= 0 || rate <= 0) {
            return Results.trade(20001, "参数错误", null);
        }
        if (Math.abs(amtOut * rate - amtIn) > amtIn * 0.01 + 0.01 && Math.abs(amtOut / rate - amtIn) > amtIn * 0.01 + 0.01) {
            return Results.trade(10000, "汇率已变动，请刷新后重试", null);
        }
        if (amtOut > TradeAccounts.available(account, out) + 1e-6) return Results.trade(10000, "可兑换金额不足", null);
        JsonObject record = new JsonObject();
        record.addProperty("id", TradeAccounts.nextNo());
        record.addProperty("currencyOut", out);
        record.addProperty("currencyAmtOut", amtOut);
        record.addProperty("currencyIn", in);
        record.addProperty("currencyAmtIn", amtIn);
        record.addProperty("exchangeRates", rate);
        record.addProperty("status", 0);
        record.addProperty("remark", call.param("remark", ""));
        record.addProperty("createTime", Data.now());
        record.addProperty("updateTime", Data.now());
        TradeAccounts.array(account, "exchanges").add(record);
        return Results.trade(null);
    }

    static JsonObject exchangeRow(JsonObject record) {
        JsonObject row = new JsonObject();
        row.addProperty("id", Data.string(record, "id", ""));
        for (String name : new String[] {"currencyOut", "currencyIn", "remark"}) row.addProperty(name, Data.string(record, name, ""));
        for (String name : new String[] {"currencyAmtOut", "currencyAmtIn", "exchangeRates"}) row.addProperty(name, Data.number(record, name, 0));
        row.addProperty("status", (int) Data.number(record, "status", 0));
        row.addProperty("createTime", String.valueOf((long) Data.number(record, "createTime", 0)));
        row.addProperty("updateTime", String.valueOf((long) Data.number(record, "updateTime", 0)));
        row.addProperty("reason", "");
        return row;
    }

    // ---- statements ----

    /** The first day of the account's records: statements run from then. */
    static long opened(JsonObject account) {
        long first = Data.day(0);
        for (String name : new String[] {"deposits", "withdrawals", "exchanges"}) {
            for (JsonElement e : TradeAccounts.array(account, name)) first = Math.min(first, (long) Data.number(e.getAsJsonObject(), "createTime", first));
        }
        return first;
    }

    /** A statement for each weekday from the account's first day to yesterday (of one month, yyyyMM, if given), newest first. */
    static List<JsonObject> dailyBills(JsonObject account, String yearMonth) {
        List<JsonObject> out = new ArrayList<>();
        Calendar day = Data.calendar(Data.day(-1));
        long first = opened(account);
        SimpleDateFormat ymd = Data.format("yyyyMMdd");
        for (; day.getTimeInMillis() >= first - 86_400_000L; day.add(Calendar.DAY_OF_MONTH, -1)) {
            int weekday = day.get(Calendar.DAY_OF_WEEK);
            if (weekday == Calendar.SATURDAY || weekday == Calendar.SUNDAY) continue;
            String date = ymd.format(new Date(day.getTimeInMillis()));
            if (yearMonth != null && !date.startsWith(yearMonth)) continue;
            JsonObject bill = new JsonObject();
            bill.addProperty("sendMonth", Integer.parseInt(date.substring(0, 6)));
            bill.addProperty("sendMonthDaily", Integer.parseInt(date));
            bill.addProperty("fileUrl", "https://upload.broker.example/statement/daily/" + Data.string(account, "account", "") + "/" + date + ".pdf");
            out.add(bill);
        }
        return out;
    }

    /** A statement for each month before this one since the account's first day, newest first. */
    static List<JsonObject> monthlyBills(JsonObject account) {
        List<JsonObject> out = new ArrayList<>();
        Calendar month = Data.calendar(Data.day(0));
        month.set(Calendar.DAY_OF_MONTH, 1);
        SimpleDateFormat ym = Data.format("yyyyMM");
        String first = ym.format(new Date(opened(account)));
        for (month.add(Calendar.MONTH, -1); ym.format(month.getTime()).compareTo(first) >= 0; month.add(Calendar.MONTH, -1)) {
            String text = ym.format(month.getTime());
            JsonObject bill = new JsonObject();
            bill.addProperty("sendMonth", Integer.parseInt(text));
            bill.addProperty("fileUrl", "https://upload.broker.example/statement/monthly/" + Data.string(account, "account", "") + "/" + text + ".pdf");
            out.add(bill);
        }
        return out;
    }

    static JsonArray toArray(List<JsonObject> list) {
        JsonArray out = new JsonArray();
        for (JsonObject item : list) out.add(item);
        return out;
    }

    // ---- IPO applications ----

    static JsonObject application(JsonObject account, String ipoId) {
        for (JsonElement e : TradeAccounts.array(account, "ipoApplications")) {
            if (Data.string(e.getAsJsonObject(), "ipoId", "").equals(ipoId)) return e.getAsJsonObject();
        }
        return null;
    }

    /** Own cash (not financed) that undecided IPO applications hold. */
    static double ipoHeld(JsonObject account, String ccy) {
        if (!"HKD".equals(ccy)) return 0;
        double held = 0;
        for (JsonElement e : TradeAccounts.array(account, "ipoApplications")) {
            JsonObject a = e.getAsJsonObject();
            if (!a.has("status")) held += Data.number(a, "amount", 0) - Data.number(a, "loanAmt", 0);
        }
        return held;
    }

    static Object ipoPlace(Call call, JsonObject account) {
        JsonObject ipo = IpoService.find(call.param("ipoId"), null);
        if (ipo == null) return Results.trade(20001, "新股不存在", null);
        long now = Data.now();
        if (now < IpoService.startMillis(ipo) || now > IpoService.closeMillis(ipo)) {
            return Results.trade(10000, "不在认购时间内", null);
        }
        if (application(account, call.param("ipoId")) != null) return Results.trade(30013, "您已认购该新股", null);
        JsonObject level = null;
        for (JsonObject each : IpoService.quantities(ipo)) {
            if (Data.string(each, "qty", "").equals(call.param("qty", ""))) level = each;
        }
        if (level == null) return Results.trade(20001, "认购数量不正确", null);
        double amount = Data.number(level, "amount", 0);
        double ratio = call.param("loanRatio", 0.0);
        if (ratio < 0 || ratio > Data.number(ipo, "marginRatio", 0)) return Results.trade(20001, "融资比例不正确", null);
        double loan = amount * ratio / 100;
        if (amount - loan > TradeAccounts.available(account, "HKD") + 1e-6) return Results.trade(10000, "可用资金不足", null);
        JsonObject application = new JsonObject();
        application.addProperty("ipoId", Data.string(ipo, "ipoId", ""));
        application.addProperty("qty", Long.parseLong(call.param("qty")));
        application.addProperty("amount", amount);
        application.addProperty("loanAmt", loan);
        application.addProperty("loanRatio", ratio);
        application.addProperty("interest", loan * Data.number(ipo, "interestRate", 0) / 100 * 7 / 365);
        application.addProperty("ipoTime", TradeAccounts.time(now));
        TradeAccounts.array(account, "ipoApplications").add(application);
        JsonObject data = new JsonObject();
        data.addProperty("status", 1);
        data.addProperty("queueing", false);
        return Results.trade(data);
    }

    /** The applications, newest first; pageSize a page, after the page that the ipoTime cursor (its first row) starts. */
    static Object ipoHistory(Call call, JsonObject account) {
        List<JsonObject> all = new ArrayList<>();
        double inTransit = 0;
        for (JsonElement e : TradeAccounts.array(account, "ipoApplications")) all.add(e.getAsJsonObject());
        all.sort(Comparator.comparing((JsonObject a) -> Data.string(a, "ipoTime", "")).reversed());
        int size = Math.max(1, call.param("pageSize", 20));
        String cursor = call.param("ipoTime");
        int start = 0;
        if (cursor != null && !cursor.isEmpty()) {
            start = all.size();
            for (int i = 0; i < all.size(); i++) if (Data.string(all.get(i), "ipoTime", "").equals(cursor)) start = i + size;
        }
        JsonArray rows = new JsonArray();
        for (JsonObject a : all) if (!a.has("status")) inTransit += Data.number(a, "amount", 0) - Data.number(a, "loanAmt", 0);
        for (int i = start; i < Math.min(all.size(), start + size); i++) {
            JsonObject a = all.get(i);
            JsonObject ipo = IpoService.find(Data.string(a, "ipoId", ""), null);
            long close = ipo == null ? 0 : IpoService.closeMillis(ipo);
            JsonObject row = new JsonObject();
            row.addProperty("ipoId", Data.string(a, "ipoId", ""));
            row.addProperty("name", Data.string(ipo, "name", ""));
            row.addProperty("productCode", Data.string(ipo, "code", ""));
            row.addProperty("exchangeCode", "HKSE");
            row.addProperty("ccy", "HKD");
            row.addProperty("qty", String.valueOf((long) Data.number(a, "qty", 0)));
            row.addProperty("actualQty", String.valueOf((long) Data.number(a, "actualQty", 0)));
            row.addProperty("amount", TradeAccounts.money(Data.number(a, "amount", 0)));
            row.addProperty("loanAmt", TradeAccounts.money(Data.number(a, "loanAmt", 0)));
            row.addProperty("loanRatio", String.valueOf(Data.number(a, "loanRatio", 0)));
            row.addProperty("interest", TradeAccounts.money(Data.number(a, "interest", 0)));
            row.addProperty("refundAmt", TradeAccounts.money(Data.number(a, "refundAmt", 0)));
            row.addProperty("status", a.has("status") ? a.get("status").getAsString() : Data.now() < close ? "APPLYING" : "PROCESSING");
            row.addProperty("ipoTime", Data.string(a, "ipoTime", ""));
            row.addProperty("tradingUnit", (long) Data.number(ipo, "lot", 0));
            rows.add(row);
        }
        JsonObject data = new JsonObject();
        data.addProperty("fundsInTransit", TradeAccounts.money(inTransit));
        data.add("applications", rows);
        return Results.trade(data);
    }
}
