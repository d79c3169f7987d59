/*
 * Sends the user's watchlist group changes to the server and pulls the server's groups back. Add
 * and delete build a request from Stock fields, send it, and hand errors to SessionEventHandler
 * while ignoring the reply. fetchOptionalGroups turns the server's group list into StockGroup
 * objects and hands them to OptionalStockStore.replaceGroups. syncOptionalGroups uploads a full
 * local group list. Each of these two cancels its own previous request through its subscription
 * field. Every request carries the user token and the account server id as a string.
 */
package com.mt.trader.app.module.quote.optional.group;

import com.alibaba.fastjson.JSON;
import com.nortevio.nbframework.ApiException;
import com.lorneza.data.Stock;
import com.google.gson.JsonArray;
import com.mt.trader.app.module.me.UserManager;
import com.mt.trader.app.provider.framework.SessionEventHandler;
import com.soltetec.userprovider.account.AccountHelper;
import com.sina.ggt.httpprovider.HttpApiFactory;
import com.sina.ggt.httpprovider.data.Result;
import com.sina.ggt.httpprovider.data.optional.optionalManager.OptionalAddRequestBean;
import com.sina.ggt.httpprovider.data.optional.optionalManager.OptionalBean;
import com.sina.ggt.httpprovider.data.optional.optionalManager.OptionalDeleteRequestBean;
import com.sina.ggt.httpprovider.data.optional.optionalManager.OptionalGroupList;
import com.sina.ggt.httpprovider.data.optional.optionalManager.OptionalResult;
import com.sina.ggt.httpprovider.data.optional.optionalManager.OptionalSyncRequestBean;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import rx.schedulers.Schedulers;

/**
 * 自选股分组数据的增删改查都在这里
 */

public class OptionalStockService {

    /**
     * One subscription per request kind that carries the whole state. A new fetch or sync
     * unsubscribes the previous one, so only the latest delivers a result; every add and delete
     * carries its own stocks and runs on, so it keeps no subscription.
     */
    private static Subscription fetchSubscription;
    private static Subscription syncSubscription;

