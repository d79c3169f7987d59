/*
 * Shows a list of quote alarms for one stock, read from the arguments under "stock_data", above a
 * date label that opens a date picker. Once the view exists, the views are bound, the label shows
 * today, the presenter and adapter are built, and the presenter is asked for alarms; it answers
 * through showQuoteAlarms. Picking a date stores its millis, updates the label and asks the
 * presenter to load that day. The next picker opens on the stored date. The loading, error and
 * empty callbacks do nothing.
 */
package com.mt.trader.app.module.quote.detail.hkus;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.os.Bundle;
import android.view.View;
import android.widget.DatePicker;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import app.quotealarm.view.QuoteAlarmView;

import com.nortevio.quotation.R;
import com.lorneza.data.Stock;
import com.mt.trader.app.module.quote.detail.hkus.adapter.AbnormalPlateAdapter;
import com.mt.trader.app.module.quote.detail.hkus.news.AbnormalPlatePresenter;
import com.mt.trader.app.provider.framework.NBLazyFragment;
import com.sina.ggt.httpprovider.data.QuoteAlarm;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

public class AbnormalPlateFragment extends NBLazyFragment<AbnormalPlatePresenter> implements QuoteAlarmView {

    @BindView(R.id.tv_time)
    TextView tvTime;

    @BindView(R.id.recycler_view)
    RecyclerView recyclerView;
    private AbnormalPlateAdapter adapter;
    /**
     * Zero until the user first picks a date; clickTime treats zero as "no choice yet" and opens
     * the picker on the current date.
     */
    private long selectedTimeMillis;
    /**
     * The same instance createPresenter returns, kept so onDateSet and onViewCreated can call
     * loadDay and loadAlarms on it directly.
     */
    private AbnormalPlatePresenter platePresenter;

    /**
     * Year, month and day, with month and day zero-padded to two digits; the pattern sets no time
     * zone or locale.
     */
    SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");

    @Override
    protected int getLayoutId() {
        return com.mt.trader.app.R.layout.fragment_abnormal_plate;
    }

    @Override
    public void showLoading() {

    }

    private void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
        Calendar c = Calendar.getInstance();
        // The picker's month is zero-based, which is what Calendar.set expects, so it passes
        // through unchanged; set changes only the date fields, so the stored millis keep the time
        // of day at which the date was picked.
        c.set(year, month, dayOfMonth);
        selectedTimeMillis = c.getTimeInMillis();
        // The label update goes through the activity's UI queue, so getActivity() must be non-null
        // when the picker reports a date.
        getActivity().runOnUiThread(() -> {
            showSelectedTime(c);
        });

        platePresenter.loadDay(c.getTimeInMillis());
    }

    private void showSelectedTime(Calendar calendar) {
        Date date = new Date(calendar.getTimeInMillis());
        tvTime.setText(dateFormat.format(date.getTime()));
    }

    @Override
    public AbnormalPlatePresenter createPresenter() {
        Stock stock = getArguments().getParcelable("stock_data");
        platePresenter = new AbnormalPlatePresenter(this, stock);
        return platePresenter;
    }

    public AbnormalPlateAdapter createAdapter() {
        adapter = new AbnormalPlateAdapter();
        return adapter;
    }

    @OnClick(R.id.tv_time)
    public void clickTime(View view) {
        Calendar c = Calendar.getInstance();// 获取当前年月日
        // Reopen on the last chosen day so the picker matches the label; otherwise start from now.
        if (selectedTimeMillis == 0) {
            c.setTime(new Date(System.currentTimeMillis()));
        } else {
            c.setTime(new Date(selectedTimeMillis));
        }
        int mYear = c.get(Calendar.YEAR);
        // Calendar.MONTH is zero-based, as DatePickerDialog also expects, so the logged month is
        // one less than the displayed one.
        int mMonth = c.get(Calendar.MONTH);
        int mDay = c.get(Calendar.DAY_OF_MONTH);

        com.nortevio.logutil.LogUtil.log("AbnormalPlateFragment", mYear + "-" + mMonth + "-" + mDay);

        DatePickerDialog datePickerDialog = new DatePickerDialog(getActivity(), AlertDialog.THEME_DEVICE_DEFAULT_LIGHT, (picker, year, month, dayOfMonth) -> onDateSet(picker, year, month, dayOfMonth), mYear, mMonth, mDay);
        datePickerDialog.show();
    }

    @Override
    public void showError() {

    }

    @Override
    public void hideLoading() {

    }

    @Override
    public void showQuoteAlarms(ArrayList<QuoteAlarm> data_list) {
        // Replaces the whole list, so each load shows only its latest result.
        adapter.setNewData(data_list);
    }

    @Override
    public void showEmpty() {

    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ButterKnife.bind(this, view);
        // The label shows today even though selectedTimeMillis stays zero until a pick.
        tvTime.setText(dateFormat.format(System.currentTimeMillis()));
        // Must run before the adapter is set and loadAlarms is called, because platePresenter and
        // adapter are null until created here.
        createPresenter();
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        recyclerView.setAdapter(createAdapter());
        platePresenter.loadAlarms();
    }
}
