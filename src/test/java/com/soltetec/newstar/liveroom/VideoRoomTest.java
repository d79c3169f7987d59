/*
 * Robolectric tests that open the live room screens against the back end that BackendRunner serves
 * and check what those screens show and do. Each test signs in, opens PopularLiveRoomActivity for
 * one room and period, and then polls with await, because the back end's answers and MQTT messages
 * come in on other threads and must reach the main looper. Helpers read the screens. chat and
 * shows read the chat adapter's data, and displayed walks the laid-out views. page and text find
 * fragments and labels. glided and playing read private fields by reflection to learn what Glide
 * or the player view was given. Some tests call the repository, presenter or API directly, without
 * a screen. The end-of-period test moves LiveRoomService's clock and puts it back in a finally
 * block, so later tests see the room on air.
 */
package com.soltetec.newstar.liveroom;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.bumptech.glide.request.SingleRequest;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.loadmore.LoadMoreView;
import com.google.gson.Gson;
import com.mt.trader.app.R;
import com.mt.trader.app.module.AppInitializer;
import com.mt.trader.app.module.me.UserManager;
import com.mt.trader.app.module.me.login.SignedInApp;
import com.mt.trader.app.run.StartProgram;
import com.mt.trader.app.module.support.http.data.NewRoomVideo;
import com.mt.trader.app.module.webview.WebViewActivity;
import com.mt.trader.app.module.webview.data.WebViewData;
import com.sina.ggt.httpprovider.data.NewLiveComment;
import com.sina.ggt.httpprovider.data.RecommendAuthor;
import com.sina.ggt.httpprovider.data.RecommendVideoInfo;
import com.sina.ggt.httpprovider.data.User;
import com.sina.ggt.mqttprovider.mqtt.listener.LiveRoomMessageListener;
import com.sina.ggt.mqttprovider.mqtt.live.LiveRoomConnectionManager;
import com.sina.ggt.mqttprovider.mqtt.live.LiveSubscription;
import com.sina.ggt.widget.NBLoadMoreView;
import com.soltetec.newstar.liveroom.api.LiveApiHolder;
import com.soltetec.newstar.liveroom.livemain.LiveRoomMainFragment;
import com.soltetec.newstar.liveroom.livemain.LiveRoomMainTeacherInfoDialogFragment;
import com.soltetec.newstar.liveroom.livemain.NiceLiveFragment;
import com.soltetec.newstar.liveroom.livemain.VideoUrlModel;
import com.mt.trader.app.module.support.http.data.NewPreviousVideo;
import com.soltetec.newstar.liveroom.adapter.PreviousVideoAdapter;
import com.soltetec.newstar.liveroom.livemain.PreviousVideoPresenter;
import com.soltetec.newstar.liveroom.livemain.PreviousVideoView;
import com.soltetec.newstar.liveroom.subscription.LiveSubscriptionFactory;
import com.soltetec.newstar.liveroom.support.widget.FloatLiveRoomManager;
import com.soltetec.newstar.liveroom.support.widget.PreviousVideoPopup;
import com.tencent.liteav.demo.play.SuperPlayerModel;
import com.tencent.liteav.demo.play.SuperPlayerView;
import com.tencent.mmkv.MMKV;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSettings;
import stub.backend.BackendRunner;
import stub.backend.LiveRoomService;
import stub.backend.Users;

/**
 * The video rooms against the back end: on air, its teacher bar, top ad and the page it opens, notice and comments,
 * and a comment that the user sends coming back over the room's MQTT topic into the chat list, its player's lines;
 * reserved, its teacher and the reservation; ended, its length, teacher and the replays; a programme playing its
 * recording; the past periods list; the online count and the room's end as the back end publishes them; the float
 * window of the room on air.
 */
@RunWith(BackendRunner.class)
@Config(application = SignedInApp.class)
public class VideoRoomTest {

    /**
     * The back end's notice text; the tests look for it among the chat data, which is where the
     * room shows it.
     */
    static final String NOTICE = "系统公告：直播内容仅供参考，不构成投资建议，股市有风险，投资需谨慎。";
    /**
     * Prefix of every expected image URL; a Glide model is this prefix plus a file name and a size
     * query.
     */
    static final String IMAGES = "https://upload.media.example/activity/";

