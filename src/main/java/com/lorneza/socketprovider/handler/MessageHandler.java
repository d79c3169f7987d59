/*
 * Decodes quote-service responses and routes each one to a typed callback. onMessage first checks
 * the response with matchesRequest, which uses the public reqId and waiting fields. It then
 * switches on the message ID in the response head and parses the protobuf body into the matching
 * Service response type. For most types, a successful result is stored as lastResponse on the
 * request's SubscriptionCache entry, converted with MsgHelper and passed to a protected hook,
 * while an error result goes to onFail. Any exception thrown along the way also ends in onFail.
 * Subclasses override the empty hooks, since onMessage itself is final.
 */
package com.lorneza.socketprovider.handler;

import com.lorneza.app.stock.protobuf.BaseProto;
import com.lorneza.app.stock.protobuf.MsgIDProto;
import com.lorneza.app.stock.protobuf.quote.Service;
import com.lorneza.data.Auth;
import com.lorneza.data.BasePrice;
import com.lorneza.data.Broker;
import com.lorneza.data.DynaQuotation;
import com.lorneza.data.FdzqQuotation;
import com.lorneza.data.Mmp;
import com.lorneza.data.Stock;
import com.lorneza.data.Tick;
import com.lorneza.socketprovider.MsgHelper;
import com.lorneza.socketprovider.Packet;
import com.lorneza.socketprovider.cache.CacheEntry;
import com.lorneza.socketprovider.cache.SubscriptionCache;

import java.util.List;

public class MessageHandler implements ResponseListener {

  /**
   * When true, matchesRequest accepts a response whatever its request ID, but only once reqId is
   * non-null and the auth-response check has passed.
   */
  public boolean waiting;
  /**
   * Request ID a response must carry to be handled; null turns off all filtering in
   * matchesRequest, including the auth check.
   */
  public Integer reqId;

  /**
   * Starts with reqId null, so a new handler accepts every response until setReqId is called.
   */
  public MessageHandler() {
    reqId = null;
  }

  /**
   * Does nothing here; subclasses may override it.
   */
  @Override
  public void onStart(Packet request) {}

