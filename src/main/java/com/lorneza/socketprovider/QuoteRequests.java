/*
 * Builds protobuf quote requests for a stock, sector or industry, wraps each in a Packet with its
 * message ID, and passes it to the ConnectionManager singleton's send, returning the resulting
 * PendingRequest. Most per-stock requests choose their market code from the connection pool: a
 * stock the pool holds uses its plain market, any other gets a "DELAY_" prefix. The batch builders
 * call these helpers with null callbacks and gather the returned handles into a SubscriptionGroup
 * for subscribing, unsubscribing or refreshing several stocks together. Callers receive results
 * through a HandlerCallback whose type parameter matches the payload each request produces.
 */
package com.lorneza.socketprovider;

import android.text.TextUtils;

import com.lorneza.app.stock.protobuf.MsgIDProto;
import com.lorneza.app.stock.protobuf.quote.Service;
import com.lorneza.data.Auth;
import com.lorneza.data.BasePrice;
import com.lorneza.data.Broker;
import com.lorneza.data.DynaQuotation;
import com.lorneza.data.FdzqQuotation;
import com.lorneza.data.Industry;
import com.lorneza.data.Mmp;
import com.lorneza.data.Stock;
import com.lorneza.data.Tick;

import java.util.List;

public class QuoteRequests {
    /**
     * The appType argument fills the request's version field, while the type field is fixed to
     * "android" and the organisation code and tag are fixed strings. No stock is attached to the
     * packet, so the reply is not tied to an instrument.
     */
    public static PendingRequest requestAuth(String appName, String token, String appType, HandlerCallback<Auth> cb) {
        Service.RequestAuth requestAuth = Service.RequestAuth.newBuilder()
                .setAppName(appName)
                .setAppVer(appType)
                .setOrgCode("rh")
                .setAppType("android")
                .setToken(token)
                .setTag("rhAuth")
                .build();

        Packet p = Packet.create(MsgIDProto.EnumMsgID.Msg_Quotation_ReqAuth, requestAuth, null);

        ConnectionManager manager = ConnectionManager.getInstance();
        return manager.send(p, cb);
    }

    /**
     * Sends, in order, instrument status, statistics and dynamic quote with subscription on, then
     * pre- and post-market dynamics for US-exchange stocks, then a one-off static request only
     * when the stock lacks a static name. Each helper already passes its packet to send; the group
     * just collects the handles. Example: a US stock whose astatic is null yields 6 handles, a
     * non-US stock that already has a name yields 3.
     */
    public static SubscriptionGroup buildSubscribeBatch(Stock stock) {
        SubscriptionGroup group = new SubscriptionGroup();
        // requestInstrumentStatus always subscribes; passing isDelayed makes delayedMarketCode
        // prefix "DELAY_" exactly when the stock is not pooled, matching the other requests.
        PendingRequest instReq = QuoteRequests.requestInstrumentStatus(stock, isDelayed(stock), null);
        PendingRequest staticReq;
        PendingRequest staticsReq = QuoteRequests.requestStatistics(stock, true, isDelayed(stock), null);
        PendingRequest dynaReq = QuoteRequests.requestDynamic(stock, true, isDelayed(stock), null);

        group.add(instReq);
        group.add(staticsReq);
        group.add(dynaReq);

        if (stock.isUsExchange()) {
            PendingRequest dynaPreReq = QuoteRequests.requestDynamicPre(stock, true, isDelayed(stock), null);
            PendingRequest dynaPostReq = QuoteRequests.requestDynamicPost(stock, true, isDelayed(stock), null);
            group.add(dynaPreReq);
            group.add(dynaPostReq);
        }

        // Static info is requested once without subscription, and only when the stock has no
        // static block or an empty name, so stocks already described are not re-queried.
        if (stock.astatic == null || TextUtils.isEmpty(stock.astatic.name)) {
            staticReq = QuoteRequests.requestStaticInfo(stock, false, isDelayed(stock), null);
            group.add(staticReq);
        }

        return group;
    }

