package com.velretro.trade.module.order.place;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.alibaba.android.arouter.launcher.ARouter;
import com.google.gson.Gson;
import com.lorneza.data.Stock;
import com.lorneza.socketprovider.ConnectionManager;
import com.lorneza.socketprovider.HandlerCallback;
import com.lorneza.socketprovider.QuoteRequests;
import com.mt.trade.ayers.order.OrderKind;
import com.mt.trade.base.data.SecType;
import com.mt.trade.base.data.api.TradeApiFactory;
import com.mt.trade.base.data.entity.HoldProduct;
import com.mt.trade.base.data.entity.PlaceOrderParams;
import com.mt.trade.base.data.entity.TradeAccountType;
import com.mt.trade.base.data.entity.TradeCurrency;
import com.mt.trade.base.data.entity.ayers.AyersOrder;
import com.mt.trade.base.data.repository.TradeDataRepository;
import com.mt.trade.base.interceptor.TradeClient;
import com.mt.trade.base.module.account.TradeAccountManager;
import com.mt.trade.base.module.portfolio.PortfolioModel;
import com.mt.trade.base.order.place.OrderErrorCode;
import com.mt.trade.base.order.place.OrderResult;
import com.mt.trade.base.service.order.OrderManager;
import com.mt.trader.app.module.me.UserManager;
import com.mt.trader.app.module.quote.detail.QuotationDetailActivity;
import com.mt.trader.app.module.me.login.SignedInApp;
import com.mt.trader.app.provider.env.EnvSettings;
import com.nortevio.quotation.db.DatabaseContentProvider;
import com.nortevio.quotedata.QuoteManager;
import com.nortevio.quotedata.QuoteStartupTest;
import com.nortevio.quotedata.event.StockUpdateEvent;
import com.nortevio.quotedata.rate.ExchangeRateCache;
import com.sina.ggt.httpprovider.data.User;
import com.sina.ggt.widget.ProgressContent;
import com.soltetec.userprovider.UserInfoHelper;
import com.velretro.trade.R;
import com.velretro.trade.actions.TradeGuard;
import com.velretro.trade.module.account.LoginDialogController;
import com.velretro.trade.module.main.TradeMainFragment;
import com.velretro.trade.module.main.commission.CommissionedTodayFragment;
import com.velretro.trade.module.order.OrderDetailActivity;
import com.velretro.trade.module.order.OrderDetailVM;
import com.velretro.trade.module.order.history.HistoryOrderViewModel;
import com.velretro.trade.module.order.history.TradeHistoryActivity;
import com.velretro.trade.module.order.place.view.PriceEditView;
import com.velretro.trade.module.order.place.view.QtyEditView;

import java.util.Calendar;
import java.util.List;
import java.util.TimeZone;
import java.util.function.BooleanSupplier;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import stub.backend.AyersTradeService;
import stub.backend.BackendRunner;
import stub.backend.Data;
import stub.backend.Stocks;
import stub.backend.Users;

/**
 * The trade tab's job against the back end for the user whose AYERS account is funded: the trade login (a wrong
 * password answers with the retries left, the right one opens the session), the account's assets and positions,
 * a buy placed from the order screen's view model that fills and shows in positions, cash and today's orders, a sell
 * of it that fills, a
 * waiting order's detail and cancel (placed once the stock's quote has come in), both in the order history of today's
 * date range, whose screen opens an order's detail; a buy checked and placed from the quote page's quick-order sheet; the order
 * check by the Hong Kong trading sessions; a held US stock's pre-market status reloading the holdings; the broker
 * queue of the trader's HK stock detail; and the IB
 * futures account's trade page (fund cards, no order today), positions, preview, place, replace and cancel.
 */
@RunWith(BackendRunner.class)
@Config(application = TradeJobTest.App.class)
public class TradeJobTest {

    public static final String PHONE = "13800138000";

    /**
     * The program's Application for the trade and funds tests against the back end: SignedInApp's part of the start,
     * and what the trade module needs besides (the user store's database provider and user, the trade API factory
     * before the domains as the start orders them, router, quotes' environment, exchange rates, TradeGuard).
     * TradeGuard's set-up registers process-wide listeners, so it runs once per process.
     */
    public static class App extends SignedInApp {

