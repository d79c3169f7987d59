/*
 * Keeps chart series current as live quotes arrive. fromQuotation turns a raw quotation into a
 * QuoteData flagged quotePrice. Each update method compares the quote's trade date with the last
 * bar's date and picks a case: merge into that bar, append a new bar, or do nothing. It returns
 * either src itself or a new list copy with the last element replaced or one bar added. The merge
 * helpers start from cqd.copy() and, except mergeTick, re-apply price adjustment. mergeHistory
 * keeps the current bars that fall before the history's first period and appends the history after
 * them.
 */
package com.nortevio.stock.chart.util;

import android.text.TextUtils;

import com.nortevio.stock.chart.model.FQType;
import com.nortevio.stock.chart.model.LineType;
import com.nortevio.stock.chart.model.QuoteData;
import com.lorneza.data.DynaQuotation;
import com.lorneza.data.Stock;
import com.github.mikephil.charting.utils.PriceAdjustUtils;

import java.util.ArrayList;
import java.util.List;

import org.joda.time.DateTime;
import org.joda.time.DateTimeComparator;

public class QuoteDataUtils {

    /**
     * A null quotation gives null. A null statis leaves open and preClose at their defaults.
     * quotePrice marks the result as built from a live quotation.
     */
    public static QuoteData fromQuotation(DynaQuotation dyna, Stock.Statistics statis) {
        if (dyna == null) {
            return null;
        }
        QuoteData qd = new QuoteData();
        qd.quotePrice = true;
        qd.high = (float) dyna.highestPrice;
        qd.low = (float) dyna.lowestPrice;
        qd.close = (float) dyna.lastPrice;
        // When no average is supplied, it is amount / volume: amount 1050 over volume 100 gives
        // 10.5. With zero volume, the last price is used, so nothing is divided by zero.
        if (dyna.avg > 0) {
            // 直接使用系统返回的均价
            qd.avg = (float) dyna.avg;
        } else {
            // 计算均价
            double avg = (dyna.volume != 0) ? (dyna.amount / (double) dyna.volume) : dyna.lastPrice;
            qd.avg = (float) avg;
        }
        qd.totalVolume = dyna.volume;
        // time is treated as seconds; multiplying by the long 1000L gives epoch milliseconds
        // without int overflow.
        qd.tradeDate = new DateTime(dyna.time * 1000L);
        qd.tradingDay = dyna.tradingDay;
        if (statis != null) {
            qd.open = (float) statis.openPrice;
            qd.preClose = (float) statis.preClosePrice;
        }
        return qd;
    }

    /**
     * Folds a tick into the last intraday bar. Close and avg come from the tick, and high and low
     * widen to include it. Volume is kept from the old bar and clamped to zero if negative. No
     * price adjustment is applied.
     */
    public static QuoteData mergeTick(QuoteData cqd, QuoteData nqd) {
        QuoteData target = cqd.copy();
        target.close = nqd.close;
        target.avg = nqd.avg;
        if (nqd.high > target.high) {
            target.high = nqd.high;
        }
        if (nqd.low < target.low) {
            target.low = nqd.low;
        }
        if (target.volume < 0) {
            target.volume = 0;
        }
        return target;
    }

