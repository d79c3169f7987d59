/*
 * Stand-in back end (part of no library): the quote socket on 9900, speaking the app's own src/main/proto messages
 * (../shared/backend/net.md section 4). Frames are a 4-byte big-endian length and a base.BaseMsg whose body holds
 * the request or response of quote/Service.proto. A connection authenticates with the JQ token (QuoteHttpService);
 * requests that come before are left unanswered (the client sends them again once authenticated). Every answer
 * carries its request's ReqID; SubOn keeps the request and pushes what changed about once a second under the same
 * ReqID, SubOff (same ReqID) ends it. The server sends a heartbeat every 15 s. A DELAY_ market is answered as of
 * 15 minutes ago. Everything is computed from the instruments of Stocks at the machine's time.
 */
package stub.backend;

import com.google.gson.JsonObject;
import com.google.protobuf.ByteString;
import com.google.protobuf.InvalidProtocolBufferException;
import com.google.protobuf.Message;
import com.lorneza.app.stock.protobuf.BaseProto;
import com.lorneza.app.stock.protobuf.MsgIDProto.EnumMsgID;
import com.lorneza.app.stock.protobuf.quote.KlineOuterClass;
import com.lorneza.app.stock.protobuf.quote.Service;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.time.LocalDate;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

final class QuoteSocket {

    static final long DELAY_MS = 15 * 60_000L;
    static final long HEARTBEAT_MS = 15_000L;

    private QuoteSocket() {
    }

    static void start(int port) throws Exception {
        ServerSocket server = new ServerSocket();
        server.setReuseAddress(true);
        server.bind(new InetSocketAddress("127.0.0.1", port));
        Thread accept = new Thread(() -> {
            while (!server.isClosed()) {
                try {
                    new Connection(server.accept()).start();
                } catch (IOException e) {
                    if (!server.isClosed()) Backend.log("quote socket: accept failed: %s", e);
                }
            }
        }, "backend-quote-accept");
        accept.setDaemon(true);
        accept.start();
    }

    /** A subscription: its request as it came, and what was pushed last. */
    static final class Sub {
        final EnumMsgID id;
        final long reqId;
        final Message request;
        ByteString last;
        long lastTick;
        int minutesSent;

        Sub(EnumMsgID id, long reqId, Message request) {
            this.id = id;
            this.reqId = reqId;
            this.request = request;
        }
    }

    static final class Connection {
        final Socket socket;
        final DataOutputStream out;
        final DataInputStream in;
        final String peer;
        final Map<Long, Sub> subs = new ConcurrentHashMap<>();
        /** One-shot requests answered: the client sends its open requests again after auth, once is enough. */
        final Set<Long> answered = ConcurrentHashMap.newKeySet();
        volatile boolean authed;
        volatile boolean open = true;

        Connection(Socket socket) throws IOException {
            this.socket = socket;
            this.peer = socket.getRemoteSocketAddress().toString();
            socket.setTcpNoDelay(true);
            this.out = new DataOutputStream(socket.getOutputStream());
            this.in = new DataInputStream(socket.getInputStream());
        }

        void start() {
            Backend.log("quote socket: connected %s", peer);
            Thread reader = new Thread(this::read, "backend-quote-read");
            reader.setDaemon(true);
            reader.start();
            Thread pusher = new Thread(this::push, "backend-quote-push");
            pusher.setDaemon(true);
            pusher.start();
        }

        void read() {
            try {
                while (open) {
                    int length = in.readInt();
                    if (length < 0 || length > 1 << 20) throw new IOException("bad frame length " + length);
                    byte[] frame = new byte[length];
                    in.readFully(frame);
                    BaseProto.BaseMsg msg;
                    try {
                        msg = BaseProto.BaseMsg.parseFrom(frame);
                    } catch (InvalidProtocolBufferException e) {
                        Backend.log("quote socket: unreadable frame skipped (%d bytes)", length);
                        continue;
                    }
                    try {
                        handle(msg);
                    } catch (RuntimeException | InvalidProtocolBufferException e) {
                        Backend.log("quote socket: %s ReqID=%d failed: %s", msg.getHead().getMsgID(), msg.getHead().getReqID(), e);
                    }
                }
            } catch (IOException e) {
                close();
            }
        }

        void close() {
            if (!open) return;
            open = false;
            subs.clear();
            try {
                socket.close();
            } catch (IOException ignored) {
                // already closed
            }
            Backend.log("quote socket: closed %s", peer);
        }

