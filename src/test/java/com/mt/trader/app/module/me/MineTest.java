/*
 * Runs the mine tab's screens for a signed-in user against the test back end. Each test signs in
 * by storing the back end's session in UserManager, then uses await to wait for network answers to
 * reach the views or that shared UserManager. Interaction goes through real views: dispatched
 * touch events, clicks, dialog buttons, activity results and a drag on a list. Checks read what
 * the views show through rows and assertNoIdText, and what the back end returns when asked
 * directly with the session's token.
 */
package com.mt.trader.app.module.me;

import static com.mt.trader.app.run.BackendAnswers.await;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.gson.Gson;
import com.mt.trader.app.R;
import com.mt.trader.app.module.me.coupon.CouponActivity;
import com.mt.trader.app.module.me.home.MeFragment;
import com.mt.trader.app.module.me.login.SignedInApp;
import com.mt.trader.app.module.me.myTeacher.MyTeacherActivity;
import com.mt.trader.app.module.me.order.MyOrderActivity;
import com.mt.trader.app.module.me.setting.SettingActivity;
import com.mt.trader.app.module.me.message.MessageCenterActivity;
import com.mt.trader.app.module.me.message.msgdetail.MessageDetailActivity;
import com.mt.trader.app.module.me.userinfo.ChangeNickNameActivity;
import com.mt.trader.app.module.me.userinfo.UserInfoActivity;
import com.sina.ggt.httpprovider.HttpApiFactory;
import com.sina.ggt.httpprovider.gson.ApiRetrofit;
import com.sina.ggt.httpprovider.data.GGTLoginResult;
import com.sina.ggt.httpprovider.data.User;
import com.sina.ggt.httpprovider.data.me.message.PushMessageNotReadResult;
import com.sina.ggt.httpprovider.data.me.message.PushMessageResult;
import com.soltetec.userprovider.account.AccountHelper;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import com.mt.trader.app.run.StartProgram;

import org.junit.Before;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import stub.backend.BackendRunner;
import stub.backend.Users;

/**
 * The mine tab's screens for a signed-in user against the back end: the nickname change that the user info refresh
 * reads back until logout ends the session, the user info's rows as a finger taps them and the head image from the
 * head row's album, uploaded; the message lists (rows reading their messages), their read marks and the centre's
 * title, the mine tab's adviser entry and unread alerts dot, the coupons, the orders and the teachers with their binding.
 */
@RunWith(BackendRunner.class)
@Config(application = SignedInApp.class)
public class MineTest {

    @Before
    public void actAsDevice() {
        StartProgram.actAsDevice();
    }

    /** Signs in as a test does: the back end's session for the phone, stored by the program's UserManager. */
    static void signIn(String phone) {
        // Parses the back end's sign-in JSON into a User and stores it with saveUser's flag true.
        // The stale local edit in the nickname test stores with false instead.
        UserManager.getInstance().saveUser(new Gson().fromJson(Users.signInAs(phone), User.class), true);
    }