    /**
     * A null tick returns src. A null or empty src gives a new one-element list holding the tick
     * itself.
     */
    public static List<QuoteData> updateTick(List<QuoteData> src, QuoteData newQuote) {
        if (newQuote == null) {
            return src;
        }
        if (src == null || src.isEmpty()) {
            ArrayList<QuoteData> root = new ArrayList<>();
            root.add(newQuote);
            return root;
        }
        QuoteData cqd = src.get(src.size() - 1);

        DateTime newTradeDate = newQuote.tradeDate;
        // The tick merges only if its time of day lies strictly inside (bar time - 1 minute, bar
        // time). With the last bar at 10:31, a tick at 10:30:45 merges, but ticks at 10:30:00 or
        // 10:31:00 leave src returned as is. The comparison is time-only, so dates are ignored.
        DateTime prevTradeDate = cqd.tradeDate.minusMinutes(1);
        DateTime endTradeDate = cqd.tradeDate;

        // ( pre-1m, end )
        boolean needUpdate = DateTimeComparator.getTimeOnlyInstance().compare(newTradeDate, prevTradeDate) > 0 && DateTimeComparator.getTimeOnlyInstance().compare(newTradeDate, endTradeDate) < 0;
        if (needUpdate) {
            // Works on a copy of the list, so the caller's list still holds its old last bar.
            List<QuoteData> target = new ArrayList<>(src);
            QuoteData ctarget = mergeTick(cqd, newQuote);
            target.set(target.size() - 1, ctarget);
            return target;
        } else {
            return src;
        }

    }

    /**
     * Bars not flagged quotePrice come back as plain copies with no adjustment. For the others,
     * close and avg come from nqd and high and low widen to include it. volume is replaced by
     * nqd's totalVolume and amount by nqd's amount rather than added to, and is clamped at zero.
     * The prices are then adjusted by type and exrt.
     */
    public static QuoteData mergeQuote(FQType type, QuoteData cqd, QuoteData nqd, String exrt) {
        QuoteData target = cqd.copy();
        if (!target.quotePrice) {
            return target;
        }
        target.close = nqd.close;
        target.avg = nqd.avg;
        if (nqd.high > target.high) {
            target.high = nqd.high;
        }
        if (nqd.low < target.low) {
            target.low = nqd.low;
        }
        target.volume = nqd.totalVolume;
        target.amount = nqd.amount;
        if (target.volume < 0) {
            target.volume = 0;
        }
        applyAdjustment(target, type, exrt);
        return target;
    }

    /**
     * Cases are keyed on calendar dates only. If the quote falls on the last bar's day, that bar
     * is rebuilt by mergeQuote. If it falls on a later day, the new quote is not added. Instead, a
     * quote-built last bar with a predecessor is replaced by mergeQuote of the second-last bar
     * with it, keeping the last bar's own tradeDate and tradingDay. An earlier day, or a last bar
     * with no predecessor, returns src unchanged. An empty src is seeded with a copy whose volume
     * is its totalVolume.
     */
    public static List<QuoteData> updateDaily(FQType type, String exrt, List<QuoteData> src, QuoteData newQuote) {
        if (newQuote == null) {
            return src;
        }
        if (src == null || src.isEmpty()) {
            ArrayList<QuoteData> root = new ArrayList<>();
            QuoteData copy = newQuote.copy();
            copy.volume = copy.totalVolume;
            root.add(copy);
            return root;
        }
        QuoteData cqd = src.get(src.size() - 1);
        DateTime newTradeDate = newQuote.tradeDate;
        DateTime endTradeDate = cqd.tradeDate;

        boolean isSameDay = DateTimeComparator.getDateOnlyInstance().compare(endTradeDate, newTradeDate) == 0;
        if (isSameDay) {
            List<QuoteData> target = new ArrayList<>(src);
            QuoteData ctarget = mergeQuote(type, cqd, newQuote, exrt);
            target.set(target.size() - 1, ctarget);
            return target;
        } else {
            boolean isNextDay = DateTimeComparator.getDateOnlyInstance().compare(newTradeDate, endTradeDate) > 0;
            if (isNextDay) {
                // fromQuotation sets quotePrice, so true here means the last bar was built from a
                // live quotation.
                boolean isTickOnly = cqd.quotePrice;

                if (isTickOnly && src.size() >= 2) {
                    List<QuoteData> target = new ArrayList<>(src);
                    QuoteData tradeCqd = src.get(src.size() - 2);
                    QuoteData ctarget = mergeQuote(type, tradeCqd, cqd, exrt);
                    ctarget.tradeDate = cqd.tradeDate;
                    ctarget.tradingDay = cqd.tradingDay;
                    target.set(target.size() - 1, ctarget);
                    return target;
                } else {
                    return src;
                }
            } else {
                return src;
            }
        }
    }

