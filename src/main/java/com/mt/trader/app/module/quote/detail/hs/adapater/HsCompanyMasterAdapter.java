/*
 * Lists company executives below a title row. getItemViewType() gives position 0 type 1 and all
 * others type 2, and onCreateViewHolder() inflates the title or data layout to match.
 * onBindViewHolder() fills data rows from the list entry one position back. setDatas() replaces
 * the list and refreshes every row.
 */
package com.mt.trader.app.module.quote.detail.hs.adapater;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.mt.trader.app.R;
import com.mt.trader.app.util.NumberFormatter;
import com.sina.ggt.httpprovider.HsCompanyMasterResult;

import java.util.List;

/**
 * 高管的adapter
 */
public class HsCompanyMasterAdapter extends RecyclerView.Adapter {
    private List<HsCompanyMasterResult.HsCompanyMaster> datas;

    @Override
    public int getItemCount() {
        // One extra row is always counted for the title, so a null list gives 1 and five
        // executives give 6.
        if (datas != null) {
            return datas.size() + 1;
        }
        return 1;
    }

    public HsCompanyMasterResult.HsCompanyMaster getItem(int position) {
        // Position 0 becomes -1 and returns null; position 1 returns the first executive.
        int realPosition = position - 1;
        if (datas != null && datas.size() > realPosition && realPosition >= 0) {
            return datas.get(realPosition);
        }
        return null;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Title rows have no bound views and are skipped.
        if (holder instanceof CompanyMasterViewHolder) {
            CompanyMasterViewHolder viewHolder = (CompanyMasterViewHolder) holder;
            HsCompanyMasterResult.HsCompanyMaster item = getItem(position);
            viewHolder.nameView.setText(item.name);
            viewHolder.positionView.setText(item.duty);
            // The held share count is shown through formatAmountShort, not as raw text.
            viewHolder.numberView.setText(NumberFormatter.formatAmountShort(item.holdStockNum));
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == 1) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_company_master_title, parent, false);
            return new TitleViewHolder(view);
        }
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_company_master_data, parent, false);
        return new CompanyMasterViewHolder(view);
    }

    public void setDatas(List<HsCompanyMasterResult.HsCompanyMaster> datas) {
        this.datas = datas;
        notifyDataSetChanged();
    }

    @Override
    public int getItemViewType(int position) {
        // Only the first row is the title, which has to stay in step with the offset in getItem()
        // and the +1 in getItemCount().
        return position == 0 ? 1 : 2;
    }

    static class TitleViewHolder extends RecyclerView.ViewHolder {

        public TitleViewHolder(View itemView) {
            super(itemView);
        }
    }

    static class CompanyMasterViewHolder extends RecyclerView.ViewHolder {
        @BindView(com.mt.trade.ib.R.id.tv_name)
        TextView nameView;

        @BindView(R.id.tv_position)
        TextView positionView;

        @BindView(R.id.tv_number)
        TextView numberView;

        public CompanyMasterViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }

}
