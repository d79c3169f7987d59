/*
 * Process-wide singleton that asks the server whether a newer app version exists and starts the
 * APK download. init must run first, because the stored context is used for preferences, toasts
 * and starting UpdateActivity. Checks pass through startCheck, requestUpdateCheck, fetchUpdate and
 * fetchUpdateById. They are blocked while a check is pending or a download runs, and automatic
 * checks are skipped for an ignored version. Each result either opens UpdateActivity, is posted on
 * updateLiveData, or ends with a toast, while stateLiveData tracks LOADING, SHOW_UPDATE and
 * FINISH. One DownloadTask serves both the background and the in-activity download.
 */
package com.mt.trader.app.module.checkUpdate;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Environment;
import android.text.TextUtils;
import android.widget.Toast;

import com.nortevio.arch.lifecycle.SingleLiveData;
import com.nortevio.nbframework.ApiException;
import com.nortevio.nbframework.NBSubscriber;
import com.nortevio.updateapp.UpdateAppResult;
import com.mt.trader.app.R;
import com.sina.ggt.httpprovider.HttpApiFactory;
import com.sina.ggt.httpprovider.data.Result;
import com.sina.ggt.httpprovider.data.UpdateData;
import com.sina.ggt.widget.ToastUtils;

import common.data.cache.CacheStore;
import rx.Subscription;

import java.io.File;
import java.util.UUID;

/**
 * 实现版本检查和升级功能
 */
public class UpdateManager {

    public static enum UpdateState {
        LOADING,
        SHOW_UPDATE,
        FINISH;
    }

    private static UpdateManager instance;

    /**
     * Set only by init and kept for the singleton's lifetime.
     */
    private Context context;
    private Toast toast;

    /**
     * Holds the subscription of the latest update-check request. It is unsubscribed before a new
     * request starts.
     */
    private Subscription downloadSubscription;
    private ApkDownloadNotifier notifier;
    private DownloadTask downloadTask = new DownloadTask();
    /**
     * A manual check bypasses the ignored version and the dialog-off flag, and shows a toast when
     * no update is needed.
     */
    private boolean manualCheck = false;
    /**
     * True from the start of a request until its response is handled or it fails.
     */
    private boolean checking = false;

    private String currentVersion;
    private int appId;
    private long versionCode;
    private String updateTag;
    private File apkFile;
    private Integer trackedCount;
    /**
     * Optional updates found by automatic checks are posted here for observers, instead of opening
     * the activity.
     */
    public SingleLiveData<UpdateAppResult> updateLiveData = new SingleLiveData<>();
    public SingleLiveData<UpdateState> stateLiveData = new SingleLiveData<>();

    /**
     * Result of the last automatic check. When the server code is not 1, it is set to an empty
     * UpdateAppResult, so checkIfNoResult treats a finished check as having a result even when
     * there is no update.
     */
    public UpdateAppResult latestResult;

    public static UpdateManager getInstance() {
        if (null == instance) {
            synchronized (UpdateManager.class) {
                if (null == instance) {
                    instance = new UpdateManager();
                }
            }
        }
        return instance;
    }

    /**
     * Repeats an automatic check with the values stored by init or by the last startCheck.
     */
    public void checkUpdate() {
        checkUpdateAuto(this.appId, this.versionCode, this.currentVersion);
    }

    public void checkUpdateAuto(int appId, long versionCode, String currentVersion) {
        startCheck(false, appId, versionCode, currentVersion);
    }

    public void checkUpdateWithFlag(boolean check) {
        startCheck(check, appId, versionCode, currentVersion);
    }

    /**
     * A manual request can always raise the flag. An automatic one clears it only when no check is
     * pending, so an automatic call during a manual check keeps the manual handling. The reverse
     * also holds: a manual call during an automatic check sets the flag, its own request is then
     * dropped, and the pending response is handled as manual.
     */
    public void startCheck(boolean check, int appId, long versionCode, String currentVersion) {
        // 手动升级检查优先级比自动升级检查要高
        this.appId = appId;
        this.versionCode = versionCode;
        this.currentVersion = currentVersion;
        if (check || !checking) {
            this.manualCheck = check;
        }
        requestUpdateCheck(this.updateTag);
    }