        @Override
        public void onCreate() {
            // Android creates the manifest's content providers with the process; the user store's sets up ActiveAndroid.
            Robolectric.setupContentProvider(DatabaseContentProvider.class, "com.mt.trader.app");
            TradeApiFactory.INSTANCE.setUat(EnvSettings.defaultDisabled());
            TradeApiFactory.INSTANCE.init();
            super.onCreate();
            UserInfoHelper.getInstance(this).restoreUser();
            ARouter.init(this);
            QuoteManager.getInstance().setTestEnvironment(EnvSettings.defaultFalse());
            ExchangeRateCache.Companion.getOrCreate(this).refreshRate();
            if (!EventBus.getDefault().isRegistered(TradeAccountManager.INSTANCE)) {
                TradeGuard.INSTANCE.initialize(this);
            }
        }
    }

    /** Signs in as a test does: the back end's session for the phone, stored by the program's UserManager. */
    public static void signIn(String phone) {
        UserManager.getInstance().saveUser(new Gson().fromJson(Users.signInAs(phone), User.class), false);
        await(() -> TradeAccountManager.INSTANCE.hasDeposit(TradeAccountType.AYERS));
    }

    /** Waits as BackendAnswers.await does: the clock at most twice real time, so the quote socket keeps its connection. */
    public static void await(BooleanSupplier done) {
        com.mt.trader.app.run.BackendAnswers.await(done);
    }

    public static Activity activity() {
        return Robolectric.buildActivity(AppCompatActivity.class).setup().get();
    }

    /** A list as its screen shows it: in the ProgressContent that switches it, below the title bar, down to the bottom. */
    public static void fillsItsScreen(View list) {
        View pc = list;
        while (pc != null && !(pc instanceof ProgressContent)) pc = pc.getParent() instanceof View ? (View) pc.getParent() : null;
        assertNotNull("the list is not in its ProgressContent", pc);
        View title = list.getRootView().findViewById(R.id.title_bar), content = list.getRootView().findViewById(android.R.id.content);
        int[] t = new int[2], p = new int[2], c = new int[2];
        title.getLocationInWindow(t);
        pc.getLocationInWindow(p);
        content.getLocationInWindow(c);
        assertTrue(list.isShown());
        assertTrue("the list is above its title bar", p[1] >= t[1] + title.getHeight());
        assertEquals("the list ends above the screen's bottom", c[1] + content.getHeight(), p[1] + pc.getHeight());
    }

    /**
     * The trade login as a trade action without a session asks for it (a session left by an earlier test is dropped
     * first, as a logout does): the login dialog for the account, then its password.
     */
    public static void tradeLogin(Activity activity, String password, TradeAccountType type) {
        TradeDataRepository repository = TradeAccountManager.INSTANCE.getComponent(type).getRepository();
        repository.clearToken();
        LoginDialogController controller = new LoginDialogController(activity, null, type, null);
        controller.goLogin(null, null);
        ShadowLooper.idleMainLooper();
        controller.loginWithPassword(password);
        await(() -> repository.isLogin() || ShadowDialog.getLatestDialog() != null && !ShadowDialog.getLatestDialog().isShowing());
    }

    public static void tradeLogin(Activity activity, String password) {
        tradeLogin(activity, password, TradeAccountType.AYERS);
    }

    static HoldProduct held(PortfolioModel model, String code) {
        List<HoldProduct> products = model.getHoldProductLiveData(TradeCurrency.HKD).getValue();
        if (products != null) for (HoldProduct product : products) if (code.equals(product.getCode())) return product;
        return null;
    }

    /** The texts of the dialog on screen. */
    public static String dialogText() {
        android.app.Dialog dialog = ShadowDialog.getLatestDialog();
        StringBuilder text = new StringBuilder();
        if (dialog != null && dialog.isShowing()) collect(dialog.getWindow().getDecorView(), text);
        return text.toString();
    }

