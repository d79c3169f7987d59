/*
 * Detects new screenshots in two independent ways and reports them through one listener. Content
 * observers on the internal and external image URIs fire on the main-looper handler and submit a
 * query for the newest image to the single-thread executor. That image passes only if it is
 * recent, fits the screen size and has a keyword in its path, and it is then de-duplicated and
 * reported as onMediaScreenshot. File observers on two screenshot directories report CREATE events
 * as onFileScreenshot. Both paths share one 2 s throttle on lastNotifyTime, guarded by the
 * instance lock. getInstance must run first, on the main thread, because it creates the static
 * observers list that registerObservers and stopFileObservers use.
 */
package com.velretro.share.sharesdk.screenshot;

import android.content.ContentResolver;
import android.content.Context;
import android.database.ContentObserver;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Point;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.FileObserver;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;
import android.view.Display;
import android.view.WindowManager;

import androidx.annotation.Nullable;

import com.networkbench.agent.impl.instrumentation.NBSBitmapFactoryInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

import java.io.File;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

@NBSInstrumented
public class ScreenShotListenManager {
    private static final String LOG_TAG = "ScreenShotListenManager";
    private static final String EXTERNAL_STORAGE_DIRECTORY = String.valueOf(Environment.getExternalStorageDirectory());
    /**
     * Each directory ends with a separator, because ScreenShotFileObserver appends the bare file
     * name from onEvent directly to it.
     */
    private static final String[] screenshotDirs = new String[]{EXTERNAL_STORAGE_DIRECTORY + File.separator
            + Environment.DIRECTORY_PICTURES + File.separator
            + "Screenshots" + File.separator,
            Environment.getExternalStorageDirectory()
                    + File.separator + Environment.DIRECTORY_DCIM
                    + File.separator + "Screenshots" + File.separator};
    /**
     * Created only in getInstance, alongside the sole instance, so it exists whenever an instance
     * does.
     */
    private static List<FileObserver> observers;
    /**
     * Static and filled once by the first constructor call, then reused by every later check.
     */
    private static Point screenSize;
    private Context context;
    private MediaContentObserver internalObserver;
    private MediaContentObserver externalObserver;
    /**
     * Images whose DATE_TAKEN is earlier than this are rejected, so screenshots taken before
     * startListening never count; stopListening resets it to 0.
     */
    private long startTime = 0;
    /**
     * Used below JELLY_BEAN, where width and height are not read from the cursor and the size
     * comes from decoding the file's bounds instead.
     */
    private static final String[] MEDIA_PROJECTIONS_BASIC = {
            MediaStore.Images.ImageColumns.DATA,
            MediaStore.Images.ImageColumns.DATE_TAKEN
    };
    private static final String[] MEDIA_PROJECTIONS_FULL = {
            MediaStore.Images.ImageColumns.DATA,
            MediaStore.Images.ImageColumns.DATE_TAKEN,
            MediaStore.Images.ImageColumns.WIDTH,
            MediaStore.Images.ImageColumns.HEIGHT
    };


    /**
     * Matched as substrings of the lower-cased image path in checkScreenShot; the first hit
     * accepts the image.
     */
    private final static String[] KEYWORDS = new String[]{"Screenshots", "Screenshot", "screenshot",
            "screen_shot", "screen-shot", "screen shot",
            "screencapture", "screen_capture", "screen-capture",
            "screen capture", "screencap", "screen_cap", "screen-cap",
            "screen cap"};
    @Nullable
    private ScreenShotListener listener;
    /**
     * Shared by the media and file detection paths and read and written only inside synchronized
     * (this), so one notification from either path blocks the other for 2 s.
     */
    private long lastNotifyTime = 0L;
    /**
     * Recently reported media paths, guarded by synchronizing on the list itself rather than on
     * the manager.
     */
    private final List<String> handledPaths = new ArrayList<>();
    /**
     * Main-looper handler, so content observer callbacks arrive on the main thread and only hand
     * work to the executor.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    private static ScreenShotListenManager instance;
    /**
     * A single thread, so image queries and the share work submitted by ScreenShotShareManager run
     * one at a time in submission order.
     */
    public static final ExecutorService executor = Executors.newSingleThreadExecutor();

    private ScreenShotListenManager(Context context) {
        if (context == null) {
            throw new IllegalArgumentException("The context must not be null.");
        } else {
            this.context = context;
            if (screenSize == null) {
                screenSize = getScreenSize();
            }
        }
    }

