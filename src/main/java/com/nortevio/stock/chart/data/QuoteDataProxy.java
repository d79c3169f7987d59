/*
 * Bridges a stock chart model to quote sources: HTTP k-line and minute queries, socket requests,
 * and pushed socket messages. Chart loads enter through getQuotes, which sends each query to a
 * normal, future or empty-list path and wraps the resulting points with the chart model's list
 * builder. Pushed k-line, minute, pre/post-market, dyna and statistics messages reach
 * quoteListener, which merges points into quoteCache and forwards them to the chart model.
 * buildQuotes then folds that cache and the latest dyna and statistics into locally held data.
 * subscribeAll registers the listener and opens the socket batch; unsubscribeAll cancels every
 * request handle and removes the listener.
 */
package com.nortevio.stock.chart.data;

import android.util.Log;

import com.nortevio.quotedata.QuoteManager;
import com.nortevio.quotedata.event.MarkerEvent;
import com.nortevio.stock.chart.util.ChartDataBuilder;
import com.nortevio.stock.chart.util.ChartDateUtils;
import com.nortevio.stock.chart.util.QuoteDataUtils;
import com.nortevio.stock.chart.model.FQType;
import com.nortevio.stock.chart.model.LineType;
import com.nortevio.stock.chart.model.QueryType;
import com.nortevio.stock.chart.model.QuoteData;
import com.nortevio.stock.chart.model.QuoteDataList;
import com.lorneza.app.stock.protobuf.BaseProto;
import com.lorneza.app.stock.protobuf.MsgIDProto;
import com.lorneza.app.stock.protobuf.quote.Service;
import com.lorneza.data.DynaQuotation;
import com.lorneza.data.FdzqQuotation;
import com.lorneza.data.Stock;
import com.lorneza.data.infocenter.KLineData;
import com.lorneza.data.infocenter.KLineResult;
import com.lorneza.httpprovider.ApiFactory;
import com.lorneza.socketprovider.ConnectionManager;
import com.lorneza.socketprovider.MsgHelper;
import com.lorneza.socketprovider.Packet;
import com.lorneza.socketprovider.PendingRequest;
import com.lorneza.socketprovider.QuoteObservables;
import com.lorneza.socketprovider.QuoteRequests;
import com.lorneza.socketprovider.SubscriptionGroup;
import com.lorneza.socketprovider.handler.MessageHandler;
import com.lorneza.socketprovider.handler.ResponseListener;
import com.google.gson.Gson;
import com.networkbench.agent.impl.instrumentation.NBSGsonInstrumentation;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.joda.time.DateTime;
import org.joda.time.DateTimeComparator;

import rx.Observable;
import rx.Observer;
import rx.functions.Action1;
import rx.functions.Func1;

public class QuoteDataProxy {

  /**
   * Pushed points merged per series, keyed by line type name plus the numeric fq value, e.g. the
   * name of k1d followed by the QFQ value; avg, avgPre and avgPost always use the BFQ value.
   */
  private HashMap<String, List<QuoteData>> quoteCache = new HashMap<>();

  /**
   * Each request handle is cancelled before it is replaced, so at most one request per handle
   * stays open.
   */
  private SubscriptionGroup quoteSubscription;
  private PendingRequest avgSubscription;
  private PendingRequest avgPrePostSubscription;
  private PendingRequest periodSubscription;

  /**
   * Set by subscribeAll and cleared by unsubscribeAll; onKline still merges into the cache while
   * this is false but skips the chart notification.
   */
  public boolean subscribed;

  /**
   * Latest pushed statistics and dyna quotation; buildQuotes turns them into the live quote, and
   * clearStaleAvg uses the dyna trading day to detect a new session.
   */
  private Stock.Statistics statistics;
  private DynaQuotation dynaQuotation;
  protected CategoryDataProvider chartModel;

  public QuoteDataProxy(CategoryDataProvider chartModel) {
    this.chartModel = chartModel;
  }


  /**
   * Maps a socket period to the chart line type and returns null for any period outside the eight
   * listed.
   */
  private LineType toLineType(Service.PeriodType periodType) {
    switch (periodType) {
      case Min1: return LineType.k1m;
      case Min5: return LineType.k5m;
      case Min15: return LineType.k15m;
      case Min30: return LineType.k30m;
      case Min60: return LineType.k60m;
      case Day: return LineType.k1d;
      case Week: return LineType.k1w;
      case Month: return LineType.k1M;
    }
    return null;
  }

  public void startPolling() {
  }

