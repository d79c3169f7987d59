/*
 * Shows a growing list of news items followed by one footer row, and passes item taps to a
 * NewsClickListener. appendNews adds a page and refreshes the list; item count, view type and
 * binding all measure from the current news size, so the footer always sits just after the last
 * item. Each item shows title, optional source, a formatted time and a divider hidden on the last
 * item.
 */
package com.mt.trader.app.module.quote.detail.adapter;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.mt.trader.app.R;
import com.mt.trader.app.util.DateUtil;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.sina.ggt.httpprovider.data.OptionalNews;

import java.util.ArrayList;
import java.util.List;

public class NewSmartChooseAdapter extends RecyclerView.Adapter {
  /**
   * Starts empty and only grows through appendNews; nothing here removes items.
   */
  private List<OptionalNews> news = new ArrayList<>();
  private int newsViewType = 0;
  /**
   * Footer type must differ from newsViewType, since onCreateViewHolder treats every non-zero type
   * as the footer.
   */
  private int footViewType = -1;

  private NewsClickListener listener;

  @Override
  public int getItemCount() {
    // Adds one footer row only when there is news: 3 items give a count of 4, with the footer at
    // index 3; no news gives 0 rows and no footer.
    return news.size() > 0 ? news.size() + 1 : news.size();
  }

  @Override
  public int getItemViewType(int index) {
    // The index equal to the news size is the slot just past the last item, which is the footer.
    if (index == news.size()) {
      return footViewType;
    }
    return newsViewType;
  }

  public void appendNews(List<OptionalNews> news) {
    if (this.news != null) {
      this.news.addAll(news);
      notifyDataSetChanged();
    }
  }

  public void setListener(NewsClickListener listener) {
    this.listener = listener;
  }

  @Override
  public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
    // Footer holders fall through without binding.
    if (holder instanceof NewsSmartChooseViewHolder) {
      NewsSmartChooseViewHolder newsViewHolder = (NewsSmartChooseViewHolder) holder;
      OptionalNews news = getNews(position);
      if (news == null) {
        return;
      }
      newsViewHolder.nameView.setText(news.title);

      if (!TextUtils.isEmpty(news.mediaSource)) {
        newsViewHolder.fromView.setText(news.mediaSource);
        newsViewHolder.fromView.setVisibility(View.VISIBLE);
      } else {
        newsViewHolder.fromView.setVisibility(View.GONE);
      }
      // Date and time are joined with a space and any literal "null" from a missing field is
      // removed before formatting, so a null time leaves only the date; a "00:00" in the formatted
      // result is also stripped.
      newsViewHolder.timeView.setText(DateUtil.formatWithDayLabel((news.createDate + " " + news.createTime).replace("null", "").trim()).replace("00:00", "").trim());

      updateDivider((NewsSmartChooseViewHolder) holder, position);
      // The listener is replaced on every bind so a recycled row reports the news item it now
      // shows.
      holder.itemView.setOnClickListener(v -> onNewsClick(news, v));
    }
  }

  @Override
  public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
    if (viewType == newsViewType) {
      return new NewsSmartChooseViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_news_smart_choose, parent, false));
    }
    return new FootViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.fragment_news_footer, parent, false));
  }

  private void updateDivider(NewsSmartChooseViewHolder holder, int position) {
    // With 3 items, position 2 hides the divider, so no line sits directly above the footer.
    holder.lineView.setVisibility(position == news.size() - 1 ? View.INVISIBLE : View.VISIBLE);
  }

  private OptionalNews getNews(int index) {
    // Bounds check returns null for the footer index or any other position outside the list.
    if (index >= 0 && index < news.size()) {
      return news.get(index);
    }
    return null;
  }

  @SensorsDataInstrumented
  private void onNewsClick(OptionalNews news, View v) {
    if (listener != null) {
      listener.onNewsClicked(news);
    }
    // Tracking runs even when no listener is set.
    SensorsDataAutoTrackHelper.trackViewOnClick(v);
  }

  static class NewsSmartChooseViewHolder extends RecyclerView.ViewHolder {
    @BindView(com.mt.trade.ib.R.id.tv_name)
    TextView nameView;
    @BindView(R.id.tv_from)
    TextView fromView;
    @BindView(com.nortevio.quotation.R.id.tv_time)
    TextView timeView;
    @BindView(R.id.line)
    View lineView;

    public NewsSmartChooseViewHolder(View view) {
      super(view);
      ButterKnife.bind(this, view);
    }
  }

  public static class FootViewHolder extends RecyclerView.ViewHolder {
    public FootViewHolder(View view) {
      super(view);
    }
  }

  public interface NewsClickListener {
    void onNewsClicked(OptionalNews news);
  }
}
