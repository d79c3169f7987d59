/*
 * Robolectric tests of the word live room against the back end, signed in and with the live rooms'
 * MQTT connection up, as in the video room tests. Each test opens WordLiveRoomActivity for a
 * teacher and a room, or hosts TeacherLiveListFragment in a bare FragmentActivity, and polls with
 * VideoRoomTest.await until the back end's data is bound. Helpers read the lists through
 * CommentNewAdapter.getComment: shows looks for one message, and shown lists the live tab's posts
 * in order. onScreen and picture check the bounds of rows that are laid out. pull sends a
 * synthetic drag to SmartRefreshLayout, and hits reads the like count from the API. The live tab
 * test depends on the order of pages: each pull adds the page before the top one, until none is
 * left.
 */
package com.soltetec.newstar.liveroom;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.graphics.Rect;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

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
import com.mt.trader.app.module.news.FindNewsTest;
import com.mt.trader.app.module.newlive.comments.CommentNewAdapter;
import com.mt.trader.app.module.newlive.comments.CommentZanStore;
import com.mt.trader.app.module.newlive.comments.CommentsFragment;
import com.mt.trader.app.module.newlive.comments.TradePlanFragment;
import com.mt.trader.app.module.newlive.teacher.TeacherLiveListFragment;
import com.mt.trader.app.module.newlive.teacher.TeacherWordLiveFragment;
import com.mt.trader.app.run.StartProgram;
import com.mt.trader.app.support.widget.picture.MultiPictureDialog;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.sina.ggt.httpprovider.data.NewLiveComment;
import com.sina.ggt.httpprovider.data.User;
import com.sina.ggt.httpprovider.live.LiveApiFactory;
import com.sina.ggt.mqttprovider.mqtt.live.LiveRoomConnectionManager;
import com.tencent.mmkv.MMKV;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import stub.backend.BackendRunner;
import stub.backend.Users;

