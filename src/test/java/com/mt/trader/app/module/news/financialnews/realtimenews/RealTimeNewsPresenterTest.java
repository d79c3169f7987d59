/*
 * Robolectric tests that drive `RealTimeNewsPresenter` against a scripted model and a recording
 * view. Each test queues one reply per `loadNews` call, then checks the request the presenter sent
 * and the view calls it made. The checks cover the cursor passed as `sortTimestamp`, how a reply
 * replaces or extends the list, and how failures and empty pages differ between the first and
 * later pages.
 */
package com.mt.trader.app.module.news.financialnews.realtimenews;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.mt.trader.app.module.model.NewStockModel;
import com.sina.ggt.httpprovider.data.HeadlineRealTimeTag;
import com.sina.ggt.httpprovider.data.NewStockNewsList;
import com.sina.ggt.httpprovider.data.RealTimeNews;
import com.sina.ggt.httpprovider.data.RequestRealTimeCode;
import com.sina.ggt.httpprovider.data.Result;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import rx.Observable;

/** The 7x24 news page: the first page fills the list, older pages are appended by time cursor. */
@RunWith(RobolectricTestRunner.class)
public class RealTimeNewsPresenterTest {

    /** The server's replies, one per request, in order; the requests are kept. */
    static class ServerModel extends NewStockModel {
        /**
         * Replies are taken front-first by `remove(0)`, so a request with no queued reply throws
         * `IndexOutOfBoundsException`. Each test therefore adds exactly one reply before each
         * load.
         */
        final List<Observable<Result<NewStockNewsList>>> replies = new ArrayList<>();
        /**
         * Kept in order so a test can read the cursor and column codes of the nth request.
         */
        final List<RequestRealTimeCode> requests = new ArrayList<>();

        @Override
        public Observable<Result<NewStockNewsList>> getZtTwentyFourHourNews(RequestRealTimeCode request) {
            requests.add(request);
            return replies.remove(0);
        }
    }

    /**
     * Records the name of each call in order, and `shown` and `appended` keep the last list
     * passed.
     */
    static class Screen implements RealTimeNewsView {
        final List<String> calls = new ArrayList<>();
        List<RealTimeNews> shown;
        List<RealTimeNews> appended;

        public void startRefresh() { calls.add("startRefresh"); }
        public void setNews(List<RealTimeNews> news) { calls.add("setNews"); shown = news; }
        public void appendNews(List<RealTimeNews> news) { calls.add("appendNews"); appended = news; }
        public void notifyDataChanged() { calls.add("notifyDataChanged"); }
        public void finishRefresh() { calls.add("finishRefresh"); }
        public void resetRefreshState() { calls.add("resetRefreshState"); }
        public void showNoMoreData() { calls.add("showNoMoreData"); }
        public void hideEmptyView() { calls.add("hideEmptyView"); }
        public void showEmptyView() { calls.add("showEmptyView"); }
        public void showLoadError() { calls.add("showLoadError"); }
        /**
         * The event bus and tag methods are left out of `calls` because no test checks them.
         */
        public void unregisterEventBus() { }
        public void registerEventBus() { }
        public void hideLoadingMore() { calls.add("hideLoadingMore"); }
        public void showTags(List<HeadlineRealTimeTag> tags) { }
    }

    /** A reply page of n news items, the newest first, as the server sends it. */
    private static Observable<Result<NewStockNewsList>> page(int n, long newest) {
        // Item i gets id "ni", content "news i" and `sortTimestamp` newest - i*1000. For n=20 and
        // newest=2_000_000 the items run from 2_000_000 down to 1_981_000.
        StringBuilder items = new StringBuilder();
        for (int i = 0; i < n; i++) {
            if (i > 0) items.append(',');
            items.append("{\"newsId\":\"n").append(i).append("\",\"content\":\"news ").append(i)
                    .append("\",\"title\":\"t\",\"publishTime\":\"10:00\",\"sortTimestamp\":").append(newest - i * 1000L)
                    .append(",\"stocks\":[{\"stockCode\":\"00700\",\"stockMarket\":\"HK\"}]}");
        }
        // `code` and `total` are fixed. With n=0 the inner list is empty.
        String json = "{\"code\":1,\"data\":{\"total\":99,\"data\":[" + items + "]}}";
        // The anonymous `TypeToken` subclass keeps the generic type, so Gson builds a
        // `Result<NewStockNewsList>` the same way a real reply would be parsed.
        Result<NewStockNewsList> reply = new Gson().fromJson(json, new TypeToken<Result<NewStockNewsList>>() {}.getType());
        return Observable.just(reply);
    }