  public void stopPolling() {
  }

  /**
   * Asks the HTTP quote API for minute data from time 0 up to the chart model's latest time in
   * seconds. The trading day comes from the last dyna push when it has a non-zero value, otherwise
   * 0 is passed. An empty response maps to an empty list, and points are always built unadjusted
   * (BFQ).
   */
  private Observable<List<QuoteData>> fetchMinQuotes(final QueryType queryType, final LineType lineType, final FQType fqType) {
    long tradingDay = 0L;
    if (dynaQuotation != null && dynaQuotation.tradingDay != 0) {
      tradingDay = dynaQuotation.tradingDay;
    }
    long toTime = chartModel.getLatestTimeMillis(tradingDay) / 1000L;
    return ApiFactory.getHqApi().fetchMinutes(getMarket(), getStockCode(), 0L, toTime).map(new Func1<Service.ResponseMin, List<QuoteData>>() {
      @Override
      public List<QuoteData> call(Service.ResponseMin responseMin) {
        List<QuoteData> _datas = new ArrayList<>();
        if (responseMin.getMinDataCount() > 0) {
          List<FdzqQuotation> datas = MsgHelper.toMin(responseMin);
          _datas = ChartDataBuilder.toQuoteDataList(FQType.BFQ, datas, "");
        }
        return _datas;
      }
    });
  }
  private String getStockCode() {
    return chartModel.categoryInfo.getCode();
  }

  /**
   * Period name sent to the k-line HTTP API; any other line type yields null.
   */
  private String toPeriodName(LineType lineType) {
    switch (lineType) {
      case k1m: return "Min1";
      case k5m: return "Min5";
      case k15m: return "Min15";
      case k30m: return "Min30";
      case k60m: return "Min60";
      case k1d: return "Day";
      case k1w: return "Week";
      case k1M: return "Month";
    }
    return null;
  }

  private String getMarket() {
    return chartModel.categoryInfo.getMarket();
  }

  /**
   * Cancels the pending k-line request before starting a one-shot socket query for the period up
   * to `to`. The key suffix matches the model's fq type (keyPrefix for QFQ, keySuffix for HFQ,
   * empty for BFQ). The newest point is flagged as the live quote price.
   */
  private Observable<List<QuoteData>> fetchSocketQuotes(final LineType lineType, long to) {
    if (periodSubscription != null) {
      periodSubscription.cancel();
    }
    int periodType = toPeriodType(lineType);
    return QuoteObservables.requestQuotes(chartModel.categoryInfo.getStock(), periodType, to)
            .map(new Func1<List<FdzqQuotation>, List<QuoteData>>() {
              @Override
              public List<QuoteData> call(List<FdzqQuotation> fdzqQuotations) {
                List<QuoteData> datas;
                if (chartModel.fqType == FQType.QFQ) {
                  datas = ChartDataBuilder.toQuoteDataList(FQType.QFQ, fdzqQuotations, chartModel.keyPrefix);
                } else if (chartModel.fqType == FQType.HFQ) {
                  datas = ChartDataBuilder.toQuoteDataList(FQType.HFQ, fdzqQuotations, chartModel.keySuffix);
                } else {
                  datas = ChartDataBuilder.toQuoteDataList(FQType.BFQ, fdzqQuotations, "");
                }
                if (datas != null && !datas.isEmpty()) {
                  datas.get(datas.size() - 1).quotePrice = true;
                }
                return datas;
              }
            });
  }

  /**
   * Socket period codes for each k-line type. Unlisted types give 0, which subscribeMinute treats
   * as no k-line subscription. Day, week and month are the only codes of 10 or above.
   */
  private int toPeriodType(LineType lineType) {
    switch (lineType) {
      case k1m: return 1;
      case k5m: return 3;
      case k15m: return 4;
      case k30m: return 5;
      case k60m: return 6;
      case k1d: return 10;
      case k1w: return 11;
      case k1M: return 12;
    }
    return 0;
  }

  /**
   * The chart counts as ready once the model exists and has data listeners; this decides between a
   * continuing k-line subscription and a single request.
   */
  private boolean isChartReady() {
    return chartModel == null ? false : chartModel.getDataListeners() != null;
  }

