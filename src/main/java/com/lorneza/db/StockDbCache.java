/*
 * Keeps one in-memory Stock per market code and writes changes to the database in delayed batches.
 * getOrCacheStock fills misses from the DAOs, or caches and fully saves a stock the database
 * lacks. The save and update methods change the cached object, OR part bits into pendingFlags and
 * call scheduleFlush. That queues a flush on a single-thread executor, which swaps out the flags
 * and writes the marked parts of each cached stock in one ActiveAndroid transaction. Cache misses
 * are guarded by the class lock, and flags and scheduling by the instance lock.
 */
package com.lorneza.db;

import android.text.TextUtils;
import android.util.Log;

import com.activeandroid.ActiveAndroid;
import com.lorneza.data.Stock;
import com.lorneza.db.dao.DynaQuotationDao;
import com.lorneza.db.dao.StaticDao;
import com.lorneza.db.dao.StatisticsDao;
import com.lorneza.db.dao.StockDao;
import com.lorneza.db.model.MDynaQuotation;
import com.lorneza.db.model.MStatic;
import com.lorneza.db.model.MStatistics;
import com.lorneza.db.model.MStock;

import java.util.HashMap;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 股票数据缓存：在内存中缓存股票信息，并延时批量写入数据库
 */

public class StockDbCache {
    private static volatile StockDbCache instance;
    /**
     * One worker thread, so flush tasks run in order and never write to the database at the same
     * time.
     */
    private ExecutorService executor = Executors.newSingleThreadExecutor();
    /**
     * Keyed by lower-cased market code. The flush writes whatever is cached here at write time,
     * not a copy taken when the change was made. Concurrent, as app threads cache stocks while the
     * flush reads them.
     */
    private ConcurrentHashMap<String, Stock> stocks = new ConcurrentHashMap<>();
    /**
     * Per key, the OR of parts still to write: 1 stock row, 2 statistics, 4 static, 8 dyna
     * quotation. It and scheduled are read and changed under this cache's own lock.
     */
    private HashMap<String, Integer> pendingFlags = new HashMap<>();
    private boolean scheduled = false;//有至少一个flush定时任务是否在队列中
    private DynaQuotationDao dynaQuotationDao = new DynaQuotationDao();
    private StaticDao staticDao = new StaticDao();
    private StatisticsDao statisticsDao = new StatisticsDao();
    private StockDao stockDao = new StockDao();

    /**
     * Merges bits for parts changed before the next flush: pending 8 plus flag 2 gives 10, so both
     * the dyna quotation and the statistics are written.
     */
    private synchronized void addFlag(String key, int flag) {
        Integer f = pendingFlags.get(key);

        if (f == null) {
            pendingFlags.put(key, flag);
        } else {
            pendingFlags.put(key, flag | f);
        }
    }

    /**
     * Needs a non-null stock with non-empty market, symbol and exchange; the save and update
     * methods stop on an invalid one, while getOrCacheStock caches it without touching the
     * database.
     */
    private boolean isValid(Stock stock) {

        boolean valid = stock != null
                && !TextUtils.isEmpty(stock.market)
                && !TextUtils.isEmpty(stock.symbol)
                && !TextUtils.isEmpty(stock.exchange);

        if (!valid) {
            Log.i("FdzqDbHelper", "stock is not valid, market or symbol is null or empty");
        }

        return valid;
    }

    public static StockDbCache getInstance() {
        if (instance == null) {
            synchronized (StockDbCache.class) {
                if (instance == null) {
                    instance = new StockDbCache();
                }
            }
        }

        return instance;
    }

