/*
 * Records what a Paginator reports through its PageListener: the pages it requests, whether each
 * result is appended, and the latest hasMore value. JUnit makes a new instance for each test, so
 * both lists start empty every time.
 */
package com.nortevio.arch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.Test;

/** Paging of the list screens (ListViewModel): which page is asked for next, and when paging stops. */
public class PaginatorTest {

    private final List<Integer> requested = new ArrayList<>();
    private final List<Boolean> appends = new ArrayList<>();
    private boolean hasMore;

    /**
     * Arguments 1 and 2: the tests show paging starts at page 1, a two-item page counts as full,
     * and a one-item page ends paging.
     */
    private final Paginator<String> paginator = new Paginator<>(1, 2, new Paginator.PageListener<String>() {
        @Override
        public void onHasMoreChanged(boolean more) {
            hasMore = more;
        }

        @Override
        public void onPageRequested(int page) {
            requested.add(page);
        }

        @Override
        public void onDataReceived(List<String> items, boolean append) {
            appends.add(append);
        }
    });

    @Test
    public void fullPagesPageOnUntilAShortPage() {
        paginator.refresh();
        // Right after refresh, page 1 is still pending, so this adds no second request.
        paginator.loadNextPage();
        assertEquals(Collections.singletonList(1), requested);

        paginator.handleResult(Arrays.asList("a", "b"), 1);
        assertTrue(hasMore);
        paginator.loadNextPage();
        // One item, short of the page size of 2, ends paging, so the next loadNextPage requests
        // nothing.
        paginator.handleResult(Collections.singletonList("c"), 2);
        assertFalse(hasMore);
        paginator.loadNextPage();

        assertEquals(Arrays.asList(1, 2), requested);
        // The first page replaces the list (false) and the second is appended (true).
        assertEquals(Arrays.asList(false, true), appends);
    }

    @Test
    public void failedLoadStopsPagingUntilRefresh() {
        paginator.refresh();
        paginator.handleResult(Arrays.asList("a", "b"), 1);
        paginator.loadNextPage();
        // A null result counts as a failed load: hasMore turns false and page 3 is never
        // requested.
        paginator.handleResult(null, 2);
        assertFalse(hasMore);
        paginator.loadNextPage();
        assertEquals(Arrays.asList(1, 2), requested);

        // Refresh restores hasMore and requests page 1 again.
        paginator.refresh();
        assertTrue(hasMore);
        assertEquals(Arrays.asList(1, 2, 1), requested);
    }
}
