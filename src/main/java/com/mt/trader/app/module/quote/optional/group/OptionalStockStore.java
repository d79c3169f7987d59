/*
 * Keeps the watchlist of stocks in five fixed groups: one holding every stock and four split by
 * market. Each group's stock list is stored as Gson JSON in CacheStore under a per-user stock key,
 * with the md5 of the group name as sub-key. A static in-memory map mirrors those lists, keyed by
 * lower-cased market code, for fast membership checks. Adds and removes write the stored lists
 * first, then the memory map, then call OptionalStockService when a user is logged in, and post
 * EventBus events so screens reload.
 */
package com.mt.trader.app.module.quote.optional.group;

import android.text.TextUtils;

import com.lorneza.data.Stock;
import com.google.common.base.Strings;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.nortevio.quotedata.rate.StockUtils;
import com.mt.trader.app.R;
import com.mt.trader.app.module.NBApplication;
import com.mt.trader.app.module.me.UserManager;
import com.mt.trader.app.module.quote.optional.EmptyOptionalHolder;
import com.mt.trader.app.module.quote.optional.OptionalComparators;
import com.mt.trader.app.module.quote.optional.ReloadPreferencesEvent;
import com.velretro.quoteutils.QuoteFormatter;
import com.networkbench.agent.impl.instrumentation.NBSGsonInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.sina.ggt.sensorsdata.SensorsDataHelper;
import com.sina.ggt.widget.ToastUtils;

import common.data.cache.CacheStore;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.ListIterator;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.jetbrains.annotations.NotNull;

/**
 * Every member is static, so this in-memory cache is shared by all callers in the process. Nothing
 * here synchronizes access to it.
 */
@NBSInstrumented
public class OptionalStockStore {
    /**
     * Maps a group name to a map from lower-cased market code to Stock. It is filled lazily by
     * loadCache, emptied by clearCache and resetCache, and edited in place by addToGroups and
     * removeStock.
     */
    private static HashMap<String, HashMap<String, Stock>> groupStocks = new HashMap<>();

    /**
     * getGroupNamesFor picks groups by index: 0 is the group holding every stock, 1 is Hong Kong,
     * 2 is Shanghai/Shenzhen, 3 is US and 4 is futures. Arrays.asList gives a fixed-size list, so
     * callers cannot add or remove entries.
     */
    public static List<String> groupNames = Arrays.asList("全部", "港股", "沪深", "美股", "期货");

    /**
     * Refreshes the cache, then collects every group whose map holds the lower-cased code. It
     * reports true only when at least one group matched and the code is non-empty.
     */
    public static boolean containsCode(String marketCode) {
        loadCache();
        List<String> groupsOf = new ArrayList<>();
        for (Map.Entry<String, HashMap<String, Stock>> entry : groupStocks.entrySet()) {
            Stock stock = entry.getValue().get(marketCode.toLowerCase());
            if (stock != null) {
                groupsOf.add(entry.getKey());
            }
        }
        return groupStocks != null && !Strings.isNullOrEmpty(marketCode) && !groupsOf.isEmpty();
    }

    /**
     * Builds "optional_group_" plus the user id, or the bare prefix when no user id is set. The
     * logged-out key is therefore the same one saveDefaultGroups writes to.
     */
    public static String getGroupKey() {
        String userId = UserManager.getInstance().getUserId();
        if (TextUtils.isEmpty(userId)) {
            return String.format("%s", getGroupPrefix());
        }
        return String.format("%s", getGroupPrefix() + userId);
    }

    /**
     * Same scheme as getGroupKey but for stock lists: "optional_stock_" plus the user id. Every
     * group's list is a sub-key under this one key.
     */
    public static String getStockKey() {
        String userId = UserManager.getInstance().getUserId();
        if (TextUtils.isEmpty(userId)) {
            return String.format("%s", getStockPrefix());
        }
        return String.format("%s", getStockPrefix() + userId);
    }