    @Test
    public void nicknameChangeIsWhatTheRefreshReadsBackUntilLogout() {
        signIn("13900139000");
        ChangeNickNameActivity activity = Robolectric.buildActivity(ChangeNickNameActivity.class).setup().get();
        ((EditText) activity.findViewById(R.id.et_clear_nickname)).setText("价值投资者");
        // The new nickname goes to the back end. await waits for the stored user to carry it, and
        // the assertion that follows checks it again, so a wait that ends without it fails there.
        activity.findViewById(R.id.tv_change_nickname).performClick();
        await(() -> "价值投资者".equals(UserManager.getInstance().getUser().nickname));
        assertEquals("价值投资者", UserManager.getInstance().getUser().nickname);

        // Only the local copy gets a stale nickname, saved with false. The refresh that follows
        // can bring back the changed nickname only by reading it from the back end.
        User local = UserManager.getInstance().getUser();
        local.nickname = "stale";
        UserManager.getInstance().saveUser(local, false);
        UserManager.getInstance().refreshUser();
        await(() -> "价值投资者".equals(UserManager.getInstance().getUser().nickname));
        assertEquals("价值投资者", UserManager.getInstance().getUser().nickname);
        // The phone still being the signed-in one shows the refresh stored this session's user.
        assertEquals("13900139000", UserManager.getInstance().getUser().phone);

        // Settings, log out, confirmed: the session ends at the back end and here.
        String token = UserManager.getInstance().getToken();
        // The token was kept before logout so the back end can still be asked about it once
        // UserManager has let the session go.
        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
        settings.findViewById(R.id.tv_logout).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.common_dialog_right_action).performClick();
        await(() -> !UserManager.getInstance().isLoggedIn());
        assertFalse(UserManager.getInstance().isLoggedIn());
        // Asking the back end directly with the old token must give code -2101, so the session
        // ended at the server and not only in UserManager.
        assertEquals(-2101, HttpApiFactory.getGGTUserInfoApi().tokenGetInfo(token, AccountHelper.getServerId()).toBlocking().first().code);
    }

    /** A finger's tap at the middle of the view, where it is on screen. */
    static void tap(View view) {
        // The window location plus half the size gives the view's centre in root coordinates. For
        // example, a 200-by-80 view at (0, 300) is tapped at (100, 340). Dispatching to the root
        // view lets the events reach the row through normal hit testing, parents included. The up
        // event 50 ms after the down keeps the gesture a tap, well under the long-press timeout,
        // and idling the looper then runs the click it posts.
        int[] at = new int[2];
        view.getLocationInWindow(at);
        float x = at[0] + view.getWidth() / 2f;
        float y = at[1] + view.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        view.getRootView().dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        view.getRootView().dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void userInfoRowsReactAndTheHeadRowUploadsTheAlbumsPicture() throws Exception {
        signIn("13800138000");
        // Writes a 64-by-64 solid PNG into the cache directory. Its bytes are later compared with
        // what the uploaded head image's URL serves, so the file must not change in between.
        File picture = new File(RuntimeEnvironment.getApplication().getCacheDir(), "head.png");
        Bitmap bitmap = Bitmap.createBitmap(64, 64, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.BLUE);
        try (FileOutputStream out = new FileOutputStream(picture)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        UserInfoActivity info = Robolectric.buildActivity(UserInfoActivity.class).setup().get();
        ShadowLooper.idleMainLooper();
        // The nickname row, tapped where it shows, opens the nickname screen.
        tap(info.findViewById(R.id.rl_userinfo_nickename));
        assertEquals(ChangeNickNameActivity.class.getName(), Shadows.shadowOf(info).getNextStartedActivity().getComponent().getClassName());

        // The head row offers the camera and the album; the album's picture is uploaded and served.
        tap(info.findViewById(R.id.rl_change_head));
        PopupWindow chooser = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(chooser.isShowing());
        assertEquals("拍照", ((TextView) chooser.getContentView().findViewById(R.id.btn_camera)).getText().toString());
        assertEquals("相册", ((TextView) chooser.getContentView().findViewById(R.id.btn_photo)).getText().toString());
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.READ_EXTERNAL_STORAGE);
        chooser.getContentView().findViewById(R.id.btn_photo).performClick();
        ShadowActivity.IntentForResult album = Shadows.shadowOf(info).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_CHOOSER, album.intent.getAction());
        // Answers the chooser's request with the cached file's URI, as the album would. Passing
        // the same request intent lets the shadow find the activity's own request code.
        Shadows.shadowOf(info).receiveResult(album.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
        // Waits until the stored user's head image is a non-empty URL; null and empty both mean
        // not yet uploaded.
        await(() -> UserManager.getInstance().getUser().headImage != null && !UserManager.getInstance().getUser().headImage.isEmpty());
        String head = UserManager.getInstance().getUser().headImage;
        // Fetching that URL with plain OkHttp and comparing bytes shows the back end serves
        // exactly the file that was sent.
        try (Response image = new OkHttpClient().newCall(new Request.Builder().url(head).build()).execute()) {
            assertArrayEquals(Files.readAllBytes(picture.toPath()), image.body().bytes());
        }
        String token = UserManager.getInstance().getToken();
        // The back end's user info for this session carries the same URL, so the local user and
        // the server agree.
        assertEquals(head, HttpApiFactory.getGGTUserInfoApi().tokenGetInfo(token, AccountHelper.getServerId()).toBlocking().first().data.headImage);
    }

    @Test
    public void messagesOfEachKindNewestFirstAndReadMarks() {
        signIn("13800138000");
        // System messages (everyone's), trade notices and price alerts (this user's).
        String[][] kinds = {{"0", "M101", "M102", "M103"}, {"1", "M301", "M302"}, {"2", "M201", "M202"}};
        for (String[] kind : kinds) {
            Intent intent = new Intent(RuntimeEnvironment.getApplication(), MessageDetailActivity.class).putExtra("type", kind[0]);
            MessageDetailActivity activity = Robolectric.buildActivity(MessageDetailActivity.class, intent).setup().get();
            RecyclerView list = activity.findViewById(R.id.rcy_message_center_list);
            // Waits until the adapter exists and holds at least that many messages.
            await(() -> list.getAdapter() != null && ((BaseQuickAdapter<?, ?>) list.getAdapter()).getData().size() >= kind.length - 1);
            List<String> ids = new ArrayList<>();
            List<String> titles = new ArrayList<>();
            for (Object message : ((BaseQuickAdapter<?, ?>) list.getAdapter()).getData()) {
                ids.add(((PushMessageResult.PushMessageBean) message).id);
                titles.add(((PushMessageResult.PushMessageBean) message).messageTitle);
            }
            // subList drops the type code, leaving the ids in the order the list must hold.
            assertEquals(Arrays.asList(kind).subList(1, kind.length), ids);
            // Each row reads its message: the title its list sets, and no view showing its own id's name.
            await(() -> list.getChildCount() >= kind.length - 1);
            // Type 0 rows show their title in tv_big_title and type 1 rows in tvMessageFragTitle.
            // Type 2 titles are not compared; only the id-name check below applies to them.
            if (!kind[0].equals("2")) assertEquals(titles, rows(list, kind[0].equals("0") ? R.id.tv_big_title : R.id.tvMessageFragTitle));
            for (int i = 0; i < list.getChildCount(); i++) assertNoIdText(list.getChildAt(i));
        }
        // The centre screen's title is checked once, after the three lists.
        MessageCenterActivity centre = Robolectric.buildActivity(MessageCenterActivity.class).setup().get();
        assertEquals("消息中心", ((TextView) centre.findViewById(R.id.tv_title)).getText().toString());

        String token = UserManager.getInstance().getToken();
        long server = AccountHelper.getServerId();
        // Type 2 starts with two unread messages for this user. Marking M201 read with "1" must
        // leave M202 as the only unread one.
        assertEquals(2, HttpApiFactory.getNewStockApi().fetchPushMessageNotReadList(2, token, server).toBlocking().first().data.size());
        HttpApiFactory.getNewStockApi().setAllNewsRead("M201", "1", token, server).toBlocking().first();
        PushMessageNotReadResult unread = HttpApiFactory.getNewStockApi().fetchPushMessageNotReadList(2, token, server).toBlocking().first();
        assertEquals(1, unread.data.size());
        assertEquals("M202", unread.data.get(0).messageId);
    }

    static void assertNoIdText(View view) {
        // Walks the tree depth first. A visible TextView with an id must not display its own
        // resource entry name, so a row that never set that text fails. Views without an id, or
        // not visible, are not checked themselves, but their children still are.
        if (view instanceof TextView && view.getId() != View.NO_ID && view.getVisibility() == View.VISIBLE) {
            assertNotEquals(view.getResources().getResourceEntryName(view.getId()), ((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) assertNoIdText(((ViewGroup) view).getChildAt(i));
    }

    /** The texts of one view of each row that the list shows, top to bottom. */
    static List<String> rows(RecyclerView list, int id) {
        // Only attached children count, so rows off screen are absent. Rows lacking the view, or
        // with it hidden or empty, are skipped too, so the result can be shorter than the child
        // count.
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView text = list.getChildAt(i).findViewById(id);
            if (text != null && text.getVisibility() == View.VISIBLE && text.getText().length() > 0) texts.add(text.getText().toString());
        }
        return texts;
    }

    @Test
    public void mineTabShowsTheAdviserAndTheUnreadAlertsDot() {
        signIn("13800138000");
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        MeFragment mine = new MeFragment();
        // commitNow adds the fragment synchronously to a plain activity's content view, so its
        // view exists on the next line.
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, mine).commitNow();
        View adviser = mine.getView().findViewById(R.id.rl_online_consult);
        View dot = mine.getView().findViewById(R.id.v_me_stock_unread_red);
        // Both the adviser row and the unread dot wait on back end answers, so the test waits for
        // both before asserting.
        await(() -> adviser.getVisibility() == View.VISIBLE && dot.getVisibility() == View.VISIBLE);
        assertEquals(View.VISIBLE, adviser.getVisibility());
        assertEquals(View.VISIBLE, dot.getVisibility());
    }

    @Test
    public void couponsUsableSoonestExpiryFirst() {
        signIn("13800138000");
        CouponActivity activity = Robolectric.buildActivity(CouponActivity.class).setup().get();
        RecyclerView list = activity.findViewById(R.id.rcy_coupon_list);
        // Only usable coupons, soonest expiry first, are expected: exactly these two titles in
        // this order.
        await(() -> rows(list, R.id.tv_title).size() >= 2);
        assertEquals(Arrays.asList("交易佣金券", "打新专享券"), rows(list, R.id.tv_title));
    }

    /** A slow upward drag on the list, as a finger makes it: the list goes from dragging to idle. */
    static void drag(RecyclerView list) {
        // Events go to the list itself, in its own coordinates. For example, a 400-by-1000 list is
        // pressed at (200, 500), moved to 440 and then 439. The 60 px move passes the touch slop
        // and starts a drag. The last 1 px move takes 900 ms and the release waits another second,
        // so the release velocity is too low to fling and the list goes from dragging straight to
        // idle.
        long t = android.os.SystemClock.uptimeMillis();
        float x = list.getWidth() / 2f;
        float y = list.getHeight() / 2f;
        list.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t, android.view.MotionEvent.ACTION_DOWN, x, y, 0));
        list.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + 100, android.view.MotionEvent.ACTION_MOVE, x, y - 60, 0));
        list.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + 1000, android.view.MotionEvent.ACTION_MOVE, x, y - 61, 0));
        list.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + 2000, android.view.MotionEvent.ACTION_UP, x, y - 61, 0));
    }

    @Test
    @Config(qualifiers = "h1200dp")
    public void ordersNewestFirstAndTheNextPageAddsNone() {
        signIn("13800138000");
        MyOrderActivity activity = Robolectric.buildActivity(MyOrderActivity.class).setup().get();
        RecyclerView list = activity.findViewById(R.id.rcy_order_list);
        List<String> first = Arrays.asList("订单编号：OD20002", "订单编号：OD20001", "订单编号：OD20003");
        await(() -> rows(list, R.id.tv_order_num).size() >= 3);
        assertEquals(first, rows(list, R.id.tv_order_num));

        // At the end of the list a drag asks for the next page (the screen counts pages from 0): there is none.
        drag(list);
        View noMore = list.findViewById(R.id.ll_no_more_container);
        // Straight after the drag the footer must still be invisible: the next page has been asked
        // for but not answered. It turns visible only when that answer adds nothing, and the three
        // orders stay as they were.
        assertEquals("no next page asked for", View.INVISIBLE, noMore.getVisibility());
        await(() -> noMore.getVisibility() == View.VISIBLE);
        assertEquals(View.VISIBLE, noMore.getVisibility());
        assertEquals(first, rows(list, R.id.tv_order_num));
    }

    @Test
    @Config(qualifiers = "h1200dp")
    public void teacherIsBoundOnceAndTheListShowsIt() {
        signIn("13900139000");
        MyTeacherActivity activity = Robolectric.buildActivity(MyTeacherActivity.class).setup().get();
        RecyclerView list = activity.findViewById(R.id.recycler_view);
        await(() -> rows(list, R.id.tv_teacher_name).size() >= 3);
        assertEquals(Arrays.asList("林志远", "周婉清", "何俊杰"), rows(list, R.id.tv_teacher_name));
        // Button texts are compared with the app's own strings, so the check follows whatever
        // wording those resources hold.
        String subscribe = activity.getString(R.string.subscribe);
        assertEquals(Arrays.asList(subscribe, subscribe, subscribe), rows(list, R.id.subscribe_teacher));

        // Subscribes the second teacher; the dialog's right button confirms it.
        list.getChildAt(1).findViewById(R.id.subscribe_teacher).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_base_dialog_right).performClick();
        String subscribed = activity.getString(R.string.subscribed);
        // Only that row may change to subscribed, and its button becomes disabled so the same
        // teacher cannot be bound again.
        await(() -> rows(list, R.id.subscribe_teacher).contains(subscribed));
        assertEquals(Arrays.asList(subscribe, subscribed, subscribe), rows(list, R.id.subscribe_teacher));
        assertFalse(list.getChildAt(1).findViewById(R.id.subscribe_teacher).isEnabled());
    }
}
