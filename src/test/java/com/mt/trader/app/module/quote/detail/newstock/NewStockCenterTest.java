/*
 * Exercises the IPO centre against the stub back end, both through its view models and through its
 * fragments on screen, with IpoCentreApp as the application. View-model tests start a load and
 * wait with await for a LiveData value. On-screen tests add the fragment to a Robolectric
 * activity, find child pages with page, and wait for rows before tapping them. Expected codes,
 * counts and prices come from the stub data set. The win pop-up test signs a user in and logs out
 * at its end.
 */
package com.mt.trader.app.module.quote.detail.newstock;

import static com.mt.trader.app.run.BackendAnswers.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;
import androidx.test.core.app.ApplicationProvider;
import androidx.viewpager.widget.ViewPager;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.gson.Gson;
import com.lorneza.data.Stock;
import com.mt.trade.base.data.entity.Ipo;
import com.mt.trade.base.data.entity.IpoHistoryResult;
import com.mt.trade.base.data.entity.IpoListResult;
import com.mt.trade.base.data.entity.TradeAccountType;
import com.mt.trade.base.data.entity.ayers.AyersResult;
import com.mt.trade.base.data.repository.TradeDataRepository;
import com.mt.trade.base.module.account.TradeAccountManager;
import com.mt.trader.app.R;
import com.mt.trader.app.module.ipo.HkIpoWinManager;
import com.mt.trader.app.module.ipo.IpoWinDialog;
import com.mt.trader.app.module.ipo.calc.IpoUtils;
import com.mt.trader.app.module.me.UserManager;
import com.nortevio.quotation.list.model.RankSortConfig;
import com.nortevio.quotation.list.model.SortOrder;
import com.sina.ggt.httpprovider.HttpApiFactory;
import com.sina.ggt.httpprovider.data.HomeIcons;
import com.sina.ggt.httpprovider.data.Result;
import com.sina.ggt.httpprovider.data.User;
import com.sina.ggt.httpprovider.data.quote.AnPanData;
import com.sina.ggt.httpprovider.data.quote.SubmitResult;
import com.sina.ggt.httpprovider.data.quote.SubmitResultList;
import com.sina.ggt.httpprovider.data.quote.SunAndDelayNewStockResult;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import kotlin.Pair;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import stub.backend.BackendRunner;
import stub.backend.Users;

/**
 * The IPO centre tab against the back end: its icons, the four lists (已递表, 认购中 and 待上市 from the IPO master with
 * each waiting IPO's grey-market data, 已上市 in a sort) and an IPO's detail screen, whose pager shows once the
 * issue data has come; the IPO-win pop-up of a signed-in user, shown once until looked at.
 */
@RunWith(BackendRunner.class)
@Config(application = IpoCentreApp.class)
public class NewStockCenterTest {