    /**
     * Writes the five groups, each with both flags set to 1, under the prefix-only key.
     * buildGroupList reads that template back when justBackup is set.
     */
    private static void saveDefaultGroups() {
        List<GroupDisplayState> defaultGroups = new ArrayList<>();
        defaultGroups.add(new GroupDisplayState("全部", 1, 1));
        defaultGroups.add(new GroupDisplayState("港股", 1, 1));
        defaultGroups.add(new GroupDisplayState("沪深", 1, 1));
        defaultGroups.add(new GroupDisplayState("美股", 1, 1));
        defaultGroups.add(new GroupDisplayState("期货", 1, 1));
        saveGroupList(defaultGroups, getGroupPrefix());
    }

    /**
     * Checks only the in-memory cache through getGroupsOf, which calls loadCache first.
     */
    public static boolean isStockInAnyGroup(Stock stock) {
        return stock != null && !Strings.isNullOrEmpty(stock.getMarketCode().toLowerCase()) && !getGroupsOf(stock).isEmpty();
    }

    /**
     * Returns the lower-case hex MD5 of the string's bytes in the platform default charset; this
     * string is used as the sub-key for each group. Each byte is masked to 0 to 255 and
     * left-padded, so 0x0a becomes "0a" and the result is 32 characters. Empty or null input gives
     * "", and so does a missing MD5 provider, after the stack trace is printed.
     */
    public static String md5(String string) {
        if (TextUtils.isEmpty(string)) {
            return "";
        }
        MessageDigest md5 = null;
        String result = "";
        try {
            md5 = MessageDigest.getInstance("MD5");
            byte[] bytes = md5.digest(string.getBytes());
            for (byte b : bytes) {
                String temp = Integer.toHexString(b & 0xff);
                if (temp.length() == 1) {
                    temp = "0" + temp;
                }
                result += temp;
            }
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * For each group holding the stock, it reloads the stored list and deletes every entry whose
     * code matches, ignoring case. It saves the list back, then drops the lower-cased code from
     * that group's memory map. The remote delete runs only for a logged-in user and names the
     * group holding every stock.
     */
    public static void removeStock(Stock stock) {
        if (!isStockInAnyGroup(stock)) {
            return;
        }
        ArrayList<String> groupsOf = getGroupsOf(stock);
        for (int groupIndex = 0; groupIndex < groupsOf.size(); groupIndex++) {
            String groupName = groupsOf.get(groupIndex);
            // The stored list is reloaded here rather than built from the memory map, so its order
            // and any stock not yet cached survive the rewrite.
            List<Stock> stocks = loadStocks(md5(groupName), getStockKey());
            ListIterator<Stock> listIterator = stocks.listIterator();
            while (listIterator.hasNext()) {
                if (listIterator.next().getMarketCode().equalsIgnoreCase(stock.getMarketCode())) {
                    listIterator.remove();
                }
            }
            saveStocks(stocks, md5(groupName), getStockKey());
            //cache
            if (groupStocks != null && groupStocks.get(groupName) != null && !groupStocks.get(groupName).isEmpty()) {
                groupStocks.get(groupName).remove(stock.getMarketCode().toLowerCase());
            }
        }
        if (UserManager.getInstance().isLoggedIn()) {
            OptionalStockService.deleteStocksFromGroup(Arrays.asList(stock), true, "全部");
        }
        // Both events are posted whether or not a user is logged in.
        EventBus.getDefault().post(new ReloadPreferencesEvent());
        EventBus.getDefault().post(new EmptyOptionalHolder());
    }

    /**
     * For each group, persists its stock list under md5(name) and collects its name and flags. The
     * collected list is written under the user's group key. The default template is then rewritten
     * under the prefix-only key.
     */
    private static void saveGroups(List<StockGroup> groups) {
        List<GroupDisplayState> defaultGroups = new ArrayList<>();
        for (int i = 0; i < groups.size(); i++) {
            defaultGroups.add(new GroupDisplayState(groups.get(i).getName(), groups.get(i).getDisplayFlag(), groups.get(i).getDefaultFlag()));
            saveStocks(groups.get(i).getStocks(), md5(groups.get(i).getName()), getStockKey());
        }
        saveGroupList(defaultGroups, getGroupKey());
        saveDefaultGroups(); //每次都保存默认分组

    }

    /**
     * Order matters here. resetCache clears the memory map and the stored keys before saveGroups
     * writes the new data, so stale lists from the previous set cannot mix in. The returned list
     * is the trimmed one that was actually saved.
     */
    public static List<StockGroup> replaceGroups(List<StockGroup> groups) {
        List<StockGroup> legalGroups = StockGroupUtils.trimOverflowGroups(groups);
        resetCache();
        saveGroups(legalGroups);
        EventBus.getDefault().post(new ReloadPreferencesEvent());
        return legalGroups;
    }

    /**
     * The analytics event is sent before validation, so it is also sent for rejected or duplicate
     * stocks.
     */
    public static void addStock(Stock stock) {
        //track
        new SensorsDataHelper.SensorsDataBuilder().withEventName("click_stockpage_jzx")
                .withParam("title", stock.name)
                .withParam("code", stock.symbol)
                .withParam("market", stock.market)
                .track();
        // Name, market, symbol and exchange must all be non-blank, where the literal text "null"
        // in any case counts as blank.
        if (isBlankCode(stock.name) || isBlankCode(stock.market) || isBlankCode(stock.symbol) || isBlankCode(stock.exchange)) {
            ToastUtils.show(NBApplication.getInstance().getResources().getString(R.string.text_added_error));
            return;
        }
        // A stock already in any cached group is left alone, with no toast.
        if (isStockInAnyGroup(stock)) {
            return;
        }
        // isTop is cleared before insertion, so TopComparator sorts the new entry among the
        // non-top stocks.
        stock.isTop = false;
        loadCache();
        addAndSync(stock);
        EventBus.getDefault().post(new EmptyOptionalHolder());
    }

    /**
     * Shows the failure toast when the group holding every stock already has 300 or more entries.
     * Otherwise it delegates to addStock and then shows the success toast.
     */
    public static void addStockIfAllowed(Stock stock) {
        if (!isUnderLimit()) {
            ToastUtils.show(NBApplication.getInstance().getResources().getString(R.string.add_stock_failed));
            return;
        }
        addStock(stock);
        ToastUtils.show(NBApplication.getInstance().getResources().getString(R.string.text_added));
    }

    /**
     * With justBackup set, groups come from the default template and the prefix-only stock key.
     * Otherwise they come from the user's stored groups and stock key. Either way the list is
     * trimmed before it is sent.
     */
    public static void uploadGroups(boolean justBackup) {
        List<StockGroup> groups = buildGroupList(justBackup);
        groups = StockGroupUtils.trimOverflowGroups(groups);
        //update Stocks
        OptionalStockService.syncOptionalGroups(groups);
    }

    /**
     * Serializes the list to JSON and stores it under the given key with the fixed sub-key that
     * loadGroups reads.
     */
    public static void saveGroupList(List<GroupDisplayState> list, String key) {
        String json = NBSGsonInstrumentation.toJson(new Gson(), list, new TypeToken<List<GroupDisplayState>>() {
        }.getType());
        CacheStore.put(NBApplication.getInstance(), key, "optional_stock_group_key", json);
    }

    /**
     * Writes the stock into its market group and the group holding every stock, both on disk and
     * in any cached map. It returns those group names so the caller can mirror the change
     * remotely.
     */
    @NotNull
    private static ArrayList<String> addToGroups(Stock stock) {
        ArrayList<String> groupsOf = getGroupNamesFor(stock);
        // The cache is reloaded only when it is completely empty. A group missing from a non-empty
        // cache is skipped by the null check below, so only its stored list gets the stock.
        if (groupStocks.isEmpty()) {
            loadCache();
        }
        for (int groupIndex = 0; groupIndex < groupsOf.size(); groupIndex++) {
            insertStock(stock, md5(groupsOf.get(groupIndex).trim()), getStockKey());
            HashMap<String, Stock> stockHashMap = groupStocks.get(groupsOf.get(groupIndex));
            if (stockHashMap != null) {
                stockHashMap.put(stock.getMarketCode().toLowerCase(), stock);
            }
        }
        return groupsOf;
    }

    /**
     * Overwrites the whole list stored under (key, md5); an empty list is stored as "[]", not
     * removed.
     */
    public static void saveStocks(List<Stock> list, String md5, String key) {
        String json = NBSGsonInstrumentation.toJson(new Gson(), list, new TypeToken<List<Stock>>() {
        }.getType());
        CacheStore.put(NBApplication.getInstance(), key, md5, json);
    }

    /**
     * Does nothing for a null stock or an empty sub-key. Otherwise it reads the stored list, puts
     * the stock in front and re-sorts with TopComparator. Collections.sort is stable, so among
     * stocks that compare equal the new one stays first.
     */
    private static void insertStock(Stock stock, String md5, String key) {
        if (stock == null) {
            return;
        }
        if (TextUtils.isEmpty(md5)) {
            return;
        }
        List<Stock> data = loadStocks(md5, key);
        data.add(0, stock);
        Collections.sort(data, new OptionalComparators.TopComparator());
        saveStocks(data, md5, key);
    }

    /**
     * Local storage is always updated. The remote add runs only for a logged-in user, with the
     * same group names that were written locally.
     */
    private static void addAndSync(Stock stock) {
        ArrayList<String> toBeChosenGroups = addToGroups(stock);
        if (UserManager.getInstance().isLoggedIn()) {
            OptionalStockService.addStockToGroups(stock, toBeChosenGroups);
        }
    }

    /**
     * Uses addToGroups directly, so none of addStock's tracking, validation, isTop reset or events
     * apply here. Any number of additions leads to a single full upload, not a backup upload.
     */
    public static void addMissingStocks(List<Stock> stocks) {
        boolean needSync = false;
        for (int stockIndex = 0; stockIndex < stocks.size(); stockIndex++) {
            if (!isStockInAnyGroup(stocks.get(stockIndex))) {
                addToGroups(stocks.get(stockIndex));
                needSync = true;
            }
        }
        if (needSync) {
            uploadGroups(false);
        }
    }

    /**
     * Refreshes the cache, then compares the size of the group holding every stock with 300. For
     * example, 299 cached stocks returns true and 300 returns false.
     */
    public static boolean isUnderLimit() {
        loadCache();
        return groupStocks != null && groupStocks.get("全部").size() < 300;
    }

    /**
     * fills the in-memory cache for groups that are not cached yet
     */
    private static void loadCache() {
        // Uses a fresh copy of the five names; this local variable shadows the static groupNames
        // field.
        List<String> groupNames = OptionalStockStore.getGroupNames();
        for (int groupNameIndex = 0; groupNameIndex < groupNames.size(); groupNameIndex++) {
            String groupName = groupNames.get(groupNameIndex);
            // A group whose cached map is empty is reloaded from storage on every call, not only
            // once. This keeps the cache from holding an empty map while data exists on disk.
            if (groupStocks == null
                    || groupStocks.isEmpty()
                    || groupStocks.get(groupName) == null
                    || groupStocks.get(groupName).isEmpty()) {
                List<Stock> stocks = loadStocks(md5(groupName), getStockKey());
                HashMap<String, Stock> stockMap = new HashMap<>();
                for (int stockIndex = 0; stockIndex < stocks.size(); stockIndex++) {
                    Stock stock = stocks.get(stockIndex);
                    // Keys are lower-cased so lookups elsewhere match codes regardless of case; a
                    // duplicate code in a stored list keeps the later entry.
                    stockMap.put(stock.getMarketCode().toLowerCase(), stock);
                }
                groupStocks.put(groupNames.get(groupNameIndex), stockMap);
            }
        }
    }

    private static String getGroupPrefix() {
        return "optional_group_";
    }

    private static String getStockPrefix() {
        return "optional_stock_";
    }

    /**
     * Example: null, "" and "NULL" all return true, while " " returns false because
     * TextUtils.isEmpty does not trim.
     */
    public static boolean isBlankCode(String code) {
        return code == null || TextUtils.isEmpty(code) || "null".equalsIgnoreCase(code);
    }

    /**
     * Fetches groups from the server only for a logged-in user and passes the background flag
     * through. Nothing is done otherwise.
     */
    public static void pushRemote(boolean background) {
        if (UserManager.getInstance().isLoggedIn()) {
            OptionalStockService.fetchOptionalGroups(background);
        }
    }

    public static void clearPreference(String key) {
        CacheStore.clear(key);
    }

    /**
     * Empties the memory map and clears the current user's stored stock and group-list keys.
     * Compare clearCache, which leaves storage untouched.
     */
    public static void resetCache() {
        groupStocks = new HashMap<>();
        purgeKeys(getGroupNames());
        resetKeys(getGroupNames());
    }

    /**
     * Drops only the in-memory map, so the next loadCache rebuilds it from storage, for example
     * under a new user's keys.
     */
    public static void clearCache() {

        groupStocks = new HashMap<>();
    }


    /**
     * 清除自选股和分组的缓存key
     */
    private static void resetKeys(List<String> keys) {
        // Calls clearPreference on the current user's stock key once per entry of keys. Then it
        // clears the user's group-list key; the md5 sub-keys are not passed individually.
        ArrayList<String> md5Groups = new ArrayList<>();
        for (int groupIndex = 0; groupIndex < keys.size(); groupIndex++) {
            ArrayList<Stock> emptyItems = new ArrayList<>();
            clearPreference(getStockKey());
        }
        clearPreference(getGroupKey());
    }

    /**
     * Performs the same clears as resetKeys, and resetCache calls both in turn.
     */
    private static void purgeKeys(List<String> keys) {
        ArrayList<String> md5Groups = new ArrayList<>();
        for (int groupIndex = 0; groupIndex < keys.size(); groupIndex++) {
            ArrayList<Stock> emptyItems = new ArrayList<>();
            clearPreference(getStockKey());
        }
        clearPreference(getGroupKey());
    }

    /**
     * Returns an empty list when nothing is stored under the key. Otherwise it returns the list
     * parsed by Gson.
     */
    private static List<GroupDisplayState> loadGroups(String key) {
        String groupListStringJson = CacheStore.get(NBApplication.getInstance(), key, "optional_stock_group_key");
        List<GroupDisplayState> groupList = new ArrayList<>();
        if (!TextUtils.isEmpty(groupListStringJson)) {
            groupList = NBSGsonInstrumentation.fromJson(new Gson(), groupListStringJson,
                    new TypeToken<List<GroupDisplayState>>() {
                    }.getType());
        }
        return groupList;
    }

    /**
     * The first argument is the CacheStore sub-key, which every caller passes as md5 of a group
     * name. A missing entry yields a new empty ArrayList, and callers such as insertStock and
     * removeStock edit and save the returned list.
     */
    public static List<Stock> loadStocks(String groupName, String key) {
        String json = CacheStore.get(NBApplication.getInstance(), key, groupName);
        List<Stock> data = new ArrayList<>();
        if (!TextUtils.isEmpty(json)) {
            data = NBSGsonInstrumentation.fromJson(new Gson(), json, new TypeToken<List<Stock>>() {
            }.getType());
        }
        return data;
    }

    /**
     * Refreshes the cache, then scans every cached group for the lower-cased code. The names come
     * back in HashMap iteration order, not in groupNames order.
     */
    public static ArrayList<String> getGroupsOf(Stock stock) {
        loadCache();
        ArrayList<String> groupsOf = new ArrayList<>();
        for (Map.Entry<String, HashMap<String, Stock>> entry : groupStocks.entrySet()) {
            Stock stockInGroup = entry.getValue().get(stock.getMarketCode().toLowerCase());
            if (stockInGroup != null) {
                groupsOf.add(entry.getKey());
            }

        }
        return groupsOf;
    }

    /**
     * Builds one StockGroup per stored display state, pairing each with the stock list read from
     * the matching key. With justBackup set, both the display states and the stock lists come from
     * the default template, not the user's stored data.
     */
    private static List<StockGroup> buildGroupList(boolean justBackup) {
        List<StockGroup> stockGroups = new ArrayList<>();
        List<GroupDisplayState> groupList = justBackup ? defaultGroups() : loadGroups(getGroupKey());
        for (int groupIndex = 0; groupIndex < groupList.size(); groupIndex++) {
            String groupName = groupList.get(groupIndex).getName();
            int isDispaly = groupList.get(groupIndex).getDisplayFlag();
            int isFixed = groupList.get(groupIndex).getDisplayFlag();
            List<Stock> stocks = loadStocks(md5(groupName), justBackup ? getStockPrefix() : getStockKey());
            StockGroup stockGroup = new StockGroup(groupName, stocks, isDispaly, isFixed);
            stockGroups.add(stockGroup);
        }
        return stockGroups;
    }

    /**
     * Futures are tested before the exchange checks, so a futures stock lands only in the futures
     * group. The group holding every stock is always appended last. For example, a Hong Kong stock
     * yields the Hong Kong name then the full-group name; a stock with an unrecognized exchange
     * gets just the full-group name.
     */
    public static ArrayList<String> getGroupNamesFor(Stock stock) {
        ArrayList<String> toBeChosenGroups = new ArrayList<>();
        String marketCode = StockUtils.exchangeOf(stock.market);
        if (stock != null && stock.isFuExchange()) {
            String futureName = groupNames.get(4);
            toBeChosenGroups.add(futureName.trim());
        } else if (stock != null && QuoteFormatter.INSTANCE.isHkExchange(marketCode)) {
            String HKName = groupNames.get(1);
            toBeChosenGroups.add(HKName.trim());
        } else if (stock != null && QuoteFormatter.INSTANCE.isUsExchange(marketCode)) {
            String USName = groupNames.get(3);
            toBeChosenGroups.add(USName.trim());
        } else if (stock != null && (QuoteFormatter.INSTANCE.isShExchange(marketCode)
                || QuoteFormatter.INSTANCE.isSzExchange(marketCode))) {
            String HSName = groupNames.get(2);
            toBeChosenGroups.add(HSName.trim());
        }
        String AllName = groupNames.get(0);
        toBeChosenGroups.add(AllName.trim());
        return toBeChosenGroups;
    }

    /**
     * Returns a new modifiable list on each call, in the same order as the groupNames field.
     */
    public static List<String> getGroupNames() {
        List<String> names = new ArrayList<>();
        names.add("全部");
        names.add("港股");
        names.add("沪深");
        names.add("美股");
        names.add("期货");
        return names;
    }

    /**
     * Same five names and flags as saveDefaultGroups, returned as a list instead of stored.
     */
    public static List<GroupDisplayState> defaultGroups() {
        List<GroupDisplayState> groups = new ArrayList<>();
        groups.add(new GroupDisplayState("全部", 1, 1));
        groups.add(new GroupDisplayState("港股", 1, 1));
        groups.add(new GroupDisplayState("沪深", 1, 1));
        groups.add(new GroupDisplayState("美股", 1, 1));
        groups.add(new GroupDisplayState("期货", 1, 1));
        return groups;
    }

    /**
     * Another copy of the five names in the same order; a new array is created on each call.
     */
    public static String[] getGroupNameArray() {
        String[] groupNames = {"全部", "港股", "沪深", "美股", "期货"};
        return groupNames;
    }

    @Deprecated
    public static List<Stock> getAllStocks() {
        // Reads the stored list of the group holding every stock, the same data as
        // getStocksOf(StockMarket.ALL).
        return loadStocks(md5(StockMarket.ALL.label), getStockKey());
    }

    /**
     * Reads the stored list only, not the memory map, so it reflects the last save.
     */
    public static List<Stock> getStocksOf(StockMarket stockMarket) {
        return loadStocks(md5(stockMarket.label), getStockKey());
    }

    /**
     * Each label equals one group name, so md5(label) finds that group's stored list. The
     * declaration order differs from groupNames, and HZ carries the futures label.
     */
    public enum StockMarket {
        ALL("全部"), HZ("期货"), HK("港股"), US("美股"), HS("沪深");
        public String label;

        StockMarket(String label) {
            this.label = label;
        }
    }

}
