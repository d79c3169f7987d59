/*
 * Shows the upgrade prompt for the UpdateAppResult passed in the intent and drives the download
 * that follows. onCreate sets the manager's state to SHOW_UPDATE, and handleIntent either shows
 * the UpdateDialog or finishes. The confirm button requests storage permission. After that, a
 * forced update downloads in this activity, with the activity as the DownloadTask listener and a
 * progress dialog on screen. An optional update is handed to the manager's background download
 * instead. Download callbacks are reposted with runOnUiThread, and success launches the package
 * installer. The downloading and forced flags decide in onDismiss whether closing a dialog also
 * finishes the activity.
 */
package com.mt.trader.app.module.checkUpdate;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;

import androidx.core.content.FileProvider;
import androidx.fragment.app.FragmentActivity;

import com.nortevio.arch.AppManager;
import com.nortevio.support.core.utils.NetworkType;
import com.nortevio.support.core.utils.NetworkUtils;
import com.nortevio.updateapp.UpdateAppResult;
import com.mt.trader.app.R;
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.sina.ggt.widget.ToastUtils;

import common.data.cache.CacheStore;
import rx.Observer;

import java.text.DecimalFormat;
import java.util.Objects;

import org.jetbrains.annotations.NotNull;

/**
 * Description:升级弹窗
 */
@NBSInstrumented
public class UpdateActivity extends FragmentActivity implements DialogInterface.OnDismissListener, DownloadTask.DownloadListener {
    /**
     * Read from the "update_result" extra. It feeds the dialog text, the force flag and the
     * download request.
     */
    private UpdateAppResult updateResult;

    private ProgressDialog progressDialog;
    private Dialog pendingDialog;
    private UpdateDialog updateDialog;
    /**
     * Formats megabytes with two decimals; for example, 1,572,864 bytes becomes "1.50".
     */
    private DecimalFormat sizeFormat = new DecimalFormat("#0.00");
    private com.tbruyelle.rxpermissions.RxPermissions permissions;
    /**
     * True only while the permission request is pending. It keeps onDismiss from finishing the
     * activity when the dialog closes during the request.
     */
    private boolean downloading;
    /**
     * Copied from the result when the user confirms. While it is true, dismissing a dialog never
     * finishes the activity, so a forced update keeps the screen up.
     */
    private boolean forced; //强制更新
    /**
     * Comes from the "versionName" extra. It is shown in the dialog and saved as the ignored
     * version when the user declines.
     */
    String versionName;

