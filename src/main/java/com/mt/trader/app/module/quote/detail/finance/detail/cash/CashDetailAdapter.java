/*
 * Fills one cash-flow column per report period from a list of Procf.Data, kept in the order given
 * to setDatas. onBindViewHolder writes the per-share value as received and formats the three net
 * flows through setAmountText. When both yearsMode and compareShown are set, it finds the prior
 * year's entry with findPreviousYear, turns each pair of values into a percent with calcGrowthRate
 * and colors it in setYoyText. setPeriodMode, setDatas and toggleCompare each change shared state
 * and then rebind every column, because any of these changes can alter all of them.
 */
package com.mt.trader.app.module.quote.detail.finance.detail.cash;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.nortevio.stock.chart.style.ChartTheme;
import com.nortevio.stock.chart.util.DecimalMath;
import com.mt.trader.app.R;
import com.sina.ggt.httpprovider.data.Procf;

import org.joda.time.format.DateTimeFormat;

import java.util.ArrayList;
import java.util.List;

/**
 * One column per report period of the cash-flow statement (per-share cash flow and the operating,
 * investing and financing net cash flows). In the yearly mode each value can show its
 * year-on-year change below it, toggled by toggleCompare; the other modes never show it.
 */
public class CashDetailAdapter extends RecyclerView.Adapter<CashDetailAdapter.ItemViewHolder> {

    /**
     * The adapter's own copy of the last list passed to setDatas; findPreviousYear compares each
     * position only with the entry right after it.
     */
    private final List<Procf.Data> items = new ArrayList<>();
    private boolean yearsMode;
    /**
     * Kept across setPeriodMode calls, so a comparison turned on outside the yearly mode appears
     * as soon as the yearly mode is set.
     */
    private boolean compareShown;

    public CashDetailAdapter(Fragment fragment) {
    }

    public void setPeriodMode(boolean isYears) {
        yearsMode = isYears;
        notifyDataSetChanged();
    }

    /**
     * A null list empties the table instead of keeping the old columns.
     */
    public void setDatas(List<Procf.Data> datas) {
        items.clear();
        if (datas != null) {
            items.addAll(datas);
        }
        notifyDataSetChanged();
    }

    public boolean isCompareShown() {
        return compareShown;
    }

