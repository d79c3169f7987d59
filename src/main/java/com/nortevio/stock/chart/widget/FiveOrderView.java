/*
 * Shows a five-level order book with sell and buy levels, each level having a name, price and size
 * cell, in a layout inflated into this LinearLayout. The constructor inflates the layout and
 * collects the thirty cells into six lists ordered level 1 to 5. It then applies theme colours and
 * text size from ChartTheme.instance. updateDepth posts a task that writes the first five entries
 * of each side of an Mmp snapshot into those lists by index, and the price and size text depend on
 * categoryInfo, which callers must set before that task runs.
 */
package com.nortevio.stock.chart.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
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
 * 买卖五档视图
 */

public class FiveOrderView extends LinearLayout {
  private TextView sellName5;
  private TextView sellName4;
  private TextView sellName3;
  private TextView sellName2;
  private TextView sellName1;
  private TextView sellValue5;
  private TextView sellValue4;
  private TextView sellValue3;
  private TextView sellValue2;
  private TextView sellValue1;
  private TextView sellNumber5;
  private TextView sellNumber4;
  private TextView sellNumber3;
  private TextView sellNumber2;
  private TextView sellNumber1;
  private TextView buyName5;
  private TextView buyName4;
  private TextView buyName3;
  private TextView buyName2;
  private TextView buyName1;
  private TextView buyValue5;
  private TextView buyValue4;
  private TextView buyValue3;
  private TextView buyValue2;
  private TextView buyValue1;
  private TextView buyNumber5;
  private TextView buyNumber4;
  private TextView buyNumber3;
  private TextView buyNumber2;
  private TextView buyNumber1;
  private View divider;
  /**
   * findViews rebuilds each of these six lists with index 0 holding the level-1 cell and index 4
   * the level-5 cell, so data entry i lands in level i+1.
   */
  private List<TextView> sellNameViews = new ArrayList<>();
  private List<TextView> sellValueViews = new ArrayList<>();
  private List<TextView> sellNumberViews = new ArrayList<>();
  private List<TextView> buyNameViews = new ArrayList<>();
  private List<TextView> buyValueViews = new ArrayList<>();
  private List<TextView> buyNumberViews = new ArrayList<>();
  /**
   * The posted update reads this for decimal digits, the previous close and type, so it has to be
   * non-null by the time that task runs.
   */
  public CategoryInfo categoryInfo;

  public FiveOrderView(Context context, @Nullable AttributeSet attrs) {
    this(context, attrs, 0);
  }

