/*
 * Shows a list of shareholders in a RecyclerView, with one title row at position 0 followed by one
 * data row per holder. getItemViewType returns type 1 for position 0 and type 2 otherwise, and
 * onCreateViewHolder inflates the title or the data layout to match. onBindViewHolder fills only
 * data rows, taking each holder from getHolder, which shifts the adapter position back by one.
 * setDatas replaces the whole list and redraws every row.
 */
package com.mt.trader.app.module.quote.detail.hs.adapater;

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
import com.sina.ggt.httpprovider.data.quote.HsShareHolderResult;

import java.util.List;

public class HsStockHolderAdapter extends RecyclerView.Adapter {

  private List<HsShareHolderResult.HsShareHolder.ShareHolder> holders;


  @Override
  public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
    if (viewType == 1) {
      return new TitleViewHolder(
          LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_stock_holder_title, viewGroup, false));
    } else {
      return new StockHolderDataViewHolder(
          LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_stock_holder_data, viewGroup, false));
    }

  }

  @Override
  public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int i) {
    // Title rows are skipped because their layout is static and has nothing to bind.
    if (viewHolder instanceof StockHolderDataViewHolder) {
      StockHolderDataViewHolder dataViewHolder = (StockHolderDataViewHolder) viewHolder;
      HsShareHolderResult.HsShareHolder.ShareHolder holder = getHolder(i);
      dataViewHolder.nameView.setText(holder.ShHolderName);
      // HolderRto is a string, parsed to a double before PriceUtils formats it with 2 as the
      // precision argument, and a percent sign is appended.
      dataViewHolder.percentView.setText(PriceUtils.formatNumber(Double.valueOf(holder.HolderRto), true, 2) + "%");
      dataViewHolder.numberview.setText(holder.getholderStockChanged());

      // The order of the checks matters. A change text containing "+" or "新进" is coloured
      // #FFF13E3A, one containing "-" gets #FF00AA3B, and any other text gets #D5D2CE. For
      // example, "+1200" takes the first colour and "-300" the second. A text containing both
      // signs takes the first colour.
      if(holder.getholderStockChanged().contains("+")||holder.getholderStockChanged().contains("新进")){
        dataViewHolder.numberview.setTextColor(Color.parseColor("#FFF13E3A"));
      } else if(holder.getholderStockChanged().contains("-")){
        dataViewHolder.numberview.setTextColor(Color.parseColor("#FF00AA3B"));
      }else {
        dataViewHolder.numberview.setTextColor(Color.parseColor("#D5D2CE"));
      }
    }
  }

  // one extra row for the title
  @Override
  public int getItemCount() {
    // With no list set, the count is still 1, so the title row is always shown. For three holders
    // it is 4.
    return holders != null ? holders.size() + 1 : 1;
  }

  public HsShareHolderResult.HsShareHolder.ShareHolder getHolder(int i) {
    // Adapter position 1 maps to list index 0. Position 0, the title, gives index -1 and returns
    // null, as does any position past the end of the list.
    int index = i - 1;
    return holders != null && (holders.size() > index) && index >= 0? holders.get(index) : null;
  }

  public void setDatas(List<HsShareHolderResult.HsShareHolder.ShareHolder> holders) {
    this.holders = holders;
    // The whole list is swapped, so every row is rebound rather than notified item by item.
    notifyDataSetChanged();
  }

  @Override
  public int getItemViewType(int i) {

    // Type 1 is the title and type 2 a data row. onCreateViewHolder relies on these two values.
    if (i == 0) {
      return 1;
    }
    return 2;
  }

  static class TitleViewHolder extends RecyclerView.ViewHolder {

    public TitleViewHolder(View itemView) {
      super(itemView);
    }
  }


  static class StockHolderDataViewHolder extends RecyclerView.ViewHolder {

    @BindView(R.id.tv_name)
    TextView nameView;
    @BindView(R.id.tv_percent)
    TextView percentView;
    @BindView(R.id.tv_number)
    TextView numberview;

    public StockHolderDataViewHolder(View itemView) {
      super(itemView);
      // ButterKnife resolves the three @BindView fields through the generated binding class for
      // this holder.
      ButterKnife.bind(this, itemView);
    }
  }

}