  /**
   * Receives pushed quote messages. It keeps only responses whose request stock has this chart's
   * market code (compared case-insensitively) and whose message ID is one of the k-line, minute,
   * statistics, status, pre/post-minute or dyna responses.
   */
  private ResponseListener quoteListener = new MessageHandler() {
    @Override
    public boolean matchesRequest(Packet request, BaseProto.BaseMsg msg) {
      return (request != null && request.getStock() != null
              && request.getStock().getMarketCode().toLowerCase().equals(
              chartModel.categoryInfo.getStock().getMarketCode().toLowerCase()))
              && (msg.getHead().getMsgID() == MsgIDProto.EnumMsgID.Msg_Quotation_RspKline
              || msg.getHead().getMsgID() == MsgIDProto.EnumMsgID.Msg_Quotation_RspMin
              || msg.getHead().getMsgID() == MsgIDProto.EnumMsgID.Msg_Quotation_RspStatistics
              || msg.getHead().getMsgID() == MsgIDProto.EnumMsgID.Msg_Quotation_RspInstrumentStatus
              || msg.getHead().getMsgID() == MsgIDProto.EnumMsgID.Msg_Quotation_RspMinPre
              || msg.getHead().getMsgID() == MsgIDProto.EnumMsgID.Msg_Quotation_RspMinPost
              || msg.getHead().getMsgID() == MsgIDProto.EnumMsgID.Msg_Quotation_RspDyna);
    }

    @Override
    protected void onInstrumentStatus(Stock stock, int status) {
      super.onInstrumentStatus(stock, status);
      if (chartModel.categoryInfo != null) {
        chartModel.categoryInfo.getStock().status = status;
      }
    }

    @Override
    protected void onKline(Stock stock, Service.PeriodType periodType, List<FdzqQuotation> quotations) {
      super.onKline(stock, periodType, quotations);
      if (quotations == null || quotations.isEmpty()) return;
      LineType lineType = toLineType(periodType);

      List<QuoteData> quoteDatas;
      if (ChartDataBuilder.isIntraday(chartModel.lineType)) {
        if (chartModel.fqType != FQType.BFQ){
          if (chartModel.fqType == FQType.QFQ) {
            quoteDatas = ChartDataBuilder.toQuoteDataList(chartModel.fqType, quotations, chartModel.keyPrefix);
          }else{
            quoteDatas = ChartDataBuilder.toQuoteDataList(chartModel.fqType, quotations, chartModel.keySuffix);
          }
        }else{
          quoteDatas = ChartDataBuilder.toQuoteDataList(chartModel.fqType, quotations, "");
        }
      }else{
        quoteDatas = ChartDataBuilder.toQuoteDataList(chartModel.fqType, quotations, "");
      }
      quoteDatas.get(quoteDatas.size() - 1).quotePrice = true;
      // Cache key is built from the pushed period and the model's current fq type, so bars pushed
      // while a different adjustment is shown land in that adjustment's entry.
      List<QuoteData> oldData = quoteCache.get(lineType.name + String.valueOf(chartModel.fqType.getValue()));
      if (oldData != null && !oldData.isEmpty()) {
        oldData.get(oldData.size() - 1).quotePrice = false;
      }
      ChartDataBuilder.fillPreClose(quoteDatas, oldData, QueryType.FUTURE);
      quoteCache.put(lineType.name + String.valueOf(chartModel.fqType.getValue()), QuoteDataUtils.mergeHistory(lineType, oldData, quoteDatas));

      if (!subscribed || quoteDatas.isEmpty()) return; // don't need notify

      if (lineType == chartModel.lineType) {
        chartModel.notifyDataLoaded(quoteDatas, lineType, QueryType.FUTURE, chartModel.fqType);
      }

    }

    @Override
    protected void onMin(Stock stock, List<FdzqQuotation> quotations) {
      super.onMin(stock, quotations);
      Log.i("onMinDatas", NBSGsonInstrumentation.toJson(new Gson(), quotations));
      clearStaleAvg();

      List<FdzqQuotation> filterTime = new ArrayList<>();
      // For Hong Kong stocks, points whose local hour is 16 with minutes above zero are dropped.
      // For example, 16:00 is kept while 16:05 is removed; all other markets keep every point.
      // Hour and minute come from the default time zone.
      if (stock.isHkExchange()) {
        for (int i = 0; i < quotations.size(); i++) {
          Date temp = new Date();;
          temp.setTime(quotations.get(i).time);
          if(!(temp.getHours()==16 && temp.getMinutes()>0)){
            filterTime.add(quotations.get(i));
          }
        }
      }else {
        filterTime.addAll(quotations);
      }
      List<QuoteData> quoteDatas = ChartDataBuilder.toQuoteDataList(FQType.BFQ, filterTime, "");
      quoteCache.put(LineType.avg.name + String.valueOf(FQType.BFQ.getValue()), QuoteDataUtils.mergeHistory(LineType.avg , quoteCache.get(LineType.avg.name + String.valueOf(FQType.BFQ.getValue())), quoteDatas));

      chartModel.processResult(chartModel.createQuoteDataList(quoteCache.get(LineType.avg.name + String.valueOf(FQType.BFQ.getValue())), LineType.avg), QueryType.NORMAL, LineType.avg, FQType.BFQ);
      if (chartModel.lineType == LineType.avg || chartModel.lineType == LineType.avg5d) {
        chartModel.notifyDataLoaded(quoteDatas, chartModel.lineType, QueryType.FUTURE, FQType.BFQ);
      }
    }

    @Override
    protected void onMinPre(Stock stock, List<FdzqQuotation> quotations) {
      super.onMinPre(stock, quotations);
      List<QuoteData> quoteDatas = ChartDataBuilder.toQuoteDataList(FQType.BFQ, quotations, "");
      quoteCache.put(LineType.avgPre.name + String.valueOf(FQType.BFQ.getValue()), QuoteDataUtils.mergeHistory(LineType.avgPre, quoteCache.get(LineType.avgPre.name + String.valueOf(FQType.BFQ.getValue())), quoteDatas));

      chartModel.processResult(chartModel.createQuoteDataList(quoteCache.get(LineType.avgPre.name + String.valueOf(FQType.BFQ.getValue())), LineType.avgPre), QueryType.NORMAL, LineType.avgPre, FQType.BFQ);
      if (chartModel.overlayLineType == LineType.avgPre) {
        chartModel.notifyDataLoaded(quoteDatas, LineType.avgPre, QueryType.FUTURE, FQType.BFQ);
      }
    }

    @Override
    protected void onMinPost(Stock stock, List<FdzqQuotation> quotations) {
      super.onMinPost(stock, quotations);
      List<QuoteData> quoteDatas = ChartDataBuilder.toQuoteDataList(FQType.BFQ, quotations, "");
      quoteCache.put(LineType.avgPost.name + String.valueOf(FQType.BFQ.getValue()), QuoteDataUtils.mergeHistory(LineType.avgPost, quoteCache.get(LineType.avgPost.name + String.valueOf(FQType.BFQ.getValue())), quoteDatas));

      chartModel.processResult(chartModel.createQuoteDataList(quoteCache.get(LineType.avgPost.name + String.valueOf(FQType.BFQ.getValue())), LineType.avgPost), QueryType.NORMAL, LineType.avgPost, FQType.BFQ);
      if (chartModel.overlayLineType == LineType.avgPost) {
        chartModel.notifyDataLoaded(quoteDatas, LineType.avgPost, QueryType.FUTURE, FQType.BFQ);
      }
    }

    // A series is stale when its first point's trading day, in seconds and multiplied by 1000,
    // falls on a different calendar day than the last dyna trading day. Zero trading days on
    // either side and empty lists are never treated as stale. The model's avg data is cleared
    // first, and avg5d is reloaded when it is on screen. The cached avg series is then checked the
    // same way and reset to an empty list.
    private void clearStaleAvg() {
      List<QuoteData> oldAvg = chartModel.getDataList(LineType.avg, FQType.BFQ);
      if (dynaQuotation != null
              && oldAvg != null && !oldAvg.isEmpty()
              && oldAvg.get(0).tradingDay != 0
              && dynaQuotation.tradingDay != 0
              && !ChartDateUtils.isSameDay(oldAvg.get(0).tradingDay * 1000L, dynaQuotation.tradingDay * 1000L)) {
        chartModel.clearData(LineType.avg, FQType.BFQ);
        if (chartModel.lineType == LineType.avg5d) {
          chartModel.load(LineType.avg5d, QueryType.NORMAL, FQType.BFQ);
        }
      }

      oldAvg = quoteCache.get(LineType.avg.name + String.valueOf(FQType.BFQ.getValue()));
      if (dynaQuotation != null
              && oldAvg != null && !oldAvg.isEmpty()
              && oldAvg.get(0).tradingDay != 0
              && dynaQuotation.tradingDay != 0
              && !ChartDateUtils.isSameDay(oldAvg.get(0).tradingDay * 1000L, dynaQuotation.tradingDay * 1000L)) {
        quoteCache.put(LineType.avg.name + String.valueOf(FQType.BFQ.getValue()), new ArrayList<QuoteData>());
      }
    }

    @Override
    protected void onDyna(Stock stock, DynaQuotation dynaQuotation) {
      super.onDyna(stock, dynaQuotation);
      QuoteDataProxy.this.dynaQuotation = dynaQuotation;
      if (chartModel.categoryInfo != null) {
        chartModel.categoryInfo.getStock().dynaQuotation = dynaQuotation;
      }
      Log.i("HKUSDataProxy", NBSGsonInstrumentation.toJson(new Gson(), dynaQuotation));
      clearStaleAvg();
      chartModel.updateQuotePrice(QuoteDataUtils.fromQuotation(dynaQuotation, statistics));
      chartModel.categoryInfo.shareOut = dynaQuotation.totStock * 10000.0;
    }

    @Override
    protected void onStatistics(Stock stock, Stock.Statistics statistics) {
      super.onStatistics(stock, statistics);
      QuoteDataProxy.this.statistics = statistics;
      if (chartModel.categoryInfo != null) {
        chartModel.categoryInfo.getStock().statistics = statistics;
      }
      chartModel.setStatistics(statistics);
    }
  };