    /**
     * Same sequence as buildSubscribeBatch repeated per stock, so handles are grouped stock by
     * stock; an empty list yields an empty group and a null list throws NullPointerException in
     * the loop.
     */
    public static SubscriptionGroup buildSubscribeBatchForList(List<Stock> stocks) {
        SubscriptionGroup group = new SubscriptionGroup();
        for (Stock stock : stocks) {
            PendingRequest instReq = requestInstrumentStatus(stock, isDelayed(stock), null);
            PendingRequest staticReq;
            PendingRequest staticsReq = requestStatistics(stock, true, isDelayed(stock), null);
            PendingRequest dynaReq = requestDynamic(stock, true, isDelayed(stock), null);

            group.add(instReq);
            group.add(staticsReq);
            group.add(dynaReq);

            if (stock.isUsExchange()) {
                PendingRequest dynaPreReq = requestDynamicPre(stock, true, isDelayed(stock), null);
                PendingRequest dynaPostReq = requestDynamicPost(stock, true, isDelayed(stock), null);

                group.add(dynaPreReq);
                group.add(dynaPostReq);
            }
            if (stock.astatic == null || TextUtils.isEmpty(stock.astatic.name)) {
                staticReq = QuoteRequests.requestStaticInfo(stock, false, isDelayed(stock), null);
                group.add(staticReq);
            }
        }

        return group;
    }

    /**
     * Mirrors the subscribe batch with subscribe false on every request, using
     * requestInstrumentStatusEx directly because requestInstrumentStatus cannot turn subscription
     * off. The static request is still sent when the name is missing.
     */
    public static SubscriptionGroup buildUnsubscribeBatch(Stock stock) {
        SubscriptionGroup group = new SubscriptionGroup();
        PendingRequest instReq = QuoteRequests.requestInstrumentStatusEx(stock, false, isDelayed(stock), null);
        PendingRequest staticReq;
        PendingRequest staticsReq = QuoteRequests.requestStatistics(stock, false, isDelayed(stock), null);
        PendingRequest dynaReq = QuoteRequests.requestDynamic(stock, false, isDelayed(stock), null);

        group.add(instReq);
        group.add(staticsReq);
        group.add(dynaReq);

        if (stock.isUsExchange()) {
            PendingRequest dynaPreReq = QuoteRequests.requestDynamicPre(stock, false, isDelayed(stock), null);
            PendingRequest dynaPostReq = QuoteRequests.requestDynamicPost(stock, false, isDelayed(stock), null);
            group.add(dynaPreReq);
            group.add(dynaPostReq);
        }

        if (stock.astatic == null || TextUtils.isEmpty(stock.astatic.name)) {
            staticReq = QuoteRequests.requestStaticInfo(stock, false, isDelayed(stock), null);
            group.add(staticReq);
        }

        return group;
    }


    /**
     * Per-stock version of buildUnsubscribeBatch; handles for all stocks end up in one group in
     * list order.
     */
    public static SubscriptionGroup buildUnsubscribeBatchForList(List<Stock> stocks) {
        SubscriptionGroup group = new SubscriptionGroup();
        for (Stock stock : stocks) {
            PendingRequest instReq = QuoteRequests.requestInstrumentStatusEx(stock, false, isDelayed(stock), null);
            PendingRequest staticReq;
            PendingRequest staticsReq = QuoteRequests.requestStatistics(stock, false, isDelayed(stock), null);
            PendingRequest dynaReq = QuoteRequests.requestDynamic(stock, false, isDelayed(stock), null);
            group.add(instReq);
            group.add(staticsReq);
            group.add(dynaReq);

            if (stock.isUsExchange()) {
                PendingRequest dynaPreReq = QuoteRequests.requestDynamicPre(stock, false, isDelayed(stock), null);
                PendingRequest dynaPostReq = QuoteRequests.requestDynamicPost(stock, false, isDelayed(stock), null);
                group.add(dynaPreReq);
                group.add(dynaPostReq);
            }
            if (stock.astatic == null || TextUtils.isEmpty(stock.astatic.name)) {
                staticReq = QuoteRequests.requestStaticInfo(stock, false, isDelayed(stock), null);
                group.add(staticReq);
            }

        }

        return group;
    }