        /** Heartbeats every 15 s and the pushes of the subscriptions about once a second. */
        void push() {
            long nextBeat = System.currentTimeMillis();
            while (open) {
                try {
                    long now = System.currentTimeMillis();
                    if (now >= nextBeat) {
                        send(EnumMsgID.Msg_Heartbeat, 0, null);
                        nextBeat = now + HEARTBEAT_MS;
                    }
                    if (authed) {
                        for (Sub sub : subs.values()) {
                            try {
                                pushOne(sub, now);
                            } catch (RuntimeException e) {
                                Backend.log("quote socket: push of ReqID=%d failed: %s", sub.reqId, e);
                            }
                        }
                    }
                    Thread.sleep(1000);
                } catch (IOException | InterruptedException e) {
                    close();
                }
            }
        }

        synchronized void send(EnumMsgID id, long reqId, Message body) throws IOException {
            if (!open) return;
            BaseProto.BaseMsg msg = BaseProto.BaseMsg.newBuilder()
                    .setHead(BaseProto.BaseHead.newBuilder().setMsgID(id).setReqID(reqId))
                    .setBody(body == null ? BaseProto.BaseBody.getDefaultInstance()
                            : BaseProto.BaseBody.newBuilder().setMsgData(body.toByteString()).build())
                    .build();
            out.writeInt(msg.getSerializedSize());
            msg.writeTo(out);
            out.flush();
        }

        void handle(BaseProto.BaseMsg msg) throws InvalidProtocolBufferException {
            EnumMsgID id = msg.getHead().getMsgID();
            long reqId = msg.getHead().getReqID();
            ByteString data = msg.getBody().getMsgData();
            if (id == EnumMsgID.Msg_Heartbeat) return;
            try {
                if (id == EnumMsgID.Msg_Quotation_ReqAuth) {
                    Service.RequestAuth auth = Service.RequestAuth.parseFrom(data);
                    if (!answered.add(reqId) && authed) return;
                    boolean ok = QuoteHttpService.validJqToken(auth.getToken()) && "rh".equals(auth.getOrgCode())
                            && !auth.getAppName().isEmpty();
                    authed = authed || ok;
                    Backend.log("quote socket: auth ReqID=%d app=%s %s org=%s token=%s -> %s", reqId, auth.getAppName(),
                            auth.getAppVer(), auth.getOrgCode(), auth.getToken(), ok ? "ok" : "refused");
                    send(EnumMsgID.Msg_Quotation_RspAuth, reqId, Service.ResponseAuth.newBuilder()
                            .setResult(ok ? Service.ServiceError.ErrServiceOK : Service.ServiceError.ErrServiceFail)
                            .setTag(auth.getTag()).build());
                    return;
                }
                Message request = parse(id, data);
                if (request == null) {
                    Backend.log("quote socket: %s ReqID=%d: no such request", id, reqId);
                    return;
                }
                String what = describe(request);
                if (!authed) {
                    Backend.log("quote socket: %s %s ReqID=%d before auth, left unanswered", name(id), what, reqId);
                    return;
                }
                Service.SubType subType = subType(request);
                if (subType == Service.SubType.SubOff) {
                    Sub gone = subs.remove(reqId);
                    Backend.log("quote socket: %s %s ReqID=%d SubOff%s", name(id), what, reqId, gone == null ? " (no such subscription)" : "");
                    return;
                }
                if (subType == Service.SubType.SubNone && !answered.add(reqId)) {
                    Backend.log("quote socket: %s %s ReqID=%d answered before", name(id), what, reqId);
                    return;
                }
                Sub sub = new Sub(id, reqId, request);
                Message answer = answer(sub, System.currentTimeMillis(), subType, true);
                Backend.log("quote socket: %s %s ReqID=%d %s", name(id), what, reqId, subType);
                send(responseId(id), reqId, answer);
                if (subType == Service.SubType.SubOn && ok(answer)) {
                    sub.last = answer.toByteString();
                    subs.put(reqId, sub);
                }
            } catch (IOException e) {
                close();
            }
        }

        void pushOne(Sub sub, long now) throws IOException {
            Message answer = answer(sub, now, Service.SubType.SubOn, false);
            if (answer == null) return;
            ByteString bytes = answer.toByteString();
            if (bytes.equals(sub.last)) return;
            sub.last = bytes;
            if (!subs.containsKey(sub.reqId)) return;
            send(responseId(sub.id), sub.reqId, answer);
        }
    }

    // ---- requests ------------------------------------------------------------------------------------------

