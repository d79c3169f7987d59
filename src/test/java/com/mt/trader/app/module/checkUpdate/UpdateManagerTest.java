package com.mt.trader.app.module.checkUpdate;

import static com.mt.trader.app.run.BackendAnswers.awaitInTime;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.Manifest;
import android.app.Application;
import android.app.Dialog;
import android.app.NotificationManager;
import android.content.Intent;
import com.mt.trader.app.R;
import com.mt.trader.app.module.me.setting.SettingActivity;
import com.mt.trader.app.module.me.login.SignedInApp;
import com.mt.trader.app.run.StartProgram;
import com.nortevio.updateapp.UpdateAppResult;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import stub.backend.BackendRunner;

/**
 * The update check of the start and of the settings row, against the back end's releases: a build older than the
 * newest release is offered it and downloads its package into the app's own files, with progress, for the installer;
 * the newest build's manual check says that there is no update.
 */
@RunWith(BackendRunner.class)
@Config(application = SignedInApp.class)
public class UpdateManagerTest {

    @Test
    public void anOlderBuildIsOfferedTheNewestReleaseAndDownloadsItForTheInstaller() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        actAsDevice(app);
        UpdateManager updates = UpdateManager.getInstance();

        // The newest build (3.3.10, as AppInitializer.checkAppUpdate sets it up): the settings row's manual check.
        updates.init(app, 392, 3310, "3.3.10");
        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
        settings.findViewById(R.id.rl_update_version).performClick();
        awaitInTime(() -> updates.stateLiveData.getValue() == UpdateManager.UpdateState.FINISH);
        android.widget.TextView toast = ShadowToast.getLatestToast().getView().findViewById(com.sina.ggt.widget.R.id.toast_msg);
        assertEquals(app.getString(R.string.no_need_update), toast.getText().toString());
        assertNull(updates.updateLiveData.getValue());

        // A 3.3.9 build's start: the check offers 3.3.10.
        updates.init(app, 392, 3309, "3.3.9");
        updates.checkUpdate();
        awaitInTime(() -> updates.updateLiveData.getValue() != null);
        UpdateAppResult offer = updates.updateLiveData.getValue();
        assertEquals("3.3.10", offer.versionName);
        assertTrue(offer.downloadUrl, offer.downloadUrl.startsWith("https://app-manager.example/"));

        // The start opens the offer (MainStartupManager), the user taps "update".
        updates.openUpdateActivity(offer);
        Intent opened = Shadows.shadowOf(app).getNextStartedActivity();
        assertEquals(UpdateActivity.class.getName(), opened.getComponent().getClassName());
        Robolectric.buildActivity(UpdateActivity.class, opened).setup();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof UpdateDialog);
        dialog.findViewById(R.id.right_btn).performClick();

        // The package comes into the app's own files (out of other apps' reach) with its progress in a notification,
        // then goes to the installer.
        awaitInTime(() -> Shadows.shadowOf(app).peekNextStartedActivity() != null);
        Intent installer = Shadows.shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, installer.getAction());
        assertEquals("application/vnd.android.package-archive", installer.getType());
        File apk = updates.getApkFile();
        assertEquals(app.getFilesDir(), apk.getParentFile());
        assertTrue(apk.getName().endsWith("_3.3.10.apk"));
        try (InputStream in = new FileInputStream(apk)) {
            assertEquals('P', in.read());
            assertEquals('K', in.read());
        }
        assertTrue(apk.length() > 100 * 1024);
        NotificationManager notifications = (NotificationManager) app.getSystemService(Application.NOTIFICATION_SERVICE);
        assertNotNull(Shadows.shadowOf(notifications).getNotification(102));
        assertEquals(app.getString(R.string.download_complete),
                Shadows.shadowOf(notifications).getNotification(102).extras.getString("android.title"));
    }

    /** What a device gives (as the program's runner stands for it: shared storage mounted), and the storage permissions granted. */
    private static void actAsDevice(Application app) {
        StartProgram.actAsDevice();
        Shadows.shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
    }
}
