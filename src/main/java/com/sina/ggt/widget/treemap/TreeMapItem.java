package com.sina.ggt.widget.treemap;

import android.graphics.RectF;

/**
 * One tile of the tree map: its weight (the tile's share of the area), the text and colour it
 * shows, and the data it stands for. TreeModel.layout sets where it is drawn.
 */
public class TreeMapItem {
    private final double size;
    private final String formatData;
    private final String color;
    private final String label;
    private final Object model;
    private final RectF bounds = new RectF();

    /**
     * @param size       weight of the tile; the tile's area is proportional to it
     * @param formatData the value shown under the label, e.g. "1.23%"
     * @param color      fill colour as "#RRGGBB"
     * @param label      the tile's name
     * @param model      the data the tile stands for, handed back on a click
     */
    public TreeMapItem(double size, String formatData, String color, String label, Object model) {
        this.size = size;
        this.formatData = formatData;
        this.color = color;
        this.label = label;
        this.model = model;
    }

    public double getSize() {
        return size;
    }

    public String getFormatData() {
        return formatData;
    }

    public String getColor() {
        return color;
    }

    public String getLabel() {
        return label;
    }

    public Object getModel() {
        return model;
    }

    /** Where the tile is drawn, in the coordinates given to TreeModel.layout. */
    public RectF getBounds() {
        return bounds;
    }

    void setBounds(double left, double top, double width, double height) {
        bounds.set((float) left, (float) top, (float) (left + width), (float) (top + height));
    }
}
