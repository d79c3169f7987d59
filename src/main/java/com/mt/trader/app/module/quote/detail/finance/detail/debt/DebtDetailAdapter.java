/*
 * Builds one balance-sheet column per Probal.Data entry, with views made in code instead of
 * inflated from a layout. Each bind turns the entry into two parallel arrays through valuesOf and
 * percentsOf and walks them by row index. Row r of one array must therefore describe the same item
 * as row r of the other, and both must hold ROW_COUNT entries. Amounts go through setAmountText.
 * The change beside each amount is visible only while percentShown and percentEnabled are both
 * true, and setData, setPercentShown and setPercentEnabled each rebind all columns.
 */
package com.mt.trader.app.module.quote.detail.finance.detail.debt;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.nortevio.stock.chart.style.ChartTheme;
import com.nortevio.stock.chart.util.DecimalMath;
import com.sina.ggt.httpprovider.data.Probal;

import java.util.ArrayList;
import java.util.List;

/**
 * One column per report period of the balance sheet, one row per item in the order of
 * Probal.Data's fields. Beside each value the column can show its change against the same period
 * a year earlier (the presenter's *Percent fields): shown while setPercentShown(true) and the
 * period allows it (setPercentEnabled; the newest period does not). Rows without a change show
 * nothing there.
 */
public class DebtDetailAdapter extends RecyclerView.Adapter<DebtDetailAdapter.ColumnViewHolder> {

    /**
     * Number of rows in every column. valuesOf and percentsOf each return exactly this many
     * entries, and a shorter array would make onBindViewHolder throw
     * ArrayIndexOutOfBoundsException.
     */
    private static final int ROW_COUNT = 63;

    private final List<Probal.Data> items = new ArrayList<>();
    private boolean percentShown;
    /**
     * Starts true, so setPercentShown alone decides visibility until the caller disables it for a
     * period.
     */
    private boolean percentEnabled = true;

    public DebtDetailAdapter(Fragment fragment) {
    }

    /**
     * Copies the entries into the adapter's own list; null leaves the table empty.
     */
    public void setData(List<Probal.Data> datas) {
        items.clear();
        if (datas != null) {
            items.addAll(datas);
        }
        notifyDataSetChanged();
    }

    public boolean isPercentShown() {
        return percentShown;
    }

    public void setPercentShown(boolean percentShown) {
        this.percentShown = percentShown;
        notifyDataSetChanged();
    }

    public void setPercentEnabled(boolean percentEnabled) {
        this.percentEnabled = percentEnabled;
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public ColumnViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ColumnViewHolder(parent.getContext());
    }