    @Test
    public void firstPageFillsTheListAndOlderPagesAreAppendedUntilAShortOne() {
        ServerModel server = new ServerModel();
        Screen screen = new Screen();
        RealTimeNewsPresenter presenter = new RealTimeNewsPresenter(server, screen);

        server.replies.add(page(20, 2_000_000L));
        // `false` is a normal load, and the first one sends cursor 0.
        presenter.loadNews("ztcj_7x24_1", false);
        assertEquals(0L, server.requests.get(0).getSortTimestamp());
        assertEquals("ztcj_7x24_1", server.requests.get(0).getColumnCodes().get(0));
        assertEquals(20, screen.shown.size());
        assertEquals("news 0", screen.shown.get(0).getContent());
        // The server's `stockCode` and `stockMarket` arrive as `symbol` and `market`.
        assertEquals("00700", screen.shown.get(0).getStock().get(0).symbol);
        assertEquals("HK", screen.shown.get(0).getStock().get(0).market);
        assertTrue(screen.calls.contains("finishRefresh"));

        screen.calls.clear();
        server.replies.add(page(12, 1_000_000L));
        presenter.loadNews("ztcj_7x24_1", false);
        // The second request's cursor is the last shown item's `sortTimestamp`, 2_000_000 -
        // 19*1000 = 1_981_000. Its reply of 12 items is appended and ends paging with
        // `showNoMoreData`.
        assertEquals(2_000_000L - 19 * 1000L, server.requests.get(1).getSortTimestamp());
        assertTrue(screen.calls.contains("showNoMoreData"));
        assertEquals(12, screen.appended.size());

        // Pulling down starts again from the newest news.
        server.replies.add(page(20, 3_000_000L));
        // `true` restarts from cursor 0 and replaces the list. The first item's create time is its
        // `sortTimestamp`, 3_000_000.
        presenter.loadNews("ztcj_7x24_1", true);
        assertEquals(0L, server.requests.get(2).getSortTimestamp());
        assertEquals(3_000_000L, screen.shown.get(0).getCreateTime());
    }

    @Test
    public void aFailedOrEmptyFirstPageShowsTheErrorOrEmptyView() {
        ServerModel server = new ServerModel();
        Screen screen = new Screen();
        RealTimeNewsPresenter presenter = new RealTimeNewsPresenter(server, screen);

        // `Observable.error` makes the request fail with the given exception.
        server.replies.add(Observable.<Result<NewStockNewsList>>error(new IOException("offline")));
        presenter.loadNews("ztcj_7x24_1", false);
        assertTrue(screen.calls.contains("showLoadError"));

        screen.calls.clear();
        server.replies.add(page(0, 0L));
        presenter.loadNews("ztcj_7x24_1", false);
        assertTrue(screen.calls.contains("showEmptyView"));
    }

    @Test
    public void aFailedOrEmptyLaterPageKeepsTheLoadedList() {
        ServerModel server = new ServerModel();
        Screen screen = new Screen();
        RealTimeNewsPresenter presenter = new RealTimeNewsPresenter(server, screen);
        server.replies.add(page(20, 2_000_000L));
        presenter.loadNews("ztcj_7x24_1", false);

        screen.calls.clear();
        server.replies.add(Observable.<Result<NewStockNewsList>>error(new IOException("offline")));
        presenter.loadNews("ztcj_7x24_1", false);
        // A failed later page only refreshes the existing list and shows no error.
        assertTrue(screen.calls.contains("notifyDataChanged"));
        assertFalse(screen.calls.contains("showLoadError"));

        screen.calls.clear();
        server.replies.add(page(0, 0L));
        presenter.loadNews("ztcj_7x24_1", false);
        // An empty later page ends paging instead of showing the empty view.
        assertTrue(screen.calls.contains("showNoMoreData"));
        assertFalse(screen.calls.contains("showEmptyView"));
    }
}
