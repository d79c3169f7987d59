/*
 * Downloads one URL into one file on a background thread and reports start, throttled progress,
 * success or failure to an optional ProgressListener. Callers set the URL, target file and
 * listener, then call start2, which starts a DownloadRunnable unless one is still alive. The
 * runnable calls download and maps its result or exception to onSuccess or onFailure. Exceptions
 * thrown by onProgress or onSuccess are printed and swallowed, so they cannot end the download.
 */
package com.nortevio.updateapp;

import android.text.TextUtils;

import com.networkbench.agent.impl.instrumentation.NBSInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

@NBSInstrumented
class FileDownloader {
    private String url;
    private File targetFile;
    /**
     * Byte offset for a Range request; the header is only sent when the offset is above zero.
     */
    private int resumeOffset = 0;
    /**
     * Taken from the response header; HttpURLConnection gives -1 when the server sends no length.
     */
    private long contentLength = 0;
    private ProgressListener progressListener;
    private Thread downloadThread;

    private long download(String url, File targetFile) throws Exception {
        long downloadCount = 0;
        int updateTotalSize = 0;
        HttpURLConnection conn = null;
        InputStream is = null;
        FileOutputStream fos = null;
        try {
            conn = (HttpURLConnection) NBSInstrumentation.openConnection(new URL(url).openConnection());
            conn.setRequestProperty("User-Agent", "PacificHttpClient");
            if (resumeOffset > 0) {
                conn.setRequestProperty("RANGE", "bytes=" + resumeOffset + "-");
            }
            conn.setConnectTimeout(10000);
            conn.setReadTimeout(20000);
            // Reading the length sends the request, so the headers and timeouts must be set before
            // this line.
            contentLength = conn.getContentLength();
            // Only a 404 is turned into an exception here; other error codes surface as an
            // IOException from getInputStream.
            if (conn.getResponseCode() == 404) {
                throw new Exception("fail!");
            }
            is = conn.getInputStream();
            fos = new FileOutputStream(targetFile, false);
            byte[] buffer = new byte[4096];
            int readsize = 0;
            if (progressListener != null) {
                try {
                    progressListener.onProgress(0, contentLength);
                } catch (Throwable e) {
                    e.printStackTrace();
                }
            }
            while ((readsize = is.read(buffer)) > 0) {
                fos.write(buffer, 0, readsize);
                downloadCount += readsize;
                if (progressListener != null) {
                    try {
                        // report progress in steps of about 10 percent, and once more at the end
                        if ((int) (100 * (downloadCount) / contentLength) - 10 >= updateTotalSize || downloadCount == contentLength) {
                            // The threshold moves one 10 percent step per report. With 1000 bytes,
                            // reports fire at 100, 200, 300 bytes and so on, plus at 1000. A
                            // single read jumping from 0 to 350 reports once, and the following
                            // reads keep reporting until the threshold catches up.
                            updateTotalSize += 10;
                            progressListener.onProgress(downloadCount, contentLength);
                        }
                    } catch (Throwable e) {
                        e.printStackTrace();
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            // Rethrown after printing so that DownloadRunnable can call onFailure.
            throw e;
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
            if (is != null) {
                is.close();
            }
            if (fos != null) {
                fos.close();
            }
        }
        return downloadCount;
    }

    public void setProgressListener(ProgressListener listener) {
        this.progressListener = listener;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setTargetFile(File targetFile) {
        this.targetFile = targetFile;
    }

    /**
     * Returns without action when the URL is empty or no target file is set. Being synchronized
     * with the alive check, two quick calls start at most one thread.
     */
    public synchronized void start2() {
        if (TextUtils.isEmpty(this.url) || this.targetFile == null) {
            return;
        }

        if (downloadThread == null || !downloadThread.isAlive()) {
            downloadThread = new Thread(new DownloadRunnable());
            downloadThread.start();
        }
    }

    class DownloadRunnable implements Runnable {
        @Override
        public void run() {
            try {
                long total = download(url, targetFile);
                // A download that read zero bytes ends without calling either onSuccess or
                // onFailure.
                if (total > 0) {
                    if (progressListener != null) {
                        try {
                            progressListener.onSuccess();
                        } catch (Throwable e) {
                            e.printStackTrace();
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
                if (progressListener != null) {
                    progressListener.onFailure();
                }
            }
        }
    }

    /**
     * All three callbacks are invoked on the download thread, not on the caller's thread.
     */
    interface ProgressListener {
        void onProgress(long current, long total);

        void onFailure();

        void onSuccess();
    }
}
