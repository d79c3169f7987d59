/*
 * Converts between the socket's BaseMsg envelope and the app's data classes. Outgoing requests are
 * wrapped with a message ID and request ID in the head and the serialized request in the body;
 * parseRequest and withSubType go the other way, using requestPrototype to find the request type
 * for a message ID and protobuf reflection on the field named Sub to rewrite the subscription. The
 * to* converters each take one parsed response and copy its first entry, or every entry for list
 * data, into new data objects.
 */
package com.lorneza.socketprovider;

import com.google.protobuf.Descriptors;
import com.google.protobuf.InvalidProtocolBufferException;
import com.google.protobuf.Message;
import com.lorneza.app.stock.protobuf.BaseProto;
import com.lorneza.app.stock.protobuf.MsgIDProto;
import com.lorneza.app.stock.protobuf.quote.KlineOuterClass;
import com.lorneza.app.stock.protobuf.quote.Service;
import com.lorneza.data.Auth;
import com.lorneza.data.BasePrice;
import com.lorneza.data.Broker;
import com.lorneza.data.DynaQuotation;
import com.lorneza.data.FdzqQuotation;
import com.lorneza.data.Mmp;
import com.lorneza.data.Stock;
import com.lorneza.data.Tick;

import java.util.ArrayList;
import java.util.List;

/**
 * Builds the BaseMsg envelope of a request and turns the protobuf responses into the data classes
 * that the handlers deliver. A response without data gives null (a list response an empty list).
 */
public class MsgHelper {

    /**
     * Field name looked up by reflection in every request type; a request type without a field of
     * this name cannot be resubscribed or unsubscribed.
     */
    private static final String SUB_FIELD = "Sub";

    /**
     * Builds the envelope for a new request; reqId goes into the head unchanged, and withSubType
     * keeps that head when it rebuilds the message.
     */
    public static BaseProto.BaseMsg toBaseMsg(MsgIDProto.EnumMsgID msgId, long reqId, Message request) {
        BaseProto.BaseBody.Builder body = BaseProto.BaseBody.newBuilder();
        // A null request still gets a body, with msgData left empty, so the message passes the
        // hasBody checks below.
        if (request != null) {
            body.setMsgData(request.toByteString());
        }
        return BaseProto.BaseMsg.newBuilder()
                .setHead(BaseProto.BaseHead.newBuilder().setMsgID(msgId).setReqID(reqId))
                .setBody(body)
                .build();
    }

    /**
     * A copy of the message to send again; null when it has no head or body.
     */
    public static BaseProto.BaseMsg toBaseMsg(BaseProto.BaseMsg msg) {
        if (msg == null || !msg.hasHead() || !msg.hasBody()) {
            return null;
        }
        // Protobuf messages are immutable, so the rebuilt message equals the input and can be sent
        // again without affecting it.
        return msg.toBuilder().build();
    }

    /**
     * The same request with SubOff, under the same reqId; null for a message that is no
     * subscribable request.
     */
    public static BaseProto.BaseMsg toUnsubscribeMsg(BaseProto.BaseMsg msg) {
        // Uses the SubOff number from the generated enum, so the result differs from the original
        // request only in its Sub field.
        return withSubType(msg, Service.SubType.SubOff_VALUE);
    }

    /**
     * The message with its request's SubType set to the given number; null when the message
     * holds no request with a SubType.
     */
    static BaseProto.BaseMsg withSubType(BaseProto.BaseMsg msg, int subType) {
        // Parsing depends on the head's message ID; IDs outside requestPrototype give null here.
        Message request = parseRequest(msg);
        if (request == null) {
            return null;
        }
        // findFieldByName matches the field's declared proto name exactly, including case.
        Descriptors.FieldDescriptor field = request.getDescriptorForType().findFieldByName(SUB_FIELD);
        // forNumber gives null for a number with no SubType constant, so an unknown subType yields
        // null instead of an unrecognized value.
        Service.SubType type = Service.SubType.forNumber(subType);
        if (field == null || type == null) {
            return null;
        }
        // Reflection sets an enum field through its value descriptor, not the Java enum constant.
        Message changed = request.toBuilder().setField(field, type.getValueDescriptor()).build();
        // Only the body is replaced, with one holding just the changed request bytes; the head is
        // kept, so the result carries the same message ID and request ID as the input.
        return msg.toBuilder().setBody(BaseProto.BaseBody.newBuilder().setMsgData(changed.toByteString())).build();
    }