/**
 * The word-live room against the back end: the live tab's teacher points, and all its posts (plans too), each paged
 * back by a pull, a picture post's row; the interaction tab: the period's messages, a message the user sends coming
 * back over the room's MQTT topic, a like counted once a day, and the trade plan tab's plan; a teacher's room list,
 * whose word room opens after the permission check.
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
        // Borrows VideoRoomTest's polling, so both classes wait the same way and for the same
        // length of time.
        VideoRoomTest.await(() -> LiveRoomConnectionManager.getInstance().isConnect());
    }

    /**
     * Returns the first fragment of the type that has a view, or null, so pollers can call it
     * before the page attaches.
     */
    private static <T extends Fragment> T fragment(WordLiveRoomActivity activity, Class<T> type) {
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(fragment) && fragment.getView() != null) return type.cast(fragment);
        }
        return null;
    }

    private static boolean shows(Fragment fragment, int list, String text) {
        // A null fragment counts as not showing, so await conditions can pass page lookups
        // straight in.
        if (fragment == null) return false;
        RecyclerView view = fragment.requireView().findViewById(list);
        // a list with no layout manager shows nothing, whatever its adapter holds
        CommentNewAdapter adapter = view == null || view.getLayoutManager() == null ? null : (CommentNewAdapter) view.getAdapter();
        for (int i = 0; adapter != null && i < adapter.getItemCount(); i++) {
            NewLiveComment comment = adapter.getComment(i);
            if (comment != null && text.equals(comment.getContent())) return true;
        }
        return false;
    }

    /**
     * The room's like count as the back end keeps it, read by blocking on the first emission.
     */
    private static int hits() {
        return LiveApiFactory.getNewLiveApi().getHits("W1001").toBlocking().first().data.getHit();
    }

    @Test
    public void theInteractionTabChatsLikesAndShowsTheTradePlan() {
        // The arguments name the teacher and the room; the last one is empty here.
        WordLiveRoomActivity activity = Robolectric.buildActivity(WordLiveRoomActivity.class,
                WordLiveRoomActivity.newIntent(RuntimeEnvironment.getApplication(), "T1001", "W1001", "")).setup().get();
        VideoRoomTest.await(() -> shows(fragment(activity, CommentsFragment.class), R.id.rv_comments, "老师看好哪个板块？"));
        CommentsFragment comments = fragment(activity, CommentsFragment.class);
        assertTrue("the period's messages show", shows(comments, R.id.rv_comments, "老师看好哪个板块？"));
        View list = comments.requireView().findViewById(R.id.rv_comments);
        // The messages list must sit directly in the refresh layout, which itself sits directly in
        // the progress container.
        assertEquals(R.id.refresh_layout, ((View) list.getParent()).getId());
        assertEquals(R.id.progress_content, ((View) list.getParent().getParent()).getId());
        // The trade plan tab loads on its own, so it has its own wait.
        VideoRoomTest.await(() -> shows(fragment(activity, TradePlanFragment.class), R.id.rv_list, "计划：腾讯控股400港元附近分批建仓，止损390。"));
        assertTrue("the trade plan shows", shows(fragment(activity, TradePlanFragment.class), R.id.rv_list, "计划：腾讯控股400港元附近分批建仓，止损390。"));

        comments.onSendComment("腾讯今天还能加仓吗？");
        // Shows only once the back end sends the message back on the room's topic.
        VideoRoomTest.await(() -> shows(comments, R.id.rv_comments, "腾讯今天还能加仓吗？"));
        assertTrue("the message comes back over MQTT", shows(comments, R.id.rv_comments, "腾讯今天还能加仓吗？"));

        int before = hits();
        View like = comments.requireView().findViewById(R.id.iv_zan);
        // A like is sent to the back end, so the wait is on the back end's count, not on the
        // screen.
        like.performClick();
        VideoRoomTest.await(() -> hits() > before);
        assertTrue("the like is kept for today", CommentZanStore.isZanToday(activity, "W1001"));
        // A second tap on the same day must not reach the back end; after idling, the count is
        // still only one above where it started.
        like.performClick();
        ShadowLooper.idleMainLooper();
        assertEquals("a like a day", before + 1, hits());
        assertFalse(activity.isFinishing());
    }

    /** A teacher's rooms: the word room's card, and a tap that the permission check lets into the room. */
    @Test
    public void aTeachersWordRoomOpensAfterThePermissionCheck() {
        // A bare FragmentActivity is enough to host the teacher's room list.
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        TeacherLiveListFragment list = TeacherLiveListFragment.Companion.create("T1001");
        // commitNow adds the fragment synchronously, so its view exists before the polling begins.
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, list).commitNow();
        TeacherWordLiveFragment[] card = new TeacherWordLiveFragment[1];
        VideoRoomTest.await(() -> {
            for (Fragment child : list.getChildFragmentManager().getFragments()) {
                if (child instanceof TeacherWordLiveFragment && child.getView() != null) card[0] = (TeacherWordLiveFragment) child;
            }
            return card[0] != null;
        });
        assertNotNull("the word room's card shows", card[0]);
        assertTrue("the rooms stand in the refresh layout", FindNewsTest.within(list.requireView().findViewById(R.id.view_pager_word), R.id.refresh_layout));
        card[0].requireView().findViewById(R.id.btn).performClick();
        Intent[] opened = new Intent[1];
        // The permission check may answer later, so this polls until a started intent is recorded;
        // the assignment inside the condition keeps that intent.
        VideoRoomTest.await(() -> (opened[0] = shadowOf(activity).getNextStartedActivity()) != null);
        assertEquals(WordLiveRoomActivity.class.getName(), opened[0].getComponent().getClassName());
        // The room travels as the "roomNO" extra.
        assertEquals("W1001", opened[0].getStringExtra("roomNO"));
    }

    /** The posts that the live tab's list shows, top to bottom: a text post's text, another post's message type. */
    private static List<String> shown(NewLiveFragment live) {
        RecyclerView view = live.requireView().findViewById(R.id.rv_comment_list);
        // A list without a layout manager shows nothing, so it counts as empty.
        CommentNewAdapter adapter = view.getLayoutManager() == null ? null : (CommentNewAdapter) view.getAdapter();
        List<String> texts = new ArrayList<>();
        for (int i = 0; adapter != null && i < adapter.getItemCount(); i++) {
            NewLiveComment comment = adapter.getComment(i);
            if (comment == null || comment.getContent() == null || comment.getContent().isEmpty()) continue;
            texts.add(comment.getMessageType().endsWith("text") ? comment.getContent() : comment.getMessageType());
        }
        return texts;
    }

    /** Whether the list lays out the post's text within its bounds. */
    private static boolean onScreen(NewLiveFragment live, String text) {
        // Only the first row whose content matches is checked; its bounds are mapped into the
        // list's coordinates and must lie fully within the list's height.
        RecyclerView list = live.requireView().findViewById(R.id.rv_comment_list);
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView view = list.getChildAt(i).findViewById(R.id.tv_content);
            if (view == null || !text.equals(view.getText().toString())) continue;
            Rect at = new Rect(0, 0, view.getWidth(), view.getHeight());
            list.offsetDescendantRectToMyCoords(view, at);
            return at.top >= 0 && at.bottom <= list.getHeight();
        }
        return false;
    }

    /** The picture of the live tab's picture post, when its row lays it out on the list's screen. */
    private static View picture(NewLiveFragment live) {
        // Takes the first row on screen with a picture post. Rows without an adapter position (-1)
        // are skipped. The picture counts when it has height and overlaps the list's area;
        // intersect also clips the bounds. A later picture row is never looked at.
        RecyclerView list = live == null ? null : live.requireView().findViewById(R.id.rv_comment_list);
        for (int i = 0; list != null && i < list.getChildCount(); i++) {
            int at = list.getChildAdapterPosition(list.getChildAt(i));
            if (at < 0 || !"img".equals(((CommentNewAdapter) list.getAdapter()).getComment(at).getMessageType())) continue;
            View view = list.getChildAt(i).findViewById(R.id.civ_head);
            Rect bounds = new Rect(0, 0, view.getWidth(), view.getHeight());
            list.offsetDescendantRectToMyCoords(view, bounds);
            return bounds.height() > 0 && bounds.intersect(0, 0, list.getWidth(), list.getHeight()) ? view : null;
        }
        return null;
    }

    /** A user's pull-down on the live tab's list, scrolled to its top first; true when the list refreshes. */
    private static boolean pull(NewLiveFragment live) {
        RecyclerView list = live.requireView().findViewById(R.id.rv_comment_list);
        // The screen's own scroll to its newest row ends with a nudge 200 ms later; it goes first.
        ShadowLooper.idleMainLooper(300, java.util.concurrent.TimeUnit.MILLISECONDS);
        // The drag only refreshes from the top of the list, so the list is scrolled there and the
        // test waits until it cannot scroll up.
        list.scrollToPosition(0);
        VideoRoomTest.await(() -> !list.canScrollVertically(-1));
        SmartRefreshLayout layout = live.requireView().findViewById(R.id.refresh_layout);
        // The drag starts at y 20 and moves ten times by 60 pixels, ending at y 620 after 200 ms:
        // a 600-pixel pull.
        long t = SystemClock.uptimeMillis();
        layout.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 20, 0));
        for (int i = 1; i <= 10; i++) {
            layout.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, 100, 20 + i * 60, 0));
        }
        layout.dispatchTouchEvent(MotionEvent.obtain(t, t + 200, MotionEvent.ACTION_UP, 100, 620, 0));
        // Read right after release, before the load finishes; this is what tells that the pull
        // started a refresh.
        boolean refreshing = layout.isRefreshing();
        // Waits for the load and checks the header closed, so the next pull starts from rest.
        VideoRoomTest.await(() -> !layout.isRefreshing());
        assertFalse("the pull closes", layout.isRefreshing());
        return refreshing;
    }

    /**
     * The live tab: the teacher's points, the newest page first and each pull the page before the top one, until there
     * is none; 全部 pages all the period's posts, the trade plans among them, the same way.
     */
    @Test
    public void theLiveTabShowsThePointsThenAllPosts() {
        WordLiveRoomActivity activity = Robolectric.buildActivity(WordLiveRoomActivity.class,
                WordLiveRoomActivity.newIntent(RuntimeEnvironment.getApplication(), "T1001", "W1001", "")).setup().get();
        // All 13 of the points, oldest first, with non-text posts given by their type, as shown
        // lists them.
        List<String> points = Arrays.asList("text_json", "恒指高开后回落，关注两万点支撑。", "link_news", "内房股领跌，暂时回避。",
                "科技股分化，腾讯相对强势。", "link_news", "恒指跌幅收窄，短线资金回流。", "voice", "午间收盘恒指微跌，下午看量能。",
                "link_room", "午后若放量站上均线，可小仓位试多。", "img", "恒指翻红，已站上均线。");
        String plan = "计划：腾讯控股400港元附近分批建仓，止损390。";
        VideoRoomTest.await(() -> fragment(activity, NewLiveFragment.class) != null && !shown(fragment(activity, NewLiveFragment.class)).isEmpty());
        NewLiveFragment live = fragment(activity, NewLiveFragment.class);
        assertTrue("the room opens on 精选", ((android.widget.RadioButton) live.requireView().findViewById(R.id.rb_quality)).isChecked());
        // The first page holds the newest five, indices 8 to 12.
        assertEquals("the newest points", points.subList(8, 13), shown(live));
        VideoRoomTest.await(() -> onScreen(live, points.get(12)));
        assertTrue("the newest point shows on opening", onScreen(live, points.get(12)));
        assertTrue("a pull", pull(live));
        // A pull adds the five before them, so indices 3 to 12 show; the next pull adds the last
        // three.
        assertEquals("then the page before them", points.subList(3, 13), shown(live));
        assertTrue(pull(live));
        assertEquals(points, shown(live));
        assertTrue(pull(live));
        // A pull with nothing older left still refreshes but changes nothing.
        assertEquals("and no more", points, shown(live));

        ((android.widget.RadioButton) live.requireView().findViewById(R.id.rb_all)).setChecked(true);
        VideoRoomTest.await(() -> !shown(live).isEmpty());
        assertEquals("the newest posts", points.subList(8, 13), shown(live));
        List<String> all = new ArrayList<>(points);
        // The trade plan stands fourth among all posts, making 14. The first page is again the
        // newest five, then ten (indices 4 to 13), then all 14.
        all.add(3, plan);
        assertTrue(pull(live));
        assertEquals("then the posts before them", all.subList(4, 14), shown(live));
        assertTrue(pull(live));
        assertEquals("then the first, the plan among them", all, shown(live));
        assertTrue(pull(live));
        assertEquals("and no more", all, shown(live));
    }

    /** A teacher's picture post: its row shows the picture on opening, and a tap previews it. */
    @Test
    public void aPicturePostShowsItsPictureAndATapPreviewsIt() {
        WordLiveRoomActivity activity = Robolectric.buildActivity(WordLiveRoomActivity.class,
                WordLiveRoomActivity.newIntent(RuntimeEnvironment.getApplication(), "T1001", "W1001", "")).setup().get();
        // Waits until the picture row is laid out within the list, since the list first opens at
        // its newest rows.
        VideoRoomTest.await(() -> picture(fragment(activity, NewLiveFragment.class)) != null);
        View picture = picture(fragment(activity, NewLiveFragment.class));
        assertNotNull("the picture shows", picture);
        picture.performClick();
        // A tap must open the picture preview dialog, and it must be showing.
        assertTrue("a tap previews it", ShadowDialog.getLatestDialog() instanceof MultiPictureDialog && ShadowDialog.getLatestDialog().isShowing());
    }
}