    @SuppressLint("WrongConstant")
    private Intent createInstallIntent() {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
            intent.setDataAndType(Uri.fromFile(UpdateManager.getInstance().getApkFile()), "application/vnd.android.package-archive");
        } else {
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
            intent.setDataAndType(FileProvider.getUriForFile(this, getApplicationContext().getPackageName() + ".fileprovider",  UpdateManager.getInstance().getApkFile()), "application/vnd.android.package-archive");
        }
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        return intent;
    }

    /**
     * Finishes at once when there is no result or no download URL; otherwise it shows the dialog
     * in forced or optional mode.
     */
    private void handleIntent(Intent intent) {
        updateResult = intent.getParcelableExtra("update_result");
        versionName = intent.getStringExtra("versionName");
        if (null == updateResult) {
            finish();
            return;
        }

        if (updateResult.hasDownloadUrl()) {
            if (updateResult.forceUpdate) {
                showUpdateDialog(true);
            } else {
                showUpdateDialog(false);
            }
            return;
        }

        finish();
    }

    /**
     * Runs the storage permission request. With permission, a forced update shows an empty
     * progress bar and downloads here with this activity as listener, keeping the activity alive.
     * An optional update starts the notification-based background download and toasts. If
     * permission is denied or the request fails, only an optional update finishes the activity; a
     * forced one stays so the user can press the button again.
     */
    private void requestPermissionAndDownload(boolean force) {
        downloading = true;
        permissions.request(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE)
                .subscribe(new Observer<Boolean>() {

                    @Override
                    public void onNext(Boolean granted) {
                        downloading = false;
                        if (granted) {
                            if (updateResult.forceUpdate) {
                                updateProgress(0, 0);
                                UpdateManager.getInstance().downloadWithListener(updateResult, UpdateActivity.this);
                                return;
                            }
                            ToastUtils.show("开始下载，可在手机通知栏查看进度");
                            UpdateManager.getInstance().downloadInBackground(updateResult);
                            // Whichever runs first, the optional flow ends the activity. If the
                            // dialog is still showing here, its dismissal in onRightClick later
                            // reaches onDismiss, which finishes because forced is false.
                            if (null == updateDialog || !updateDialog.isShowing()) {
                                finish();
                            }
                        } else {
                            if (!force) {
                                finish();
                            }
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        downloading = false;
                        if (!force) {
                            finish();
                        }
                    }

                    @Override
                    public void onCompleted() {
                    }
                });
    }

    @Override
    public void onDownloadFailed() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (null != progressDialog) {
                    progressDialog.dismiss();
                }
                AppManager.getInstance().restartApp(UpdateActivity.this);
                UpdateManager.getInstance().showToast(getString(R.string.download_failed));
            }
        });
    }

    @Override
    public void onDownloadError() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (null != progressDialog) {
                    progressDialog.dismiss();
                }
                AppManager.getInstance().restartApp(UpdateActivity.this);
                UpdateManager.getInstance().showToast(getString(R.string.download_failed));
            }
        });
    }

    /**
     * The dialog and its listeners are built once and reused on later calls. The left button saves
     * this version as ignored, which automatic checks then skip. It also clears the
     * "show_update_dialog" flag that openUpdateActivity checks for non-manual checks. The right
     * button does nothing but toast when there is no network; otherwise it records forced, starts
     * the permission and download flow, and closes the dialog only for optional updates.
     */
    public void showUpdateDialog(boolean force) {
        if (null == updateDialog) {
            updateDialog = new UpdateDialog(this, force);
            updateDialog.setVersionCode(versionName);
            updateDialog.setContent(updateResult.description);
            updateDialog.setLeftListener(new UpdateDialog.LeftClickListener() {
                @Override
                public void onLeftClick(@NotNull View view) {
                    UpdateManager.getInstance()
                                 .saveIgnoredVersion(UpdateActivity.this, versionName);
                    CacheStore.saveBoolean(UpdateActivity.this, "update_dialog_file","show_update_dialog" , false);
                    updateDialog.dismiss();
                }
            });
            updateDialog.setRightListener(new UpdateDialog.RightClickListener() {
                @Override
                public void onRightClick(@NotNull View view) {
                    NetworkType type = NetworkUtils.getNetworkType(UpdateActivity.this);
                    switch (type) {
                        case TYPE_NONE: {
                            UpdateManager.getInstance().showToast(getString(R.string.update_download_not_network));
                            break;
                        }
                        default: {
                            forced = updateResult.forceUpdate;
                            requestPermissionAndDownload(updateResult.forceUpdate);
                            if (!updateResult.forceUpdate) {
                                updateDialog.dismiss();
                            }
                            break;
                        }
                    }
                }
            });
            updateDialog.setOnDismissListener(this);
        }
        Window window = updateDialog.getWindow();
        // Throws NullPointerException if the dialog has no window yet.
        Objects.requireNonNull(window);
        window.setBackgroundDrawableResource(android.R.color.transparent);
        // A forced update cannot be dismissed by touching outside the dialog.
        updateDialog.setCanceledOnTouchOutside(!updateResult.forceUpdate);
        updateDialog.show();
    }

    /**
     * Note that the size comes first and the bytes done second. With a total of 0 or less, the bar
     * shows no number text. For example, a total of 5,242,880 with progress of 2,621,440 displays
     * "2.50M/5.00M". Sizes arrive cast from long to int, so they must stay below 2 GiB.
     */
    public void updateProgress(int total, int progress) {
        if (null == progressDialog) {
            progressDialog = new ProgressDialog(this);

            progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
            progressDialog.setIcon(getApplicationInfo().icon);
            progressDialog.setTitle(R.string.update_download_downloading);
            progressDialog.setOnDismissListener(this);
            // Not cancelable, so Back cannot hide the bar while a forced download runs.
            progressDialog.setCancelable(false);
        }

        if (!progressDialog.isShowing()) {
            progressDialog.show();
        }

        if (total <= 0) {
            progressDialog.setProgressNumberFormat("");
        } else {
            progressDialog.setMax(total);
            progressDialog.setProgress(progress);

            String downloadProgressStr = sizeFormat.format(progress / 1024.000 / 1024.000) + "M";
            String downloadTotalStr = sizeFormat.format(total / 1024.000 / 1024.000) + "M";
            progressDialog.setProgressNumberFormat(downloadProgressStr + "/" + downloadTotalStr);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        NBSTraceEngine.startTracing(this.getClass().getName());
                                                                                
        super.onCreate(savedInstanceState);
        // The state is set before handleIntent, which may finish the activity at once. The
        // permission helper is created afterwards, which still comes before any button click can
        // reach requestPermissionAndDownload.
        UpdateManager.getInstance().stateLiveData.setValue(UpdateManager.UpdateState.SHOW_UPDATE);
        handleIntent(getIntent());
        permissions = new com.tbruyelle.rxpermissions.RxPermissions(this);
        NBSAppInstrumentation.activityCreateEndIns();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (null != updateDialog) {
            updateDialog.dismiss();
        }
        if (null != pendingDialog) {
            pendingDialog.dismiss();
        }
        if (null != progressDialog) {
            progressDialog.dismiss();
        }
        UpdateManager.getInstance().stateLiveData.setValue(UpdateManager.UpdateState.FINISH);
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        if (downloading) {
            return;
        }

        if (pendingDialog == dialog) {
            if (null == progressDialog || !progressDialog.isShowing()) {
                if (!forced) {
                    finish();
                }
            }
        } else if (dialog == progressDialog) {
            if (!forced) {
                finish();
            }
        } else {
            if (null != pendingDialog && pendingDialog.isShowing()) {
                return;
            }
            if (null != progressDialog && progressDialog.isShowing()) {
                return;
            }
            if (!forced) {
                finish();
            }
        }
    }

    @Override
    public void onProgress(final long downloaded, final long total) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                updateProgress((int) total, (int) downloaded);
            }
        });
    }

    @Override
    public void onSuccess() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                startActivity(createInstallIntent());
                if (progressDialog != null && progressDialog.isShowing()) {
                    try {
                        progressDialog.dismiss();
                    } catch (Throwable throwable) {
                    }
                }
            }
        });
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        NBSActionInstrumentation.onKeyDownAction(keyCode,this.getClass().getName());
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onRestart() {
        NBSAppInstrumentation.activityRestartBeginIns(this.getClass().getName());
        super.onRestart();
        NBSAppInstrumentation.activityRestartEndIns();
    }

    @Override
    protected void onResume() {
        NBSAppInstrumentation.activityResumeBeginIns(this.getClass().getName());
        super.onResume();
        NBSAppInstrumentation.activityResumeEndIns();
    }

    @Override
    protected void onStart() {
        NBSApplicationStateMonitor.getInstance().activityStarted(this.getClass().getName());
        super.onStart();
        NBSAppInstrumentation.activityStartEndIns();
    }

    @Override
    protected void onStop() {
        NBSApplicationStateMonitor.getInstance().activityStopped(this.getClass().getName());
        super.onStop();
    }
}