    /**
     * The SubType number of a request (0 when it has none).
     */
    static int subTypeOf(Message request) {
        if (request == null) {
            return 0;
        }
        Descriptors.FieldDescriptor field = request.getDescriptorForType().findFieldByName(SUB_FIELD);
        // An absent Sub field or one that reports no value both give 0, which callers cannot tell
        // apart from an explicit SubType numbered 0.
        if (field == null || !request.hasField(field)) {
            return 0;
        }
        // Protobuf reflection returns an enum field's value as its EnumValueDescriptor, whose
        // getNumber is the wire number.
        return ((Descriptors.EnumValueDescriptor) request.getField(field)).getNumber();
    }

    /**
     * The request in the body of a request message; null for responses, heartbeats and bodies
     * that do not parse.
     */
    static Message parseRequest(BaseProto.BaseMsg msg) {
        if (msg == null || !msg.hasHead() || !msg.hasBody()) {
            return null;
        }
        // Response and other message IDs have no prototype, which is how this tells requests
        // apart.
        Message prototype = requestPrototype(msg.getHead().getMsgID());
        if (prototype == null) {
            return null;
        }
        try {
            // The prototype's parser builds a message of the same request type from the body's
            // bytes.
            return prototype.getParserForType().parseFrom(msg.getBody().getMsgData());
        } catch (InvalidProtocolBufferException e) {
            return null;
        }
    }

    private static Message requestPrototype(MsgIDProto.EnumMsgID msgId) {
        // Several message IDs share one request type: the three dyna IDs use RequestDyna, and MMP
        // and the three minute IDs use RequestMin.
        switch (msgId) {
            case Msg_Quotation_ReqAuth:
                return Service.RequestAuth.getDefaultInstance();
            case Msg_Quotation_ReqInstrumentList:
                return Service.RequestInstrumentList.getDefaultInstance();
            case Msg_Quotation_ReqInstrumentStatus:
                return Service.RequestInstStatus.getDefaultInstance();
            case Msg_Quotation_ReqStatic:
                return Service.RequestStatic.getDefaultInstance();
            case Msg_Quotation_ReqStatistics:
                return Service.RequestStatistics.getDefaultInstance();
            case Msg_Quotation_ReqDyna:
            case Msg_Quotation_ReqDynaPre:
            case Msg_Quotation_ReqDynaPost:
                return Service.RequestDyna.getDefaultInstance();
            case Msg_Quotation_ReqTick:
                return Service.RequestTick.getDefaultInstance();
            case Msg_Quotation_ReqMMP:
            case Msg_Quotation_ReqMin:
            case Msg_Quotation_ReqMinPre:
            case Msg_Quotation_ReqMinPost:
                return Service.RequestMin.getDefaultInstance();
            case Msg_Quotation_ReqLevel2:
                return Service.RequestLevel2.getDefaultInstance();
            case Msg_Quotation_ReqBrokerRow:
                return Service.RequestBrokerRow.getDefaultInstance();
            case Msg_Quotation_ReqKline:
                return Service.RequestKline.getDefaultInstance();
            case Msg_Quotation_ReqBasePrice:
                return Service.RequestBasePrice.getDefaultInstance();
            // A request ID not listed here cannot be parsed, resubscribed or unsubscribed, so a
            // new request type needs its own case.
            default:
                return null;
        }
    }

