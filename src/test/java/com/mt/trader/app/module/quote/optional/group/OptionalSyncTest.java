package com.mt.trader.app.module.quote.optional.group;

import static com.mt.trader.app.run.BackendAnswers.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.mt.trader.app.R;
import com.nortevio.quotation.db.DatabaseContentProvider;

import com.google.gson.Gson;
import com.lorneza.data.Stock;
import com.mt.trader.app.module.LoginHelper;
import com.mt.trader.app.module.NBApplication;
import com.mt.trader.app.module.me.UserManager;
import com.mt.trader.app.module.me.login.SignedInApp;
import com.mt.trader.app.module.main.MainActivity;
import com.mt.trader.app.module.quote.optional.OptionalStockViewPagerAdapter;
import com.mt.trader.app.module.quote.optional.OptionalTabStocksFragment;
import com.mt.trader.app.module.quote.optional.hotStock.HotStockFragment;
import com.nortevio.quotedata.SubscribeThread;
import com.mt.trader.app.module.quote.setting.OptionalStockSettingActivity;
import com.mt.trader.app.module.quote.setting.fragment.OptionalSettingFragment;
import com.sina.ggt.httpprovider.data.User;

import common.data.cache.CacheStore;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Objects;

import org.greenrobot.eventbus.EventBus;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import stub.backend.BackendRunner;
import stub.backend.OptionalService;
import stub.backend.Users;

/**
 * The watchlist of a signed-in user against the back end: adding and removing stocks, pinning in the settings
 * screen, each change kept by the server, and the list restored from it at the next sign-in, its rows laid out on the
 * watchlist page.
 */
@RunWith(BackendRunner.class)
@Config(application = SignedInApp.class)
public class OptionalSyncTest {

    private static Stock stock(String market, String exchange, String symbol, String name) {
        Stock stock = new Stock();
        stock.market = market;
        stock.exchange = exchange;
        stock.symbol = symbol;
        stock.name = name;
        return stock;
    }

    @SuppressWarnings("unchecked")
    private static List<Stock> rows(Fragment page) {
        RecyclerView recycler = page.getView().findViewById(R.id.rv_optional_setting_fragment);
        return (List<Stock>) ((BaseQuickAdapter<?, ?>) recycler.getAdapter()).getData();
    }

    private static void signIn() {
        User user = new Gson().fromJson(Users.signInAs("13800138000"), User.class);
        LoginHelper.login(user, NBApplication.getInstance());
    }

    @Before
    public void startProcess() {
        // Android creates the manifest's content providers with the process; the quote database's sets up ActiveAndroid.
        Robolectric.setupContentProvider(DatabaseContentProvider.class, "com.mt.trader.app");
    }