  /**
   * Final so that filtering, caching and error routing behave the same in every subclass, which
   * customise behaviour through the protected hooks instead.
   */
  @Override
  public final void onMessage(Packet request, BaseProto.BaseMsg response) {
    try {
      // Resolved before the filter so that every data hook gets the request's stock; with no
      // request it stays null and the hooks receive null.
      final Stock stock =
          (request != null)
              ? request.getStock()
              : null;
      // Responses for other requests are dropped silently, without calling onFail.
      if (!matchesRequest(request, response)) {
        return;
      }
      // Only the response head picks the case; the request's own message ID is not compared here.
      switch (response.getHead().getMsgID()) {
        case Msg_Quotation_RspInstrumentList:
          {
            // parseFrom throws on a malformed body, which lands in the catch below and becomes an
            // onFail call.
            final Service.ResponseInstrumentList resp = Service.ResponseInstrumentList.parseFrom(response.getBody().getMsgData());
            if (resp.getResult() == Service.ServiceError.ErrServiceOK) {
              // A SubOff response is parsed and its result checked, but it is neither cached nor
              // passed to a hook, so subclasses see nothing for it; the same check appears in
              // every case below except auth and base price.
              if (resp.getSub() != Service.SubType.SubOff) {
                  // The entry may be null, so the latest successful response is stored only when
                  // one exists; the hook is called either way.
                  final CacheEntry entry = SubscriptionCache.instance.getOrCreateEntry(
                          request,
                          false
                  );
                  if (entry != null) {
                    entry.lastResponse = resp;
                  }
                  // Conversion runs after caching, so if a converter throws, lastResponse is
                  // already updated and the catch then calls onFail.
                  onInstrumentList(
                          stock,
                          MsgHelper.toInstrumentList(resp)
                  );
              }
            } else {
              // A non-OK result hands the raw request and response to onFail instead of a hook.
              onFail(request, response);
            }
            return;
          }
        // Same flow as the instrument list, with the status converted to an int for the hook.
        case Msg_Quotation_RspInstrumentStatus:
          {
            final Service.ResponseInstStatus resp =
                Service.ResponseInstStatus.parseFrom(response.getBody().getMsgData());
            if (resp.getResult() == Service.ServiceError.ErrServiceOK) {
              if (resp.getSub() != Service.SubType.SubOff) {
                final CacheEntry entry =
                    SubscriptionCache.instance.getOrCreateEntry(
                        request,
                        false);
                if (entry != null) {
                  entry.lastResponse = resp;
                }
                onInstrumentStatus(
                    stock,
                    MsgHelper.toInstrumentStatus(resp));
              }
            } else {
              onFail(request, response);
            }
            return;
          }
        case Msg_Quotation_RspStatic:
          {
            final Service.ResponseStatic resp = Service.ResponseStatic.parseFrom(response.getBody().getMsgData());
            if (resp.getResult() == Service.ServiceError.ErrServiceOK) {
              if (resp.getSub() != Service.SubType.SubOff) {
                final CacheEntry entry =
                    SubscriptionCache.instance.getOrCreateEntry(
                        request,
                        false);
                if (entry != null) {
                  entry.lastResponse = resp;
                }
                onStatic(
                    stock,
                    MsgHelper.toStatic(resp));
              }
            } else {
              onFail(request, response);
            }
            return;
          }
        case Msg_Quotation_RspStatistics:
          {
            final Service.ResponseStatistics resp = Service.ResponseStatistics.parseFrom(response.getBody().getMsgData());
            if (resp.getResult() == Service.ServiceError.ErrServiceOK) {
              if (resp.getSub() != Service.SubType.SubOff) {
                final CacheEntry entry =
                    SubscriptionCache.instance.getOrCreateEntry(
                        request,
                        false);
                if (entry != null) {
                  entry.lastResponse = resp;
                }
                onStatistics(
                    stock,
                    MsgHelper.toStatistics(resp));
              }
            } else {
              onFail(request, response);
            }
            return;
          }
        // Unlike the other converters, toDyna also receives the request's stock, which may be
        // null.
        case Msg_Quotation_RspDyna:
          {
            final Service.ResponseDyna resp =
                Service.ResponseDyna.parseFrom(response.getBody().getMsgData());
            if (resp.getResult() == Service.ServiceError.ErrServiceOK) {
              if (resp.getSub() != Service.SubType.SubOff) {
                final CacheEntry entry =
                    SubscriptionCache.instance.getOrCreateEntry(
                        request,
                        false);
                if (entry != null) {
                  entry.lastResponse = resp;
                }
                onDyna(
                    stock,
                    MsgHelper.toDyna(resp, stock));
              }
            } else {
              onFail(request, response);
            }
            return;
          }
        // Pre- and post-session dynamics reuse ResponseDyna and differ only in converter and hook.
        case Msg_Quotation_RspDynaPre:
          {
            final Service.ResponseDyna resp =
                Service.ResponseDyna.parseFrom(response.getBody().getMsgData());
            if (resp.getResult() == Service.ServiceError.ErrServiceOK) {
              if (resp.getSub() != Service.SubType.SubOff) {
                final CacheEntry entry =
                    SubscriptionCache.instance.getOrCreateEntry(
                        request,
                        false);
                if (entry != null) {
                  entry.lastResponse = resp;
                }
                onDynaPre(
                    stock,
                    MsgHelper.toDynaPre(resp));
              }
            } else {
              onFail(request, response);
            }
            return;
          }
        case Msg_Quotation_RspDynaPost:
          {
            final Service.ResponseDyna resp =
                Service.ResponseDyna.parseFrom(response.getBody().getMsgData());
            if (resp.getResult() == Service.ServiceError.ErrServiceOK) {
              if (resp.getSub() != Service.SubType.SubOff) {
                final CacheEntry entry =
                    SubscriptionCache.instance.getOrCreateEntry(
                        request,
                        false);
                if (entry != null) {
                  entry.lastResponse = resp;
                }
                onDynaPost(
                    stock,
                    MsgHelper.toDynaPost(resp));
              }
            } else {
              onFail(request, response);
            }
            return;
          }
        // Ticks skip the cache: no entry is looked up or updated, only the hook is called.
        case Msg_Quotation_RspTick:
          {
            final Service.ResponseTick resp =
                Service.ResponseTick.parseFrom(response.getBody().getMsgData());
            if (resp.getResult() == Service.ServiceError.ErrServiceOK) {
              if (resp.getSub() != Service.SubType.SubOff) {
                onTick(
                    stock,
                    MsgHelper.toTicks(resp));
              }
            } else {
              onFail(request, response);
            }
            return;
          }
        // Market-depth responses follow the usual cache-then-hook flow.
        case Msg_Quotation_RspMMP:
          {
            final Service.ResponseMmp resp =
                Service.ResponseMmp.parseFrom(response.getBody().getMsgData());
            if (resp.getResult() == Service.ServiceError.ErrServiceOK) {
              if (resp.getSub() != Service.SubType.SubOff) {
                final CacheEntry entry =
                    SubscriptionCache.instance.getOrCreateEntry(
                        request,
                        false);
                if (entry != null) {
                  entry.lastResponse = resp;
                }
                onMmp(
                    stock,
                    MsgHelper.toMmp(resp));
              }
            } else {
              onFail(request, response);
            }
            return;
          }
        // Level-2 data is converted to the same Mmp type as the MMP case; only the hook differs.
        case Msg_Quotation_RspLevel2:
          {
            final Service.ResponseLevel2 resp =
                    Service.ResponseLevel2.parseFrom(response.getBody().getMsgData());
            if (resp.getResult() == Service.ServiceError.ErrServiceOK) {
              if (resp.getSub() != Service.SubType.SubOff) {
                final CacheEntry entry =
                        SubscriptionCache.instance.getOrCreateEntry(
                                request,
                                false);
                if (entry != null) {
                  entry.lastResponse = resp;
                }
                onLevel2(
                        stock,
                        MsgHelper.toLevel2(resp));
              }
            } else {
              onFail(request, response);
            }
            return;
          }
        // Broker rows follow the usual cache-then-hook flow and reach onBroker as one Broker
        // value.
        case Msg_Quotation_RspBrokerRow:
            {
              final Service.ResponseBrokerRow resp =
                      Service.ResponseBrokerRow.parseFrom(response.getBody().getMsgData());
              if (resp.getResult() == Service.ServiceError.ErrServiceOK) {
                if (resp.getSub() != Service.SubType.SubOff) {
                  final CacheEntry entry =
                          SubscriptionCache.instance.getOrCreateEntry(
                                  request,
                                  false);
                  if (entry != null) {
                    entry.lastResponse = resp;
                  }
                  onBroker(
                          stock,
                          MsgHelper.toBroker(resp));
                }
              } else {
                onFail(request, response);
              }
              return;
            }
        // K-line data also carries the period taken from the original request.
        case Msg_Quotation_RspKline:
          {
            final Service.ResponseKline resp =
                Service.ResponseKline.parseFrom(response.getBody().getMsgData());
            if (resp.getResult() == Service.ServiceError.ErrServiceOK) {
              if (resp.getSub() != Service.SubType.SubOff) {
                final CacheEntry entry =
                    SubscriptionCache.instance.getOrCreateEntry(
                        request,
                        false);
                if (entry != null) {
                  entry.lastResponse = resp;
                }
                // The period is known only when the request carried a RequestKline; otherwise rk
                // is null and onKline gets a null period.
                final Service.RequestKline rk =
                    (request != null && (request.getRequest() != null) && request.getRequest() instanceof Service.RequestKline)
                        ? (Service.RequestKline) request.getRequest()
                        : null;
                onKline(
                        stock,
                        (rk != null)
                                ? rk.getPeriod()
                                : null,
                        MsgHelper.toKline(resp));
              }
            } else {
              onFail(request, response);
            }
            return;
          }
        // Intraday, pre-session and post-session minute data all use ResponseMin and the same
        // toMin converter, so the three hooks receive the same list type.
        case Msg_Quotation_RspMin:
          {
            final Service.ResponseMin resp =
                Service.ResponseMin.parseFrom(response.getBody().getMsgData());
            if (resp.getResult() == Service.ServiceError.ErrServiceOK) {
              if (resp.getSub() != Service.SubType.SubOff) {
                final CacheEntry entry =
                    SubscriptionCache.instance.getOrCreateEntry(
                        request,
                        false);
                if (entry != null) {
                  entry.lastResponse = resp;
                }
                onMin(
                    stock,
                    MsgHelper.toMin(resp));
              }
            } else {
              onFail(request, response);
            }
            return;
          }
        case Msg_Quotation_RspMinPre:
          {
            final Service.ResponseMin resp =
                Service.ResponseMin.parseFrom(response.getBody().getMsgData());
            if (resp.getResult() == Service.ServiceError.ErrServiceOK) {
              if (resp.getSub() != Service.SubType.SubOff) {
                final CacheEntry entry =
                    SubscriptionCache.instance.getOrCreateEntry(
                        request,
                        false);
                if (entry != null) {
                  entry.lastResponse = resp;
                }
                onMinPre(
                    stock,
                    MsgHelper.toMin(resp));
              }
            } else {
              onFail(request, response);
            }
            return;
          }
        case Msg_Quotation_RspMinPost:
          {
            final Service.ResponseMin resp =
                Service.ResponseMin.parseFrom(response.getBody().getMsgData());
            if (resp.getResult() == Service.ServiceError.ErrServiceOK) {
              if (resp.getSub() != Service.SubType.SubOff) {
                final CacheEntry entry =
                    SubscriptionCache.instance.getOrCreateEntry(
                        request,
                        false);
                if (entry != null) {
                  entry.lastResponse = resp;
                }
                onMinPost(
                    stock,
                    MsgHelper.toMin(resp));
              }
            } else {
              onFail(request, response);
            }
            return;
          }
        // Auth touches neither the cache nor onFail; success needs both an OK result and the exact
        // tag string, and every other outcome reaches onAuth with code 1.
        case Msg_Quotation_RspAuth:
          {
            final Service.ResponseAuth resp = Service.ResponseAuth.parseFrom(response.getBody().getMsgData());
            if (resp.getResult() == Service.ServiceError.ErrServiceOK && resp.getTag().equals("rhAuth")) {
              // Passes the protobuf number of ErrServiceOK, so the Auth code follows the service's
              // own error numbering.
              onAuth(MsgHelper.toAuth(Service.ServiceError.ErrServiceOK.getNumber()));
            }
            else {
              onAuth(MsgHelper.toAuth(1));
            }
            return;
          }

        // This case has no braces, so resp and entry are scoped to the whole switch; there is no
        // SubOff check, an error result calls neither the hook nor onFail, and control falls
        // through to default.
        case Msg_Quotation_RspBasePrice:
            final Service.ResponseBasePrice resp = Service.ResponseBasePrice.parseFrom(response.getBody().getMsgData());
            if (resp.getResult() == Service.ServiceError.ErrServiceOK) {
                final CacheEntry entry =
                        SubscriptionCache.instance.getOrCreateEntry(
                                request,
                                false);
                if (entry != null) {
                    entry.lastResponse = resp;
                }
                // Takes no stock argument, unlike the other data hooks.
                onBasePrice(MsgHelper.toBasePrice(resp));
            }

        // Unknown message IDs, and the base-price case falling through, end here with no callback.
        default:
          break;
      }
    } catch (final Throwable t) {
      // Any failure, including a parse error or an exception from a subclass hook, is printed and
      // then reported through onFail with the original request and response.
      t.printStackTrace();
      onFail(request, response);
    }
    return;
  }