  public FiveOrderView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
    // Attaching with true makes the inflated rows children of this view, so findViewById in
    // findViews can resolve their ids.
    LayoutInflater.from(context).inflate(R.layout.widget_stock_five_order, this, true);
    findViews();
    // Must follow findViews, because applyColors reads divider and the lists, which are still
    // unset or empty before it.
    applyColors();
    applyTextSize();
  }

  /**
   * Volumes under 1000 are printed as is, and larger ones are scaled with a K, M or B suffix, e.g.
   * 1500 becomes 1.5K and 2,340,000 becomes 2.3M. The "#.0" pattern always keeps one decimal, so
   * 1000 shows as 1.0K.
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
   * Zero shows "--". Otherwise the volume is divided by 100 with integer truncation before
   * formatting, e.g. 12345 becomes 123, and a trailing ".0" from the formatter is cut so whole
   * numbers show without a decimal.
   */
  private String formatLots(long volume) {
    if (volume == 0) {
      return "--";
    }
    String format = QuoteFormatter.formatHandFlag(volume / 100, 1, false);
    if (format.endsWith(".0")) {
      format = format.substring(0, format.length() - 2);
    }
    return format;
  }

  /**
   * A price of 0 marks an empty level and shows "--". Other prices are printed with the digit
   * count categoryInfo gives for that price, so categoryInfo must be set here.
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
   * Empty levels (price 0) get the secondary text colour; any other price uses the colour
   * QuoteFormatter.compareFloats returns against the previous close.
   */
  private int priceColor(float value, float preClose) {
    if (value == 0) {
      return ChartTheme.instance.axisLabel.textSecondary;
    } else {
      return QuoteFormatter.compareFloats(value, preClose);
    }
  }

  private void findViews() {
    sellName5 = (TextView) findViewById(R.id.tv_sell5_name);
    sellName4 = (TextView) findViewById(R.id.tv_sell4_name);
    sellName3 = (TextView) findViewById(R.id.tv_sell3_name);
    sellName2 = (TextView) findViewById(R.id.tv_sell2_name);
    sellName1 = (TextView) findViewById(R.id.tv_sell1_name);
    // The fields are looked up from level 5 down, but the list is built level 1 first so that list
    // index matches the depth index used in updateDepth.
    sellNameViews = Lists.newArrayList(sellName1, sellName2, sellName3, sellName4, sellName5);

    sellValue5 = (TextView) findViewById(R.id.tv_sell5_value);
    sellValue4 = (TextView) findViewById(R.id.tv_sell4_value);
    sellValue3 = (TextView) findViewById(R.id.tv_sell3_value);
    sellValue2 = (TextView) findViewById(R.id.tv_sell2_value);
    sellValue1 = (TextView) findViewById(R.id.tv_sell1_value);
    sellValueViews = Lists.newArrayList(sellValue1, sellValue2, sellValue3, sellValue4, sellValue5);

    sellNumber5 = (TextView) findViewById(R.id.tv_sell5_number);
    sellNumber4 = (TextView) findViewById(R.id.tv_sell4_number);
    sellNumber3 = (TextView) findViewById(R.id.tv_sell3_number);
    sellNumber2 = (TextView) findViewById(R.id.tv_sell2_number);
    sellNumber1 = (TextView) findViewById(R.id.tv_sell1_number);
    sellNumberViews = Lists.newArrayList(sellNumber1, sellNumber2, sellNumber3, sellNumber4, sellNumber5);

    buyName5 = (TextView) findViewById(R.id.tv_buy5_name);
    buyName4 = (TextView) findViewById(R.id.tv_buy4_name);
    buyName3 = (TextView) findViewById(R.id.tv_buy3_name);
    buyName2 = (TextView) findViewById(R.id.tv_buy2_name);
    buyName1 = (TextView) findViewById(R.id.tv_buy1_name);
    buyNameViews = Lists.newArrayList(buyName1, buyName2, buyName3, buyName4, buyName5);

    buyValue5 = (TextView) findViewById(R.id.tv_buy5_value);
    buyValue4 = (TextView) findViewById(R.id.tv_buy4_value);
    buyValue3 = (TextView) findViewById(R.id.tv_buy3_value);
    buyValue2 = (TextView) findViewById(R.id.tv_buy2_value);
    buyValue1 = (TextView) findViewById(R.id.tv_buy1_value);
    buyValueViews = Lists.newArrayList(buyValue1, buyValue2, buyValue3, buyValue4, buyValue5);

    buyNumber5 = (TextView) findViewById(R.id.tv_buy5_number);
    buyNumber4 = (TextView) findViewById(R.id.tv_buy4_number);
    buyNumber3 = (TextView) findViewById(R.id.tv_buy3_number);
    buyNumber2 = (TextView) findViewById(R.id.tv_buy2_number);
    buyNumber1 = (TextView) findViewById(R.id.tv_buy1_number);
    buyNumberViews = Lists.newArrayList(buyNumber1, buyNumber2, buyNumber3, buyNumber4, buyNumber5);

    divider = findViewById(R.id.line);
  }

  /**
   * TextView.setTextSize(float) treats the value as scaled pixels; all six lists get the same
   * theme size.
   */
  private void applyTextSize() {
    for (TextView textView : buyNameViews) {
      textView.setTextSize(ChartTheme.instance.axisLabel.textSize);
    }
    for (TextView textView : buyNumberViews) {
      textView.setTextSize(ChartTheme.instance.axisLabel.textSize);
    }
    for (TextView textView : sellNameViews) {
      textView.setTextSize(ChartTheme.instance.axisLabel.textSize);
    }
    for (TextView textView : sellNumberViews) {
      textView.setTextSize(ChartTheme.instance.axisLabel.textSize);
    }
    for (TextView textView : buyValueViews) {
      textView.setTextSize(ChartTheme.instance.axisLabel.textSize);
    }
    for (TextView textView : sellValueViews) {
      textView.setTextSize(ChartTheme.instance.axisLabel.textSize);
    }
  }

  /**
   * Public so it can be called again after ChartTheme.instance changes. Price text colours are not
   * set here; updateDepth sets them on every update.
   */
  public void applyColors() {
    setBackgroundColor(ChartTheme.instance.axisLabel.background);
    divider.setBackgroundColor(ChartTheme.instance.base.divider);
    for (TextView textView : buyNameViews) {
      textView.setTextColor(ChartTheme.instance.axisLabel.text);
    }
    for (TextView textView : buyNumberViews) {
      textView.setTextColor(ChartTheme.instance.axisLabel.textSecondary);
    }
    for (TextView textView : sellNameViews) {
      textView.setTextColor(ChartTheme.instance.axisLabel.text);
    }
    for (TextView textView : sellNumberViews) {
      textView.setTextColor(ChartTheme.instance.axisLabel.textSecondary);
    }
  }

  /**
   * A null snapshot is ignored. The writes are posted so they happen on the UI thread, and the Mmp
   * lists are read when the task runs, not when updateDepth is called.
   */
  public void updateDepth(final Mmp depth) {
    if (depth == null) {
      return;
    }
    post(new Runnable() {
      @Override
      public void run() {
        // At most five entries per side are shown. Levels past the list length, and a whole side
        // that is null or empty, keep the text from an earlier update.
        List<Mmp.Data> buyDatas = depth.buyDatas;
        List<Mmp.Data> sellDatas = depth.sellDatas;
        if (buyDatas != null && buyDatas.size() > 0) {
          //买方数据
          int size = buyDatas.size() > 5 ? 5 : buyDatas.size();
          for (int i = 0; i < size; i++) {
            Mmp.Data buy = buyDatas.get(i);
            buyValueViews.get(i).setText(formatPrice((float) buy.price));
            buyValueViews.get(i).setTextColor(priceColor((float) buy.price, categoryInfo.getPreClose()));

            // A non-zero type shows raw volume with K/M/B scaling, while type 0 shows volume
            // divided by 100 through formatLots.
            if (categoryInfo.type != 0) {
              buyNumberViews.get(i).setText(formatVolume(buy.volume));
            } else {
              buyNumberViews.get(i).setText(formatLots(buy.volume));
            }
          }
        }
        if (sellDatas != null && sellDatas.size() > 0) {
          //卖方数据
          int size = sellDatas.size() > 5 ? 5 : sellDatas.size();
          for (int i = 0; i < size; i++) {
            Mmp.Data sell = sellDatas.get(i);
            sellValueViews.get(i).setText(formatPrice((float) sell.price));
            // Same price and size rules as the buy side; sell entry i is written into the sell
            // level i+1 cells.
            sellValueViews.get(i).setTextColor(priceColor((float) sell.price, categoryInfo.getPreClose()));

            if (categoryInfo.type != 0) {
              sellNumberViews.get(i).setText(formatVolume(sell.volume));
            } else {
              sellNumberViews.get(i).setText(formatLots(sell.volume));
            }
          }
        }
      }
    });
  }

}
