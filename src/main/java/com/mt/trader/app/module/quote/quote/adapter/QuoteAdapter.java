/*
 * Binds a mixed quote-screen list of index cards (type 3), expandable ranking-group headers (type
 * 1) and ranking entries (type 2); convert picks the bind method from the view type. Index cards
 * take prices from the quotations list given to setQuotations, while ranking rows read the
 * RankResult inside each RankItem. Tapping a group header expands or collapses it through the base
 * adapter and logs a tracking event; stock and rank taps go to listeners that are looked up at tap
 * time. Colors and icons come from the theme, with rises in red, falls in green and zero in black.
 */
package com.mt.trader.app.module.quote.quote.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.nortevio.ngt.quotation.data.AmplitudeRank;
import com.nortevio.ngt.quotation.data.Quotation;
import com.nortevio.ngt.quotation.data.RankResult;
import com.nortevio.ngt.quotation.data.TurnoverRateRank;
import com.nortevio.ngt.quotation.data.UpDownRank;
import com.nortevio.ngt.quotation.utils.PriceUtils;
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.mt.trader.app.R;
import com.mt.trader.app.module.quote.quote.item.RankGroupItem;
import com.mt.trader.app.module.quote.quote.item.RankItem;
import com.mt.trader.app.support.widget.QuoteRectangleLayout;
import com.sina.ggt.sensorsdata.SensorsDataHelper;
import com.sina.ggt.skin.IThemeResource;

import java.util.ArrayList;
import java.util.List;

public class QuoteAdapter extends BaseMultiItemQuickAdapter<MultiItemEntity, BaseViewHolder> {

    /**
     * Read inside the click handler rather than at bind time, so a listener set after the rows are
     * bound still receives taps; while it is null, index-card taps are ignored.
     */
    private OnStockClickListener stockClickListener;

    public interface OnStockClickListener {
        void onStockClick(String stockCode);
    }

    /**
     * Same tap-time lookup as stockClickListener; while null, ranking-row taps do nothing.
     */
    private OnRankClickListener rankClickListener;

    public interface OnRankClickListener {
        void onRankClick(RankResult rank);
    }

    private IThemeResource themeResource;//主题资源

    /**
     * Null until setQuotations is first called; findQuotation treats null or empty as no match, so
     * index cards keep whatever text they already show.
     */
    private ArrayList<Quotation> quotations;

    public QuoteAdapter(IThemeResource themeResource) {
        // Starts with no rows; group, entry and index items are supplied later through the base
        // adapter.
        super(null);
        this.themeResource = themeResource;
    }

    /**
     * Keeps the list the index cards take their prices from, and binds the cards again with it.
     */
    public void setQuotations(ArrayList<Quotation> quotations) {
        this.quotations = quotations;
        notifyDataSetChanged();
    }

    public void setOnStockClickListener(OnStockClickListener stockClickListener) {
        this.stockClickListener = stockClickListener;
    }

    public void setOnRankClickListener(OnRankClickListener rankClickListener) {
        this.rankClickListener = rankClickListener;
    }

    /***
     * 最后一个item设置bottom margin，其余item为0
     */
    private void updateLastItemMargin(BaseViewHolder helper) {
        // Rows are recycled, so every row gets a margin, not only the last: e.g. with 10 rows,
        // position 9 gets the dimension and positions 0 to 8 are reset to 0, so a holder that was
        // once last does not keep its old gap.
        int marginBottom = helper.getAdapterPosition() == getItemCount() - 1 ? helper.itemView.getContext().getResources().getDimensionPixelSize(R.dimen.quote_last_bottom_margin) : 0;
        RecyclerView.LayoutParams layoutParams = (RecyclerView.LayoutParams) helper.itemView.getLayoutParams();
        layoutParams.setMargins(0, 0, 0, marginBottom);
        helper.itemView.setLayoutParams(layoutParams);
    }