    /**
     * All requests use subscribe false, so each is a one-shot fetch. Passing true for the delay
     * flag changes only the instrument-status request, whose market becomes "DELAY_" plus the
     * market for every stock; the other helpers derive their prefix from pool membership.
     */
    public static SubscriptionGroup buildRefreshBatchForList(List<Stock> stocks) {
        SubscriptionGroup group = new SubscriptionGroup();
        for (Stock stock : stocks) {
            PendingRequest instReq = QuoteRequests.requestInstrumentStatusEx(stock, false, true, null);
            PendingRequest staticReq;
            PendingRequest staticsReq = QuoteRequests.requestStatistics(stock, false, true, null);
            PendingRequest dynaReq = QuoteRequests.requestDynamic(stock, false, true, null);
            group.add(instReq);
            group.add(staticsReq);
            group.add(dynaReq);

            if (stock.isUsExchange()) {
                PendingRequest dynaPreReq = QuoteRequests.requestDynamicPre(stock, false, true, null);
                PendingRequest dynaPostReq = QuoteRequests.requestDynamicPost(stock, false, true, null);
                group.add(dynaPreReq);
                group.add(dynaPostReq);
            }
            if (stock.astatic == null || TextUtils.isEmpty(stock.astatic.name)) {
                staticReq = QuoteRequests.requestStaticInfo(stock, false, true, null);
                group.add(staticReq);
            }

        }
        return group;
    }

    /**
     * Uses the stock's plain market with no delay prefix, never subscribes, and attaches no stock
     * to the packet.
     */
    public static PendingRequest requestBasePrice(Stock stock, HandlerCallback<BasePrice> cb) {
        Service.RequestBasePrice requestBasePrice = Service.RequestBasePrice.newBuilder()
                .setInstrument(stock.getCode())
                .setMarket(stock.getMarket())
                .setSub(Service.SubType.SubNone)
                .build();

        Packet p = Packet.create(MsgIDProto.EnumMsgID.Msg_Quotation_ReqBasePrice, requestBasePrice, null);
        ConnectionManager manager = ConnectionManager.getInstance();
        return manager.send(p, cb);
    }

    /**
     * Pre-market dynamic quote, sent under the ReqDynaPre message ID with a once-per-second
     * frequency; the batch builders request it only for US-exchange stocks.
     */
    public static PendingRequest requestDynamicPre(Stock stock, boolean subscribe, boolean ignoreDelayCode, HandlerCallback<DynaQuotation.PreData> cb) {
        Service.RequestDyna requestDyna = Service.RequestDyna.newBuilder()
                .setInstrument(stock.getCode())
                .setMarket(marketCode(stock, isDelayed(stock)))
                .setSub(subscribe ? Service.SubType.SubOn : Service.SubType.SubNone)
                .setFrequency(Service.FrequencyType.OnceIn1Second)
                .build();

        Packet p = Packet.create(MsgIDProto.EnumMsgID.Msg_Quotation_ReqDynaPre, requestDyna, stock);
        ConnectionManager manager = ConnectionManager.getInstance();
        return manager.send(p, cb);
    }

    /**
     * Same request body as requestDynamicPre, distinguished only by the ReqDynaPost message ID.
     */
    public static PendingRequest requestDynamicPost(Stock stock, boolean subscribe, boolean ignoreDelayCode, HandlerCallback<DynaQuotation.PostData> cb) {
        Service.RequestDyna requestDyna = Service.RequestDyna.newBuilder()
                .setInstrument(stock.getCode())
                .setMarket(marketCode(stock, isDelayed(stock)))
                .setSub(subscribe ? Service.SubType.SubOn : Service.SubType.SubNone)
                .setFrequency(Service.FrequencyType.OnceIn1Second)
                .build();

        Packet p = Packet.create(MsgIDProto.EnumMsgID.Msg_Quotation_ReqDynaPost, requestDyna, stock);
        ConnectionManager manager = ConnectionManager.getInstance();
        return manager.send(p, cb);
    }