  /**
   * No-op by default; called for non-OK results in most cases and for any exception in onMessage.
   */
  @Override
  public void onFail(Packet request, BaseProto.BaseMsg response) {}

  /**
   * The hooks below are empty, so subclasses override only the data types they use; every hook
   * except onAuth and onBasePrice receives the request's stock, which is null when there is no
   * request.
   */
  protected void onInstrumentList(
          final Stock s,
          final List<String> vals
  ) {}

  protected void onInstrumentStatus(
      Stock s,
      final int v
  ) {}

  protected void onStatic(
      Stock s,
      final Stock.Static stat
  ) {}

  protected void onStatistics(
      Stock s,
      final Stock.Statistics stat
  ) {}

  protected void onDyna(
      Stock s,
      final DynaQuotation root
  ) {}

  protected void onDynaPre(
      Stock s,
      final DynaQuotation.PreData root
  ) {}

  protected void onDynaPost(
      Stock s,
      final DynaQuotation.PostData root
  ) {}

  protected void onTick(
      Stock s,
      final List<Tick> tick
  ) {}

  protected void onMmp(
      Stock s,
      final Mmp root
  ) {}

  protected void onLevel2(
          Stock s,
          final Mmp root
  ) {}

  protected void onBroker(
          Stock s,
          final Broker root
  ) {}