    @Override
    public void onBindViewHolder(@NonNull ColumnViewHolder holder, int position) {
        Probal.Data data = items.get(position);
        String[] values = valuesOf(data);
        Double[] percents = percentsOf(data);
        // Computed once per column. A hidden percent view is not rebound, which does no harm
        // because it is rebound whenever it is shown again.
        boolean showPercent = percentShown && percentEnabled;
        for (int row = 0; row < ROW_COUNT; row++) {
            setAmountText(holder.valueTexts[row], values[row]);
            TextView percentText = holder.percentTexts[row];
            // Visibility is set on every row of every bind because a recycled holder may come from
            // a column bound under different flags.
            percentText.setVisibility(showPercent ? View.VISIBLE : View.GONE);
            if (showPercent) {
                setPercentText(percentText, percents[row]);
            }
        }
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * Fixes the row order of every column: index r here pairs with index r of percentsOf and with
     * the r-th line built by ColumnViewHolder. The column has no labels of its own, so this order
     * alone decides which line shows which item.
     */
    private static String[] valuesOf(Probal.Data data) {
        return new String[]{
                data.naps,
                data.roediluted,
                data.curfds,
                data.tradfinasset,
                data.notesrece,
                data.accorece,
                data.prep,
                data.interece,
                data.dividrece,
                data.otherrece,
                data.inve,
                data.expinoncurrasset,
                data.othercurrasse,
                data.totcurrasset,
                data.avaisellasse,
                data.holdinvedue,
                data.longrece,
                data.equiinve,
                data.inveprop,
                data.fixedassenet,
                data.consprog,
                data.engimate,
                data.fixedasseclea,
                data.prodasse,
                data.hydrasset,
                data.intaasset,
                data.deveexpe,
                data.goodwill,
                data.logprepexpe,
                data.defetaxasset,
                data.othernoncasse,
                data.totalnoncassets,
                data.totasset,
                data.shorttermborr,
                data.tradfinliab,
                data.notespaya,
                data.accopaya,
                data.advapaym,
                data.copeworkersal,
                data.taxespaya,
                data.intepaya,
                data.divipaya,
                data.otherpay,
                data.duenoncliab,
                data.othercurreliabi,
                data.totalcurrliab,
                data.longborr,
                data.bdspaya,
                data.longpaya,
                data.specpaya,
                data.defeincotaxliab,
                data.othernoncliabi,
                data.totalnoncliab,
                data.totliab,
                data.paidincapi,
                data.capisurp,
                data.treastk,
                data.rese,
                data.undiprof,
                data.paresharrigh,
                data.minysharrigh,
                data.righaggr,
                data.totliabsharequi
        };
    }

    /**
     * The first two rows have no change field, so their entries are null and show "--" in the
     * secondary color whenever percents are visible.
     */
    private static Double[] percentsOf(Probal.Data data) {
        return new Double[]{
                null,
                null,
                data.curfdsPercent,
                data.tradfinassetPercent,
                data.notesrecePercent,
                data.accorecePercent,
                data.prepPercent,
                data.interecePercent,
                data.dividrecePercent,
                data.otherrecePercent,
                data.invePercent,
                data.expinoncurrassetPercent,
                data.othercurrassePercent,
                data.totcurrassetPercent,
                data.avaisellassePercent,
                data.holdinveduePercent,
                data.longrecePercent,
                data.equiinvePercent,
                data.invepropPercent,
                data.fixedasseimmoPercent,
                data.consprogPercent,
                data.engimatePercent,
                data.fixedassecleaPercent,
                data.prodassePercent,
                data.hydrassetPercent,
                data.intaassetPercent,
                data.deveexpePercent,
                data.goodwillPercent,
                data.logprepexpePercent,
                data.defetaxassetPercent,
                data.othernoncassePercent,
                data.totalnoncassetsPercent,
                data.totassetPercent,
                data.shorttermborrPercent,
                data.tradfinliabPercent,
                data.notespayaPercent,
                data.accopayaPercent,
                data.advapaymPercent,
                data.copeworkersalPercent,
                data.taxespayaPercent,
                data.intepayaPercent,
                data.divipayaPercent,
                data.otherfeepayaPercent,
                data.duenoncliabPercent,
                data.othercurreliabiPercent,
                data.totalcurrliabPercent,
                data.longborrPercent,
                data.bdspayaPercent,
                data.longpayaPercent,
                data.specpayaPercent,
                data.defeincotaxliabPercent,
                data.othernoncliabiPercent,
                data.totalnoncliabPercent,
                data.totliabPercent,
                data.paidincapiPercent,
                data.capisurpPercent,
                data.treastkPercent,
                data.resePercent,
                data.undiprofPercent,
                data.paresharrighPercent,
                data.minysharrighPercent,
                data.righaggrPercent,
                data.totliabsharequiPercent
        };
    }

    /**
     * As in the profit table: "--" for no value, two decimals below 10000 in absolute value,
     * Chinese units from there on, the sign kept in front.
     */
    private static void setAmountText(TextView textView, String amountStr) {
        if (TextUtils.isEmpty(amountStr)) {
            textView.setText("--");
            return;
        }
        // Example: 25000 is past the 10000 threshold and goes to the Chinese-unit formatter, while
        // 9999.5 stays on the two-decimal path.
        double amount = Double.parseDouble(amountStr);
        String prefix = amount < 0 ? "-" : "";
        if (Math.abs(amount) < 10000) {
            textView.setText(prefix + DecimalMath.toFixedString(Math.abs(amount), 2));
        } else {
            textView.setText(prefix + com.lorneza.numberformat.NumberFormatter.formatWithChineseUnits(Math.abs(amount), 2));
        }
    }

    /**
     * A fraction shown as a percent with two decimals (0.1234 reads "12.34%"), in the rise color
     * from zero up and the fall color below; "--" in the secondary text color without a value.
     */
    private static void setPercentText(TextView textView, Double percent) {
        // A null entry is the only case that shows "--"; zero counts as a rise.
        if (percent == null) {
            textView.setText("--");
            textView.setTextColor(ChartTheme.instance.base.textSecondary);
            return;
        }
        // The field is a fraction, so it is scaled by 100: -0.05 becomes -5 before formatting and
        // takes the fall color.
        textView.setText(DecimalMath.toFixedString(percent * 100, 2) + "%");
        textView.setTextColor(percent >= 0 ? ChartTheme.instance.base.riseColor : ChartTheme.instance.base.fallColor);
    }

    /**
     * Builds the whole column in code: a vertical LinearLayout of ROW_COUNT horizontal lines, each
     * holding a value view followed by its percent view. It keeps both views of every line in
     * arrays indexed by row, so with 63 rows each holder creates 126 text views.
     */
    static class ColumnViewHolder extends RecyclerView.ViewHolder {
        final TextView[] valueTexts = new TextView[ROW_COUNT];
        final TextView[] percentTexts = new TextView[ROW_COUNT];

        ColumnViewHolder(Context context) {
            super(new LinearLayout(context));
            LinearLayout column = (LinearLayout) itemView;
            column.setOrientation(LinearLayout.VERTICAL);
            for (int row = 0; row < ROW_COUNT; row++) {
                LinearLayout line = new LinearLayout(context);
                line.setOrientation(LinearLayout.HORIZONTAL);
                valueTexts[row] = new TextView(context);
                percentTexts[row] = new TextView(context);
                line.addView(valueTexts[row]);
                line.addView(percentTexts[row]);
                column.addView(line);
            }
        }
    }
}
