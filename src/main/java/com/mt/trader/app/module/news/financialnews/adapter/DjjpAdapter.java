/*
 * Shows a scrolling list of NewsStock items, each row holding a cover image loaded through Glide,
 * a time string, a title and a divider. Callers fill the backing list through setNews or addNews,
 * whose notify calls make RecyclerView create rows with onCreateViewHolder and fill them with
 * onBindViewHolder. A tap on a row is passed to the registered OnNewsClickListener. The divider is
 * hidden exactly when the row's position equals getItemCount minus one, so it depends on the count
 * at the moment of binding.
 */
package com.mt.trader.app.module.news.financialnews.adapter;

import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.nortevio.support.core.utils.ScreenUtils;
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.request.RequestOptions;
import com.mt.trader.app.R;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.sina.ggt.httpprovider.data.NewsStock;

import java.util.ArrayList;
import java.util.List;

public class DjjpAdapter extends RecyclerView.Adapter {

    private OnNewsClickListener clickListener;
    /**
     * Owned by the adapter; addAll copies the callers' elements in, so later changes to a caller's
     * list do not reach the adapter.
     */
    private List<NewsStock> newsList = new ArrayList<>();

    /**
     * Returns null instead of throwing for a position outside the list, which lets
     * onBindViewHolder skip the row.
     */
    @Nullable
    private NewsStock getNewsAt(int position) {
        if (position >= 0 && position < newsList.size()) {
            return newsList.get(position);
        } else {
            return null;
        }
    }

    /**
     * With 5 items, positions 0 to 3 show the divider and position 4 hides it; both branches set
     * visibility because recycled holders keep the value from their previous row.
     */
    private void updateDividerVisibility(DjjpViewHolder viewHolder, int position) {
        int visibility = position == getItemCount() - 1 ? View.GONE : View.VISIBLE;
        viewHolder.dividerView.setVisibility(visibility);
    }

    @Override
    public int getItemCount() {
        return newsList == null ? 0 : newsList.size();
    }

    /**
     * Appends and notifies only the new range: with 10 items and 5 added, the size becomes 15, so
     * the range starts at 15 - 5 = 10 and spans 5. A null or empty list returns before any change.
     */
    public void addNews(List<NewsStock> list) {
        if (list == null || list.isEmpty()) {
            return;
        }

        newsList.addAll(list);
        notifyItemRangeInserted(newsList.size() - list.size(), list.size());
    }

    /**
     * Replaces every item and redraws the whole list; a null or empty list returns early, so the
     * current items stay shown.
     */
    public void setNews(List<NewsStock> list) {
        if (list == null || list.isEmpty()) {
            return;
        }

        newsList.clear();
        newsList.addAll(list);
        notifyDataSetChanged();
    }

    public void setOnNewsClickListener(OnNewsClickListener listener) {
        this.clickListener = listener;
    }


    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
        final NewsStock newsStock = getNewsAt(position);
        if (newsStock == null) {
            return;
        }
        // Requests the image at 100 by 75 dp converted to pixels, and shows the default logo both
        // while loading and when loading fails.
        RequestBuilder<Drawable> drawableRequestBuilder = Glide.with(holder.itemView.getContext())
                .load(newsStock.imageCover)
                .apply(new RequestOptions().placeholder(R.mipmap.home_default_video_logo).error
                        (R.mipmap.home_default_video_logo)
                        .override
                                (ScreenUtils.dp2px(holder.itemView.getContext(),100),
                                        ScreenUtils.dp2px(holder.itemView.getContext(),75)));
        DjjpViewHolder  viewHolder = (DjjpViewHolder) holder;
        drawableRequestBuilder.into(viewHolder.coverImage);
        viewHolder.dateView.setText(newsStock.time);
        viewHolder.titleView.setText(newsStock.title);
        // A new listener is set on each bind, so a recycled row reports the item it currently
        // shows, captured as the final newsStock.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                // The listener call sits between the NBSActionInstrumentation enter and exit
                // calls, and SensorsDataAutoTrackHelper records the click after the listener
                // returns.
                NBSActionInstrumentation.onClickEventEnter(v, this);
                if (clickListener != null) {
                    clickListener.onNewsClick(newsStock);
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
                NBSActionInstrumentation.onClickEventExit();
            }
        });

        updateDividerVisibility(viewHolder,position);
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new DjjpViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_news_djjp, parent, false));
    }

    /**
     * Looks up the four row views once per inflated layout, so binding does not repeat
     * findViewById.
     */
    static class DjjpViewHolder extends RecyclerView.ViewHolder {
        private final ImageView coverImage;
        private final TextView titleView;
        private final TextView dateView;
        private final View dividerView;

        public DjjpViewHolder(View view) {
            super(view);
            coverImage = view.findViewById(R.id.imageview);
            titleView = view.findViewById(R.id.tv_title);
            dateView = view.findViewById(R.id.tv_date);
            dividerView = view.findViewById(R.id.divider);
        }
    }

    /**
     * Receives the tapped item; when no listener is set, a tap reaches only the tracking calls.
     */
    public interface OnNewsClickListener {
        void onNewsClick(NewsStock newsStock);
    }

}
