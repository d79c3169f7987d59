/*
 * Shows one column per financial period of an income statement, with each period's amounts and,
 * when enabled, its year-over-year growth rates. setData copies the given periods into the
 * adapter's own list. When growth display is on, linkPreviousYear pairs each period with the next
 * entry if that entry ends one calendar year earlier, and fillYoyFields writes the rates into the
 * period objects through calcGrowthRate. onBindViewHolder then formats amounts with setAmountText
 * and rates with setYoyText, and shows or hides the growth area. The rates live on the shared data
 * objects, so they are recomputed each time growth display is switched on.
 */
package com.mt.trader.app.module.quote.detail.finance.detail.profit;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.nortevio.ngt.quotation.utils.PriceUtils;
import com.nortevio.stock.chart.style.ChartTheme;
import com.nortevio.stock.chart.util.DecimalMath;
import com.mt.trader.app.R;
import com.sina.ggt.httpprovider.data.Proinc;

import java.util.ArrayList;
import java.util.List;

import org.joda.time.DateTime;
import org.joda.time.format.DateTimeFormat;

/**
 * 盈利详情更新内容
 */
public class ProfitDetailAdapter extends RecyclerView.Adapter {

    /**
     * The adapter's own copy of the periods. It is null until the first setData and is cleared and
     * refilled on later calls. The element objects are shared with the caller and get their growth
     * fields overwritten.
     */
    private List<Proinc.ProincData> items;
    /**
     * When false, growth values are neither bound nor shown, and stale rates left on the items are
     * never displayed.
     */
    private boolean showYoy;

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // The RecyclerView attaches the inflated view itself, so attachToRoot is false.
        return new ItemViewHolder(
                LayoutInflater.from(parent.getContext()).inflate(R.layout.item_profit_detail, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        ItemViewHolder itemViewHolder = (ItemViewHolder) holder;
        // getItem returns null for an out-of-range position, and the holder then keeps whatever it
        // showed before.
        Proinc.ProincData yearValues = getItem(position);
        if (yearValues == null) {
            return;
        }
        // Growth texts are bound only while they are visible. The layout's visibility is set on
        // every bind because recycled holders may carry the other state.
        int yoyVisiblity = showYoy ? View.VISIBLE : View.GONE;
        if (showYoy) {
            bindYoyValues(itemViewHolder, yearValues);
        }
        bindValues(itemViewHolder, yearValues);
        itemViewHolder.yoyLayout.setVisibility(yoyVisiblity);
    }

    /**
     * Fills all 21 amount cells from the period's raw strings, in the same order as the holder's
     * fields.
     */
    private void bindValues(ItemViewHolder itemViewHolder, Proinc.ProincData yearValues) {
        setAmountText(itemViewHolder.bizincoText, yearValues.bizinco);
        setAmountText(itemViewHolder.bizcostText, yearValues.bizcost);
        setAmountText(itemViewHolder.biztaxText, yearValues.biztax);
        setAmountText(itemViewHolder.salesexpeText, yearValues.salesexpe);
        setAmountText(itemViewHolder.manaexpeText, yearValues.manaexpe);
        setAmountText(itemViewHolder.finexpeText, yearValues.finexpe);
        setAmountText(itemViewHolder.asseimpalossText, yearValues.asseimpaloss);
        setAmountText(itemViewHolder.valuechglossText, yearValues.valuechgloss);
        setAmountText(itemViewHolder.inveincoText, yearValues.inveinco);
        setAmountText(itemViewHolder.assoinveprofText, yearValues.assoinveprof);
        setAmountText(itemViewHolder.perprofitText, yearValues.perprofit);
        setAmountText(itemViewHolder.nonoreveText, yearValues.nonoreve);
        setAmountText(itemViewHolder.nonoexpeText, yearValues.nonoexpe);
        setAmountText(itemViewHolder.noncassetsdislText, yearValues.noncassetsdisl);
        setAmountText(itemViewHolder.totprofitText, yearValues.totprofit);
        setAmountText(itemViewHolder.incotaxexpeText, yearValues.incotaxexpe);
        setAmountText(itemViewHolder.netprofitText, yearValues.netprofit);
        setAmountText(itemViewHolder.parenetpText, yearValues.parenetp);
        setAmountText(itemViewHolder.minysharrighText, yearValues.minysharrigh);
        setAmountText(itemViewHolder.basicepsText, yearValues.basiceps);
        setAmountText(itemViewHolder.dilutedepsText, yearValues.dilutedeps);
    }

    /**
     * Empty or null input shows "--". Otherwise the string must parse as a number. The sign is
     * split off and the magnitude is formatted, so "-1234.5" gives "-1234.50". A magnitude of
     * 10000 or more goes to formatWithChineseUnits with 2 decimals and then gets the "-" back in
     * front.
     */
    private void setAmountText(TextView textView, String amountStr) {
        if (TextUtils.isEmpty(amountStr)) {
            textView.setText("--");
        } else {
            double amountDouble = Double.parseDouble(amountStr);
            String prefix = "";
            if (amountDouble < 0) {
                prefix = "-";
            }
            if (Math.abs(amountDouble) < 10000) {
                textView.setText(prefix + DecimalMath.toFixedString(Math.abs(amountDouble), 2));
            }
            else {
                textView.setText(prefix + com.lorneza.numberformat.NumberFormatter.formatWithChineseUnits(Math.abs(amountDouble), 2));
            }
        }
    }

    /**
     * Fills the 21 growth cells from the float rates that fillYoyFields stored on the period.
     */
    private void bindYoyValues(ItemViewHolder itemViewHolder, Proinc.ProincData yearValues) {
        setYoyText(itemViewHolder.bizincoYoyText, yearValues.bizincoYoy);
        setYoyText(itemViewHolder.bizcostYoyText, yearValues.bizcostYoy);
        setYoyText(itemViewHolder.biztaxYoyText, yearValues.biztaxYoy);
        setYoyText(itemViewHolder.salesexpeYoyText, yearValues.salesexpeYoy);
        setYoyText(itemViewHolder.manaexpeYoyText, yearValues.manaexpeYoy);
        setYoyText(itemViewHolder.finexpeYoyText, yearValues.finexpeYoy);
        setYoyText(itemViewHolder.asseimpalossYoyText, yearValues.asseimpalossYoy);
        setYoyText(itemViewHolder.valuechglossYoyText, yearValues.valuechalossYoy);
        setYoyText(itemViewHolder.inveincoYoyText, yearValues.inveincoYoy);
        setYoyText(itemViewHolder.assoinveprofYoyText, yearValues.assoinveprofYoy);
        setYoyText(itemViewHolder.perprofitYoyText, yearValues.perprofitYoy);
        setYoyText(itemViewHolder.nonoreveYoyText, yearValues.nonoreveYoy);
        setYoyText(itemViewHolder.nonoexpeYoyText, yearValues.nonoexpeYoy);
        setYoyText(itemViewHolder.noncassetsdislYoyText, yearValues.noncassetsdislYoy);
        setYoyText(itemViewHolder.totprofitYoyText, yearValues.totprofitYoy);
        setYoyText(itemViewHolder.incotaxexpeYoyText, yearValues.incotaxexpeYoy);
        setYoyText(itemViewHolder.netprofitYoyText, yearValues.netprofitYoy);
        setYoyText(itemViewHolder.parenetpYoyText, yearValues.parenetpYoy);
        setYoyText(itemViewHolder.minysharrighYoyText, yearValues.minysharrighYoy);
        setYoyText(itemViewHolder.basicepsYoyText, yearValues.basicepsYoy);
        setYoyText(itemViewHolder.dilutedepsYoyText, yearValues.dilutedepsYoy);
    }

    /**
     * NaN shows "--" in the secondary text color. Any other value is printed as the raw float plus "%", and zero
     * takes the rise color, like positive values.
     */
    private void setYoyText(TextView itemViewHolder, float yoyValue) {
        // Colors are read from ChartTheme.instance on each bind, so a theme change shows up the
        // next time the row is bound.
        int textColor = Float.isNaN(yoyValue)
                        ? ChartTheme.instance.base.textSecondary
                        : (yoyValue >= 0 ? ChartTheme.instance.base.riseColor : ChartTheme.instance.base.fallColor);
        itemViewHolder.setText(Float.isNaN(yoyValue) ? "--" : yoyValue + "%");
        itemViewHolder.setTextColor(textColor);
    }

    /**
     * For items ordered newest first, links each period to the one a year before it and fills its
     * growth rates. With no match, every rate is NaN.
     */
    private void linkPreviousYear() {
        if (items == null || items.isEmpty()) {
            return;
        }
        for (int i = 0; i < items.size(); i++) {
            Proinc.ProincData item = items.get(i);
            Proinc.ProincData previous = null;
            // The last item has no successor, so its previous stays null.
            if (items.size() > i + 1) {
                Proinc.ProincData nextItem = items.get(i + 1);
                // Only calendar years are compared. For example, item "20231231" minus one year is
                // 2022, so a following "20221231" matches, while a following "20230930" gives 2023
                // and does not.
                DateTime itemDateTime = DateTimeFormat.forPattern("yyyyMMdd").parseDateTime(item.enddate).minusYears(1);
                int itemYear = itemDateTime.getYear();
                int previousYear = DateTimeFormat.forPattern("yyyyMMdd").parseDateTime(nextItem.enddate).getYear();
                if (itemYear == previousYear) {
                    previous = nextItem;
                }
            }
            // This runs for every item, even without a match, so rates from an earlier pass are
            // replaced with NaN instead of lingering.
            fillYoyFields(item, previous);
        }
    }

    /**
     * Returns the percentage change from previous to current, rounded to 2 decimals, or NaN when
     * either value is empty or previous is zero. Dividing by the absolute previous value keeps the
     * sign meaning "improved". For 120 against 100 the result is 20.0, for 150 against 200 it is
     * -25.0, and for -50 against -100 it is 50.0.
     */
    private float calcGrowthRate(String currentStr, String previousStr) {
        if (TextUtils.isEmpty(currentStr) || TextUtils.isEmpty(previousStr)) {
            return Float.NaN;
        }
        float current = Float.parseFloat(currentStr);
        float previous = Float.parseFloat(previousStr);
        if (previous == 0) {
            return Float.NaN;
        }
        return (float) DecimalMath.roundToDouble((current - previous) * 100 / Math.abs(previous), 2);
    }

    /**
     * A null previous passes null for every field, and calcGrowthRate turns each of those into
     * NaN.
     */
    private void fillYoyFields(Proinc.ProincData item, Proinc.ProincData previous) {
        item.bizincoYoy = calcGrowthRate(item.bizinco, previous == null ? null : previous.bizinco);
        item.bizcostYoy = calcGrowthRate(item.bizcost, previous == null ? null : previous.bizcost);
        item.biztaxYoy = calcGrowthRate(item.biztax, previous == null ? null : previous.biztax);
        item.salesexpeYoy = calcGrowthRate(item.salesexpe, previous == null ? null : previous.salesexpe);
        item.manaexpeYoy = calcGrowthRate(item.manaexpe, previous == null ? null : previous.manaexpe);
        item.finexpeYoy = calcGrowthRate(item.finexpe, previous == null ? null : previous.finexpe);
        item.asseimpalossYoy = calcGrowthRate(item.asseimpaloss, previous == null ? null : previous.asseimpaloss);
        item.valuechalossYoy = calcGrowthRate(item.valuechgloss, previous == null ? null : previous.valuechgloss);
        item.inveincoYoy = calcGrowthRate(item.inveinco, previous == null ? null : previous.inveinco);
        item.assoinveprofYoy = calcGrowthRate(item.assoinveprof, previous == null ? null : previous.assoinveprof);
        item.perprofitYoy = calcGrowthRate(item.perprofit, previous == null ? null : previous.perprofit);
        item.nonoreveYoy = calcGrowthRate(item.nonoreve, previous == null ? null : previous.nonoreve);
        item.nonoexpeYoy = calcGrowthRate(item.nonoexpe, previous == null ? null : previous.nonoexpe);
        item.noncassetsdislYoy = calcGrowthRate(item.noncassetsdisl, previous == null ? null : previous.noncassetsdisl);
        item.totprofitYoy = calcGrowthRate(item.totprofit, previous == null ? null : previous.totprofit);
        item.incotaxexpeYoy = calcGrowthRate(item.incotaxexpe, previous == null ? null : previous.incotaxexpe);
        item.netprofitYoy = calcGrowthRate(item.netprofit, previous == null ? null : previous.netprofit);
        item.parenetpYoy = calcGrowthRate(item.parenetp, previous == null ? null : previous.parenetp);
        item.minysharrighYoy = calcGrowthRate(item.minysharrigh, previous == null ? null : previous.minysharrigh);
        item.basicepsYoy = calcGrowthRate(item.basiceps, previous == null ? null : previous.basiceps);
        item.dilutedepsYoy = calcGrowthRate(item.dilutedeps, previous == null ? null : previous.dilutedeps);
    }

    /**
     * Returns null outside 0..size-1. Callers must have called setData first, because items is
     * dereferenced here.
     */
    @Nullable
    private Proinc.ProincData getItem(int position) {
        if (position >= 0 && (position < items.size())) {
            return items.get(position);
        }
        return null;

    }

    @Override
    public int getItemCount() {
        // Reports zero rows before the first setData.
        return items == null ? 0 : items.size();
    }

    /**
     * Copies the caller's list into the adapter's list, so later changes to the caller's list
     * don't affect the rows. Growth rates are computed only when requested. notifyDataSetChanged
     * then rebinds every visible column.
     */
    public void setData(List<Proinc.ProincData> items, boolean showYoy) {
        if (this.items != null) {
            this.items.clear();
        }
        else {
            this.items = new ArrayList<>();
        }
        this.items.addAll(items);
        this.showYoy = showYoy;
        if (showYoy) {
            linkPreviousYear();
        }
        notifyDataSetChanged();
    }

    /**
     * Turning growth display on recomputes the rates from the current items. Turning it off only
     * hides them on the next bind.
     */
    public void setShowYoy(boolean showYoy) {
        this.showYoy = showYoy;
        if (showYoy) {
            linkPreviousYear();
        }
        notifyDataSetChanged();
    }

    /**
     * Holds one growth container plus 21 amount and growth text pairs for one period column.
     */
    static class ItemViewHolder extends RecyclerView.ViewHolder {
        //同比区域
        private final LinearLayout yoyLayout;

        //营业收入 同比
        private final TextView bizincoText;
        private final TextView bizincoYoyText;

        //营业成本 同比
        private final TextView bizcostText;
        private final TextView bizcostYoyText;

        //营业税金及附加 同比
        private final TextView biztaxText;
        private final TextView biztaxYoyText;

        //销售费用 同比
        private final TextView salesexpeText;
        private final TextView salesexpeYoyText;

        //管理费用 同比
        private final TextView manaexpeText;
        private final TextView manaexpeYoyText;

        //财务费用 同比
        private final TextView finexpeText;
        private final TextView finexpeYoyText;

        //资产减值损失 同比
        private final TextView asseimpalossText;
        private final TextView asseimpalossYoyText;

        //公允价值变动损失 同比
        private final TextView valuechglossText;
        private final TextView valuechglossYoyText;

        //投资收益 同比
        private final TextView inveincoText;
        private final TextView inveincoYoyText;

        //对联营企业和合营企业的投资收益 同比
        private final TextView assoinveprofText;
        private final TextView assoinveprofYoyText;

        //营业利润 同比
        private final TextView perprofitText;
        private final TextView perprofitYoyText;

        //营业外收入 同比
        private final TextView nonoreveText;
        private final TextView nonoreveYoyText;

        //营业外支出 同比
        private final TextView nonoexpeText;
        private final TextView nonoexpeYoyText;

        //非流动资产处置损失 同比
        private final TextView noncassetsdislText;
        private final TextView noncassetsdislYoyText;

        //利润总额 同比
        private final TextView totprofitText;
        private final TextView totprofitYoyText;

        //所得税 同比
        private final TextView incotaxexpeText;
        private final TextView incotaxexpeYoyText;

        //净利润 同比
        private final TextView netprofitText;
        private final TextView netprofitYoyText;

        //归属于母公司股东的净利润 同比
        private final TextView parenetpText;
        private final TextView parenetpYoyText;

        //少数股东损益 同比
        private final TextView minysharrighText;
        private final TextView minysharrighYoyText;

        //基本每股收益 同比
        private final TextView basicepsText;
        private final TextView basicepsYoyText;

        //稀释每股收益 同比
        private final TextView dilutedepsText;
        private final TextView dilutedepsYoyText;


        /**
         * Looks up every view once per holder, so binding only sets text and color.
         */
        public ItemViewHolder(@NonNull View itemView) {
            super(itemView);
            yoyLayout = itemView.findViewById(R.id.ll_yoy);
            bizincoText = itemView.findViewById(R.id.tv_bizinco);
            bizincoYoyText = itemView.findViewById(R.id.tv_bizinco_yoy);

            bizcostText = itemView.findViewById(R.id.tv_bizcost);
            bizcostYoyText = itemView.findViewById(R.id.tv_bizcost_yoy);

            biztaxText = itemView.findViewById(R.id.tv_biztax);
            biztaxYoyText = itemView.findViewById(R.id.tv_biztax_yoy);

            salesexpeText = itemView.findViewById(R.id.tv_salesexpe);
            salesexpeYoyText = itemView.findViewById(R.id.tv_salesexpe_yoy);

            manaexpeText = itemView.findViewById(R.id.tv_manaexpe);
            manaexpeYoyText = itemView.findViewById(R.id.tv_manaexpe_yoy);

            finexpeText = itemView.findViewById(R.id.tv_finexpe);
            finexpeYoyText = itemView.findViewById(R.id.tv_finexpe_yoy);

            asseimpalossText = itemView.findViewById(R.id.tv_asseimpaloss);
            asseimpalossYoyText = itemView.findViewById(R.id.tv_asseimpaloss_yoy);

            valuechglossText = itemView.findViewById(R.id.tv_valuechgloss);
            valuechglossYoyText = itemView.findViewById(R.id.tv_valuechgloss_yoy);

            inveincoText = itemView.findViewById(R.id.tv_inveinco);
            inveincoYoyText = itemView.findViewById(R.id.tv_inveinco_yoy);

            assoinveprofText = itemView.findViewById(R.id.tv_assoinveprof);
            assoinveprofYoyText = itemView.findViewById(R.id.tv_assoinveprof_yoy);

            perprofitText = itemView.findViewById(R.id.tv_perprofit);
            perprofitYoyText = itemView.findViewById(R.id.tv_perprofit_yoy);

            nonoreveText = itemView.findViewById(R.id.tv_nonoreve);
            nonoreveYoyText = itemView.findViewById(R.id.tv_nonoreve_yoy);

            nonoexpeText = itemView.findViewById(R.id.tv_nonoexpe);
            nonoexpeYoyText = itemView.findViewById(R.id.tv_nonoexpe_yoy);

            noncassetsdislText = itemView.findViewById(R.id.tv_noncassetsdisl);
            noncassetsdislYoyText = itemView.findViewById(R.id.tv_noncassetsdisl_yoy);

            totprofitText = itemView.findViewById(R.id.tv_totprofit);
            totprofitYoyText = itemView.findViewById(R.id.tv_totprofit_yoy);

            incotaxexpeText = itemView.findViewById(R.id.tv_incotaxexpe);
            incotaxexpeYoyText = itemView.findViewById(R.id.tv_incotaxexpe_yoy);

            netprofitText = itemView.findViewById(R.id.tv_netprofit);
            netprofitYoyText = itemView.findViewById(R.id.tv_netprofit_yoy);

            parenetpText = itemView.findViewById(R.id.tv_parenetp);
            parenetpYoyText = itemView.findViewById(R.id.tv_parenetp_yoy);

            minysharrighText = itemView.findViewById(R.id.tv_minysharrigh);
            minysharrighYoyText = itemView.findViewById(R.id.tv_minysharrigh_yoy);

            basicepsText = itemView.findViewById(R.id.tv_basiceps);
            basicepsYoyText = itemView.findViewById(R.id.tv_basiceps_yoy);

            dilutedepsText = itemView.findViewById(R.id.tv_dilutedeps);
            dilutedepsYoyText = itemView.findViewById(R.id.tv_dilutedeps_yoy);
        }
    }
}
