/*
 * Turns detected screenshots into shareable images. listenForScreenshots installs a listener on
 * ScreenShotListenManager that accepts a path only while canShare is true and the path differs
 * from lastPath, then clears canShare and submits createAndShare to the shared single-thread
 * executor. createAndShare pauses for 500 ms and decodes the screenshot. For a landscape capture,
 * it crops the display-cutout inset, asks the activity for portrait and appends a banner image
 * scaled to the screenshot's width. It then writes the result to external storage and opens
 * ShareFragment with the file path. The activity is held only through a WeakReference and is
 * rechecked before each use.
 */
package com.velretro.share.sharesdk.screenshot;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.os.Build;
import android.os.Environment;
import android.view.Display;
import android.view.DisplayCutout;

import androidx.fragment.app.FragmentActivity;

import com.example.share.R;
import com.velretro.share.sharesdk.ShareFragment;
import com.networkbench.agent.impl.instrumentation.NBSBitmapFactoryInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.lang.ref.WeakReference;
import java.lang.reflect.Method;

@NBSInstrumented
public class ScreenShotShareManager {
    private ScreenShotListenManager listenManager = null;
    private static ScreenShotShareManager instance;
    /**
     * Volatile because it is cleared on listener threads and set back on the executor thread.
     */
    private volatile boolean canShare = true;
    /**
     * Last accepted path, compared case-insensitively so the same file is not shared twice in a
     * row.
     */
    private String lastPath = "";

    /**
     * Lazy singleton with no locking.
     */
    public static ScreenShotShareManager getInstance() {
        if (instance == null)
            instance = new ScreenShotShareManager();
        return instance;
    }

