/*
 * Shows a collapsible five-level order book: a title row toggles two containers holding the sell
 * and buy rows, and callers can show or hide a separate outer container. findViews gathers each
 * row's id, price and size cells into lists ordered by data index, colours the rows, then binds
 * the title click. The click handler reads viewType, loggedIn and expanded when the click happens,
 * flips expanded and notifies the OnExpandListener. updateDepth posts a task that labels rows 1 to
 * 5 and fills up to five entries per side from an Mmp snapshot, using categoryInfo, which must be
 * set first.
 */
package com.nortevio.stock.chart.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.nortevio.stock.chart.R;
import com.nortevio.stock.chart.model.CategoryInfo;
import com.nortevio.stock.chart.style.ChartTheme;
import com.nortevio.stock.chart.util.DecimalMath;
import com.nortevio.stock.chart.util.QuoteFormatter;
import com.lorneza.data.Mmp;
import com.google.common.collect.Lists;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * 可折叠的买卖五档视图
 */
public class FiveOrderViewHP extends LinearLayout {

  LinearLayout container;
  LinearLayout sellContainer;
  LinearLayout buyContainer;
  LinearLayout titleContainer;
  ImageView titleIcon;
  RelativeLayout sell1Layout;
  RelativeLayout buy1Layout;
  private List<TextView> sellIdViews = new ArrayList<>();
  private List<TextView> sellPriceViews = new ArrayList<>();
  private List<TextView> sellNumViews = new ArrayList<>();

  private List<TextView> buyIdViews = new ArrayList<>();
  private List<TextView> buyPriceViews = new ArrayList<>();
  private List<TextView> buyNumViews = new ArrayList<>();

  public CategoryInfo categoryInfo;
  private OnExpandListener expandListener;
  /**
   * Starts false, so the first permitted title click takes the expand branch.
   */
  boolean expanded = false; //是否是展开状态
  private int viewType = 0; //类型为 2 或 4 时不可展开
  /**
   * Defaults to true, so the title toggles until setLogin(false) is called; while false, clicks do
   * nothing.
   */
  private boolean loggedIn = true;

  public FiveOrderViewHP(Context context, @Nullable AttributeSet attrs) {
    this(context, attrs, 0);
  }

  public FiveOrderViewHP(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
    LayoutInflater.from(context).inflate(R.layout.widget_stock_five_order_hp, this, true);
    findViews();
  }

  /**
   * Volumes below 1000 are printed as is, and larger ones are scaled to one decimal with a K, M or
   * B suffix, e.g. 45,600 becomes 45.6K and 1,260,000,000 becomes 1.3B.
   */
  private String formatVolume(long volume) {
    String result = "";
    if (volume < 1000) {
      result = volume + "";
    } else if (volume < 1000000) {
      DecimalFormat df = new DecimalFormat("#.0");
      result = df.format(volume / 1000.0) + "K";
    } else if (volume < 1000000000) {
      DecimalFormat df = new DecimalFormat("#.0");
      result = df.format(volume / 1000000.0) + "M";

    } else {
      DecimalFormat df = new DecimalFormat("#.0");
      result = df.format(volume / 1000000000.0) + "B";
    }
    return result;
  }

  /**
   * Zero shows "--". Otherwise the volume is divided by 100 with integer truncation, e.g. 2550
   * becomes 25, and the formatter's result is returned as is, including any trailing ".0".
   */
  private String formatLots(long volume) {
    if (volume == 0) {
      return "--";
    }
    return QuoteFormatter.formatHandFlag(volume / 100, 1, false);
  }

  /**
   * A price of 0 marks an empty level and shows "--". Other prices use the digit count
   * categoryInfo gives for that price.
   */
  private String formatPrice(float price) {
    String result;
    if (price == 0) {
      result = "--";
    } else {
      double value = price;
      result = DecimalMath.toFixedString(value, categoryInfo.getDecimalDigits(value));
    }
    return result;
  }

  /**
   * Zero price gets the secondary text colour; any other value uses the colour
   * QuoteFormatter.compareFloats returns against the previous close.
   */
  private int priceColor(float value, float preClose) {
    if (value == 0) {
      return ChartTheme.instance.axisLabel.textSecondary;
    } else {
      return QuoteFormatter.compareFloats(value, preClose);
    }
  }

