/*
 * Reserves a gap to the right of and below each grid cell and paints one divider drawable into
 * those gaps. getItemOffsets works out each gap from the adapter position, using isLastColumn and
 * isLastRow so that the rightmost column gets no right gap and the bottom row gets no bottom gap.
 * onDraw then paints a vertical strip beside, and a horizontal strip under, every attached child,
 * whatever its position.
 */
package com.mt.trader.app.support.widget.recyclerview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.mt.trader.app.R;

public class RecyclerGridDecoration extends RecyclerView.ItemDecoration {

    /**
     * One drawable serves for both strips: its intrinsic width sets the vertical strip and right
     * gap, its intrinsic height sets the bottom gap, and its minimum height sets the horizontal
     * strip.
     */
    private final Drawable dividerDrawable;

    public RecyclerGridDecoration(Context context) {
        Drawable divider = context.getResources().getDrawable(R.drawable.divider);
        dividerDrawable = divider;
    }

    protected void drawVertical(Canvas canvas, RecyclerView parent) {
        int childCount = parent.getChildCount();
        for (int i = 0; i < childCount; i++) {
            View child = parent.getChildAt(i);

            RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
            // The strip starts just past the child's right margin and spans its height plus
            // vertical margins; it is drawn even for last-column children, whose right offset is
            // zero.
            final int left = child.getRight() + params.rightMargin;
            final int right = left + dividerDrawable.getIntrinsicWidth();
            final int top = child.getTop() - params.topMargin;
            final int bottom = child.getBottom() + params.bottomMargin;
            dividerDrawable.setBounds(left, top, right, bottom);
            dividerDrawable.draw(canvas);
        }
    }

    private void drawHorizontal(Canvas canvas, RecyclerView parent) {
        int childCount = parent.getChildCount();
        for (int i = 0; i < childCount; i++) {
            final View child = parent.getChildAt(i);

            RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
            final int left = child.getLeft() - params.leftMargin;
            final int top = child.getBottom() + params.bottomMargin;
            final int right = child.getRight() + params.rightMargin;
            // Thickness here comes from getMinimumHeight, while getItemOffsets reserves
            // getIntrinsicHeight.
            final int bottom = top + dividerDrawable.getMinimumHeight();
            dividerDrawable.setBounds(left, top, right, bottom);
            dividerDrawable.draw(canvas);
        }
    }

    /**
     * True when pos lies in the same row as the last item. With 9 items and 3 spans, positions 6 to 8
     * qualify, while position 5 still has 3 after it. Any other layout manager gives false.
     */
    public boolean isLastRow(int pos, RecyclerView recyclerView) {
        RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
        if (layoutManager instanceof GridLayoutManager) {
            int spanCount = ((GridLayoutManager) layoutManager).getSpanCount();
            int itemCount = recyclerView.getAdapter().getItemCount();
            // Integer division rounds down to the first position of the final row: 10 items in 3
            // spans give 9 / 3 * 3 = 9, so only position 9 counts. An empty adapter gives -1 / 3 *
            // 3 = 0. The adapter must be set.
            int lastRowStart = (itemCount - 1) / spanCount * spanCount;
            if (pos >= lastRowStart) {
                return true;
            }
        }
        return false;
    }

    public boolean isLastColumn(int pos, RecyclerView recyclerView) {
        RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
        // Pure position arithmetic that takes each item as one span: with 3 spans, positions 2, 5
        // and 8 are last in their rows.
        return layoutManager instanceof GridLayoutManager && (pos + 1) % ((GridLayoutManager) layoutManager).getSpanCount() == 0;
    }

    @Override
    public void getItemOffsets(Rect outRect, int itemPosition, RecyclerView parent) {
        // This position-based overload of the superclass zeroes outRect first.
        super.getItemOffsets(outRect, itemPosition, parent);
        int dividerWidth = dividerDrawable.getIntrinsicWidth();
        int dividerHeight = dividerDrawable.getIntrinsicHeight();
        boolean lastColumn = isLastColumn(itemPosition, parent);
        boolean lastRow = isLastRow(itemPosition, parent);
        // Left and top stay zero, so neighbouring cells never double the gap; each cell owns only
        // its right and bottom edges.
        outRect.set(0, 0, lastColumn ? 0 : dividerWidth, lastRow ? 0 : dividerHeight);
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        super.onDraw(c, parent, state);
        // Both passes run in onDraw, so the strips are painted beneath the item views.
        drawVertical(c, parent);
        drawHorizontal(c, parent);
    }
}
