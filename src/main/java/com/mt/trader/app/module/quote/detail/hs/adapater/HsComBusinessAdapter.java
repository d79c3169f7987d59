/*
 * Shows a company's main business lines as rows of color swatch, name and income. setDatas() swaps
 * in the list and refreshes the rows, and getItemCount() and getItem() read that list.
 * onBindViewHolder() builds a new rounded square in each item's own color rather than sharing one
 * drawable, then writes the name and the scaled income.
 */
package com.mt.trader.app.module.quote.detail.hs.adapater;

import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.ColorInt;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.nortevio.ngt.quotation.utils.PriceUtils;
import com.mt.trader.app.R;
import com.scwang.smartrefresh.layout.util.DensityUtil;
import com.sina.ggt.httpprovider.data.quote.HsIntroduceResult;

import java.util.List;

/**
 * 公司业务  每个item的shape会根据color进行改变  所以代码 new drawable
 */
public class HsComBusinessAdapter extends RecyclerView.Adapter {
    private List<HsIntroduceResult.HsIntroduce.MainBusinessComposition> datas;

    /**
     * Builds a 10dp by 10dp rectangle with 2dp corners filled with the given color; it is static,
     * so it needs no adapter instance.
     */
    public static Drawable createColorDrawable(@ColorInt int color) {
        GradientDrawable gradientDrawable = new GradientDrawable();
        gradientDrawable.setColor(color);
        gradientDrawable.setShape(GradientDrawable.RECTANGLE);
        gradientDrawable.setSize(DensityUtil.dp2px(10), DensityUtil.dp2px(10));
        gradientDrawable.setCornerRadius(DensityUtil.dp2px(2));
        return gradientDrawable;
    }

    @Override
    public int getItemCount() {
        return datas == null ? 0 : datas.size();
    }

    public HsIntroduceResult.HsIntroduce.MainBusinessComposition getItem(int position) {
        // A null list or a position past the end gives null rather than throwing.
        if (datas != null && datas.size() > position) {
            return datas.get(position);
        }
        return null;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        HsIntroduceResult.HsIntroduce.MainBusinessComposition item = getItem(position);
        HsComBusinessViewHolder viewHolder = (HsComBusinessViewHolder) holder;
        Drawable colorDrawable = createColorDrawable(item.color);
        // Bounds come from the intrinsic 10dp size, so the drawable has a definite area before the
        // ImageView takes it.
        colorDrawable.setBounds(0, 0, colorDrawable.getIntrinsicWidth(), colorDrawable.getIntrinsicHeight());
        viewHolder.colorView.setImageDrawable(colorDrawable);
        viewHolder.nameView.setText(item.className);
        // The income string is parsed and multiplied by 10000, then formatted with two decimals.
        // For "-12.5" the sign is split off, 12.5 becomes 125000, and the formatted text gets a
        // leading "-".
        double money = Double.valueOf(item.tcoreBizIncome);
        if (money < 0) {
            String moneyStr = "-" + com.lorneza.numberformat.NumberFormatter.formatWithChineseUnits(Math.abs(money) * 10000, 2);
            viewHolder.moneyView.setText(moneyStr);
        } else {
            String moneyStr = com.lorneza.numberformat.NumberFormatter.formatWithChineseUnits(money * 10000, 2);
            viewHolder.moneyView.setText(moneyStr);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_corebiz_incrto, parent, false);
        return new HsComBusinessViewHolder(view);
    }

    /**
     * Keeps the caller's list and redraws every row; null is allowed and shows no rows.
     */
    public void setDatas(List<HsIntroduceResult.HsIntroduce.MainBusinessComposition> datas) {
        this.datas = datas;
        notifyDataSetChanged();
    }

    static class HsComBusinessViewHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.color)
        ImageView colorView;

        @BindView(com.mt.trade.ib.R.id.tv_name)
        TextView nameView;

        @BindView(R.id.tv_money)
        TextView moneyView;

        public HsComBusinessViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }
}