  void findViews() {
    container = findViewById(R.id.container);
    sellContainer = findViewById(R.id.visible_sell_container);
    buyContainer = findViewById(R.id.visible_buy_container);
    titleContainer = findViewById(R.id.title_container);
    titleIcon = findViewById(R.id.iv_title);
    RelativeLayout sell1 = sell1Layout = findViewById(R.id.sell_1);
    RelativeLayout sell2 = findViewById(R.id.sell_2);
    RelativeLayout sell3 = findViewById(R.id.sell_3);
    RelativeLayout sell4 = findViewById(R.id.sell_4);
    RelativeLayout sell5 = findViewById(R.id.sell_5);
    sell2.setBackgroundColor(getResources().getColor(R.color.quote_five_order_hp_sell_color));
    sell3.setBackgroundColor(getResources().getColor(R.color.quote_five_order_hp_sell_color));
    sell4.setBackgroundColor(getResources().getColor(R.color.quote_five_order_hp_sell_color));
    sell1.setBackgroundColor(getResources().getColor(R.color.quote_five_order_hp_sell_color));
    sell5.setBackgroundColor(getResources().getColor(R.color.quote_five_order_hp_sell_color_first));
    // The sell lists are built from sell_5 down to sell_1. Index 0, which updateDepth fills with
    // the first sell entry and labels "1", is therefore the sell_5 row, the one given the _first
    // background above.
    sellIdViews = Lists.newArrayList(
      (TextView) sell5.findViewById(R.id.tv_id),
      (TextView) sell4.findViewById(R.id.tv_id),
      (TextView) sell3.findViewById(R.id.tv_id),
      (TextView) sell2.findViewById(R.id.tv_id),
      (TextView) sell1.findViewById(R.id.tv_id));
    for (TextView textView : sellIdViews) {
      textView.setBackgroundResource(R.drawable.bg_common_die_1dp);
    }
    sellPriceViews = Lists.newArrayList(
      (TextView) sell5.findViewById(R.id.tv_price),
      (TextView) sell4.findViewById(R.id.tv_price),
      (TextView) sell3.findViewById(R.id.tv_price),
      (TextView) sell2.findViewById(R.id.tv_price),
      (TextView) sell1.findViewById(R.id.tv_price));
    sellNumViews = Lists.newArrayList(
      (TextView) sell5.findViewById(R.id.tv_num),
      (TextView) sell4.findViewById(R.id.tv_num),
      (TextView) sell3.findViewById(R.id.tv_num),
      (TextView) sell2.findViewById(R.id.tv_num),
      (TextView) sell1.findViewById(R.id.tv_num));

    // Buy rows map directly: buy_1 is index 0, gets the _first background and shows the first buy
    // entry.
    buy1Layout = findViewById(R.id.buy_1);
    buy1Layout.setBackgroundColor(getResources().getColor(R.color.quote_five_order_hp_buy_color_first));
    RelativeLayout buy2 = findViewById(R.id.buy_2);
    RelativeLayout buy3 = findViewById(R.id.buy_3);
    RelativeLayout buy4 = findViewById(R.id.buy_4);
    RelativeLayout buy5 = findViewById(R.id.buy_5);
    buy2.setBackgroundColor(getResources().getColor(R.color.quote_five_order_hp_buy_color));
    buy3.setBackgroundColor(getResources().getColor(R.color.quote_five_order_hp_buy_color));
    buy4.setBackgroundColor(getResources().getColor(R.color.quote_five_order_hp_buy_color));
    buy5.setBackgroundColor(getResources().getColor(R.color.quote_five_order_hp_buy_color));
    buyIdViews = Lists.newArrayList(
      (TextView) buy1Layout.findViewById(R.id.tv_id),
      (TextView) buy2.findViewById(R.id.tv_id),
      (TextView) buy3.findViewById(R.id.tv_id),
      (TextView) buy4.findViewById(R.id.tv_id),
      (TextView) buy5.findViewById(R.id.tv_id));
    for (TextView textView : buyIdViews) {
      textView.setBackgroundResource(R.drawable.bg_common_zhang_1dp);
    }
    buyPriceViews = Lists.newArrayList(
      (TextView) buy1Layout.findViewById(R.id.tv_price),
      (TextView) buy2.findViewById(R.id.tv_price),
      (TextView) buy3.findViewById(R.id.tv_price),
      (TextView) buy4.findViewById(R.id.tv_price),
      (TextView) buy5.findViewById(R.id.tv_price));
    buyNumViews = Lists.newArrayList(
      (TextView) buy1Layout.findViewById(R.id.tv_num),
      (TextView) buy2.findViewById(R.id.tv_num),
      (TextView) buy3.findViewById(R.id.tv_num),
      (TextView) buy4.findViewById(R.id.tv_num),
      (TextView) buy5.findViewById(R.id.tv_num));

    // Binding here sees viewType still at 0, so the icon stays visible until setType gives another
    // value.
    bindTitleClick();
  }

