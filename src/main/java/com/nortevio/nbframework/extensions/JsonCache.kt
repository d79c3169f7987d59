/*
 * Stores values as JSON in CacheStore under a key, with the save time under the key plus
 * "-cacheTime", and reads them back while they are younger than maxAge. The cache extensions turn
 * a source Observable into one that first emits a readable stored copy when useCache is on, then
 * the fresh value after saving it.
 */
package com.nortevio.nbframework.extensions

import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import common.data.cache.CacheStore
import rx.Observable
import java.lang.reflect.Type

internal class JsonCache(
    private val cacheKey: String,
    val useCache: Boolean = true,
    private val cacheFile: String = "HttpCache",
    private val maxAge: Long = Long.MAX_VALUE
) {

    companion object {
        private val gson = Gson()
    }

    fun <T : Any> observe(type: Type): Observable<Cacheable<T>> {
        return observeFrom(cacheFile, cacheKey, type)
    }

    fun <T : Any> observeFrom(file: String, key: String, type: Type): Observable<Cacheable<T>> {
        // Emits at most one item, flagged as cached, and always completes; a missing, stale or
        // unparsable entry yields an empty stream.
        return Observable.unsafeCreate(Observable.OnSubscribe { observer ->
            observer.onStart()
            readCache<T>(file, key, type)?.let {
                observer.onNext(Cacheable(it, true))
            }
            observer.onCompleted()
        })
    }

    @Suppress("UNCHECKED_CAST")
    fun <T> readCache(file: String, key: String, type: Type): T? {
        val cacheTime = CacheStore.getLong(file, key + "-cacheTime", 0L)
        // A missing save time reads as 0; with the default maxAge of Long.MAX_VALUE no age exceeds
        // it, while a maxAge of 60000 rejects a copy saved 90000 ms ago.
        if (System.currentTimeMillis() - cacheTime > maxAge) {
            return null
        }
        val json = CacheStore.getString(file, key)
        if (json.isNullOrEmpty()) {
            return null
        }
        // Malformed JSON is printed and treated as no cache.
        val cacheData = try {
            gson.fromJson<T>(json, type)
        } catch (e: Throwable) {
            e.printStackTrace()
            null
        }
        return cacheData
    }

    fun <T : Any> read(type: Type): T? {
        return readCache(cacheFile, cacheKey, type)
    }

    fun <T : Any> save(data: T, type: Type): Cacheable<T> {
        return saveTo(cacheFile, data, cacheKey, type)
    }

    fun <T : Any> saveTo(file: String, data: T, key: String, type: Type): Cacheable<T> {
        var same: Boolean
        try {
            val json = gson.toJson(data, type)
            val oldCache = CacheStore.getString(file, key)
            // same is true only when a non-empty stored copy equals the new JSON text.
            same = oldCache != null && oldCache.isNotEmpty() && json == oldCache
            CacheStore.putString(file, key, json)
            CacheStore.putLong(file, key + "-cacheTime", System.currentTimeMillis())
        } catch (e: Throwable) {
            // Any failure in serializing or storing reports not same; the data is still returned
            // as fresh.
            same = false
        }
        return Cacheable(data, isCache = false, same = same)
    }

}

/**
 * The copy stored under cacheKey first (if any), then the fresh data, stored in its place. A failed request falls
 * back to the stored copy; only when none is stored does the error pass.
 */
fun <T : Any> Observable<T>.cache(cacheKey: String, type: Type): Observable<Cacheable<T>> = cache(JsonCache(cacheKey), type)

/**
 * As cache(cacheKey, type), in the given cache; when its useCache is off, only the fresh data comes (with the same
 * fallback to the stored copy).
 */
internal fun <T : Any> Observable<T>.cache(jsonCache: JsonCache, type: Type): Observable<Cacheable<T>> {
    val fresh = map { jsonCache.save(it, type) }.onErrorResumeNext { e ->
        val cached = jsonCache.read<T>(type)
        if (cached != null) Observable.just(Cacheable(cached, true)) else Observable.error<Cacheable<T>>(e)
    }
    return if (jsonCache.useCache) Observable.concat(jsonCache.observe<T>(type), fresh) else fresh
}

inline fun <reified T : Any> Observable<T>.cache(cacheKey: String): Observable<Cacheable<T>> {
    // The reified TypeToken keeps generic arguments, so List<Item> is parsed as a list of Item
    // rather than raw maps.
    return cache(cacheKey, object : TypeToken<T>() {}.type)
}