    /**
     * 单只股票添加到多个自选分组中
     *
     * @param stock     股票
     * @param groupName 组名
     */
    public static void addStockToGroups(Stock stock, ArrayList<String> groupName) {
        OptionalAddRequestBean body = new OptionalAddRequestBean();

        // Joins the names with commas and no spaces: ["沪深", "港股"] gives "沪深,港股", and an empty list
        // gives an empty string.
        String groupNames = "";
        for (int i = 0; i < groupName.size(); i++) {
            groupNames += (i == 0 ? "" : ",") + groupName.get(i);
        }
        body.groupNames = groupNames;
        body.eicode = stock.ei;
        body.exchange = stock.exchange;
        body.securityMarket = stock.market;
        body.securityNo = stock.symbol;
        body.securityName = stock.name;
        // Concatenating an empty string turns the server id into its string form.
        body.serverId = AccountHelper.getServerId() + "";
        body.token = UserManager.getInstance().getToken();


        // The body object only collects the values, and its fields are passed to the API one by
        // one. Results are observed on the main thread. The returned subscription is not kept, so
        // a later call never cancels this one.
        HttpApiFactory.getNewStockApi()
                .addOptionalStock(body.groupNames, body.eicode, body.exchange, body.securityMarket,
                        body.securityNo, body.securityName, body.serverId, body.token)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SessionEventHandler<OptionalResult>() {
                    @Override
                    public void onError(ApiException error) {
                        super.onError(error);
                    }

                    @Override
                    public void onNext(OptionalResult result) {
                    }
                });
    }

    /**
     * 根据ei将一部分股票从自选股某组删除
     *
     * @param stocks                 要删除得股票
     * @param fromAllGroups          是否全部分组中删除
     * @param fromSpecificGroupNames 从哪个标签下删除
     */
    public static void deleteStocksFromGroup(List<Stock> stocks, boolean fromAllGroups, String fromSpecificGroupNames) {
        // A null or empty list sends no request.
        if (stocks == null || stocks.isEmpty()) {
            return;
        }
        OptionalDeleteRequestBean body = new OptionalDeleteRequestBean();
        List<OptionalBean> optionalBeens = new ArrayList<>();
        for (int i = 0; i < stocks.size(); i++) {
            Stock stock = stocks.get(i);
            OptionalBean optionalBean = new OptionalBean();
            optionalBean.eicode = stock.ei;
            optionalBean.exchange = stock.exchange;
            optionalBean.securityMarket = stock.market;
            optionalBean.securityNo = stock.symbol;
            optionalBean.securityName = stock.name;
            // The server takes the pin state as an int: 1 for pinned, 0 otherwise.
            optionalBean.isTop = stock.isTop ? 1 : 0;
            optionalBeens.add(optionalBean);
        }
        // deleteType "1" asks for removal from all groups and "0" from the named group only.
        // groupName is sent in both cases.
        body.deleteType = fromAllGroups ? "1" : "0";
        body.groupName = fromSpecificGroupNames;
        body.serverId = AccountHelper.getServerId() + "";
        // The beans make a fastjson round trip: they are serialized and parsed into a JSONArray,
        // which is serialized again as the stock list parameter below.
        body.stockList = JSON.parseArray(JSON.toJSONString(optionalBeens));
        body.token = UserManager.getInstance().getToken();

        HttpApiFactory.getNewStockApi()
                .deleteOptionalStock(body.groupName, body.deleteType, body.serverId, body.stockList.toJSONString(), body.token)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SessionEventHandler<OptionalResult>() {
                    @Override
                    public void onError(ApiException error) {
                        super.onError(error);
                    }

                    @Override
                    public void onNext(OptionalResult result) {
                    }
                });
    }

    /**
     * 获取所有分组
     */
    public static void fetchOptionalGroups(boolean forceUpload) {
        // Cancels any earlier fetch, so an older response cannot overwrite the groups delivered by
        // this one.
        unsubscribeQuietly(fetchSubscription);
        fetchSubscription = HttpApiFactory.getNewStockApi()
                .fetchAllOptionalList(UserManager.getInstance().getToken(), AccountHelper.getServerId() + "")
                .flatMap(new Func1<OptionalResult<List<OptionalGroupList>>, Observable<List<StockGroup>>>() {

                    @Override
                    public Observable<List<StockGroup>> call(OptionalResult<List<OptionalGroupList>> result) {
                        List<StockGroup> stockGroupList = new ArrayList<StockGroup>();
                        // Only code 1 counts as success. Any other code becomes an ApiException
                        // with an empty Result, which reaches onError.
                        if (result.code == 1) {
                            List<OptionalGroupList> data = result.data;

                            //有分组数据时转换为本地分组，否则使用默认分组
                            if (data != null && !data.isEmpty()) {
                                for (int i = 0; i < data.size(); i++) {
                                    List<Stock> stocks = new ArrayList<>();
                                    List<OptionalBean> stockDto = data.get(i).stockList;
                                    // Both branches add the group. A group whose server stock list
                                    // is null or empty gets an empty list rather than null.
                                    if (stockDto != null && !stockDto.isEmpty()) {
                                        for (int j = 0; j < stockDto.size(); j++) {
                                            OptionalBean optionalBean = stockDto.get(j);
                                            Stock stock = new Stock();
                                            stock.ei = optionalBean.eicode;
                                            stock.exchange = optionalBean.exchange;
                                            stock.market = optionalBean.securityMarket;
                                            stock.symbol = optionalBean.securityNo;
                                            stock.name = optionalBean.securityName;
                                            // A stock is pinned only when the server's isTop is
                                            // exactly 1.
                                            stock.isTop = optionalBean.isTop == 1;
                                            stocks.add(stock);
                                        }
                                        StockGroup stockGroup = new StockGroup(data.get(i).groupName, stocks, data.get(i).isDisplay, data.get(i).isDefault);
                                        stockGroupList.add(stockGroup);
                                    } else {
                                        StockGroup stockGroup = new StockGroup(data.get(i).groupName, stocks, data.get(i).isDisplay, data.get(i).isDefault);
                                        stockGroupList.add(stockGroup);
                                    }
                                }
                                // When the server returns exactly one group, more groups are
                                // derived from its stocks. Each stock is also put into the group
                                // named by the first entry of
                                // OptionalStockStore.getGroupNamesFor(stock), which is created
                                // with both flags 1 when new. The contains check keeps a stock
                                // from being added twice to any group, the original one included.
                                // The result comes from HashMap.values(), so the group order is
                                // not the server's order.
                                if (stockGroupList.size() == 1) {
                                    Map<String, StockGroup> stringStockGroupHashMap = new HashMap<>();
                                    StockGroup stockGroup = stockGroupList.get(0);
                                    stringStockGroupHashMap.put(stockGroup.getName(), stockGroup);
                                    for (Stock stock : stockGroup.getStocks()) {
                                        String groupName = (String) OptionalStockStore.getGroupNamesFor(stock).get(0);
                                        StockGroup eachStockGroup = stringStockGroupHashMap.get(groupName);
                                        if (eachStockGroup == null) {
                                            List<Stock> stockList = new ArrayList<>();
                                            stockList.add(stock);
                                            stringStockGroupHashMap.put(groupName, new StockGroup(groupName, stockList, 1, 1));
                                        } else {
                                            if (!eachStockGroup.getStocks().contains(stock)) {
                                                eachStockGroup.getStocks().add(stock);
                                            }
                                        }
                                    }
                                    stockGroupList = new ArrayList<StockGroup>();
                                    stockGroupList.addAll(stringStockGroupHashMap.values());
                                }
                            } else {
                                // When the server has no groups, five empty groups are used, each
                                // with display and default flags set to 1.
                                stockGroupList.add(new StockGroup("全部", new ArrayList<>(), 1, 1));
                                stockGroupList.add(new StockGroup("沪深", new ArrayList<>(), 1, 1));
                                stockGroupList.add(new StockGroup("港股", new ArrayList<>(), 1, 1));
                                stockGroupList.add(new StockGroup("美股", new ArrayList<>(), 1, 1));
                                stockGroupList.add(new StockGroup("股指", new ArrayList<>(), 1, 1));
                            }
                            return Observable.just(stockGroupList);
                        }
                        return Observable.error(new ApiException(new Throwable(), new Result()));
                    }
                })
                .subscribeOn(Schedulers.io())
                .subscribe(new SessionEventHandler<List<StockGroup>>() {
                    @Override
                    public void onNext(List<StockGroup> result) {
                        OptionalStockStore.replaceGroups(result);
                    }

                    @Override
                    public void onError(ApiException error) {
                        super.onError(error);
                    }
                });
    }

    /**
     * 同步本地数据到服务器
     */
    public static void syncOptionalGroups(List<StockGroup> groupList) {
        // Cancels the previous sync, so only the latest call's response is received.
        unsubscribeQuietly(syncSubscription);
        OptionalSyncRequestBean body = new OptionalSyncRequestBean();
        body.serverId = AccountHelper.getServerId() + "";
        JsonArray jsonArray = new JsonArray();

        List<OptionalGroupList> optionalGroupLists = new ArrayList<>();
        for (int i = 0; i < groupList.size(); i++) {
            StockGroup stockGroup = groupList.get(i);
            List<Stock> stocks = stockGroup.getStocks();
            OptionalGroupList optionalGroupList = new OptionalGroupList();
            // Each group keeps its display and default flags. Its stocks map to the same bean
            // fields that delete uses, with isTop sent as 1 or 0.
            optionalGroupList.isDisplay = stockGroup.getDisplayFlag();
            optionalGroupList.groupName = stockGroup.getName();
            optionalGroupList.isDefault = stockGroup.getDefaultFlag();
            List<OptionalBean> optionalBeens = new ArrayList<>();
            // A group with a null or empty stock list is sent with an empty stock list, not null.
            if (stocks != null && !stocks.isEmpty()) {
                for (int j = 0; j < stocks.size(); j++) {
                    Stock stock = stocks.get(j);
                    OptionalBean optionalBean = new OptionalBean();
                    optionalBean.eicode = stock.ei;
                    optionalBean.exchange = stock.exchange;
                    optionalBean.securityMarket = stock.market;
                    optionalBean.securityNo = stock.symbol;
                    optionalBean.securityName = stock.name;
                    optionalBean.isTop = stock.isTop ? 1 : 0;
                    optionalBeens.add(optionalBean);
                }
            }
            optionalGroupList.stockList = optionalBeens;
            optionalGroupLists.add(optionalGroupList);
        }
        // The group beans make the same fastjson round trip as in delete, so the request carries
        // the JSON text of the whole list.
        body.json = JSON.parseArray(JSON.toJSONString(optionalGroupLists));
        body.token = UserManager.getInstance().getToken();
        syncSubscription = HttpApiFactory.getNewStockApi()
                .syncOptionalData(body.token, body.json.toJSONString(), body.serverId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SessionEventHandler<OptionalResult>() {
                    @Override
                    public void onError(ApiException error) {
                        super.onError(error);
                    }

                    @Override
                    public void onNext(OptionalResult result) {
                    }
                });
    }

    /**
     * Null-safe: a subscription that is already unsubscribed is left alone.
     */
    public static void unsubscribeQuietly(Subscription rxSubscription) {
        if (rxSubscription != null && !rxSubscription.isUnsubscribed()) {
            rxSubscription.unsubscribe();
        }
    }
}