    /**
     * 更新收盘价
     */
    public static QuoteData mergeClose(FQType type, QuoteData cqd, QuoteData nqd, String exrt) {
        // Only close comes from nqd, and high or low stretch when it falls outside them. Bar high
        // 10.2, low 9.8 and new close 10.5 give high 10.5 with low kept. The bar is then adjusted.
        QuoteData target = cqd.copy();
        target.close = nqd.close;
        if (target.close > target.high) {
            target.high = target.close;
        }
        if (target.close < target.low) {
            target.low = target.close;
        }
        applyAdjustment(target, type, exrt);
        return target;
    }

    /**
     * A quote whose time of day is later than the last bar's is rejected and src is returned; even
     * seconds past the bar's minute count as later. avg, volume and high/low beyond the close are
     * not touched by the merge.
     */
    public static List<QuoteData> updateMinute(FQType type, String exrt, List<QuoteData> src, QuoteData newQuote, LineType lineType) {
        if (newQuote == null) {
            return src;
        }
        if (src == null || src.isEmpty()) {
            ArrayList<QuoteData> root = new ArrayList<>();
            QuoteData copy = newQuote.copy();
            copy.volume = copy.totalVolume;
            root.add(copy);
            return root;
        }
        QuoteData cqd = src.get(src.size() - 1);
        DateTime newTradeDate = newQuote.tradeDate;
        DateTime endTradeDate = cqd.tradeDate;

        boolean isAfterEndTradeDate = DateTimeComparator.getTimeOnlyInstance().compare(newTradeDate, endTradeDate) > 0;
        if (isAfterEndTradeDate) {// newTradeDate 在 tradeDate 之后, 不更新
            return src;
        }

        int newTradeTime = newTradeDate.getMinuteOfDay();
        int endTradeDateTime = endTradeDate.getMinuteOfDay();
        int dataDuration = lineType.minutesOfAdjacentData;
        // Merge window is (end - minutesOfAdjacentData, end] in minutes of day. With 5-minute bars
        // and the last bar at 10:35 (minute 635), a quote at 10:33 (633) merges, but one at 10:30
        // (630) does not.
        int preTradeDateTime = endTradeDateTime - dataDuration;

        // (pre-data, end]
        boolean needUpadap = newTradeTime > preTradeDateTime && newTradeTime <= (preTradeDateTime + dataDuration);
        if (needUpadap) {
            List<QuoteData> target = new ArrayList<>(src);
            QuoteData ctarget = mergeClose(type, cqd, newQuote, exrt);
            target.set(target.size() - 1, ctarget);
            return target;
        } else {
            return src;
        }
    }

    /**
     * A quote dated within the last bar's calendar month, first to last day inclusive, merges via
     * mergeMonth. A later date appends a copy of the quote, with volume seeded from totalVolume
     * and preClose set to the last bar's close. An earlier date returns src unchanged.
     */
    public static List<QuoteData> updateMonth(FQType type, String exrt, List<QuoteData> src, QuoteData newQuote) {
        if (newQuote == null) {
            return src;
        }
        if (src == null || src.isEmpty()) {
            ArrayList<QuoteData> root = new ArrayList<>();
            QuoteData copy = newQuote.copy();
            copy.volume = copy.totalVolume;
            root.add(copy);
            return root;
        }
        QuoteData cqd = src.get(src.size() - 1);

        DateTime nTradeDate = newQuote.tradeDate;
        // These keep the bar's time of day on the month's first and last day; the comparisons are
        // date-only, so that time has no effect.
        DateTime startTradeDate = cqd.tradeDate.dayOfMonth().withMinimumValue();
        DateTime endTradeDate = cqd.tradeDate.dayOfMonth().withMaximumValue();

        boolean needUpdate = DateTimeComparator.getDateOnlyInstance().compare(nTradeDate, startTradeDate) >= 0 && DateTimeComparator.getDateOnlyInstance().compare(nTradeDate, endTradeDate) <= 0;
        if (needUpdate) {
            List<QuoteData> target = new ArrayList<>(src);
            QuoteData m = mergeMonth(type, cqd, newQuote, exrt);
            target.set(target.size() - 1, m);
            return target;
        } else {
            // 如果需要新开一根
            boolean needNew = DateTimeComparator.getDateOnlyInstance().compare(nTradeDate, endTradeDate) > 0;
            if (needNew) {
                List<QuoteData> target = new ArrayList<>(src);
                QuoteData m = newQuote.copy();
                m.volume = m.totalVolume;
                m.preClose = cqd.close;
                target.add(m);
                return target;
            } else {
                return src;
            }
        }
    }

