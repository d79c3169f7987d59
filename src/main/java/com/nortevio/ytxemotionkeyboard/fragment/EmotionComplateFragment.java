/*
 * Builds its view in code with no layout file: an 8-column RecyclerView whose adapter makes one
 * TextView key per position. There are 80 emoji keys, 0x1F600 through 0x1F64F, and one delete key
 * at position 80, 81 positions in all. A tap reads the holder's current adapter position and hands
 * it to onKeyClicked, which maps it back to a code point and notifies the listener if one is set.
 */
package com.nortevio.ytxemotionkeyboard.fragment;

import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.nortevio.ytxemotionkeyboard.model.EmotionType;

import app.util.DensityUtils;

/**
 * The emoji page of the emotion panel: a grid of emoji keys followed by the delete key. The keys
 * are the glyphs of Unicode's Emoticons block (U+1F600 to U+1F64F); a key reports its glyph and code
 * point to the CompleteListener, the delete key reports DELATE.
 */
public class EmotionComplateFragment extends Fragment {

    /**
     * Both bounds are inclusive.
     */
    static final int FIRST_CODE_POINT = 0x1F600;
    static final int LAST_CODE_POINT = 0x1F64F;
    private static final int COLUMNS = 8;

    public interface CompleteListener {
        void onEmotionSelected(EmotionType type, int reference, String key);
    }

    /**
     * May be null, in which case taps are ignored.
     */
    private CompleteListener completeListener;
    /**
     * Set in onCreateView; it is null before the view exists, which resetSelection checks.
     */
    private RecyclerView grid;

    public void setCompleteListener(CompleteListener completeListener) {
        this.completeListener = completeListener;
    }

    /**
     * Scrolls the grid back to its first key.
     */
    public void resetSelection() {
        if (grid != null) {
            grid.scrollToPosition(0);
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        grid = new RecyclerView(inflater.getContext());
        grid.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        grid.setLayoutManager(new GridLayoutManager(inflater.getContext(), COLUMNS));
        grid.setAdapter(new KeyAdapter());
        return grid;
    }

    /**
     * Key at a position: the emoji keys in code point order, then the delete key.
     */
    void onKeyClicked(int position) {
        if (completeListener == null) {
            return;
        }
        // For example, position 0 gives 0x1F600 and position 79 gives 0x1F64F, while position 80
        // is the delete key with reference 0 and an empty key.
        int emojiCount = LAST_CODE_POINT - FIRST_CODE_POINT + 1;
        if (position >= emojiCount) {
            completeListener.onEmotionSelected(EmotionType.DELATE, 0, "");
        } else {
            int codePoint = FIRST_CODE_POINT + position;
            // The code point is above 0xFFFF, so Character.toChars returns a surrogate pair and
            // the key string is two chars long.
            completeListener.onEmotionSelected(EmotionType.EMOJI, codePoint, new String(Character.toChars(codePoint)));
        }
    }

    private class KeyAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            TextView key = new TextView(parent.getContext());
            // The height is 44 dp converted to pixels; the width fills the grid cell.
            key.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    DensityUtils.dpToPx(parent.getContext(), 44)));
            key.setGravity(Gravity.CENTER);
            key.setTextSize(22);
            // RecyclerView.ViewHolder is abstract, so an empty anonymous subclass is used.
            final RecyclerView.ViewHolder holder = new RecyclerView.ViewHolder(key) {
            };
            key.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The position is read at click time rather than captured at creation, because
                    // a recycled holder is rebound to other positions; NO_POSITION, as during a
                    // layout change, is ignored.
                    int position = holder.getAdapterPosition();
                    if (position != RecyclerView.NO_POSITION) {
                        onKeyClicked(position);
                    }
                }
            });
            return holder;
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            TextView key = (TextView) holder.itemView;
            int emojiCount = LAST_CODE_POINT - FIRST_CODE_POINT + 1;
            if (position >= emojiCount) {
                // Both branches set the text size, because a recycled holder may last have shown
                // the other kind of key.
                key.setTextSize(14);
                key.setText("删除");
            } else {
                key.setTextSize(22);
                key.setText(new String(Character.toChars(FIRST_CODE_POINT + position)));
            }
        }

        @Override
        public int getItemCount() {
            // Plus two: one for the inclusive range and one for the delete key, so 79 + 2 = 81
            // positions.
            return LAST_CODE_POINT - FIRST_CODE_POINT + 2;
        }
    }
}