  /**
   * Routing: avg, avgPre and avgPost always go to loadEmptyQuotes. avg5d fetches HTTP minutes for
   * NORMAL and goes to loadEmptyQuotes for other queries. All other line types use the normal or
   * future k-line paths, and any other query type yields an empty list.
   */
  public Observable<QuoteDataList> getQuotes(QueryType queryType, LineType lineType, FQType fqType) {
    if (lineType == LineType.avg || lineType == LineType.avgPre || lineType == LineType.avgPost) {
      return loadEmptyQuotes(queryType, lineType, fqType);
    } else if (lineType == LineType.avg5d) {
      if (queryType == QueryType.NORMAL) {
        return fetchMinQuotes(queryType, lineType, fqType).map(new Func1<List<QuoteData>, QuoteDataList>() {
          @Override
          public QuoteDataList call(List<QuoteData> quoteDatas) {
            return chartModel.createQuoteDataList(quoteDatas, lineType);
          }
        });
      } else {
        return loadEmptyQuotes(queryType, lineType, fqType);
      }
    }
    if (queryType == QueryType.NORMAL) {
      return getNormalQuotes(lineType, fqType);
    } else if (queryType == QueryType.FUTURE) {
      return getFutureQuotes(lineType, fqType);
    }

    return Observable.just(chartModel.createEmptyList(lineType));
  }

