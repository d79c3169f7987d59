/*
 * Keeps lists of banner ads as fastjson JSON strings in CacheStore under the "advertise_file"
 * store, with one key for splash ads and one for home ads. The save and clear methods write either
 * the serialized list or an empty string. The get methods read the string, parse it and return a
 * random entry, treating an empty string, a parse failure or an empty list as no ad. Separately,
 * downloadAndSaveImage obtains write-storage permission if needed; downloadImage then has Glide
 * fetch the URL into a file, copies it on an IO thread into IMAGE_DIR, registers it with the media
 * store and reports the new path on the main thread.
 */
package com.mt.trader.app.util;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;

import common.data.cache.CacheStore;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.nortevio.nbframework.permission.PermissionRequester;
import com.bumptech.glide.Glide;
import com.google.common.base.Strings;
import com.mt.trader.app.module.NBApplication;
import com.mt.trader.app.provider.framework.SessionEventHandler;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.sina.ggt.httpprovider.data.BannerData;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.List;
import java.util.Random;
import java.util.UUID;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

@NBSInstrumented
public class AdvertiseUtil {
    public static final String KEY_SPLASH_AD = "splash_ad_key";
    public static final String KEY_HOME_AD = "home_ad_key";
    private static final String FILE_NAME = "advertise_file";
    /**
     * Computed once at class load from the external storage root; every image copied by
     * downloadImage lands directly in this directory.
     */
    private static final String IMAGE_DIR = Environment.getExternalStorageDirectory() + File.separator + "mt_trader/img";
    private static final String TAG = "AdvertiseUtil";

    /**
     * 提供外部清除广告
     */
    public static void clearSplashAd() {
        String adKey = KEY_SPLASH_AD;
        // Clearing goes through saveAdList with null, which stores an empty string, so getSplashAd
        // returns null afterwards.
        saveAdList(null, adKey);
    }

    /**
     * 清除广告
     * @param adKey 广告key
     */
    public static void clearAdByKey(String adKey) {
        saveAdList(null, adKey);
    }

    /**
     * Deletes a fixed splash image path under the external storage root, which is outside
     * IMAGE_DIR, so images saved by downloadImage are untouched; a missing file is a no-op.
     */
    public static void deleteSplashFile() {
        String imgPath = Environment.getExternalStorageDirectory() + "/splash" + "/splash.png";
        File file = new File(imgPath);
        if (file.exists()) {
            file.delete();
        }
    }

    /**
     * Returns without doing anything for a null or empty url. File names are a random UUID, then
     * titleUrl, then the extension from getImageSuffix, so saving the same url twice gives two
     * files; e.g. url ".../a.jpeg" with titleUrl "x" gives "<uuid>x.jpg". If permission is
     * refused, nothing is saved and the callback is never called.
     */
    public static void downloadAndSaveImage(final Context context, final String url, final String titleUrl, final ImageSaveCallback callback) {
        if (TextUtils.isEmpty(url)) return;
        // With permission already granted the download starts right away in the else branch;
        // otherwise it starts only from the permission result's onNext when granted is true.
        if (!PermissionRequester.with(context).isGranted(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            PermissionRequester.with(context).request(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                    .subscribe(new SessionEventHandler<Boolean>() {
                        @Override
                        public void onNext(Boolean granted) {
                            if (granted) {
                                String fileName = UUID.randomUUID() + titleUrl + getImageSuffix(url);
                                downloadImage(url, context, fileName, callback);
                            }
                        }
                    });
        } else {
            String fileName = UUID.randomUUID() + titleUrl + getImageSuffix(url);
            downloadImage(url, context, fileName, callback);
        }
    }

    /**
     * Does nothing unless external storage is mounted. Glide delivers its own downloaded file, and
     * the map step copies it to a named file in IMAGE_DIR rather than handing Glide's file to the
     * caller.
     */
    private static void downloadImage(final String url, final Context context, final String fileName, final ImageSaveCallback callback) {
        // If target is SDCARD
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            Glide.with(context).asFile().load(url).into(new com.bumptech.glide.request.target.SimpleTarget<File>() {
                @Override
                public void onResourceReady(File resource, com.bumptech.glide.request.transition.Transition<? super File> transition) {
                    // The copy runs on Schedulers.io() and the subscriber on the main thread, so
                    // onImageSaved is called on the main thread.
                    rx.Observable
                            .just(resource)
                            .map(new rx.functions.Func1<File, File>() {
                                @Override
                                public File call(File resource) {
                                    //  get the target directory ready and a file handle setup
                                    File dir = new File(IMAGE_DIR);

                                    // If the dir is missing then create it
                                    if (!dir.exists()) {
                                        dir.mkdirs();
                                    }

                                    // The UUID prefix on fileName keeps this from overwriting an
                                    // earlier download of the same url.
                                    File targetFile = new File(dir + File.separator + fileName);
                                    boolean result = false;
                                    InputStream inputStream = null;
                                    FileOutputStream outputStream = null;
                                    try {
                                        // read the file downloaded by Glide
                                        inputStream = new FileInputStream(resource);

                                        // now create an output stream to the file
                                        outputStream = new FileOutputStream(targetFile);
                                        // Copies in 1 KB chunks; read returns -1 at end of stream,
                                        // and only the count actually read is written, so the last
                                        // partial chunk is not padded.
                                        byte[] buffer = new byte[1024];
                                        int read;

                                        while ((read = inputStream.read(buffer)) != -1) {
                                            outputStream.write(buffer, 0, read);
                                        }

                                        // Set before the media-store insert and the scan
                                        // broadcast, so an exception from either still returns the
                                        // copied file.
                                        result = true;
                                        //update the media store with the new file
                                        try {
                                            MediaStore.Images.Media.insertImage(context.getContentResolver(), targetFile.getAbsolutePath(), fileName, null);
                                        } catch (FileNotFoundException e) {
                                            e.printStackTrace();
                                        }

                                        //trigger a scan on the new file
                                        context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(new File(targetFile.getPath()))));

                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    } finally {
                                        //close open streams
                                        try {
                                            if (inputStream != null) {
                                                inputStream.close();
                                            }
                                            if (outputStream != null) {
                                                outputStream.close();
                                            }
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                    }

                                    // Null on failure; RxJava 1 allows null items, so onNext still
                                    // runs and its null check skips the callback.
                                    return result ? targetFile : null;
                                }
                            })
                            .subscribeOn(Schedulers.io())
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(new rx.Subscriber<File>() {
                                @Override
                                public void onNext(File file) {
                                    if (callback != null && file != null) {
                                        callback.onImageSaved(file.getPath());
                                    }
                                }

                                @Override
                                public void onCompleted() {

                                }

                                // Exceptions inside map are caught there, so this is reached only
                                // by ones escaping it, and no callback is made.
                                @Override
                                public void onError(Throwable e) {

                                }
                            });
                }
            });
        }
    }