    static Message parse(EnumMsgID id, ByteString data) throws InvalidProtocolBufferException {
        switch (id) {
            case Msg_Quotation_ReqInstrumentList:
                return Service.RequestInstrumentList.parseFrom(data);
            case Msg_Quotation_ReqInstrumentStatus:
                return Service.RequestInstStatus.parseFrom(data);
            case Msg_Quotation_ReqStatic:
                return Service.RequestStatic.parseFrom(data);
            case Msg_Quotation_ReqStatistics:
                return Service.RequestStatistics.parseFrom(data);
            case Msg_Quotation_ReqDyna:
            case Msg_Quotation_ReqDynaPre:
            case Msg_Quotation_ReqDynaPost:
                return Service.RequestDyna.parseFrom(data);
            case Msg_Quotation_ReqTick:
                return Service.RequestTick.parseFrom(data);
            case Msg_Quotation_ReqMMP:
            case Msg_Quotation_ReqMin:
            case Msg_Quotation_ReqMinPre:
            case Msg_Quotation_ReqMinPost:
                return Service.RequestMin.parseFrom(data);
            case Msg_Quotation_ReqLevel2:
                return Service.RequestLevel2.parseFrom(data);
            case Msg_Quotation_ReqBrokerRow:
                return Service.RequestBrokerRow.parseFrom(data);
            case Msg_Quotation_ReqKline:
                return Service.RequestKline.parseFrom(data);
            case Msg_Quotation_ReqBasePrice:
                return Service.RequestBasePrice.parseFrom(data);
            default:
                return null;
        }
    }

    static EnumMsgID responseId(EnumMsgID request) {
        return EnumMsgID.forNumber(request.getNumber() + 1);
    }

    static String name(EnumMsgID id) {
        return id.name().replace("Msg_Quotation_", "");
    }

    static String field(Message request, String name) {
        com.google.protobuf.Descriptors.FieldDescriptor field = request.getDescriptorForType().findFieldByName(name);
        return field == null || !request.hasField(field) ? "" : String.valueOf(request.getField(field));
    }

    static Service.SubType subType(Message request) {
        String sub = field(request, "Sub");
        return sub.isEmpty() ? Service.SubType.SubNone : Service.SubType.valueOf(sub);
    }

    static String describe(Message request) {
        if (request instanceof Service.RequestInstrumentList) {
            Service.RequestInstrumentList list = (Service.RequestInstrumentList) request;
            return list.getMarket() + " industry=" + list.getIndustry() + " " + list.getStartID() + ".." + list.getEndID()
                    + (list.hasSortField() ? " " + list.getSortField() + "/" + list.getOrderBy() : "");
        }
        String text = field(request, "Market") + " " + field(request, "Instrument");
        if (request instanceof Service.RequestKline) text += " period=" + ((Service.RequestKline) request).getPeriod();
        if (request instanceof Service.RequestTick) {
            Service.RequestTick tick = (Service.RequestTick) request;
            text += " start=" + tick.getStartID() + " end=" + tick.getEndID() + " limits=" + tick.getLimits();
        }
        return text;
    }

    static boolean ok(Message answer) {
        return answer != null && "ErrServiceOK".equals(field(answer, "Result"));
    }

