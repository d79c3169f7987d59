/*
 * Builds VideoControllerView from the application context with an empty attribute set, then calls
 * its seek-bar callbacks directly. No outside listener is registered, so stopping a drag must work
 * without one.
 */
package com.soltetec.newstar.liveroom.support.widget;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.view.View;
import android.widget.SeekBar;

import androidx.test.core.app.ApplicationProvider;

import com.soltetec.newstar.liveroom.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The player's controls over a video: dragging the seek bar shows the time, letting it go hides it. */
@RunWith(RobolectricTestRunner.class)
public class VideoControllerViewTest {

    @Test
    public void releasingTheSeekBarHidesTheTimeWithNoOneListening() {
        Context context = ApplicationProvider.getApplicationContext();
        // Robolectric's empty attribute set lets the two-argument constructor run as if inflated
        // from XML with no attributes.
        VideoControllerView controls = new VideoControllerView(context, Robolectric.buildAttributeSet().build());
        SeekBar seekBar = controls.findViewById(R.id.seekbar_progress);
        View time = controls.findViewById(R.id.video_progress_layout);

        // The view itself serves as the seek bar's change callbacks, so the test calls them
        // directly instead of simulating a touch.
        controls.onStartTrackingTouch(seekBar);
        assertEquals(View.VISIBLE, time.getVisibility());
        controls.onStopTrackingTouch(seekBar);
        assertEquals(View.GONE, time.getVisibility());
    }
}