    @Test
    public void theFourLists() {
        // the icons shown (showState 1), in order
        NewStockCenterVm centre = new NewStockCenterVm();
        centre.load(true);
        // The icons LiveData is null until the load has answered, so the wait is for it to become
        // non-null.
        await(() -> centre.getHomeIcons().getValue() != null);
        List<HomeIcons> icons = centre.getHomeIcons().getValue();
        assertEquals(4, icons.size());
        assertEquals("新股日历", icons.get(0).getName());

        // 已递表: newest filing first
        SubmitResultList filed = HttpApiFactory.getStockMarketApi().getSubmitResultList("20", "1", "1").toBlocking().first().data;
        // The filing list is fetched with a blocking call, bypassing any view model. getTotal is
        // the back end's count of all filings, which is seven.
        assertEquals(7, filed.getTotal());
        assertEquals("瀚海云数据科技股份有限公司", filed.getList().get(0).getChiName());
        // applDate is compared as a string, so newest first holds only while every date shares one
        // fixed-width format.
        assertTrue(filed.getList().get(0).getApplDate().compareTo(filed.getList().get(1).getApplDate()) > 0);

        // the master as the 认购中 and 待上市 tabs read it: IPOs closing in the last 30 days or later
        NewStockCenterListVm lists = new NewStockCenterListVm();
        lists.loadIpoMaster(false);
        await(() -> lists.getIpoResults().getValue() != null);
        Pair<AyersResult<IpoListResult>, AyersResult<IpoHistoryResult>> master = lists.getIpoResults().getValue();
        assertTrue(master.getFirst().isSuccess());
        long now = master.getFirst().getCurrentTime();
        // currentTime is the back end's clock in milliseconds. Every status below is judged
        // against it rather than the device clock, and the one-minute tolerance allows for the
        // time the request took.
        assertTrue(Math.abs(now - System.currentTimeMillis()) < 60_000);
        List<String> subscribing = new ArrayList<>();
        List<Ipo> waiting = new ArrayList<>();
        for (Ipo ipo : master.getFirst().getData().getIpoList()) {
            // Every IPO in the master has to carry at least one entry in its quantity list.
            assertFalse(ipo.getIpoQtyList().isEmpty());
            // getIpoStatus takes a result wrapper, so each IPO is wrapped with the master's
            // current time; status "1" puts it in the subscribing list.
            if (IpoUtils.INSTANCE.getIpoStatus(wrap(ipo, now)).equals("1")) subscribing.add(ipo.getProductCode());
            // An IPO counts as waiting when the back end's time lies strictly after its close
            // time, parsed with hours, minutes and seconds, and strictly before its listing date,
            // parsed as a date only.
            if (now > com.mt.trade.base.util.DateUtils2.INSTANCE.parseDateTimeMillis(ipo.getCloseTime(), "yyyy-MM-dd HH:mm:ss")
                    && now < com.mt.trade.base.util.DateUtils2.INSTANCE.parseDateMillis(ipo.getListingDate(), "yyyy-MM-dd")) {
                waiting.add(ipo);
            }
        }
        assertEquals(7, master.getFirst().getData().getIpoList().size());
        // The seven IPOs include exactly these two subscribing, in the master's order, and two
        // waiting.
        assertEquals(Arrays.asList("02610", "02639"), subscribing);
        assertEquals(2, waiting.size());

        // each waiting IPO's grey-market data: the one trading in the grey market has its close
        lists.loadActualData(waiting);
        await(() -> lists.getAnPanDataList().getValue() != null);
        AnPanData grey = lists.getAnPanDataList().getValue().get(0);
        assertEquals("02590", grey.getSecucode());
        // exists is the string "true" or "false" rather than a boolean, and the change percent is
        // a string that is parsed before comparing.
        assertEquals("true", grey.getExists());
        assertEquals("19.40", grey.getClosePrice());
        assertEquals(6.59, Double.parseDouble(grey.getChangePCT()), 0.01);
        assertEquals("false", lists.getAnPanDataList().getValue().get(1).getExists());

        // 已上市 by first-day change, highest first
        NewStockCenterMarketVM market = new NewStockCenterMarketVM();
        // The config asks for FirstRatio in descending order. Both listener callbacks are left
        // empty, because the test only reads the result LiveData.
        market.loadMarketStocks(new RankSortConfig("首日涨跌", true, "FirstRatio", SortOrder.DES, 0, 15, 0, ""),
                new SubStockListener() {
                    public void onClose() {
                    }

                    public void onChanged2(boolean value) {
                    }
                }, false, false);
        await(() -> market.getResultLiveData().getValue() != null);
        // The result is a pair whose first element is the list of rows.
        List<SunAndDelayNewStockResult> listed = market.getResultLiveData().getValue().getFirst();
        List<String> codes = new ArrayList<>();
        for (SunAndDelayNewStockResult row : listed) codes.add(row.getStockCode());
        assertEquals(Arrays.asList("02419", "06988", "02731", "02765"), codes);
        // FirstRatio comes back as a string; it is parsed and compared to 0.4 within 1e-9.
        assertEquals(0.4, Double.parseDouble(listed.get(0).getFirstRatio()), 1e-9);
        assertEquals("27.40", listed.get(0).getLastPx());
    }

