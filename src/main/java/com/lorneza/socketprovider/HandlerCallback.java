/*
 * Wraps the quote-message callbacks of MessageHandler so that each typed payload reaches one
 * abstract method, onResult, optionally on an Android Handler's thread. Every payload override
 * first calls the superclass method, then casts the payload to T and hands it to onResult. A
 * failure runs onComplete instead. The optional Handler chosen at construction decides the thread
 * for all deliveries: with a Handler they are posted to its queue, and without one they run on the
 * thread that invoked the override. Subclasses pick T to match the payload type of the single
 * request they are passed to.
 */
package com.lorneza.socketprovider;

import android.os.Handler;

import com.lorneza.app.stock.protobuf.BaseProto;
import com.lorneza.app.stock.protobuf.quote.Service;
import com.lorneza.data.Auth;
import com.lorneza.data.BasePrice;
import com.lorneza.data.Broker;
import com.lorneza.data.DynaQuotation;
import com.lorneza.data.FdzqQuotation;
import com.lorneza.data.Mmp;
import com.lorneza.data.Stock;
import com.lorneza.data.Tick;
import com.lorneza.socketprovider.handler.MessageHandler;

import java.util.List;

public abstract class HandlerCallback<T> extends MessageHandler {
    /**
     * Null when the no-argument constructor is used; each override checks it to choose between
     * posting and calling inline.
     */
    private Handler handler = null;


    /**
     * Results are posted to this handler, so they arrive on the thread of its Looper, after the
     * current override has returned.
     */
    public HandlerCallback(Handler handler) {
        this.handler = handler;
    }

    /**
     * With no handler, onResult and onComplete run synchronously on whichever thread delivers the
     * message, so subclasses must not assume the main thread.
     */
    public HandlerCallback() {

    }

    /**
     * Receives the payload cast to T; the cast is unchecked, so if T does not match the payload
     * the request delivers, a ClassCastException surfaces when a subclass's typed onResult
     * receives the object.
     */
    protected abstract void onResult(T object);

    /**
     * In this class onComplete is called only from onFail, so it marks a failed request rather
     * than every finished one; subclasses may leave it empty.
     */
    protected void onComplete() {

    }

    /**
     * The superclass handling runs first, then onComplete is posted or run; final, so subclasses
     * observe failures only through onComplete.
     */
    @Override
    public final void onFail(Packet packet, BaseProto.BaseMsg err) {
        super.onFail(packet, err);
        if (handler != null) {
            // Handler.post returns false without running the Runnable if the Looper is quitting,
            // in which case onComplete is silently skipped.
            handler.post(new Runnable() {
                @Override
                public void run() {
                    HandlerCallback.this.onComplete();
                }
            });
        } else {
            HandlerCallback.this.onComplete();
        }
    }

