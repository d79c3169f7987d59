/*
 * onSizeChanged lays the TreeModel out over the whole view, which gives each child item its bounds
 * in view pixels, and onDraw and findItem both read those bounds. Each tile is filled inset by
 * half the gap, so neighbours show a full gap between them. Label and formatted value are drawn
 * only in tiles tall enough for two lines. A tap is resolved on release by hit-testing the tiles,
 * and the listener hears it only when the tapped item's model is a StockCloudPlateRankModel.
 */
package com.sina.ggt.widget.treemap;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.MotionEvent;
import android.view.View;

import com.sina.ggt.httpprovider.data.StockCloudPlateRankModel;

/**
 * Draws a TreeModel as a tree map filling the view: one coloured tile per child with its label
 * and value, and tells the listener which tile's data was tapped.
 */
public class MapLayoutView extends View {
    private final TreeModel treeModel;
    private final Paint fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * One dp in pixels, split half to each side of every tile edge.
     */
    private final float gap;
    private OnTreeMapItemClickListener onItemClickListener;

    public MapLayoutView(Context context, TreeModel treeModel) {
        super(context);
        this.treeModel = treeModel;
        gap = ViewUtils.dp2px(getResources(), 1);
        textPaint.setColor(Color.WHITE);
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setTextSize(ViewUtils.sp2px(getResources(), 12));
    }

    public TreeModel getTreeModel() {
        return treeModel;
    }

    public void setOnItemClickListener(OnTreeMapItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Child bounds exist only after this layout, so nothing is drawn or hit before the view
        // has a size.
        treeModel.layout(0, 0, w, h);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float lineHeight = textPaint.getFontSpacing();
        for (TreeModel child : treeModel.getChildren()) {
            TreeMapItem item = child.getItem();
            if (item == null || item.getBounds().isEmpty()) {
                continue;
            }
            RectF r = item.getBounds();
            fillPaint.setColor(parseColor(item.getColor()));
            // At gap 3 px, tiles spanning 0 to 100 and 100 to 200 are drawn as 1.5 to 98.5 and
            // 101.5 to 198.5, leaving 3 px between them.
            canvas.drawRect(r.left + gap / 2, r.top + gap / 2, r.right - gap / 2, r.bottom - gap / 2, fillPaint);
            // the text is drawn only where two lines fit
            if (r.height() >= lineHeight * 2 && item.getLabel() != null) {
                float cx = r.centerX();
                float cy = r.centerY();
                // The label's baseline sits one descent above the centre and the value's one line
                // lower, so the two lines straddle the tile's middle.
                canvas.drawText(ellipsize(item.getLabel(), r.width()), cx, cy - textPaint.descent(), textPaint);
                if (item.getFormatData() != null) {
                    canvas.drawText(ellipsize(item.getFormatData(), r.width()), cx, cy + lineHeight - textPaint.descent(), textPaint);
                }
            }
        }
    }

    private String ellipsize(String text, float width) {
        String s = text;
        // Characters are cut from the end one by one until the text fits inside the tile minus a
        // gap per side; no ellipsis mark is added, and at least one character is always kept even
        // if it still overflows.
        while (s.length() > 1 && textPaint.measureText(s) > width - gap * 2) {
            s = s.substring(0, s.length() - 1);
        }
        return s;
    }

    private static int parseColor(String color) {
        try {
            // A colour string that Color.parseColor rejects falls back to grey instead of failing
            // the whole draw.
            return Color.parseColor(color);
        } catch (RuntimeException e) {
            return Color.GRAY;
        }
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            // Consuming the down event is what makes the matching up event reach this view.
            return true;
        }
        if (event.getAction() == MotionEvent.ACTION_UP) {
            TreeMapItem item = findItem(event.getX(), event.getY());
            if (item != null && onItemClickListener != null
                    && item.getModel() instanceof StockCloudPlateRankModel) {
                // Items whose model is of any other type are consumed without a callback.
                onItemClickListener.onItemClick((StockCloudPlateRankModel) item.getModel());
            }
            return true;
        }
        return super.onTouchEvent(event);
    }

    /** The tile under (x, y), or null. */
    public TreeMapItem findItem(float x, float y) {
        // Children are searched in model order and the first tile containing the point wins; tiles
        // with empty bounds never match.
        for (TreeModel child : treeModel.getChildren()) {
            TreeMapItem item = child.getItem();
            if (item != null && item.getBounds().contains(x, y)) {
                return item;
            }
        }
        return null;
    }

    public interface OnTreeMapItemClickListener {
        void onItemClick(StockCloudPlateRankModel model);
    }
}
