/*
 * Drives page-by-page loading. loadNextPage and refresh ask the listener for a page number and
 * mark a request as loading. The caller then reports the outcome through handleResult, which
 * clears that mark, records the page, recomputes hasMore and notifies the listener. resetLoading
 * clears the mark when a request ends without a result.
 */
package com.nortevio.arch;

import java.util.List;

/**
 * 分页逻辑
 */
public class Paginator<T> {
    private int currentPage;
    private int pageSize;
    private int initialPage;
    private PageListener<T> listener;
    private boolean loading;
    /**
     * Package-private, so classes in the same package can read or change it directly.
     */
    boolean hasMore = true;
    /**
     * While true, handleResult derives hasMore from the result; when false, it only records the
     * page number.
     */
    private boolean updatePageOnLoad = true;

    public Paginator(int initialPage, int pageSize, PageListener<T> listener) {
        this.initialPage = initialPage;
        this.currentPage = initialPage;
        this.pageSize = pageSize;
        this.listener = listener;
    }

    public int getPageSize() {
        return pageSize;
    }

    /**
     * With pageSize 20, 20 items for page 2 keep hasMore true, while 5 items set it false. Null
     * items set hasMore false and leave currentPage unchanged, but the listener still receives the
     * null list. append is true only for pages after initialPage, so the first page replaces the
     * data.
     */
    public void handleResult(List<T> items, int page) {
        loading = false;
        if (!updatePageOnLoad) {
            currentPage = page;
        } else if (items == null) {
            //报错不要hasMore
            hasMore = false;
        } else if (items.size() >= 0) {
            currentPage = page;
            hasMore = items.size() >= pageSize;
        }
        if (listener != null) {
            listener.onHasMoreChanged(hasMore);
            listener.onDataReceived(items, page > initialPage);
        }
    }

    public void loadNextPage() {
        // Drops duplicate requests while one is outstanding or after the last page was reached.
        if (!hasMore || loading) {
            return;
        }
        loading = true;
        if (listener != null) {
            // currentPage advances only when handleResult reports the page, so a failed request is
            // retried with the same number.
            listener.onPageRequested(currentPage + 1);
        }
    }

    public void refresh() {
        // Ignores any in-flight request, and handleResult still accepts that earlier request's
        // result when it arrives.
        loading = true;
        currentPage = initialPage;
        hasMore = true;
        if (listener != null) {
            // Only the hasMore notification is guarded; an exception from onPageRequested
            // propagates.
            try {
                listener.onHasMoreChanged(true);
            } catch (Exception e) {
                e.printStackTrace();
            }
            listener.onPageRequested(currentPage);
        }
    }

    public void resetLoading() {
        loading = false;
    }

    public interface PageListener<T> {
        void onHasMoreChanged(boolean hasMore);

        void onPageRequested(int page);

        void onDataReceived(List<T> items, boolean append);
    }
}
