package com.mt.trader.app.run;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Environment;
import java.io.File;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import com.mt.trader.app.module.NBApplication;
import org.eclipse.paho.android.service.MqttService;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

/** sweep-app helper's temporary copy of the lead's sweep with longer traces (to be removed): opens every activity of the manifest and lists those that fail. */
@RunWith(RobolectricTestRunner.class)
@Config(application = NBApplication.class)
public class SweepAppDeep {
    @Test
    public void sweep() throws Exception {
        String manifest = new String(Files.readAllBytes(new File("src/main/AndroidManifest.xml").toPath()), "UTF-8");
        Matcher m = Pattern.compile("<activity\\s+android:name=\"([^\"]+)\"").matcher(manifest);
        StringBuilder out = new StringBuilder();
        // Robolectric binds no service by itself: the MQTT client gets the binder of the manifest's MqttService.
        MqttService mqtt = Robolectric.buildService(MqttService.class).create().get();
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindService(
                new ComponentName(RuntimeEnvironment.getApplication(), MqttService.class), mqtt.onBind(new Intent()));
        // A device's shared storage holds the screenshot folders that the share module watches.
        for (String dir : new String[] {Environment.DIRECTORY_PICTURES, Environment.DIRECTORY_DCIM}) {
            new File(Environment.getExternalStorageDirectory(), dir + "/Screenshots").mkdirs();
        }
        int ok = 0, bad = 0;
        String only = System.getProperty("sweep.only", "");
        while (m.find()) {
            String name = m.group(1);
            boolean wanted = only.isEmpty();
            for (String part : only.split(",")) wanted |= !part.isEmpty() && name.contains(part);
            if (!wanted) continue;
            try {
                @SuppressWarnings("unchecked")
                Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(name);
                org.robolectric.android.controller.ActivityController<? extends Activity> c = Robolectric.buildActivity(type, new Intent()).setup();
                ShadowLooper.idleMainLooper();
                ok++;
                try { c.pause().stop().destroy(); } catch (Throwable ignored) { }
            } catch (Throwable t) {
                bad++;
                Throwable root = t;
                while (root.getCause() != null) root = root.getCause();
                StringWriter sw = new StringWriter();
                root.printStackTrace(new PrintWriter(sw));
                String[] lines = sw.toString().split("\n");
                out.append("FAIL ").append(name).append("\n");
                for (int i = 0; i < Math.min(45, lines.length); i++) out.append("    ").append(lines[i]).append("\n");
            }
        }
        out.append("ok=").append(ok).append(" bad=").append(bad).append("\n");
        new File("target").mkdirs();
        Files.write(new File(System.getProperty("sweep.out", "/tmp/sweep-result.txt")).toPath(), out.toString().getBytes("UTF-8"));
    }
}
