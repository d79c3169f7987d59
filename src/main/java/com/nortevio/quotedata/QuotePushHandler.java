/*
 * Receives pushed quote data through MessageHandler callbacks and turns it into app state and
 * EventBus events. Each override calls super first and then ignores null input. For dyna,
 * pre/post-market, static, statistics and status pushes, the payload is merged into the shared
 * Stock that QuoteManager keeps in its cache. Dyna, static and statistics data are then written to
 * StockDbCache. A StockUpdateEvent and then a StockRefreshEvent are posted carrying that cached
 * Stock. Broker, level-2 and MMP pushes are not cached; they are only posted as events. Instrument
 * lists and ticks get base-class handling only.
 */
package com.nortevio.quotedata;

import android.text.TextUtils;

import com.nortevio.quotedata.event.MarketBrokerEvent;
import com.nortevio.quotedata.event.MmpEvent;
import com.nortevio.quotedata.event.StockBrokerEvent;
import com.nortevio.quotedata.event.StockMmpEvent;
import com.nortevio.quotedata.event.StockRefreshEvent;
import com.nortevio.quotedata.event.StockUpdateEvent;
import com.lorneza.data.Broker;
import com.lorneza.data.DynaQuotation;
import com.lorneza.data.Mmp;
import com.lorneza.data.Stock;
import com.lorneza.data.Tick;
import com.lorneza.db.StockDbCache;
import com.lorneza.socketprovider.handler.MessageHandler;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * Each callback gets the pushed stock key and one payload. Subscribers of the update events
 * receive the cached Stock, so the data must be merged into it before posting.
 */
public class QuotePushHandler extends MessageHandler {

    @Override
    protected void onBroker(Stock stock, Broker broker) {
        super.onBroker(stock, broker);
        // Broker data is not cached. It is posted twice: once keyed by the market code string, and
        // once with the Stock object, for listeners of either form.
        if (stock != null && broker != null) {
            EventBus.getDefault().post(new MarketBrokerEvent(stock.getMarketCode(), broker));
            EventBus.getDefault().post(new StockBrokerEvent(stock, broker));
        }
    }

    @Override
    protected void onDyna(Stock stock, DynaQuotation dynaQuotation) {
        super.onDyna(stock, dynaQuotation);
        if (stock != null && dynaQuotation != null) {
            // The result is dereferenced directly, so getCachedStock must return non-null here.
            // The existing DynaQuotation is created on demand and then filled with copy, so any
            // holder of that object sees the new values.
            Stock cached = QuoteManager.getInstance().getCachedStock(stock);
            if (cached.dynaQuotation == null) {
                cached.dynaQuotation = new DynaQuotation();
            }
            cached.dynaQuotation.copy(dynaQuotation);
            // Only the dyna part is written to the DB in this handler. The pre and post handlers
            // below keep their data in memory only.
            StockDbCache.getInstance().updateDynaQuotation(cached);

            // Both events carry the cached stock, not the incoming one, with DYNA as the type tag.
            EventBus.getDefault().post(new StockUpdateEvent(cached, StockUpdateEvent.DYNA));
            EventBus.getDefault().post(new StockRefreshEvent(cached, StockUpdateEvent.DYNA));
        }
    }

    @Override
    protected void onDynaPost(Stock stock, DynaQuotation.PostData postData) {
        super.onDynaPost(stock, postData);
        if (stock != null && postData != null) {
            Stock cached = QuoteManager.getInstance().getCachedStock(stock);
            if (cached.dynaQuotation == null) {
                cached.dynaQuotation = new DynaQuotation();
            }
            // postData sits inside dynaQuotation, so both levels are created on demand before the
            // copy. Otherwise the first post-market push for a stock without dyna data would
            // throw.
            if (cached.dynaQuotation.postData == null) {
                cached.dynaQuotation.postData = new DynaQuotation.PostData();
            }
            cached.dynaQuotation.postData.copy(postData);

            EventBus.getDefault().post(new StockUpdateEvent(cached, StockUpdateEvent.DYNA_POST));
            EventBus.getDefault().post(new StockRefreshEvent(cached, StockUpdateEvent.DYNA_POST));
        }

    }

