package com.soltetec.newstar.liveroom;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.gson.Gson;
import com.mt.trader.app.R;
import com.mt.trader.app.module.AppInitializer;
import com.mt.trader.app.module.me.UserManager;
import com.mt.trader.app.module.me.login.SignedInApp;
import com.mt.trader.app.run.StartProgram;
import com.sina.ggt.httpprovider.data.NewLiveComment;
import com.sina.ggt.httpprovider.data.User;
import com.sina.ggt.mqttprovider.mqtt.live.LiveRoomConnectionManager;
import com.soltetec.newstar.liveroom.api.LiveApiHolder;
import com.soltetec.newstar.liveroom.livemain.LiveRoomMainFragment;

import java.util.Collections;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;
import stub.backend.BackendRunner;
import stub.backend.Users;

/**
 * The video room on air against the back end: its comments, and a comment that the user sends coming back over the
 * room's MQTT topic into the chat list.
 */
@RunWith(BackendRunner.class)
@Config(application = SignedInApp.class)
public class VideoRoomTest {

    @Before
    public void start() {
        StartProgram.actAsDevice();
        UserManager.getInstance().saveUser(new Gson().fromJson(Users.signInAs("13900139000"), User.class), true);
        // the program's start: the router, the live rooms' MQTT connection
        Application app = RuntimeEnvironment.getApplication();
        ARouter.init(app);
        AppInitializer.getInstance().initLiveRoom(app);
        LiveRoomConnectionManager.getInstance().connect();
        await(() -> LiveRoomConnectionManager.getInstance().isConnect());
    }

    static void await(BooleanSupplier done) {
        for (long end = System.currentTimeMillis() + 8000; !done.getAsBoolean() && System.currentTimeMillis() < end; ) {
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        }
        ShadowLooper.idleMainLooper();
    }

    @SuppressWarnings("unchecked")
    private static List<NewLiveComment> chat(PopularLiveRoomActivity activity) {
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            if (!(fragment instanceof LiveRoomMainFragment) || fragment.getView() == null) continue;
            RecyclerView list = fragment.getView().findViewById(R.id.rv_chat_list);
            if (list != null && list.getAdapter() != null) return ((BaseQuickAdapter<NewLiveComment, ?>) list.getAdapter()).getData();
        }
        return Collections.emptyList();
    }

    private static boolean shows(PopularLiveRoomActivity activity, String text) {
        for (NewLiveComment comment : chat(activity)) if (text.equals(comment.getContent())) return true;
        return false;
    }

    /** Whether a row on screen in the chat list shows the text. */
    private static boolean displayed(View view, String text) {
        if (view instanceof TextView && ((TextView) view).getText().toString().contains(text)) return true;
        if (!(view instanceof ViewGroup)) return false;
        for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) if (displayed(((ViewGroup) view).getChildAt(i), text)) return true;
        return false;
    }

    @Test
    public void aSentCommentComesBackOverMqttIntoTheChat() {
        PopularLiveRoomActivity activity = Robolectric.buildActivity(PopularLiveRoomActivity.class,
                PopularLiveRoomActivity.Companion.createIntent(RuntimeEnvironment.getApplication(), "test", "R1001", "P1003"))
                .setup().get();
        await(() -> shows(activity, "腾讯今天还能追吗？"));
        assertTrue("the period's comments show", shows(activity, "老师早！"));
        LiveRoomMainFragment room = null;
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof LiveRoomMainFragment) room = (LiveRoomMainFragment) fragment;
        }
        assertNotNull(room);

        room.onSendComment("腾讯回购力度大，继续持有");
        await(() -> shows(activity, "腾讯回购力度大，继续持有"));
        assertTrue("the comment arrives over MQTT", shows(activity, "腾讯回购力度大，继续持有"));
        assertTrue("the chat list shows it", displayed(room.requireView().findViewById(R.id.rv_chat_list), "腾讯回购力度大，继续持有"));
        NewLiveComment mine = chat(activity).get(chat(activity).size() - 1);
        assertEquals(UserManager.getInstance().getUser().nickname, mine.getUserName());
    }

    @Test
    public void anEmptyCommentIsRefused() {
        String token = UserManager.getInstance().getUser().roomToken;
        int code = LiveApiHolder.Companion.getLiveApi().sendComment("R1001", "com.mt.trader.app", 301, token, "  ", "P1003")
                .toBlocking().first().code;
        assertTrue(code < 0);
    }
}