    @Before
    public void start() {
        StartProgram.actAsDevice();
        // The signed-in user must be saved before any room opens, because later calls read its
        // token, room token and nickname.
        UserManager.getInstance().saveUser(new Gson().fromJson(Users.signInAs("13900139000"), User.class), true);
        // the program's start: the key-value store, the router, the live rooms' MQTT connection
        Application app = RuntimeEnvironment.getApplication();
        MMKV.initialize(app);
        ARouter.init(app);
        AppInitializer.getInstance().initLiveRoom(app);
        LiveRoomConnectionManager.getInstance().connect();
        // connect returns before the connection is up, so setup waits for it; otherwise a test
        // could subscribe to a room topic too early and never hear its messages.
        await(() -> LiveRoomConnectionManager.getInstance().isConnect());
    }

    /**
     * Polls the condition for at most 8000 ms of wall-clock time. Each turn runs the main-looper
     * tasks due within the next 100 ms and then sleeps 20 ms, which gives the network and MQTT
     * threads time to post their results. A timeout does not fail; the caller's assertion then
     * reports the problem. If the condition is already true on the first check, only the final
     * idle runs.
     */
    static void await(BooleanSupplier done) {
        for (long end = System.currentTimeMillis() + 8000; !done.getAsBoolean() && System.currentTimeMillis() < end; ) {
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                // Rethrown unchecked so that callers and their lambdas need not declare the
                // interruption.
                throw new IllegalStateException(e);
            }
        }
        // Runs whatever was queued by the step that made the condition true, so the assertions
        // that follow see a settled screen.
        ShadowLooper.idleMainLooper();
    }

    /**
     * Returns the backing data of the chat list of the first LiveRoomMainFragment that has a view
     * and an adapter, or an empty list before the room has loaded, so pollers can call it at any
     * time. The cast assumes that adapter is a BaseQuickAdapter of NewLiveComment.
     */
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
        // Compares the whole content for equality, so a comment only counts when its text matches
        // exactly.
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
        // setup takes the activity through create, start and resume. The intent's last two
        // arguments name the room and the period that the back end serves as on air.
        PopularLiveRoomActivity activity = Robolectric.buildActivity(PopularLiveRoomActivity.class,
                PopularLiveRoomActivity.Companion.createIntent(RuntimeEnvironment.getApplication(), "test", "R1001", "P1003"))
                .setup().get();
        // The period's comments arrive in one answer, so one known comment showing means the rest
        // have loaded.
        await(() -> shows(activity, "腾讯今天还能追吗？"));
        assertTrue("the period's comments show", shows(activity, "老师早！"));
        LiveRoomMainFragment room = null;
        // Keeps the last LiveRoomMainFragment in the manager's list; the assertion below fails if
        // the room page never attached.
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof LiveRoomMainFragment) room = (LiveRoomMainFragment) fragment;
        }
        assertNotNull(room);
        // the teacher bar, the top ad and the notice as the back end holds them
        View screen = room.requireView();
        // The teacher bar, the notice and the top ad come from separate requests, so the wait
        // covers all three before anything is asserted.
        await(() -> text(page(activity, LiveRoomMainFragment.class), R.id.tv_teacher).equals("王立新") && shows(activity, NOTICE)
                && glided(screen.findViewById(R.id.iv_ad)) != null);
        assertEquals("王立新", text(room, R.id.tv_teacher));
        assertEquals(IMAGES + "author-T1001.png?w=120&h=120&c=C0392B", glided(screen.findViewById(R.id.civ_avatar)));
        assertEquals(View.VISIBLE, screen.findViewById(R.id.iv_ad).getVisibility());
        assertEquals(IMAGES + "live-top.png?w=686&h=100&c=C0392B", glided(screen.findViewById(R.id.iv_ad)));
        // Robolectric records the started intent instead of opening the page, so
        // getNextStartedActivity returns it for inspection.
        screen.findViewById(R.id.iv_ad).performClick();
        Intent opened = shadowOf(activity).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), opened.getComponent().getClassName());
        // The page to open travels as a WebViewData parcelable under the "web_data" extra; only
        // the URL's prefix is checked.
        String link = ((WebViewData) opened.getParcelableExtra("web_data")).getUrl();
        assertTrue(link, link.startsWith("https://activity.broker.example/live-open?"));
        assertTrue("the notice shows in the chat", shows(activity, NOTICE));

        // This text appears nowhere else in the back end's data, so the chat can only show it
        // because of this send.
        room.onSendComment("腾讯回购力度大，继续持有");
        await(() -> shows(activity, "腾讯回购力度大，继续持有"));
        assertTrue("the comment arrives over MQTT", shows(activity, "腾讯回购力度大，继续持有"));
        // Also checks the view tree, since the adapter could hold the comment without a row on
        // screen.
        assertTrue("the chat list shows it", displayed(room.requireView().findViewById(R.id.rv_chat_list), "腾讯回购力度大，继续持有"));
        // The newest comment is the last entry of the data; its user name must be the signed-in
        // user's nickname.
        NewLiveComment mine = chat(activity).get(chat(activity).size() - 1);
        assertEquals(UserManager.getInstance().getUser().nickname, mine.getUserName());
    }

    /**
     * Returns null until a fragment of that type has a view, so await conditions can poll it
     * before the page attaches.
     */
    private static <T extends Fragment> T page(PopularLiveRoomActivity activity, Class<T> type) {
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(fragment) && fragment.getView() != null) return type.cast(fragment);
        }
        return null;
    }

    /** The room's teacher as the back end holds it for the signed-in user. */
    private static RecommendAuthor teacher(String id) {
        // Blocks on the first emission, so expectations such as the fan count follow whatever the
        // back end holds instead of fixed numbers.
        return LiveApiHolder.Companion.getNewStockApi().getPublisherDetail(id, UserManager.getInstance().getUser().token, "300")
                .toBlocking().first().data;
    }

    /** What Glide was asked to load into an image view. */
    private static Object glided(View image) {
        try {
            Object request = image.getTag(com.bumptech.glide.R.id.glide_custom_view_target_tag);
            Field model = SingleRequest.class.getDeclaredField("model");
            model.setAccessible(true);
            return request == null ? null : model.get(request);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * An empty string for a null page lets await conditions call equals without a null check; the
     * id must name a TextView, or the cast fails.
     */
    private static String text(Fragment page, int id) {
        return page == null ? "" : ((TextView) page.requireView().findViewById(id)).getText().toString();
    }

    /** A period not yet begun: the reserve page with its start, teacher and reservations; the user reserves it. */
    @Test
    public void aReservedRoomTakesAReservation() {
        // Room R1002 with period P2002 is served as not yet begun, so the activity shows its
        // reserve page.
        PopularLiveRoomActivity activity = Robolectric.buildActivity(PopularLiveRoomActivity.class,
                PopularLiveRoomActivity.Companion.createIntent(RuntimeEnvironment.getApplication(), "test", "R1002", "P2002"))
                .setup().get();
        // The reservation count is part of the bound data, so waiting for it means the page has
        // loaded.
        await(() -> text(page(activity, LiveRoomReserveFragment.class), R.id.tv_reserve_num).equals("128人预约"));
        LiveRoomReserveFragment reserve = page(activity, LiveRoomReserveFragment.class);
        assertNotNull("the reserve page shows", reserve);
        assertEquals("128人预约", text(reserve, R.id.tv_reserve_num));
        assertEquals("设置提醒", text(reserve, R.id.tv_remind));
        assertEquals("极智嘉招股书精读", text(reserve, R.id.tv_period_name));
        // The start time depends on the back end's clock, so only its ending in hours and minutes
        // is checked.
        assertTrue("its start", text(reserve, R.id.tv_start_time).matches(".*\\d\\d:\\d\\d"));
        assertEquals("its teacher", "陈思远", text(reserve, R.id.tv_teacher));
        // The fan label is the teacher's concernCount as the API reports it, followed by a fixed
        // suffix.
        assertEquals(teacher("T1002").concernCount + "粉丝", text(reserve, R.id.tv_review));

        // Reserving raises the count by one, 128 to 129, and relabels the button once the back end
        // confirms.
        reserve.requireView().findViewById(R.id.tv_remind).performClick();
        await(() -> text(reserve, R.id.tv_reserve_num).equals("129人预约"));
        assertEquals("129人预约", text(reserve, R.id.tv_reserve_num));
        assertEquals("已设置提醒", text(reserve, R.id.tv_remind));
    }

    /** A period that has ended: the complete page with its length, its teacher and the replays of the ended periods. */
    @Test
    @SuppressWarnings("unchecked")
    public void anEndedRoomShowsItsLengthAndTheReplays() {
        // Period P3001 of room R1003 has ended, so the activity shows its complete page.
        PopularLiveRoomActivity activity = Robolectric.buildActivity(PopularLiveRoomActivity.class,
                PopularLiveRoomActivity.Companion.createIntent(RuntimeEnvironment.getApplication(), "test", "R1003", "P3001"))
                .setup().get();
        // Waits for the replays list to have items, which come in after the page's own data.
        await(() -> {
            LiveRoomCompleteFragment done = page(activity, LiveRoomCompleteFragment.class);
            RecyclerView list = done == null ? null : done.requireView().findViewById(R.id.rv_recommend);
            return list != null && list.getAdapter() != null && list.getAdapter().getItemCount() > 0;
        });
        LiveRoomCompleteFragment done = page(activity, LiveRoomCompleteFragment.class);
        assertNotNull("the complete page shows", done);
        assertEquals("01:00:00", text(done, R.id.tv_total_time));
        assertEquals("its teacher", "王立新", text(done, R.id.tv_teacher_name));
        // The follow label depends on whether the back end says the signed-in user already follows
        // the teacher.
        assertEquals(teacher("T1001").concern() ? "已关注" : "关注", text(done, R.id.tv_focus));
        assertEquals(IMAGES + "author-T1001.png?w=120&h=120&c=C0392B", glided(done.requireView().findViewById(R.id.civ_avatar)));
        List<RecommendVideoInfo> replays = ((BaseQuickAdapter<RecommendVideoInfo, ?>) ((RecyclerView) done.requireView()
                .findViewById(R.id.rv_recommend)).getAdapter()).getData();
        assertEquals("newest first", "恒指收复两万点", replays.get(0).getPeriodName());
        assertEquals("美联储议息前瞻", replays.get(1).getPeriodName());
        RecyclerView list = done.requireView().findViewById(R.id.rv_recommend);
        // Data in the adapter does not mean rows exist yet; this waits for the first child view
        // before reading its title.
        await(() -> list.getChildCount() > 0);
        assertEquals("its rows lay out", "恒指收复两万点",
                ((TextView) list.getChildAt(0).findViewById(R.id.tv_recommend_title)).getText().toString());
        // An ended room must not also attach the on-air page.
        assertTrue(page(activity, LiveRoomMainFragment.class) == null);
    }

    /** An ended room with its teacher's card open, then a rotation: the room comes back on its complete page. */
    @Test
    public void anEndedRoomWithItsTeacherCardOpenOutlivesARotation() {
        // Keeps the controller instead of the activity, because recreate replaces the activity and
        // room.get() then returns the new one.
        ActivityController<PopularLiveRoomActivity> room = Robolectric.buildActivity(PopularLiveRoomActivity.class,
                PopularLiveRoomActivity.Companion.createIntent(RuntimeEnvironment.getApplication(), "test", "R1003", "P3001")).setup();
        await(() -> text(page(room.get(), LiveRoomCompleteFragment.class), R.id.tv_teacher_name).equals("王立新"));
        // Tapping the head opens the teacher's card as a dialog fragment tagged with its class's
        // simple name.
        page(room.get(), LiveRoomCompleteFragment.class).requireView().findViewById(R.id.rl_head_container).performClick();
        // Idles so the dialog's fragment transaction commits before the lookup.
        ShadowLooper.idleMainLooper();
        assertNotNull("the teacher's card shows", room.get().getSupportFragmentManager()
                .findFragmentByTag(LiveRoomMainTeacherInfoDialogFragment.class.getSimpleName()));

        // recreate destroys the activity and builds a new one from its saved state, which includes
        // the open dialog fragment; the complete page must come back and bind the teacher again.
        room.recreate();
        await(() -> text(page(room.get(), LiveRoomCompleteFragment.class), R.id.tv_teacher_name).equals("王立新"));
        assertEquals("王立新", text(page(room.get(), LiveRoomCompleteFragment.class), R.id.tv_teacher_name));
    }

    /** The player's lines of the room on air, one after another: its main line's stream, then its Baijiayun line's. */
    @Test
    public void theLinesOfTheRoomOnAirPlayInTurn() {
        // A one-element array, so the subscriber lambda can hand its result back.
        NewRoomVideo[] video = new NewRoomVideo[1];
        new LiveRoomInfoRepository().getLiveRoom("R1001", "P1003").subscribe(result -> video[0] = result.data.getRoomVideo());
        await(() -> video[0] != null);
        VideoUrlModel player = new VideoUrlModel();
        List<String> urls = new ArrayList<>();
        // The same model is asked twice for the same video. Each call yields the next line: first
        // the main stream, then the same stream with a line query. The order depends on state the
        // model keeps between calls.
        player.resolvePlayUrl(video[0]).subscribe(urls::add);
        player.resolvePlayUrl(video[0]).subscribe(urls::add);
        await(() -> urls.size() == 2);
        assertEquals(Arrays.asList("https://upload.media.example/live/R1001/P1003.m3u8",
                "https://upload.media.example/live/R1001/P1003.m3u8?line=baijiayun"), urls);
    }

    /** A programme (a period that airs its recording): the room opens on its player, which plays the recording under its title. */
    @Test
    public void aProgrammeRoomPlaysItsRecording() {
        // Period P4001 of room R4001 is a programme, so the room page opens on its player instead
        // of the reserve or complete page.
        PopularLiveRoomActivity activity = Robolectric.buildActivity(PopularLiveRoomActivity.class,
                PopularLiveRoomActivity.Companion.createIntent(RuntimeEnvironment.getApplication(), "test", "R1004", "P4001"))
                .setup().get();
        NiceLiveFragment[] video = new NiceLiveFragment[1];
        await(() -> {
            LiveRoomMainFragment main = page(activity, LiveRoomMainFragment.class);
            // The player sits among the room page's child fragments; an empty list stands in until
            // the room page exists.
            for (Fragment child : main == null ? Collections.<Fragment>emptyList() : main.getChildFragmentManager().getFragments()) {
                if (child instanceof NiceLiveFragment && child.getView() != null) video[0] = (NiceLiveFragment) child;
            }
            // Done only when the player view has been handed a model, because the fragment can
            // attach before the stream is chosen.
            return video[0] != null && playing(video[0].requireView().findViewById(R.id.spv_player)) != null;
        });
        assertNotNull("the programme's player", video[0]);
        assertEquals("https://upload.media.example/live/R1004/P4001-replay.m3u8",
                playing(video[0].requireView().findViewById(R.id.spv_player)));
        assertEquals("一周科技股回顾", text(video[0], R.id.tv_period_name));
        // getLocationOnScreen writes x and y into the array; only y, at index 1, is compared.
        int[] box = new int[2];
        int[] title = new int[2];
        video[0].requireView().findViewById(R.id.ytx_full_screen_player_container).getLocationOnScreen(box);
        video[0].requireView().findViewById(R.id.tv_period_name).getLocationOnScreen(title);
        assertTrue("the title reads over the video, below the room's header", box[1] > 0 && title[1] >= box[1]);
    }

    @Test
    public void anEmptyCommentIsRefused() {
        String token = UserManager.getInstance().getUser().roomToken;
        // Sends a whitespace-only comment straight through the API; the back end answers with a
        // result code instead of an error.
        int code = LiveApiHolder.Companion.getLiveApi().sendComment("R1001", "com.mt.trader.app", 301, token, "  ", "P1003")
                .toBlocking().first().code;
        // A negative code is the back end's refusal.
        assertTrue(code < 0);
    }

    /** The past periods popup's list: the room's ended periods with their replays, newest first, on one page. */
    @Test
    public void pastPeriodsListTheEndedOnesNewestFirst() {
        PreviousVideoAdapter adapter = new PreviousVideoAdapter();
        // Set on an empty or failed load as well, so the wait below ends either way; in both cases
        // the data list stays empty and the order assertion fails.
        boolean[] empty = {false};
        // A view that only holds the adapter; the presenter fills that adapter, and the other
        // callbacks do nothing.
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
        // Collects period numbers in adapter order, so the assertion checks which periods are
        // listed and their order together.
        for (NewPreviousVideo video : adapter.getData()) periods.add(video.getPeriodNo());
        assertEquals(Arrays.asList("P1002", "P1001"), periods);
    }

    /** A full page of past periods from the back end pages on, though some of it has no replay to list. */
    @Test
    public void aFullPageOfPastPeriodsPagesOnThoughSomeAreLeftOut() throws ReflectiveOperationException {
        // Copied into an ArrayList so it can be padded.
        List<NewPreviousVideo> page = new ArrayList<>(LiveApiHolder.Companion.getLiveApi()
                .getPreviousVideo("R1001", 2, 1, 10, true, true).toBlocking().first().data);
        while (page.size() < PreviousVideoPopup.Companion.getPageSize()) page.add(new NewPreviousVideo());
        PreviousVideoAdapter adapter = new PreviousVideoAdapter();
        NBLoadMoreView more = new NBLoadMoreView(10);
        // Attaching a load-more view and a listener turns load-more on in the adapter; the
        // listener does nothing because only the status matters here.
        adapter.setLoadMoreView(more);
        adapter.setOnLoadMoreListener(() -> { });
        // One existing entry makes displayVideos treat the page as a later page added to a list.
        adapter.addData(new NewPreviousVideo());
        PreviousVideoView view = new PreviousVideoView() {
            @Override public PreviousVideoAdapter getAdapter() { return adapter; }
            @Override public void showEmptyView() { }
            @Override public void showErrorView() { }
            @Override public void showContent10() { }
            @Override public void showLoading() { }
        };
        // displayVideos is private, so it is called by reflection with the padded page.
        Method display = PreviousVideoPresenter.class.getDeclaredMethod("displayVideos", List.class);
        display.setAccessible(true);
        display.invoke(new PreviousVideoPresenter(view), page);
        // The one existing entry plus the page's two entries with replays: 1 + 2 = 3.
        assertEquals("the two with replays are listed", 3, adapter.getData().size());
        // STATUS_DEFAULT means load-more is still open. A full page must not end the list, even
        // though most of its entries were left out.
        assertEquals("the list pages on", LoadMoreView.STATUS_DEFAULT, more.getLoadMoreStatus());
    }

    /**
     * The room on air hears what the back end publishes on its topic: the online count once a new user's entry is
     * reported (heard here as the room's own listener hears it: its teacher bar shows no number), and the room itself
     * when its period ends, which turns the screen to the complete page with the period's length.
     */
    @Test
    public void theRoomHearsItsCountAndItsEndFromTheBackEnd() {
        // Signs in as another user, whose entry into the room the back end reports as a change in
        // the online count.
        UserManager.getInstance().saveUser(new Gson().fromJson(Users.signInAs("13800138000"), User.class), true);
        List<Integer> counts = new CopyOnWriteArrayList<>();
        // A separate subscription on the room's topic records every online count it hears.
        LiveSubscription counting = LiveSubscriptionFactory.Companion.subscribeMessages("R1001", "P1003", new LiveRoomMessageListener() {
            @Override
            protected void onlineCountChanged(int count) {
                counts.add(count);
            }
        });
        PopularLiveRoomActivity activity = Robolectric.buildActivity(PopularLiveRoomActivity.class,
                PopularLiveRoomActivity.Companion.createIntent(RuntimeEnvironment.getApplication(), "test", "R1001", "P1003"))
                .setup().get();
        await(() -> !counts.isEmpty());
        // Unsubscribes so the recording listener stops before the back end's count is read.
        counting.unSubscribe();
        int[] online = {-1};
        // The count the back end keeps, read through the same repository the room uses; it must
        // equal the last count heard.
        new LiveRoomInfoRepository().getLiveRoom("R1001", "P1003").subscribe(result -> online[0] = result.data.getOnlineUser());
        await(() -> online[0] >= 0);
        assertEquals("the count the back end keeps", online[0], (int) counts.get(counts.size() - 1));
        assertNotNull(page(activity, LiveRoomMainFragment.class));

        // the back end's clock two hours on: the period (45 minutes on air of 150) has ended
        LiveRoomService.ahead = TimeUnit.HOURS.toMillis(2);
        try {
            // The back end publishes the room's new state on its topic; the room must switch pages
            // from that message alone.
            LiveRoomService.publishChanges();
            await(() -> page(activity, LiveRoomCompleteFragment.class) != null);
            // The complete page shows the period's full length, 150 minutes as 02:30:00, not the
            // 45 minutes that had passed.
            assertEquals("02:30:00", text(page(activity, LiveRoomCompleteFragment.class), R.id.tv_total_time));
            assertTrue(page(activity, LiveRoomMainFragment.class) == null);
        } finally {
            LiveRoomService.ahead = 0;
            LiveRoomService.publishChanges();
        }
    }

    /** What a player view was given to play (the stand-in player keeps it to itself). */
    private static String playing(Object player) {
        try {
            Field model = SuperPlayerView.class.getDeclaredField("model");
            model.setAccessible(true);
            SuperPlayerModel what = player == null ? null : (SuperPlayerModel) model.get(player);
            return what == null ? null : what.videoURL;
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Leaving the room on air once its stream plays, with the overlay allowed: the float window plays the stream that
     * the back end names; back in the room, the window is released.
     */
    @Test
    public void leavingTheRoomOnAirFloatsItsStream() throws ReflectiveOperationException {
        // Robolectric denies the overlay permission unless it is set, and the float window only
        // appears with it.
        ShadowSettings.setCanDrawOverlays(true);
        ActivityController<PopularLiveRoomActivity> room = Robolectric.buildActivity(PopularLiveRoomActivity.class,
                PopularLiveRoomActivity.Companion.createIntent(RuntimeEnvironment.getApplication(), "test", "R1001", "P1003")).setup();
        NiceLiveFragment[] video = new NiceLiveFragment[1];
        await(() -> {
            LiveRoomMainFragment main = page(room.get(), LiveRoomMainFragment.class);
            for (Fragment child : main == null ? Collections.<Fragment>emptyList() : main.getChildFragmentManager().getFragments()) {
                if (child instanceof NiceLiveFragment && child.getView() != null) video[0] = (NiceLiveFragment) child;
            }
            return video[0] != null && playing(video[0].requireView().findViewById(R.id.spv_player)) != null;
        });
        SuperPlayerView player = video[0].requireView().findViewById(R.id.spv_player);
        // the stream begins (the stand-in player plays nothing, so its begin is told as the player tells it)
        Field listener = SuperPlayerView.class.getDeclaredField("listener");
        listener.setAccessible(true);
        ((SuperPlayerView.SuperPlayerViewListener) listener.get(player)).onPlayBegin(player, false);

        // Leaving the room means pausing and then stopping the activity; the float window must be
        // added by then.
        room.pause().stop();
        FloatLiveRoomManager window = FloatLiveRoomManager.Companion.getInstance();
        assertTrue("the float window shows", window.isViewAdded());
        // The window's player view is private, so it is read by reflection to check which stream
        // it was given.
        Field floating = FloatLiveRoomManager.class.getDeclaredField("mPlayerView");
        floating.setAccessible(true);
        assertEquals("https://upload.media.example/live/R1001/P1003.m3u8", playing(floating.get(window)));
        // Coming back to the room restarts and resumes the same activity, which must remove the
        // window.
        room.restart().resume();
        ShadowLooper.idleMainLooper();
        assertTrue("released on return", !window.isViewAdded());
        // Destroys the activity and runs posted tasks, so no player or window from this test
        // remains for the next one.
        room.pause().stop().destroy();
        ShadowLooper.idleMainLooper();
    }
}