    @Override
    protected void onDynaPre(Stock stock, DynaQuotation.PreData preData) {
        super.onDynaPre(stock, preData);
        if (stock != null && preData != null) {
            Stock cached = QuoteManager.getInstance().getCachedStock(stock);
            if (cached.dynaQuotation == null) {
                cached.dynaQuotation = new DynaQuotation();
            }
            // This is the same two-level creation as for postData, here for preData.
            if (cached.dynaQuotation.preData == null) {
                cached.dynaQuotation.preData = new DynaQuotation.PreData();
            }
            cached.dynaQuotation.preData.copy(preData);

            EventBus.getDefault().post(new StockUpdateEvent(cached, StockUpdateEvent.DYNA_PRE));
            EventBus.getDefault().post(new StockRefreshEvent(cached, StockUpdateEvent.DYNA_PRE));
        }
    }

    /**
     * Instrument lists get base-class handling only. Nothing is cached or posted.
     */
    @Override
    protected void onInstrumentList(Stock stock, List<String> instruments) {
        super.onInstrumentList(stock, instruments);
    }

    @Override
    protected void onInstrumentStatus(Stock stock, int status) {
        super.onInstrumentStatus(stock, status);
        // A status of 0 is ignored, so it never overwrites a cached status. The new status is kept
        // in memory only, with no DB write.
        if (stock != null && status != 0) {
            Stock cached = QuoteManager.getInstance().getCachedStock(stock);
            cached.status = status;

            EventBus.getDefault().post(new StockUpdateEvent(cached, StockUpdateEvent.INST_STATUS));
            EventBus.getDefault().post(new StockRefreshEvent(cached, StockUpdateEvent.INST_STATUS));
        }
    }

    @Override
    protected void onLevel2(Stock stock, Mmp mmp) {
        super.onLevel2(stock, mmp);
        // Level-2 pushes post the same two event types as onMmp, so subscribers cannot tell the
        // two sources apart by event type.
        if (stock != null && mmp != null) {
            EventBus.getDefault().post(new MmpEvent(stock.getMarketCode(), mmp));
            EventBus.getDefault().post(new StockMmpEvent(stock, mmp));
        }
    }

    @Override
    protected void onMmp(Stock stock, Mmp mmp) {
        super.onMmp(stock, mmp);
        if (stock != null && mmp != null) {
            EventBus.getDefault().post(new MmpEvent(stock.getMarketCode(), mmp));
            EventBus.getDefault().post(new StockMmpEvent(stock, mmp));
        }
    }

    @Override
    protected void onStatic(Stock stock, Stock.Static asStatic) {
        super.onStatic(stock, asStatic);
        if (stock != null && asStatic != null) {
            Stock cached = QuoteManager.getInstance().getCachedStock(stock);
            if (cached.astatic == null) {
                cached.astatic = new Stock.Static();
            }

            // An empty incoming name is skipped, so the cached name survives a static push that
            // lacks one.
            if (!TextUtils.isEmpty(asStatic.name)) {
                cached.name = asStatic.name;
            }

            cached.astatic.copy(asStatic);
            // Both the stock row and its static data are saved. The name was updated above, so
            // updateStock stores it.
            StockDbCache.getInstance().updateStock(cached);
            StockDbCache.getInstance().updateStatic(cached);

            // invoke listener
            EventBus.getDefault().post(new StockUpdateEvent(cached, StockUpdateEvent.STATIC));
            EventBus.getDefault().post(new StockRefreshEvent(cached, StockUpdateEvent.STATIC));
        }else if(stock != null){
            if (stock.astatic == null) {
                stock.astatic = new Stock.Static();
            }
            EventBus.getDefault().post(new StockUpdateEvent(stock, StockUpdateEvent.STATIC));
            EventBus.getDefault().post(new StockRefreshEvent(stock, StockUpdateEvent.STATIC));
        }
    }

    @Override
    protected void onStatistics(Stock stock, Stock.Statistics statistics) {
        super.onStatistics(stock, statistics);
        // Statistics follow the same order as dyna: merge into the cached object, write to the DB,
        // then notify.
        if (stock != null && statistics != null) {
            Stock cached = QuoteManager.getInstance().getCachedStock(stock);
            if (cached.statistics == null) {
                cached.statistics = new Stock.Statistics();
            }
            cached.statistics.copy(statistics);

            // update db
            StockDbCache.getInstance().updateStatistics(cached);

            // invoke listener
            EventBus.getDefault().post(new StockUpdateEvent(cached, StockUpdateEvent.STATISTICS));
            EventBus.getDefault().post(new StockRefreshEvent(cached, StockUpdateEvent.STATISTICS));
        }
    }

    @Override
    protected void onTick(Stock stock, List<Tick> ticks) {
        // Ticks get base-class handling only. Nothing is cached or posted.
        super.onTick(stock, ticks);
    }
}