    /**
     * Returns null for a missing or empty string, unparseable JSON (logged) or an empty list;
     * otherwise a uniformly random element, e.g. with three entries nextInt(3) picks index 0, 1 or
     * 2.
     */
    public static BannerData getHomeAd() {
        String jsonString = CacheStore.getString(NBApplication.getInstance(), FILE_NAME, KEY_HOME_AD, "");
        if (Strings.isNullOrEmpty(jsonString)) {
            return null;
        }
        List<BannerData> list = null;
        try {
            list = JSON.parseObject(jsonString, new TypeReference<List<BannerData>>() {});
        } catch (Exception e) {
            Log.e(TAG, "getHomeAd error" + e.toString());
        }
        if (list == null || list.isEmpty()) {
            return null;
        }
        return list.get(new Random().nextInt(list.size()));
    }

    /**
     * Same steps as getHomeAd but under the splash key; parse errors are logged without the
     * exception text.
     */
    public static BannerData getSplashAd() {
        String jsonString = CacheStore.getString(NBApplication.getInstance(), FILE_NAME, KEY_SPLASH_AD, "");
        if (Strings.isNullOrEmpty(jsonString)) {
            return null;
        }
        List<BannerData> list = null;
        try {
            list = JSON.parseObject(jsonString, new TypeReference<List<BannerData>>() {});
        } catch (Exception e) {
            Log.e(TAG, "getSplashAd error");
        }
        if (list == null || list.isEmpty()) {
            return null;
        }
        return list.get(new Random().nextInt(list.size()));
    }

    /**
     * Chooses by substring anywhere in the url, with ".gif" checked first, and ".png" when neither
     * ".jpg" nor ".jpeg" appears; "a.gif?x.jpg" gives ".gif", "img.webp" gives ".png". url must be
     * non-null, which downloadAndSaveImage has already ensured.
     */
    private static String getImageSuffix(String url) {
        if (url.contains(".gif")) {
            return ".gif";
        }
        if (!url.contains(".jpg") && !url.contains(".jpeg")) {
            return ".png";
        }
        return ".jpg";
    }

    /**
     * A null list stores an empty string; an empty non-null list is stored as "[]", which the
     * getters also turn into null after parsing.
     */
    public static void saveAdList(List<BannerData> list, String adKey) {
        if (list == null) {
            CacheStore.putString(NBApplication.getInstance(), FILE_NAME, adKey, "");
            return;
        }
        String jsonString = JSON.toJSONString(list);
        CacheStore.putString(NBApplication.getInstance(), FILE_NAME, adKey, jsonString);
    }

    public static void saveHomeAdList(List<BannerData> list) {
        saveAdList(list, KEY_HOME_AD);
    }

    /**
     * Unlike saveHomeAdList, an empty list is stored as an empty string rather than "[]"; both
     * read back as null.
     */
    public static void saveSplashAdList(List<BannerData> list) {
        if (list != null && list.size() != 0) {
            String jsonString = JSON.toJSONString(list);
            CacheStore.putString(NBApplication.getInstance(), FILE_NAME, KEY_SPLASH_AD, jsonString);
            return;
        }
        CacheStore.putString(NBApplication.getInstance(), FILE_NAME, KEY_SPLASH_AD, "");
    }

    /**
     * Called on the main thread with the path of the copied file, and only when the copy
     * succeeded.
     */
    public interface ImageSaveCallback {
        void onImageSaved(String path);
    }
}