    /**
     * The market code comes from pool membership through marketCode, so a non-pooled stock is
     * always requested on its "DELAY_" market.
     */
    public static PendingRequest requestDynamic(Stock stock, boolean subscribe, boolean ignoreDelayCode, HandlerCallback<DynaQuotation> cb) {
        Service.RequestDyna requestDyna = Service.RequestDyna.newBuilder()
                .setInstrument(stock.getCode())
                .setMarket(marketCode(stock, isDelayed(stock)))
                .setSub(subscribe ? Service.SubType.SubOn : Service.SubType.SubNone)
                .setFrequency(Service.FrequencyType.OnceIn1Second)
                .build();

        Packet p = Packet.create(MsgIDProto.EnumMsgID.Msg_Quotation_ReqDyna, requestDyna, stock);
        ConnectionManager manager = ConnectionManager.getInstance();
        return manager.send(p, cb);
    }

    /**
     * Fetches a page of ticks with a fixed limit. endId above zero asks for the page ending at
     * that id without subscription; zero or negative instead subscribes to the live stream with no
     * end id set.
     */
    public static PendingRequest requestTickHistory(Stock stock, long endId, HandlerCallback<List<Tick>> cb) {
        Service.RequestTick.Builder sb = Service.RequestTick.newBuilder()
                .setInstrument(stock.getCode())
                .setMarket(marketCode(stock, isDelayed(stock)))
                .setFrequency(Service.FrequencyType.OnceIn1Second)
                .setLimits(-100);

        // Example: endId 5000 sets EndID 5000 and SubNone; endId 0 leaves EndID unset and sets
        // SubOn.
        if (endId > 0) {
            sb.setEndID(endId);
            sb.setSub(Service.SubType.SubNone);
        } else {
            sb.setSub(Service.SubType.SubOn);
        }

        Packet p = Packet.create(MsgIDProto.EnumMsgID.Msg_Quotation_ReqTick, sb.build(), stock);
        ConnectionManager manager = ConnectionManager.getInstance();
        return manager.send(p, cb);
    }

    /**
     * Always subscribes from the given start id by delegating to requestTicks.
     */
    public static PendingRequest requestRealtimeTicks(Stock stock, long startId, HandlerCallback<List<Tick>> cb) {
        return requestTicks(stock, true, startId, cb);
    }

    /**
     * Sets a start id with limit 0 and the chosen subscription; unlike requestTickHistory it never
     * sets an end id.
     */
    public static PendingRequest requestTicks(Stock stock, boolean subscribe, long startId, HandlerCallback<List<Tick>> cb) {
        Service.RequestTick requestTick = Service.RequestTick.newBuilder()
                .setInstrument(stock.getCode())
                .setMarket(marketCode(stock, isDelayed(stock)))
                .setSub(subscribe ? Service.SubType.SubOn : Service.SubType.SubNone)
                .setStartID(startId)
                .setLimits(0)
                .setFrequency(Service.FrequencyType.OnceIn1Second)
                .build();

        Packet p = Packet.create(MsgIDProto.EnumMsgID.Msg_Quotation_ReqTick, requestTick, stock);
        ConnectionManager manager = ConnectionManager.getInstance();
        return manager.send(p, cb);
    }