    @Test
    public void changesAreKeptByTheServerAndRestoredAtSignIn() {
        signIn();
        String userId = UserManager.getInstance().getUserId();
        // the sign-in fetches the user's groups (none yet) and stores the default ones
        await(() -> CacheStore.get(NBApplication.getInstance(), OptionalStockStore.getGroupKey(), "optional_stock_group_key") != null);

        Stock tencent = stock("HKSE", "HKEX", "00700", "腾讯控股");
        Stock moutai = stock("sh", "SHA", "600519", "贵州茅台");
        OptionalStockStore.addStock(tencent);
        await(() -> OptionalService.stocksOf(userId, "港股") != null);
        OptionalStockStore.addStock(moutai);
        await(() -> "sh:600519,HKSE:00700".equals(OptionalService.stocksOf(userId, "全部")));
        assertEquals("sh:600519,HKSE:00700", OptionalService.stocksOf(userId, "全部"));
        assertEquals("HKSE:00700", OptionalService.stocksOf(userId, "港股"));
        assertEquals("sh:600519", OptionalService.stocksOf(userId, "沪深"));

        OptionalStockStore.removeStock(tencent);
        await(() -> "sh:600519".equals(OptionalService.stocksOf(userId, "全部")));
        assertEquals("", OptionalService.stocksOf(userId, "港股"));
        OptionalStockStore.addStock(tencent);
        await(() -> Objects.equals("HKSE:00700", OptionalService.stocksOf(userId, "港股")));

        // the settings screen: pin the A-share in 全部, then 完成
        ActivityController<OptionalStockSettingActivity> settings = Robolectric.buildActivity(OptionalStockSettingActivity.class).setup();
        OptionalSettingFragment all = null;
        for (Fragment fragment : settings.get().getSupportFragmentManager().getFragments()) {
            if (fragment instanceof OptionalSettingFragment && "全部".equals(fragment.getArguments().getString("optional_stock_data_type"))) {
                all = (OptionalSettingFragment) fragment;
            }
        }
        OptionalSettingFragment page = all;
        await(() -> page.getView() != null && rows(page).size() == 2);
        List<Stock> shown = rows(page);
        // both rows stand in the page's state switcher, one under the other
        RecyclerView edit = page.getView().findViewById(R.id.rv_optional_setting_fragment);
        await(() -> edit.getChildCount() == 2);
        assertEquals(R.id.optional_setting_pc, ((View) edit.getParent()).getId());
        assertTrue(edit.isShown() && edit.getChildAt(0).getHeight() > 0 && edit.getChildAt(1).getBottom() <= edit.getHeight());
        int at = shown.get(0).symbol.equals("600519") ? 0 : 1;
        page.onStick(shown.get(at), at);
        settings.get().onCompleteClick();
        await(() -> Objects.requireNonNull(OptionalService.stocksOf(userId, "全部")).contains("600519:top"));
        assertTrue(OptionalService.stocksOf(userId, "全部").contains("sh:600519:top"));
        assertTrue(OptionalService.stocksOf(userId, "全部").contains("HKSE:00700"));

        // signing out clears the user's local list; the next sign-in restores it from the server
        LoginHelper.logout(NBApplication.getInstance());
        assertTrue(OptionalStockStore.loadStocks(OptionalStockStore.md5("全部"), "optional_stock_" + userId).isEmpty());
        signIn();
        await(() -> OptionalStockStore.getStocksOf(OptionalStockStore.StockMarket.ALL).size() == 2
                && OptionalStockStore.getStocksOf(OptionalStockStore.StockMarket.HK).size() == 1);
        List<Stock> restored = OptionalStockStore.getStocksOf(OptionalStockStore.StockMarket.ALL);
        assertEquals(2, restored.size());
        Stock pinned = restored.get(0).symbol.equals("600519") ? restored.get(0) : restored.get(1);
        assertTrue(pinned.isTop);
        assertEquals("00700", OptionalStockStore.getStocksOf(OptionalStockStore.StockMarket.HK).get(0).symbol);

        // the watchlist page (tab 0's 自选) lays the rows of 全部 out, with a height; its quotes come through the
        // subscription thread that the program's start (AppInitializer.initQuoteData) starts
        NBApplication.getInstance().quoteClient = SubscribeThread.Companion.getInstance();
        NBApplication.getInstance().quoteClient.start();
        MainActivity host = Robolectric.buildActivity(MainActivity.class).setup().get();
        host.findViewById(R.id.gif_optional).performClick();
        List<RecyclerView> lists = new ArrayList<>();
        await(() -> shownRows(host.getWindow().getDecorView(), lists) > 0);
        RecyclerView rows = lists.get(0);
        assertTrue(rows.getChildAt(0).getHeight() > 0);
        TextView name = rows.getChildAt(0).findViewById(R.id.stock_name);
        assertTrue(name.isShown());
        assertTrue(name.getText().toString(), Arrays.asList("贵州茅台", "腾讯控股").contains(name.getText().toString()));
    }

    /** The pager of the watchlist's market tabs adds its first page, the tab of all the stocks, to the screen's fragments. */
    @Test
    public void marketTabsPagerAddsItsFirstPage() {
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).create().get();
        ViewGroup pages = host.findViewById(android.R.id.content);
        OptionalStockViewPagerAdapter adapter = new OptionalStockViewPagerAdapter(host.getSupportFragmentManager());
        adapter.startUpdate(pages);
        Object first = adapter.instantiateItem(pages, 0);
        adapter.finishUpdate(pages);
        assertTrue(first instanceof OptionalTabStocksFragment);
        assertEquals("全部", ((Fragment) first).getArguments().getString("optional_stock_data_type"));
        assertTrue(host.getSupportFragmentManager().getFragments().contains(first));
    }

    /** A page that holds the hot stocks, as the watchlist page does, and notes when they ask it to hide them. */
    public static class HotStocksPage extends Fragment implements HotStockFragment.OnHideListener {
        boolean hidden;

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            FrameLayout frame = new FrameLayout(inflater.getContext());
            frame.setId(R.id.fl_hot_stock);
            return frame;
        }

        @Override
        public void onHide() {
            hidden = true;
        }
    }

    /** The hot stocks' fold control asks the page that holds them to hide them. */
    @Test
    public void hotStocksFoldHidesThemOnTheirPage() {
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        HotStocksPage page = new HotStocksPage();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, page).commitNow();
        HotStockFragment hotStocks = new HotStockFragment();
        page.getChildFragmentManager().beginTransaction().add(R.id.fl_hot_stock, hotStocks).commitNow();
        hotStocks.requireView().findViewById(R.id.tv_stock_hot_up_down).performClick();
        EventBus.getDefault().unregister(hotStocks);
        assertTrue(page.hidden);
    }

    /** The rows laid out in the shown watchlist lists (the first such list put in found). */
    private static int shownRows(View view, List<RecyclerView> found) {
        if (view instanceof RecyclerView && view.getId() == R.id.rv_optional_stock_list && view.isShown() && view.getHeight() > 0) {
            found.clear();
            found.add((RecyclerView) view);
            return ((RecyclerView) view).getChildCount();
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                int rows = shownRows(((ViewGroup) view).getChildAt(i), found);
                if (rows > 0) return rows;
            }
        }
        return 0;
    }
}
