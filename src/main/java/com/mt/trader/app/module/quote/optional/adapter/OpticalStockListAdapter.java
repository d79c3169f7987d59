/*
 * Shows Stock rows in a RecyclerView, each with name, symbol, price, change percentage and an
 * exchange icon, plus an extra price line for US-exchange stocks in some status codes.
 * updateStocks replaces the whole list and redraws, unless a finger is on a row. In that case the
 * new data waits in pendingStocks until handleTouch sees the touch end. bindStockItem fills a row
 * from the live quotation, falls back to a StockV2 snapshot when live prices are missing, and
 * records each symbol's last price in lastPriceMap so a later rebind can animate a change. Row
 * taps report the adapter position to the OnItemClickListener.
 */
package com.mt.trader.app.module.quote.optional.adapter;

import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.nortevio.ngt.quotation.utils.PriceUtils;
import com.nortevio.quotation.widget.GradientView;
import com.nortevio.quotedata.rate.StockUtils;
import com.lorneza.data.Stock;
import com.mt.trader.app.R;
import com.mt.trader.app.util.StockSnapshots;
import com.mt.trader.app.util.StockV2;
import com.mt.trader.app.module.NBApplication;
import com.velretro.quoteutils.QuoteDisplayHelper;
import com.velretro.quoteutils.QuoteFormatter;
import com.scwang.smartrefresh.layout.util.DensityUtil;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.sina.ggt.skin.SkinManager;
import com.sina.ggt.widget.AutoFontTextView;
import com.sina.ggt.widget.ViewHolder;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class OpticalStockListAdapter extends RecyclerView.Adapter<ViewHolder> {

    private List<Stock> stockList = new ArrayList<>();
    private OnItemClickListener itemClickListener;
    /**
     * False from ACTION_DOWN on a row container until ACTION_UP or ACTION_CANCEL. While false,
     * updateStocks keeps the new data aside and applies it on release.
     */
    private boolean touchReleased = true;
    /**
     * Holds the latest list received during a touch. Each new call overwrites it, so only the last
     * list is applied on release; null means nothing is waiting.
     */
    private List<Stock> pendingStocks;
    /**
     * Last live price seen per displayed symbol (leading dot removed), kept across rebinds and
     * list replacements. The code here only adds or overwrites entries.
     */
    private HashMap<String,Double> lastPriceMap = new HashMap<>();

    /**
     * Returns false so the touch is not consumed and the row's click listener still fires. On
     * release the waiting list goes through updateStocks, which now sees touchReleased true,
     * applies it and clears pendingStocks. ACTION_MOVE and other actions change nothing.
     */
    private boolean handleTouch(View view, MotionEvent event){
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            touchReleased = false;
        } else if (event.getAction() == MotionEvent.ACTION_CANCEL || event.getAction() == MotionEvent.ACTION_UP) {
            touchReleased = true;
            if (pendingStocks != null) {
                updateStocks(pendingStocks);
            }
        }
        return false;
    }

    @Override
    public int getItemCount() {
        return this.stockList.size();
    }

    /**
     * Out-of-range positions, -1 included, give null instead of throwing; bindStockItem relies on
     * this to skip a row.
     */
    public Stock getStock(int position) {
        if (position < stockList.size() && position >= 0) {
            return stockList.get(position);
        }
        return null;
    }

    public List<Stock> getStocks() {
        // This is the adapter's own list, not a copy, so changing it alters the rows without any
        // notify call.
        return stockList;
    }

    /**
     * While a row is held the new list is kept aside, and it replaces the list with a redraw on
     * release.
     */
    public void updateStocks(List<Stock> stocks) {
        if (!touchReleased) {
            pendingStocks = stocks;
            return;
        }
        pendingStocks = null;
        // stocks must not be null, since addAll throws on null. The element references are copied
        // into stockList, so later adds or removes on the caller's list do not change the rows.
        stockList.clear();
        stockList.addAll(stocks);
        // Every visible row rebinds, which is also when lastPriceMap compares old and new prices.
        notifyDataSetChanged();
    }

    public void  setOnItemClickListener(OnItemClickListener onItemClickListener){
        itemClickListener=onItemClickListener;
    }

    public  interface  OnItemClickListener{
         void onItemClick(int position);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_optional_stock_list, parent, false);
        return new OpticalStockItemViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // The cast holds because onCreateViewHolder only builds OpticalStockItemViewHolder.
        bindStockItem((OpticalStockItemViewHolder) holder, position);
    }

    private void bindStockItem(OpticalStockItemViewHolder viewHolder, int position) {
        Stock stock = getStock(position);
        if (stock == null) {
            return;
        }
        // The snapshot supplies the fallback getLastPrice and getNp values used below when the
        // live quotation has no positive price.
        final StockV2 stockV2 = StockSnapshots.createSnapshot(stock);
        viewHolder.tag.setImageResource(QuoteDisplayHelper.INSTANCE.getMarketIconByExchange(viewHolder.itemView.getContext(),stock.exchange != null ? stock.exchange : stock.market, stock.market,false));
        String name = stock.name;
        // Only the part before the first '#' is kept: "ABC#X" gives "ABC". "#X" gives an empty
        // first part, and "#" alone splits to an empty array, so both end as "".
        if (stock != null && stock.name!=null && stock.name.contains("#")) {
            String[] names = stock.name.split("#");
            if (names.length>0) {
                name = names[0];
            } else {
                name = "";
            }
        }

        //去掉空格
        if (name != null && !TextUtils.isEmpty(name)) {
            // Removes inner whitespace too: "Foo Bar" becomes "FooBar".
            name = name.replaceAll("\\s", "");
            name = name.trim();
        }

        viewHolder.stockName.setText(name);
        String symbol = stock.symbol;

        // A leading dot is dropped and the rest upper-cased, so ".abc" shows "ABC". This stripped
        // symbol is also the lastPriceMap key.
        if (symbol != null && symbol.startsWith(".")) {
            symbol = symbol.substring(1);
        }
        viewHolder.stockId.setText(symbol != null ? symbol.toUpperCase() : "");
        if (stock.dynaQuotation != null) {
            //最新价
            viewHolder.lastedQuotedPriced.setText("- -");
            if (stock.dynaQuotation.lastPrice > 0) {
                if (StockUtils.isIndexSymbol(stock.getMarketCode(),stock.symbol)){
                    viewHolder.lastedQuotedPriced.setText(QuoteFormatter.INSTANCE.formatPrice(stock.exchange != null ? stock.exchange : stock.market,stock.dynaQuotation.lastPrice));
                }else {
                    viewHolder.lastedQuotedPriced.setText(QuoteFormatter.INSTANCE.formatStockValue(stock,stock.dynaQuotation.lastPrice,false,true));
                }
            }else if (stockV2.getLastPrice() != null){
                if (StockUtils.isIndexSymbol(stock.getMarketCode(),stock.symbol)){
                    viewHolder.lastedQuotedPriced.setText(QuoteFormatter.INSTANCE.formatPrice(stock.exchange != null ? stock.exchange : stock.market,stockV2.getLastPrice()));
                }else {
                    viewHolder.lastedQuotedPriced.setText(QuoteFormatter.INSTANCE.formatStockValue(stock,stockV2.getLastPrice(),false,true));
                }
            }
        } else {
            viewHolder.lastedQuotedPriced.setText("- -");
        }
        if (stock.dynaQuotation != null && stock.statistics != null) {
            // 涨跌颜色
            double lastPrice = stock.dynaQuotation.lastPrice;
            double closed = stock.statistics.preSettlementPrice;
            double prev = stock.statistics.preClosePrice;
            // A futures exchange uses preSettlementPrice when positive, otherwise preClosePrice.
            // For example, settlement 0 and preClose 12.3 give 12.3.
            double close = stock.isFuExchange() && closed > 0 ? closed: prev;
            if (lastPrice > 0 && close > 0) {
                // The colour compares the live price with that reference. Next comes the
                // snapshot's getLastPrice against getNp, and otherwise the colour for comparing 0
                // with 0.
                viewHolder.lastedQuotedPriced.setTextColor(SkinManager.getInstance().getColor(QuoteDisplayHelper.INSTANCE.getDiffColorRes(viewHolder.itemView.getContext(), lastPrice,close)));
            } else if (stockV2.getLastPrice() != null && stockV2.getNp() != null){
                viewHolder.lastedQuotedPriced.setTextColor(SkinManager.getInstance().getColor(QuoteDisplayHelper.INSTANCE.getDiffColorRes(viewHolder.itemView.getContext(), stockV2.getLastPrice(), stockV2.getNp())));
            } else {
                viewHolder.lastedQuotedPriced.setTextColor(SkinManager.getInstance().getColor(QuoteDisplayHelper.INSTANCE.getRelativeChangeColorRes(viewHolder.itemView.getContext(),0f,0f)));
            }

            // 价格变化时播放渐变动画
            Double lastPriceF = lastPriceMap.get(symbol);
            if (null != lastPriceF){
                if (lastPrice!=lastPriceF){
                    if (lastPrice - prev > 0d){
                        viewHolder.gradientView.setGradientColor(true);
                    }else {
                        viewHolder.gradientView.setGradientColor(false);
                    }
                    viewHolder.gradientView.startGradientAnimation();
                }
            }
            // The price is stored even when it is 0, so a later positive price on the next rebind
            // triggers the animation.
            lastPriceMap.put(symbol,lastPrice);

        } else {
            viewHolder.lastedQuotedPriced.setTextColor(SkinManager.getInstance().getColor(QuoteDisplayHelper.INSTANCE.getRelativeChangeColorRes(viewHolder.itemView.getContext(),0f,0f)));
        }

        // Holders are reused, so every branch below sets both margins and status-view visibility;
        // a recycled row would otherwise keep the previous stock's layout. Rows with the status
        // line use 8 and 5 dp top margins, and the others use 13 and 11 dp.
        if (stock.isUsExchange()) {
            switch (stock.status) {
                // 盘前
                case 2:
                case 15:
                case 21:
                case 23:
                case 7:
                case 12:
                    // The margin casts require lastedQuotedPriced's parent to be a LinearLayout
                    // and raiseDownsData's parent to be a RelativeLayout, or they throw
                    // ClassCastException.
                    viewHolder.iconStustus.setVisibility(View.VISIBLE);
                    viewHolder.tvStutusUpdrop.setVisibility(View.VISIBLE);
                    viewHolder.tvStatusPrcie.setVisibility(View.VISIBLE);
                    ((LinearLayout.LayoutParams) viewHolder.lastedQuotedPriced.getLayoutParams()).setMargins(0, DensityUtil.dp2px(8),
                            0, 0);
                    ((RelativeLayout.LayoutParams) viewHolder.raiseDownsData.getLayoutParams()).setMargins(0,
                            DensityUtil.dp2px(5), DensityUtil.dp2px(15), 0);
                    viewHolder.iconStustus.setText("\u76d8\u524d");
                    if(stock.dynaQuotation != null && stock.dynaQuotation.preData != null) {
                        double price = stock.dynaQuotation.preData.lastPrice;
                        // A zero preData price shows placeholders. Otherwise the percentage
                        // compares the preData price with the live lastPrice, both cast to float.
                        if(price == 0) {
                            viewHolder.tvStatusPrcie.setText("- -");
                            viewHolder.tvStutusUpdrop.setText("- -");
                        } else {
                            viewHolder.tvStatusPrcie
                                    .setText(QuoteFormatter.INSTANCE.formatStockValue(stock,price,false,true));
                            viewHolder.tvStutusUpdrop.setText(com.lorneza.numberformat.FdStockUtils.getUpDropPercent((float) stock.dynaQuotation.preData.lastPrice, (float) stock.dynaQuotation.lastPrice, 2));
                        }
                    }
                    break;
                // 盘后
                case 4:
                case 5:
                case 6:
                case 13:
                case 17:
                case 18:
                    ((LinearLayout.LayoutParams) viewHolder.lastedQuotedPriced.getLayoutParams()).setMargins(0, DensityUtil.dp2px(8),
                            0, 0);
                    viewHolder.iconStustus.setVisibility(View.VISIBLE);
                    viewHolder.tvStutusUpdrop.setVisibility(View.VISIBLE);
                    viewHolder.tvStatusPrcie.setVisibility(View.VISIBLE);
                    ((RelativeLayout.LayoutParams) viewHolder.raiseDownsData.getLayoutParams()).setMargins(0,
                            DensityUtil.dp2px(5), DensityUtil.dp2px(15), 0);
                    viewHolder.iconStustus.setText("\u76d8\u540e");
                    // Same handling as the first group, but reading postData.
                    if(stock.dynaQuotation != null && stock.dynaQuotation.postData != null) {
                        double price = stock.dynaQuotation.postData.lastPrice;
                        if(price == 0) {
                            viewHolder.tvStatusPrcie.setText("- -");
                            viewHolder.tvStutusUpdrop.setText("- -");
                        } else {
                            viewHolder.tvStatusPrcie.setText(QuoteFormatter.INSTANCE.formatStockValue(stock,price,false,true));
                            viewHolder.tvStutusUpdrop.setText(com.lorneza.numberformat.FdStockUtils.getUpDropPercent((float) stock.dynaQuotation.postData.lastPrice, (float) stock.dynaQuotation.lastPrice, 2));
                        }
                    }
                    break;
                default:
                    ((LinearLayout.LayoutParams) viewHolder.lastedQuotedPriced.getLayoutParams()).setMargins(0, DensityUtil.dp2px(13), 0, 0);
                    ((RelativeLayout.LayoutParams) viewHolder.raiseDownsData.getLayoutParams()).setMargins(0,
                            DensityUtil.dp2px(11), DensityUtil.dp2px(15), 0);
                    viewHolder.iconStustus.setVisibility(View.GONE);
                    viewHolder.tvStutusUpdrop.setVisibility(View.GONE);
                    viewHolder.tvStatusPrcie.setVisibility(View.GONE);
                    break;
            }
        } else {
            ((LinearLayout.LayoutParams) viewHolder.lastedQuotedPriced.getLayoutParams()).setMargins(0, DensityUtil.dp2px(13), 0, 0);
            ((RelativeLayout.LayoutParams) viewHolder.raiseDownsData.getLayoutParams()).setMargins(0,
                    DensityUtil.dp2px(11), DensityUtil.dp2px(15), 0);
            viewHolder.tvStatusPrcie.setVisibility(View.GONE);
            viewHolder.iconStustus.setVisibility(View.GONE);
            viewHolder.tvStutusUpdrop.setVisibility(View.GONE);
        }
        viewHolder.raiseDownsData.setGravity(Gravity.CENTER);
        // These statuses replace the percentage with the delist string on the neutral background.
        // 17, 18 and 6 are also in the second US group and 21 in the first, so those rows keep the
        // extra line.
        if (stock.status == 17 || stock.status == 16 || stock.status == 20 || stock.status == 18 || stock.status == 21 || stock.status == 6) {
            // 显示退市文案的状态
            viewHolder.raiseDownsData.setText(viewHolder.raiseDownsData.getContext().getResources().getString(R.string.text_optional_stock_delist));
            viewHolder.raiseDownsData.setTextColor(viewHolder.itemView.getContext().getResources().getColor(R.color.common_text_1));
            viewHolder.raiseDownsData.setBackground(viewHolder.itemView.getContext().getResources().getDrawable(R.drawable.bg_common_stock_updown_ping));
        } else {
            //涨跌幅
            double closed = 0f;
            if (stock.statistics != null) {
                closed = stock.statistics.preSettlementPrice;
                double prev = stock.statistics.preClosePrice;
                // Same reference-price rule as above. With no statistics, closed stays 0, so the
                // live branch is skipped in favour of the snapshot.
                closed = stock.isFuExchange() && closed > 0 ? closed: prev;
            }

            viewHolder.raiseDownsData.setTextColor(viewHolder.itemView.getContext().getResources().getColor(R.color.white));
            // This branch reads stock.getLastPrice() rather than dynaQuotation.lastPrice. The
            // background helper receives price minus reference.
            double price = stock.getLastPrice();
            if (price > 0 && closed > 0) {
                viewHolder.raiseDownsData.setText(com.lorneza.numberformat.FdStockUtils.getUpDropPercent((float) price, (float) closed, 2));
                viewHolder.raiseDownsData.setBackground(QuoteDisplayHelper.INSTANCE.getUpDownStockBackground(viewHolder.itemView.getContext(), price - closed));
            } else if (stockV2.getLastPrice() != null && stockV2.getNp() != null){
                double snapshotPrice = stockV2.getLastPrice();
                double snapshotClose = stockV2.getNp();
                viewHolder.raiseDownsData.setText(com.lorneza.numberformat.FdStockUtils.getUpDropPercent((float) snapshotPrice, (float) snapshotClose, 2));
                viewHolder.raiseDownsData.setBackground(QuoteDisplayHelper.INSTANCE.getUpDownStockBackground(viewHolder.itemView.getContext(), snapshotPrice - snapshotClose));
            } else {
                viewHolder.raiseDownsData.setText("- -");
                viewHolder.raiseDownsData.setBackground(viewHolder.itemView.getContext().getResources().getDrawable(R.drawable.bg_common_stock_updown_ping));
            }
        }

        // The listener is set again on each bind because holders are reused; it drives the
        // deferred update in updateStocks.
        viewHolder.container.setOnTouchListener((v, event) -> handleTouch(v,event));

        // This runs after the price blocks, so it overwrites their text but keeps their colours
        // and backgrounds. getMarket() is dereferenced, so a null market throws here.
        if (stock.isNewStock == 1 && !stock.getMarket().equals("HKDD")) {
            viewHolder.lastedQuotedPriced.setText("- -");
            viewHolder.raiseDownsData.setText("- -");
        }

        // Status 23 is checked last so it overrides everything above with a neutral placeholder
        // price and the wait string. 23 is also in the first US group, so the extra price line
        // stays visible.
        if(stock.status == 23){
            viewHolder.lastedQuotedPriced.setText("- -");
            viewHolder.lastedQuotedPriced.setTextColor(SkinManager.getInstance().getColor(QuoteDisplayHelper.INSTANCE.getRelativeChangeColorRes(viewHolder.itemView.getContext(),0f,0f)));
            viewHolder.raiseDownsData.setText(viewHolder.itemView.getContext().getResources().getText(R.string.text_optional_stock_wait));
            viewHolder.raiseDownsData.setTextColor(viewHolder.itemView.getContext().getResources().getColor(R.color.common_text_1));
            viewHolder.raiseDownsData.setBackground(viewHolder.itemView.getContext().getResources().getDrawable(R.drawable.bg_common_stock_updown_ping));
        }
        bindExtra(viewHolder, position);
    }

    private void bindExtra(OpticalStockItemViewHolder viewHolder, int position) {

    }

    public class OpticalStockItemViewHolder extends ViewHolder {

        @BindView(R.id.stock_name)
        AutoFontTextView stockName;
        @BindView(R.id.stock_id)
        AutoFontTextView stockId;
        @BindView(R.id.lasted_quoted_price)
        AutoFontTextView lastedQuotedPriced;
        @BindView(R.id.tv_status_price)
        TextView tvStatusPrcie;
        @BindView(R.id.raise_downs_data)
        AutoFontTextView raiseDownsData;
        @BindView(R.id.icon_status)
        TextView iconStustus;
        @BindView(R.id.tv_stutus_updrop)
        TextView tvStutusUpdrop;
        @BindView(com.nortevio.quotation.R.id.cl_container)
        RelativeLayout container;
        @BindView(R.id.tag)
        ImageView tag;
        @BindView(R.id.gradient_view)
        GradientView gradientView;

        OpticalStockItemViewHolder(View baseView) {
            super(NBApplication.getInstance(), baseView);
            // Fills the @BindView fields through the matching ViewBinding class, which throws if
            // any id is missing from the row.
            ButterKnife.bind(this, baseView);
            baseView.setOnClickListener(view -> {
                this.onItemClick(view);
            });
        }

        @SensorsDataInstrumented
        private void onItemClick(View view){
            // getAdapterPosition returns NO_POSITION while the row is being removed or after a
            // data change that is not yet laid out; such taps skip the listener.
            int position = this.getAdapterPosition();
            if(itemClickListener!=null&&position!=RecyclerView.NO_POSITION){
                itemClickListener.onItemClick(position);
            }

            // The tracking call runs even when the listener is skipped.
            SensorsDataAutoTrackHelper.trackViewOnClick(view);
        }
    }
}
