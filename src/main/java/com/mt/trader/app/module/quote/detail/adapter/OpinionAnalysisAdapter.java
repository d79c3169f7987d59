/*
 * Drives a RecyclerView for a stock's opinion analysis. Row 0 shows a half-circle pie of sentiment
 * counts with a summary sentence, and row 1 is a market row. The remaining rows are hot keywords
 * from marketCloud with bar weights, an empty-state row, or a trailing expand/collapse row.
 * getItemCount and getItemViewType both derive this layout from marketCloud and the shared
 * expanded flag, and onBindViewHolder maps a keyword position p to clouds.get(p - 2). Tapping the
 * trailing row flips expanded and rebuilds the list, switching between the first eight keywords
 * and all of them.
 */
package com.mt.trader.app.module.quote.detail.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.nortevio.ngt.quotation.utils.PriceUtils;
import com.github.mikephil.charting.charts.PieChart;
import com.github.mikephil.charting.data.ChartData;
import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieDataSet;
import com.github.mikephil.charting.data.PieEntry;
import com.github.mikephil.charting.interfaces.datasets.IPieDataSet;
import com.google.common.primitives.Ints;
import com.mt.trader.app.R;
import com.mt.trader.app.module.NBApplication;
import com.mt.trader.app.support.widget.LineView;
import com.sina.ggt.httpprovider.data.MarketCloud;
import com.sina.ggt.sensorsdata.SensorsDataHelper;
import com.sina.ggt.skin.IThemeResource;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class OpinionAnalysisAdapter extends RecyclerView.Adapter {

    /**
     * View-type codes are returned by getItemViewType and switched on in onCreateViewHolder; they
     * only need to be distinct.
     */
    private static final int TYPE_NEWS = 1;
    private static final int TYPE_MARKET = 2;
    private static final int TYPE_HOT_KEY = 3;
    private static final int TYPE_MORE = 4;
    private static final int TYPE_NO_DATA = 5;

    private MarketCloud marketCloud;
    private String stockName;
    /**
     * Whether the keyword list shows every cloud instead of the first eight; only the trailing
     * row's click listener changes it.
     */
    private boolean expanded;
    private IThemeResource themeResource;
    /**
     * Keys are the strings "-1", "0" and "1". bindNews unboxes all three, so a non-empty map
     * missing any of them throws NullPointerException.
     */
    private HashMap<String, Integer> counts;//进舆情值  0为中性值， 1为看多值， -1为看空值

    private OpinionAnalysisAdapter() {
    }

    private void bindMarket(MarketViewHolder marketHolder) {

    }

    /**
     * Sizes each bar relative to the first cloud's hot value, so the first cloud gets weight 1.0;
     * a hot value of 50 against a first value of 200 gives 0.25. Multiplying by 1.0f keeps the
     * ratio from truncating to 0 in integer division.
     */
    private void bindHotKey(HotKeyViewHolder hotKeyHolder, MarketCloud.Cloud cloud) {
        hotKeyHolder.nameView.setText(cloud.word);
        int max = marketCloud.clouds.get(0).hot;
        hotKeyHolder.lineView.setWeight(cloud.hot * 1.0f / max);
        hotKeyHolder.numView.setText(String.valueOf(cloud.hot));
    }

    /**
     * Sets the label and icon to match the current expanded state, then installs a click listener
     * that inverts it. The listener is replaced on every bind, so it always acts on the latest
     * flag.
     */
    private void bindMore(MoreViewHolder moreHolder) {
        if (expanded) {
            moreHolder.moreView.setText("收起");
            moreHolder.iconView.setImageResource(R.mipmap.ic_collapse);
        } else {
            moreHolder.moreView.setText("展开更多");
            moreHolder.iconView.setImageResource(R.mipmap.ic_expand);
        }
        moreHolder.itemView.setOnClickListener(v -> {
            expanded = !expanded;
            // Analytics are sent only on the expanding tap, not when collapsing.
            if (expanded) {
                new SensorsDataHelper.SensorsDataBuilder()
                        .withTitle("个股详情页")
                        .withEventName("舆情分析-市场舆情-展开更多")
                        .track();
            }
            // A full refresh is needed because the item count itself changes; with 12 clouds it
            // goes from 11 rows to 15, or back.
            notifyDataSetChanged();
        });
    }

    /**
     * With no counts, shows a message naming the stock and the no-data image. Otherwise it builds
     * three pie slices from the counts and a sentence naming the dominant bucket and its share.
     */
    private void bindNews(NewsViewHolder newsViewHolder) {
        // 舆情为空
        if (counts == null || counts.isEmpty()) {
            // 无舆情
            newsViewHolder.descView.setText(newsViewHolder.descView.getResources().getString(R.string.news_yu_qing_no_data, valueOrDash(stockName)));

            newsViewHolder.pieChart.setVisibility(View.GONE);
            newsViewHolder.pieChartReference.setVisibility(View.GONE);
            newsViewHolder.noDataShow.setVisibility(View.VISIBLE);
            return;
        } else {
            // Both branches set all three visibilities because a recycled holder may still carry
            // the other state.
            newsViewHolder.pieChart.setVisibility(View.VISIBLE);
            newsViewHolder.pieChartReference.setVisibility(View.VISIBLE);
            newsViewHolder.noDataShow.setVisibility(View.GONE);
        }
        // 舆情不为null，绑定显示舆情
        Integer countPositive = counts.get("-1");
        Integer countMiddle = counts.get("0");
        Integer countNegative = counts.get("1");

        // Example: "-1"→2, "0"→5, "1"→3 gives a total of 10, slices 20, 50 and 30, and
        // probabilityMax 50.0. A total of 0 gives NaN slice values from float division rather than
        // an exception.
        int countTotal = countPositive + countNegative + countMiddle;
        double probabilityMax = calculatePercent(countPositive, countMiddle, countNegative);

        List<PieEntry> entries = new ArrayList<>();
        entries.add(new PieEntry(countPositive * 100f / countTotal, ""));
        entries.add(new PieEntry(countMiddle * 100f / countTotal, ""));
        entries.add(new PieEntry(countNegative * 100f / countTotal, ""));

        List<Integer> colors = new ArrayList<>();
        colors.add(themeResource.getThemeColor(R.color.ggt_news_sentiment_well_green));
        colors.add(themeResource.getThemeColor(R.color.ggt_news_sentiment_well_gray));
        colors.add(themeResource.getThemeColor(R.color.ggt_news_sentiment_well_red));

        List<Integer> colorsTex = new ArrayList<>();
        colorsTex.add(themeResource.getThemeColor(R.color.ggt_news_sentiment_well_green_text));
        colorsTex.add(themeResource.getThemeColor(R.color.ggt_news_sentiment_well_gray_text));
        colorsTex.add(themeResource.getThemeColor(R.color.ggt_news_sentiment_well_red_text));

        // Slices use colors for both fill and value lines and colorsTex for labels drawn outside
        // each slice; highlighting is off here as well as on the chart.
        PieDataSet pieDataSet = new PieDataSet(entries, "Election Results");
        pieDataSet.setHighlightEnabled(false);
        pieDataSet.setValueLinePart1OffsetPercentage(99.0f);
        pieDataSet.setValueLinePart1Length(0.7f);
        pieDataSet.setValueLinePart2Length(0.7f);
        pieDataSet.setValueTextSize(14f);
        pieDataSet.setValueLineColors(colors);
        pieDataSet.setValueTextColors(colorsTex);
        pieDataSet.setColors(colors);
        pieDataSet.setYValuePosition(PieDataSet.ValuePosition.OUTSIDE_SLICE);
        PieData pieData = new PieData(pieDataSet);
        pieData.setValueFormatter(new com.github.mikephil.charting.formatter.PercentFormatter(2));
        newsViewHolder.pieChart.setData(pieData);

        // desc and probabilityMax refer to the same bucket, because buildSentimentLabels and
        // calculatePercent pick the maximum in the same tie order.
        String[] desc = buildSentimentLabels(countPositive, countMiddle, countNegative);
        newsViewHolder.descView.setText(newsViewHolder.descView.getResources().getString(R.string.news_yu_qing, valueOrDash(stockName),
                desc[0], PriceUtils.formatNumber(probabilityMax, true, 2) + "%", desc[1]));
    }

    /**
     * Picks the grade text and its description from whichever count is largest. Ties go to
     * countNegative, then countMiddle, then countPositive; positive 4, middle 4 and negative 1
     * selects the neutral strings. Comparing against the int max unboxes each Integer, so this is
     * a value comparison.
     */
    private String[] buildSentimentLabels(Integer countPositive, Integer countMiddle, Integer countNegative) {
        int max = Ints.max(countPositive, countMiddle, countNegative);
        String countGrade;
        String countGradeDesc;
        if (countNegative == max) {
            countGrade = NBApplication.instance.getResources().getString(R.string.market_positive);
            countGradeDesc = NBApplication.instance.getResources().getString(R.string.market_viewpoint_positive);
        } else if (countMiddle == max) {
            countGrade = NBApplication.instance.getResources().getString(R.string.market_neutral);
            countGradeDesc = NBApplication.instance.getResources().getString(R.string.market_viewpoint_neutral);
        } else {
            countGrade = NBApplication.instance.getResources().getString(R.string.market_negative);
            countGradeDesc = NBApplication.instance.getResources().getString(R.string.market_viewpoint_negative);
        }
        return new String[]{countGrade, countGradeDesc};
    }

    /**
     * Returns the largest bucket's share of the total as a percentage, e.g. 3 of 10 gives 30.0. It
     * uses the same tie order as buildSentimentLabels so the number matches the label, and a zero
     * total gives NaN.
     */
    private double calculatePercent(Integer countPositive, Integer countMiddle, Integer countNegative) {
        int countTotal = countPositive + countMiddle + countNegative;
        int max = Ints.max(countPositive, countMiddle, countNegative);
        if (countNegative == max) {
            return countNegative * 100d / countTotal;
        } else if (countMiddle == max) {
            return countMiddle * 100d / countTotal;
        } else {
            return countPositive * 100d / countTotal;
        }
    }

    /**
     * Eight clouds is the threshold at which a trailing expand/collapse row is appended.
     */
    private boolean hasFullCloudList() {
        return marketCloud != null && marketCloud.clouds != null && marketCloud.clouds.size() >= 8;
    }

    /**
     * True only when marketCloud exists but has no clouds. With a null marketCloud there is no row
     * past index 1, so no empty-state row is typed.
     */
    private boolean isCloudListEmpty() {
        return (marketCloud != null) && (marketCloud.clouds == null || marketCloud.clouds.size() == 0);
    }

    /**
     * Row counts: a null marketCloud gives 2 (sentiment and market rows), and null or empty clouds
     * give 3 (adding the empty-state row). Fewer than 8 clouds gives 2 + n. Eight or more gives 11
     * when collapsed (first eight plus the trailing row) or n + 3 when expanded, e.g. 10 clouds
     * expanded gives 13.
     */
    @Override
    public int getItemCount() {
        if (marketCloud == null) {
            return 2;
        }

        List<MarketCloud.Cloud> clouds = marketCloud.clouds;
        if (clouds == null || clouds.isEmpty()) {
            return 3;
        } else if (marketCloud.clouds.size() < 8) {
            return 2 +  marketCloud.clouds.size();
        } else {
            if (expanded) {
                return 2 + marketCloud.clouds.size() + 1;
            } else {
                return 11;
            }
        }
    }

    /**
     * Positions 0 and 1 are fixed. With an empty cloud list, position 2 is the empty-state row,
     * and with eight or more clouds the last position is the expand/collapse row. Every other
     * position is a keyword row.
     */
    @Override
    public int getItemViewType(int position) {
        if (position == 0) {
            return TYPE_NEWS;
        } else if (position == 1) {
            return TYPE_MARKET;
        } else if (isCloudListEmpty()) {
            return TYPE_NO_DATA;
        } else if (position == getItemCount() - 1 && hasFullCloudList()) {
            return TYPE_MORE;
        }

        return TYPE_HOT_KEY;
    }

    /**
     * Dispatches by holder class, and an EmptyViewHolder matches no branch, so it stays as
     * inflated. Keyword index position - 2 stays in range because keyword rows span positions 2 to
     * at most n + 1, and any trailing row is typed separately.
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof NewsViewHolder) {
            bindNews((NewsViewHolder) holder);
        } else if (holder instanceof MoreViewHolder) {
            bindMore((MoreViewHolder) holder);
        } else if (holder instanceof MarketViewHolder) {
            bindMarket((MarketViewHolder) holder);
        } else if (holder instanceof HotKeyViewHolder) {
            bindHotKey((HotKeyViewHolder) holder, marketCloud.clouds.get(position - 2));
        }
    }

    /**
     * Inflates one layout per view type without attaching it to parent; any unknown type falls
     * through to the keyword-row layout.
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int type) {
        if (type == TYPE_NEWS) {
            return new NewsViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_news_analysis, parent, false));
        } else if (type == TYPE_MARKET) {
            return new MarketViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_market_analysis, parent, false));
        } else if (type == TYPE_MORE) {
            return new MoreViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_hot_key_more, parent, false));
        } else if (type == TYPE_NO_DATA) {
            return new EmptyViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.widget_empty_view_new, parent, false));
        } else {
            return new HotKeyViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_hot_key, parent, false));
        }
    }

    /**
     * After binding, configures the chart once as a non-interactive half pie: a 180° maximum angle
     * with a 180° rotation, and no hole, legend, description, rotation or tap highlight.
     */
    static class NewsViewHolder extends RecyclerView.ViewHolder {
        @BindView(com.velretro.trade.R.id.pie_chart)
        PieChart pieChart;

        @BindView(R.id.tv_news_desc)
        TextView descView;

        @BindView(R.id.iv_pie_chart_reference_value)
        ImageView pieChartReference;

        @BindView(R.id.iv_no_data_show)
        ImageView noDataShow;

        public NewsViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);

            pieChart.setDrawHoleEnabled(false);
            pieChart.getLegend().setEnabled(false);

            pieChart.getDescription().setEnabled(false);

            pieChart.setRotationEnabled(false);
            pieChart.setHideHighlightSingleTapEnabled(false);
            pieChart.setMaxAngle(180f);
            pieChart.setRotationAngle(180f);
            pieChart.setExtraOffsets(0, 5, 0, 0);
            pieChart.setHighlightPerTapEnabled(false);
        }
    }

    static class MarketViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.tv_market_desc)
        TextView descView;

        public MarketViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }

    static class HotKeyViewHolder extends RecyclerView.ViewHolder {
        @BindView(com.mt.trade.ib.R.id.tv_name)
        TextView nameView;

        @BindView(R.id.iv_line)
        LineView lineView;

        @BindView(R.id.tv_num)
        TextView numView;

        public HotKeyViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }

    /**
     * Holds the empty-state layout; it has no bound fields, so onBindViewHolder leaves it
     * untouched.
     */
    static class EmptyViewHolder extends RecyclerView.ViewHolder {

        public EmptyViewHolder(View itemView) {
            super(itemView);
        }
    }

    static class MoreViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.tv_text)
        TextView moreView;

        @BindView(R.id.iv_icon)
        ImageView iconView;

        public MoreViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }

    /**
     * Substitutes "----" for a missing stock name in both sentiment messages.
     */
    private String valueOrDash(String value) {
        return value == null ? "----" : value;
    }
}