    /** The answer to a request at the time (first: the reply; else a push, or null when nothing is due). */
    static Message answer(Sub sub, long now, Service.SubType subType, boolean first) {
        Message request = sub.request;
        if (request instanceof Service.RequestInstrumentList) {
            return first ? instrumentList((Service.RequestInstrumentList) request, subType, now) : null;
        }
        String market = field(request, "Market");
        JsonObject stock = Stocks.get(market, field(request, "Instrument"));
        if (stock == null) return fail(sub.id, subType);
        long at = market.toUpperCase(Locale.ROOT).startsWith("DELAY_") ? now - DELAY_MS : now;
        switch (sub.id) {
            case Msg_Quotation_ReqInstrumentStatus:
                return Service.ResponseInstStatus.newBuilder().setResult(Service.ServiceError.ErrServiceOK).setSub(subType)
                        .addStatusData(Service.InstStatusData.newBuilder().setInstrument(field(request, "Instrument"))
                                .setMarket(market).setStatus(Stocks.status(stock, at)))
                        .build();
            case Msg_Quotation_ReqStatic:
                return Service.ResponseStatic.newBuilder().setResult(Service.ServiceError.ErrServiceOK).setSub(subType)
                        .addStaticData(staticData(stock, at)).build();
            case Msg_Quotation_ReqStatistics:
                return Service.ResponseStatistics.newBuilder().setResult(Service.ServiceError.ErrServiceOK).setSub(subType)
                        .addStatisticsData(statistics(stock, at)).build();
            case Msg_Quotation_ReqDyna:
                return Service.ResponseDyna.newBuilder().setResult(Service.ServiceError.ErrServiceOK).setSub(subType)
                        .addDynaData(dyna(stock, at)).build();
            case Msg_Quotation_ReqDynaPre:
            case Msg_Quotation_ReqDynaPost: {
                Service.ResponseDyna.Builder answer = Service.ResponseDyna.newBuilder()
                        .setResult(Service.ServiceError.ErrServiceOK).setSub(subType);
                if (Stocks.family(stock).equals("US") && Stocks.tradable(stock)) {
                    answer.addDynaData(session(stock, at, sub.id == EnumMsgID.Msg_Quotation_ReqDynaPre));
                }
                return answer.build();
            }
            case Msg_Quotation_ReqTick:
                return ticks(sub, stock, at, subType, first);
            case Msg_Quotation_ReqMMP:
                return Service.ResponseMmp.newBuilder().setResult(Service.ServiceError.ErrServiceOK).setSub(subType)
                        .addMmpData(book(stock, at, 5)).build();
            case Msg_Quotation_ReqLevel2:
                return Service.ResponseLevel2.newBuilder().setResult(Service.ServiceError.ErrServiceOK).setSub(subType)
                        .addLevel2Data(book(stock, at, 10)).build();
            case Msg_Quotation_ReqBrokerRow: {
                Service.ResponseBrokerRow.Builder answer = Service.ResponseBrokerRow.newBuilder()
                        .setResult(Service.ServiceError.ErrServiceOK).setSub(subType);
                for (String[] row : Stocks.brokers(stock, at, true)) {
                    answer.addBuyRow(Service.BrokerRowData.newBuilder().setRowID(row[0]).setRowName(row[1]));
                }
                for (String[] row : Stocks.brokers(stock, at, false)) {
                    answer.addSellRow(Service.BrokerRowData.newBuilder().setRowID(row[0]).setRowName(row[1]));
                }
                return answer.build();
            }
            case Msg_Quotation_ReqKline:
                return kline(sub, stock, at, subType, first);
            case Msg_Quotation_ReqMin:
                return minutes(sub, stock, at, subType, first);
            case Msg_Quotation_ReqMinPre:
            case Msg_Quotation_ReqMinPost:
                // no pre- or post-market minutes in the data: an empty list
                return first ? Service.ResponseMin.newBuilder().setResult(Service.ServiceError.ErrServiceOK).setSub(subType).build() : null;
            case Msg_Quotation_ReqBasePrice:
                return Service.ResponseBasePrice.newBuilder().setResult(Service.ServiceError.ErrServiceOK).setSub(subType)
                        .setInstrument(field(request, "Instrument")).setMarket(market)
                        .setBasePrice(Stocks.day(stock, 0, at).preClose).build();
            default:
                return null;
        }
    }