  /**
   * Loads bars newer than the last bar the chart holds; with no last bar it returns an empty list
   * and opens no subscription. Pre-close values for new bars come from the existing data.
   * Afterwards the k-line subscription restarts from the newest time, which is the last fetched
   * bar if any, otherwise the chart's last bar.
   */
  public Observable<QuoteDataList> getFutureQuotes(final LineType lineType, final FQType fqType) {
    QuoteData quoteData = chartModel.getLastQuote(lineType, fqType);

    if (quoteData == null) return Observable.just(chartModel.createEmptyList(lineType));
    return fetchKline(lineType, fqType, quoteData.tradeDate.getMillis() / 1000, null).map(new Func1<List<QuoteData>, QuoteDataList>() {
      @Override
      public QuoteDataList call(List<QuoteData> quoteDatas) {
        if (quoteDatas == null || quoteDatas.isEmpty()) return chartModel.createEmptyList(lineType);

        List<QuoteData> oldDatas = chartModel.getDataList(lineType, fqType);

        ChartDataBuilder.fillPreClose(quoteDatas, oldDatas, QueryType.FUTURE);

        return chartModel.createQuoteDataList(quoteDatas, lineType);
      }
    }).doOnNext(new Action1<QuoteDataList>() {
      @Override
      public void call(QuoteDataList quoteDataList) {
        List<QuoteData> datas = quoteDataList.data;
        long time = 0;
        if (datas != null && !datas.isEmpty()) {
          time = datas.get(datas.size() - 1).tradeDate.getMillis() / 1000;
        } else {
          QuoteData lastQuote = chartModel.getLastQuote(lineType, fqType);
          if (lastQuote != null) {
            time = lastQuote.tradeDate.getMillis() / 1000;
          }
        }
        subscribeMinute(lineType, time, fqType);
      }
    });
  }

