/*
 * Runs the update prompt for the one UpdateAppResult passed in the launching intent. A normal
 * update shows a cancelable dialog with update and ignore buttons; a forced update shows a dialog
 * that cannot be cancelled. Choosing update checks the network and asks for storage permission.
 * After that, a normal update hands the download to UpdateManager and the activity closes. A
 * forced update stays open, feeds a progress dialog from the ProgressListener callbacks, and opens
 * the package installer on success. The dialogs report dismissal to onDismiss, which decides when
 * the activity finishes.
 */
package com.nortevio.updateapp;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;

import androidx.core.content.FileProvider;
import androidx.fragment.app.FragmentActivity;

import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.tbruyelle.rxpermissions.RxPermissions;

import rx.Subscriber;

import java.text.DecimalFormat;

@NBSInstrumented
public class UpdateActivity extends FragmentActivity implements DialogInterface.OnDismissListener, FileDownloader.ProgressListener {

    private UpdateAppResult updateResult;
    private Dialog updateDialog;
    private Dialog forceUpdateDialog;
    private ProgressDialog progressDialog;
    private Dialog pendingDialog;
    private RxPermissions permissionRequester;
    private boolean requestingPermission;

    private DecimalFormat sizeFormat = new DecimalFormat("#0.00");

    /**
     * Below Android 7.0 a plain file Uri is passed to the installer. From 7.0, sharing a file Uri
     * with another app throws FileUriExposedException. So the APK goes through a FileProvider
     * whose authority is the package name plus ".fileprovider", with URI grant flags.
     */
    private Intent createInstallIntent() {
        // 执行动作
        Intent installIntent = new Intent(Intent.ACTION_VIEW);
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {  // 判断版本是否低于7.0
            installIntent.setDataAndType(Uri.fromFile(UpdateManager.getInstance().getApkFile()), "application/vnd.android.package-archive");
        } else {
            installIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            installIntent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
            // 执行的数据类型
            Uri data = FileProvider.getUriForFile(this, getApplicationContext()
                    .getPackageName() + ".fileprovider", UpdateManager.getInstance().getApkFile());
            installIntent.setDataAndType(data, "application/vnd.android.package-archive");
        }
        // 执行动作
        installIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        return installIntent;
    }

    /**
     * The activity finishes at once when the extra is missing or the URL is blank, so it never
     * sits open with nothing to show. Otherwise forceUpdate picks the dialog.
     */
    private void handleUpdateIntent(Intent intent) {
        updateResult = intent.getParcelableExtra("update_result");
        if (updateResult == null) {
            finish();
            return;
        }
        if (updateResult.hasDownloadUrl()) {
            if (updateResult.forceUpdate) {
                showForceUpdateDialog();
            } else {
                showUpdateDialog();
            }
        } else {
            finish();
        }
    }

