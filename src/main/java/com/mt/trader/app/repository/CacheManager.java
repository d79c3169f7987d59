package com.mt.trader.app.repository;

/**
 * Holds the app's one instance of each cache repository, so every screen shares the same cached
 * values.
 */
public class CacheManager {
    private static volatile CacheManager instance;

    private final StockConfigRepository stockConfigRepository = new StockConfigRepository();

    private CacheManager() {
    }

    public static CacheManager getInstance() {
        if (instance == null) {
            synchronized (CacheManager.class) {
                if (instance == null) {
                    instance = new CacheManager();
                }
            }
        }
        return instance;
    }

    public StockConfigRepository getStockConfigRepository() {
        return stockConfigRepository;
    }
}
