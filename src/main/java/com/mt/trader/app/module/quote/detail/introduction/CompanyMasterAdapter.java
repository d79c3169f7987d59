/*
 * Renders a company master table with a header row at position 0, followed by one row for each
 * HsCompanyMaster entry. A position maps to a list index by subtracting one. Data rows show the
 * entry's name, duty and holdStockNum. The header layout has no bound fields.
 */
package com.mt.trader.app.module.quote.detail.introduction;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.mt.trader.app.R;
import com.sina.ggt.httpprovider.HsCompanyMasterResult;

import java.util.List;

public class CompanyMasterAdapter extends RecyclerView.Adapter {

    /**
     * A null list leaves only the header row.
     */
    private List<HsCompanyMasterResult.HsCompanyMaster> masters;

    @Override
    public int getItemCount() {
        // For example, two masters give 3 items. An empty non-null list also gives 1, the header
        // alone.
        return masters == null ? 1 : masters.size() + 1;
    }

    // Position 0 is the title row.
    @Override
    public int getItemViewType(int position) {
        return position == 0 ? 1 : 2;
    }

    /**
     * Position 1 maps to index 0. Returns null for the header position and for positions past the
     * end of the list.
     */
    public HsCompanyMasterResult.HsCompanyMaster getItem(int pos) {
        int childPos = pos - 1;
        if (masters != null && masters.size() > childPos && childPos >= 0) {
            return masters.get(childPos);
        }
        return null;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // viewType 1 inflates the title layout. Type 2 inflates a data row, whose holder binds its
        // views in its constructor.
        return viewType == 1 ?
                new CompanyMasterTitleViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_company_master_title, parent, false))
                : new CompanyMasterViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_company_master_data, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof  CompanyMasterViewHolder) {
            CompanyMasterViewHolder companyMasterViewHolder = (CompanyMasterViewHolder) holder;
            HsCompanyMasterResult.HsCompanyMaster master = getItem(position);
            companyMasterViewHolder.nameView.setText(master.name);
            companyMasterViewHolder.positionView.setText(master.duty);
            companyMasterViewHolder.numberview.setText(String.valueOf(master.holdStockNum));
        }
    }

    static class CompanyMasterTitleViewHolder extends RecyclerView.ViewHolder {

        public CompanyMasterTitleViewHolder(View itemView) {
            super(itemView);
        }
    }

    static class CompanyMasterViewHolder extends RecyclerView.ViewHolder {

        @BindView(com.mt.trade.ib.R.id.tv_name)
        TextView nameView;
        @BindView(R.id.tv_position)
        TextView positionView;
        @BindView(R.id.tv_number)
        TextView numberview;

        public CompanyMasterViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }
}
