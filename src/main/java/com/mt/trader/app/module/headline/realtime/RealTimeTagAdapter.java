/*
 * Shows a row of tag chips for headline real-time items, colours each chip by its tag's selected
 * flag, and forwards taps to a registered listener. setTags replaces the list and rebinds every
 * chip. The adapter only reads the selected flag and never changes it, so any change of selection
 * has to come in through new or updated tags.
 */
package com.mt.trader.app.module.headline.realtime;

import android.content.Context;
import android.content.res.Resources;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.mt.trader.app.R;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.sina.ggt.httpprovider.data.HeadlineRealTimeTag;

import java.util.ArrayList;
import java.util.List;

public class RealTimeTagAdapter extends RecyclerView.Adapter<RealTimeTagAdapter.TagViewHolder> {
    private List<HeadlineRealTimeTag> tags = new ArrayList<>();
    private OnTagClickListener listener;
    /**
     * Kept from construction and used only to look up colour resources while binding.
     */
    private Context context;

    public RealTimeTagAdapter(Context context) {
        this.context = context;
    }

    /**
     * Copies the given items into the adapter's own list, so later changes to the caller's list do
     * not reach the adapter until setTags is called again.
     */
    public void setTags(List<HeadlineRealTimeTag> tags) {
        this.tags.clear();
        this.tags.addAll(tags);
        notifyDataSetChanged();
    }

    @Override
    public TagViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_headline_real_time_tag,
            parent, false);
        return new TagViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(TagViewHolder holder, int position) {
        final HeadlineRealTimeTag tag = tags.get(position);

        // A null tag or empty name clears the text and click listener and shows the
        // unselected background, so a recycled holder keeps nothing from its previous tag.
        if (tag != null && !TextUtils.isEmpty(tag.name)) {
            holder.tagText.setText(tag.name);
            holder.tagText.setOnClickListener(v -> onTagItemClick(tag, v));
            Resources resources = context.getResources();
            // Selected tags get blue text on a light blue card; other tags get the default text
            // colour on the foreground colour.
            holder.tagText.setTextColor(tag.isSelected ? resources.getColor(R.color.common_blue) :
                resources.getColor(R.color.common_text_2));
            holder.tagContainer.setCardBackgroundColor(tag.isSelected ?
                resources.getColor(R.color.common_blue_btmd10) :
                resources.getColor(R.color.common_foreground));
        } else {
            holder.tagText.setText("");
            holder.tagText.setOnClickListener(null);
            holder.tagContainer.setCardBackgroundColor(context.getResources().getColor(R.color.common_foreground));
        }
    }

    @SensorsDataInstrumented
    private void onTagItemClick(HeadlineRealTimeTag tag, View view) {
        // Runs only for tags bound with a name. The listener is not null-checked, so
        // setOnTagClickListener must be called before the first tap.
        listener.onTagClick(tag);
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    @Override
    public int getItemCount() {
        // An empty list gives zero items, so no chips are shown.
        return tags == null ? 0 : tags.size();
    }


    static class TagViewHolder extends RecyclerView.ViewHolder {
        private final TextView tagText;
        private final CardView tagContainer;

        public TagViewHolder(View itemView) {
            super(itemView);
            tagText = itemView.findViewById(R.id.tv_tag);
            tagContainer = itemView.findViewById(R.id.cv_tag_container);
        }
    }

    public void setOnTagClickListener(OnTagClickListener listener) {
        this.listener = listener;
    }

    public interface OnTagClickListener {
        void onTagClick(HeadlineRealTimeTag tag);
    }

}
