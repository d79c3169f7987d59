/*
 * Renders the dividend table. Position 0 is a header row and each later position shows one
 * ComDivident, so the item count is the list size plus one and the list index is the position
 * minus one. setDividends replaces the list and redraws every row. Each data row gets an
 * alternating theme background. Its content string is built from three per-share figures, each
 * multiplied by ten, and a prefix of "10" is added when any figure is present.
 */
package com.mt.trader.app.module.quote.detail.introduction;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.nortevio.ngt.quotation.utils.PriceUtils;
import com.mt.trader.app.R;
import com.sina.ggt.httpprovider.data.ComDivident;
import com.sina.ggt.skin.IThemeResource;

import java.util.List;

public class ComDividentAdapter extends RecyclerView.Adapter{

    /**
     * Null until setDividends is called. It may be null or empty, and in that case only the header
     * row shows.
     */
    private List<ComDivident> dividends;
    private IThemeResource themeResource;

    public ComDividentAdapter(IThemeResource themeResource){
        this.themeResource = themeResource;
    }

    @Override
    public int getItemCount() {
        // For example, three dividends give 4 items, while a null or empty list gives 1 item, the
        // header alone.
        return dividends == null || dividends.isEmpty() ? 1 : dividends.size() + 1;
    }

    // Position 0 is the title row.
    @Override
    public int getItemViewType(int position) {
        return position == 0 ? 1 : 2;
    }

    /**
     * Maps an adapter position to a list index by subtracting the header. It returns null for
     * position 0 and for any index past the end of the list.
     */
    public ComDivident getItem(int pos) {
        int childPos = pos - 1;
        if (childPos >= 0 && dividends != null && dividends.size() > childPos) {
            return dividends.get(childPos);
        }
        return null;
    }

    public void setDividends(List<ComDivident> dividends) {
        this.dividends = dividends;
        // This is a full refresh with no per-item diff, so every position and background is bound
        // again.
        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // viewType 1 inflates the header layout, which has no bound fields. Any other type
        // inflates a data row.
        return viewType == 1 ?
                new ComDividentTitleViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_divident_title, parent, false))
                : new ComDividentViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_divident_data, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof ComDividentViewHolder) {
            ComDivident comDivident = getItem(position);
            ComDividentViewHolder comDividentviewHolder = (ComDividentViewHolder) holder;
            // Odd positions, including the first data row at position 1, take background colour 1.
            // Even positions take colour 0.
            if(position % 2 != 0){
                comDividentviewHolder.dividengContainerView.setBackgroundColor(themeResource.getThemeColor(R.color.ggt_intro_bg_divident_1));
            }else{
                comDividentviewHolder.dividengContainerView.setBackgroundColor(themeResource.getThemeColor(R.color.ggt_intro_bg_divident_0));
            }
            comDividentviewHolder.timeView.setText(comDivident.getYear());
            StringBuffer content = new StringBuffer();
            // Each of the three fields is skipped when it is empty or the placeholder "--".
            // Otherwise it is parsed as a double, multiplied by 10 and passed to
            // PriceUtils.formatNumber after its marker character.
            if(!comDivident.probonus.isEmpty() && !comDivident.probonus.equals("--")){
                content.append("送");
                content.append(PriceUtils.formatNumber(Double.valueOf(comDivident.probonus) * 10, true, 1));
            }

            if(!comDivident.tranaddrt.isEmpty() && !comDivident.tranaddrt.equals("--")){
                content.append("转");
                content.append(PriceUtils.formatNumber(Double.valueOf(comDivident.tranaddrt) * 10, true, 1));
            }

            if(!comDivident.predv.isEmpty() && !comDivident.predv.equals("--")){
                content.append("派");
                content.append(PriceUtils.formatNumber(Double.valueOf(comDivident.predv) * 10, true, 1));
            }

            // "10" is inserted in front when any part was added. For example, probonus "0.3" and
            // predv "0.5" give "10", then the first marker with the formatted 3, then the third
            // marker with the formatted 5. If no part was added, the cell shows "--".
            if(!TextUtils.isEmpty(content)){
                content.insert(0,"10");
            }else{
                content.append("--");
            }

            comDividentviewHolder.contentView.setText(content);
            comDividentviewHolder.fqTimeView.setText(comDivident.getFormatXdrdate());
        }
    }

    static class ComDividentTitleViewHolder extends RecyclerView.ViewHolder {

        public ComDividentTitleViewHolder(View itemView) {
            super(itemView);
        }
    }

    /**
     * The fields below are filled by ButterKnife.bind in the constructor.
     */
    static class ComDividentViewHolder extends RecyclerView.ViewHolder {

        @BindView(com.nortevio.quotation.R.id.tv_time)
        TextView timeView;

        @BindView(com.mt.trade.ib.R.id.tv_content)
        TextView contentView;

        @BindView(R.id.tv_fq_time)
        TextView fqTimeView;

        @BindView(R.id.ll_divident_container)
        LinearLayout dividengContainerView;

        public ComDividentViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }
}
