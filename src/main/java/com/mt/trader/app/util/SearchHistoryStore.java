/*
 * Stores stock search history for each history type as Gson JSON in the "search_history"
 * preferences, newest first and capped at 20 entries. save() loads the current list, reorders it,
 * clears the stored value and persists the new one, then reports the chosen stock to the
 * hot-search API. A weakly held list plus cacheKey lets load() skip parsing when the same type is
 * asked for again.
 */
package com.mt.trader.app.util;

import android.content.Context;

import common.data.cache.CacheStore;

import com.lorneza.data.Stock;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.mt.trader.app.module.search.data.SaveHistorySearchType;
import com.networkbench.agent.impl.instrumentation.NBSGsonInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.sina.ggt.httpprovider.HttpApiFactory;

import java.lang.ref.WeakReference;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

@NBSInstrumented
public class SearchHistoryStore {
    /**
     * A weak reference, so the cached list can be reclaimed at any time and load then rereads
     * preferences. It holds the list of one history type at a time, named by cacheKey.
     */
    private static WeakReference<ArrayList<Stock>> cache = new WeakReference<>(null);
    /**
     * The save key of the history type whose list the weak cache holds; a cache hit needs both a
     * live reference and a matching key.
     */
    private static String cacheKey;

    public static void save(Context context, Stock stock, SaveHistorySearchType type) {
        List<Stock> existed = load(context, type);
        if (existed == null) {
            existed = new ArrayList<Stock>();
        }
        // Trimming happens before the duplicate check. For example, 20 entries without the stock
        // drop the last one, then adding the stock gives 20. If the stock was already present, the
        // list can fall to 18 and end at 19.
        if (existed.size() > 19) {
            existed.remove(existed.size() - 1);
        }
        int index = CommonUtils.indexOfStock(existed, stock);
        if (index >= 0) {
            existed.remove(index);
        }
        existed.add(0, stock);

        // clear() empties the weak cache, so persist() below always caches this new list under the
        // current key.
        clear(context, type);
        persist(context, existed, type);

        addHotSearch(stock);      //增加搜索热度
    }

    public static void clear(Context context, SaveHistorySearchType type) {
        cache = new WeakReference<>(null);
        CacheStore.getEditor(context, "search_history")
                .putString(type.getSaveKey(), "")
                .apply();
    }

    public static List<Stock> load(Context context, SaveHistorySearchType type) {
        ArrayList<Stock> existed = cache.get();
        // A hit returns a copy that callers may change freely, while a fresh parse below returns
        // the cached list itself.
        if (existed != null && type.getSaveKey().equals(cacheKey)) {
            ArrayList<Stock> stocks = new ArrayList<>();
            stocks.addAll(existed);
            return stocks;
        }
        String value = CacheStore.getString(context, "search_history", type.getSaveKey(), "");

        Gson gson = new Gson();
        Type listType = new TypeToken<ArrayList<Stock>>(){}.getType();
        // The parse result can be null, which save() replaces with a new list.
        ArrayList<Stock> result = NBSGsonInstrumentation.fromJson(gson, value, listType);
        cache = new WeakReference<>(result);
        cacheKey = type.getSaveKey();
        return result;
    }

    private static void persist(Context context, List<Stock> list, SaveHistorySearchType type) {
        if (cache.get() == null) {
            // The cast holds for lists from save(), which always passes an ArrayList.
            cache = new WeakReference<>((ArrayList<Stock>) list);
            cacheKey = type.getSaveKey();
        }
        Gson gson = new Gson();
        Type listType = new TypeToken<ArrayList<Stock>>(){}.getType();
        String value = NBSGsonInstrumentation.toJson(gson, list, listType);
        CacheStore.getEditor(context, "search_history")
                .putString(type.getSaveKey(), value)
                .apply();
    }

    //在用户选定一只股票后，增加对应股票的搜索热度
    public static void addHotSearch(Stock stock) {
        // Subscribed with no handlers, so the result is dropped, and stock must be non-null
        // because its fields are read here.
        HttpApiFactory.getQuoteListApi()
                .addHotSearch(stock.market, stock.symbol)
                .subscribe();
    }
}
