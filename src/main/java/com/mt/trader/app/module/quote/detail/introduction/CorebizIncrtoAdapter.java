/*
 * Lists CorebizIncrto.Data entries one per row with no header, so the adapter position equals the
 * list index. Each row shows three things: a small rounded swatch in the entry's color, its
 * classname, and its tcorebizincome. The income is multiplied by 10000 and passed to
 * NumberFormatter.formatWithChineseUnits with 2. A negative value is formatted from its absolute
 * value, and the minus sign is added in front.
 */
package com.mt.trader.app.module.quote.detail.introduction;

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
import com.sina.ggt.httpprovider.data.CorebizIncrto;

import java.util.List;

public class CorebizIncrtoAdapter extends RecyclerView.Adapter {

    private List<CorebizIncrto.Data> data;

    /**
     * Rounded rectangle swatch in the given colour. Size 10 by 10 and corner radius 2 are each
     * passed through DensityUtil.dp2px first.
     */
    public static Drawable createColorDrawable(@ColorInt int color) {
        GradientDrawable drawable = new GradientDrawable();
        drawable.setColor(color);
        drawable.setShape(GradientDrawable.RECTANGLE);
        drawable.setSize(DensityUtil.dp2px(10.0F), DensityUtil.dp2px(10.0F));
        drawable.setCornerRadius(DensityUtil.dp2px(2.0F));
        return drawable;
    }

    @Override
    public int getItemCount() {
        return data == null ? 0 : data.size();
    }

    public CorebizIncrto.Data getItem(int pos) {
        // Returns null for positions at or past the end of the list. A null list also yields null.
        return (data != null && data.size() > pos) ? data.get(pos) : null;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new CorebizIncrtoViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_corebiz_incrto, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        CorebizIncrto.Data data = getItem(position);
        CorebizIncrtoViewHolder corebizIncrtoViewHolder = (CorebizIncrtoViewHolder) holder;
        Drawable drawable = createColorDrawable(data.color);
        // The bounds match the intrinsic size, which setSize fixed at 10 by 10 dp converted to
        // pixels.
        drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
        corebizIncrtoViewHolder.colorView.setImageDrawable(drawable);
        corebizIncrtoViewHolder.nameView.setText(data.classname);
        // tcorebizincome arrives as a string and is parsed as a double. For example, "-1.5"
        // becomes -1.5, so the text is "-" followed by the formatted 15000.
        double money = Double.valueOf(data.tcorebizincome);
        // The formatter receives only non-negative numbers, because the sign is handled here.
        if (money < 0) {
            corebizIncrtoViewHolder.moneyView.setText("-" + com.lorneza.numberformat.NumberFormatter.formatWithChineseUnits(Math.abs(money) * 10000, 2));
        } else {
            corebizIncrtoViewHolder.moneyView.setText(com.lorneza.numberformat.NumberFormatter.formatWithChineseUnits(money * 10000, 2));
        }
    }

    static class CorebizIncrtoViewHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.color)
        ImageView colorView;
        @BindView(com.mt.trade.ib.R.id.tv_name)
        TextView nameView;
        @BindView(R.id.tv_money)
        TextView moneyView;

        public CorebizIncrtoViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }
}