    /**
     * Wraps just the result code in a new Auth; no response message is read.
     */
    public static Auth toAuth(int result) {
        Auth auth = new Auth();
        auth.result = result;
        return auth;
    }

    /**
     * Copied into an ArrayList because protobuf's repeated-field getters return unmodifiable
     * lists; an empty response gives an empty list.
     */
    public static List<String> toInstrumentList(Service.ResponseInstrumentList response) {
        return new ArrayList<>(response.getInstrumentsList());
    }

    /**
     * The status of the first entry, 0 when there is none.
     */
    public static int toInstrumentStatus(Service.ResponseInstStatus response) {
        // Only the first entry is read; any further entries are ignored.
        if (response.getStatusDataCount() == 0) {
            return 0;
        }
        return response.getStatusData(0).getStatus();
    }

    /**
     * Like the other single-object converters, reads only entry 0 and returns null for an empty
     * response, so callers must handle null.
     */
    public static Stock.Static toStatic(Service.ResponseStatic response) {
        if (response.getStaticDataCount() == 0) {
            return null;
        }
        Service.StaticData data = response.getStaticData(0);
        Stock.Static s = new Stock.Static();
        s.name = data.getName();
        s.exchange = data.getExchange();
        s.exchangeName = data.getExchangeName();
        s.decimalBitNum = data.getDecimalBitNum();
        s.tradingUnit = data.getTradingUnit();
        s.timezone = data.getTimezone();
        s.maxTradingUnit = data.getMaxTradingUnit();
        s.minTradingUnit = data.getMinTradingUnit();
        s.priceMoneyType = data.getPriceMoneyType();
        // The repeated fields are copied into mutable lists for the same reason as in
        // toInstrumentList.
        s.duration = new ArrayList<>(data.getDurationList());
        s.sectorCode = new ArrayList<>(data.getSectorCodeList());
        return s;
    }

    /**
     * Field by field the same mapping that MStatistics.fill and toStatistics keep, so a converted
     * response can be stored and read back unchanged.
     */
    public static Stock.Statistics toStatistics(Service.ResponseStatistics response) {
        if (response.getStatisticsDataCount() == 0) {
            return null;
        }
        Service.StatisticsData data = response.getStatisticsData(0);
        Stock.Statistics s = new Stock.Statistics();
        s.preTradingDay = data.getPreTradingDay();
        s.tradingDay = data.getTradingDay();
        s.preSettlementPrice = data.getPreSettlementPrice();
        s.preClosePrice = data.getPreClosePrice();
        s.preOpenInterest = data.getPreOpenInterest();
        s.preDelta = data.getPreDelta();
        s.openPrice = data.getOpenPrice();
        s.closePrice = data.getClosePrice();
        s.upperLimitPrice = data.getUpperLimitPrice();
        s.lowerLimitPrice = data.getLowerLimitPrice();
        s.settlementPrice = data.getSettlementPrice();
        s.prePrice = data.getPrePrice();
        s.splitDate = data.getSplitDate();
        s.splitFrom = data.getSplitFrom();
        s.splitTo = data.getSplitTo();
        s.splitDirection = data.getSplitDirection();
        s.exDividendsDate = data.getExDividendsDate();
        s.exDividendsValue = data.getExDividendsValue();
        return s;
    }