    /**
     * Unlike mergeQuote, the bar's avg, volume and amount are kept. Because tradeDate follows the
     * quote, later updateMonth calls measure the month from the newest tick. Bars not flagged
     * quotePrice come back as unadjusted copies.
     */
    public static QuoteData mergeMonth(FQType type, QuoteData cqd, QuoteData nqd, String exrt) {
        QuoteData target = cqd.copy();
        if (!target.quotePrice) {
            return target;
        }
        target.close = nqd.close;
        // tick时，日期为当天
        target.tradeDate = nqd.tradeDate;
        if (nqd.high > target.high) {
            target.high = nqd.high;
        }
        if (nqd.low < target.low) {
            target.low = nqd.low;
        }

        applyAdjustment(target, type, exrt);
        return target;
    }

    /**
     * Same scheme as updateMonth, with the period running from day 1 (Monday) to day 7 (Sunday) of
     * the last bar's ISO week.
     */
    public static List<QuoteData> updateWeek(FQType type, String exrt, List<QuoteData> src, QuoteData newQuote) {
        if (newQuote == null) {
            return src;
        }
        if (src == null || src.isEmpty()) {
            ArrayList<QuoteData> root = new ArrayList<>();
            QuoteData copy = newQuote.copy();
            copy.volume = copy.totalVolume;
            root.add(copy);
            return root;
        }
        QuoteData cqd = src.get(src.size() - 1);
        DateTime nTradeDate = newQuote.tradeDate;
        DateTime startTradeDate = cqd.tradeDate.withDayOfWeek(1);
        DateTime endTradeDate = cqd.tradeDate.withDayOfWeek(7);

        boolean needUpdate = DateTimeComparator.getDateOnlyInstance().compare(nTradeDate, startTradeDate) >= 0 && DateTimeComparator.getDateOnlyInstance().compare(nTradeDate, endTradeDate) <= 0;
        if (needUpdate) {
            List<QuoteData> target = new ArrayList<>(src);
            QuoteData m = mergeWeek(type, cqd, newQuote, exrt);
            target.set(target.size() - 1, m);
            return target;
        } else {
            // 如果需要新开一根
            boolean needNew = DateTimeComparator.getDateOnlyInstance().compare(nTradeDate, endTradeDate) > 0;
            if (needNew) {
                List<QuoteData> target = new ArrayList<>(src);
                QuoteData m = newQuote.copy();
                m.volume = m.totalVolume;
                m.preClose = cqd.close;
                target.add(m);
                return target;
            } else {
                return src;
            }
        }
    }

    /**
     * Same field rules as mergeMonth, applied to a week bar.
     */
    public static QuoteData mergeWeek(FQType type, QuoteData cqd, QuoteData nqd, String exrt) {
        QuoteData target = cqd.copy();
        if (!target.quotePrice) {
            return target;
        }
        target.close = nqd.close;
        // tick时，日期为当天
        target.tradeDate = nqd.tradeDate;
        if (nqd.high > target.high) {
            target.high = nqd.high;
        }
        if (nqd.low < target.low) {
            target.low = nqd.low;
        }

        applyAdjustment(target, type, exrt);
        return target;
    }

