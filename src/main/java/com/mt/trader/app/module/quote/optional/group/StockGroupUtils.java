/*
 * Helpers that index groups by name and rebuild a group list in which the "全部" group is capped at
 * 300 stocks and no group repeats a market code. Both indexes share the groups' own lists and
 * stock objects, so trimming removes entries from the input groups' lists before fresh StockGroup
 * objects are built.
 */
package com.mt.trader.app.module.quote.optional.group;

import com.lorneza.data.Stock;
import com.mt.trader.app.module.quote.optional.OptionalComparators;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class StockGroupUtils {

    /**
     * Maps each group name to that group's own stock list, not a copy. A repeated name keeps the
     * later group's list.
     */
    public static HashMap<String, List<Stock>> groupStocksByName(List<StockGroup> group) {
        HashMap<String, List<Stock>> hashMap = new HashMap<>();
        for (int i = 0; i < group.size(); i++) {
            hashMap.put(group.get(i).getName(), group.get(i).getStocks());
        }
        return hashMap;
    }

    /**
     * For each group, maps the lower-cased market code to the stock. When one group repeats a
     * code, the later stock wins.
     */
    public static HashMap<String, HashMap<String, Stock>> indexStocksByGroup(List<StockGroup> group) {
        HashMap<String, HashMap<String, Stock>> hashMap = new HashMap<String, HashMap<String, Stock>>();
        for (int i = 0; i < group.size(); i++) {
            String name = group.get(i).getName();
            List<Stock> list = group.get(i).getStocks();
            HashMap<String, Stock> map = new HashMap<String, Stock>();
            for (int j = 0; j < list.size(); j++) {
                Stock stock = list.get(j);
                map.put(stock.getMarketCode().toLowerCase(), stock);
            }
            hashMap.put(name, map);
        }
        return hashMap;
    }

    //先进性分组的裁剪，超过300的自选股进行裁剪
    public static List<StockGroup> trimOverflowGroups(List<StockGroup> groupList) {
        // Both indexes are built before any removal, so the overflow lookup below sees every
        // group's full contents.
        HashMap<String, List<Stock>> groupedByName = groupStocksByName(groupList);
        HashMap<String, HashMap<String, Stock>> indexedStocks = indexStocksByGroup(groupList);

        //取超出300的股票,然后从其他的分组里删除这些股票;
        List<Stock> stocks = groupedByName.get("全部");
        HashMap<String, List<Stock>> topBeFiltered = new HashMap<>();
        // Stocks at index 300 and beyond in "全部" are overflow. With 305 stocks, indices 300 to 304
        // are looked up by lower-cased market code in every group, and each group's matching stock
        // object is collected for that group. Nothing is trimmed when "全部" is missing or holds at
        // most 300 stocks.
        if (stocks != null && stocks.size() > 300) {
            for (int i = 300; i < stocks.size(); i++) {
                Iterator<Map.Entry<String, HashMap<String, Stock>>> iter = indexedStocks.entrySet().iterator();
                while (iter.hasNext()) {
                    Map.Entry<String, HashMap<String, Stock>> entry = iter.next();
                    Stock stock = entry.getValue().get(stocks.get(i).getMarketCode().toLowerCase());
                    if (stock != null) {
                        if (topBeFiltered.get(entry.getKey()) == null) {
                            topBeFiltered.put(entry.getKey(), new ArrayList<>());
                        }
                        topBeFiltered.get(entry.getKey()).add(stock);
                    }
                }
            }
        }
        Iterator<Map.Entry<String, List<Stock>>> iter = topBeFiltered.entrySet().iterator();
        while (iter.hasNext()) {
            Map.Entry<String, List<Stock>> entry = iter.next();
            // removeAll works on the lists shared with the input groups, so the caller's groups
            // lose every entry equal to a collected stock.
            groupedByName.get(entry.getKey()).removeAll(entry.getValue());
        }

        List<StockGroup> filteredList = new ArrayList<>();
        if (groupList != null) {
            for (int i = 0; i < groupList.size(); i++) {
                String groupName = groupList.get(i).getName();
                int displayFlag = groupList.get(i).getDisplayFlag();
                int defaultFlag = groupList.get(i).getDefaultFlag();

                // Walks each list from the end and keeps the first stock seen for each lower-cased
                // market code, inserting it at the front. The last occurrence therefore survives:
                // [A, B, a], with A and a sharing a code, gives [B, a] before sorting.
                List<Stock> stocksWithOutRepeat = groupedByName.get(groupName);
                HashMap<String, Stock> stringStockHashMap = new HashMap<>();
                List<Stock> stockList = new ArrayList<>();
                for (int j = 0; j < stocksWithOutRepeat.size(); j++) {
                    Stock stock = stocksWithOutRepeat.get(stocksWithOutRepeat.size() - j - 1);
                    //如果map中没有，那么就取，否者就抛弃
                    if (stringStockHashMap.get(stock.getMarketCode().toLowerCase()) == null) {
                        stringStockHashMap.put(stocksWithOutRepeat.get(stocksWithOutRepeat.size() - j - 1).getMarketCode().toLowerCase(), stock);
                        // The list is re-sorted with TopComparator after each insertion, so its
                        // final order is the comparator's, not the insertion order.
                        stockList.add(0, stocksWithOutRepeat.get(stocksWithOutRepeat.size() - j - 1));
                        //对自选列表进行排序
                        Collections.sort(stockList, new OptionalComparators.TopComparator());
                    }
                }
                // The new group keeps the original name and flags but holds the fresh
                // deduplicated, sorted list, not the input list.
                StockGroup filteredStocks = new StockGroup(groupName, stockList, displayFlag, defaultFlag);
                filteredList.add(filteredStocks);
            }
        }
        return filteredList;
    }
}