    private void setBottomLineVisible(View cutLine, boolean showBottomLine) {
        // INVISIBLE rather than GONE keeps the divider's space, so rows with and without a line
        // stay the same height.
        cutLine.setVisibility(showBottomLine ? View.VISIBLE : View.INVISIBLE);
    }

    @Override
    protected void convert(@NonNull BaseViewHolder helper, MultiItemEntity item) {
        updateLastItemMargin(helper);

        // Type 1 is used by RankGroupItem, 2 by RankItem and 3 by IndexItem; these casts in the
        // bind methods rely on that pairing, and any other type is left unbound.
        switch (helper.getItemViewType()) {
            case 1:
                bindRankGroup(helper, item);
                break;
            case 2:
                bindRankItem(helper, item);
                break;
            case 3:
                bindIndexContainer(helper);
                break;
        }
    }

    @Override
    public void onViewRecycled(@NonNull BaseViewHolder holder) {
        super.onViewRecycled(holder);
    }

    @Override
    public void onViewAttachedToWindow(@NonNull BaseViewHolder holder) {
        super.onViewAttachedToWindow(holder);

        int position = holder.getAdapterPosition();
        MultiItemEntity entity = getData().get(position);
        // Only ranking entries are expected to have this divider view, so for headers and index
        // cards it may be null and the step is skipped.
        View cutLine = holder.getView(R.id.v_bottom_cut_line);
        if (entity instanceof RankItem && cutLine != null) {
            RankItem rankItem = (RankItem) entity;
            setBottomLineVisible(cutLine, rankItem.showBottomLine);
        }
    }

    @Override
    public void onBindViewHolder(@NonNull BaseViewHolder holder, int position, @NonNull List<Object> payloads) {
        super.onBindViewHolder(holder, position, payloads);
        MultiItemEntity entity = getData().get(position);
        if (entity instanceof RankItem) {
            Log.d(TAG, ((RankItem) entity).rank.name + " " + ((RankItem) entity).showBottomLine);
        }
    }

    @Override
    public void onBindViewHolder(@NonNull BaseViewHolder holder, int position) {
        super.onBindViewHolder(holder, position);

    }

    private void bindRankGroup(BaseViewHolder helper, MultiItemEntity item) {
        TextView groupName = helper.getView(R.id.tv_group_title);
        RankGroupItem rankItem = (RankGroupItem) item;
        groupName.setText(rankItem.title);
        ImageView state = helper.getView(R.id.iv_state);
        // The arrow icon shows the group's current expanded state, so it has to be refreshed on
        // every bind after a toggle.
        state.setImageDrawable(rankItem.isExpanded() ? themeResource.getThemeMipmap(R.mipmap.ggt_quote_main_ic_group_state_open) : themeResource.getThemeMipmap(R.mipmap.ggt_quote_main_ic_group_state_close));

        helper.itemView.setOnClickListener(v -> {
            // The position is read at tap time, not bind time, because expanding or collapsing a
            // group shifts the rows below it; a negative value means the holder is no longer bound
            // to a row, and the tap is dropped.
            int pos = helper.getAdapterPosition();
            if (pos >= 0) {
                String actionEvent = "";
                // The state is checked before the toggle, so an open group is collapsed and a
                // closed one is expanded; the event name records which of the two happened.
                if (((RankGroupItem) item).isExpanded()) {
                    collapse(pos);
                    actionEvent = "排行榜收起";
                } else {
                    expand(pos);
                    actionEvent = "排行榜展开";
                }
                new SensorsDataHelper.SensorsDataBuilder()
                        .withTitle("行情列表页")
                        .withEventName(actionEvent)
                        .withParam("name", ((RankGroupItem) item).title)
                        .track();
            }
        });
    }