    /**
     * Built from the RequestMin message with the stock's plain market (no delay prefix), sent
     * under the ReqMMP message ID; results arrive as Mmp.
     */
    public static PendingRequest requestMmp(Stock stock, boolean subscribe, HandlerCallback<Mmp> cb) {
        Service.RequestMin requestDyna = Service.RequestMin.newBuilder()
                .setInstrument(stock.getCode())
                .setMarket(stock.getMarket())
                .setSub(subscribe ? Service.SubType.SubOn : Service.SubType.SubNone)
                .setFrequency(Service.FrequencyType.OnceIn1Second)
                .build();

        Packet p = Packet.create(MsgIDProto.EnumMsgID.Msg_Quotation_ReqMMP, requestDyna, stock);
        ConnectionManager manager = ConnectionManager.getInstance();
        return manager.send(p, cb);
    }

    /**
     * Uses the plain market code like requestMmp, so a stock outside the pool is still requested
     * on its own market.
     */
    public static PendingRequest requestLevel2(Stock stock, boolean subscribe, HandlerCallback<Mmp> cb) {
        Service.RequestLevel2 requestLevel2 = Service.RequestLevel2.newBuilder()
                .setInstrument(stock.getCode())
                .setMarket(stock.getMarket())
                .setSub(subscribe ? Service.SubType.SubOn : Service.SubType.SubNone)
                .setFrequency(Service.FrequencyType.OnceIn1Second)
                .build();

        Packet p = Packet.create(MsgIDProto.EnumMsgID.Msg_Quotation_ReqLevel2, requestLevel2, stock);
        return ConnectionManager.getInstance().send(p, cb);
    }

    /**
     * No frequency is set on this request, unlike the dynamic and tick requests.
     */
    public static PendingRequest requestStatistics(Stock stock, boolean subscribe, boolean ignoreDelayCode, HandlerCallback<Stock.Statistics> cb) {
        Service.RequestStatistics requestStatistics = Service.RequestStatistics.newBuilder()
                .setInstrument(stock.getCode())
                .setMarket(marketCode(stock, isDelayed(stock)))
                .setSub(subscribe ? Service.SubType.SubOn : Service.SubType.SubNone)
                .build();

        Packet p = Packet.create(MsgIDProto.EnumMsgID.Msg_Quotation_ReqStatistics, requestStatistics, stock);
        ConnectionManager manager = ConnectionManager.getInstance();
        return manager.send(p, cb);
    }

    /**
     * The batch builders always call this with subscribe false, so static info is fetched once
     * rather than streamed.
     */
    public static PendingRequest requestStaticInfo(Stock stock, boolean subscribe, boolean ignoreDelayCode, HandlerCallback<Stock.Static> cb) {
        Service.RequestStatic requestStatic = Service.RequestStatic.newBuilder()
                .setInstrument(stock.getCode())
                .setMarket(marketCode(stock, isDelayed(stock)))
                .setSub(subscribe ? Service.SubType.SubOn : Service.SubType.SubNone)
                .build();

        Packet p = Packet.create(MsgIDProto.EnumMsgID.Msg_Quotation_ReqStatic, requestStatic, stock);
        ConnectionManager manager = ConnectionManager.getInstance();
        return manager.send(p, cb);
    }

    /**
     * Plain market code and once-per-second frequency; the reply reaches the callback as a Broker
     * through HandlerCallback.onBroker.
     */
    public static PendingRequest requestBrokerQueue(Stock stock, boolean subscribe, HandlerCallback<Broker> cb) {
        Service.RequestBrokerRow requestTick = Service.RequestBrokerRow.newBuilder()
                .setInstrument(stock.getCode())
                .setMarket(stock.getMarket())
                .setSub(subscribe ? Service.SubType.SubOn : Service.SubType.SubNone)
                .setFrequency(Service.FrequencyType.OnceIn1Second)
                .build();

        Packet p = Packet.create(MsgIDProto.EnumMsgID.Msg_Quotation_ReqBrokerRow, requestTick, stock);
        ConnectionManager manager = ConnectionManager.getInstance();
        return manager.send(p, cb);
    }

    /**
     * Always subscribes; the delay flag is forwarded unchanged to requestInstrumentStatusEx.
     */
    public static PendingRequest requestInstrumentStatus(Stock stock, boolean ignoreDelayCode, HandlerCallback<Integer> cb) {
        return QuoteRequests.requestInstrumentStatusEx(stock, true, ignoreDelayCode, cb);
    }