    static void collect(android.view.View view, StringBuilder text) {
        if (view instanceof android.widget.TextView) text.append(((android.widget.TextView) view).getText()).append('|');
        if (view instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) collect(((android.view.ViewGroup) view).getChildAt(i), text);
        }
    }

    public static <T> T first(rx.Observable<T> observable) {
        Object[] got = new Object[1];
        observable.subscribe(value -> got[0] = value, error -> got[0] = error);
        await(() -> got[0] != null);
        if (got[0] instanceof Throwable) throw new AssertionError((Throwable) got[0]);
        @SuppressWarnings("unchecked") T value = (T) got[0];
        return value;
    }

    /** A weekday in Hong Kong at hh:mm, for the back end's order check (its HK trading sessions). */
    static long hongKong(int hour, int minute) {
        return weekday("Asia/Hong_Kong", hour, minute);
    }

    /** A weekday (Wednesday 16 December 2026) at hh:mm in the zone. */
    static long weekday(String zone, int hour, int minute) {
        Calendar at = Calendar.getInstance(TimeZone.getTimeZone(zone));
        at.clear();
        at.set(2026, Calendar.DECEMBER, 16, hour, minute);
        return at.getTimeInMillis();
    }

    /** An HK product as the quote page hands it to the order screens. */
    static HoldProduct hkProduct(String code, String name) {
        Stock stock = new Stock();
        stock.symbol = code;
        stock.market = "HKSE";
        stock.exchange = "HKEX";
        stock.name = name;
        HoldProduct product = new HoldProduct();
        product.setStock(stock);
        product.setCode(code);
        product.setExchange("HKEX");
        product.setProductName(name);
        return product;
    }

    /**
     * The order screen's view model on an HK product. The back end's order check is pinned to continuous trading
     * (10:30 Hong Kong time), so the orders do not depend on the hour the suite runs at.
     */
    static TradeViewModel orderScreen(Activity activity, String code, String name, boolean buy) {
        AyersTradeService.sessionTime = hongKong(10, 30);
        TradeViewModel vm = new TradeViewModel();
        vm.bindLifecycle(activity);
        PlaceOrderParams params = new PlaceOrderParams();
        params.setBuy(buy);
        params.setProduct(hkProduct(code, name));
        vm.applyPlaceOrderParams(params);
        await(() -> vm.getClientBalanceLiveData().getValue() != null);
        return vm;
    }

    /** The stock's static data from the back end's quote socket, started as the program starts it (QuoteStartupTest). */
    static void withQuote(Stock stock) {
        QuoteStartupTest.provideClients();
        QuoteManager.getInstance().setEnabled(true);
        QuoteManager.getInstance().init(RuntimeEnvironment.getApplication(), "com.mt.trader.app", "1.0");
        await(() -> ConnectionManager.getInstance().isConnected() && !QuoteManager.getInstance().getToken().isEmpty());
        QuoteRequests.requestStaticInfo(stock, false, false, new HandlerCallback<Stock.Static>() {
            @Override
            protected void onResult(Stock.Static result) {
                stock.astatic = result;
            }
        });
        await(() -> stock.astatic != null);
        assertNotNull(stock.astatic);
    }

    /** The order check follows the clock again after a test that pinned it. */
    @After
    public void unpinTheSessionTime() {
        AyersTradeService.sessionTime = 0;
        Stocks.statusTime = 0;
    }

    /**
     * A held US stock (AAPL) whose status turns 2 (pre-market: the quote socket's time pinned to 06:00 in New York)
     * reloads the trade tab's holdings; the socket's answer reaches the model on the main thread, where LiveData is set.
     */
    @Test
    public void aHeldUsStockTurningPreMarketReloadsTheHoldings() {
        Stocks.statusTime = weekday("America/New_York", 6, 0);
        signIn(PHONE);
        tradeLogin(activity(), "246810");
        PortfolioModel model = TradeAccountManager.INSTANCE.getRepositoryOrInit().getPortfolioByType("STK");
        int[] loads = {0};
        androidx.lifecycle.Observer<Boolean> counted = loading -> loads[0] += Boolean.TRUE.equals(loading) ? 1 : 0;
        model.getLoadingLiveData().observeForever(counted);
        loads[0] = 0; // the value it had
        model.reload(true);
        withQuote(hkProduct("00700", "腾讯控股").getStock()); // the quote socket, which answers the holdings' subscriptions
        await(() -> loads[0] > 1);
        model.getLoadingLiveData().removeObserver(counted);
        assertTrue("the status did not reload the holdings", loads[0] > 1);
    }

    @Test
    public void tradeLoginThenABuyFillsIntoPositionsCashAndTodaysOrders() {
        signIn(PHONE);
        Activity activity = activity();

        tradeLogin(activity, "135790");
        await(() -> dialogText().contains("还有"));
        assertTrue(dialogText(), dialogText().contains("密码错误，今天还有4次机会"));
        assertTrue(!TradeAccountManager.INSTANCE.getComponent(TradeAccountType.AYERS).getRepository().isLogin());
        tradeLogin(activity, "246810");
        assertTrue(TradeAccountManager.INSTANCE.isLogin());

        // the tab's assets and positions
        PortfolioModel model = TradeAccountManager.INSTANCE.getRepositoryOrInit().getPortfolioByType("STK");
        model.getHoldProductLiveData(TradeCurrency.HKD).setValue(null); // the positions an earlier test left are not this one's
        model.reload(true);
        await(() -> held(model, "00700") != null);
        long qtyBefore = held(model, "00700").getQty();
        double cashBefore = model.getCurrencyPortfolio(TradeCurrency.HKD).getValue().getAmt();
        assertTrue(qtyBefore > 0 && cashBefore > 100 * 410.0);

        // a buy from the order screen at a limit above the last price (407.20) fills at the last price
        TradeViewModel vm = orderScreen(activity, "00700", "腾讯控股", true);
        vm.updatePrice(410.0, true);
        vm.setQuantity(100);
        vm.checkAndPlaceOrder();
        await(() -> vm.getPlacedOrderEvent().getValue() != null || vm.getOrderVaResultEvent().getValue() != null);
        OrderResult refused = vm.getOrderVaResultEvent().getValue();
        assertNotNull(refused == null ? "" : refused.getMessage().toString(), vm.getPlacedOrderEvent().getValue());
        vm.placeOrder();
        await(() -> vm.getOrderLiveData().getValue() != null && vm.getOrderLiveData().getValue().getOrderNo() != null);
        String orderNo = vm.getOrderLiveData().getValue().getOrderNo();

        model.reload(true);
        double cashAfter = cashBefore - 100 * 407.2;
        // the holding and the cash of the answer (a quote of the holding, taken on the quote thread meanwhile, posts the
        // portfolio it read; when that is the last answer's, its cash shows until the next quote)
        await(() -> held(model, "00700").getQty() == qtyBefore + 100
                && Math.abs(model.getCurrencyPortfolio(TradeCurrency.HKD).getValue().getAmt() - cashAfter) < 0.01);
        assertEquals(qtyBefore + 100, held(model, "00700").getQty());
        assertEquals(cashAfter, model.getCurrencyPortfolio(TradeCurrency.HKD).getValue().getAmt(), 0.01);
        // today's orders as the model's reload asks for them, not its LiveData: the model outlives a test (it is held by
        // TradeAccountManager), and when a list it posted is dropped with the main looper's queue as a test ends, that
        // LiveData takes no later post (a host artefact; a device's main looper is never reset)
        AyersOrder today = todays(first(OrderManager.INSTANCE.journalOrders("STK")).getData(), orderNo);
        assertNotNull(today);
        assertEquals("FEX", today.getOrderStatus());

        // a sell of those 100 at a limit below the last price fills too, back to the holding before
        TradeViewModel sell = orderScreen(activity, "00700", "腾讯控股", false);
        sell.updatePrice(400.0, true);
        sell.setQuantity(100);
        sell.checkAndPlaceOrder();
        await(() -> sell.getPlacedOrderEvent().getValue() != null || sell.getOrderVaResultEvent().getValue() != null);
        assertNotNull(String.valueOf(sell.getOrderVaResultEvent().getValue()), sell.getPlacedOrderEvent().getValue());
        sell.placeOrder();
        await(() -> sell.getOrderLiveData().getValue() != null && sell.getOrderLiveData().getValue().getOrderNo() != null);
        model.reload(true);
        await(() -> held(model, "00700").getQty() == qtyBefore);
        assertEquals(qtyBefore, held(model, "00700").getQty());

        // a buy below the last price, once the stock's quote has come in (its static data: an HK stock settles in HKD),
        // waits; cancelled, its detail shows it so
        TradeViewModel low = orderScreen(activity, "00700", "腾讯控股", true);
        withQuote(low.getStock());
        low.updatePrice(380.0, true);
        // a quote of the stock that comes in after the typed price (QuotePushHandler's event) leaves that price
        Stock quoted = QuoteManager.getInstance().getCachedStock(low.getStock());
        await(() -> quoted.dynaQuotation != null);
        EventBus.getDefault().post(new StockUpdateEvent(quoted, StockUpdateEvent.DYNA));
        low.setQuantity(100);
        low.checkAndPlaceOrder();
        await(() -> low.getPlacedOrderEvent().getValue() != null);
        low.placeOrder();
        await(() -> low.getOrderLiveData().getValue() != null && low.getOrderLiveData().getValue().getOrderNo() != null);
        AyersOrder waiting = low.getOrderLiveData().getValue();
        // 改单 on it in today's orders (action 27) opens the replace dialog with its product
        AyersOrder listed = todays(first(OrderManager.INSTANCE.journalOrders("STK")).getData(), waiting.getOrderNo());
        TradeClient.INSTANCE.sendWithInit(activity, 27, request -> {
            request.putParam("order", listed);
            return kotlin.Unit.INSTANCE;
        });
        await(() -> ((FragmentActivity) activity).getSupportFragmentManager().findFragmentByTag("replaceOrder") != null);
        DialogFragment replace = (DialogFragment) ((FragmentActivity) activity).getSupportFragmentManager().findFragmentByTag("replaceOrder");
        await(() -> "00700".contentEquals(((TextView) replace.requireView().findViewById(R.id.tv_code)).getText()));
        assertEquals("00700", String.valueOf(((TextView) replace.requireView().findViewById(R.id.tv_code)).getText()));
        replace.dismissAllowingStateLoss();
        OrderDetailVM detail = new OrderDetailVM();
        detail.setSecType("STK");
        detail.setOrderNo(waiting.getOrderNo());
        detail.loadOrderDetail();
        await(() -> detail.getOrderLiveData().getValue() != null);
        assertEquals("Q", detail.getOrderLiveData().getValue().getOrderStatus());
        assertTrue(first(OrderManager.INSTANCE.cancelOrder2(detail.getOrderLiveData().getValue(), "STK")).isSuccess());
        detail.loadOrderDetail();
        await(() -> "CAN".equals(detail.getOrderLiveData().getValue().getOrderStatus()));
        assertEquals("CAN", detail.getOrderLiveData().getValue().getOrderStatus());

        // the order history over today's date range holds both (today as the back end dates its orders: the JVM's
        // default zone is Asia/Shanghai for a moment whenever the app reads a time with DateUtils2 or QuoteTitleBar)
        HistoryOrderViewModel history = new HistoryOrderViewModel();
        history.bindLifecycle(activity);
        String day = Data.date(0, "yyyy-MM-dd");
        history.setDateRange(new kotlin.Pair<>(day, day));
        history.finishLoading(false);
        await(() -> history.getResults().getValue() != null);
        assertEquals("FEX", todays(history.getResults().getValue().getFirst(), orderNo).getOrderStatus());
        assertEquals("CAN", todays(history.getResults().getValue().getFirst(), waiting.getOrderNo()).getOrderStatus());

        // the history screen: a row's 详情 (in the actions the tap on the row opens) opens that order's detail
        TradeHistoryActivity screen = Robolectric.buildActivity(TradeHistoryActivity.class).setup().get();
        RecyclerView rows = screen.findViewById(R.id.rv);
        await(() -> rows.getChildCount() > 0);
        fillsItsScreen(rows);
        rows.getChildAt(0).performClick();
        ShadowLooper.idleMainLooper();
        rows.getChildAt(0).findViewById(R.id.btn_detail).performClick();
        Intent detailScreen = shadowOf(screen).getNextStartedActivity();
        assertEquals(OrderDetailActivity.class.getName(), detailScreen.getComponent().getClassName());
        // the first row's order (orders of the same second stand in either order)
        AyersOrder firstRow = (AyersOrder) ((com.chad.library.adapter.base.BaseQuickAdapter<?, ?>) rows.getAdapter()).getData().get(0);
        assertEquals(firstRow.getOrderNo(), detailScreen.getStringExtra("orderNo"));
    }

    @Test
    public void theQuotePagesQuickOrderPlacesIntoTodaysOrders() {
        signIn(PHONE);
        AyersTradeService.sessionTime = hongKong(10, 30);
        FragmentActivity activity = (FragmentActivity) activity();
        tradeLogin(activity, "246810");

        // the quote page's trade button: action 20 with the product, the quick-order sheet of the AYERS account
        PlaceOrderParams params = new PlaceOrderParams();
        params.setProduct(hkProduct("00700", "腾讯控股"));
        TradeClient.INSTANCE.sendWithInit(activity, 20, request -> {
            request.putParam("placeParams", params);
            return kotlin.Unit.INSTANCE;
        });
        await(() -> activity.getSupportFragmentManager().findFragmentByTag("ayerSimpleOrder") != null);
        DialogFragment sheet = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("ayerSimpleOrder");
        assertNotNull("no quick-order sheet", sheet);
        android.view.View view = sheet.requireView();
        // 卖出 and 买入 switch the side in their group (its background's level: 1 buy, 2 sell); an HK stock has no
        // pre/post-market choice, and the sheet's panel shows no amount
        android.widget.RadioGroup side = view.findViewById(R.id.rg_direction);
        view.findViewById(R.id.rb_sell).performClick();
        assertEquals(R.id.rb_sell, side.getCheckedRadioButtonId());
        assertEquals(2, side.getBackground().getLevel());
        view.findViewById(R.id.rb_buy).performClick();
        assertEquals(1, side.getBackground().getLevel());
        assertTrue(!view.findViewById(R.id.rb_allow).isShown() && !view.findViewById(R.id.tv_amount).isShown());
        ((PriceEditView) view.findViewById(R.id.price_edit)).getEditText().setText("410");
        ((QtyEditView) view.findViewById(R.id.qty_edit)).setQtyNumAndUserEdited(100, true);
        ShadowLooper.idleMainLooper();
        view.findViewById(R.id.tv_submit).performClick();

        // checked, it shows the order's preview; confirmed, the order is placed and shows in today's orders
        await(() -> sheet.getChildFragmentManager().findFragmentByTag("preview") != null);
        DialogFragment preview = (DialogFragment) sheet.getChildFragmentManager().findFragmentByTag("preview");
        assertNotNull("the check refused: " + dialogText(), preview);
        await(() -> preview.getView() != null);
        preview.requireView().findViewById(R.id.common_dialog_right_action).performClick();
        await(() -> !sheet.isAdded());
        AyersOrder placed = null;
        for (AyersOrder order : first(OrderManager.INSTANCE.journalOrders("STK")).getData()) {
            if (placed == null || Long.parseLong(order.getOrderNo()) > Long.parseLong(placed.getOrderNo())) placed = order;
        }
        assertNotNull(placed);
        assertEquals("00700", placed.getProductCode());
        assertEquals("B", placed.getBsFlag());
        assertEquals("100", placed.getQty());
        assertEquals("FEX", placed.getOrderStatus());
    }

    /**
     * A signed-in trader's HK stock detail (行情 on the 00700 position) shows the broker queue: the buy and the sell
     * side each list a title row and the brokers' rows, a broker's id beside its name.
     */
    @Test
    public void aTradersHkDetailShowsTheBrokerQueue() {
        signIn(PHONE);
        tradeLogin(activity(), "246810");
        Stock stock = hkProduct("00700", "腾讯控股").getStock();
        withQuote(stock);
        Activity detail = Robolectric.buildActivity(QuotationDetailActivity.class,
                QuotationDetailActivity.createIntent(RuntimeEnvironment.getApplication(), stock, "other")).setup().get();
        for (int side : new int[] {R.id.rc_buy_economics, R.id.rc_sell_economics}) {
            await(() -> detail.findViewById(side) != null && ((RecyclerView) detail.findViewById(side)).getChildCount() > 1);
            RecyclerView rows = detail.findViewById(side);
            assertTrue(rows.isShown() && rows.getChildCount() > 1);
            TextView id = rows.getChildAt(1).findViewById(R.id.tv_id), name = rows.getChildAt(1).findViewById(R.id.tv_name);
            assertTrue(((TextView) rows.getChildAt(0).findViewById(R.id.tv_id)).getText().toString().endsWith("家)"));
            assertTrue(id.getText().length() > 0 && name.getText().length() > 0 && !"--".contentEquals(name.getText()));
            assertTrue("the broker's name beside its id", name.getLeft() >= id.getRight() && name.getTop() == id.getTop());
        }
    }

    static AyersOrder todays(List<AyersOrder> orders, String orderNo) {
        for (AyersOrder order : orders) if (orderNo.equals(order.getOrderNo())) return order;
        return null;
    }

    /** What the order check answers an order of the screen at a time of the HK trading day. */
    static OrderResult checkedAt(TradeViewModel vm, long time) {
        AyersTradeService.sessionTime = time;
        vm.getOrderVaResultEvent().setValue(null);
        vm.getPlacedOrderEvent().setValue(null);
        vm.checkAndPlaceOrder();
        await(() -> vm.getPlacedOrderEvent().getValue() != null || vm.getOrderVaResultEvent().getValue() != null);
        return vm.getOrderVaResultEvent().getValue();
    }

    @Test
    public void theOrderCheckFollowsTheHongKongSessions() {
        signIn(PHONE);
        Activity activity = activity();
        tradeLogin(activity, "246810");
        TradeViewModel vm = orderScreen(activity, "00700", "腾讯控股", true);
        vm.updatePrice(400.0, true);
        vm.setQuantity(100);
        // the blocking minutes before the open and the closing reference price refuse every order
        assertEquals("当前时段不可下单，请于9:30开市后提交订单", String.valueOf(checkedAt(vm, hongKong(9, 25)).getMessage()));
        assertEquals("交易所收盘竞价参考价计算中，不可提交订单", String.valueOf(checkedAt(vm, hongKong(16, 0)).getMessage()));
        // a limit order passes in the opening auction and in continuous trading
        assertNull(checkedAt(vm, hongKong(9, 10)));
        // an at-auction order: confirmed as joining the opening auction, refused outside the auctions
        vm.selectOrderTypeItem(OrderKind.A.toOrderInfo());
        assertEquals(OrderErrorCode.CODE_OPEN_AUCTION.getCode(), checkedAt(vm, hongKong(9, 10)).getCode());
        assertEquals("非集合竞价时段", String.valueOf(checkedAt(vm, hongKong(10, 30)).getMessage()));
    }

    @Test
    public void ibFuturesAccountPlacesReplacesAndCancels() {
        signIn(PHONE);
        Activity activity = activity();
        tradeLogin(activity, "246810", TradeAccountType.IB);
        assertEquals(TradeAccountType.IB, TradeAccountManager.INSTANCE.getCurrentAccountType());
        assertTrue(TradeAccountManager.INSTANCE.isLogin());

        // the trade page the login lands on: the fund cards with a dot a card, and today's orders, none yet
        FragmentActivity host = (FragmentActivity) activity;
        TradeMainFragment page = new TradeMainFragment();
        page.setArguments(new Bundle());
        page.requireArguments().putSerializable("sectType", SecType.FUT);
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, page).commitNow();
        await(() -> todaysOrders(page) != null && "暂时没有数据".contentEquals(emptyText(todaysOrders(page))));
        assertEquals("暂时没有数据", emptyText(todaysOrders(page)));
        ViewPager cards = page.requireView().findViewById(R.id.fund_vp);
        assertEquals(cards.getAdapter().getCount(), ((ViewGroup) page.requireView().findViewById(R.id.banner_indicator)).getChildCount());
        TradeDataRepository repository = TradeAccountManager.INSTANCE.getRepositoryOrInit().getRepository();

        // account and positions
        PortfolioModel model = TradeAccountManager.INSTANCE.getRepositoryOrInit().getPortfolioByType("FUT");
        model.reload(true);
        await(() -> gold(model) != null);
        long before = gold(model).getQty();

        // preview, then a buy at a limit above the price (2386.50) that fills
        AyersOrder buy = futures("B", "2390", "1");
        AyersOrder preview = first(repository.previewOrder(buy)).getData();
        assertTrue(preview.getOrderPreview().getInitMargin() > preview.getOrderPreview().getInitMarginBefore());
        assertTrue(first(repository.placeOrder(buy)).isSuccess());
        List<AyersOrder> today = first(OrderManager.INSTANCE.journalOrders("FUT")).getData();
        assertEquals("FEX", today.get(0).getOrderStatus());
        model.reload(true);
        await(() -> gold(model).getQty() == before + 1);
        assertEquals(before + 1, gold(model).getQty());

        // a buy below the price waits; replaced, then cancelled
        assertTrue(first(repository.placeOrder(futures("B", "2300", "1"))).isSuccess());
        AyersOrder waiting = first(OrderManager.INSTANCE.journalOrders("FUT")).getData().get(0);
        assertEquals("NEW", waiting.getOrderStatus());
        waiting.setQty("2");
        waiting.setPrice("2310");
        assertTrue(first(repository.replaceOrder(waiting)).isSuccess());
        AyersOrder replaced = first(OrderManager.INSTANCE.journalOrders("FUT")).getData().get(0);
        assertEquals(2310.0, Double.parseDouble(replaced.getPrice()), 0.001);
        assertTrue(first(OrderManager.INSTANCE.cancelOrder2(replaced, "FUT")).isSuccess());
        assertEquals("CAN", first(OrderManager.INSTANCE.journalOrders("FUT")).getData().get(0).getOrderStatus());
    }

    /** The order screens' price field: a pasted price with a leading zero and a digit too many loses both. */
    @Test
    public void aPastedPriceLosesItsLeadingZeroAndTheDigitTooMany() {
        PriceEditView price = new PriceEditView(activity(), null);
        price.getEditText().setText("05.123");
        assertEquals("5.12", price.getPriceNumText());
    }

    /** The order screens' quantity field, in whole shares by the lot: a pasted quantity with a leading zero and a fraction loses both. */
    @Test
    public void aPastedQuantityLosesItsLeadingZeroAndItsFraction() {
        QtyEditView qty = new QtyEditView(activity(), null);
        qty.setUnitAndDecimals(100, 0);
        TextView edit = ReflectionHelpers.getField(qty, "qtyEdit");
        edit.setText("0100.5");
        assertEquals("100.", qty.getTextNum());
    }

    static Fragment todaysOrders(TradeMainFragment page) {
        for (Fragment f : page.getChildFragmentManager().getFragments()) if (f instanceof CommissionedTodayFragment && f.getView() != null) return f;
        return null;
    }

    static String emptyText(Fragment today) {
        return String.valueOf(((TextView) today.requireView().findViewById(R.id.tv_empty_txt)).getText());
    }

    static HoldProduct gold(PortfolioModel model) {
        List<HoldProduct> products = model.getHoldProductLiveData(TradeCurrency.USD).getValue();
        if (products != null) for (HoldProduct product : products) if ("GCG7".equals(product.getLocalSymbol())) return product;
        return null;
    }

    static AyersOrder futures(String side, String price, String qty) {
        AyersOrder order = new AyersOrder();
        order.setBsFlag(side);
        order.setExchangeCode("COMEX");
        order.setProductCode("GC");
        order.setLocalSymbol("GCG7");
        order.setProductName("COMEX黄金2702");
        order.setOrderType("L");
        order.setPrice(price);
        order.setQty(qty);
        order.setCcy("USD");
        order.setSecType("FUT");
        return order;
    }
}