    /**
     * Copies the full-day quote of entry 0; FdStockUtils reads lastPrice, highestPrice,
     * lowestPrice, amount, volume, totValue, pes, peRatio, z and d from it as sent, e.g.
     * turnoverRate stays a fraction that formatTurnoverRate multiplies by 100.
     */
    public static DynaQuotation toDyna(Service.ResponseDyna response, Stock stock) {
        if (response.getDynaDataCount() == 0) {
            return null;
        }
        Service.DynaData data = response.getDynaData(0);
        DynaQuotation d = new DynaQuotation();
        d.time = data.getTime();
        d.tradingDay = data.getTradingDay();
        d.lastPrice = data.getLastPrice();
        d.highestPrice = data.getHighestPrice();
        d.lowestPrice = data.getLowestPrice();
        d.volume = data.getVolume();
        d.amount = data.getAmount();
        d.avg = data.getAveragePrice();
        d.openInterest = data.getOpenInterest();
        d.ratio = data.getRatio();
        d.turnoverRate = data.getTurnoverRate();
        d.totValue = data.getTotVal();
        d.cirValue = data.getCirVal();
        d.totStock = data.getTotStock();
        d.cirStock = data.getCirStock();
        d.sharesOut = data.getSharesOut();
        d.sharesOutTotalFloat = data.getSharesOutTotalFloat();
        d.nav = data.getNAV();
        d.np = data.getNP();
        d.wp = data.getWP();
        d.wk = data.getWK();
        d.pes = data.getPES();
        d.peRatio = data.getPERatio();
        d.committee = data.getCommittee();
        d.z = data.getZ();
        d.d = data.getD();
        d.p = data.getP();
        d.wk52High = data.getWk52High();
        d.wk52Low = data.getWk52Low();
        return d;
    }

    /**
     * Pre-market and post-market responses share the DynaData layout, so both converters delegate
     * to fillSession and differ only in the subclass they create.
     */
    public static DynaQuotation.PreData toDynaPre(Service.ResponseDyna response) {
        if (response.getDynaDataCount() == 0) {
            return null;
        }
        DynaQuotation.PreData pre = new DynaQuotation.PreData();
        fillSession(pre, response.getDynaData(0));
        return pre;
    }

    public static DynaQuotation.PostData toDynaPost(Service.ResponseDyna response) {
        if (response.getDynaDataCount() == 0) {
            return null;
        }
        DynaQuotation.PostData post = new DynaQuotation.PostData();
        fillSession(post, response.getDynaData(0));
        return post;
    }

    /**
     * Fills only the session fields; the four order-book lists are copied so each SessionData owns
     * its lists.
     */
    private static void fillSession(DynaQuotation.SessionData s, Service.DynaData data) {
        s.time = data.getTime();
        s.tradingDay = data.getTradingDay();
        s.lastPrice = data.getLastPrice();
        s.highestPrice = data.getHighestPrice();
        s.lowestPrice = data.getLowestPrice();
        s.volume = data.getVolume();
        s.amount = data.getAmount();
        s.sa = data.getSA();
        s.nextDayPreClosePrice = data.getNextDayPreClosePrice();
        s.buyPrice = new ArrayList<>(data.getBuyPriceList());
        s.buyVolume = new ArrayList<>(data.getBuyVolumeList());
        s.sellPrice = new ArrayList<>(data.getSellPriceList());
        s.sellVolume = new ArrayList<>(data.getSellVolumeList());
    }

    /**
     * One Tick per entry in response order; an empty response gives an empty list, never null.
     */
    public static List<Tick> toTicks(Service.ResponseTick response) {
        List<Tick> ticks = new ArrayList<>();
        for (Service.TickData data : response.getTickDataList()) {
            Tick tick = new Tick();
            tick.id = data.getID();
            tick.time = data.getTime();
            tick.price = data.getPrice();
            tick.volume = data.getVolume();
            tick.property = data.getProperty();
            ticks.add(tick);
        }
        return ticks;
    }

    public static Mmp toMmp(Service.ResponseMmp response) {
        if (response.getMmpDataCount() == 0) {
            return null;
        }
        return toMmp(response.getMmpData(0));
    }

    /**
     * Level-2 data arrives as the same MmpData type as the basic order book, so both go through
     * the private toMmp.
     */
    public static Mmp toLevel2(Service.ResponseLevel2 response) {
        if (response.getLevel2DataCount() == 0) {
            return null;
        }
        return toMmp(response.getLevel2Data(0));
    }