    /**
     * Unlike most overrides here this one is not final, so a subclass can replace it; if it does
     * and skips super, onResult is no longer reached.
     */
    @Override
    protected void onAuth(final Auth auth) {
        super.onAuth(auth);
        if (handler != null) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    HandlerCallback.this.onResult((T) auth);
                }
            });
        } else {
            HandlerCallback.this.onResult((T) auth);
        }
    }

    /**
     * Also non-final; the base price object itself becomes the result.
     */
    @Override
    protected void onBasePrice(final BasePrice basePrice) {
        super.onBasePrice(basePrice);
        if (handler != null) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    HandlerCallback.this.onResult((T) basePrice);
                }
            });
        } else {
            HandlerCallback.this.onResult((T) basePrice);
        }
    }

    /**
     * The Stock argument is passed to super but dropped from the result; only the Broker reaches
     * onResult.
     */
    @Override
    protected final void onBroker(final Stock stock, final Broker broker) {
        super.onBroker(stock, broker);
        if (handler != null) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    HandlerCallback.this.onResult((T) broker);
                }
            });
        } else {
            HandlerCallback.this.onResult((T) broker);
        }
    }

    @Override
    protected final void onDynaPre(final Stock stock, final DynaQuotation.PreData preData) {
        super.onDynaPre(stock, preData);
        if (handler != null) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    HandlerCallback.this.onResult((T) preData);
                }
            });
        } else {
            HandlerCallback.this.onResult((T) preData);
        }
    }

    @Override
    protected final void onDynaPost(final Stock stock, final DynaQuotation.PostData postData) {
        super.onDynaPost(stock, postData);
        if (handler != null) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    HandlerCallback.this.onResult((T) postData);
                }
            });
        } else {
            HandlerCallback.this.onResult((T) postData);
        }
    }

    @Override
    protected final void onDyna(final Stock stock, final DynaQuotation dyna) {
        super.onDyna(stock, dyna);
        if (handler != null) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    HandlerCallback.this.onResult((T) dyna);
                }
            });
        } else {
            HandlerCallback.this.onResult((T) dyna);
        }
    }

    /**
     * Delivers the List of instrument codes as T, so callers use HandlerCallback<List<String>>.
     */
    @Override
    protected final void onInstrumentList(final Stock stock, final List<String> stocks) {
        super.onInstrumentList(stock, stocks);
        if (handler != null) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    HandlerCallback.this.onResult((T) stocks);
                }
            });
        } else {
            HandlerCallback.this.onResult((T) stocks);
        }
    }

    /**
     * The int status is boxed to Integer before the cast, so T must be Integer for this delivery
     * to succeed.
     */
    @Override
    protected final void onInstrumentStatus(final Stock stock, final int status) {
        super.onInstrumentStatus(stock, status);
        if (handler != null) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    HandlerCallback.this.onResult((T) (Integer) status);
                }
            });
        } else {
            HandlerCallback.this.onResult((T) (Integer) status);
        }
    }

    /**
     * Both the stock and the period type are dropped; only the list of bars is delivered.
     */
    @Override
    protected final void onKline(final Stock stock, final Service.PeriodType period, final List<FdzqQuotation> kLines) {
        super.onKline(stock, period, kLines);
        if (handler != null) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    HandlerCallback.this.onResult((T) kLines);
                }
            });
        } else {
            HandlerCallback.this.onResult((T) kLines);
        }
    }

    /**
     * Level-2 depth and ordinary MMP both arrive as Mmp, so a HandlerCallback<Mmp> cannot tell
     * them apart by type alone.
     */
    @Override
    protected final void onLevel2(final Stock stock, final Mmp mmp) {
        super.onLevel2(stock, mmp);
        if (handler != null) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    HandlerCallback.this.onResult((T) mmp);
                }
            });
        } else {
            HandlerCallback.this.onResult((T) mmp);
        }
    }

    @Override
    protected final void onMin(final Stock stock, final List<FdzqQuotation> min) {
        super.onMin(stock, min);
        if (handler != null) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    HandlerCallback.this.onResult((T) min);
                }
            });
        } else {
            HandlerCallback.this.onResult((T) min);
        }
    }

    @Override
    protected final void onMmp(final Stock stock, final Mmp mmp) {
        super.onMmp(stock, mmp);
        if (handler != null) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    HandlerCallback.this.onResult((T) mmp);
                }
            });
        } else {
            HandlerCallback.this.onResult((T) mmp);
        }
    }

    @Override
    protected final void onStatic(final Stock stock, final Stock.Static staticInfo) {
        super.onStatic(stock, staticInfo);
        if (handler != null) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    HandlerCallback.this.onResult((T) staticInfo);
                }
            });
        } else {
            HandlerCallback.this.onResult((T) staticInfo);
        }
    }

    @Override
    protected final void onStatistics(final Stock stock, final Stock.Statistics statistics) {
        super.onStatistics(stock, statistics);
        if (handler != null) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    HandlerCallback.this.onResult((T) statistics);
                }
            });
        } else {
            HandlerCallback.this.onResult((T) statistics);
        }
    }

    /**
     * The tick list is handed over as received by this override; the posted Runnable keeps a
     * reference to it until it runs.
     */
    @Override
    protected final void onTick(final Stock stock, final List<Tick> ticks) {
        super.onTick(stock, ticks);
        if (handler != null) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    HandlerCallback.this.onResult((T) ticks);
                }
            });
        } else {
            HandlerCallback.this.onResult((T) ticks);
        }
    }
}