  protected void onAuth(final Auth auth) {}

  protected void onBasePrice(final BasePrice basePrice) {}

    /**
     * The period is null unless the request carried a RequestKline.
     */
    protected void onKline(
      Stock s,
      final Service.PeriodType type,
      final List<FdzqQuotation> vals
  ) {}

  protected void onMin(
      Stock s,
      final List<FdzqQuotation> vals
  ) {}

  protected void onMinPre(
      Stock s,
      final List<FdzqQuotation> vals
  ) {}

  protected void onMinPost(
      Stock s,
      final List<FdzqQuotation> vals
  ) {}

  /**
   * Example: with reqId 7 and waiting false, a response with ReqID 7 passes and one with 8 is
   * rejected; with waiting true both pass; with reqId null everything passes.
   */
  public boolean matchesRequest(Packet request, BaseProto.BaseMsg response) {
    // With no request ID set, no filtering applies at all.
    if (reqId == null) {
      return true;
    }
    // An auth response is only accepted for an auth request.
    if ((request == null || request.getHead().getMsgID() != MsgIDProto.EnumMsgID.Msg_Quotation_ReqAuth)
        && response.getHead().getMsgID() == MsgIDProto.EnumMsgID.Msg_Quotation_RspAuth) {
      return false;
    }
    // While waiting, any response that passed the auth check is accepted; otherwise its head ReqID
    // must equal reqId.
    return waiting || (response != null && response.getHead().getReqID() == reqId.intValue());
  }

  /**
   * A non-null value turns on filtering in matchesRequest, and null turns it off again.
   */
  public void setReqId(final Integer reqId) {
    this.reqId = reqId;
  }
}
