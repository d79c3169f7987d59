/* Stand-in for Fetch 2 (com.tonyodev.fetch2): downloads each queued URL to its file with OkHttp, telling observers on the main thread. */
package com.tonyodev.fetch2;

import android.os.Handler;
import android.os.Looper;

import com.tonyodev.fetch2core.FetchObserver;
import com.tonyodev.fetch2core.Reason;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import okhttp3.OkHttpClient;
import okhttp3.Response;
import okhttp3.ResponseBody;

public final class Fetch {
    private final ExecutorService executor;
    private final OkHttpClient client = new OkHttpClient();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final Map<Integer, List<FetchObserver<Download>>> observers = new ConcurrentHashMap<>();

    private Fetch(FetchConfiguration configuration) {
        executor = Executors.newFixedThreadPool(configuration.concurrentLimit);
    }

    public static Fetch getInstance(FetchConfiguration configuration) {
        return new Fetch(configuration);
    }

    @SafeVarargs
    public final Fetch attachFetchObserversForDownload(int downloadId, FetchObserver<Download>... fetchObservers) {
        List<FetchObserver<Download>> list = observers.get(downloadId);
        if (list == null) {
            list = new CopyOnWriteArrayList<>();
            observers.put(downloadId, list);
        }
        list.addAll(Arrays.asList(fetchObservers));
        return this;
    }

    @SafeVarargs
    public final Fetch removeFetchObserversForDownload(int downloadId, FetchObserver<Download>... fetchObservers) {
        List<FetchObserver<Download>> list = observers.get(downloadId);
        if (list != null) {
            list.removeAll(Arrays.asList(fetchObservers));
        }
        return this;
    }

    /**
     * Downloads start in the order they are queued, on a fixed pool. The request's priority and
     * network type are never read here, whereas the library picks queued downloads by priority and
     * holds them until the allowed network is available. Nothing is stored here either, so queued
     * downloads do not outlast the process.
     */
    public Fetch enqueue(final Request request) {
        executor.execute(() -> download(request));
        return this;
    }

    private void download(Request request) {
        File file = new File(request.getFile());
        File partial = new File(request.getFile() + ".part");
        int lastProgress = -1;
        try {
            File parent = file.getParentFile();
            if (parent != null && !parent.isDirectory() && !parent.mkdirs()) {
                throw new IOException("Cannot create " + parent);
            }
            okhttp3.Request httpRequest = new okhttp3.Request.Builder().url(request.getUrl()).build();
            try (Response response = client.newCall(httpRequest).execute()) {
                ResponseBody body = response.body();
                if (!response.isSuccessful() || body == null) {
                    throw new IOException("HTTP " + response.code());
                }
                long total = body.contentLength();
                long done = 0;
                try (InputStream in = body.byteStream(); OutputStream out = new FileOutputStream(partial)) {
                    byte[] buffer = new byte[8192];
                    int read;
                    while ((read = in.read(buffer)) != -1) {
                        out.write(buffer, 0, read);
                        done += read;
                        int progress = total > 0 ? (int) (done * 100 / total) : -1;
                        if (progress != lastProgress) {
                            lastProgress = progress;
                            notify(request, progress, Reason.DOWNLOAD_PROGRESS_CHANGED);
                        }
                    }
                }
            }
            if (file.exists() && !file.delete() || !partial.renameTo(file)) {
                throw new IOException("Cannot write " + file);
            }
            notify(request, 100, Reason.DOWNLOAD_COMPLETED);
        } catch (IOException | RuntimeException e) {
            partial.delete();
            notify(request, lastProgress, Reason.DOWNLOAD_ERROR);
        }
    }

    /**
     * Observers hear only of progress, completion and error here, whereas the library also reports
     * other reasons, such as a download being queued or started.
     */
    private void notify(Request request, int progress, final Reason reason) {
        final List<FetchObserver<Download>> list = observers.get(request.getId());
        if (list == null || list.isEmpty()) {
            return;
        }
        final Download download = new State(request.getId(), request.getUrl(), progress);
        final List<FetchObserver<Download>> targets = new ArrayList<>(list);
        mainHandler.post(() -> {
            for (FetchObserver<Download> observer : targets) {
                observer.onChanged(download, reason);
            }
        });
    }

    private static final class State implements Download {
        private final int id;
        private final String url;
        private final int progress;

        State(int id, String url, int progress) {
            this.id = id;
            this.url = url;
            this.progress = progress;
        }

        @Override
        public int getId() {
            return id;
        }

        @Override
        public String getUrl() {
            return url;
        }

        @Override
        public int getProgress() {
            return progress;
        }
    }
}