    private void startDownloadWithPermission() {
        // This is set before the request because the calling dialog is dismissed right after this
        // call. onDismiss must not finish the activity while the system permission prompt is open.
        requestingPermission = true;
        permissionRequester.request(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE)
                .subscribe(new Subscriber<Boolean>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        // A failed permission request ends the activity.
                        requestingPermission = false;
                        finish();
                    }

                    @Override
                    public void onNext(Boolean granted) {
                        requestingPermission = false;
                        // When permission is granted, a forced update opens the progress dialog
                        // with a blank number label and downloads with this activity as listener.
                        // A normal update hands the download off and finishes. A refusal finishes
                        // as well.
                        if (granted) {
                            if (updateResult.forceUpdate) {
                                updateProgress(0, 0);
                                UpdateManager.getInstance().startDownloadWithListener(updateResult, UpdateActivity.this);
                            } else {
                                UpdateManager.getInstance().startDownload(updateResult);
                                finish();
                            }
                        } else {
                            finish();
                        }
                    }
                });
    }

    @Override
    public void onFailure() {
        // runOnUiThread moves the dialog and toast work onto the main thread, whichever thread the
        // downloader reports from. Dismissing the progress dialog then finishes the activity
        // through onDismiss.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (progressDialog != null) {
                    progressDialog.dismiss();
                }
                UpdateManager.getInstance().showToast(getString(R.string.download_failed));
            }
        });
    }

    public void showForceUpdateDialog() {
        final DialogInterface.OnClickListener updateClick = new DialogInterface.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(DialogInterface dialog, int which) {
                NetworkUtils.NetworkType networkType = NetworkUtils.getNetworkType(UpdateActivity.this);
                // With no network a toast is shown and the dialog stays open. Any other network
                // type starts the permission request and closes the dialog.
                switch (networkType) {
                    case TYPE_NONE:
                        UpdateManager.getInstance().showToast(getString(R.string.update_download_not_network));
                        break;
                    default:
                        startDownloadWithPermission();
                        dialog.dismiss();
                }
                SensorsDataAutoTrackHelper.trackDialog(dialog, which);
            }
        };
        // The dialog is built once and reused. Because it is not cancelable, back and outside taps
        // cannot close it, so the update button is the only way on.
        if (forceUpdateDialog == null) {
            forceUpdateDialog = new AlertDialog.Builder(this)
                    .setTitle(R.string.have_new_version)
                    .setMessage(updateResult.description)
                    .setCancelable(false)
                    .setPositiveButton(R.string.update, updateClick).create();
            forceUpdateDialog.setOnDismissListener(this);
        }
        forceUpdateDialog.show();
        // The button's own listener runs the same click without AlertDialog's dismiss after it, so
        // the dialog stays up when there is no network.
        ((AlertDialog) forceUpdateDialog).getButton(DialogInterface.BUTTON_POSITIVE).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                updateClick.onClick(forceUpdateDialog, DialogInterface.BUTTON_POSITIVE);
            }
        });
    }

    public void showUpdateDialog() {
        if (updateDialog == null) {
            updateDialog = new AlertDialog.Builder(this)
                    .setTitle(R.string.have_new_version)
                    .setMessage(updateResult.description)
                    .setPositiveButton(R.string.update, new DialogInterface.OnClickListener() {
                        @Override
                        @SensorsDataInstrumented
                        public void onClick(DialogInterface dialog, int which) {
                            NetworkUtils.NetworkType networkType = NetworkUtils.getNetworkType(UpdateActivity.this);
                            switch (networkType) {
                                case TYPE_NONE:
                                    UpdateManager.getInstance().showToast(getString(R.string.update_download_not_network));
                                    break;
                                default:
                                    startDownloadWithPermission();
                                    dialog.dismiss();
                            }
                            SensorsDataAutoTrackHelper.trackDialog(dialog, which);
                        }
                    })
                    .setNegativeButton(R.string.ignore, new DialogInterface.OnClickListener() {
                        @Override
                        @SensorsDataInstrumented
                        public void onClick(DialogInterface dialog, int which) {
                            // Ignoring records fileSize through saveIgnoreUpdate. The dismissal
                            // then finishes the activity through onDismiss.
                            UpdateManager.getInstance().saveIgnoreUpdate(UpdateActivity.this, updateResult.fileSize);
                            dialog.dismiss();
                            SensorsDataAutoTrackHelper.trackDialog(dialog, which);
                        }
                    })
                    .create();
            updateDialog.setOnDismissListener(this);
        }
        updateDialog.show();
    }

    /**
     * The progress dialog is created and shown on the first call. It cannot be cancelled, and its
     * dismissal goes to onDismiss. Example: max 5242880 and progress 1048576 give "1.00M/5.00M". A
     * max of 0 or less clears the label.
     */
    public void updateProgress(int max, int progress) {
        if (progressDialog == null) {
            progressDialog = new ProgressDialog(UpdateActivity.this);
            progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
            progressDialog.setIcon(getApplicationInfo().icon);
            progressDialog.setTitle(R.string.update_download_downloading);
            progressDialog.setOnDismissListener(UpdateActivity.this);
            progressDialog.setCancelable(false);
            progressDialog.show();
        }
        if (max <= 0) {
            progressDialog.setProgressNumberFormat("");
        } else {
            progressDialog.setMax(max);
            progressDialog.setProgress(progress);
            progressDialog.setProgressNumberFormat(sizeFormat.format(progress / 1024.0 / 1024.0) + "M" +
                    "/" + sizeFormat.format(max / 1024.0 / 1024.0) + "M");
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        NBSTraceEngine.startTracing(this.getClass().getName());
        super.onCreate(savedInstanceState);
        // The context is set before handleUpdateIntent, which may finish the activity or show a
        // dialog. The permission requester is created afterwards, but before any click can reach
        // startDownloadWithPermission.
        UpdateManager.getInstance().setContext(this);
        handleUpdateIntent(getIntent());
        permissionRequester = new RxPermissions(this);
        NBSAppInstrumentation.activityCreateEndIns();
    }

    /**
     * Every dialog still open is dismissed, so none outlives the activity's window.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (updateDialog != null) {
            updateDialog.dismiss();
        }
        if (forceUpdateDialog != null) {
            forceUpdateDialog.dismiss();
        }
        if (pendingDialog != null) {
            pendingDialog.dismiss();
        }
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        // While the permission prompt is open, no dismissal ends the activity. After that, closing
        // the progress dialog always finishes, whether on success or failure. Any other dismissal
        // finishes only if neither the pending dialog nor the progress dialog is still showing.
        // For example, if a forced update's grant arrives before the update dialog's dismissal is
        // delivered, the showing progress dialog keeps the download alive.
        if (requestingPermission) return;
        if (dialog == pendingDialog && (progressDialog == null || !progressDialog.isShowing())) {
            finish();
            return;
        }
        if (dialog == progressDialog) {
            finish();
            return;
        }
        if (pendingDialog != null && pendingDialog.isShowing()) return;
        if (progressDialog != null && progressDialog.isShowing()) return;
        finish();
    }

    @Override
    public void onProgress(long downLoadedBytes, long totalBytes) {
        updateProgress((int) totalBytes, (int) downLoadedBytes);
    }

    @Override
    public void onSuccess() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The installer is started before the progress dialog is dismissed. The dismissal
                // then finishes this activity through onDismiss.
                startActivity(createInstallIntent());
                if (progressDialog != null) {
                    progressDialog.dismiss();
                }
            }
        });
    }

    @Override
    public boolean onKeyDown(int KeyCode, KeyEvent event) {
        NBSActionInstrumentation.onKeyDownAction(KeyCode,this.getClass().getName());
        return super.onKeyDown(KeyCode, event);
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
        NBSApplicationStateMonitor.getInstance().activityStarted(getClass().getName());
        super.onStart();
        NBSAppInstrumentation.activityStartEndIns();
    }

    @Override
    protected void onStop() {
        NBSApplicationStateMonitor.getInstance().activityStopped(getClass().getName());
        super.onStop();
    }
}
