/*
 * Checks the guide pager's adapter under Robolectric: the first page is a bare ImageView with no
 * finish button, and the last page holds the bt_go button, whose click posts a GuideFinishEvent on
 * the default EventBus. The test class registers itself on that bus around each test and records
 * each event it receives, so the click can be counted.
 */
package com.mt.trader.app.module.splash;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.test.core.app.ApplicationProvider;

import com.mt.trader.app.R;
import com.mt.trader.app.events.guide.GuideFinishEvent;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class GuidePageAdapterTest {

    /**
     * Filled by onGuideFinish. EventBus's default thread mode delivers on the posting thread, so
     * the event is here as soon as performClick returns.
     */
    private final List<GuideFinishEvent> received = new ArrayList<>();

    @Subscribe
    public void onGuideFinish(GuideFinishEvent event) {
        received.add(event);
    }

    @Before
    public void setUp() {
        EventBus.getDefault().register(this);
    }

    @After
    public void tearDown() {
        EventBus.getDefault().unregister(this);
    }

    @Test
    public void onlyTheLastPageHasTheButtonThatFinishesTheGuide() {
        GuidePageAdapter adapter = new GuidePageAdapter();
        FrameLayout container = new FrameLayout(ApplicationProvider.getApplicationContext());

        View first = (View) adapter.instantiateItem(container, 0);
        assertTrue(first instanceof ImageView);
        assertNull(first.findViewById(R.id.bt_go));

        View last = (View) adapter.instantiateItem(container, adapter.getCount() - 1);
        // Each instantiateItem call is expected to add its page to the container, so two calls
        // leave two children.
        assertEquals(2, container.getChildCount());
        last.findViewById(R.id.bt_go).performClick();
        assertEquals(1, received.size());
    }
}
