package com.velretro.trade.module.cashout;

import static com.velretro.trade.module.order.place.TradeJobTest.first;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.mt.trade.base.data.SecType;
import com.mt.trade.base.data.entity.BankCardInfo;
import com.mt.trade.base.data.entity.CashOutParams;
import com.mt.trade.base.data.entity.CurrencyExchangeParam;
import com.mt.trade.base.data.entity.DailyBill;
import com.mt.trade.base.data.entity.ExchangeHistoryParam;
import com.mt.trade.base.data.entity.IpoApply;
import com.mt.trade.base.data.entity.TotalCcyCash;
import com.mt.trade.base.data.entity.TradeAccountType;
import com.mt.trade.base.data.entity.TradeCurrency;
import com.mt.trade.base.data.entity.TransRecord;
import com.mt.trade.base.data.entity.WithdrawalRule;
import com.mt.trade.base.data.entity.ayers.AyersCashIo;
import com.mt.trade.base.data.entity.ayers.AyersOrder;
import com.mt.trade.base.data.repository.TradeDataRepository;
import com.mt.trade.base.module.account.TradeAccountManager;
import com.velretro.trade.R;
import com.velretro.trade.module.exchange.FundExViewModel;
import com.velretro.trade.module.exchange.FundExchangeHistoryActivity;
import com.velretro.trade.module.fund.AyersCashAccViewModel;
import com.velretro.trade.module.fund.MyAccountActivity;
import com.velretro.trade.module.fund.MyDailyStatementViewModel;
import com.velretro.trade.module.fund.MyMonthlyStatementViewModel;
import com.velretro.trade.module.fund.MyStatementActivity;
import com.velretro.trade.module.ipo.IpoBuyActivity;
import com.velretro.trade.module.ipo.IpoApplyHistoryActivity;
import com.velretro.trade.module.ipo.IpoDetailActivity;
import com.velretro.trade.module.ipo.IpoListActivity;
import com.velretro.trade.module.trans.FundTransActivity;
import com.velretro.trade.module.trans.FundTransHistoryActivity;
import com.velretro.trade.module.trans.FundTransViewModel;
import com.velretro.trade.module.order.place.TradeJobTest;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;
import stub.backend.BackendRunner;
import stub.backend.SmsService;

/**
 * The funds jobs against the back end for the user whose AYERS account is funded: cash out (the withdrawable
 * amount, cards, customer, rules, the SMS code, the application that then shows in the fund detail and is cancelled there),
 * statements (daily, monthly), currency exchange with its history and cancel, bank cards, an IPO application with its
 * records, in my account's funds in transit, in the application history and on its record's detail screen, where it is cancelled, the
 * IPO list, and the IB account's fund transfer with its records; and the IB account's currency exchange from its screen's view model,
 * with its history paged by the app's cursor and on its screen.
 */
@RunWith(BackendRunner.class)
@Config(application = TradeJobTest.App.class)
public class FundsJobTest {

    static AyersCashIo withdrawal(TradeDataRepository repository, String id) {
        String today = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
        List<AyersCashIo> records = first(repository.cashIo("STK", "2000-01-01", today)).getData();
        for (AyersCashIo record : records) if (id == null ? "0".equals(record.getStatus()) : id.equals(record.getId())) return record;
        return null;
    }

    static RecyclerView picker(CashOutActivity screen) {
        ShadowLooper.idleMainLooper();
        for (Fragment f : screen.getSupportFragmentManager().findFragmentByTag(CashOutDetailFragment.class.getSimpleName()).getChildFragmentManager().getFragments()) {
            if (f instanceof PickCardDialogFragment) return f.requireView().findViewById(R.id.rv);
        }
        throw new AssertionError("no card picker");
    }

    /** The text of a view in the first row of a statement page's list, once the page has its rows. */
    static String rowText(ViewPager pages, int page, int id) {
        Fragment f = ((FragmentPagerAdapter) pages.getAdapter()).getItem(page);
        for (Fragment shown : ((FragmentActivity) pages.getContext()).getSupportFragmentManager().getFragments().get(0).getChildFragmentManager().getFragments()) {
            if (shown.getClass() == f.getClass()) f = shown;
        }
        RecyclerView rows = f.requireView().findViewById(R.id.recycler_view);
        TradeJobTest.await(() -> rows.getChildCount() > 1);
        TradeJobTest.fillsItsScreen(rows);
        return ((TextView) rows.getChildAt(0).findViewById(id)).getText().toString();
    }

