/*
 * Downloads one file over HTTP on its own thread and reports progress, completion, short reads and
 * errors to a listener. Callers set the URL, target file and listener, then call start3. start3
 * launches a DownloadRunnable unless a previous thread is still alive. The runnable calls
 * downloadFile and compares the bytes written with the server's content length to choose onSuccess
 * or onDownloadFailed; an exception ends in onDownloadError. Every callback runs on the download
 * thread, not the UI thread, so listeners must switch threads themselves before touching views.
 */
package com.mt.trader.app.module.checkUpdate;

import android.text.TextUtils;

import com.networkbench.agent.impl.instrumentation.NBSInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

@NBSInstrumented
class DownloadTask {
    /**
     * 监听下载请求
     */
    interface DownloadListener {
        /**
         * 监听下载进度
         *
         * @param downloaded 已经下载多少字节
         * @param total      总共多少字节
         */
        void onProgress(long downloaded, long total);

        /**
         * 监听下载成功
         */
        void onSuccess();

        /**
         * 监听下载出错
         */
        void onDownloadError();

        /**
         * 下载结束但未下载完整
         */
        void onDownloadFailed();
    }

    private String url;

    private File target;

    private DownloadListener listener;

    /**
     * Length reported by the latest connection, which is -1 when the server sends none.
     * downloadFile writes it and DownloadRunnable reads it after downloadFile returns to judge
     * whether the file is complete.
     */
    private long contentLength = 0;
    private Thread thread;
    /**
     * Nothing in this class assigns it after initialisation, so the Range header is never sent and
     * every download starts at byte 0.
     */
    private int startOffset = 0;

    public void setListener(DownloadListener listener) {
        this.listener = listener;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setTarget(File target) {
        this.target = target;
    }

    /**
     * 开始下载，启动线程
     */
    public synchronized void start3() {
        // Without a URL or target the call returns silently, and the listener gets no callback at
        // all.
        if (TextUtils.isEmpty(url) || target == null) {
            return;
        }

        // At most one download runs per task. A second start while the thread is alive is dropped
        // rather than queued.
        if (thread != null && thread.isAlive()) {
            return;
        }

        thread = new Thread(new DownloadRunnable());
        thread.start();
    }

    /**
     * 是否在运行
     */
    public synchronized boolean isRunning() {
        return (thread != null && thread.isAlive());
    }

    /**
     * 如果startOffset大于0表示断点续传，否则表示从头开始
     */
    private long downloadFile(String uri, File target) throws Exception {
        HttpURLConnection urlConnection = null;
        InputStream is = null;
        FileOutputStream out = null;
        long downloadTotal = 0;
        try {
            URL url = new URL(uri);
            urlConnection = (HttpURLConnection) NBSInstrumentation.openConnection(url.openConnection());
            urlConnection.setRequestProperty("User-Agent", "PacificHttpClient");
            if (startOffset > 0) {
                urlConnection.setRequestProperty("RANGE", "bytes=" + startOffset + "-");
            }
            urlConnection.setConnectTimeout(10000);
            urlConnection.setReadTimeout(20000);

            // The length is read before the response code is checked. Only 404 is turned into an
            // exception here; for other error statuses getInputStream throws instead, and that
            // also reaches onDownloadError.
            contentLength = urlConnection.getContentLength();
            if (urlConnection.getResponseCode() == 404) {
                throw new Exception("fail!");
            }

            is = urlConnection.getInputStream();
            // Opened with append set to false, so any existing content of the target is replaced.
            out = new FileOutputStream(target, false);
            byte[] buffer = new byte[4096];
            int length = 0;

            int count = 0;  //控制进度通知的频率

            // The listener is copied to a local before the null check, so a concurrent
            // setListener(null) cannot slip in between the check and the call. Exceptions thrown
            // by the listener are caught so they cannot abort the download.
            DownloadListener dflistener = listener;
            if (dflistener != null) {
                try {
                    dflistener.onProgress(0, contentLength);
                } catch (Throwable throwable) {
                    throwable.printStackTrace();
                }
            }

            while ((length = is.read(buffer)) > 0) {
                out.write(buffer, 0, length);
                downloadTotal += length;

                // The field is re-read for every chunk, so a listener set during a running
                // download receives the remaining progress and the final callback.
                dflistener = listener;
                if (dflistener != null) {
                    try {
                        int progressValue = (int) (100 * downloadTotal / contentLength);
                        // Progress is throttled to steps of 10 percent. For example, with count 0,
                        // a first report at 12% passes (12-10 >= 0) and sets count to 10; the next
                        // report comes at 20% or more. Because count rises by only 10 per report,
                        // a jump straight to 35% is followed by another report on the next chunk.
                        // The final chunk always reports when the total equals the length.
                        if ((progressValue - 10 >= count) || (downloadTotal == contentLength)) {
                            count += 10;
                            dflistener.onProgress(downloadTotal, contentLength);
                        }
                    } catch (Throwable throwable) {
                        throwable.printStackTrace();
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            // The exception is logged and rethrown so the runnable turns it into onDownloadError.
            // The finally block still disconnects and closes both streams.
            throw e;
        } finally {
            if (null != urlConnection) {
                urlConnection.disconnect();
            }
            if (null != is) {
                is.close();
            }
            if (null != out) {
                out.close();
            }
        }
        // Returns the bytes actually written, which can be fewer than contentLength if the stream
        // ends early.
        return downloadTotal;
    }

    class DownloadRunnable implements Runnable {
        @Override
        public void run() {
            try {
                long total = downloadFile(url, target);

                long totalLength = contentLength;

                // When zero bytes arrive, no callback is made. Any non-zero total counts as
                // success when the length was unknown (-1). For example, 5,000,000 of 5,242,880
                // bytes leads to onDownloadFailed.
                if (total > 0 && listener != null) {
                    try {
                        if (total >= totalLength) {
                            listener.onSuccess();
                        } else {
                            listener.onDownloadFailed();
                        }
                    } catch (Throwable throwable) {
                        throwable.printStackTrace();
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
                if (listener != null) {
                    listener.onDownloadError();
                }
            }
        }
    }

}