    @Test
    public void theCentreShowsItsLists() {
        // A bare FragmentActivity hosts the centre. commitNow adds the fragment synchronously, so
        // its child pages exist when page looks them up.
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        NewStockCenterFragment centre = new NewStockCenterFragment();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, centre).commitNow();
        // the tab pages take the scroll's height, the 认购中 list (shown first) in its state switcher lays out its rows
        NewStockCenterPageSubFragment subscribing = page(centre, NewStockCenterPageSubFragment.class);
        RecyclerView rows = subscribing.requireView().findViewById(R.id.recycler_view);
        // await returns even when its condition stays false, as its use with a constant false
        // shows. The assertion after it therefore repeats the condition so that a timeout fails
        // with a message.
        await(() -> rows.getChildCount() > 1);
        // The list's direct parent has to be progress_content, the state switcher that holds it.
        assertEquals(R.id.progress_content, ((View) rows.getParent()).getId());
        assertTrue("the 认购中 list has no rows on screen", rows.getChildCount() > 1);
        // a row's card holds the row: a tap on it opens the IPO
        ViewGroup card = rows.getChildAt(0).findViewById(R.id.root_View);
        assertEquals("澜海半导体-B", ((TextView) card.findViewById(R.id.tvName)).getText().toString());
        card.performClick();
        // getNextStartedActivity returns the intent that the tap started, without launching the
        // activity, so only its target class is checked.
        assertEquals(NewStockActivity.class.getName(), shadowOf(host).getNextStartedActivity().getComponent().getClassName());
        // 已上市: a tap on a row's name opens its buttons under it
        NewStockCenterPageMarketFragment listed = page(centre, NewStockCenterPageMarketFragment.class);
        RecyclerView market = listed.requireView().findViewById(R.id.recycler_view);
        ((ViewPager) centre.requireView().findViewById(R.id.vp)).setCurrentItem(3);
        await(() -> market.getChildCount() > 1);
        market.getChildAt(0).findViewById(R.id.rl_info).performClick();
        // A constant false makes await wait out its full time, giving the tapped row time to show
        // its buttons before their height is read.
        await(() -> false);
        View buttons = market.getChildAt(0).findViewById(R.id.rl_new_stock_button);
        assertEquals(View.VISIBLE, buttons.getVisibility());
        // Being visible is not enough on its own: a height above zero shows that the buttons were
        // actually laid out under the row.
        assertTrue(buttons.getHeight() > 0);
        // 已递表: a tap on 申请日期 turns the order, oldest filing first
        NewStockCenterSubmitPageFragment filings = page(centre, NewStockCenterSubmitPageFragment.class);
        // The adapter's data is read directly, because the order check is on the data and not on
        // the rows on screen.
        BaseQuickAdapter<?, ?> filed = (BaseQuickAdapter<?, ?>) ((RecyclerView) filings.requireView().findViewById(R.id.recycler_view)).getAdapter();
        // Seven is the total the back end reports for filings, so the whole list has loaded before
        // the tap.
        await(() -> filed.getData().size() == 7);
        // A copy, so the order from before the tap survives the re-sort.
        List<Object> newestFirst = new ArrayList<>(filed.getData());
        filings.requireView().findViewById(R.id.tv_date).performClick();
        // Compares identities: the wait ends once a different object is first.
        await(() -> filed.getData().get(0) != newestFirst.get(0));
        Collections.reverse(newestFirst);
        // Comparing names checks the full reversal, not just the first row. This holds only while
        // no two filings share an application date.
        assertEquals(names(newestFirst), names(filed.getData()));
    }

    /**
     * Casts each item to SubmitResult, so any other item type fails the test with a
     * ClassCastException.
     */
    private static List<String> names(List<?> filings) {
        List<String> names = new ArrayList<>();
        for (Object filing : filings) names.add(((SubmitResult) filing).getChiName());
        return names;
    }

    private static <T extends Fragment> T page(NewStockCenterFragment centre, Class<T> type) {
        // Searches only the centre's direct child fragments, in the manager's order, and returns
        // the first of the given type.
        for (Fragment f : centre.getChildFragmentManager().getFragments()) if (type.isInstance(f)) return type.cast(f);
        throw new AssertionError("no " + type.getSimpleName());
    }

    private static List<View> lists(View view, List<View> found) {
        // Walks the view tree depth first, adding each shown view with id recy to found, and
        // returns the same list so calls can be chained.
        if (view.getId() == R.id.recy && view.isShown()) found.add(view);
        if (view instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) lists(((ViewGroup) view).getChildAt(i), found);
        return found;
    }

    static Dialog shownDialog() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The latest dialog counts only while it is still showing, so a dialog that has been
        // closed reads as null.
        return dialog != null && dialog.isShowing() ? dialog : null;
    }

    @Test
    public void aWinPopsUpUntilLookedAt() {
        // the user's application of 极智嘉-W (data/trade.json) won 200 shares at 18.20
        UserManager.getInstance().saveUser(new Gson().fromJson(Users.signInAs("13800138000"), User.class), false);
        Activity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        HkIpoWinManager.Companion.getInstance(activity).fetchWins();
        // fetchWins answers asynchronously, so the wait is for the win dialog to become the dialog
        // on show.
        await(() -> shownDialog() instanceof IpoWinDialog);
        Dialog dialog = shownDialog();
        assertTrue("no win pop-up", dialog instanceof IpoWinDialog);
        assertEquals("极智嘉-W", ((TextView) dialog.findViewById(R.id.tv_name)).getText().toString());
        assertEquals("200", ((TextView) dialog.findViewById(R.id.tv_count)).getText().toString());
        // The value is count times price: 200 × 18.20 = 3,640.00, shown with a thousands separator
        // and two decimals.
        assertEquals("3,640.00", ((TextView) dialog.findViewById(R.id.tv_value)).getText().toString());

        // showing it marked it looked at: closed, it does not come again
        dialog.findViewById(R.id.iv_close).performClick();
        // The repository of the IPO trade account is asked directly, to see that the back end no
        // longer lists the win among those not yet looked at.
        TradeDataRepository repository = TradeAccountManager.INSTANCE.getComponent(TradeAccountType.ipoAccount()).getRepository();
        await(() -> repository.getHKIpoWin().toBlocking().first().data.getUnLookList().isEmpty());
        HkIpoWinManager.Companion.getInstance(activity).fetchWins();
        // A fixed wait gives the second fetch time to answer; no dialog on show after it is the
        // pass condition.
        await(() -> false);
        assertNull(shownDialog());
        // Logging out keeps this signed-in user from reaching any later test in the same process.
        UserManager.getInstance().logout();
    }

    private static AyersResult<Ipo> wrap(Ipo ipo, long now) {
        // Builds the single-IPO result that the status check takes, stamped with the given time
        // instead of the device clock.
        AyersResult<Ipo> result = new AyersResult<>();
        result.setData(ipo);
        result.setCurrentTime(now);
        return result;
    }

    @Test
    public void detailShowsItsPages() {
        Stock stock = new Stock();
        stock.symbol = "02610";
        stock.market = "HKSE";
        stock.exchange = "HKSE";
        stock.name = "澜海半导体-B";
        // The detail is opened with the stock under stock_data and the IPO's id under ipo_id.
        Intent intent = new Intent(ApplicationProvider.getApplicationContext(), NewStockActivity.class)
                .putExtra("stock_data", stock)
                .putExtra("ipo_id", "HK26102");
        ActivityController<NewStockActivity> controller = Robolectric.buildActivity(NewStockActivity.class, intent).setup();
        NewStockActivity activity = controller.get();
        ViewPager pager = activity.findViewById(R.id.vp);
        // The pager's adapter is set only once the issue data has come; until then the screen
        // stays on its progress view.
        await(() -> pager.getAdapter() != null);
        assertNotNull("the detail stayed on its progress view", pager.getAdapter());
        assertEquals("认购中", ((TextView) activity.findViewById(R.id.stock_status)).getText().toString());
        // 发行资料, 简况分析 and 融资统计 while subscribing
        assertEquals(3, pager.getAdapter().getCount());
        assertEquals("融资统计", pager.getAdapter().getPageTitle(2).toString());
        // the header stands over the tabs, the pages take the scroll's height and each section's list spans its page
        await(() -> pager.getHeight() > 0 && !lists(pager, new ArrayList<>()).isEmpty());
        int[] header = new int[2], tabs = new int[2];
        View name = activity.findViewById(R.id.stock_name);
        name.getLocationInWindow(header);
        activity.findViewById(R.id.tab_layout).getLocationInWindow(tabs);
        // getLocationInWindow fills x and then y. The tabs' top has to be at or below the bottom
        // of the header's name.
        assertTrue("the header overlaps the tabs", tabs[1] >= header[1] + name.getHeight());
        // Each shown section list has to be exactly as wide as the pager.
        for (View list : lists(pager, new ArrayList<>())) assertEquals(pager.getWidth(), list.getWidth());
        // Stepping the activity through pause, stop and destroy runs its lifecycle callbacks
        // before the next test starts.
        controller.pause().stop().destroy();
    }
}