  /**
   * Safe to call again, since setOnClickListener replaces the earlier listener. The handler checks
   * viewType on every click, so rebinding mainly matters for hiding the icon.
   */
  void bindTitleClick() {
    if (viewType == 2 || viewType == 4) {
      titleIcon.setVisibility(GONE);
    }
    titleContainer.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        // The listener learns the new state before the views change. Collapsing sets both
        // containers to GONE with the up icon, and expanding sets them to VISIBLE with the down
        // icon.
        if (viewType != 2 && viewType != 4 && loggedIn) {
          if (expanded) {
            if (expandListener != null) expandListener.onExpandChanged(false);
            sellContainer.setVisibility(View.GONE);
            buyContainer.setVisibility(View.GONE);
            titleIcon.setImageResource(R.drawable.icon_stock_detail_up);
            expanded = false;
          } else {
            if (expandListener != null) expandListener.onExpandChanged(true);
            sellContainer.setVisibility(View.VISIBLE);
            buyContainer.setVisibility(View.VISIBLE);
            titleIcon.setImageResource(R.drawable.icon_stock_detail_down);
            expanded = true;
          }
        }
      }
    });
  }

  public void setCategoryInfo(CategoryInfo categoryInfo) {
    this.categoryInfo = categoryInfo;
  }

  public void setLogin(boolean loggedIn) {
    this.loggedIn = loggedIn;
  }

  public void setOnTitleClickListener(OnExpandListener listener) {
    this.expandListener = listener;
  }

  /**
   * Re-runs bindTitleClick so types 2 and 4 hide the title icon; clicks are checked against the
   * new type as they happen.
   */
  public void setType(int type) {
    this.viewType = type;
    bindTitleClick();
  }

  /**
   * Takes a View visibility constant and applies it to the outer container only; expanded and the
   * inner containers are left as they are.
   */
  public void setVisible(int visible) {
    container.setVisibility(visible);
  }

  /**
   * A null snapshot is ignored. The rest runs later on the UI thread through post, so categoryInfo
   * and its stock must be set by then.
   */
  public void updateDepth(final Mmp depth) {
    if (depth == null) {
      return;
    }
    post(new Runnable() {
      @Override
      public void run() {
        List<Mmp.Data> buyDatas = depth.buyDatas;
        List<Mmp.Data> sellDatas = depth.sellDatas;

        //港股盘口数据不足一档时不刷新
        if (categoryInfo.getStock().isHkExchange()
            && (buyDatas == null || buyDatas.size() <= 1)
            && (sellDatas == null || sellDatas.size() <= 1)) {
          // Leaves every row as it was, labels included. A side counts as short when its list is
          // null or has at most one entry, and both sides must be short for the skip.
          return;
        }

        // Row labels are rewritten on every accepted update, however many entries arrived.
        for (int i = 0; i < 5; i++) {
          buyIdViews.get(i).setText(String.valueOf(i + 1));
          sellIdViews.get(i).setText(String.valueOf(i + 1));
        }
        // Up to five entries are written. Rows past the list length, or a whole side that is null
        // or empty, keep their earlier text.
        if (buyDatas != null && buyDatas.size() > 0) {
          int size = buyDatas.size() > 5 ? 5 : buyDatas.size();
          for (int i = 0; i < size; i++) {
            Mmp.Data buy = buyDatas.get(i);
            // Only the first level on each side gets a computed colour; the other price cells are
            // not recoloured here.
            if (i == 0) {
              buyPriceViews.get(i).setTextColor(priceColor((float) buy.price, categoryInfo.getPreClose()));
            }
            buyPriceViews.get(i).setText(formatPrice((float) buy.price));

            // A non-zero type gives K/M/B volume text; type 0 gives volume divided by 100 through
            // formatLots.
            if (categoryInfo.type != 0) {
              buyNumViews.get(i).setText(formatVolume(buy.volume));
            } else {
              buyNumViews.get(i).setText(formatLots(buy.volume));
            }
          }
        }

        if (sellDatas != null && sellDatas.size() > 0) {
          int size = sellDatas.size() > 5 ? 5 : sellDatas.size();
          for (int i = 0; i < size; i++) {
            Mmp.Data sell = sellDatas.get(i);
            if (i == 0) {
              sellPriceViews.get(i).setTextColor(priceColor((float) sell.price, categoryInfo.getPreClose()));
            }
            sellPriceViews.get(i).setText(formatPrice((float) sell.price));

            if (categoryInfo.type != 0) {
              sellNumViews.get(i).setText(formatVolume(sell.volume));
            } else {
              sellNumViews.get(i).setText(formatLots(sell.volume));
            }
          }
        }
      }
    });
  }

  /**
   * Receives the new expand state from a permitted title click, before the containers and icon
   * change.
   */
  public interface OnExpandListener {
    void onExpandChanged(boolean expand);
  }
}