    /**
     * Mutates src in place and returns it. Only QFQ or HFQ with a non-empty exrt changes prices,
     * each passed to PriceAdjustUtils.adjust as a decimal string.
     */
    public static QuoteData applyAdjustment(QuoteData src, FQType type, String exrt) {
        if ((type == FQType.QFQ || type == FQType.HFQ) && !TextUtils.isEmpty(exrt)) {
            // Each float price is turned into text by concatenation (10.5f gives "10.5"),
            // adjusted, and narrowed back to float.
            src.close = (float) PriceAdjustUtils.adjust(src.close + "", exrt);
            src.open = (float) PriceAdjustUtils.adjust(src.open + "", exrt);
            src.high = (float) PriceAdjustUtils.adjust(src.high + "", exrt);
            src.low = (float) PriceAdjustUtils.adjust(src.low + "", exrt);
            src.avg = (float) PriceAdjustUtils.adjust(src.avg + "", exrt);
        }
        return src;
    }

    /**
     * 合并历史数据：在当前数据中找到历史数据第一条之前的位置，再拼接上历史数据
     */
    public static List<QuoteData> mergeHistory(LineType lineType, List<QuoteData> cQuotes, List<QuoteData> hQuotes) {
        // 如果前面数据为空, 直接返回历史
        if (cQuotes == null || cQuotes.isEmpty()) {
            return hQuotes;
        }
        // 如果历史数据为空，直接返回当前数据
        if (hQuotes == null || hQuotes.isEmpty()) {
            return cQuotes;
        }
        // The cut-off is the start of the period holding the first history bar: midnight of its
        // day for k1d, Monday midnight for k1w, midnight on the month's first day for k1M, and
        // otherwise the start of its minute.
        DateTime firstHTradeDate = hQuotes.get(0).tradeDate;
        List<QuoteData> target = new ArrayList<>();
        DateTime currentBaseTradeDate;
        if (lineType == LineType.k1d) {
            currentBaseTradeDate = firstHTradeDate.withTimeAtStartOfDay();
        } else if (lineType == LineType.k1w) {
            currentBaseTradeDate = firstHTradeDate.withDayOfWeek(1).withTimeAtStartOfDay();
        } else if (lineType == LineType.k1M) {
            currentBaseTradeDate = firstHTradeDate.dayOfMonth().withMinimumValue().withTimeAtStartOfDay();
        } else {
            // 分时的话，就按分钟数据
            currentBaseTradeDate = firstHTradeDate.withSecondOfMinute(0).withMillisOfSecond(0);
        }

        int index = -1;
        // Scans backward for the newest current bar strictly before the cut-off; every current bar
        // after it is dropped in favour of history. If none is found, index stays -1 and the
        // result holds only the history bars.
        for (int i = cQuotes.size() - 1; i >= 0; i--) {
            QuoteData quote = cQuotes.get(i);
            // 在第一个历史数据之前找一个最接近的就好了，直接exit for
            if (quote.tradeDate.isBefore(currentBaseTradeDate)) {
                index = i;
                break;
            }
        }
        if (index != -1) {
            // Links the two series by setting the first history bar's preClose to the kept bar's
            // close; this changes the caller's hQuotes element. For the avg line, volume and
            // amount become differences of running totals: totals 5000 and 3000 give volume 2000.
            hQuotes.get(0).preClose = cQuotes.get(index + 1 - 1).close;
            if (lineType == LineType.avg) {
                hQuotes.get(0).volume = hQuotes.get(0).totalVolume - cQuotes.get(index + 1 - 1).totalVolume;
                hQuotes.get(0).amount = hQuotes.get(0).totalAmount - cQuotes.get(index + 1 - 1).totalAmount;
            }
        }
        target.addAll(cQuotes.subList(0, index + 1));
        target.addAll(hQuotes);
        return target;
    }

}
