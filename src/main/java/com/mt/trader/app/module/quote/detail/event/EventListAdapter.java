/*
 * Adapts a list of real-time news items for a RecyclerView with sticky day headers. Each item row
 * shows content and time, and a footer row follows the items whenever the list is non-empty.
 * getHeaderId groups rows by calendar day by turning each item's creation time into a yyyyMMdd
 * number, so adjacent items from the same day share one header, which onBindHeaderViewHolder
 * labels from the same timestamp. The footer gets header ID -1, which keeps it outside any day
 * group.
 */
package com.mt.trader.app.module.quote.detail.event;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.mt.trader.app.R;
import com.mt.trader.app.util.DateUtil;
import com.mt.trader.app.util.TimeUtil;
import com.mt.trader.app.module.support.PatternTextView;
import com.sina.ggt.httpprovider.data.RealTimeNews;
import com.timehop.stickyheadersrecyclerview.StickyRecyclerHeadersAdapter;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.joda.time.DateTime;

public class EventListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements StickyRecyclerHeadersAdapter<EventListAdapter.HeadViewHolder> {
    private List<RealTimeNews> news ;
    /**
     * View type values are 0 for news rows and -1 for the footer; onCreateViewHolder treats any
     * type other than itemType as the footer.
     */
    private int itemType = 0;
    private int footerType = -1;

    public EventListAdapter() {
     news = new ArrayList<>();
    }

    /**
     * Falls back to the current time when the position holds no news item, such as the footer
     * index.
     */
    private DateTime getDateAt(int position) {
        RealTimeNews item = getNewsAt(position);

        if (item == null) {
            return new DateTime();
        }

        return new DateTime(new Date(item.getCreateTime()).getTime());
    }

    private RealTimeNews getNewsAt(int position) {
        if (position < 0 || position >= news.size()) {
            return null;
        }
        return news.get(position);
    }
    /**
     * The position must hold a news item, since getNewsAt returns null out of range and this call
     * would then throw; getHeaderId screens out the footer first. The day is taken in DateTime's
     * default time zone.
     */
    private long getDateKey(int position) {
        String dateText = new DateTime(new Date(getNewsAt(position).getCreateTime()).getTime()).toString("yyyyMMdd");
        return Long.parseLong(dateText);
    }
    @Override
    public long getHeaderId(int i) {
        if (getItemViewType(i) == footerType) {
            return -1;
        }

        if (getItemCount() == 0) {
            return -1;
        }

        return getDateKey(i);
    }

    @Override
    public int getItemCount() {
        // The footer slot is added only when there is news, so an empty list shows no rows at all,
        // while two items give three rows.
        if (news.size() > 0) {
            return news.size() + 1;
        } else {
            return news.size();
        }
    }

    @Override
    public int getItemViewType(int position) {
        if (news.size() > 0 && position == news.size()) {
            return footerType;
        }

        return itemType;
    }

    @Override
    public void onBindHeaderViewHolder(HeadViewHolder headViewHolder, int i) {
        headViewHolder.headDate.setText(DateUtil.formatDayLabel(getDateAt(i)));
    }

    @Override
    public HeadViewHolder onCreateHeaderViewHolder(ViewGroup viewGroup) {
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_real_time_header, viewGroup, false);
        return new HeadViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int i) {
        if (viewHolder instanceof NormalViewHolder) {
            RealTimeNews news = getNewsAt(i);
            if (news == null) {
                return;
            }


            NormalViewHolder holder = (NormalViewHolder) viewHolder;
            // Only the first row gets the top spacer.
            holder.topSpace.setVisibility(i == 0 ? View.VISIBLE : View.GONE);
            holder.content.setNoCheckAttention(true);
            holder.content.setNoCheckEmoji(true);
            holder.content.setNoCheckHttp(true);
            holder.content.setContentText(news.getContent());
            holder.time.setText(TimeUtil.formatSmartGmt8(new Date(news.getCreateTime()).getTime()));
            // The connecting line shows only when the next row falls on the same day. For the last
            // item the next position is the footer with ID -1, so the line is hidden there.
            holder.verticalView.setVisibility(getHeaderId(i) == getHeaderId(i + 1)
                    ? View.VISIBLE : View.INVISIBLE);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        if (i == itemType) {
            View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_blank, viewGroup, false);
            return new NormalViewHolder(view);
        } else {
            View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.home_common_footer, viewGroup, false);

            return new SeeMoreViewHolder(view);
        }
    }

    static class SeeMoreViewHolder extends RecyclerView.ViewHolder {

        public SeeMoreViewHolder(View view) {
            super(view);
            TextView seeMoreView = view.findViewById(R.id.tv_see_more);
        }
    }

    static class NormalViewHolder extends RecyclerView.ViewHolder {
        @BindView(com.mt.trade.ib.R.id.tv_content)
        PatternTextView content;
        @BindView(com.nortevio.quotation.R.id.tv_time)
        TextView time;
        @BindView(R.id.iv_vertical)
        ImageView verticalView;
        @BindView(R.id.ll_top_container)
         LinearLayout topContainer;
        @BindView(R.id.top_space)
         View topSpace;


        public NormalViewHolder(View itemView) {
            super(itemView);
            // ButterKnife.bind finds EventListAdapter$NormalViewHolder_ViewBinding by class name
            // and fills the annotated fields; they stay null until this runs.
            ButterKnife.bind(this, itemView);
        }
    }

    static class HeadViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.tv_head_date)
        TextView headDate;

        public HeadViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }
}