    /**
     * The only per-stock request whose market code depends on its flag argument: true prefixes
     * "DELAY_", false uses the plain market. The callback receives the status as an Integer.
     */
    public static PendingRequest requestInstrumentStatusEx(Stock stock, boolean subscribe, boolean ignoreDelayCode, HandlerCallback<Integer> cb) {
        Service.RequestInstStatus request = Service.RequestInstStatus.newBuilder()
                .setInstrument(stock.getCode())
                .setMarket(delayedMarketCode(stock, ignoreDelayCode))
                .setSub(subscribe ? Service.SubType.SubOn : Service.SubType.SubNone)
                .build();

        Packet p = Packet.create(MsgIDProto.EnumMsgID.Msg_Quotation_ReqInstrumentStatus, request, stock);
        ConnectionManager manager = ConnectionManager.getInstance();
        return manager.send(p, cb);
    }

    /**
     * Derives an industry filter from the sector's market: symbol for markets starting with HK,
     * for AHZSECTOR and for USSECTOR, the fixed "GT" for markets starting with SZ or SH, none
     * otherwise. An up/down value, when present, sorts by UPDOWN in that order. Never subscribes
     * and attaches no stock.
     */
    public static PendingRequest requestSectorInstruments(Industry sector, long startTime, long endTime, HandlerCallback<List<String>> cb) {
        String subMarket = null;
        // HKSECTOR is also matched by the later startsWith("HK") branch, so this check yields the
        // same symbol; the following if chain is evaluated independently of it.
        if (sector.getMarket().equals("HKSECTOR")) {
            subMarket = sector.getSymbol();
        }
        // Example: market "SZ01" skips the sector names and HK checks, starts with "SZ", so the
        // industry becomes "GT"; market "USSECTOR" uses its symbol.
        if (sector.getMarket().equals("AHZSECTOR")) {
            subMarket = sector.getSymbol();
        } else if (sector.getMarket().equals("USSECTOR")) {
            subMarket = sector.getSymbol();
        } else if (sector.getMarket().startsWith("HK")) {
            subMarket = sector.getSymbol();
        } else if (sector.getMarket().startsWith("SZ") || sector.getMarket().startsWith("SH")) {
            subMarket = "GT";
        }

        Service.RequestInstrumentList.Builder sb = Service.RequestInstrumentList.newBuilder()
                .setMarket(sector.getMarket())
                .setSub(Service.SubType.SubNone)
                .setStartID(startTime)
                .setEndID(endTime);
        // Integer.valueOf requires a numeric string; a non-numeric up/down value throws
        // NumberFormatException before the request is built.
        if (!TextUtils.isEmpty(sector.getUpDown())) {
            sb.setSortField("UPDOWN");
            sb.setOrderBy(Integer.valueOf(sector.getUpDown()));
        }

        // An empty or null subMarket leaves the industry field unset, so the list covers the whole
        // market.
        if (!TextUtils.isEmpty(subMarket)) {
            sb.setIndustry(subMarket);
        }

        Service.RequestInstrumentList request = sb.build();
        Packet p = Packet.create(MsgIDProto.EnumMsgID.Msg_Quotation_ReqInstrumentList, request, null);
        ConnectionManager manager = ConnectionManager.getInstance();
        return manager.send(p, cb);
    }

