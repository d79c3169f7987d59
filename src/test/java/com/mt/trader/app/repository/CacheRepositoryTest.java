/*
 * Exercises CacheRepository through a subclass whose fetchRemote counts its calls and can be made
 * to fail, checking how many fetches two get() calls cause and which values they emit.
 */
package com.mt.trader.app.repository;

import static org.junit.Assert.assertEquals;

import java.util.ArrayList;
import java.util.List;
import org.junit.Test;
import rx.Observable;

/** The in-memory cache: one fetch while fresh, a refetch once a fetch failed. */
public class CacheRepositoryTest {

    /**
     * Each value is named after the fetch count (v1, v2 and so on), so an emitted value shows
     * which fetch produced it.
     */
    static class Counting extends CacheRepository<String> {
        int fetches;
        boolean fail;

        @Override
        protected Observable<String> fetchRemote() {
            fetches++;
            return fail ? Observable.<String>error(new RuntimeException("down")) : Observable.just("v" + fetches);
        }
    }

    @Test
    public void freshCacheIsServedWithoutRefetch() {
        Counting repo = new Counting();
        List<String> seen = new ArrayList<>();
        repo.get().subscribe(seen::add);
        repo.get().subscribe(seen::add);
        assertEquals(1, repo.fetches);
        assertEquals("[v1, v1]", seen.toString());
    }

    @Test
    public void failedFetchLeavesCacheEmptyAndExpired() {
        Counting repo = new Counting();
        repo.fail = true;
        // The error handler absorbs the failure, so subscribe does not throw for a missing
        // onError.
        repo.get().subscribe(v -> { }, e -> { });
        repo.fail = false;
        List<String> seen = new ArrayList<>();
        repo.get().subscribe(seen::add);
        // The failed fetch cached nothing, so the second get fetched again and emitted v2.
        assertEquals(2, repo.fetches);
        assertEquals("[v2]", seen.toString());
    }
}
