/*
 * Feeds a RecyclerView with one title row followed by a row per shareholder. Row 0 always uses
 * view type 1 and the title layout; every later row maps to holders[position - 1] and the data
 * layout. setDatas replaces the list and redraws all rows. Data rows show the name, the held ratio
 * as a percentage and the change text, which is coloured by what it contains.
 */
package com.mt.trader.app.module.quote.detail.introduction;

import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.nortevio.ngt.quotation.utils.PriceUtils;
import com.mt.trader.app.R;
import com.sina.ggt.httpprovider.data.StockHolder;

import java.util.List;

public class StockHolderAdapter extends RecyclerView.Adapter {

  private List<StockHolder> holders;

  @Override
  public int getItemCount() {
    // The title row is counted even before data arrives, so a null list gives 1 and 10 holders
    // give 11.
    return holders != null ? holders.size() + 1 : 1;
  }

  public StockHolder getItem(int position) {
    // position 0 is the title row
    position = position - 1;
    // Returns null for the title row and for any position past the end, e.g. position 11 with 10
    // holders.
    if (holders != null && holders.size() > position && position >= 0) {
      return this.holders.get(position);
    }
    return null;
  }


  @Override
  public void onBindViewHolder(RecyclerView.ViewHolder vh, int position) {
    // Title rows need no binding and are skipped here.
    if (vh instanceof StockHolderDataViewHolder) {
      StockHolderDataViewHolder dvh = (StockHolderDataViewHolder) vh;
      StockHolder holder = getItem(position);
      dvh.nameView.setText(holder.shholdername);
      // holderrto is parsed as a double and formatted with 2 decimals, then "%" is appended.
      String percent = PriceUtils.formatNumber(Double.valueOf(holder.holderrto)
          .doubleValue(), true, 2)
          + "%";
      dvh.percentView.setText(percent);
      dvh.numberview.setText(holder.getholderStockChanged());
      // The checks run in order, so a change text containing both "+" and "-" takes the first
      // colour; text with neither gets the neutral colour.
      if (holder.getholderStockChanged().contains("+") || holder.getholderStockChanged().contains("新进")) {
        dvh.numberview.setTextColor(Color.parseColor("#FFF13E3A"));
      } else if (holder.getholderStockChanged().contains("-")) {
        dvh.numberview.setTextColor(Color.parseColor("#FF00AA3B"));
      } else {
        dvh.numberview.setTextColor(Color.parseColor("#D5D2CE"));
      }
    }
  }

  @Override
  public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
    // Type 1 is the title; any other type falls through to the data layout.
    if (viewType == 1) {
      return new TitleViewHolder(LayoutInflater.from(parent.getContext())
          .inflate(R.layout.item_stock_holder_title, parent, false));
    } else {
      return new StockHolderDataViewHolder(LayoutInflater.from(parent.getContext())
          .inflate(R.layout.item_stock_holder_data, parent, false));
    }
  }

  public void setDatas(List<StockHolder> holders) {
    // The list is kept as given, with no copy made, so later changes to it show after the next
    // redraw.
    this.holders = holders;
    notifyDataSetChanged();
  }

  @Override
  public int getItemViewType(int position) {
    // Only position 0 is the title row; every other position is a data row, type 2.
    if (position == 0) {
      return 1;
    }
    return 2;
  }

  static class StockHolderDataViewHolder extends RecyclerView.ViewHolder {

    @BindView(com.mt.trade.ib.R.id.tv_name)
    TextView nameView;
    @BindView(com.velretro.trade.R.id.tv_percent)
    TextView percentView;
    @BindView(R.id.tv_number)
    TextView numberview;

    public StockHolderDataViewHolder(View itemView) {
      super(itemView);
      // Binding here fills nameView, percentView and numberview once per created row.
      ButterKnife.bind(this, itemView);
    }
  }

  /**
   * Holds the title row, which has no fields to bind and no data to show.
   */
  static class TitleViewHolder extends RecyclerView.ViewHolder {

    public TitleViewHolder(View itemView) {
      super(itemView);
    }
  }
}