    /**
     * 在线程池中安排数据库任务
     */
    private synchronized void scheduleFlush() {
        // A task that is already waiting picks these flags up at its swap, so at most one task
        // waits at a time; with no flags there is nothing to write.
        if (scheduled || pendingFlags == null || pendingFlags.isEmpty()) {
            return;
        }

        scheduled = true;

        executor.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    // The 15 second wait lets further updates gather in the same flags map, so one
                    // transaction writes them all. An interrupt only cuts the wait short, and the
                    // flush still runs.
                    Thread.sleep(15 * 1000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }

                HashMap<String, Integer> pf;
                synchronized (StockDbCache.this) {
                    // Reset with the swap, so an update during the write queues its own flush and
                    // a failed flush does not block later scheduling.
                    scheduled = false;
                    pf = pendingFlags;
                    if (pf == null || pf.isEmpty()) {
                        return;
                    }
                    pendingFlags = new HashMap<>();
                }

                long start = System.currentTimeMillis();

                try {
                    Log.i("FdzqDbHelper", "---- start cache stock data to db ----");
                    ActiveAndroid.beginTransaction();

                    for (String key : pf.keySet()) {
                        Integer flag = pf.get(key);

                        if (flag == null || flag == 0) {
                            continue;
                        }

                        Stock stock = stocks.get(key);

                        if (stock == null) {
                            continue;
                        }

                        MStock ms = stockDao.find(stock.market, stock.symbol);

                        // The stock row is written when bit 1 is set or when no row exists yet,
                        // because the other parts are saved against the MStock row. With flag 8
                        // and an existing row, only the dyna quotation is saved.
                        if ((flag & 1) == 1 || ms == null) {
                            ms = stockDao.save(stock);
                        }

                        // Each part needs its bit and a non-null part on the cached stock: flag 6
                        // on a stock without statistics writes only the static data.
                        if ((flag & 2) == 2 && ms != null && stock.statistics != null) {
                            statisticsDao.save(ms, stock.statistics);
                        }

                        if ((flag & 4) == 4 && ms != null && stock.astatic != null) {
                            staticDao.save(ms, stock.astatic);
                        }

                        if ((flag & 8) == 8 && ms != null && stock.dynaQuotation != null) {
                            dynaQuotationDao.save(ms, stock.dynaQuotation);
                        }
                    }

                    // Reached only if every save returns. If one throws, endTransaction runs
                    // without this mark, so the batch is not committed, and the swapped-out flags
                    // are not put back.
                    ActiveAndroid.setTransactionSuccessful();
                } finally {
                    ActiveAndroid.endTransaction();
                    Log.i("FdzqDbHelper", "---- start cache stock data to db ---- use time: "
                            + (System.currentTimeMillis() - start));
                }
            }
        });
    }

    /**
     * Returns the cached instance for the stock's lower-cased market code; it is non-null for any
     * non-null argument, and the argument's market code is read first. A hit needs no lock. A miss
     * takes the class lock and checks again, so only one thread fills a miss and the database is
     * read at most once per key.
     */
    public Stock getOrCacheStock(Stock stock) {
        Stock s = stocks.get(stock.getMarketCode().toLowerCase());

        if (s == null) {
            synchronized (StockDbCache.class) {
                s = stocks.get(stock.getMarketCode().toLowerCase());

                if (s == null) {

                    // An invalid stock is cached as given, with no database read or write.
                    if (!isValid(stock)) {
                        stocks.put(stock.getMarketCode().toLowerCase(), stock);
                        return stock;
                    }

                    s = loadStock(stock.getMarket(), stock.symbol);

                    // Not stored yet: the caller's own object becomes the cached one, and
                    // saveStock marks all four parts. saveStock re-enters getOrCacheStock, which
                    // now hits, and it takes the instance lock while the class lock is held; no
                    // code here takes the two locks in the reverse order.
                    if (s == null) {
                        stocks.put(stock.getMarketCode().toLowerCase(), stock);
                        saveStock(stock);
                        s = stock;
                    } else {
                        s.copy(stock);
                        stocks.put(s.getMarketCode().toLowerCase(), s);
                    }
                }
            }
        }

        return s;
    }

    /**
     * 从数据库中载入完整股票
     */
    public Stock loadStock(String market, String symbol) {
        // Rebuilds a Stock from its row and attaches each related part that has a row of its own.
        // Returns null when the market and symbol have no row, and leaves the cache untouched.
        MStock mStock = stockDao.find(market, symbol);

        if (mStock == null) {
            return null;
        }

        Stock stock = mStock.toStock();

        MStatistics ms = mStock.getStatistics();
        if (ms != null) {
            stock.statistics = ms.toStatistics();
        }

        MStatic mStatic = mStock.getStatic();
        if (mStatic != null) {
            stock.astatic = mStatic.toStatic();
        }

        MDynaQuotation md = mStock.getDynaQuotation();
        if (md != null) {
            stock.dynaQuotation = md.toDynaQuotation();
        }

        return stock;
    }

    /**
     * 保存整个股票数据到数据库
     */
    public void saveStock(Stock stock) {
        if (stock == null) {
            return;
        }

        if (!isValid(stock)) {
            return;
        }

        Stock s = getOrCacheStock(stock);
        if (s == null) {
            return;
        }

        s.copy(stock);

        synchronized (this) {
            // Sets 15 outright instead of ORing it in, which gives the same result because 15
            // already covers every part.
            pendingFlags.put(stock.getMarketCode().toLowerCase(), 1 | 2 | 4 | 8);
        }
        scheduleFlush();
    }

    /**
     * 只更新最新股票信息（仅保存传递过来的stock::dynaQuotation）
     */
    public void updateDynaQuotation(Stock stock) {
        if (stock == null || stock.dynaQuotation == null) {
            return;
        }

        if (!isValid(stock)) {
            return;
        }

        Stock s = getOrCacheStock(stock);
        if (s == null) {
            return;
        }

        // The cached stock takes the passed dyna quotation object itself, and the flush writes
        // that object as it stands at write time. updateStatic and updateStatistics follow the
        // same pattern with bits 4 and 2.
        s.dynaQuotation = stock.dynaQuotation;
        addFlag(stock.getMarketCode().toLowerCase(), 8);
        scheduleFlush();
    }

    /**
     * 只更新基本信息（仅保存传递过来的stock::astatic）
     */
    public void updateStatic(Stock stock) {
        if (stock == null || stock.astatic == null) {
            return;
        }

        if (!isValid(stock)) {
            return;
        }

        Stock s = getOrCacheStock(stock);
        if (s == null) {
            return;
        }

        s.astatic = stock.astatic;
        addFlag(stock.getMarketCode().toLowerCase(), 4);
        scheduleFlush();
    }

    /**
     * 只更新统计信息（仅保存传递过来的stock::statistics）
     */
    public void updateStatistics(Stock stock) {
        if (stock == null || stock.statistics == null) {
            return;
        }

        if (!isValid(stock)) {
            return;
        }

        Stock s = getOrCacheStock(stock);
        if (s == null) {
            return;
        }

        s.statistics = stock.statistics;
        addFlag(stock.getMarketCode().toLowerCase(), 2);
        scheduleFlush();
    }

    /**
     * 只更新股票本身（不写入基本信息，统计信息，最新交易信息）
     */
    public void updateStock(Stock stock) {
        if (stock == null) {
            return;
        }

        if (!isValid(stock)) {
            return;
        }

        Stock s = getOrCacheStock(stock);
        if (s == null) {
            return;
        }

        s.copy(stock);
        addFlag(stock.getMarketCode().toLowerCase(), 1);
        scheduleFlush();
    }
}