    @Test
    public void cashOutStatementsExchangeCardsAndIpo() {
        TradeJobTest.signIn(TradeJobTest.PHONE);
        Activity activity = TradeJobTest.activity();
        TradeJobTest.tradeLogin(activity, "246810");
        assertTrue(TradeAccountManager.INSTANCE.isLogin());
        TradeDataRepository repository = TradeAccountManager.INSTANCE.getRepositoryOrInit().getRepository();

        // cash out: the amount that can be taken out, the cards, the SMS code, the application
        BankCardManager.INSTANCE.loadTotalCcyCash();
        TradeJobTest.await(() -> TotalCcyCash.SUCCESS.equals(BankCardManager.INSTANCE.getTotalCcyCashLiveData().getValue().getStatus()));
        double before = BankCardManager.INSTANCE.getTotalCcyCashLiveData().getValue().getAllowedToMasterHkd();
        assertTrue(String.valueOf(before), before > 1000);
        List<BankCardInfo> cards = first(repository.getWithdrawBanks()).getData();
        assertEquals(1, cards.size());
        // the customer and the withdrawal rules the cash-out screen opens with
        assertTrue(!first(repository.getCusInfo()).getData().getName().isEmpty());
        WithdrawalRule rule = first(repository.withdrawalRule()).getData().get(0);
        assertEquals("HKD", rule.getCurrency());
        assertTrue(rule.getMinAmount() <= 1000 && rule.getMaxAmount() >= 1000);
        CashOutViewModel cashOut = new CashOutViewModel();
        cashOut.bindLifecycle(activity);
        cashOut.params = new CashOutParams(cards.get(0).getId(), "1000", "HKD", null);
        cashOut.requestSmsCode();
        TradeJobTest.await(() -> SmsService.lastCode(TradeJobTest.PHONE) != null && cashOut.getTipsData().getValue() != null);
        cashOut.submitWithdraw(SmsService.lastCode(TradeJobTest.PHONE));
        TradeJobTest.await(() -> cashOut.getSubmitSuccessData().getValue() != null || cashOut.getToastData().getValue() != null);
        assertEquals(cashOut.getToastData().getValue(), Boolean.TRUE, cashOut.getSubmitSuccessData().getValue());
        BankCardManager.INSTANCE.loadTotalCcyCash();
        TradeJobTest.await(() -> TotalCcyCash.SUCCESS.equals(BankCardManager.INSTANCE.getTotalCcyCashLiveData().getValue().getStatus()));
        assertEquals(before - 1000, BankCardManager.INSTANCE.getTotalCcyCashLiveData().getValue().getAllowedToMasterHkd(), 0.01);

        // the fund detail shows it pending; cancelled there, it gives the amount back
        AyersCashIo pending = null;
        for (AyersCashIo record : first(repository.cashIo("STK", "2000-01-01", new SimpleDateFormat("yyyy-MM-dd").format(new Date()))).getData()) {
            if ("Withdraw".equals(record.getTranType()) && record.cancellable() && "1000.00".equals(record.getAmount())) pending = record;
        }
        assertNotNull(pending);
        assertTrue(first(BankCardManager.INSTANCE.cancelWithdrawal2(pending)).isSuccess());
        assertEquals("3", withdrawal(repository, pending.getId()).getStatus());
        // on the screen: HKD, a card from the picker, an amount above what can be taken out
        CashOutActivity screen = Robolectric.buildActivity(CashOutActivity.class).setup().get();
        TradeJobTest.await(() -> BankCardManager.INSTANCE.getTotalCcyCashLiveData().getValue() != null);
        assertTrue("the HKD row takes no room", screen.findViewById(R.id.ll_hk).isShown() && screen.findViewById(R.id.ll_hk).getHeight() > 0);
        screen.findViewById(R.id.ll_hk).performClick();
        TradeJobTest.await(() -> screen.findViewById(R.id.ed_cash_out) != null);
        screen.findViewById(R.id.ll_pick_card).performClick();
        RecyclerView cardRows = picker(screen);
        TradeJobTest.await(() -> cardRows.getChildCount() > 0);
        cardRows.getChildAt(0).performClick();
        ShadowLooper.idleMainLooper();
        assertTrue("the card can't take HKD out", screen.findViewById(R.id.ed_cash_out).isShown());
        ((TextView) screen.findViewById(R.id.ed_cash_out)).setText("999999");
        screen.findViewById(R.id.tv_submit).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals("提取金额不可超过可提现金", ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.toast_msg)).getText().toString());

        // statements
        MyDailyStatementViewModel statements = new MyDailyStatementViewModel();
        statements.bindLifecycle(activity);
        statements.loadDailyBills(null);
        TradeJobTest.await(() -> statements.getDataLiveData().getValue() != null);
        List<DailyBill> bills = statements.getDataLiveData().getValue().getFirst();
        assertEquals(20, bills.size());
        assertTrue(bills.get(0).getSendMonthDaily() > bills.get(1).getSendMonthDaily());
        MyMonthlyStatementViewModel monthly = new MyMonthlyStatementViewModel();
        monthly.bindLifecycle(activity);
        monthly.loadBills();
        TradeJobTest.await(() -> monthly.getMonthlyBills().getValue() != null);
        Calendar lastMonth = Calendar.getInstance();
        lastMonth.add(Calendar.MONTH, -1);
        assertEquals(Integer.valueOf(new SimpleDateFormat("yyyyMM").format(lastMonth.getTime())), monthly.getMonthlyBills().getValue().get(0).getSendMonth());
        // on the screen: both lists' rows under their headers
        MyStatementActivity statementScreen = Robolectric.buildActivity(MyStatementActivity.class).setup().get();
        ViewPager pages = statementScreen.findViewById(R.id.view_pager);
        assertEquals("日结单", rowText(pages, 0, R.id.tv_name));
        String month = String.valueOf(bills.get(0).getSendMonth());
        assertEquals(month.substring(0, 4) + "年" + month.substring(4) + "月", rowText(pages, 0, R.id.tv_header));
        // its month filter opens on this year
        statementScreen.findViewById(R.id.ll_filter).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(new SimpleDateFormat("yyyy年").format(new Date()), ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tv_year)).getText().toString());
        ShadowDialog.getLatestDialog().dismiss();
        pages.setCurrentItem(1);
        assertEquals("月结单", rowText(pages, 1, R.id.tv_name));

        // currency exchange: HKD 7,800 to USD 1,000, in the history, then cancelled
        assertTrue(first(repository.exchangeCurrencies(new CurrencyExchangeParam("STK", "B", 0, "HKD", 7800.0, "USD", 1000.0, 7.8, ""))).isSuccess());
        AyersOrder exchange = first(repository.getExchangeCurrenciesHistory(new ExchangeHistoryParam("STK", null, 20, 1))).getData().get(0);
        assertEquals("0", exchange.getOrderStatus());
        assertTrue(first(repository.cancelExchange(exchange.getId())).isSuccess());
        assertEquals("-2", first(repository.getExchangeCurrenciesHistory(new ExchangeHistoryParam("STK", null, 20, 1))).getData().get(0).getOrderStatus());

        // bank cards: add, update, delete
        BankCardInfo card = new BankCardInfo();
        card.setBankName("汇丰银行");
        card.setBankAccount("004-512-338866-838");
        card.setBankAccountType("1");
        card.setBankType("1");
        assertTrue(first(repository.addCard(card)).isSuccess());
        BankCardInfo added = first(repository.getWithdrawBanks()).getData().get(1);
        added.setBankAddress("香港皇后大道中1号");
        assertTrue(first(repository.updateCard(added)).isSuccess());
        assertEquals("香港皇后大道中1号", first(repository.getWithdrawBanks()).getData().get(1).getBankAddress());
        assertTrue(first(repository.delCard(added.getId())).isSuccess());
        assertEquals(1, first(repository.getWithdrawBanks()).getData().size());

        // an IPO open for application (data/ipos.json HK26102, one lot of 200): the form works out the quantities from
        // the account's cash, a cash application is placed from it; see it, cancel it
        IpoBuyActivity buy = Robolectric.buildActivity(IpoBuyActivity.class, IpoBuyActivity.Companion.createIntent(activity,
                first(repository.ipoDetail("HK26102", "02610", "HKSE")).getData())).setup().get();
        TradeJobTest.await(() -> buy.findViewById(R.id.tv_qty) != null && !"0股".equals(((TextView) buy.findViewById(R.id.tv_qty)).getText().toString()));
        assertTrue(((TextView) buy.findViewById(R.id.tv_name)).getText().toString().startsWith("02610.HK"));
        assertTrue(buy.findViewById(R.id.tv_name).isShown());
        ((android.widget.CompoundButton) buy.findViewById(R.id.cb_ipo)).setChecked(true);
        assertTrue(buy.findViewById(R.id.tv_submit).performClick());
        TradeJobTest.await(() -> "HK26102".equals(first(repository.ipoHistory(20, null)).getData().getApplications().get(0).getIpoId()));
        IpoApply record = first(repository.ipoHistory(20, null)).getData().getApplications().get(0);
        assertEquals("HK26102", record.getIpoId());
        assertEquals("APPLYING", record.getStatus());
        // my account counts the application's amount as funds in transit
        AyersCashAccViewModel account = new AyersCashAccViewModel();
        account.bindLifecycle(activity);
        TradeJobTest.await(() -> account.getFundsInTransitLiveData().getValue() != null && account.getTotalAssetsLiveData().getValue() != null);
        assertEquals(Double.parseDouble(record.getAmount()), account.getFundsInTransitLiveData().getValue(), 0.01);
        assertTrue(account.getTotalAssetsLiveData().getValue() > 0);
        // the application history lists it under its status filter
        IpoApplyHistoryActivity history = Robolectric.buildActivity(IpoApplyHistoryActivity.class,
                IpoApplyHistoryActivity.Companion.createIntent(activity, "HK26102")).setup().get();
        RecyclerView applications = history.findViewById(R.id.rv);
        TradeJobTest.await(() -> applications.getChildCount() > 0);
        assertEquals("全部状态", ((TextView) history.findViewById(R.id.ll_selector).findViewById(R.id.sel_tv_selected)).getText().toString());
        assertTrue(applications.isShown());
        // the record's detail screen shows the IPO, no loan rows for a cash application, and cancels the application
        IpoDetailActivity detail = Robolectric.buildActivity(IpoDetailActivity.class, IpoDetailActivity.Companion.createIntent(activity, record)).setup().get();
        TradeJobTest.await(() -> "(02610.HK)".equals(((TextView) detail.findViewById(R.id.tv_symbol)).getText().toString()));
        assertTrue(detail.findViewById(R.id.tv_symbol).isShown());
        assertFalse(detail.findViewById(R.id.tv_self_fund).isShown());
        assertTrue(detail.findViewById(R.id.tv_cancel).performClick());
        ShadowLooper.idleMainLooper();
        ShadowDialog.getLatestDialog().findViewById(R.id.common_dialog_right_action).performClick();
        TradeJobTest.await(detail::isFinishing);
        for (IpoApply left : first(repository.ipoHistory(20, null)).getData().getApplications()) assertNotEquals("HK26102", left.getIpoId());
        // the IPO list screen shows the IPOs open for application
        RecyclerView ipos = Robolectric.buildActivity(IpoListActivity.class).setup().get().findViewById(R.id.rv);
        TradeJobTest.await(() -> ipos.getChildCount() > 0);
        TradeJobTest.fillsItsScreen(ipos);

        // the IB account: USD 2,000 from its securities side to its futures side on the transfer screen's view model,
        // whose maximum is the securities side's cash, then in the transfer records
        TradeJobTest.tradeLogin(activity, "246810", TradeAccountType.IB);
        TradeDataRepository ib = TradeAccountManager.INSTANCE.getRepositoryOrInit().getRepository();
        double futures = first(ib.getTotalCcyCash("FUT")).getData().getAllowedToMasterUsd();
        FundTransViewModel transfer = new FundTransViewModel();
        transfer.bindLifecycle(activity);
        TradeJobTest.await(() -> transfer.getStatLiveData().getValue().getMaxTransCash() > 0);
        assertEquals(first(ib.getTotalCcyCash("STK")).getData().getAllowedToMasterUsd(), transfer.getStatLiveData().getValue().getMaxTransCash(), 0.01);
        transfer.onAmountInput("2000");
        transfer.checkAmount();
        assertNotNull(transfer.getToastLiveData().getValue(), transfer.getCheckedStatLiveData().getValue());
        transfer.submit();
        TradeJobTest.await(() -> transfer.getSubmitSuccessLiveData().getValue() != null || transfer.getToastLiveData().getValue() != null);
        assertEquals(transfer.getToastLiveData().getValue(), Boolean.TRUE, transfer.getSubmitSuccessLiveData().getValue());
        assertEquals(futures + 2000, first(ib.getTotalCcyCash("FUT")).getData().getAllowedToMasterUsd(), 0.01);
        TransRecord record2 = first(ib.fundTransRec()).getData().get(0);
        assertEquals(1, record2.getTransDirection());
        assertEquals("2000.00", record2.getTransAmount());
        // and on the transfer records screen
        RecyclerView transfers = Robolectric.buildActivity(FundTransHistoryActivity.class).setup().get().findViewById(R.id.rv);
        TradeJobTest.await(() -> transfers.getChildCount() > 0);
        assertEquals("2,000.00", ((TextView) transfers.getChildAt(0).findViewById(R.id.tv_money)).getText().toString());
        TradeJobTest.fillsItsScreen(transfers);
        // an amount below one typed a key at a time on the transfer screen: the point after the leading zero stays
        TextView money = Robolectric.buildActivity(FundTransActivity.class).setup().get().findViewById(R.id.ed_money);
        money.getEditableText().append("0").append(".").append("5");
        assertEquals("0.5", money.getText().toString());
        // its account overview: the fund card's currency selector names the currency it shows
        MyAccountActivity overview = Robolectric.buildActivity(MyAccountActivity.class).setup().get();
        TradeJobTest.await(() -> overview.findViewById(R.id.currency_selector) != null);
        assertEquals("美元USD", ((TextView) overview.findViewById(R.id.currency_selector).findViewById(R.id.sel_tv_selected)).getText().toString());
    }

    @Test
    public void ibExchangeFromItsScreenThenInItsHistory() {
        TradeJobTest.signIn(TradeJobTest.PHONE);
        Activity activity = TradeJobTest.activity();
        TradeJobTest.tradeLogin(activity, "246810", TradeAccountType.IB);
        TradeDataRepository ib = TradeAccountManager.INSTANCE.getRepositoryOrInit().getRepository();

        // HKD to USD: the futures side's cash and the quotes (bid 7.7790, ask 7.7860) reach the screen; the screen and
        // its exchange take the side of SecType.currentType, which the trade page behind may switch meanwhile
        ShadowLooper.idleMainLooper();
        SecType.Companion.setCurrentType(SecType.FUT);
        FundExViewModel screen = new FundExViewModel();
        screen.initWithCurrency("USD");
        screen.bindLifecycle(activity);
        screen.reload();
        TradeJobTest.await(() -> screen.getCashBalances().getValue() != null && screen.getModelLiveData().getValue().getRatesValid());
        double hkd = screen.getCashBalances().getValue()[0];
        double usd = screen.getCashBalances().getValue()[1];
        assertTrue(hkd > 10000);
        assertEquals("1港元=0.1284美元", screen.getRateText().getValue());
        screen.setAmount(1000);
        screen.submit();
        assertEquals(Boolean.TRUE, screen.getSubmitSuccess().getValue());
        SecType.Companion.setCurrentType(SecType.FUT);
        screen.exchange();
        TradeJobTest.await(() -> screen.getExchangeSucceeded().getValue() != null || screen.getMessageEvent().getValue() != null);
        assertEquals(screen.getMessageEvent().getValue(), Boolean.TRUE, screen.getExchangeSucceeded().getValue());
        screen.reload();
        TradeJobTest.await(() -> screen.getCashBalances().getValue()[1] > usd);
        assertEquals(hkd - 7786, screen.getCashBalances().getValue()[0], 0.01);
        assertEquals(usd + 1000, screen.getCashBalances().getValue()[1], 0.01);

        // a sale of USD 500 at the bid; more than the cash is refused
        assertTrue(first(ib.exchangeCurrencies(new CurrencyExchangeParam("FUT", "S", 500, "", 0.0, "", 0.0, 0.0, ""))).isSuccess());
        assertEquals(10000, first(ib.exchangeCurrencies(new CurrencyExchangeParam("FUT", "S", 900000, "", 0.0, "", 0.0, 0.0, ""))).getCode());

        // the history, newest first, a page of one at a time after the last order of the page before
        AyersOrder sale = first(ib.getExchangeCurrenciesHistory(new ExchangeHistoryParam("FUT", null, 1, 1))).getData().get(0);
        assertEquals("S", sale.getBsFlag());
        assertEquals("500", sale.getQty());
        assertEquals("FEX", sale.getOrderStatus());
        AyersOrder bought = first(ib.getExchangeCurrenciesHistory(new ExchangeHistoryParam("FUT", sale.getOrderNo(), 1, 2))).getData().get(0);
        assertEquals("B", bought.getBsFlag());
        assertEquals("1000", bought.getQty());
        assertEquals(7.786, Double.parseDouble(bought.getExecPrice()), 1e-9);
        assertTrue(first(ib.getExchangeCurrenciesHistory(new ExchangeHistoryParam("FUT", bought.getOrderNo(), 1, 3))).getData().isEmpty());
        // the history screen, the sale first
        RecyclerView rows = Robolectric.buildActivity(FundExchangeHistoryActivity.class).setup().get().findViewById(R.id.rv);
        TradeJobTest.await(() -> rows.getChildCount() > 1);
        assertEquals("美元兑港元", ((TextView) rows.getChildAt(0).findViewById(R.id.tv_direction)).getText().toString());
        TradeJobTest.fillsItsScreen(rows);
    }
}