    /**
     * Subscribes and always sets the industry's sort field and order; with no empty check, a null
     * or non-numeric up/down value makes Integer.valueOf throw NumberFormatException.
     */
    public static PendingRequest requestIndustrySortedInstruments(Industry industry, long startTime, long endTime, HandlerCallback<List<String>> cb) {
        Service.RequestInstrumentList.Builder sb = Service.RequestInstrumentList.newBuilder()
                .setIndustry(industry.getName())
                .setMarket(industry.getMarket())
                .setSub(Service.SubType.SubOn)
                .setStartID(startTime)
                .setEndID(endTime)
                .setSortField(industry.getSortField())
                .setOrderBy(Integer.valueOf(industry.getUpDown()));

        Service.RequestInstrumentList request = sb.build();
        Packet p = Packet.create(MsgIDProto.EnumMsgID.Msg_Quotation_ReqInstrumentList, request, null);
        ConnectionManager manager = ConnectionManager.getInstance();
        return manager.send(p, cb);
    }

    /**
     * Filters by industry name without subscription; sorting by UPDOWN is added only when an
     * up/down value is present.
     */
    public static PendingRequest requestIndustryInstruments(Industry industry, long startTime, long endTime, HandlerCallback<List<String>> cb) {
        Service.RequestInstrumentList.Builder sb = Service.RequestInstrumentList.newBuilder()
                .setIndustry(industry.getName())
                .setMarket(industry.getMarket())
                .setSub(Service.SubType.SubNone)
                .setStartID(startTime)
                .setEndID(endTime);
        if (!TextUtils.isEmpty(industry.getUpDown())) {
            sb.setSortField("UPDOWN");
            sb.setOrderBy(Integer.valueOf(industry.getUpDown()));
        }

        Service.RequestInstrumentList request = sb.build();
        Packet p = Packet.create(MsgIDProto.EnumMsgID.Msg_Quotation_ReqInstrumentList, request, null);
        ConnectionManager manager = ConnectionManager.getInstance();
        return manager.send(p, cb);
    }

    /**
     * Lists the whole market with no industry filter and subscribes; sorting is optional as in
     * requestIndustryInstruments.
     */
    public static PendingRequest requestMarketInstrumentList(Industry industry, long startTime, long endTime, HandlerCallback<List<String>> cb) {
        Service.RequestInstrumentList.Builder sb = Service.RequestInstrumentList.newBuilder()
                .setMarket(industry.getMarket())
                .setSub(Service.SubType.SubOn)
                .setStartID(startTime)
                .setEndID(endTime);
        if (!TextUtils.isEmpty(industry.getUpDown())) {
            sb.setSortField("UPDOWN");
            sb.setOrderBy(Integer.valueOf(industry.getUpDown()));
        }

        Service.RequestInstrumentList request = sb.build();
        Packet p = Packet.create(MsgIDProto.EnumMsgID.Msg_Quotation_ReqInstrumentList, request, null);
        ConnectionManager manager = ConnectionManager.getInstance();
        return manager.send(p, cb);
    }

    /**
     * period must be a number defined in Service.PeriodType; it is converted with
     * PeriodType.valueOf before being set.
     */
    public static PendingRequest requestKline(Stock stock, int period, boolean subscribe, HandlerCallback<List<FdzqQuotation>> cb) {
        Service.RequestKline request = Service.RequestKline.newBuilder()
                .setInstrument(stock.getCode())
                .setMarket(marketCode(stock, isDelayed(stock)))
                .setPeriod(Service.PeriodType.valueOf(period))
                .setSub(subscribe ? Service.SubType.SubOn : Service.SubType.SubNone)
                .setFrequency(Service.FrequencyType.OnceIn1Second)
                .build();

        Packet p = Packet.create(MsgIDProto.EnumMsgID.Msg_Quotation_ReqKline, request, stock);
        ConnectionManager manager = ConnectionManager.getInstance();
        return manager.send(p, cb);
    }

    /**
     * Same as requestKline plus a begin time, so the server is asked for bars starting from
     * beginTime.
     */
    public static PendingRequest requestKlineFrom(Stock stock, int period, long beginTime, boolean subscribe, HandlerCallback<List<FdzqQuotation>> cb) {
        Service.RequestKline request = Service.RequestKline.newBuilder()
                .setInstrument(stock.getCode())
                .setMarket(marketCode(stock, isDelayed(stock)))
                .setPeriod(Service.PeriodType.valueOf(period))
                .setSub(subscribe ? Service.SubType.SubOn : Service.SubType.SubNone)
                .setBegintime(beginTime)
                .setFrequency(Service.FrequencyType.OnceIn1Second)
                .build();

        Packet p = Packet.create(MsgIDProto.EnumMsgID.Msg_Quotation_ReqKline, request, stock);
        ConnectionManager manager = ConnectionManager.getInstance();
        return manager.send(p, cb);
    }

