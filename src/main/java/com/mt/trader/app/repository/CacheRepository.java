/*
 * Keeps one cached value per repository and reloads it from an Observable that a subclass
 * supplies. get() serves the cache when one is present, starting a background refresh if the last
 * fetch is over five minutes old. With no cache it returns the fetch itself, so the caller waits
 * for remote data. fetchAndCache stores each emitted value and stamps lastUpdateTime, and an error
 * resets that stamp to 0 so the next get() counts as expired.
 */
package com.mt.trader.app.repository;

import com.nortevio.logutil.LogUtil;
import com.nortevio.nbframework.ApiException;
import com.mt.trader.app.provider.framework.SessionEventHandler;

import rx.Observable;
import rx.functions.Action1;

public abstract class CacheRepository<T> {
    protected T cachedValue;
    /**
     * Set when a fetch observable is built, not when data arrives; the value 0 reads as expired.
     */
    protected long lastUpdateTime;

    CacheRepository() {
    }

    protected void setCache(T cache) {
        cachedValue = cache;
    }

    protected T getCache() {
        return cachedValue;
    }

    /**
     * If fetchRemote returns null, callers get an empty stream and lastUpdateTime is left
     * untouched.
     */
    private Observable<T> fetchAndCache() {
        Observable<T> observable = fetchRemote();
        if (observable != null) {
            lastUpdateTime = System.currentTimeMillis();
            return observable.doOnNext(new Action1<T>() {
                @Override
                public void call(T t) {
                    // A null emission is stored too, which leaves get() fetching again on the next
                    // call.
                    setCache(t);
                }
            }).doOnError(new Action1<Throwable>() {
                @Override
                public void call(Throwable throwable) {
                    lastUpdateTime = 0L;
                }
            });
        } else {
            return Observable.empty();
        }
    }

    protected abstract Observable<T> fetchRemote();

    public final Observable<T> get() {
        return get(isExpired());
    }

    /**
     * The refresh is fire-and-forget: the caller still gets the old cached value at once, and the
     * new value only shows on a later call.
     */
    public final Observable<T> get(boolean needRefresh) {
        T cache = getCache();
        if (cache == null) {
            return fetchAndCache();
        }

        if (needRefresh) {
            refresh();
        }
        return Observable.just(cache);
    }

    public final void refresh() {
        fetchAndCache().subscribe(new SessionEventHandler<T>() {
            @Override
            public void onError(ApiException e) {
                super.onError(e);
                LogUtil.debug("CacheRepository", CacheRepository.this.getClass().getName() + " init data error");
            }

            @Override
            public void onNext(T t) {
                LogUtil.debug("CacheRepository", CacheRepository.this.getClass().getName() + " init data success");
            }
        });
    }

    protected boolean isExpired() {
        // Expires after 300000 ms. With lastUpdateTime at 0 the difference is the whole clock
        // value, so the cache is expired. Math.abs also treats a clock set back by more than five
        // minutes as expired.
        return Math.abs(System.currentTimeMillis() - lastUpdateTime) > 5 * 60 * 1000L;
    }
}
