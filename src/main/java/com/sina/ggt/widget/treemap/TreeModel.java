package com.sina.ggt.widget.treemap;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * A node of the tree map: the root holds the tiles as children, each child holds one TreeMapItem.
 * The boundary is the value range the colours were taken from ([0] highest, [1] lowest).
 */
public class TreeModel {
    private TreeMapItem item;
    private final List<TreeModel> children = new ArrayList<>();
    private double[] boundary;

    public TreeModel() {
    }

    public TreeModel(TreeMapItem item) {
        this.item = item;
    }

    public TreeMapItem getItem() {
        return item;
    }

    public void addChild(TreeModel child) {
        children.add(child);
    }

    public List<TreeModel> getChildren() {
        return children;
    }

    public void setBoundary(double[] boundary) {
        this.boundary = boundary;
    }

    public double[] getBoundary() {
        return boundary;
    }

    /**
     * Places the children's tiles in the rectangle (left, top, width, height) so that each tile's
     * area is proportional to its item's size and the tiles are as close to squares as the sizes
     * allow (squarified tree map): tiles are taken from the largest down and laid in rows along
     * the shorter side of the space left; a row takes tiles while that does not make its worst
     * aspect ratio worse, then the next row starts in the rest. Children without an item or with
     * a size of 0 or below get an empty tile.
     */
    public void layout(double left, double top, double width, double height) {
        List<TreeMapItem> items = new ArrayList<>();
        double total = 0;
        for (TreeModel child : children) {
            TreeMapItem childItem = child.getItem();
            if (childItem == null) {
                continue;
            }
            if (childItem.getSize() > 0) {
                items.add(childItem);
                total += childItem.getSize();
            } else {
                childItem.setBounds(left, top, 0, 0);
            }
        }
        if (items.isEmpty() || width <= 0 || height <= 0) {
            for (TreeMapItem i : items) {
                i.setBounds(left, top, 0, 0);
            }
            return;
        }
        Collections.sort(items, (a, b) -> Double.compare(b.getSize(), a.getSize()));
        int n = items.size();
        double[] areas = new double[n];
        double scale = width * height / total;
        for (int i = 0; i < n; i++) {
            areas[i] = items.get(i).getSize() * scale;
        }

        double x = left;
        double y = top;
        double w = width;
        double h = height;
        int start = 0;
        while (start < n) {
            double side = Math.min(w, h);
            int end = start;
            double rowSum = 0;
            double worst = Double.MAX_VALUE;
            while (end < n) {
                double sum = rowSum + areas[end];
                double ratio = worstRatio(areas, start, end, sum, side);
                if (end > start && ratio > worst) {
                    break;
                }
                rowSum = sum;
                worst = ratio;
                end++;
            }
            if (w >= h) {
                // the row is a column along the left edge of the space left
                double columnWidth = rowSum / h;
                double cy = y;
                for (int i = start; i < end; i++) {
                    double tileHeight = areas[i] / columnWidth;
                    items.get(i).setBounds(x, cy, columnWidth, tileHeight);
                    cy += tileHeight;
                }
                x += columnWidth;
                w -= columnWidth;
            } else {
                // the row runs along the top edge of the space left
                double rowHeight = rowSum / w;
                double cx = x;
                for (int i = start; i < end; i++) {
                    double tileWidth = areas[i] / rowHeight;
                    items.get(i).setBounds(cx, y, tileWidth, rowHeight);
                    cx += tileWidth;
                }
                y += rowHeight;
                h -= rowHeight;
            }
            start = end;
        }
    }

    /**
     * The worst (largest) aspect ratio of the tiles areas[start..end] when laid along a side of
     * the given length; sum is their total area.
     */
    private static double worstRatio(double[] areas, int start, int end, double sum, double side) {
        double max = 0;
        double min = Double.MAX_VALUE;
        for (int i = start; i <= end; i++) {
            max = Math.max(max, areas[i]);
            min = Math.min(min, areas[i]);
        }
        double side2 = side * side;
        double sum2 = sum * sum;
        return Math.max(side2 * max / sum2, sum2 / (side2 * min));
    }
}