  /**
   * The adjustment selects the HTTP data type: KLINE for BFQ, KLINEA for HFQ, KLINEB for QFQ. The
   * trailing "-500" argument goes with the 500-bar threshold used for noMore in getNormalQuotes.
   */
  protected Observable<List<QuoteData>> fetchKline(LineType lineType, FQType fqType, long start, Long end) {
    String type = "KLINE";
    if (fqType.equals(FQType.HFQ)) {
      type = "KLINEA";
    } else if (fqType.equals(FQType.QFQ)) {
      type = "KLINEB";
    }
    // Without an explicit end, futures use the latest quote's trading day. Other stocks use now in
    // seconds floored to the minute, e.g. 1000123 s becomes 1000123 / 60 * 60 = 1000080.
    if (end == null) {
      if (chartModel.categoryInfo.getStock().isFuExchange()) {
        end = Long.valueOf(chartModel.latestQuote.tradingDay);
      }else{
        end = System.currentTimeMillis() / 1000 / 60 * 60;
      }
    }
    return ApiFactory
            .getInfoCenterApi()
            .getKLine(QuoteManager.getInstance().getToken(), type, getMarket().toLowerCase(), getStockCode(), toPeriodName(lineType), start, end, "-" + 500).flatMap(new Func1<KLineResult, Observable<List<QuoteData>>>() {
              @Override
              public Observable<List<QuoteData>> call(KLineResult kLineResult) {
                List<QuoteData> quoteDatas = new ArrayList<>();
                // Code 0 with bars converts each bar, turning its seconds into a DateTime. Code 5
                // posts a MarkerEvent and fails the stream. Any other code, or no bars, yields an
                // empty list.
                if (kLineResult.Code == 0 && kLineResult.KlineData != null && kLineResult.KlineData.size() > 0) {
                  for (KLineData data : kLineResult.KlineData) {
                    QuoteData quoteData = new QuoteData();
                    quoteData.high = (float) data.High;
                    quoteData.open = (float) data.Open;
                    quoteData.low = (float) data.Low;
                    quoteData.close = (float) data.Close;
                    quoteData.volume = data.Volume;
                    quoteData.preSettlement = (float) data.PreSettlement;
                    quoteData.amount = data.Amount;
                    quoteData.fqType = fqType.getValue();
                    quoteData.tradeDate = new DateTime(data.Time * 1000L);
                    quoteData.preClose = (float) data.PreClose;
                    quoteDatas.add(quoteData);
                  }
                } else if (kLineResult.Code == 5) {
                  EventBus.getDefault().post(new MarkerEvent());
                  return Observable.error(new Exception());
                }
                return Observable.just(quoteDatas);
              }
            });
  }

  /**
   * Starts from locally built data (buildQuotes) and asks HTTP for history up to its first point.
   * When the local data has at most one point, an intraday chart also pulls socket bars after the
   * last HTTP bar and merges them in.
   */
  protected Observable<QuoteDataList> getNormalQuotes(final LineType lineType, final FQType fqType) {

    List<QuoteData> initDatas = buildQuotes(lineType, fqType);

    boolean needMergeSocket = initDatas == null || initDatas.size() == 1 || initDatas.size() == 0;

    Long to = null;
    if (initDatas == null || initDatas.isEmpty()) {
      to = null;
    } else {
      QuoteData data = initDatas.get(0);
      // The first local point's trade date in seconds, floored to the minute, bounds the history
      // request. If it has no trade date, its tradingDay value is used as is.
      to = data.tradeDate == null ? data.tradingDay : data.tradeDate.getMillis() / 1000 / 60 * 60;
    }
    Observable<List<QuoteData>> ob = fetchKline(lineType, fqType, 0, to);

    if (ChartDataBuilder.isIntraday(lineType)) {
      final boolean finalNeedMergeSocket = needMergeSocket;
      ob = ob.flatMap(new Func1<List<QuoteData>, Observable<List<QuoteData>>>() {
        @Override
        public Observable<List<QuoteData>> call(final List<QuoteData> results) {

          float lastClose = 0;
          long to = 0;

          if (results != null && !results.isEmpty()) {
            to = results.get(results.size() - 1).tradeDate.getMillis() / 1000;
            lastClose = results.get(results.size() - 1).close;
          }

          // The first socket bar's preClose is set to the close of the last HTTP bar, so the
          // merged series continues without a gap. Without HTTP results the time passed is 0 and
          // the preClose set is 0.
          if (finalNeedMergeSocket) {
            final float finalLastClose = lastClose;
            return fetchSocketQuotes(lineType, to).map(new Func1<List<QuoteData>, List<QuoteData>>() {
              @Override
              public List<QuoteData> call(List<QuoteData> quoteDatas) {
                if (quoteDatas != null && !quoteDatas.isEmpty()) {
                  quoteDatas.get(0).preClose = finalLastClose;
                }
                return QuoteDataUtils.mergeHistory(lineType, results, quoteDatas);
              }
            });
          }
          return Observable.just(results);
        }
      });


    }
    return ob.map(new Func1<List<QuoteData>, QuoteDataList>() {
      @Override
      public QuoteDataList call(List<QuoteData> quoteDatas) {
        QuoteDataList result = chartModel.createQuoteDataList(quoteDatas, lineType);
        // Fewer than 500 points is taken to mean no older history remains, e.g. 320 points sets
        // noMore while 500 does not.
        if (quoteDatas.size() < 500) {
          result.noMore = true;
        }
        return result;
      }
    });
  }