    /**
     * No new check starts while a download runs or a check is pending.
     */
    private void requestUpdateCheck(String service) {
        if (downloadTask.isRunning()) {
            return;
        } else if (checking) {
            return;
        } else {
            fetchUpdate();
        }
    }

    /**
     * An automatic check stops here when the current version equals the ignored one, which falls
     * back to "1" when nothing is saved. In that case no state value is posted.
     */
    private void fetchUpdate() {
        if (manualCheck) {
            fetchUpdateById();
        } else {
            String ignoredVersion = getIgnoredVersion(context);
            if (ignoredVersion.equals(currentVersion)) {
                return;
            } else {
                fetchUpdateById();
            }
        }
    }

    /**
     * Posts LOADING and marks the check pending. retry(3) resubscribes up to three more times
     * after an error, and responses are delivered on the main thread.
     */
    private void fetchUpdateById() {
        stateLiveData.setValue(UpdateState.LOADING);
        checking = true;
        if (null != downloadSubscription) {
            downloadSubscription.unsubscribe();
        }
        downloadSubscription = HttpApiFactory.getAppSystemApi().checkAppUpdate("android", UpdateVersion.getVersionCode(), this.currentVersion)
                .retry(3L)
                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new NBSubscriber<Result<UpdateData>>() {

                    @Override
                    public void onError(ApiException e) {
                        super.onError(e);
                        checking = false;
                        stateLiveData.setValue(UpdateState.FINISH);
                    }

                    @Override
                    public void onNext(Result<UpdateData> appResultResult) {
                        // Code 1 carries update data, and a force value of "1" marks the update as
                        // forced.
                        if (appResultResult.code == 1) {
                            UpdateAppResult updateResult = new UpdateAppResult();
                            appResultResult.data.getId();
                            updateResult.forceUpdate = appResultResult.data.getForce().equals("1");
                            updateResult.description = appResultResult.data.getDescription();
                            updateResult.downloadUrl = appResultResult.data.getDownloadUrl();
                            updateResult.versionName = appResultResult.data.getVersion();
                            // An automatic check stores the result and either opens the activity
                            // (forced) or posts it (optional). A manual check opens the activity
                            // only when a download URL exists; otherwise it toasts and posts
                            // FINISH.
                            if (!manualCheck) {
                                latestResult = updateResult;
                                if (updateResult.forceUpdate) {
                                    openUpdateActivity(updateResult);
                                } else {
                                    updateLiveData.setValue(updateResult);
                                }
                                countVersion(updateResult.versionName);
                            } else if (updateResult.hasDownloadUrl()) {
                                openUpdateActivity(updateResult);
                            } else {
                                ToastUtils.show(context.getString(R.string.no_need_update));
                                stateLiveData.setValue(UpdateState.FINISH);
                            }
                        } else {
                            latestResult = new UpdateAppResult();
                            // For other codes, only a manual check with code 0 shows the "no need
                            // to update" toast.
                            if (manualCheck && appResultResult.code == 0) {
                                ToastUtils.show(context.getString(R.string.no_need_update));
                            }
                            stateLiveData.setValue(UpdateState.FINISH);
                        }
                        checking = false;
                    }
                });
    }

    /**
     * Runs an automatic check only if none has completed yet.
     */
    public void checkIfNoResult() {
        if (latestResult == null) {
            checkUpdate();
        }
    }

    File getApkFile() {
        return apkFile;
    }

    public void init(Context context, int appId, long versionCode, String currentVersion) {
        this.context = context;
        this.appId = appId;
        this.versionCode = versionCode;
        this.currentVersion = currentVersion;
    }

    public boolean isForceUpdate() {
        return latestResult != null && latestResult.forceUpdate;
    }

    /**
     * The ignored version is stored under "ignoreUpdate" in preferences named after the package.
     */
    private String getIgnoredVersion(Context context) {
        String pkgName = context.getPackageName();
        SharedPreferences sp = context.getSharedPreferences(pkgName, Context.MODE_PRIVATE);
        return sp.getString("ignoreUpdate", "1");
    }

    void saveIgnoredVersion(Context context, String versionName) {
        SharedPreferences sp = context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putString("ignoreUpdate", versionName);
        editor.apply();
    }

    /**
     * Per-version counters live in the "cached_data" preferences, keyed by version name, and start
     * at 0.
     */
    private long getCachedCount(String versionName) {
        SharedPreferences sp = context.getSharedPreferences("cached_data", Context.MODE_PRIVATE);
        return sp.getLong(versionName, 0);
    }

    /**
     * One Toast is reused, so a rapid second message replaces the text of the first instead of
     * queueing.
     */
    void showToast(String message) {
        if (null == toast) {
            toast = Toast.makeText(context, message, Toast.LENGTH_LONG);
        } else {
            toast.setText(message);
        }
        toast.show();
    }

    /**
     * If external storage is not mounted, this returns without touching apkFile, so the previous
     * path, or null, is used. Each call picks a fresh name, for example "<uuid>_2.3.1.apk", so
     * earlier files are not overwritten.
     */
    private void prepareApkFile(UpdateAppResult result) {
        String versionToUse = result.versionName;

        String state = Environment.getExternalStorageState();
        if (!Environment.MEDIA_MOUNTED.equals(state)) {
            return;
        } else {
            // From N on the installer reads the package through the FileProvider, so it stays in the app's own files;
            // below N it is handed a file:// URI, which it can read only in shared storage.
            File dir = Build.VERSION.SDK_INT >= Build.VERSION_CODES.N ? context.getFilesDir() : new File(Environment.getExternalStorageDirectory(), "/Download/");
            String fileName = UUID.randomUUID().toString() + (TextUtils.isEmpty(versionToUse) ? "" : ("_" + versionToUse)) + ".apk";
            apkFile = new File(dir.getPath(), fileName);
        }
    }

    /**
     * Reports through ApkDownloadNotifier. start3 starts nothing if a download is already running.
     */
    void downloadInBackground(UpdateAppResult result) {
        if (null == downloadTask) {
            return;
        }
        prepareApkFile(result);

        notifier = new ApkDownloadNotifier(context);
        downloadTask.setListener(notifier);
        downloadTask.setUrl(result.getDownloadUrl());
        downloadTask.setTarget(apkFile);
        downloadTask.start3();
    }

    /**
     * Same as downloadInBackground, but the caller's listener receives the callbacks.
     */
    void downloadWithListener(UpdateAppResult result, DownloadTask.DownloadListener listener) {
        if (null == downloadTask) {
            return;
        }
        prepareApkFile(result);
        downloadTask.setUrl(result.getDownloadUrl());
        downloadTask.setTarget(apkFile);
        downloadTask.setListener(listener);
        downloadTask.start3();
    }

    /**
     * Does nothing while trackedCount is null; otherwise it adds one to the stored count for this
     * version.
     */
    private void countVersion(String versionName) {
        if (this.trackedCount == null) {
            return;
        }

        long count = getCachedCount(versionName);
        saveCachedCount(versionName, count + 1);
    }

    private void saveCachedCount(String versionName, long count) {
        SharedPreferences sp = context.getSharedPreferences("cached_data", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putLong(versionName, count);
        editor.apply();
    }

    @SuppressLint("WrongConstant")
    public void openUpdateActivity(UpdateAppResult updateResult) {
        if(CacheStore.getBoolean(context, "update_dialog_file", "show_update_dialog", true) || manualCheck){
            Intent intent = new Intent(context, UpdateActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.putExtra("update_result", updateResult);
            intent.putExtra("versionName", updateResult.versionName);
            context.startActivity(intent);
        } else {
            stateLiveData.setValue(UpdateState.FINISH);
        }
    }
}