    /**
     * Level i pairs price i with volume i; a side's depth is that of its shorter list.
     */
    private static Mmp toMmp(Service.MmpData data) {
        Mmp mmp = new Mmp();
        mmp.buyDatas = toLevels(data.getBuyPriceList(), data.getBuyVolumeList());
        mmp.sellDatas = toLevels(data.getSellPriceList(), data.getSellVolumeList());
        return mmp;
    }

    private static List<Mmp.Data> toLevels(List<Double> prices, List<Long> volumes) {
        // Example: 5 buy prices with 4 buy volumes give 4 levels; the extra price is dropped
        // instead of pairing with a missing volume.
        int n = Math.min(prices.size(), volumes.size());
        // The list is sized to n up front since exactly n levels are added.
        List<Mmp.Data> levels = new ArrayList<>(n);
        for (int i = 0; i < n; i++) {
            Mmp.Data level = new Mmp.Data();
            level.price = prices.get(i);
            level.volume = volumes.get(i);
            levels.add(level);
        }
        return levels;
    }

    /**
     * Never null: an empty response gives a Broker with two empty lists.
     */
    public static Broker toBroker(Service.ResponseBrokerRow response) {
        Broker broker = new Broker();
        broker.buyDatas = toBrokerRows(response.getBuyRowList());
        broker.sellDatas = toBrokerRows(response.getSellRowList());
        return broker;
    }

    private static List<Broker.Data> toBrokerRows(List<Service.BrokerRowData> rows) {
        List<Broker.Data> list = new ArrayList<>(rows.size());
        for (Service.BrokerRowData row : rows) {
            Broker.Data data = new Broker.Data();
            data.rowID = row.getRowID();
            data.rowName = row.getRowName();
            list.add(data);
        }
        return list;
    }

    /**
     * Each Kline becomes one FdzqQuotation in response order, with both the bar's own volume and
     * amount and the running totals copied.
     */
    public static List<FdzqQuotation> toKline(Service.ResponseKline response) {
        List<FdzqQuotation> list = new ArrayList<>();
        for (KlineOuterClass.Kline kline : response.getKlineDataList()) {
            FdzqQuotation q = new FdzqQuotation();
            q.time = kline.getTime();
            q.tradingDay = kline.getTradingDay();
            q.open = kline.getOpen();
            q.high = kline.getHigh();
            q.low = kline.getLow();
            q.close = kline.getClose();
            q.preClose = kline.getPreClose();
            q.avg = kline.getAveragePrice();
            q.volumn = kline.getVolume();
            q.amount = kline.getAmount();
            q.totalVolumn = kline.getTotalVolume();
            q.totalAmount = kline.getTotalAmount();
            list.add(q);
        }
        return list;
    }

    /**
     * A minute has one price: open, high, low and close all take it.
     */
    public static List<FdzqQuotation> toMin(Service.ResponseMin response) {
        List<FdzqQuotation> list = new ArrayList<>();
        for (Service.MinData min : response.getMinDataList()) {
            FdzqQuotation q = new FdzqQuotation();
            q.time = min.getTime();
            q.tradingDay = min.getTradingDay();
            q.open = min.getPrice();
            q.high = min.getPrice();
            q.low = min.getPrice();
            q.close = min.getPrice();
            // preClose is taken per minute entry, so each point keeps the reference price the
            // server sent with it.
            q.preClose = min.getPreClose();
            q.avg = min.getAveragePrice();
            q.volumn = min.getVolume();
            q.amount = min.getAmount();
            q.totalVolumn = min.getTotalVolume();
            q.totalAmount = min.getTotalAmount();
            list.add(q);
        }
        return list;
    }

    /**
     * Never null; fields missing from the response read as protobuf defaults, an empty string or
     * 0.
     */
    public static BasePrice toBasePrice(Service.ResponseBasePrice response) {
        BasePrice basePrice = new BasePrice();
        basePrice.instrument = response.getInstrument();
        basePrice.market = response.getMarket();
        basePrice.basePrice = response.getBasePrice();
        return basePrice;
    }
}
