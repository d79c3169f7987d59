package com.mt.trader.app.gifprobe;

import android.view.LayoutInflater;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Temporary probe (app-core): does a GifImageView with a GIF src inflate under Robolectric? */
@RunWith(RobolectricTestRunner.class)
public class GifProbeTest {
    @Test
    public void inflate() {
        try {
            View v = LayoutInflater.from(RuntimeEnvironment.getApplication()).inflate(com.mt.trader.app.R.layout.activity_main, null);
            pl.droidsonroids.gif.GifImageView g = v.findViewById(com.mt.trader.app.R.id.gif_optional);
            System.out.println("GIFPROBE drawable=" + g.getDrawable());
        } catch (Throwable t) {
            System.out.println("GIFPROBE failed: " + t);
            Throwable c = t.getCause();
            while (c != null) { System.out.println("GIFPROBE cause: " + c); c = c.getCause(); }
        }
    }
}
