package com.soltetec.newstar.liveroom;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.google.gson.Gson;
import com.mt.trader.app.R;
import com.mt.trader.app.module.AppInitializer;
import com.mt.trader.app.module.headline.publisher.WordLiveRoomActivity;
import com.mt.trader.app.module.me.UserManager;
import com.mt.trader.app.module.me.login.SignedInApp;
import com.mt.trader.app.module.newlive.comments.CommentNewAdapter;
import com.mt.trader.app.module.newlive.comments.CommentZanStore;
import com.mt.trader.app.module.newlive.comments.CommentsFragment;
import com.mt.trader.app.module.newlive.comments.TradePlanFragment;
import com.mt.trader.app.run.StartProgram;
import com.sina.ggt.httpprovider.data.NewLiveComment;
import com.sina.ggt.httpprovider.data.User;
import com.sina.ggt.httpprovider.live.LiveApiFactory;
import com.sina.ggt.mqttprovider.mqtt.live.LiveRoomConnectionManager;
import com.tencent.mmkv.MMKV;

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
 * The word-live room's interaction tab against the back end: the period's messages, a message the user sends coming
 * back over the room's MQTT topic, a like counted once a day, and the trade plan tab's plan.
 */
@RunWith(BackendRunner.class)
@Config(application = SignedInApp.class)
public class WordLiveRoomTest {

    @Before
    public void start() {
        StartProgram.actAsDevice();
        UserManager.getInstance().saveUser(new Gson().fromJson(Users.signInAs("13900139000"), User.class), true);
        // the program's start: the key-value store, the router, the live rooms' MQTT connection
        Application app = RuntimeEnvironment.getApplication();
        MMKV.initialize(app);
        ARouter.init(app);
        AppInitializer.getInstance().initLiveRoom(app);
        LiveRoomConnectionManager.getInstance().connect();
        VideoRoomTest.await(() -> LiveRoomConnectionManager.getInstance().isConnect());
    }

    private static <T extends Fragment> T fragment(WordLiveRoomActivity activity, Class<T> type) {
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(fragment) && fragment.getView() != null) return type.cast(fragment);
        }
        return null;
    }

    private static boolean shows(Fragment fragment, int list, String text) {
        if (fragment == null) return false;
        RecyclerView view = fragment.requireView().findViewById(list);
        CommentNewAdapter adapter = view == null ? null : (CommentNewAdapter) view.getAdapter();
        for (int i = 0; adapter != null && i < adapter.getItemCount(); i++) {
            NewLiveComment comment = adapter.getComment(i);
            if (comment != null && text.equals(comment.getContent())) return true;
        }
        return false;
    }

    private static int hits() {
        return LiveApiFactory.getNewLiveApi().getHits("W1001").toBlocking().first().data.getHit();
    }

    @Test
    public void theInteractionTabChatsLikesAndShowsTheTradePlan() {
        WordLiveRoomActivity activity = Robolectric.buildActivity(WordLiveRoomActivity.class,
                WordLiveRoomActivity.newIntent(RuntimeEnvironment.getApplication(), "T1001", "W1001", "")).setup().get();
        VideoRoomTest.await(() -> shows(fragment(activity, CommentsFragment.class), R.id.rv_comments, "老师看好哪个板块？"));
        CommentsFragment comments = fragment(activity, CommentsFragment.class);
        assertTrue("the period's messages show", shows(comments, R.id.rv_comments, "老师看好哪个板块？"));
        VideoRoomTest.await(() -> shows(fragment(activity, TradePlanFragment.class), R.id.rv_list, "计划：腾讯控股400港元附近分批建仓，止损390。"));
        assertTrue("the trade plan shows", shows(fragment(activity, TradePlanFragment.class), R.id.rv_list, "计划：腾讯控股400港元附近分批建仓，止损390。"));

        comments.onSendComment("腾讯今天还能加仓吗？");
        VideoRoomTest.await(() -> shows(comments, R.id.rv_comments, "腾讯今天还能加仓吗？"));
        assertTrue("the message comes back over MQTT", shows(comments, R.id.rv_comments, "腾讯今天还能加仓吗？"));

        int before = hits();
        View like = comments.requireView().findViewById(R.id.iv_zan);
        like.performClick();
        VideoRoomTest.await(() -> hits() > before);
        assertTrue("the like is kept for today", CommentZanStore.isZanToday(activity, "W1001"));
        like.performClick();
        ShadowLooper.idleMainLooper();
        assertEquals("a like a day", before + 1, hits());
        assertFalse(activity.isFinishing());
    }
}