    /**
     * Runs on the executor. canShare is restored at the start, so a new screenshot can be accepted
     * while this one is still being built; it then queues behind this one on the single executor
     * thread.
     */
    private void createAndShare(WeakReference<FragmentActivity> activity, String imagePath) {
        FragmentActivity currentActivity;
        try {
            canShare = true;
            currentActivity = getActivity(activity);
            if (currentActivity == null) return;
            Bitmap original;
            // wait needs the monitor it waits on, so the current thread's monitor is locked to
            // make a bounded 500 ms pause.
            synchronized (Thread.currentThread()) {
                Thread.currentThread().wait(500);
            }
            original = ScreenShotListenManager.loadSampledBitmap(imagePath);
            Bitmap bottom = NBSBitmapFactoryInstrumentation.decodeResource(currentActivity.getResources(), R.drawable.bg_share_bottom);

            Bitmap result;
            int left = 0;
            // The cutout crop and the portrait lock apply only when the image is wider than tall
            // and the activity has requested landscape.
            if (original.getWidth() > original.getHeight() && activity.get() != null && activity.get().getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
                int version = Build.VERSION.SDK_INT;
                if (version >= Build.VERSION_CODES.P) {
                    try {
                        //读取挖孔屏左侧的安全边距
                        if (currentActivity.getWindow() != null &&
                                currentActivity.getWindow().getDecorView() != null &&
                                currentActivity.getWindow().getDecorView().getRootWindowInsets() != null &&
                                currentActivity.getWindow().getDecorView().getRootWindowInsets().getDisplayCutout() != null) {
                            // On API 28 and later, the left safe inset comes from the decor view's
                            // root window insets.
                            left = currentActivity.getWindow().getDecorView().getRootWindowInsets().getDisplayCutout().getSafeInsetLeft();
                        } else if (version >= Build.VERSION_CODES.Q && currentActivity.getWindowManager() != null &&
                                currentActivity.getWindowManager().getDefaultDisplay() != null) {  //Android Q
                            Display display = currentActivity.getWindowManager().getDefaultDisplay();
                            // When the insets carry no cutout on API 29 and later, getCutout is
                            // looked up on the display through reflection; any failure leaves left
                            // at 0.
                            Method method = display.getClass().getDeclaredMethod("getCutout");
                            Object object = method.invoke(display);
                            if (object instanceof DisplayCutout) {
                                left = ((DisplayCutout) object).getSafeInsetLeft();
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                //锁定竖屏
                activity.get().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            }
            // Returns null on any failure, in which case saveBitmap reports false and nothing is
            // shown.
            result = concatBitmaps(original, bottom, left);
            String savePath = Environment.getExternalStorageDirectory()
                    + File.separator + "com.mt.trader.app";

            File path = new File(savePath);
            if (!path.exists())
                path.mkdirs();

            String shareImagePath = savePath + File.separator + "mt_screen_shot_" + System.currentTimeMillis() + ".png";
            File shareFile = new File(shareImagePath);
            if (!shareFile.exists()) shareFile.createNewFile();
            // saveBitmap is called with sync true, so it recycles result after compressing it.
            boolean success = saveBitmap(result, shareFile, Bitmap.CompressFormat.JPEG, true);
            if (result != null && success) {
                FragmentActivity act = getActivity(activity);
                if (act != null) {
                    // The last argument is 1 for a portrait or square result and 0 for a landscape
                    // one.
                    ShareFragment.showImage(act.getSupportFragmentManager(), shareImagePath, 1, result.getWidth() <= result.getHeight() ? 1 : 0);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Treats a cleared reference and a destroyed activity alike as absent, returning null.
     */
    private FragmentActivity getActivity(WeakReference<FragmentActivity> activity) {
        FragmentActivity currentActivity = activity.get();
        if (currentActivity == null || currentActivity.isDestroyed()) {
            return null;
        }
        return currentActivity;
    }

    public static boolean isBitmapEmpty(Bitmap bitmap) {
        return bitmap == null || bitmap.getWidth() == 0 || bitmap.getHeight() == 0;
    }

    /**
     * Scales each axis independently, so 720x200 scaled to 1080x300 uses 1.5 on both axes and
     * keeps the aspect ratio only when the targets are proportional.
     */
    public static Bitmap scaleBitmap(Bitmap orig, int newWidth, int newHeight) {
        float scaleWidth = (float) newWidth / (float) orig.getWidth();
        float scaleHeight = (float) newHeight / (float) orig.getHeight();
        Matrix matrix = new Matrix();
        matrix.postScale(scaleWidth, scaleHeight);
        return Bitmap.createBitmap(orig, 0, 0, orig.getWidth(), orig.getHeight(), matrix, true);
    }

    /**
     * Compresses at quality 100 into a buffered stream that try-with-resources closes. When sync
     * is true the bitmap is recycled afterwards, so the caller must not draw it again. Returns
     * false for an empty bitmap or an IOException.
     */
    public static boolean saveBitmap(Bitmap bitmap, File targetFile,
                                     Bitmap.CompressFormat format, boolean sync) {
        if (isBitmapEmpty(bitmap))
            return false;
        boolean result;
        try (OutputStream outputStream = new BufferedOutputStream(new FileOutputStream(targetFile))) {
            result = bitmap.compress(format, 100, outputStream);
            if (sync && !bitmap.isRecycled()) bitmap.recycle();
            return result;
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Checks the activity before queuing; createAndShare checks it again because the activity can
     * be destroyed while the task waits.
     */
    public void shareAsync(final WeakReference<FragmentActivity> activity, String imagePath) {
        if (getActivity(activity) == null) return;
        ScreenShotListenManager.executor.submit(() -> createAndShare(activity, imagePath));
    }

    /**
     * Stacks bottom under top, scaling bottom to top's width with its aspect ratio kept. For a top
     * 1080 pixels wide and a 720x200 bottom, the bottom height is 200*1080/720 = 300, so the
     * result is 1080 by top height plus 300. Both inputs are recycled, and any exception returns
     * null.
     */
    public Bitmap concatBitmaps(Bitmap top, Bitmap bottom, int left) {
        Bitmap result;
        try {
            if (left > 0) {
                //去掉挖孔屏边距
                Bitmap original = Bitmap.createBitmap(top, left, 0, top.getWidth() - left, top.getHeight());
                top.recycle();
                top = original;
            }
            int width = top.getWidth();
            if (bottom.getWidth() != width) {
                int resultWidth = width;
                int bottomWidth = bottom.getWidth();
                // Multiplying before dividing keeps integer precision in the scaled height.
                int resultHeight = bottom.getHeight() * resultWidth / bottomWidth;
                int topResultHeight = top.getHeight();
                result = Bitmap.createBitmap(resultWidth, topResultHeight + resultHeight, Bitmap.Config.ARGB_8888);
                Canvas canvas = new Canvas(result);
                Bitmap scaledBottom = scaleBitmap(bottom, width, resultHeight);
                canvas.drawBitmap(top, 0, 0, null);
                canvas.drawBitmap(scaledBottom, 0, top.getHeight(), null);
            } else {
                int resultWidth = width;
                int topResultHeight = top.getHeight();
                int bottomResultHeight = bottom.getHeight();
                result = Bitmap.createBitmap(resultWidth, topResultHeight + bottomResultHeight, Bitmap.Config.ARGB_8888);
                Canvas canvas = new Canvas(result);
                canvas.drawBitmap(top, 0, 0, null);
                canvas.drawBitmap(bottom, 0, top.getHeight(), null);
            }
            // Both inputs are recycled here, so callers must not use top or bottom after this
            // returns.
            if (!top.isRecycled()) top.recycle();
            if (!bottom.isRecycled()) bottom.recycle();
            return result;
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * activity.get() must be non-null here. The application context goes to the singleton, and
     * each call replaces the previous listener. startListening requires the main thread.
     */
    public ScreenShotListenManager listenForScreenshots(WeakReference<FragmentActivity> activity) {
        listenManager = ScreenShotListenManager.getInstance(activity.get().getApplicationContext());
        listenManager.setListener(new ScreenShotListenManager.ScreenShotListener() {
            @Override
            public void onMediaScreenshot(String imagePath) {
                Activity currentActivity = getActivity(activity);
                // The path is accepted only while no share has just been queued and it is not the
                // path shared last.
                if (currentActivity != null && !currentActivity.isDestroyed() && canShare && !lastPath.equalsIgnoreCase(imagePath)) {
                    lastPath = imagePath;
                    // Cleared before submit. createAndShare sets it back to true when it starts.
                    canShare = false;
                    shareAsync(activity, imagePath);
                }
            }

            @Override
            public void onFileScreenshot(String imagePath) {
                Activity currentActivity = getActivity(activity);
                // Same gate as onMediaScreenshot; lastPath and canShare are shared, so a file
                // event and a media event for the same path share it only once.
                if (currentActivity != null && !currentActivity.isDestroyed() && canShare && !lastPath.equalsIgnoreCase(imagePath)) {
                    lastPath = imagePath;
                    canShare = false;
                    shareAsync(activity, imagePath);
                }
            }
        });
        listenManager.startListening();
        return listenManager;
    }
}