  /**
   * Builds the series the chart should show now by merging held data with pushed data and the live
   * quote from dyna and statistics. The minute lines avg, avgPre and avgPost only update their
   * last tick.
   */
  public List<QuoteData> buildQuotes(LineType lineType, FQType fqType) {
    QuoteData latestQuote = QuoteDataUtils.fromQuotation(dynaQuotation, statistics);
    List<QuoteData> datas;

    if (lineType == LineType.avg || lineType == LineType.avgPre || lineType == LineType.avgPost) {
      return QuoteDataUtils.updateTick(chartModel.getDataList(lineType, fqType), latestQuote);
    } else if (lineType == LineType.avg5d) {

      // avg5d combines the five-day series with today's updated avg series. If the first and last
      // merged points share a date and the stock is not a futures contract, that merge is
      // returned. Otherwise the five-day part is trimmed when it holds more than four days of
      // points.
      List<QuoteData> fiveDatas = chartModel.getDataList(LineType.avg5d, fqType);
      List<QuoteData> oneDatas = chartModel.getDataList(LineType.avg, fqType);
      oneDatas = QuoteDataUtils.updateTick(oneDatas, latestQuote);
      datas = QuoteDataUtils.mergeHistory(LineType.avg5d, fiveDatas, oneDatas);
      if (fiveDatas == null || fiveDatas.isEmpty()) return datas;

      QuoteData last = datas.get(datas.size() - 1);
      QuoteData first = datas.get(0);

      if (last != null
              && DateTimeComparator.getDateOnlyInstance().compare(last.tradeDate, first.tradeDate) == 0
              && !chartModel.categoryInfo.getStock().isFuExchange()) {
        return datas;
      }else{
        int size = fiveDatas.size();
        // Trim example with a day size of 390 and 2000 points: 2000 exceeds 1560, index is 2000 /
        // 390 - 4 = 1, so the list keeps points from 390 onward (1610 points) before the merge.
        if (size > chartModel.categoryInfo.getDaySize() * 4) {
          int index = size / chartModel.categoryInfo.getDaySize();
          index -= 4;
          fiveDatas = fiveDatas.subList(chartModel.categoryInfo.getDaySize() * index, size);
          return QuoteDataUtils.mergeHistory(LineType.avg5d, fiveDatas, oneDatas);
        }else{
          return QuoteDataUtils.mergeHistory(LineType.avg5d, fiveDatas, oneDatas);
        }
      }
    }

    datas = chartModel.getDataList(lineType, fqType);
    // QFQ uses keyPrefix and HFQ uses keySuffix; BFQ keeps an empty suffix.
    String suffix = "";
    if (fqType == FQType.QFQ) {
      suffix = chartModel.keyPrefix;
    } else if (fqType == FQType.HFQ) {
      suffix = chartModel.keySuffix;
    }
    // Day, week and month bars use their own update routines; every other line type falls through
    // to the minute update.
    if (lineType == LineType.k1d) {
      // The cache key uses the model's current fq type, matching how onKline stores pushed bars.
      datas = QuoteDataUtils.mergeHistory(lineType, datas, quoteCache.get(lineType.name + String.valueOf(chartModel.fqType.getValue())));
      return QuoteDataUtils.updateDaily(fqType, suffix, datas, latestQuote);
    } else if (lineType == LineType.k1w) {
      datas = QuoteDataUtils.mergeHistory(lineType, datas, quoteCache.get(lineType.name + String.valueOf(chartModel.fqType.getValue())));
      return QuoteDataUtils.updateWeek(fqType, suffix, datas, latestQuote);
    } else if (lineType == LineType.k1M) {
      datas = QuoteDataUtils.mergeHistory(lineType, datas, quoteCache.get(lineType.name + String.valueOf(chartModel.fqType.getValue())));
      return QuoteDataUtils.updateMonth(fqType, suffix, datas, latestQuote);
    }
    datas = QuoteDataUtils.mergeHistory(lineType, datas, quoteCache.get(lineType.name + String.valueOf(chartModel.fqType.getValue())));
    return QuoteDataUtils.updateMinute(fqType, suffix, datas, latestQuote, lineType);
  }

