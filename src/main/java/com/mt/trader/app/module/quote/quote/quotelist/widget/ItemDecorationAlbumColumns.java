/*
 * Spaces the items of a fixed-column RecyclerView grid. Each item's left, right and top offsets
 * come from its adapter position alone. The outer edges of the grid get no margin, and the gaps
 * between columns add up so that each row loses the same total width.
 */
package com.mt.trader.app.module.quote.quote.quotelist.widget;

import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

public class ItemDecorationAlbumColumns extends RecyclerView.ItemDecoration {

    /**
     * Used as a divisor in every offset calculation, so it must be at least 1.
     */
    private int columnCount;

    //item之间的间距
    private int spacing;

    private boolean hasLeftItem;

    public ItemDecorationAlbumColumns(int spacing, int columnCount) {
        this.spacing = spacing;
        this.columnCount = columnCount;
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        // The name notwithstanding, this is the width each column keeps once the gaps are taken
        // out. With a width of 1000, spacing 10 and 3 columns: (1000 - 20) / 3 = 326.
        int sumPadding = ((parent.getWidth() - spacing * (columnCount - 1)) / columnCount);
        // This is how much each column has to give up to make room for the gaps: 1000 / 3 - 326 =
        // 7 in the example. The offsets below use it, and not a true item width.
        int itemWidth = parent.getWidth() / columnCount - sumPadding;

        RecyclerView.LayoutParams layoutParams = (RecyclerView.LayoutParams) view.getLayoutParams();
        int position = layoutParams.getViewAdapterPosition();

        // Only the first row has no top gap; every later row is pushed down by spacing, and bottom
        // is always 0.
        if (position < columnCount) {//top edge
            outRect.top = 0;
        } else {
            outRect.top = spacing;
        }
        //item position for each row
        if (position % columnCount == 0) {//left edge
            outRect.left = 0;
            outRect.right = itemWidth;
            // hasLeftItem carries state from one call to the next; middle-column offsets are chosen
            // from the position alone, so items of a row may be offset in any order.
            hasLeftItem = true;
        } else if ((position + 1) % columnCount == 0) {//right edge
            hasLeftItem = false;
            outRect.right = 0;
            outRect.left = itemWidth;
        } else if (position % columnCount == 1) {//middle column
            hasLeftItem = false;
            // In the example this is 10 - 7 = 3. Together with the 7 taken on the first column's
            // right side, it forms the 10-pixel gap.
            outRect.left = spacing - itemWidth;
            if ((position + 2) % columnCount == 0) {
                outRect.right = spacing - itemWidth;
            } else {
                outRect.right = spacing / 2;
            }
        } else {//middle column
            // In the last middle column before the right edge, spacing - itemWidth on the right
            // pairs with the right-edge item's left offset of itemWidth to make one full gap.
            if ((position + 2) % columnCount == 0) {
                hasLeftItem = false;
                outRect.left = spacing / 2;
                outRect.right = spacing - itemWidth;
            } else {
                hasLeftItem = false;
                outRect.left = spacing / 2;
                outRect.right = spacing / 2;
            }
        }
        outRect.bottom = 0;
    }
}
