package com.mt.trader.app.module.me;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.gson.Gson;
import com.mt.trader.app.R;
import com.mt.trader.app.module.me.login.SignedInApp;
import com.mt.trader.app.module.me.message.msgdetail.MessageDetailActivity;
import com.mt.trader.app.module.me.userinfo.ChangeNickNameActivity;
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
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import com.mt.trader.app.run.StartProgram;

import org.junit.Before;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;
import stub.backend.BackendRunner;
import stub.backend.Users;

/**
 * The mine tab's screens for a signed-in user against the back end: the nickname change that the user info refresh
 * reads back until logout ends the session, the head image upload, the price alerts list and its read marks.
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
        UserManager.getInstance().saveUser(new Gson().fromJson(Users.signInAs(phone), User.class), true);
    }

    static void await(BooleanSupplier done) {
        for (long end = System.currentTimeMillis() + 5000; !done.getAsBoolean() && System.currentTimeMillis() < end; ) {
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
            Thread.yield();
        }
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void nicknameChangeIsWhatTheRefreshReadsBackUntilLogout() {
        signIn("13900139000");
        ChangeNickNameActivity activity = Robolectric.buildActivity(ChangeNickNameActivity.class).setup().get();
        ((EditText) activity.findViewById(R.id.et_clear_nickname)).setText("价值投资者");
        activity.findViewById(R.id.tv_change_nickname).performClick();
        await(() -> "价值投资者".equals(UserManager.getInstance().getUser().nickname));
        assertEquals("价值投资者", UserManager.getInstance().getUser().nickname);

        User local = UserManager.getInstance().getUser();
        local.nickname = "stale";
        UserManager.getInstance().saveUser(local, false);
        UserManager.getInstance().refreshUser();
        await(() -> "价值投资者".equals(UserManager.getInstance().getUser().nickname));
        assertEquals("价值投资者", UserManager.getInstance().getUser().nickname);
        assertEquals("13900139000", UserManager.getInstance().getUser().phone);

        String token = UserManager.getInstance().getToken();
        assertEquals(1, HttpApiFactory.getGGTUserInfoApi().logout(token, AccountHelper.getServerId()).toBlocking().first().code);
        assertEquals(-2101, HttpApiFactory.getGGTUserInfoApi().tokenGetInfo(token, AccountHelper.getServerId()).toBlocking().first().code);
    }

    @Test
    public void headImageUploadIsServedAndKept() throws Exception {
        signIn("13800138000");
        File picture = new File(RuntimeEnvironment.getApplication().getCacheDir(), "head.png");
        Bitmap bitmap = Bitmap.createBitmap(64, 64, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.BLUE);
        try (FileOutputStream out = new FileOutputStream(picture)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        String token = UserManager.getInstance().getToken();
        GGTLoginResult result = HttpApiFactory.getGGTUserInfoApi().uploadHeadImageToServer(ApiRetrofit.fromString("token", token),
                ApiRetrofit.fromString("serverId", "" + AccountHelper.getServerId()), ApiRetrofit.fromImage("attachment", picture.getPath()))
                .toBlocking().first();
        assertTrue(result.msg, result.isNewSuccess());
        try (Response image = new OkHttpClient().newCall(new Request.Builder().url(result.data.headImage).build()).execute()) {
            assertArrayEquals(Files.readAllBytes(picture.toPath()), image.body().bytes());
        }
        assertEquals(result.data.headImage, HttpApiFactory.getGGTUserInfoApi().tokenGetInfo(token, AccountHelper.getServerId()).toBlocking().first().data.headImage);
    }

    @Test
    public void priceAlertsListAndReadMarks() {
        signIn("13800138000");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MessageDetailActivity.class).putExtra("type", "2");
        MessageDetailActivity activity = Robolectric.buildActivity(MessageDetailActivity.class, intent).setup().get();
        RecyclerView list = activity.findViewById(R.id.rcy_message_center_list);
        await(() -> list.getAdapter() != null && ((BaseQuickAdapter<?, ?>) list.getAdapter()).getData().size() >= 2);
        assertEquals(2, ((BaseQuickAdapter<?, ?>) list.getAdapter()).getData().size());
        assertEquals("M201", ((PushMessageResult.PushMessageBean) ((BaseQuickAdapter<?, ?>) list.getAdapter()).getData().get(0)).id);

        String token = UserManager.getInstance().getToken();
        long server = AccountHelper.getServerId();
        assertEquals(2, HttpApiFactory.getNewStockApi().fetchPushMessageNotReadList(2, token, server).toBlocking().first().data.size());
        HttpApiFactory.getNewStockApi().setAllNewsRead("M201", "1", token, server).toBlocking().first();
        PushMessageNotReadResult unread = HttpApiFactory.getNewStockApi().fetchPushMessageNotReadList(2, token, server).toBlocking().first();
        assertEquals(1, unread.data.size());
        assertEquals("M202", unread.data.get(0).messageId);
    }
}
