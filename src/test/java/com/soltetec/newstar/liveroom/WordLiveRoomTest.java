package com.soltetec.newstar.liveroom;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.google.gson.Gson;
import com.mt.trader.app.R;
import com.mt.trader.app.module.AppInitializer;
import com.mt.trader.app.module.headline.publisher.NewLiveFragment;
import com.mt.trader.app.module.headline.publisher.WordLiveRoomActivity;
import com.mt.trader.app.module.me.UserManager;
import com.mt.trader.app.module.me.login.SignedInApp;
import com.mt.trader.app.module.newlive.comments.CommentNewAdapter;
import com.mt.trader.app.module.newlive.comments.CommentZanStore;
import com.mt.trader.app.module.newlive.comments.CommentsFragment;
import com.mt.trader.app.module.newlive.comments.TradePlanFragment;
import com.mt.trader.app.module.newlive.teacher.TeacherLiveListFragment;
import com.mt.trader.app.module.newlive.teacher.TeacherWordLiveFragment;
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
 * The word-live room against the back end: the live tab's teacher points, and all its posts (plans too); the
 * interaction tab: the period's messages, a message the user sends coming back over the room's MQTT topic, a like
 * counted once a day, and the trade plan tab's plan; a teacher's room list, whose word room opens after the
 * permission check.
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

    /** A teacher's rooms: the word room's card, and a tap that the permission check lets into the room. */
    @Test
    public void aTeachersWordRoomOpensAfterThePermissionCheck() {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        TeacherLiveListFragment list = TeacherLiveListFragment.Companion.create("T1001");
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, list).commitNow();
        TeacherWordLiveFragment[] card = new TeacherWordLiveFragment[1];
        VideoRoomTest.await(() -> {
            for (Fragment child : list.getChildFragmentManager().getFragments()) {
                if (child instanceof TeacherWordLiveFragment && child.getView() != null) card[0] = (TeacherWordLiveFragment) child;
            }
            return card[0] != null;
        });
        assertNotNull("the word room's card shows", card[0]);
        card[0].requireView().findViewById(R.id.btn).performClick();
        Intent[] opened = new Intent[1];
        VideoRoomTest.await(() -> (opened[0] = shadowOf(activity).getNextStartedActivity()) != null);
        assertEquals(WordLiveRoomActivity.class.getName(), opened[0].getComponent().getClassName());
        assertEquals("W1001", opened[0].getStringExtra("roomNO"));
    }

    /** The live tab: the teacher's points first; 全部 shows all the period's posts, the trade plans among them. */
    @Test
    public void theLiveTabShowsThePointsThenAllPosts() {
        WordLiveRoomActivity activity = Robolectric.buildActivity(WordLiveRoomActivity.class,
                WordLiveRoomActivity.newIntent(RuntimeEnvironment.getApplication(), "T1001", "W1001", "")).setup().get();
        String point = "恒指高开后回落，关注两万点支撑。";
        String plan = "计划：腾讯控股400港元附近分批建仓，止损390。";
        VideoRoomTest.await(() -> shows(fragment(activity, NewLiveFragment.class), R.id.rv_comment_list, point));
        NewLiveFragment live = fragment(activity, NewLiveFragment.class);
        assertTrue("the points show", shows(live, R.id.rv_comment_list, point));
        assertFalse("only the points", shows(live, R.id.rv_comment_list, plan));

        // the room opens on the points (hasMore starts true) under the 全部 button: to 精选 and back to 全部
        ((android.widget.RadioButton) live.requireView().findViewById(R.id.rb_quality)).setChecked(true);
        VideoRoomTest.await(() -> shows(live, R.id.rv_comment_list, point));
        ((android.widget.RadioButton) live.requireView().findViewById(R.id.rb_all)).setChecked(true);
        VideoRoomTest.await(() -> shows(live, R.id.rv_comment_list, plan));
        assertTrue("all posts show", shows(live, R.id.rv_comment_list, plan) && shows(live, R.id.rv_comment_list, point));
    }
}