    /**
     * Intraday minute data for the regular session under the ReqMin message ID.
     */
    public static PendingRequest requestMinute(Stock stock, boolean subscribe, HandlerCallback<List<FdzqQuotation>> cb) {
        Service.RequestMin request = Service.RequestMin.newBuilder()
                .setInstrument(stock.getCode())
                .setMarket(marketCode(stock, isDelayed(stock)))
                .setSub(subscribe ? Service.SubType.SubOn : Service.SubType.SubNone)
                .setFrequency(Service.FrequencyType.OnceIn1Second)
                .build();

        Packet p = Packet.create(MsgIDProto.EnumMsgID.Msg_Quotation_ReqMin, request, stock);
        ConnectionManager manager = ConnectionManager.getInstance();
        return manager.send(p, cb);
    }

    /**
     * Same body as requestMinute, sent under the ReqMinPost message ID.
     */
    public static PendingRequest requestMinutePost(Stock stock, boolean subscribe, HandlerCallback<List<FdzqQuotation>> cb) {
        Service.RequestMin request = Service.RequestMin.newBuilder()
                .setInstrument(stock.getCode())
                .setMarket(marketCode(stock, isDelayed(stock)))
                .setSub(subscribe ? Service.SubType.SubOn : Service.SubType.SubNone)
                .setFrequency(Service.FrequencyType.OnceIn1Second)
                .build();

        Packet p = Packet.create(MsgIDProto.EnumMsgID.Msg_Quotation_ReqMinPost, request, stock);
        ConnectionManager manager = ConnectionManager.getInstance();
        return manager.send(p, cb);
    }

    /**
     * Same body again, sent under the ReqMinPre message ID.
     */
    public static PendingRequest requestMinutePre(Stock stock, boolean subscribe, HandlerCallback<List<FdzqQuotation>> cb) {
        Service.RequestMin request = Service.RequestMin.newBuilder()
                .setInstrument(stock.getCode())
                .setMarket(marketCode(stock, isDelayed(stock)))
                .setSub(subscribe ? Service.SubType.SubOn : Service.SubType.SubNone)
                .setFrequency(Service.FrequencyType.OnceIn1Second)
                .build();

        Packet p = Packet.create(MsgIDProto.EnumMsgID.Msg_Quotation_ReqMinPre, request, stock);
        ConnectionManager manager = ConnectionManager.getInstance();
        return manager.send(p, cb);
    }

    /**
     * Realtime access means the stock is held in the ConnectionManager's pool; this is read at
     * each call, so the same stock can switch between plain and delayed codes as the pool changes.
     */
    private static boolean hasRealtimeAccess(Stock stock) {
        return ConnectionManager.getInstance().pool.isPooled(stock);
    }

    private static boolean isDelayed(Stock stock) {
        return !hasRealtimeAccess(stock);
    }

    /**
     * Example: market "HK" with the flag true gives "DELAY_HK", with false gives "HK".
     */
    private static String delayedMarketCode(Stock stock, boolean ignoreDelayCode) {
        return ignoreDelayCode ? "DELAY_" + stock.getMarket() : stock.getMarket();
    }

    // The flag is not consulted; the prefix always follows the stock's own access.
    private static String marketCode(Stock stock, boolean ignoreDelayCode) {
        // Example: a pooled stock on market "HK" is sent as "HK"; once removed from the pool the
        // same stock is sent as "DELAY_HK".
        return isDelayed(stock) ? "DELAY_" + stock.getMarket() : stock.getMarket();
    }
}