  /**
   * Clears the subscribed flag first, so a message that still arrives updates the cache but is no
   * longer forwarded to the chart.
   */
  public void unsubscribeAll() {
    subscribed = false;

    if (periodSubscription != null) {
      periodSubscription.cancel();
    }

    if (avgSubscription != null) {
      avgSubscription.cancel();
    }

    if (avgPrePostSubscription != null) {
      avgPrePostSubscription.cancel();
    }

    if (quoteSubscription != null) {
      quoteSubscription.cancelAll();
    }

    // remove listener
    ConnectionManager.getInstance().removeMessageListener(quoteListener);
  }

  /**
   * Subscribe to quotes.
   */
  public void subscribeAll() {
    // The listener is registered before the batch subscription is built, and any earlier batch is
    // cancelled before it is replaced.
    subscribed = true;
    // add listener
    ConnectionManager.getInstance().addMessageListener(quoteListener);
    Stock stock = chartModel.categoryInfo.getStock();

    if (quoteSubscription != null) {
      quoteSubscription.cancelAll();
    }

    quoteSubscription = QuoteRequests.buildSubscribeBatch(stock);
  }

  /** Returns an empty list; for non-NORMAL queries it first restarts the minute request of the line type. */
  protected Observable<QuoteDataList> loadEmptyQuotes(QueryType queryType, LineType lineType, FQType fqType) {
    if (queryType == QueryType.NORMAL) {
      return Observable.just((chartModel.createQuoteDataList(new ArrayList<QuoteData>(), lineType)));
    }

    // avg
    if (lineType == LineType.avg || lineType == LineType.avg5d) {
      if (avgSubscription != null) {
        avgSubscription.cancel();
      }
    }

    // avgPre | avgPost
    if (lineType == LineType.avgPre || lineType == LineType.avgPost) {
      if (avgPrePostSubscription != null) {
        avgPrePostSubscription.cancel();
      }
    }

    Stock stock = chartModel.categoryInfo.getStock();

    if (lineType == LineType.avgPre) {
      avgPrePostSubscription = QuoteRequests.requestMinutePre(stock, true, null);
    } else if (lineType == LineType.avgPost) {
      avgPrePostSubscription = QuoteRequests.requestMinutePost(stock, true, null);
    } else {
      // Reached for avg and avg5d; the pushed minutes come back through onMin.
      avgSubscription = QuoteRequests.requestMinute(stock, true, null);
    }

    return Observable.just(chartModel.createQuoteDataList(new ArrayList<QuoteData>(), lineType));
  }

  /**
   * Cancels any running k-line request first. With no last quote time, nothing more is requested
   * unless the category is a plate.
   */
  protected void subscribeMinute(LineType lineType, long lastQuoteTime, final FQType fqType) {

    if (periodSubscription != null) {
      periodSubscription.cancel();
    }

    if (lastQuoteTime <= 0 && !chartModel.categoryInfo.isPlate) return;

    // k line
    int periodType = toPeriodType(lineType);
    Stock stock = chartModel.categoryInfo.getStock();

    // Day, week and month codes ask for a k-line subscription, passing chart readiness. Minute
    // periods follow from the last quote time when the chart is ready, otherwise a single query is
    // sent. Code 0 requests nothing.
    if (periodType >= 10) {
      periodSubscription = QuoteRequests.requestKline(stock, periodType, isChartReady(), null);
    } else if (periodType > 0) {
      if (isChartReady()) {
        periodSubscription = QuoteRequests.requestKlineFrom(stock, periodType, lastQuoteTime, true, null);
      } else {
        // This observer does nothing with results or errors; the call only sends the request.
        QuoteObservables.requestQuotes(stock, periodType, lastQuoteTime)
                .subscribe(new Observer<List<FdzqQuotation>>() {
                  @Override
                  public void onCompleted() {
                  }

                  @Override
                  public void onError(Throwable e) {
                  }

                  @Override
                  public void onNext(List<FdzqQuotation> fdzqQuotations) {
                  }
                });
      }
    }
  }
}
