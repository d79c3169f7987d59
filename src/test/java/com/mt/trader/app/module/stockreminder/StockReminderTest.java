/*
 * Runs price-reminder flows against the stubbed back end as a user signed in before each test.
 * request builds the set screen's add request from four optional thresholds. add sends the request
 * through a fresh StockReminderInfoVM and waits for its result, and bell asks the stock detail
 * model whether the stock has a reminder. setReadListAndDelete takes one reminder from a refused
 * add through set, read, list, screen and delete, checking the bell before and after. The other
 * test only collects refusal messages.
 */
package com.mt.trader.app.module.stockreminder;

import static com.mt.trader.app.run.BackendAnswers.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.mt.trader.app.R;
import com.mt.trader.app.module.me.UserManager;
import com.mt.trader.app.module.me.login.SignedInApp;
import com.mt.trader.app.module.quote.detail.StockDetailModel;
import com.nortevio.quotation.db.DatabaseContentProvider;
import com.sina.ggt.httpprovider.StockReminderAddRequest;
import com.sina.ggt.httpprovider.Warnings;
import com.sina.ggt.httpprovider.data.Result;
import com.sina.ggt.httpprovider.data.StockReminderData;
import com.sina.ggt.httpprovider.data.User;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import stub.backend.BackendRunner;
import stub.backend.Users;

/**
 * Price reminders of a signed-in user against the back end, through the screens' view models: a rule that the
 * server refuses comes back with its message, a valid set is kept and read back (one, the list, the detail's bell,
 * the list screen's row), and delete removes it.
 */
@RunWith(BackendRunner.class)
@Config(application = SignedInApp.class)
public class StockReminderTest {

    @Before
    public void signIn() {
        // Android creates the manifest's content providers with the process; the quote database's sets up ActiveAndroid.
        Robolectric.setupContentProvider(DatabaseContentProvider.class, "com.mt.trader.app");
        UserManager.getInstance().saveUser(new Gson().fromJson(Users.signInAs("13800138000"), User.class), false);
    }

    /** The set screen's request for 腾讯控股 (last 407.2): price up to, gain %, price down to, decline %. */
    private static StockReminderAddRequest request(Double up, Double gain, Double down, Double decline) {
        // The last price is sent with every warning, and the server judges the thresholds against
        // it: an up price of 400 or a down price of 410 is refused, while 420 up and 390.5 down
        // pass.
        double now = 407.2;
        // One Warnings per threshold, in a fixed order: up price, gain, down price, decline. The
        // third argument switches a warning on only when its value is given. The fourth is 1 for
        // the rising pair and 0 for the falling pair, and the last marks price (P) or rate (R).
        ArrayList<Warnings> warnings = new ArrayList<>(Arrays.asList(
                new Warnings(now, up, up == null ? 0 : 1, 1, "P"),
                new Warnings(now, gain, gain == null ? 0 : 1, 1, "R"),
                new Warnings(now, down, down == null ? 0 : 1, 0, "P"),
                new Warnings(now, decline, decline == null ? 0 : 1, 0, "R")));
        // The trailing 2 is the value read back later through getWarnRate.
        return new StockReminderAddRequest(UserManager.getInstance().getToken(), "301", "00700", 0, "腾讯控股", "HKSE", "HKEX", 2, warnings);
    }

    private static Result<String> add(StockReminderAddRequest request) {
        StockReminderInfoVM set = new StockReminderInfoVM();
        set.addReminder(request);
        // Waits for any answer, success or refusal; the caller checks code or msg.
        await(() -> set.getReminderResult().getValue() != null);
        return set.getReminderResult().getValue();
    }

    private static boolean bell() {
        List<Result<Boolean>> status = new ArrayList<>();
        // queryReminderStatus returns a stream; the data of the first emitted Result is the bell's
        // state.
        new StockDetailModel().queryReminderStatus("00700").subscribe(status::add);
        await(() -> !status.isEmpty());
        return status.get(0).data;
    }

    @Test
    public void setReadListAndDelete() {
        assertFalse(bell());
        Result<String> refused = add(request(400.0, null, null, null));
        assertEquals("价格涨到必须高于股票现价", refused.msg);
        // Code 1 is the success that both add and delete report. This set switches on up price,
        // down price and decline, and leaves gain off.
        assertEquals(1, add(request(420.0, null, 390.5, 5.0)).code);
        assertTrue(bell());

        StockReminderInfoVM one = new StockReminderInfoVM();
        one.loadReminder("00700");
        await(() -> one.getReminderLiveData().getValue() != null);
        StockReminderData read = one.getReminderLiveData().getValue();
        // The values come back as strings with trailing zeros dropped: 420.0 reads "420" and 5.0
        // reads "5", and the unused gain's switch reads "0".
        assertEquals("420", read.getUpPrice());
        assertEquals("1", read.getUpPriceOpen());
        assertEquals("390.5", read.getDownPrice());
        assertEquals("5", read.getDailyDecline());
        assertEquals("0", read.getDailyGainOpen());
        assertEquals(2, read.getWarnRate());

        StockReminderListVM list = new StockReminderListVM();
        list.fetchReminderList();
        await(() -> list.getReminderListData().getValue() != null);
        assertEquals(1, list.getReminderListData().getValue().size());
        // The list row carries the price sent with the request, 407.2.
        assertEquals(407.2, list.getReminderListData().getValue().get(0).getPriceNow(), 1e-9);

        // the reminder list screen shows its title and the reminder's row, laid out
        ActivityController<StockReminderActivity> screen = Robolectric.buildActivity(StockReminderActivity.class).setup();
        assertEquals("股价提醒", ((TextView) screen.get().findViewById(R.id.title_bar).findViewById(R.id.tv_title)).getText().toString());
        RecyclerView rows = screen.get().findViewById(R.id.recycler_view);
        // Waits until the row is bound and measured, so that isShown below checks a laid-out view.
        await(() -> rows.getChildCount() > 0 && rows.getChildAt(0).getHeight() > 0);
        TextView name = rows.getChildAt(0).findViewById(R.id.stock_reminder_name);
        assertEquals("腾讯控股(00700)", name.getText().toString());
        assertTrue(name.isShown());
        screen.pause().stop().destroy();

        list.deleteReminder("00700");
        await(() -> list.getDeleteResultData().getValue() != null);
        assertEquals(1, list.getDeleteResultData().getValue().code);
        // After the delete, the bell reports no reminder again, as it did before the add.
        assertFalse(bell());
    }

    @Test
    public void rulesRefusedWithTheirMessages() {
        // Each refusal comes back through the same result with its own message: a down price above
        // the last price, a decline over 100%, and no threshold switched on.
        assertEquals("价格跌到必须低于股票现价且大于0", add(request(null, null, 410.0, null)).msg);
        assertEquals("跌幅须大于0且不超过100%", add(request(null, null, null, 120.0)).msg);
        assertEquals("请至少开启一项提醒", add(request(null, null, null, null)).msg);
    }
}
