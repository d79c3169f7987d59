/*
 * Keeps an in-memory map from group name to StockGroup that is filled lazily from
 * OptionalStockStore. Every reader and writer first reloads all groups when the map is empty, and
 * clearCache empties it so the next access reloads. Edits made through setGroupStocks and
 * removeStocksFromGroups stay in memory until persistGroups writes each group's stocks and the
 * group list back to the store. For a logged-in user, persistGroups also triggers an upload.
 */
package com.mt.trader.app.module.quote.optional.group;

import com.lorneza.data.Stock;
import com.mt.trader.app.module.me.UserManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

//自选股分组，需要懒加载
public class OptionalGroupCache {
    /**
     * Keyed by group name. An empty map means not loaded yet, so a store with no groups is
     * reloaded on every access.
     */
    private static HashMap<String, StockGroup> groupCache = new HashMap<>();

    /**
     * Replaces the stock list of an existing group. groupName is expected to be one of the store's
     * group names, since no entry is created for an unknown name.
     */
    public static void setGroupStocks(String groupName, List<Stock> stocks) {
        if (groupCache == null || groupCache.isEmpty()) {
            initCache();
        }
        groupCache.get(groupName).setStocks(stocks);
    }

    public static void clearCache() {
        groupCache = new HashMap<>();
    }

    public static void removeStocksFromGroups(List<Stock> stocks) {
        if (groupCache == null || groupCache.isEmpty()) {
            initCache();
        }
        // For each stock, only the groups the store lists it under are scanned, and every entry
        // whose market code matches ignoring case is removed.
        for (int i = 0; i < stocks.size(); i++) {
            ArrayList<String> groupNames = OptionalStockStore.getGroupsOf(stocks.get(i));
            for (int j = 0; j < groupNames.size(); j++) {
                String groupName = groupNames.get(j);
                List<Stock> stocksOnGroup =  groupCache.get(groupName).getStocks();
                //一次遍历，去掉相同的元素
                for (int k = stocksOnGroup.size() - 1; k >= 0; k--) {
                    // Walking from the end keeps the entries not yet visited at valid indices
                    // after a removal. stocksOnGroup is the same list the cache holds, so the
                    // removal changes the cached group directly.
                    if (stocksOnGroup.get(k).getMarketCode().toLowerCase().equals(stocks.get(i).getMarketCode().toLowerCase())) {
                        groupCache.get(groupName).getStocks().remove(stocksOnGroup.get(k));
                    }
                }
            }
        }
    }

    /**
     * Rebuilds the map from scratch. Each name from the store's group array gets the stocks loaded
     * under the md5 of that name with the stock key, and both display and default flags are set to
     * 1.
     */
    private static void initCache() {
        groupCache = new HashMap<String, StockGroup>();
        String[] groupNames =  OptionalStockStore.getGroupNameArray();
        for (int i = 0; i < groupNames.length; i++) {
            groupCache.put(groupNames[i], new StockGroup(groupNames[i], OptionalStockStore.loadStocks(OptionalStockStore.md5(groupNames[i]), OptionalStockStore.getStockKey()), 1, 1));
        }
    }

    /**
     * 获取分组下的股票，缓存为空时先加载
     */
    public static List<Stock> getGroupStocks(String groupName) {
        if (groupCache == null || groupCache.isEmpty()) {
            initCache();
        }
        return groupCache.get(groupName).getStocks();
    }

    /**
     * cache->persistency
     */
    public static void persistGroups() {
        // The store's own cache is cleared before anything else, even when there is nothing to
        // write.
        OptionalStockStore.clearCache();
        if (groupCache == null || groupCache.isEmpty()) {
            return;
        }
        // Groups are written in the order of the store's name array, not the map's order. Each
        // name is expected to be present in the map.
        List<GroupDisplayState> groupDisplayStateList = new ArrayList<>();
        String[] groupNames = OptionalStockStore.getGroupNameArray();
        for (int i = 0; i < groupNames.length; i++) {
            StockGroup stockGroup = groupCache.get(groupNames[i]);
            groupDisplayStateList.add(new GroupDisplayState(stockGroup.getName(), stockGroup.getDisplayFlag(), stockGroup.getDefaultFlag()));
            List<Stock> stocks = stockGroup.getStocks();
            for(int j = 0; j < stocks.size(); j++) {
                // The checked selection flag is reset on the cached stock objects themselves
                // before they are saved.
                stocks.get(j).checked = false;
            }
            OptionalStockStore.saveStocks(stocks, OptionalStockStore.md5(stockGroup.getName()), OptionalStockStore.getStockKey());
        }
        OptionalStockStore.saveGroupList(groupDisplayStateList, OptionalStockStore.getGroupKey());
        // The upload happens only for a logged-in user; the local save has already happened either
        // way.
        if (UserManager.getInstance().isLoggedIn()) {
            OptionalStockStore.uploadGroups(false);
        }
    }
}