    /**
     * Returns true for a path already seen; otherwise it records the path and returns false. Once
     * the list holds 20 entries it drops the 5 oldest before adding, so 20 becomes 15, then 16,
     * and the size never goes above 20.
     */
    private boolean isDuplicate(String imagePath) {
        synchronized (handledPaths) {
            if (handledPaths.contains(imagePath)) {
                return true;
            } else {
                if (handledPaths.size() >= 20) {
                    for (int counter = 0; counter < 5; ++counter) {
                        handledPaths.remove(0);
                    }
                }

                handledPaths.add(imagePath);
                return false;
            }
        }
    }

    /**
     * Accepts only images taken at or after startTime and at most 10 s ago. With a 1080x2400
     * screen, a 2400x1080 image passes through the swapped-orientation clause, while 1440x2560
     * fails both clauses. The path must also contain a keyword.
     */
    private boolean checkScreenShot(String data, long dateTaken, int width, int height) {
        if (dateTaken >= startTime && System.currentTimeMillis() - dateTaken <= 10_000L) {
            if (screenSize != null) {
                int maxRange = screenSize.x;
                if (!(width <= maxRange && height <= screenSize.y || height <= maxRange && width <= screenSize.y)) {
                    return false;
                }
            }

            if (TextUtils.isEmpty(data)) {
                return false;
            } else {
                // Lower-cased so the keyword search ignores case differences in the path.
                data = data.toLowerCase();
                for (String keyword : KEYWORDS) {
                    if (data.contains(keyword)) {
                        return true;
                    }
                }

            }
        }
        return false;
    }

