/*
 * Every public method is synchronized on one shared instance. Saves look up the KLineInfo row by
 * category id and line type, pick the bar table from the id's prefix, then save the info, delete
 * old bars and insert new ones inside one ActiveAndroid transaction. Loads go through KLineInfo's
 * per-table queries and copy each row back into a QuoteData.
 */
package com.nortevio.stock.chart.storage;

import com.activeandroid.ActiveAndroid;
import com.activeandroid.query.Delete;
import com.activeandroid.query.Select;
import com.lorneza.data.Stock;
import com.nortevio.stock.chart.db.model.HKKLineData;
import com.nortevio.stock.chart.db.model.HSKLineData;
import com.nortevio.stock.chart.db.model.KLineData;
import com.nortevio.stock.chart.db.model.KLineInfo;
import com.nortevio.stock.chart.db.model.USKLineData;
import com.nortevio.stock.chart.model.FQType;
import com.nortevio.stock.chart.model.LineType;
import com.nortevio.stock.chart.model.QueryType;
import com.nortevio.stock.chart.model.QuoteData;
import com.nortevio.stock.chart.model.QuoteDataList;

import org.joda.time.DateTime;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Keeps K-line data on disk per category id, line type and FQType: one KLineInfo row per category
 * and line type, and its bars in the table of the category's market (hk, us, else the A-share
 * table).
 */
public class ChartDataManager {

    /**
     * This is the only instance; because the public methods synchronize on it, saves, loads and
     * clear never interleave within the process.
     */
    private static final ChartDataManager INSTANCE = new ChartDataManager();

    public static ChartDataManager getInstance() {
        return INSTANCE;
    }

    private ChartDataManager() {
    }

    /**
     * Replaces every stored bar of the category, line type and FQType with the list's bars.
     */
    public synchronized void saveQuoteDataList(QuoteDataList quoteDataList, String categoryId, LineType lineType, FQType fqType) {
        // A null argument makes the call a no-op rather than an error.
        if (quoteDataList == null || categoryId == null || lineType == null || fqType == null) {
            return;
        }
        KLineInfo info = findInfo(categoryId, lineType);
        if (info == null) {
            // A new info is built from the list's category info when there is one, else empty; its
            // keys are then set to the arguments so findInfo matches it on the next call.
            info = quoteDataList.info != null ? KLineInfo.fromCategoryInfo(quoteDataList.info) : new KLineInfo();
            info.infoId = categoryId;
            info.lineType = lineType.value;
        } else if (quoteDataList.info != null) {
            info.updateFromCategoryInfo(quoteDataList.info);
            info.infoId = categoryId;
            info.lineType = lineType.value;
        }
        Class<? extends KLineData> table = tableOf(categoryId);
        // If any step throws, endTransaction runs without setTransactionSuccessful, so the whole
        // save is rolled back and the previously stored bars remain.
        ActiveAndroid.beginTransaction();
        try {
            // The info is saved first so getId() has a row id for the delete filter and for each
            // new bar's link to it.
            info.save();
            // Only bars of this FQType are removed; bars of other FQTypes under the same info stay
            // stored.
            new Delete().from(table).where("_info=?", info.getId()).and("_fq_type=?", fqType.getValue()).execute();
            saveBars(table, info, fqType, quoteDataList.data);
            ActiveAndroid.setTransactionSuccessful();
        } finally {
            ActiveAndroid.endTransaction();
        }
    }

    /**
     * Adds bars to what is stored: a stored bar with the same trade date is replaced. Nothing is
     * saved when the category and line type have no KLineInfo yet.
     */
    public synchronized void saveQuotes(List<QuoteData> quotes, String categoryId, LineType lineType, FQType fqType, QueryType queryType) {
        if (quotes == null || quotes.isEmpty() || categoryId == null || lineType == null || fqType == null) {
            return;
        }
        KLineInfo info = findInfo(categoryId, lineType);
        // Incremental bars are only kept after saveQuoteDataList has created the info row; before
        // that they are dropped.
        if (info == null) {
            return;
        }
        Class<? extends KLineData> table = tableOf(categoryId);
        ActiveAndroid.beginTransaction();
        try {
            for (QuoteData quote : quotes) {
                if (quote == null || quote.tradeDate == null) {
                    continue;
                }
                // The match is on exact epoch milliseconds: a bar at 1580400000000 replaces only a
                // stored row with that same value, and a bar at another time of the same day is
                // added beside it.
                new Delete().from(table).where("_info=?", info.getId()).and("_fq_type=?", fqType.getValue())
                        .and("_trade_date=?", quote.tradeDate.getMillis()).execute();
            }
            // Null bars and bars without a trade date, skipped by the delete loop above, are
            // skipped here too.
            saveBars(table, info, fqType, quotes);
            ActiveAndroid.setTransactionSuccessful();
        } finally {
            ActiveAndroid.endTransaction();
        }
    }

