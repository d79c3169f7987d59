/*
 * Stand-in back end (part of no library): the instruments of the data set (data/stocks.json), the same symbols for
 * every service. Each is a JSON object with at least market, code, name, type, preClose, open, high, low, last,
 * volume and amount; change and change % are derived from last and the previous close.
 * The trading day of an instrument follows its market's clock (the machine's time in the market's zone, weekdays,
 * the market's sessions): the day's minutes run from open through high and low to last (stocks.json) up to now, or
 * the whole session once it is over; earlier days come from the daily closes of data/bars.json. Ticks, order book
 * and HK broker queue are derived from the minutes (brokers from data/brokers.json).
 */
package stub.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.time.DayOfWeek;
import java.time.Instant;
import java.time.LocalDate;
import java.time.ZoneId;
import java.time.ZonedDateTime;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class Stocks {

    private Stocks() {
    }

    public static List<JsonObject> all() {
        List<JsonObject> stocks = new ArrayList<>();
        for (JsonElement element : Data.array("stocks")) stocks.add(element.getAsJsonObject());
        return stocks;
    }

    /** The instrument of a market (case and a DELAY_ prefix aside) and code (an HK code's leading zeros aside). */
    public static JsonObject get(String market, String code) {
        if (market == null || code == null) return null;
        String wanted = market.replaceFirst("^DELAY_", "");
        for (JsonObject stock : all()) {
            if (Data.string(stock, "market", "").equalsIgnoreCase(wanted) && sameCode(Data.string(stock, "code", ""), code)) {
                return stock;
            }
        }
        return null;
    }

    static boolean sameCode(String a, String b) {
        return a.equalsIgnoreCase(b) || (a.matches("\\d+") && b.matches("\\d+") && a.replaceFirst("^0+", "").equals(b.replaceFirst("^0+", "")));
    }

    /** A number of an instrument (NaN for none): for the tests, whose sandbox can't share Gson's types with the back end. */
    public static double number(String market, String code, String field) {
        JsonObject stock = get(market, code);
        return stock == null ? Double.NaN : Data.number(stock, field, Double.NaN);
    }

    /** An instrument's price at the time, as the quote socket gives it (for the tests, as number). */
    public static double price(String market, String code, long at) {
        return day(get(market, code), 0, at).close;
    }

    public static double change(JsonObject stock) {
        return Data.number(stock, "last", 0) - Data.number(stock, "preClose", 0);
    }

    public static double changePercent(JsonObject stock) {
        double preClose = Data.number(stock, "preClose", 0);
        return preClose == 0 ? 0 : change(stock) / preClose * 100;
    }

    // ---- markets ---------------------------------------------------------------------------------------------

    /** "MARKET:code", the key of data/bars.json. */
    public static String key(JsonObject stock) {
        return Data.string(stock, "market", "").toUpperCase(Locale.ROOT) + ":" + Data.string(stock, "code", "");
    }

    /** CN (Shanghai, Shenzhen), HK, HKF (HK futures), US or COMEX. */
    public static String family(JsonObject stock) {
        String market = Data.string(stock, "market", "").toUpperCase(Locale.ROOT);
        if (market.equals("FHSI")) return "HKF";
        if (market.equals("COMEX")) return "COMEX";
        if (market.startsWith("HK")) return "HK";
        if (market.equals("NASDAQ") || market.equals("NYSE") || market.equals("AMEX") || market.startsWith("US")) return "US";
        return "CN";
    }

    public static ZoneId zone(JsonObject stock) {
        switch (family(stock)) {
            case "HK":
            case "HKF":
                return ZoneId.of("Asia/Hong_Kong");
            case "US":
            case "COMEX":
                return ZoneId.of("America/New_York");
            default:
                return ZoneId.of("Asia/Shanghai");
        }
    }

    /** The sessions of a trading day in minutes from its local midnight (COMEX opens at 18:00 the evening before). */
    static int[][] sessions(JsonObject stock) {
        switch (family(stock)) {
            case "HK":
                return new int[][] {{570, 720}, {780, 960}};
            case "HKF":
                return new int[][] {{555, 720}, {780, 990}};
            case "US":
                return new int[][] {{570, 960}};
            case "COMEX":
                return new int[][] {{-360, 1020}};
            default:
                return new int[][] {{570, 690}, {780, 900}};
        }
    }

    public static int decimals(JsonObject stock) {
        if (stock.has("decimals")) return stock.get("decimals").getAsInt();
        return Data.number(stock, "preClose", 0) < 10 ? 3 : 2;
    }

    /** The price step: HK stocks by the exchange's spread table, others by the instrument's decimals. */
    public static double tick(JsonObject stock, double price) {
        String market = Data.string(stock, "market", "").toUpperCase(Locale.ROOT);
        if (market.equals("HKSE") || market.equals("HKDD") || market.equals("HKQZ")) {
            double[][] table = {{0.25, 0.001}, {0.5, 0.005}, {10, 0.01}, {20, 0.02}, {100, 0.05}, {200, 0.1}, {500, 0.2},
                    {1000, 0.5}, {2000, 1}, {5000, 2}};
            for (double[] row : table) if (price < row[0]) return row[1];
            return 5;
        }
        return Math.pow(10, -decimals(stock));
    }

    public static int lot(JsonObject stock) {
        if (stock.has("lot")) return stock.get("lot").getAsInt();
        return family(stock).equals("CN") ? 100 : 1;
    }

    /** Indices and plates have no order book, no ticks of their own. */
    public static boolean tradable(JsonObject stock) {
        String type = Data.string(stock, "type", "stock");
        return !type.equals("index") && !type.equals("plate");
    }

    /** The instruments that a plate or index lists ("code.market"), as far as the data holds them. */
    public static List<JsonObject> members(JsonObject plate) {
        List<JsonObject> list = new ArrayList<>();
        JsonArray members = plate == null ? null : plate.getAsJsonArray("members");
        if (members == null) return list;
        for (JsonElement element : members) {
            String member = element.getAsString();
            int dot = member.lastIndexOf('.');
            JsonObject stock = dot < 0 ? null : get(member.substring(dot + 1), member.substring(0, dot));
            if (stock != null) list.add(stock);
        }
        return list;
    }

    // ---- trading days ------------------------------------------------------------------------------------------

    static boolean weekday(LocalDate day) {
        return day.getDayOfWeek() != DayOfWeek.SATURDAY && day.getDayOfWeek() != DayOfWeek.SUNDAY;
    }

    static LocalDate previousDay(LocalDate day) {
        LocalDate d = day.minusDays(1);
        while (!weekday(d)) d = d.minusDays(1);
        return d;
    }

    /** Epoch ms of the local midnight that begins the day. */
    public static long midnight(JsonObject stock, LocalDate day) {
        return day.atStartOfDay(zone(stock)).toInstant().toEpochMilli();
    }

    static long sessionStart(JsonObject stock, LocalDate day) {
        return midnight(stock, day) + sessions(stock)[0][0] * 60_000L;
    }

    static long sessionEnd(JsonObject stock, LocalDate day) {
        int[][] s = sessions(stock);
        return midnight(stock, day) + s[s.length - 1][1] * 60_000L;
    }

    /** The trading day whose session has begun by the time (the last one, when between sessions). */
    public static LocalDate tradingDay(JsonObject stock, long at) {
        LocalDate day = Instant.ofEpochMilli(at).atZone(zone(stock)).toLocalDate().plusDays(1);
        while (!weekday(day) || sessionStart(stock, day) > at) day = day.minusDays(1);
        return day;
    }

    /** Trading day offset back (0 the current, 1 the one before ...). */
    public static LocalDate tradingDay(JsonObject stock, long at, int back) {
        LocalDate day = tradingDay(stock, at);
        for (int i = 0; i < back; i++) day = previousDay(day);
        return day;
    }

    /** The time the instruments' state is read at; 0: the time asked (a test may pin it). */
    public static volatile long statusTime;

    /** The instrument's state: 1 trading, 2 US pre-market, 4 US post-market, 3 closed (also the midday break). */
    public static int status(JsonObject stock, long at) {
        if (statusTime != 0) at = statusTime;
        LocalDate day = tradingDay(stock, at);
        long midnight = midnight(stock, day);
        for (int[] s : sessions(stock)) {
            if (at >= midnight + s[0] * 60_000L && at < midnight + s[1] * 60_000L) return 1;
        }
        if (family(stock).equals("US")) {
            ZonedDateTime local = Instant.ofEpochMilli(at).atZone(zone(stock));
            int minute = local.getHour() * 60 + local.getMinute();
            if (weekday(local.toLocalDate()) && minute >= 240 && minute < 570) return 2;
            if (weekday(local.toLocalDate()) && minute >= 960 && minute < 1200) return 4;
        }
        return 3;
    }

    // ---- a day: its bar and its minutes -----------------------------------------------------------------------

    /** One bar (a day, or one minute of a day). Times in seconds. */
    public static final class Bar {
        public long time;
        public long day;
        public double open;
        public double high;
        public double low;
        public double close;
        public double preClose;
        public double volume;
        public double amount;
        public double totalVolume;
        public double totalAmount;
    }

    private static final Map<String, Bar[]> minuteCache = new ConcurrentHashMap<>();

    /** The daily closes of data/bars.json, oldest first (the last is the day before the current one). */
    static double[] closes(JsonObject stock) {
        JsonArray list;
        try {
            list = Data.object("bars").getAsJsonArray(key(stock));
        } catch (IllegalStateException e) {
            list = null; // a data set without daily bars: the current day alone
        }
        if (list == null) return new double[0];
        double[] closes = new double[list.size()];
        for (int i = 0; i < closes.length; i++) closes[i] = list.get(i).getAsDouble();
        return closes;
    }

    /** The whole day's bar (back 0 the current day as the data holds it at its close), or null before the data. */
    static Bar dayBar(JsonObject stock, LocalDate day, int back) {
        Bar bar = new Bar();
        bar.day = midnight(stock, day) / 1000;
        bar.time = bar.day;
        double last = Data.number(stock, "last", 0);
        if (back == 0) {
            bar.preClose = Data.number(stock, "preClose", last);
            bar.close = last;
            bar.open = Data.number(stock, "open", bar.preClose);
            bar.high = Math.max(Data.number(stock, "high", 0), Math.max(bar.open, bar.close));
            double low = Data.number(stock, "low", 0);
            bar.low = Math.min(low > 0 ? low : bar.close, Math.min(bar.open, bar.close));
            bar.volume = Data.number(stock, "volume", 0);
            bar.amount = Data.number(stock, "amount", 0);
            return bar;
        }
        double[] closes = closes(stock);
        int i = closes.length - back;
        if (i < 0) return null;
        String seed = key(stock) + day;
        double swing = 0.004 + (i > 0 && closes[i - 1] != 0 ? Math.abs(closes[i] / closes[i - 1] - 1) : 0.004);
        bar.close = closes[i];
        bar.preClose = i > 0 ? closes[i - 1] : closes[i];
        bar.open = round(stock, bar.preClose * (1 + (rand(seed, 1) - 0.5) * swing));
        bar.high = round(stock, Math.max(bar.open, bar.close) * (1 + rand(seed, 2) * swing * 0.6));
        bar.low = round(stock, Math.min(bar.open, bar.close) * (1 - rand(seed, 3) * swing * 0.6));
        double factor = 0.6 + 0.8 * rand(seed, 4);
        bar.volume = Math.round(Data.number(stock, "volume", 0) * factor / lot(stock)) * (double) lot(stock);
        bar.amount = bar.volume > 0 ? Math.round(bar.volume * (bar.open + bar.high + bar.low + bar.close) / 4)
                : Math.round(Data.number(stock, "amount", 0) * factor * (last == 0 ? 1 : bar.close / last));
        return bar;
    }

    /** All minutes of a whole trading day (null when the data has no such day). */
    static Bar[] fullMinutes(JsonObject stock, LocalDate day, int back) {
        String cacheKey = key(stock) + day + back + Data.number(stock, "last", 0);
        Bar[] cached = minuteCache.get(cacheKey);
        if (cached != null) return cached;
        Bar bar = dayBar(stock, day, back);
        if (bar == null) return null;
        int[][] sessions = sessions(stock);
        int n = 0;
        for (int[] s : sessions) n += s[1] - s[0];
        String seed = key(stock) + day;
        double[] price = walk(stock, bar, n, seed);
        double[] weight = new double[n];
        double sum = 0;
        for (int i = 0; i < n; i++) {
            double x = (i + 0.5) / n;
            weight[i] = (0.5 + 3 * (2 * x - 1) * (2 * x - 1)) * (0.7 + 0.6 * rand(seed, 1000 + i));
            sum += weight[i];
        }
        int lot = lot(stock);
        double valueSum = 0;
        double[] volume = new double[n];
        double left = bar.volume;
        for (int i = 0; i < n; i++) {
            volume[i] = i == n - 1 ? Math.max(0, left) : Math.min(left, Math.round(bar.volume * weight[i] / sum / lot) * (double) lot);
            left -= volume[i];
            valueSum += bar.volume > 0 ? volume[i] * price[i] : weight[i];
        }
        Bar[] minutes = new Bar[n];
        long midnight = midnight(stock, day) / 1000;
        double totalVolume = 0;
        double totalAmount = 0;
        int i = 0;
        for (int[] s : sessions) {
            for (int m = s[0]; m < s[1]; m++, i++) {
                Bar minute = new Bar();
                minute.day = midnight;
                minute.time = midnight + (m + 1) * 60L;
                minute.open = minute.high = minute.low = minute.close = price[i];
                minute.preClose = bar.preClose;
                minute.volume = volume[i];
                minute.amount = valueSum == 0 ? 0 : Math.round(bar.amount * (bar.volume > 0 ? volume[i] * price[i] : weight[i]) / valueSum);
                totalVolume += minute.volume;
                totalAmount += minute.amount;
                minute.totalVolume = totalVolume;
                minute.totalAmount = totalAmount;
                minutes[i] = minute;
            }
        }
        if (minuteCache.size() > 2000) minuteCache.clear();
        minuteCache.put(cacheKey, minutes);
        return minutes;
    }

    /** A path of n prices from open through the day's high and low to close, with a little deterministic noise. */
    static double[] walk(JsonObject stock, Bar bar, int n, String seed) {
        int a = 1 + (int) ((n - 3) * (0.1 + 0.5 * rand(seed, 10)));
        int b = 1 + (int) ((n - 3) * (0.3 + 0.6 * rand(seed, 11)));
        if (a == b) b = Math.min(n - 2, b + 1);
        boolean highFirst = rand(seed, 12) < 0.5;
        int[] at = {0, Math.min(a, b), Math.max(a, b), n - 1};
        double[] value = {bar.open, highFirst ? bar.high : bar.low, highFirst ? bar.low : bar.high, bar.close};
        double[] price = new double[n];
        double range = bar.high - bar.low;
        for (int k = 0; k < 3; k++) {
            for (int i = at[k]; i <= at[k + 1]; i++) {
                double f = at[k + 1] == at[k] ? 1 : (double) (i - at[k]) / (at[k + 1] - at[k]);
                double base = value[k] + (value[k + 1] - value[k]) * f;
                double near = Math.min(1, Math.min(i - at[k], at[k + 1] - i) / 8.0);
                double noise = range * 0.12 * near * Math.sin(i * 0.37 + rand(seed, 13) * 6) * Math.sin(i * 0.11 + rand(seed, 14) * 6);
                price[i] = Math.max(bar.low, Math.min(bar.high, round(stock, base + noise)));
            }
        }
        return price;
    }

    /** The minutes of a trading day as of the time: the current day up to it (its last minute still forming). */
    public static List<Bar> minutes(JsonObject stock, int back, long at) {
        LocalDate day = tradingDay(stock, at, back);
        Bar[] full = fullMinutes(stock, day, back);
        List<Bar> list = new ArrayList<>();
        if (full == null) return list;
        if (back > 0 || at >= sessionEnd(stock, day)) {
            Collections.addAll(list, full);
            return list;
        }
        long now = at / 1000;
        for (Bar minute : full) {
            if (minute.time - 60 > now) break;
            list.add(minute);
        }
        if (list.isEmpty()) return list;
        Bar forming = list.get(list.size() - 1);
        if (forming.time > now) {
            Bar copy = copy(forming);
            double before = list.size() > 1 ? list.get(list.size() - 2).close : dayBar(stock, day, 0).open;
            double f = (now - (forming.time - 60)) / 60.0;
            double p = before + (forming.close - before) * f + tick(stock, forming.close) * Math.round((rand(key(stock), now / 3) - 0.5) * 4);
            Bar whole = dayBar(stock, day, 0);
            copy.open = copy.high = copy.low = copy.close = Math.max(whole.low, Math.min(whole.high, round(stock, p)));
            copy.volume = Math.round(forming.volume * f / lot(stock)) * (double) lot(stock);
            copy.amount = Math.round(forming.amount * f);
            copy.totalVolume = forming.totalVolume - forming.volume + copy.volume;
            copy.totalAmount = forming.totalAmount - forming.amount + copy.amount;
            list.set(list.size() - 1, copy);
        }
        return list;
    }

    /** The day's bar as of the time, built from its minutes (back 0 the current day). */
    public static Bar day(JsonObject stock, int back, long at) {
        List<Bar> minutes = minutes(stock, back, at);
        LocalDate day = tradingDay(stock, at, back);
        Bar whole = dayBar(stock, day, back);
        if (whole == null) return null;
        if (minutes.isEmpty()) return whole;
        Bar bar = copy(whole);
        bar.high = Double.NEGATIVE_INFINITY;
        bar.low = Double.POSITIVE_INFINITY;
        for (Bar minute : minutes) {
            bar.high = Math.max(bar.high, minute.close);
            bar.low = Math.min(bar.low, minute.close);
        }
        bar.open = minutes.get(0).close;
        Bar last = minutes.get(minutes.size() - 1);
        bar.close = last.close;
        bar.volume = last.totalVolume;
        bar.amount = last.totalAmount;
        bar.time = last.time;
        return bar;
    }

    /** Daily bars, oldest first: the history of data/bars.json, then the current day as of the time. */
    public static List<Bar> dailyBars(JsonObject stock, long at) {
        List<Bar> bars = new ArrayList<>();
        int n = closes(stock).length;
        for (int back = n; back >= 1; back--) {
            Bar bar = dayBar(stock, tradingDay(stock, at, back), back);
            if (bar != null) bars.add(bar);
        }
        Bar today = day(stock, 0, at);
        today.time = today.day;
        bars.add(today);
        return bars;
    }

    // ---- ticks, order book, brokers -------------------------------------------------------------------------

    /** One trade of the current day: id counts from 1, time in seconds, property 1 sell, 2 buy, 0 neutral. */
    public static final class Tick {
        public long id;
        public long time;
        public double price;
        public long volume;
        public int property;
    }

    /** The current day's trades up to the time: four a minute, between the minute's prices. */
    public static List<Tick> ticks(JsonObject stock, long at) {
        List<Tick> ticks = new ArrayList<>();
        if (!tradable(stock)) return ticks;
        List<Bar> minutes = minutes(stock, 0, at);
        LocalDate day = tradingDay(stock, at);
        double before = dayBar(stock, day, 0).open;
        double previous = before;
        long now = at / 1000;
        String seed = key(stock) + day;
        int lot = lot(stock);
        for (int i = 0; i < minutes.size(); i++) {
            Bar minute = minutes.get(i);
            for (int j = 0; j < 4; j++) {
                long time = minute.time - 60 + 15 * j + (long) (rand(seed, 2000 + i * 4 + j) * 14);
                if (time > now) break;
                Tick tick = new Tick();
                tick.id = i * 4L + j + 1;
                tick.time = time;
                tick.price = round(stock, before + (minute.close - before) * (j + 1) / 4.0);
                tick.volume = Math.max(lot, Math.round(minute.volume / 4 / lot) * (long) lot);
                tick.property = tick.price > previous ? 2 : tick.price < previous ? 1 : 0;
                previous = tick.price;
                ticks.add(tick);
            }
            before = minute.close;
        }
        return ticks;
    }

    /** The order book around the last price: depth levels a side, volumes in whole lots, changing every few seconds. */
    public static final class Book {
        public final double[] bidPrice;
        public final long[] bidVolume;
        public final double[] askPrice;
        public final long[] askVolume;

        Book(int depth) {
            bidPrice = new double[depth];
            bidVolume = new long[depth];
            askPrice = new double[depth];
            askVolume = new long[depth];
        }
    }

    public static Book book(JsonObject stock, long at, int depth) {
        if (!tradable(stock)) return new Book(0);
        Book book = new Book(depth);
        List<Bar> minutes = minutes(stock, 0, at);
        double last = minutes.isEmpty() ? Data.number(stock, "last", 0) : minutes.get(minutes.size() - 1).close;
        double step = tick(stock, last);
        String seed = key(stock) + (at / 3000);
        double bid = round(stock, Math.floor(last / step + 1e-9) * step);
        if (Math.abs(bid - last) < step / 2 && rand(seed, 0) < 0.5) bid = round(stock, bid - step);
        int lot = lot(stock);
        for (int i = 0; i < depth; i++) {
            book.bidPrice[i] = round(stock, bid - i * step);
            book.askPrice[i] = round(stock, bid + (i + 1) * step);
            book.bidVolume[i] = lot * (1 + (long) (rand(seed, 10 + i) * 60));
            book.askVolume[i] = lot * (1 + (long) (rand(seed, 30 + i) * 60));
        }
        return book;
    }

    /** The HK broker queue of one side: per price level a title row ("买1(2家)") and its brokers (id, name). */
    public static List<String[]> brokers(JsonObject stock, long at, boolean buy) {
        List<String[]> rows = new ArrayList<>();
        if (!tradable(stock) || !family(stock).equals("HK")) return rows;
        JsonArray brokers = Data.array("brokers");
        String seed = key(stock) + (at / 3000) + buy;
        for (int level = 1; level <= 4; level++) {
            int count = 1 + (int) (rand(seed, level) * 3);
            rows.add(new String[] {(buy ? "买" : "卖") + level + "(" + count + "家)", ""});
            for (int k = 0; k < count; k++) {
                JsonObject broker = brokers.get((int) (rand(seed, level * 10 + k) * brokers.size())).getAsJsonObject();
                rows.add(new String[] {Data.string(broker, "id", ""), Data.string(broker, "name", "")});
            }
        }
        return rows;
    }

    // ---- helpers ---------------------------------------------------------------------------------------------

    static Bar copy(Bar from) {
        Bar bar = new Bar();
        bar.time = from.time;
        bar.day = from.day;
        bar.open = from.open;
        bar.high = from.high;
        bar.low = from.low;
        bar.close = from.close;
        bar.preClose = from.preClose;
        bar.volume = from.volume;
        bar.amount = from.amount;
        bar.totalVolume = from.totalVolume;
        bar.totalAmount = from.totalAmount;
        return bar;
    }

    /** The price on the instrument's price steps. */
    public static double round(JsonObject stock, double price) {
        double step = tick(stock, price);
        double stepped = Math.round(price / step) * step;
        return BigDecimal.valueOf(stepped).setScale(Math.max(decimals(stock), 3), RoundingMode.HALF_UP).doubleValue();
    }

    /** A deterministic number in [0, 1) for the seed and index. */
    static double rand(String seed, long index) {
        long z = seed.hashCode() * 0x9E3779B97F4A7C15L + index * 0xBF58476D1CE4E5B9L;
        z = (z ^ (z >>> 30)) * 0xBF58476D1CE4E5B9L;
        z = (z ^ (z >>> 27)) * 0x94D049BB133111EBL;
        z = z ^ (z >>> 31);
        return (z >>> 11) / (double) (1L << 53);
    }
}