    /**
     * Decodes in two passes: the first fills only outWidth and outHeight, and the second decodes
     * the pixels. The requested size passed here is the image's own size, so neither dimension
     * exceeds it, the sample size is 1 and the bitmap comes back at full resolution.
     */
    public static Bitmap loadSampledBitmap(String path) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        NBSBitmapFactoryInstrumentation.decodeFile(path, options);
        options.inSampleSize = BitmapSampler.computeInSampleSize(options, options.outWidth, options.outHeight);
        options.inJustDecodeBounds = false;
        return NBSBitmapFactoryInstrumentation.decodeFile(path, options);
    }

    /**
     * Bounds-only decode, so no pixel memory is allocated; if the file cannot be decoded,
     * BitmapFactory leaves the sizes at -1.
     */
    private Point readImageSize(String imagePath) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        NBSBitmapFactoryInstrumentation.decodeFile(imagePath, options);
        return new Point(options.outWidth, options.outHeight);
    }

    /**
     * Uses the real display size, including system decorations, on API 17 and later. Older
     * releases try the hidden getRawWidth and getRawHeight through reflection and fall back to the
     * plain getWidth and getHeight when that fails.
     */
    private Point getScreenSize() {
        Point screenSize = null;
        try {
            screenSize = new Point();
            WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
            Display display = windowManager.getDefaultDisplay();
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                display.getRealSize(screenSize);
            } else {
                try {
                    Method mGetRawW = Display.class.getMethod("getRawWidth");
                    Method mGetRawH = Display.class.getMethod("getRawHeight");
                    screenSize.set((Integer) mGetRawW.invoke(display), (Integer) mGetRawH.invoke(display));
                } catch (Exception e) {
                    screenSize.set(display.getWidth(), display.getHeight());
                    e.printStackTrace();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return screenSize;
    }

    /**
     * Watches one screenshot directory; path keeps the directory with its trailing separator so
     * that full paths can be built by concatenation.
     */
    private class ScreenShotFileObserver extends FileObserver {
        /**
         * Name of the last handled CREATE event, so a repeated event for the same name is ignored.
         */
        private String lastName = "";
        private String path;

        public ScreenShotFileObserver(String path) {
            super(path);
            this.path = path;
        }

        @Override
        public void onEvent(int event, @Nullable String path) {
            // Only CREATE events with a non-empty relative name that differs from the previous one
            // are considered.
            if (event == FileObserver.CREATE && path != null && !TextUtils.isEmpty(path) && !path.equals(lastName)) {
                // A leading dot is stripped, so ".Screenshot_1.png" is reported as
                // "Screenshot_1.png".
                if (path.indexOf(".") == 0)
                    path = path.substring(1, path.length());
                // The listener is read once into a local, so a concurrent setListener cannot
                // change it between the null check and the call.
                ScreenShotListener currentListener = listener;
                if (path.length() > 0 && currentListener != null) {
                    long timestamp = System.currentTimeMillis();
                    String imagePath = this.path + path;
                    synchronized (ScreenShotListenManager.this) {
                        // The 2 s throttle is shared with onNewImage: after a notification at
                        // t=1000 ms, an event at 2500 is dropped and one at 3100 is delivered.
                        if (lastNotifyTime == 0L || timestamp - lastNotifyTime > 2000L) {
                            lastNotifyTime = timestamp;
                            currentListener.onFileScreenshot(imagePath);
                        }
                    }
                }
                // Recorded even when the throttle or a missing listener suppressed delivery.
                lastName = path;
            }
        }

    }

    /**
     * Reads only the newest row by DATE_TAKEN, since the query sorts by it descending. Runs on
     * the executor.
     */
    private void queryLatestImage(Uri contentUri) {
        Cursor cursor = null;
        try {
            ContentResolver contentResolver = context.getContentResolver();
            // The width and height columns are requested only from JELLY_BEAN onward, which
            // matches the index lookup further down.
            String[] projection = Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN ? MEDIA_PROJECTIONS_BASIC : MEDIA_PROJECTIONS_FULL;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                // On API 26 and later, sorting and the one-row limit go through query-argument
                // bundle keys.
                Bundle queryArgs = new Bundle();
                queryArgs.putStringArray(ContentResolver.QUERY_ARG_SORT_COLUMNS, new String[]{MediaStore.Images.ImageColumns.DATE_TAKEN});
                queryArgs.putInt(ContentResolver.QUERY_ARG_SORT_DIRECTION, ContentResolver.QUERY_SORT_DIRECTION_DESCENDING);
                queryArgs.putInt(ContentResolver.QUERY_ARG_LIMIT, 1);
                cursor = contentResolver.query(contentUri, projection, queryArgs, null);
            } else {
                // Older releases get the limit by appending it to the sort-order string.
                cursor = contentResolver.query(contentUri, projection, null, null, MediaStore.Images.ImageColumns.DATE_TAKEN + " desc limit 1");
            }
            if (cursor == null) {
                Log.e(LOG_TAG, "Deviant logic.");
            } else if (!cursor.moveToFirst()) {
                Log.d(LOG_TAG, "Cursor no data.");
            } else {
                int dateTakenIndex;
                int dataIndex = cursor.getColumnIndex(MediaStore.Images.ImageColumns.DATA);
                dateTakenIndex = cursor.getColumnIndex(MediaStore.Images.ImageColumns.DATE_TAKEN);
                // An index of -1 means no width or height column is available, so the size is read
                // from the file's bounds instead.
                int widthIndex = -1;
                int heightIndex = -1;
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                    widthIndex = cursor.getColumnIndex(MediaStore.Images.ImageColumns.WIDTH);
                    heightIndex = cursor.getColumnIndex(MediaStore.Images.ImageColumns.HEIGHT);
                }

                String data = cursor.getString(dataIndex);
                long dateTaken = cursor.getLong(dateTakenIndex);
                int imageWidth, imageHeight;
                if (widthIndex >= 0 && heightIndex >= 0) {
                    imageWidth = cursor.getInt(widthIndex);
                    imageHeight = cursor.getInt(heightIndex);
                } else {
                    Point size = readImageSize(data);
                    imageWidth = size.x;
                    imageHeight = size.y;
                }

                onNewImage(data, dateTaken, imageWidth, imageHeight);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // Closed in finally, so the cursor is released even when reading a column throws.
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }

        }

    }

    /**
     * Runs on the executor thread. isDuplicate records the path before the throttle check, so a
     * path dropped by the throttle is still never reported again until it is evicted or
     * startListening clears the list.
     */
    private void onNewImage(String imagePath, long dateTaken, int width, int height) {
        if (checkScreenShot(imagePath, dateTaken, width, height)) {
            Log.d(LOG_TAG, "ScreenShot: \u8def\u5f84 = " + imagePath + "; \u5927\u5c0f = " + width + " * " + height + "; \u65f6\u95f4 = " + dateTaken);
            long timestamp = System.currentTimeMillis();
            ScreenShotListener currentListener = listener;
            if (currentListener != null && !isDuplicate(imagePath)) {
                synchronized (this) {
                    if (lastNotifyTime == 0L || timestamp - lastNotifyTime > 2_000) {
                        lastNotifyTime = timestamp;
                        currentListener.onMediaScreenshot(imagePath);
                    }
                }
            }
        } else {
            Log.w(LOG_TAG, "Media content changed, but not screenshot: path = " + imagePath + "; size = " + width + " * " + height + "; date = " + dateTaken);
        }

    }

    /**
     * Unregisters any earlier content observers and stops the earlier file observers first, so
     * calling startListening again does not stack duplicate observers. Descendant URIs are
     * included, so changes under either images URI also trigger a query.
     */
    private void registerObservers() {
        unregisterObservers();
        internalObserver = new MediaContentObserver(MediaStore.Images.Media.INTERNAL_CONTENT_URI, handler);
        externalObserver = new MediaContentObserver(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, handler);
        context.getContentResolver().registerContentObserver(MediaStore.Images.Media.INTERNAL_CONTENT_URI, true, internalObserver);
        context.getContentResolver().registerContentObserver(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, true, externalObserver);
        stopFileObservers();
        for (String path : screenshotDirs) {
            if (path != null && path.length() > 0) {
                FileObserver observer = new ScreenShotFileObserver(path);
                observer.startWatching();
                observers.add(observer);
            }
        }
    }

    /**
     * Throws when called off the main thread, adding one frame of the current stack trace to the
     * message if at least 4 frames exist.
     */
    private static void checkMainThread() {
        if (Looper.myLooper() != Looper.getMainLooper()) {
            StackTraceElement[] stackTraces = Thread.currentThread().getStackTrace();
            String methodMsg = null;
            if (stackTraces != null && stackTraces.length >= 4) {
                methodMsg = stackTraces[3].toString();
            }

            throw new IllegalStateException("Call the method must be in main thread: " + methodMsg);
        }
    }

    /**
     * Lazy singleton with no locking; the main-thread check means only the main thread can create
     * it. The first caller's context is kept, and the contexts passed in later calls are ignored.
     */
    public static ScreenShotListenManager getInstance(Context context) {
        if (instance == null) {
            checkMainThread();
            instance = new ScreenShotListenManager(context);
            observers = new ArrayList<>();
        }
        return instance;
    }

    /**
     * Exceptions from unregistering are only printed, and the fields are nulled, so repeated calls
     * do nothing extra.
     */
    private void unregisterObservers() {
        if (internalObserver != null) {
            try {
                context.getContentResolver().unregisterContentObserver(internalObserver);
            } catch (Exception e) {
                e.printStackTrace();
            }
            internalObserver = null;
        }
        if (externalObserver != null) {
            try {
                context.getContentResolver().unregisterContentObserver(externalObserver);
            } catch (Exception e) {
                e.printStackTrace();
            }
            externalObserver = null;
        }
    }

    /**
     * A null listener is allowed; both detection paths check it before calling.
     */
    public void setListener(ScreenShotListener listener) {
        this.listener = listener;
    }

    /**
     * Clears the handled paths and sets startTime before registering, so no callback can run
     * against an older startTime or list.
     */
    public void startListening() {
        checkMainThread();
        synchronized (handledPaths) {
            handledPaths.clear();
        }
        startTime = System.currentTimeMillis();
        registerObservers();
    }

    /**
     * Has no main-thread check, unlike startListening and stopListening.
     */
    public void stopFileObservers() {
        for (FileObserver observer : observers) {
            observer.stopWatching();
        }
        observers.clear();
    }

    public void stopListening() {
        checkMainThread();
        unregisterObservers();
        startTime = 0L;
        synchronized (handledPaths) {
            handledPaths.clear();
        }
    }

    /**
     * onMediaScreenshot is called on the executor thread, and onFileScreenshot on the thread that
     * delivers FileObserver events, so neither runs on the main thread.
     */
    public interface ScreenShotListener {
        void onMediaScreenshot(String path);

        void onFileScreenshot(String path);
    }

    /**
     * Remembers which images URI it watches, so the query targets the same store that changed.
     */
    private class MediaContentObserver extends ContentObserver {
        private Uri uri;

        public MediaContentObserver(Uri contentUri, Handler handler) {
            super(handler);
            uri = contentUri;
        }

        private void queryNewImage() {
            queryLatestImage(uri);
        }

        @Override
        public void onChange(boolean selfChange) {
            super.onChange(selfChange);
            // Each change submits its own query, so a burst of changes can report the same newest
            // image several times; isDuplicate filters out the repeats.
            executor.submit(this::queryNewImage);
        }

    }
}
