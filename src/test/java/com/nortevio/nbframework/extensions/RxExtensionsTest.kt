/*
 * Checks the Rx extension functions. They are subscribeBy's builder routing items and errors,
 * throttleClicks on a View, execute handing results and ApiException errors to ResultCallbacks,
 * and cache pairing each emission with a flag for whether it came from the stored copy. Everything
 * runs on the test thread: the callbacks switch no schedulers, and the cache test blocks on its
 * results.
 */
package com.nortevio.nbframework.extensions

import android.view.View
import androidx.test.core.app.ApplicationProvider
import com.nortevio.nbframework.ApiException
import common.data.cache.CacheStore
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import rx.Observable
import java.io.IOException

@RunWith(RobolectricTestRunner::class)
class RxExtensionsTest {

    @Test
    fun subscribeByRoutesItemsAndErrorsToTheirHandlers() {
        val items = mutableListOf<Int>()
        var error: Throwable? = null
        // Both items must reach onNext before onError receives the IllegalStateException.
        Observable.just(1, 2).concatWith(Observable.error(IllegalStateException("x"))).subscribeBy {
            onNext { items.add(it) }
            onError { error = it }
        }
        assertEquals(listOf(1, 2), items)
        assertTrue(error is IllegalStateException)
    }

    @Test
    fun throttleClicksDropsClicksInsideTheWindow() {
        val view = View(ApplicationProvider.getApplicationContext())
        var clicks = 0
        // With a one-minute window, the second click at practically the same moment is dropped.
        val subscription = view.throttleClicks(60_000L).subscribe { clicks++ }
        view.performClick()
        view.performClick()
        assertEquals(1, clicks)
        subscription.unsubscribe()
        // After unsubscribe, clicks no longer reach the counter.
        view.performClick()
        assertEquals(1, clicks)
    }

    @Test
    fun executeHandsResultsAndApiErrorsToTheCallbacks() {
        var result: String? = null
        var error: ApiException? = null
        val callbacks = ResultCallbacks<String>().apply {
            // With both scheduler switches off, the callbacks run synchronously before the
            // asserts.
            subscribeOnIo = false
            observeOnMain = false
            onSuccess { result = it }
            onError { error = it as ApiException? }
        }
        Observable.just("ok").execute(null, callbacks)
        assertEquals("ok", result)

        // A plain RuntimeException must arrive at onError as an ApiException with the same
        // message, or the cast in onError throws.
        Observable.error<String>(RuntimeException("down")).execute(null, callbacks)
        assertEquals("down", error!!.message)
    }

    @Test
    fun cacheEmitsTheStoredCopyFirstAndFallsBackToItOnError() {
        // The three calls share the key rules and run in order. The first finds nothing stored and
        // emits [a] marked false. The second emits the stored [a] marked true, then [b]. The
        // failing third emits the stored [b] twice, both marked true.
        CacheStore.init(ApplicationProvider.getApplicationContext())
        assertEquals(listOf(Cacheable(listOf("a"), false)),
                Observable.just(listOf("a")).cache<List<String>>("rules").toList().toBlocking().single())
        assertEquals(listOf(Cacheable(listOf("a"), true), Cacheable(listOf("b"), false)),
                Observable.just(listOf("b")).cache<List<String>>("rules").toList().toBlocking().single())
        assertEquals(listOf(Cacheable(listOf("b"), true), Cacheable(listOf("b"), true)),
                Observable.error<List<String>>(IOException("down")).cache<List<String>>("rules").toList().toBlocking().single())
    }
}
