/*
 * Lists a company's dividend history under a fixed title row. Position 0 maps to view type 1 and a
 * title holder. Every later position maps to type 2 and a data row, whose record is read from the
 * list one slot earlier. setDatas() replaces the list and refreshes all rows.
 */
package com.mt.trader.app.module.quote.detail.hs.adapater;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.mt.trader.app.R;
import com.sina.ggt.httpprovider.data.quote.HsIntroduceResult;
import com.sina.ggt.skin.IThemeResource;

import java.util.List;

/**
 * 历史分红：日期，内容，最近除权日
 */
public class HsComDividentAdapter extends RecyclerView.Adapter {
    private List<HsIntroduceResult.HsIntroduce.DividendsDistribution> datas;
    private IThemeResource themeResource;

    public HsComDividentAdapter(IThemeResource themeResource) {
        this.themeResource = themeResource;
    }

    /**
     * The title row is always counted, so a null or empty list still gives one row, and three
     * records give four rows.
     */
    @Override
    public int getItemCount() {
        if (datas == null || datas.isEmpty()) {
            return 1;
        }
        return datas.size() + 1;
    }

    public HsIntroduceResult.HsIntroduce.DividendsDistribution getItem(int position) {
        // The adapter position is shifted by one to skip the title: position 1 reads datas[0], and
        // position 0 yields null.
        int realPosition = position - 1;
        if (realPosition >= 0 && datas != null && datas.size() > realPosition) {
            return datas.get(realPosition);
        }
        return null;
    }

    public void setDatas(List<HsIntroduceResult.HsIntroduce.DividendsDistribution> datas) {
        this.datas = datas;
        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Only data rows are filled; the title holder has no bound views and stays as inflated.
        if (holder instanceof ComDividentViewHolder) {
            HsIntroduceResult.HsIntroduce.DividendsDistribution dist = getItem(position);
            ComDividentViewHolder viewHolder = (ComDividentViewHolder) holder;
            // Each row shows the year, the distribution text and the ex-right date taken straight
            // from the record.
            viewHolder.timeView.setText(dist.placeYear);
            viewHolder.contentView.setText(dist.actTotalLotrt);
            viewHolder.fqTimeView.setText(dist.exRightDate);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The viewType values match getItemViewType(): 1 inflates the title layout, and any other
        // value inflates the data layout.
        if (viewType == 1) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_divident_title, parent, false);
            return new DividendTitleViewHolder(view);
        }
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_divident_data, parent, false);
        return new ComDividentViewHolder(view);

    }

    @Override
    public int getItemViewType(int position) {
        return position == 0 ? 1 : 2;
    }

    static class DividendTitleViewHolder extends RecyclerView.ViewHolder {

        public DividendTitleViewHolder(View itemView) {
            super(itemView);
        }
    }

    static class ComDividentViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.ll_divident_container)
        LinearLayout dividengContainerView;

        @BindView(com.nortevio.quotation.R.id.tv_time)
        TextView timeView;

        @BindView(com.mt.trade.ib.R.id.tv_content)
        TextView contentView;

        @BindView(R.id.tv_fq_time)
        TextView fqTimeView;

        public ComDividentViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }

}