    public void toggleCompare() {
        compareShown = !compareShown;
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public ItemViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ItemViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_cash_detail, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ItemViewHolder holder, int position) {
        Procf.Data data = items.get(position);
        // Per-share cash flow is shown as the raw string, without the two-decimal or unit
        // formatting of the other three rows.
        holder.ncfpsText.setText(TextUtils.isEmpty(data.ncfps) ? "--" : data.ncfps);
        setAmountText(holder.mananetrText, data.mananetr);
        setAmountText(holder.invnetcashflowText, data.invnetcashflow);
        setAmountText(holder.finnetcflowText, data.finnetcflow);

        // Both flags are needed. When hidden, the YoY texts keep whatever a recycled holder last
        // showed, but their layout is GONE.
        boolean showYoy = yearsMode && compareShown;
        holder.yoyLayout.setVisibility(showYoy ? View.VISIBLE : View.GONE);
        if (showYoy) {
            // One lookup serves all four rows; when it returns null, every YoY text reads "--"
            // because calcGrowthRate gets a null previous string.
            Procf.Data previous = findPreviousYear(position);
            setYoyText(holder.ncfpsYoyText, calcGrowthRate(data.ncfps, previous == null ? null : previous.ncfps));
            setYoyText(holder.mananetrYoyText, calcGrowthRate(data.mananetr, previous == null ? null : previous.mananetr));
            setYoyText(holder.invnetcashflowYoyText, calcGrowthRate(data.invnetcashflow, previous == null ? null : previous.invnetcashflow));
            setYoyText(holder.finnetcflowYoyText, calcGrowthRate(data.finnetcflow, previous == null ? null : previous.finnetcflow));
        }
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * The next entry when its enddate year is exactly one less (the list is newest first), else
     * null.
     */
    private Procf.Data findPreviousYear(int position) {
        // The last entry has nothing after it to compare with.
        if (position + 1 >= items.size()) {
            return null;
        }
        Procf.Data item = items.get(position);
        Procf.Data next = items.get(position + 1);
        // Example: 20231231 gives 2022 here. A next entry of 20221231 gives 2022 and matches,
        // while 20230630 gives 2023 and yields null, as does 20211231 when a year is missing
        // between neighbours.
        int itemYear = DateTimeFormat.forPattern("yyyyMMdd").parseDateTime(item.enddate).minusYears(1).getYear();
        int nextYear = DateTimeFormat.forPattern("yyyyMMdd").parseDateTime(next.enddate).getYear();
        return itemYear == nextYear ? next : null;
    }

    /**
     * As in the profit table: "--" for no value, two decimals below 10000 in absolute value,
     * Chinese units from there on, the sign kept in front.
     */
    private void setAmountText(TextView textView, String amountStr) {
        if (TextUtils.isEmpty(amountStr)) {
            textView.setText("--");
            return;
        }
        double amount = Double.parseDouble(amountStr);
        // The sign is split off so both formatters only see the absolute value; -512.3 becomes "-"
        // followed by the two-decimal form of 512.3.
        String prefix = amount < 0 ? "-" : "";
        if (Math.abs(amount) < 10000) {
            textView.setText(prefix + DecimalMath.toFixedString(Math.abs(amount), 2));
        } else {
            textView.setText(prefix + com.lorneza.numberformat.NumberFormatter.formatWithChineseUnits(Math.abs(amount), 2));
        }
    }

    /**
     * Percent change against the absolute previous value, rounded to 2 decimals; NaN without a
     * previous value or with a zero base.
     */
    private float calcGrowthRate(String currentStr, String previousStr) {
        if (TextUtils.isEmpty(currentStr) || TextUtils.isEmpty(previousStr)) {
            return Float.NaN;
        }
        float current = Float.parseFloat(currentStr);
        float previous = Float.parseFloat(previousStr);
        // A zero base has no defined change, so it reads "--" instead of the Infinity or NaN the
        // division would produce.
        if (previous == 0) {
            return Float.NaN;
        }
        // Dividing by the absolute base keeps the sign meaning direction: from -80 to 120 gives
        // (120+80)*100/80 = 250, and from 40 to 50 gives 10*100/40 = 25.
        return (float) DecimalMath.roundToDouble((current - previous) * 100 / Math.abs(previous), 2);
    }

    private void setYoyText(TextView textView, float yoyValue) {
        // Zero counts as a rise. The text appends "%" to the float's own string form, so 25 shows
        // as "25.0%".
        int textColor = Float.isNaN(yoyValue)
                ? ChartTheme.instance.base.textSecondary
                : (yoyValue >= 0 ? ChartTheme.instance.base.riseColor : ChartTheme.instance.base.fallColor);
        textView.setText(Float.isNaN(yoyValue) ? "--" : yoyValue + "%");
        textView.setTextColor(textColor);
    }

    /**
     * Looks up each row's views once per holder, so binding does not search the inflated layout
     * again.
     */
    static class ItemViewHolder extends RecyclerView.ViewHolder {
        final TextView ncfpsText;
        final TextView mananetrText;
        final TextView invnetcashflowText;
        final TextView finnetcflowText;
        final LinearLayout yoyLayout;
        final TextView ncfpsYoyText;
        final TextView mananetrYoyText;
        final TextView invnetcashflowYoyText;
        final TextView finnetcflowYoyText;

        ItemViewHolder(@NonNull View itemView) {
            super(itemView);
            ncfpsText = itemView.findViewById(R.id.tv_ncfps);
            mananetrText = itemView.findViewById(R.id.tv_mananetr);
            invnetcashflowText = itemView.findViewById(R.id.tv_invnetcashflow);
            finnetcflowText = itemView.findViewById(R.id.tv_finnetcflow);
            yoyLayout = itemView.findViewById(R.id.ll_yoy);
            ncfpsYoyText = itemView.findViewById(R.id.tv_ncfps_yoy);
            mananetrYoyText = itemView.findViewById(R.id.tv_mananetr_yoy);
            invnetcashflowYoyText = itemView.findViewById(R.id.tv_invnetcashflow_yoy);
            finnetcflowYoyText = itemView.findViewById(R.id.tv_finnetcflow_yoy);
        }
    }
}