    private void bindIndexContainer(BaseViewHolder helper) {
        ConstraintLayout indexContainer = helper.getView(R.id.index_container);
        // Each child of the container is cast to QuoteRectangleLayout, and each card carries its
        // own stock code, which is matched against the quotations list.
        for (int i = 0; i < indexContainer.getChildCount(); i++) {
            QuoteRectangleLayout layout = (QuoteRectangleLayout) indexContainer.getChildAt(i);
            Quotation quotation = findQuotation(layout.getStockCode());
            // If no matching quotation is found, the card keeps its earlier price text and only
            // its click handler is refreshed.
            if (quotation != null) {
                bindQuotation(quotation, layout);
            }

            layout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (stockClickListener != null) {
                        stockClickListener.onStockClick(layout.getStockCode());
                    }
                }
            });
        }
    }

    private void bindRankItem(BaseViewHolder helper, MultiItemEntity item) {
        TextView title = helper.getView(R.id.tv_stock_fullname);
        TextView stockCode = helper.getView(R.id.tv_stock_code);
        TextView price = helper.getView(R.id.tv_price);
        TextView rankNumber = helper.getView(R.id.tv_rank_number);
        ImageView mark = helper.getView(R.id.iv_stock_mark);

        RankItem rankItem = (RankItem) item;
        // A market of "sh" gets the sh label; any other value, including null, gets the sz label.
        setMarketLabel(mark, rankItem.rank);
        title.setText(rankItem.rank.name);
        stockCode.setText(rankItem.rank.code);
        // Price is shown without a sign, to two decimals, while the rank number to its right
        // depends on which list the row belongs to.
        price.setText(String.valueOf(PriceUtils.formatNumber(rankItem.rank.price, false, 2)));
        updateRankText(rankNumber, rankItem);
        bindRankClickListener(helper.itemView, rankItem.rank);
    }

    private void bindRankClickListener(View itemView, RankResult rank) {
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (rankClickListener != null) {
                    rankClickListener.onRankClick(rank);
                }
            }
        });
    }

    private void setMarketLabel(ImageView mark, RankResult rankResult) {
        mark.setImageDrawable("sh".equals(rankResult.market) ? themeResource.getThemeMipmap(R.mipmap.ggt_item_label_sh) : themeResource.getThemeMipmap(R.mipmap.ggt_item_label_sz));
    }


    private void updateRankText(TextView rankNumber, RankItem rankItem) {
        // Lists are told apart by comparing the row title with localized string resources, so
        // titles must be filled from the same resources; turnover and amplitude lists show a plain
        // percentage, and every other title takes the up/down path.
        if (rankNumber.getContext().getResources().getString(R.string.text_turn_over_rank).equals(rankItem.title)
                || rankNumber.getContext().getResources().getString(R.string.text_amplitude_rank).equals(rankItem.title)) {
            bindTurnoverOrAmplitude(rankNumber, rankItem);
        } else {
            bindUpDownRank(rankNumber, rankItem);
        }
    }

    /**
     * 绑定换手率和振幅
     */
    private void bindTurnoverOrAmplitude(TextView rankNumber, RankItem rankItem) {
        Context context = rankNumber.getContext();
        double number = 0.0;
        // The cast follows the title, so a turnover row must carry a TurnoverRateRank and an
        // amplitude row an AmplitudeRank; if neither title matches, 0.0 is shown.
        if (context.getResources().getString(R.string.text_turn_over_rank).equals(rankItem.title)) {
            number = ((TurnoverRateRank) rankItem.rank).turnoverRatio;
        }
        if (context.getResources().getString(R.string.text_amplitude_rank).equals(rankItem.title)) {
            number = ((AmplitudeRank) rankItem.rank).amplitude;
        }
        rankNumber.setText(PriceUtils.formatNumber(number, true, 2) + "%");
        // Turnover and amplitude are not directional, so they are always drawn in the neutral
        // black color.
        rankNumber.setTextColor(themeResource.getThemeColor(R.color.ggt_stock_black_color));
    }

    /***
     * 绑定涨幅排行榜 和 跌幅排行榜
     */
    private void bindUpDownRank(TextView rankNumber, RankItem rankItem) {
        double currValue = 0.0;
        Context context = rankNumber.getContext();
        int color = 0;
        String sign = "";

        // Both the rise list and the fall list format upDownPercent the same way: e.g. 3.2 gets a
        // "+" prefix and red, -1.5 gets no prefix and green; if neither title matches, color stays
        // 0 and the value stays 0.0.
        if (context.getResources().getString(R.string.text_up_rank).equals(rankItem.title)) {
            currValue = ((UpDownRank) rankItem.rank).upDownPercent;
            color = getChangeColor(((UpDownRank) rankItem.rank).upDownPercent);
            sign = getSignPrefix(((UpDownRank) rankItem.rank).upDownPercent);
        }
        if (context.getResources().getString(R.string.text_down_rank).equals(rankItem.title)) {
            currValue = ((UpDownRank) rankItem.rank).upDownPercent;
            color = getChangeColor(((UpDownRank) rankItem.rank).upDownPercent);
            sign = getSignPrefix(((UpDownRank) rankItem.rank).upDownPercent);
        }

        rankNumber.setText(sign + PriceUtils.formatNumber(currValue, true, 2) + "%");
        rankNumber.setTextColor(color);
    }

    private String getSignPrefix(double val) {
        // Only positive values get "+"; zero and negative values get no prefix.
        return val > 0 ? "+" : "";
    }

    private void bindQuotation(Quotation quotation, QuoteRectangleLayout rectangleLayout) {
        rectangleLayout.getCurrentPriceText().setText(String.valueOf(PriceUtils.formatNumber(quotation.now, false, 2)));
        // The current price is colored by the day's change, not by its own sign, so it matches the
        // change fields below it.
        rectangleLayout.getCurrentPriceText().setTextColor(getChangeColor(quotation.upDown));

        // E.g. upDown -12.5 gets no prefix and green, and upDownPercent 0.8 gets "+", a trailing
        // "%" and red.
        double upDown = quotation.upDown;
        String upDownSign = upDown > 0 ? "+" : "";
        String upDownFormat = PriceUtils.formatNumber(upDown, true, 2);
        rectangleLayout.getUpDownText().setText(new StringBuffer(upDownSign).append(upDownFormat));
        rectangleLayout.getUpDownText().setTextColor(getChangeColor(quotation.upDown));

        double upDownPercent = quotation.upDownPercent;
        String upDownPercentSign = upDownPercent > 0 ? "+" : "";
        String upDownPercentFormat = PriceUtils.formatNumber(upDownPercent, true, 2) + "%";
        rectangleLayout.getUpDownPercentText().setText(new StringBuffer(upDownPercentSign).append(upDownPercentFormat));
        rectangleLayout.getUpDownPercentText().setTextColor(getChangeColor(quotation.upDownPercent));
    }

    /**
     * Each color is looked up through the theme on every call, so a theme switch changes the next
     * bind without rebuilding the adapter.
     */
    private int getChangeColor(double val) {
        int color;
        if (val > 0) {
            color = themeResource.getThemeColor(R.color.ggt_stock_red_color);
        } else if (val < 0) {
            color = themeResource.getThemeColor(R.color.ggt_stock_green_color);
        } else {
            color = themeResource.getThemeColor(R.color.ggt_stock_black_color);
        }
        return color;
    }

    private Quotation findQuotation(String marketCode) {
        // Linear scan by market code; the first match wins if codes repeat, and null is returned
        // when the list is null or empty, the code is empty, or nothing matches.
        if (quotations != null && !quotations.isEmpty() && !TextUtils.isEmpty(marketCode)) {
            for (Quotation quotation : quotations) {
                if (quotation.getMarketCode().equals(marketCode)) {
                    return quotation;
                }
            }
        }
        return null;
    }


}
