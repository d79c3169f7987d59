package com.mt.trader.app.module.quote.detail.newstock.stagging;

import static com.mt.trader.app.run.BackendAnswers.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.mt.trade.base.data.entity.IpoReserveInfo;
import com.mt.trade.base.data.entity.TradeAccountType;
import com.mt.trade.base.data.entity.TradeResult;
import com.mt.trade.base.data.repository.TradeDataRepository;
import com.mt.trade.base.module.account.TradeAccountManager;
import com.mt.trader.app.R;
import com.sina.ggt.httpprovider.data.EStaggingResult;
import com.velretro.trade.module.order.place.TradeJobTest;

import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import stub.backend.BackendRunner;

/**
 * The IPO financing appointment against the back end, for a signed-in user with an AYERS account: the IPOs taking
 * appointments, a reservation that the history and the subscribable tab then show, and its cancellation; a second
 * reservation of the same IPO and a cancel of an unknown or closed appointment are refused. The IPO apply screen
 * reads a live appointment as its financing (reserveInfo); the subscribable tab's row offers 认购.
 */
@RunWith(BackendRunner.class)
@Config(application = TradeJobTest.App.class)
public class AppointmentTest {

    private static TradeDataRepository repository() {
        return TradeAccountManager.INSTANCE.getComponent(TradeAccountType.ipoAccount()).getRepository();
    }

    private static EStaggingResult find(List<EStaggingResult> rows, String productCode) {
        for (EStaggingResult row : rows) if (row.getProductCode().equals(productCode)) return row;
        return null;
    }

    @Before
    public void setUp() {
        TradeJobTest.signIn(TradeJobTest.PHONE);
    }

    @Test
    public void reserveThenCancel() {
        EOrderViewModel order = new EOrderViewModel();
        order.queryAppointState();
        await(() -> order.getAppointResult().getValue() != null);
        List<EStaggingResult> reservable = order.getAppointResult().getValue().getData();
        // the lending IPOs whose appointment window is open: two subscribing, one about to open
        assertEquals(3, reservable.size());
        EStaggingResult lanhai = find(reservable, "02610");
        assertNull(lanhai.getStatus());
        assertEquals("5000000", lanhai.getMinReservationAmount());

        TradeResult<?> reserved = repository().ipoAppointment(lanhai.getRecordId(), "6000000").toBlocking().first();
        assertTrue(reserved.getMessage(), reserved.isSuccess());

        AppointmentHistoryViewModel history = new AppointmentHistoryViewModel();
        history.onUserVisible(true);
        await(() -> history.getResults().getValue() != null);
        EStaggingResult record = find(history.getResults().getValue().getFirst(), "02610");
        assertEquals("6000000", record.getReservationAmount());
        assertEquals(Integer.valueOf(0), record.getStatus());
        // the records screen: its title bar over the list, which spans the screen in its state switcher's pull-to-refresh
        AppointmentHistoryActivity records = Robolectric.buildActivity(AppointmentHistoryActivity.class).setup().get();
        RecyclerView rv = records.findViewById(R.id.rv);
        await(() -> rv.getChildCount() > 0);
        assertEquals(R.id.refresh_layout, ((View) rv.getParent()).getId());
        int[] bar = new int[2], at = new int[2];
        records.findViewById(R.id.title_bar).getLocationInWindow(bar);
        rv.getLocationInWindow(at);
        assertTrue("the title bar is not first", bar[1] < at[1]);
        assertEquals(records.getWindow().getDecorView().getWidth(), rv.getWidth());

        // the IPO apply screen's financing (reserveInfo, in the trade session) is this appointment
        TradeJobTest.tradeLogin(TradeJobTest.activity(), "246810");
        IpoReserveInfo info = TradeJobTest.first(repository().ipoReserveInfo("02610", "HKSE")).getData();
        assertEquals("6000000", info.getReservationAmount());
        assertEquals(Integer.valueOf(0), info.getStatus());

        // the subscribable tab lists it, the IPO being open now
        EstaggingViewModel subscribable = new EstaggingViewModel();
        subscribable.checkIpoSubscribable();
        await(() -> subscribable.getSubscribeResult().getValue() != null);
        assertNotNull(find(subscribable.getSubscribeResult().getValue().getData(), "02610"));
        // and its row there offers 认购
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        EBuyFragment page = new EBuyFragment();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, page).commitNow();
        RecyclerView rows = page.requireView().findViewById(R.id.recycler_view);
        await(() -> rows.getChildCount() > 0);
        View row = null;
        for (int i = 0; i < rows.getChildCount(); i++) {
            TextView code = rows.getChildAt(i).findViewById(R.id.tvCode);
            if (code != null && "(02610.HK)".contentEquals(code.getText())) row = rows.getChildAt(i);
        }
        assertEquals("认购", ((TextView) row.findViewById(R.id.tvYzSub)).getText().toString());
        // the appointments page lists it, in the pull-to-refresh of its state switcher, with its labelled cancel button
        EOrderFragment appointments = new EOrderFragment();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, appointments).commitNow();
        RecyclerView list = appointments.requireView().findViewById(R.id.recycler_view);
        await(() -> list.getChildCount() > 1);
        assertEquals(R.id.refresh_layout, ((View) list.getParent()).getId());
        TextView cancel = list.getChildAt(0).findViewById(R.id.tvCancel);
        assertEquals("澜海半导体-B", ((TextView) list.getChildAt(0).findViewById(R.id.name)).getText().toString());
        assertEquals(View.VISIBLE, cancel.getVisibility());
        assertEquals("取消", cancel.getText().toString());

        order.cancelReserve(record.getId());
        await(() -> order.getCancelSuccess().getValue() != null);
        assertEquals(Boolean.TRUE, order.getCancelSuccess().getValue());
        assertNull(TradeJobTest.first(repository().ipoReserveInfo("02610", "HKSE")).getData());
        EOrderViewModel again = new EOrderViewModel();
        again.queryAppointState();
        await(() -> again.getAppointResult().getValue() != null);
        assertEquals("", find(again.getAppointResult().getValue().getData(), "02610").getReservationAmount());
    }

    @Test
    public void refusedReservationsAndCancels() {
        TradeResult<?> first = repository().ipoAppointment("RHK26392", "5000000").toBlocking().first();
        assertTrue(first.getMessage(), first.isSuccess());
        TradeResult<?> twice = repository().ipoAppointment("RHK26392", "8000000").toBlocking().first();
        assertFalse(twice.isSuccess());
        assertEquals("您已预约该新股，请勿重复预约", twice.getMessage());
        TradeResult<?> belowMinimum = repository().ipoAppointment("RHK26102", "1000000").toBlocking().first();
        assertEquals("最低预约金额为500万", belowMinimum.getMessage());
        // a closed window: 润禾食品 closed yesterday
        TradeResult<?> closed = repository().ipoAppointment("RHK26882", "6000000").toBlocking().first();
        assertEquals("不在预约时间内", closed.getMessage());

        EOrderViewModel order = new EOrderViewModel();
        order.cancelReserve("1");
        await(() -> order.getToastMessage().getValue() != null);
        assertEquals("预约记录不存在", order.getToastMessage().getValue());
    }
}