    static Message fail(EnumMsgID id, Service.SubType subType) {
        try {
            Class<?> type = Class.forName(Service.class.getName() + "$Response" + responseName(id));
            Message.Builder builder = ((Message) type.getMethod("getDefaultInstance").invoke(null)).newBuilderForType();
            builder.setField(builder.getDescriptorForType().findFieldByName("Result"), Service.ServiceError.ErrServiceFail.getValueDescriptor());
            builder.setField(builder.getDescriptorForType().findFieldByName("Sub"), subType.getValueDescriptor());
            return builder.build();
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    static String responseName(EnumMsgID id) {
        switch (id) {
            case Msg_Quotation_ReqInstrumentStatus:
                return "InstStatus";
            case Msg_Quotation_ReqDynaPre:
            case Msg_Quotation_ReqDynaPost:
                return "Dyna";
            case Msg_Quotation_ReqMMP:
                return "Mmp";
            case Msg_Quotation_ReqMinPre:
            case Msg_Quotation_ReqMinPost:
                return "Min";
            default:
                return name(id).substring(3);
        }
    }

    // ---- answers ------------------------------------------------------------------------------------------------

    /** Instruments "code.market" of a market, a plate's or index's members, or a named group (OWNSORTMARKET). */
    static Message instrumentList(Service.RequestInstrumentList request, Service.SubType subType, long now) {
        String market = request.getMarket().replaceFirst("^DELAY_", "");
        String industry = request.getIndustry();
        List<JsonObject> found = new ArrayList<>();
        JsonObject plate = industry.isEmpty() ? null : Stocks.get(market, industry);
        if (plate != null && plate.has("members")) {
            found.addAll(Stocks.members(plate));
        } else {
            for (JsonObject stock : Stocks.all()) {
                if (!Stocks.tradable(stock)) continue;
                boolean inMarket = market.equalsIgnoreCase("OWNSORTMARKET") || Data.string(stock, "market", "").equalsIgnoreCase(market);
                boolean inIndustry = industry.isEmpty() || stock.has("industries")
                        && stock.getAsJsonArray("industries").toString().toUpperCase(Locale.ROOT).contains("\"" + industry.toUpperCase(Locale.ROOT) + "\"");
                if (inMarket && inIndustry && (!industry.isEmpty() || !market.equalsIgnoreCase("OWNSORTMARKET"))) found.add(stock);
            }
        }
        if ("UPDOWN".equalsIgnoreCase(request.getSortField())) {
            Comparator<JsonObject> byChange = Comparator.comparingDouble(s -> {
                Stocks.Bar day = Stocks.day(s, 0, now);
                return day.preClose == 0 ? 0 : day.close / day.preClose;
            });
            found.sort(request.getOrderBy() == 1 ? byChange.reversed() : byChange);
        }
        Service.ResponseInstrumentList.Builder answer = Service.ResponseInstrumentList.newBuilder()
                .setResult(Service.ServiceError.ErrServiceOK).setSub(subType);
        long from = Math.max(0, request.getStartID());
        long to = request.hasEndID() && request.getEndID() > 0 ? Math.min(found.size(), request.getEndID()) : found.size();
        for (long i = from; i < to; i++) {
            JsonObject stock = found.get((int) i);
            answer.addInstruments(Data.string(stock, "code", "") + "." + Data.string(stock, "market", ""));
        }
        return answer.build();
    }

    static Service.StaticData staticData(JsonObject stock, long at) {
        String type = Data.string(stock, "type", "stock");
        ZoneId zone = Stocks.zone(stock);
        String family = Stocks.family(stock);
        Service.StaticData.Builder data = Service.StaticData.newBuilder()
                .setName(Data.string(stock, "name", ""))
                .setExchange(Data.string(stock, "exchange", ""))
                .setExchangeName(exchangeName(stock))
                .setDecimalBitNum(Stocks.decimals(stock))
                .setTradingUnit(Stocks.lot(stock))
                .setTimezone(zone.getRules().getOffset(java.time.Instant.ofEpochMilli(at)).getTotalSeconds() / 3600)
                .setMinTradingUnit(Stocks.lot(stock))
                .setMaxTradingUnit(Stocks.lot(stock) * 10000.0)
                // the settling currency: 3 is HKD, as the app's order check reads it (BaseOrderModel)
                .setPriceMoneyType(family.equals("CN") ? 1 : family.startsWith("HK") ? 3 : 2)
                .addSectorCode(type.toUpperCase(Locale.ROOT));
        LocalDate day = Stocks.tradingDay(stock, at);
        long midnight = Stocks.midnight(stock, day) / 1000;
        for (int[] s : Stocks.sessions(stock)) {
            data.addDuration(midnight + s[0] * 60L);
            data.addDuration(midnight + s[1] * 60L);
        }
        return data.build();
    }

    static String exchangeName(JsonObject stock) {
        String market = Data.string(stock, "market", "").toUpperCase(Locale.ROOT);
        switch (Stocks.family(stock)) {
            case "CN":
                return market.startsWith("SZ") || market.startsWith("AHZ") ? "深圳证券交易所" : "上海证券交易所";
            case "HK":
            case "HKF":
                return "香港交易所";
            case "COMEX":
                return "纽约商品交易所";
            default:
                return market.equals("NYSE") ? "纽约证券交易所" : market.equals("AMEX") ? "美国证券交易所" : "纳斯达克";
        }
    }

    static Service.StatisticsData statistics(JsonObject stock, long at) {
        LocalDate day = Stocks.tradingDay(stock, at);
        Stocks.Bar bar = Stocks.day(stock, 0, at);
        boolean over = at >= Stocks.sessionEnd(stock, day);
        boolean future = Data.string(stock, "type", "").equals("future");
        Service.StatisticsData.Builder data = Service.StatisticsData.newBuilder()
                .setPreTradingDay(Stocks.midnight(stock, Stocks.previousDay(day)) / 1000)
                .setTradingDay(bar.day)
                .setPreClosePrice(bar.preClose)
                .setPreSettlementPrice(future ? Data.number(stock, "preSettle", bar.preClose) : bar.preClose)
                .setOpenPrice(bar.open)
                .setClosePrice(over ? bar.close : 0);
        if (future) {
            data.setPreOpenInterest(Data.number(stock, "openInterest", 0) * 0.98);
            if (over) data.setSettlementPrice(bar.close);
        }
        if (Stocks.family(stock).equals("CN") && Stocks.tradable(stock)) {
            String code = Data.string(stock, "code", "");
            double limit = code.startsWith("300") || code.startsWith("688") ? 0.2 : 0.1;
            data.setUpperLimitPrice(Stocks.round(stock, bar.preClose * (1 + limit)));
            data.setLowerLimitPrice(Stocks.round(stock, bar.preClose * (1 - limit)));
        }
        return data.build();
    }

    static Service.DynaData dyna(JsonObject stock, long at) {
        Stocks.Bar bar = Stocks.day(stock, 0, at);
        String type = Data.string(stock, "type", "stock");
        double total = Data.number(stock, "totalShares", 0);
        double floating = Data.number(stock, "floatShares", total);
        Service.DynaData.Builder data = Service.DynaData.newBuilder()
                .setTime(Math.min(at / 1000, bar.time))
                .setTradingDay(bar.day)
                .setLastPrice(bar.close)
                .setHighestPrice(bar.high)
                .setLowestPrice(bar.low)
                .setVolume(bar.volume)
                .setAmount(bar.amount)
                .setAveragePrice(bar.volume > 0 ? Stocks.round(stock, bar.amount / bar.volume) : bar.close);
        if (type.equals("future")) data.setOpenInterest(Data.number(stock, "openInterest", 0));
        if (total > 0) {
            data.setTotStock(total).setCirStock(floating).setSharesOut(total).setSharesOutTotalFloat(floating)
                    .setTotVal(Math.round(total * bar.close)).setCirVal(Math.round(floating * bar.close))
                    .setTurnoverRate(floating > 0 ? bar.volume / floating : 0);
        }
        // the volume ratio: today's volume against the average of the five days before, per minute traded
        List<Stocks.Bar> minutes = Stocks.minutes(stock, 0, at);
        double before = 0;
        int days = 0;
        for (int back = 1; back <= 5; back++) {
            LocalDate d = Stocks.tradingDay(stock, at, back);
            Stocks.Bar b = Stocks.dayBar(stock, d, back);
            if (b != null) {
                before += b.volume;
                days++;
            }
        }
        int perDay = 0;
        for (int[] s : Stocks.sessions(stock)) perDay += s[1] - s[0];
        if (days > 0 && before > 0 && !minutes.isEmpty()) {
            data.setRatio(Math.round(bar.volume / (before / days / perDay * minutes.size()) * 100) / 100.0);
        }
        // outer and inner volume from the day's trades, the order book and its committee ratio
        long buy = 0;
        long sell = 0;
        for (Stocks.Tick tick : Stocks.ticks(stock, at)) {
            if (tick.property == 2) buy += tick.volume;
            else if (tick.property == 1) sell += tick.volume;
        }
        data.setWP(buy).setNP(sell);
        Stocks.Book book = Stocks.book(stock, at, 5);
        long bids = 0;
        long asks = 0;
        for (int i = 0; i < book.bidPrice.length; i++) {
            data.addBuyPrice(book.bidPrice[i]).addBuyVolume(book.bidVolume[i]);
            data.addSellPrice(book.askPrice[i]).addSellVolume(book.askVolume[i]);
            bids += book.bidVolume[i];
            asks += book.askVolume[i];
        }
        if (bids + asks > 0) data.setCommittee(Math.round((bids - asks) * 10000.0 / (bids + asks)) / 100.0);
        if (stock.has("eps") && Data.number(stock, "eps", 0) != 0) {
            data.setPERatio(Math.round(bar.close / Data.number(stock, "eps", 1) * 100) / 100.0);
        }
        // an index or plate: how many of its members rise, fall, stay
        if (stock.has("members")) {
            int up = 0;
            int down = 0;
            int flat = 0;
            for (JsonObject member : Stocks.members(stock)) {
                Stocks.Bar m = Stocks.day(member, 0, at);
                if (m.close > m.preClose) up++;
                else if (m.close < m.preClose) down++;
                else flat++;
            }
            data.setZ(up).setD(down).setP(flat);
        }
        List<Stocks.Bar> year = Stocks.dailyBars(stock, at);
        double high = 0;
        double low = Double.MAX_VALUE;
        for (Stocks.Bar b : year.subList(Math.max(0, year.size() - 250), year.size())) {
            high = Math.max(high, b.high);
            low = Math.min(low, b.low);
        }
        return data.setWk52High(high).setWk52Low(low).build();
    }

    /** A US instrument's pre-market (from the previous close towards the open) or post-market (after the close). */
    static Service.DynaData session(JsonObject stock, long at, boolean pre) {
        Stocks.Bar bar = Stocks.day(stock, 0, at);
        Stocks.Bar whole = Stocks.dayBar(stock, Stocks.tradingDay(stock, at), 0);
        String seed = Stocks.key(stock) + bar.day + pre;
        double from = pre ? bar.preClose : bar.close;
        double last = pre ? Stocks.round(stock, bar.preClose + (whole.open - bar.preClose) * 0.8)
                : Stocks.round(stock, bar.close * (1 + (Stocks.rand(seed, 1) - 0.5) * 0.008));
        double high = Math.max(from, last) + Stocks.tick(stock, last) * Math.floor(Stocks.rand(seed, 2) * 4);
        double low = Math.min(from, last) - Stocks.tick(stock, last) * Math.floor(Stocks.rand(seed, 3) * 4);
        double volume = Math.round(whole.volume * (0.01 + 0.03 * Stocks.rand(seed, 4)));
        long midnight = bar.day;
        long time = pre ? midnight + 570 * 60 : Math.min(at / 1000, midnight + 1200 * 60);
        return Service.DynaData.newBuilder()
                .setTime(time).setTradingDay(midnight)
                .setLastPrice(last).setHighestPrice(Stocks.round(stock, high)).setLowestPrice(Stocks.round(stock, low))
                .setVolume(volume).setAmount(Math.round(volume * (from + last) / 2))
                .setSA(from == 0 ? 0 : Math.round((high - low) / from * 10000) / 10000.0)
                .setNextDayPreClosePrice(bar.close)
                .build();
    }

    static Service.MmpData book(JsonObject stock, long at, int depth) {
        Stocks.Book book = Stocks.book(stock, at, depth);
        Service.MmpData.Builder data = Service.MmpData.newBuilder();
        for (int i = 0; i < book.bidPrice.length; i++) {
            data.addBuyPrice(book.bidPrice[i]).addBuyVolume(book.bidVolume[i]);
            data.addSellPrice(book.askPrice[i]).addSellVolume(book.askVolume[i]);
        }
        return data.build();
    }

    /** History (Limits -100 before EndID, or the last 100), a start (after StartID); pushes: the trades since. */
    static Message ticks(Sub sub, JsonObject stock, long at, Service.SubType subType, boolean first) {
        Service.RequestTick request = (Service.RequestTick) sub.request;
        List<Stocks.Tick> all = Stocks.ticks(stock, at);
        List<Stocks.Tick> chosen = new ArrayList<>();
        if (first) {
            if (request.getLimits() < 0) {
                long end = request.getEndID() > 0 ? request.getEndID() : Long.MAX_VALUE;
                for (Stocks.Tick tick : all) if (tick.id < end) chosen.add(tick);
                chosen = chosen.subList(Math.max(0, chosen.size() + request.getLimits()), chosen.size());
            } else {
                for (Stocks.Tick tick : all) if (tick.id > request.getStartID()) chosen.add(tick);
                if (request.getLimits() > 0 && chosen.size() > request.getLimits()) chosen = chosen.subList(0, request.getLimits());
            }
            sub.lastTick = all.isEmpty() ? 0 : all.get(all.size() - 1).id;
        } else {
            for (Stocks.Tick tick : all) if (tick.id > sub.lastTick) chosen.add(tick);
            if (chosen.isEmpty()) return null;
            sub.lastTick = chosen.get(chosen.size() - 1).id;
        }
        Service.ResponseTick.Builder answer = Service.ResponseTick.newBuilder().setResult(Service.ServiceError.ErrServiceOK).setSub(subType);
        for (Stocks.Tick tick : chosen) {
            answer.addTickData(Service.TickData.newBuilder().setID(tick.id).setTime(tick.time).setPrice(tick.price)
                    .setVolume(tick.volume).setProperty(tick.property));
        }
        return answer.build();
    }

    /** The current day's minutes; pushes: the minute that forms and any new one. */
    static Message minutes(Sub sub, JsonObject stock, long at, Service.SubType subType, boolean first) {
        List<Stocks.Bar> minutes = Stocks.minutes(stock, 0, at);
        int from = first ? 0 : Math.max(0, Math.min(sub.minutesSent, minutes.size()) - 1);
        sub.minutesSent = minutes.size();
        Service.ResponseMin.Builder answer = Service.ResponseMin.newBuilder().setResult(Service.ServiceError.ErrServiceOK).setSub(subType);
        for (Stocks.Bar minute : minutes.subList(from, minutes.size())) answer.addMinData(min(minute));
        return answer.build();
    }

    static Service.MinData min(Stocks.Bar minute) {
        return Service.MinData.newBuilder().setTime(minute.time).setTradingDay(minute.day).setPrice(minute.close)
                .setAveragePrice(minute.totalVolume > 0 ? Math.round(minute.totalAmount / minute.totalVolume * 1000) / 1000.0 : minute.close)
                .setPreClose(minute.preClose).setVolume(minute.volume).setAmount(minute.amount)
                .setTotalVolume(minute.totalVolume).setTotalAmount(minute.totalAmount).build();
    }

    /** Bars of the period from Begintime on (or the last 100); pushes: the last bar as it changes. */
    static Message kline(Sub sub, JsonObject stock, long at, Service.SubType subType, boolean first) {
        Service.RequestKline request = (Service.RequestKline) sub.request;
        List<Stocks.Bar> bars = bars(stock, request.getPeriod(), at, 5);
        List<Stocks.Bar> chosen = new ArrayList<>();
        if (!first) {
            if (!bars.isEmpty()) chosen.add(bars.get(bars.size() - 1));
        } else if (request.getBegintime() > 0) {
            for (Stocks.Bar bar : bars) if (bar.time >= request.getBegintime()) chosen.add(bar);
        } else {
            chosen = bars.subList(Math.max(0, bars.size() - 100), bars.size());
        }
        Service.ResponseKline.Builder answer = Service.ResponseKline.newBuilder().setResult(Service.ServiceError.ErrServiceOK).setSub(subType);
        for (Stocks.Bar bar : chosen) answer.addKlineData(kline(bar));
        return answer.build();
    }

    static KlineOuterClass.Kline kline(Stocks.Bar bar) {
        return KlineOuterClass.Kline.newBuilder().setTime(bar.time).setTradingDay(bar.day).setOpen(bar.open)
                .setHigh(bar.high).setLow(bar.low).setClose(bar.close).setPreClose(bar.preClose)
                .setAveragePrice(bar.volume > 0 ? Math.round(bar.amount / bar.volume * 1000) / 1000.0 : bar.close)
                .setVolume(bar.volume).setAmount(bar.amount).setTotalVolume(bar.totalVolume).setTotalAmount(bar.totalAmount).build();
    }

    /**
     * Bars of a period, oldest first: minutes of the last `days` trading days grouped by 1/5/15/30/60 within a
     * session; days from the daily bars, grouped into weeks (Monday on) and months.
     */
    static List<Stocks.Bar> bars(JsonObject stock, Service.PeriodType period, long at, int days) {
        List<Stocks.Bar> out = new ArrayList<>();
        int size;
        switch (period) {
            case Min1: size = 1; break;
            case Min5: size = 5; break;
            case Min15: size = 15; break;
            case Min30: size = 30; break;
            case Min60: size = 60; break;
            default: size = 0;
        }
        if (size > 0) {
            for (int back = days - 1; back >= 0; back--) {
                List<Stocks.Bar> minutes = Stocks.minutes(stock, back, at);
                if (minutes.isEmpty()) continue;
                long midnight = minutes.get(0).day;
                Stocks.Bar group = null;
                long groupEnd = 0;
                for (Stocks.Bar minute : minutes) {
                    if (group == null || minute.time > groupEnd) {
                        group = Stocks.copy(minute);
                        group.preClose = out.isEmpty() ? minute.preClose : out.get(out.size() - 1).close;
                        groupEnd = groupEnd(stock, midnight, minute.time, size);
                        group.time = Math.min(groupEnd, minute.time);
                        out.add(group);
                    } else {
                        group.high = Math.max(group.high, minute.close);
                        group.low = Math.min(group.low, minute.close);
                        group.close = minute.close;
                        group.volume += minute.volume;
                        group.amount += minute.amount;
                        group.totalVolume = minute.totalVolume;
                        group.totalAmount = minute.totalAmount;
                        group.time = minute.time;
                    }
                }
            }
            return out;
        }
        List<Stocks.Bar> daily = Stocks.dailyBars(stock, at);
        if (period == Service.PeriodType.Day) return daily;
        Stocks.Bar group = null;
        String groupKey = "";
        ZoneId zone = Stocks.zone(stock);
        for (Stocks.Bar day : daily) {
            LocalDate date = java.time.Instant.ofEpochSecond(day.day).atZone(zone).toLocalDate();
            String key = period == Service.PeriodType.Week ? date.with(java.time.DayOfWeek.MONDAY).toString()
                    : date.getYear() + "-" + date.getMonthValue();
            if (group == null || !key.equals(groupKey)) {
                group = Stocks.copy(day);
                groupKey = key;
                out.add(group);
            } else {
                group.high = Math.max(group.high, day.high);
                group.low = Math.min(group.low, day.low);
                group.close = day.close;
                group.volume += day.volume;
                group.amount += day.amount;
                group.time = day.time;
                group.day = day.day;
            }
        }
        return out;
    }

    /** The end (seconds) of the size-minute group that holds the minute, within its session. */
    static long groupEnd(JsonObject stock, long midnight, long minuteTime, int size) {
        for (int[] s : Stocks.sessions(stock)) {
            long start = midnight + s[0] * 60L;
            long end = midnight + s[1] * 60L;
            if (minuteTime > start && minuteTime <= end) {
                long index = (minuteTime - start - 1) / (size * 60L);
                return Math.min(end, start + (index + 1) * size * 60L);
            }
        }
        return minuteTime;
    }
}
