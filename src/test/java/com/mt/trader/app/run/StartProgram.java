package com.mt.trader.app.run;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Environment;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.concurrent.TimeUnit;
import androidx.viewpager.widget.ViewPager;
import com.mt.trader.app.module.NBApplication;
import org.eclipse.paho.android.service.MqttService;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;
import stub.backend.BackendRunner;

/**
 * Starts the program as Android does, with Robolectric as the host and the stand-in back end (stubs/stub/backend,
 * started by its runner) answering where the app's servers would: the Application from the manifest, then the
 * activity named by -Drun.activity (default: the launcher), with optional extras -Drun.extras=key=value,key=value,
 * driven to resumed; saves a PNG of its window to target/run/<activity>.png. From the launcher it follows each
 * hand-over (the splash's timers, and the first-use guide's last page button) to the next activity; when that one
 * shows the bottom tab bar (MainActivity), it taps each tab's icon in turn and saves target/run/<activity>-tab<N>.png
 * (0 market, 1 IPO, 2 trade, 3 find, 4 mine). Not a test: run it by name,
 * mvn test -Dtest=StartProgram [-Drun.activity=com.mt.trader.app.module.main.MainActivity]
 */
@RunWith(BackendRunner.class)
@Config(application = NBApplication.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartProgram {

    @Test
    public void start() throws Exception {
        String name = System.getProperty("run.activity", "");
        actAsDevice();
        Intent intent;
        if (name.isEmpty()) {
            String pkg = RuntimeEnvironment.getApplication().getPackageName();
            intent = RuntimeEnvironment.getApplication().getPackageManager().getLaunchIntentForPackage(pkg);
            if (intent == null) throw new IllegalStateException("the manifest names no launcher activity");
        } else {
            intent = new Intent().setClassName(RuntimeEnvironment.getApplication(), name);
        }
        for (String pair : System.getProperty("run.extras", "").split(",")) {
            int eq = pair.indexOf('=');
            if (eq > 0) intent.putExtra(pair.substring(0, eq), pair.substring(eq + 1));
        }
        boolean fromLauncher = System.getProperty("run.activity", "").isEmpty();
        Activity activity = launch(intent);
        save(activity, new File("target/run", activity.getClass().getSimpleName() + ".png"));
        // Hand-overs: the launcher finishes itself once it has started the next screen.
        for (int hop = 0; fromLauncher && hop < 5 && find(activity, "ll_tab_container") == null; hop++) {
            Intent next = awaitHandOver(activity);
            if (next == null || next.getComponent() == null) break;
            activity = launch(next);
            save(activity, new File("target/run", activity.getClass().getSimpleName() + ".png"));
        }
        saveTabs(activity);
    }

    /** What a device gives the program that Robolectric doesn't by itself. */
    public static void actAsDevice() {
        // Robolectric binds no service by itself: the MQTT client gets the binder of the manifest's MqttService.
        MqttService mqtt = Robolectric.buildService(MqttService.class).create().get();
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindService(
                new ComponentName(RuntimeEnvironment.getApplication(), MqttService.class), mqtt.onBind(new Intent()));
        // Android creates the manifest's content providers with the process; the quote database's sets up ActiveAndroid.
        Robolectric.setupContentProvider(com.nortevio.quotation.db.DatabaseContentProvider.class, "com.mt.trader.app");
        // ... and the analytics SDK's, which its library's manifest adds to the app's merged one.
        Robolectric.setupContentProvider(com.sensorsdata.analytics.android.sdk.data.SensorsDataContentProvider.class,
                "com.mt.trader.app.SensorsDataContentProvider");
        // Installing the app grants its manifest's install-time permissions.
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                android.Manifest.permission.INTERNET, android.Manifest.permission.ACCESS_NETWORK_STATE);
        // A device's shared storage is mounted (Robolectric starts with it removed) and holds its Download folder and
        // the screenshot folders that the share module watches.
        org.robolectric.shadows.ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        new File(Environment.getExternalStorageDirectory(), Environment.DIRECTORY_DOWNLOADS).mkdirs();
        for (String dir : new String[] {Environment.DIRECTORY_PICTURES, Environment.DIRECTORY_DCIM}) {
            new File(Environment.getExternalStorageDirectory(), dir + "/Screenshots").mkdirs();
        }
    }

    private static Activity launch(Intent intent) throws Exception {
        @SuppressWarnings("unchecked")
        Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        ActivityController<? extends Activity> controller = Robolectric.buildActivity(type, intent).setup();
        ShadowLooper.idleMainLooper();
        return controller.get();
    }

    /** Lets the activity's timers run (up to 15 s of its clock); agrees to a consent dialog and taps through a first-use guide it shows. */
    private static Intent awaitHandOver(Activity activity) {
        for (int step = 0; step < 150; step++) {
            Intent next = Shadows.shadowOf(activity).getNextStartedActivity();
            if (next != null && next.getComponent() != null) return next;
            if (next != null && "android.content.pm.action.REQUEST_PERMISSIONS".equals(next.getAction())) {
                // The system's permission prompt: the user allows.
                org.robolectric.shadows.ShadowActivity.PermissionsRequest asked = Shadows.shadowOf(activity).getLastRequestedPermission();
                if (asked != null) {
                    Shadows.shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(asked.requestedPermissions);
                    int[] granted = new int[asked.requestedPermissions.length];
                    activity.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, granted);
                    ShadowLooper.idleMainLooper();
                }
            } else if (next != null) {
                System.out.println("StartProgram: " + activity.getClass().getSimpleName() + " asked for " + next);
            }
            // A first-run consent dialog: read it to its end, then agree, as a user does.
            android.app.Dialog dialog = org.robolectric.shadows.ShadowDialog.getLatestDialog();
            if (dialog != null && dialog.isShowing()) {
                View scroll = find(dialog.getWindow().getDecorView(), activity, "scrollView");
                View agree = find(dialog.getWindow().getDecorView(), activity, "cl_primary");
                if (scroll != null && agree != null) {
                    scroll.scrollTo(0, ((android.view.ViewGroup) scroll).getChildAt(0).getHeight());
                    ShadowLooper.idleMainLooper();
                    agree.performClick();
                    ShadowLooper.idleMainLooper();
                }
                // The notice on the permissions the app asks for: "got it".
                View knowIt = find(dialog.getWindow().getDecorView(), activity, "tv_know_it");
                if (knowIt != null) {
                    knowIt.performClick();
                    ShadowLooper.idleMainLooper();
                }
            }
            View pager = find(activity, "vp");
            if (pager instanceof ViewPager && ((ViewPager) pager).getAdapter() != null
                    && find(activity, "point_container") != null) {
                ViewPager guide = (ViewPager) pager;
                guide.setCurrentItem(guide.getAdapter().getCount() - 1, false);
                ShadowLooper.idleMainLooper();
                View go = find(activity, "bt_go");
                if (go != null) go.performClick();
            }
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        }
        android.app.Dialog dialog = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        System.out.println("StartProgram: no hand-over from " + activity.getClass().getSimpleName()
                + (dialog != null && dialog.isShowing() ? "; a dialog is open: " + dialog.getClass().getName() : ""));
        return null;
    }

    /** Selects each bottom tab as a user does (MainActivity.onClickBottom through the tab icons) and saves it. */
    private static void saveTabs(Activity activity) throws Exception {
        String[] icons = {"gif_optional", "gif_ipo", "gif_trade", "gif_find", "gif_mine"};
        if (find(activity, "ll_tab_container") == null) return;
        for (int tab = 0; tab < icons.length; tab++) {
            View icon = find(activity, icons[tab]);
            if (icon == null) continue;
            icon.performClick();
            ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS);
            save(activity, new File("target/run", activity.getClass().getSimpleName() + "-tab" + tab + ".png"));
        }
    }

    private static View find(View root, Activity activity, String idName) {
        int id = activity.getResources().getIdentifier(idName, "id", activity.getPackageName());
        return id == 0 ? null : root.findViewById(id);
    }

    private static View find(Activity activity, String idName) {
        return find(activity.getWindow().getDecorView(), activity, idName);
    }

    static void save(Activity activity, File file) throws Exception {
        View root = activity.getWindow().getDecorView().getRootView();
        int width = root.getWidth() > 0 ? root.getWidth() : 1080;
        int height = root.getHeight() > 0 ? root.getHeight() : 1920;
        if (root.getWidth() == 0) {
            root.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
            root.layout(0, 0, width, height);
        }
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        file.getParentFile().mkdirs();
        try (OutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("StartProgram: " + activity.getClass().getName() + " -> " + file);
    }
}
