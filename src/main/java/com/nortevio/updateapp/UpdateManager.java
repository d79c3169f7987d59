/*
 * Singleton that prepares an APK file under external storage and starts FileDownloader for an
 * update, either with a status-bar DownloadNotifier or with a caller-supplied listener. It also
 * stores an ignored version code and shows toasts. setContext must be called first, since the
 * toast and the notifier both use the stored application context. DownloadNotifier reads the
 * target file back through getApkFile when it builds the install intent.
 */
package com.nortevio.updateapp;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Environment;
import android.text.TextUtils;
import android.widget.Toast;

import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

import java.io.File;
import java.util.UUID;

@NBSInstrumented
public class UpdateManager {

    private Context context;
    private DownloadNotifier notifier;
    private FileDownloader downloader = new FileDownloader();
    private File apkFile;
    private Toast toast;
    private static UpdateManager instance;
    private static final String KEY_COMMON_IGNORE_UPDATE_TIME = "ignoreUpdate";
    private static final String APK_DOWNLOAD_FOLDER = "/Download/";

    /**
     * Double-checked locking creates the single instance lazily on the first call.
     */
    public static UpdateManager getInstance(){
        if (instance == null){
            synchronized (UpdateManager.class){
                if (instance == null) { instance = new UpdateManager(); }
            }
        }
        return instance;
    }

    /**
     * The name is a random UUID, then "_" and the version name when one is given, then ".apk",
     * placed under /Download/ of external storage. When storage is not mounted, apkFile keeps its
     * previous value, which is null before any earlier success.
     */
    private void createApkFile(UpdateAppResult updateAppResult) {
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            File downloadFolder = new File(Environment.getExternalStorageDirectory(), APK_DOWNLOAD_FOLDER);

            StringBuilder apkName = new StringBuilder();
            apkName.append(UUID.randomUUID());
            if (!TextUtils.isEmpty(updateAppResult.versionName)) apkName.append("_").append(updateAppResult.versionName);
            apkName.append(".apk");

            apkFile = new File(downloadFolder.getPath(), apkName.toString());
        }
    }

    void setContext(Context context) {
        // Keeps the application context so that the singleton does not hold an activity.
        this.context = context.getApplicationContext();
    }

    File getApkFile() {
        return apkFile;
    }

    void saveIgnoreUpdate(Context context, long ignoreUpdateVersionCode) {
        SharedPreferences sharedPreference = context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreference.edit();
        editor.putLong(KEY_COMMON_IGNORE_UPDATE_TIME, ignoreUpdateVersionCode);
        // commit writes synchronously and blocks until the value is stored.
        editor.commit();
    }

    void showToast(String message) {
        // One Toast is reused, so a new message replaces the text of the current one.
        if (toast == null) {
            toast = Toast.makeText(context, message, Toast.LENGTH_SHORT);
        } else {
            toast.setText(message);
        }
        toast.show();
    }

    void startDownload(UpdateAppResult updateAppResult) {
        if (downloader != null) {
            createApkFile(updateAppResult);
            // A fresh notifier is made per call; it must be created on a thread with a Looper
            // because of its Handler.
            notifier = new DownloadNotifier(context);
            downloader.setProgressListener(notifier);
            downloader.setUrl(updateAppResult.getDownloadUrl());
            downloader.setTargetFile(apkFile);
            downloader.start2();
        }
    }

    void startDownloadWithListener(UpdateAppResult updateAppResult, FileDownloader.ProgressListener progressListener) {
        if (downloader != null) {
            createApkFile(updateAppResult);
            downloader.setUrl(updateAppResult.getDownloadUrl());
            downloader.setTargetFile(apkFile);
            downloader.setProgressListener(progressListener);
            downloader.start2();
        }
    }
}
