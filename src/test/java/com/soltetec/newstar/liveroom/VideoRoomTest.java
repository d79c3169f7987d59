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
import com.mt.trader.app.module.support.http.data.NewRoomVideo;
import com.sina.ggt.httpprovider.data.NewLiveComment;
import com.sina.ggt.httpprovider.data.RecommendVideoInfo;
import com.sina.ggt.httpprovider.data.User;
import com.sina.ggt.mqttprovider.mqtt.live.LiveRoomConnectionManager;
import com.soltetec.newstar.liveroom.api.LiveApiHolder;
import com.soltetec.newstar.liveroom.livemain.LiveRoomMainFragment;
import com.soltetec.newstar.liveroom.livemain.VideoUrlModel;
import com.mt.trader.app.module.support.http.data.NewPreviousVideo;
import com.soltetec.newstar.liveroom.adapter.PreviousVideoAdapter;
import com.soltetec.newstar.liveroom.livemain.PreviousVideoPresenter;
import com.soltetec.newstar.liveroom.livemain.PreviousVideoView;

import java.util.ArrayList;
import java.util.Arrays;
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
 * The video rooms against the back end: on air, its comments, and a comment that the user sends coming back over the
 * room's MQTT topic into the chat list, its player's lines; reserved, the reservation; ended, its length and the replays;
 * the past periods list.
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

    private static <T extends Fragment> T page(PopularLiveRoomActivity activity, Class<T> type) {
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(fragment) && fragment.getView() != null) return type.cast(fragment);
        }
        return null;
    }

    private static String text(Fragment page, int id) {
        return page == null ? "" : ((TextView) page.requireView().findViewById(id)).getText().toString();
    }

    /** A period not yet begun: the reserve page with its start and reservations; the user reserves it. */
    @Test
    public void aReservedRoomTakesAReservation() {
        PopularLiveRoomActivity activity = Robolectric.buildActivity(PopularLiveRoomActivity.class,
                PopularLiveRoomActivity.Companion.createIntent(RuntimeEnvironment.getApplication(), "test", "R1002", "P2002"))
                .setup().get();
        await(() -> text(page(activity, LiveRoomReserveFragment.class), R.id.tv_reserve_num).equals("128人预约"));
        LiveRoomReserveFragment reserve = page(activity, LiveRoomReserveFragment.class);
        assertNotNull("the reserve page shows", reserve);
        assertEquals("128人预约", text(reserve, R.id.tv_reserve_num));
        assertEquals("设置提醒", text(reserve, R.id.tv_remind));
        assertEquals("极智嘉招股书精读", text(reserve, R.id.tv_period_name));
        assertTrue("its start", text(reserve, R.id.tv_start_time).matches(".*\\d\\d:\\d\\d"));

        reserve.requireView().findViewById(R.id.tv_remind).performClick();
        await(() -> text(reserve, R.id.tv_reserve_num).equals("129人预约"));
        assertEquals("129人预约", text(reserve, R.id.tv_reserve_num));
        assertEquals("已设置提醒", text(reserve, R.id.tv_remind));
    }

    /** A period that has ended: the complete page with its length and the replays of the ended periods. */
    @Test
    @SuppressWarnings("unchecked")
    public void anEndedRoomShowsItsLengthAndTheReplays() {
        PopularLiveRoomActivity activity = Robolectric.buildActivity(PopularLiveRoomActivity.class,
                PopularLiveRoomActivity.Companion.createIntent(RuntimeEnvironment.getApplication(), "test", "R1003", "P3001"))
                .setup().get();
        await(() -> {
            LiveRoomCompleteFragment done = page(activity, LiveRoomCompleteFragment.class);
            RecyclerView list = done == null ? null : done.requireView().findViewById(R.id.rv_recommend);
            return list != null && list.getAdapter() != null && list.getAdapter().getItemCount() > 0;
        });
        LiveRoomCompleteFragment done = page(activity, LiveRoomCompleteFragment.class);
        assertNotNull("the complete page shows", done);
        assertEquals("01:00:00", text(done, R.id.tv_total_time));
        List<RecommendVideoInfo> replays = ((BaseQuickAdapter<RecommendVideoInfo, ?>) ((RecyclerView) done.requireView()
                .findViewById(R.id.rv_recommend)).getAdapter()).getData();
        assertEquals("newest first", "恒指收复两万点", replays.get(0).getPeriodName());
        assertEquals("美联储议息前瞻", replays.get(1).getPeriodName());
        assertTrue(page(activity, LiveRoomMainFragment.class) == null);
    }

    /** The player's lines of the room on air, one after another: its main line's stream, then its Baijiayun line's. */
    @Test
    public void theLinesOfTheRoomOnAirPlayInTurn() {
        NewRoomVideo[] video = new NewRoomVideo[1];
        new LiveRoomInfoRepository().getLiveRoom("R1001", "P1003").subscribe(result -> video[0] = result.data.getRoomVideo());
        await(() -> video[0] != null);
        VideoUrlModel player = new VideoUrlModel();
        List<String> urls = new ArrayList<>();
        player.resolvePlayUrl(video[0]).subscribe(urls::add);
        player.resolvePlayUrl(video[0]).subscribe(urls::add);
        await(() -> urls.size() == 2);
        assertEquals(Arrays.asList("https://upload.media.example/live/R1001/P1003.m3u8",
                "https://upload.media.example/live/R1001/P1003.m3u8?line=baijiayun"), urls);
    }

    @Test
    public void anEmptyCommentIsRefused() {
        String token = UserManager.getInstance().getUser().roomToken;
        int code = LiveApiHolder.Companion.getLiveApi().sendComment("R1001", "com.mt.trader.app", 301, token, "  ", "P1003")
                .toBlocking().first().code;
        assertTrue(code < 0);
    }

    /** The past periods popup's list: the room's ended periods with their replays, newest first, on one page. */
    @Test
    public void pastPeriodsListTheEndedOnesNewestFirst() {
        PreviousVideoAdapter adapter = new PreviousVideoAdapter();
        boolean[] empty = {false};
        PreviousVideoView view = new PreviousVideoView() {
            @Override public PreviousVideoAdapter getAdapter() { return adapter; }
            @Override public void showEmptyView() { empty[0] = true; }
            @Override public void showErrorView() { empty[0] = true; }
            @Override public void showContent10() { }
            @Override public void showLoading() { }
        };
        new PreviousVideoPresenter(view).loadPreviousVideos("R1001", 1, true);
        await(() -> !adapter.getData().isEmpty() || empty[0]);
        List<String> periods = new ArrayList<>();
        for (NewPreviousVideo video : adapter.getData()) periods.add(video.getPeriodNo());
        assertEquals(Arrays.asList("P1002", "P1001"), periods);
    }
}