    /**
     * The stored bars in trade-date order with their category info, or null when nothing is
     * stored.
     */
    public synchronized QuoteDataList loadQuoteDataList(String categoryId, LineType lineType, FQType fqType, Stock stock) {
        if (categoryId == null || lineType == null || fqType == null) {
            return null;
        }
        KLineInfo info = findInfo(categoryId, lineType);
        if (info == null) {
            return null;
        }
        Class<? extends KLineData> table = tableOf(categoryId);
        List<? extends KLineData> rows;
        // The query is chosen by comparing against tableOf's result, so it always reads the table
        // that saves write to.
        if (table == HKKLineData.class) {
            rows = info.queryHkKLineData(fqType.getValue());
        } else if (table == USKLineData.class) {
            rows = info.queryUsKLineData(fqType.getValue());
        } else {
            rows = info.queryHsKLineData(fqType.getValue());
        }
        // An info row with no bars of this FQType reads the same as nothing stored.
        if (rows == null || rows.isEmpty()) {
            return null;
        }
        QuoteDataList list = new QuoteDataList();
        // Without a stock the list still carries the bars, but its info stays unset.
        if (stock != null) {
            list.info = info.toCategoryInfo(stock);
        }
        List<QuoteData> data = new ArrayList<>(rows.size());
        for (KLineData row : rows) {
            data.add(toQuoteData(row));
        }
        list.data = data;
        return list;
    }

    /**
     * Drops every stored K-line and its info.
     */
    public synchronized void clear() {
        // All bar tables are emptied before KLineInfo, within one transaction.
        ActiveAndroid.beginTransaction();
        try {
            new Delete().from(HKKLineData.class).execute();
            new Delete().from(HSKLineData.class).execute();
            new Delete().from(USKLineData.class).execute();
            new Delete().from(KLineInfo.class).execute();
            ActiveAndroid.setTransactionSuccessful();
        } finally {
            ActiveAndroid.endTransaction();
        }
    }

    /**
     * Returns the first row matching both keys, or null when there is none.
     */
    private KLineInfo findInfo(String categoryId, LineType lineType) {
        return new Select().from(KLineInfo.class)
                .where("_info_id=?", categoryId)
                .and("_line_type=?", lineType.value)
                .executeSingle();
    }

    /**
     * The prefix test ignores case: "HK00700" gives HKKLineData, "usABC" or "NASABC" gives
     * USKLineData, and any other id such as "sh600000" gives HSKLineData.
     */
    static Class<? extends KLineData> tableOf(String categoryId) {
        String id = categoryId.toLowerCase();
        if (id.startsWith("hk")) {
            return HKKLineData.class;
        } else if (id.startsWith("us") || id.startsWith("nas")) {
            return USKLineData.class;
        }
        return HSKLineData.class;
    }

    /**
     * Each non-null bar with a trade date becomes one new row linked to info and tagged with
     * fqType; the trade date is stored as a Date built from its epoch milliseconds.
     */
    private void saveBars(Class<? extends KLineData> table, KLineInfo info, FQType fqType, List<QuoteData> quotes) {
        if (quotes == null) {
            return;
        }
        for (QuoteData quote : quotes) {
            if (quote == null || quote.tradeDate == null) {
                continue;
            }
            KLineData row = newRow(table);
            row.info = info;
            row.fqType = fqType.getValue();
            row.tradeDate = new Date(quote.tradeDate.getMillis());
            row.open = quote.open;
            row.high = quote.high;
            row.low = quote.low;
            row.close = quote.close;
            row.preClose = quote.preClose;
            row.avg = quote.avg;
            row.volume = quote.volume;
            row.amount = quote.amount;
            row.save();
        }
    }

    /**
     * Maps the same three classes tableOf returns, falling back to the A-share row type.
     */
    private static KLineData newRow(Class<? extends KLineData> table) {
        if (table == HKKLineData.class) {
            return new HKKLineData();
        } else if (table == USKLineData.class) {
            return new USKLineData();
        }
        return new HSKLineData();
    }

    /**
     * Mirrors saveBars' field copy, except that fqType is also filled in here from the stored row.
     */
    private static QuoteData toQuoteData(KLineData row) {
        QuoteData quote = new QuoteData();
        quote.tradeDate = new DateTime(row.tradeDate.getTime());
        quote.open = row.open;
        quote.high = row.high;
        quote.low = row.low;
        quote.close = row.close;
        quote.preClose = row.preClose;
        quote.avg = row.avg;
        quote.volume = row.volume;
        quote.amount = row.amount;
        quote.fqType = row.fqType;
        return quote;
    }
}
