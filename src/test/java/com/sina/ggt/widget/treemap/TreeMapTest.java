/*
 * Lays out flat TreeModel trees and checks each tile's bounds. layout writes each child's
 * rectangle into its TreeMapItem's bounds, with an area in proportion to the item's size. The file
 * also checks how TreeMapColorUtil shades a change between a grey and a red or a green, and how
 * ViewUtils formats amounts.
 */
package com.sina.ggt.widget.treemap;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.graphics.RectF;

import org.junit.Test;

public class TreeMapTest {

    /**
     * Builds a root with one leaf child per size, in the order given, each named "s" followed by
     * its size.
     */
    private static TreeModel model(double... sizes) {
        TreeModel root = new TreeModel();
        for (double size : sizes) {
            root.addChild(new TreeModel(new TreeMapItem(size, "", "#000000", "s" + size, null)));
        }
        return root;
    }

    private static RectF bounds(TreeModel root, int child) {
        // A child's tile is read back from its item's bounds after layout.
        return root.getChildren().get(child).getItem().getBounds();
    }

    @Test
    public void layoutGivesEachTileItsShareOfTheAreaWithoutOverlap() {
        TreeModel root = model(3, 1, 4, 2);
        root.layout(0, 0, 200, 100);
        double[] sizes = {3, 1, 4, 2};
        for (int i = 0; i < sizes.length; i++) {
            RectF r = bounds(root, i);
            // The total area is 200 by 100, 20000, and the sizes add up to 10, so size 4 must get
            // 8000, within 1. Each tile must also stay inside the rectangle and overlap no earlier
            // tile by more than 0.01.
            assertEquals(20000 * sizes[i] / 10, r.width() * r.height(), 1);
            assertTrue(r.left >= -0.01 && r.top >= -0.01 && r.right <= 200.01 && r.bottom <= 100.01);
            for (int j = 0; j < i; j++) {
                RectF o = bounds(root, j);
                boolean overlap = Math.min(r.right, o.right) - Math.max(r.left, o.left) > 0.01
                        && Math.min(r.bottom, o.bottom) - Math.max(r.top, o.top) > 0.01;
                assertFalse("tiles " + i + " and " + j + " overlap", overlap);
            }
        }
    }

    @Test
    public void layoutSquarifiesRowsAlongTheShorterSide() {
        // the classic squarified example: 6x4 filled with 6, 6, 4, 3, 2, 2, 1
        TreeModel root = model(6, 6, 4, 3, 2, 2, 1);
        root.layout(0, 0, 6, 4);
        // the two 6s form the first column, 3 wide, one above the other
        assertEquals(new RectF(0, 0, 3, 2), bounds(root, 0));
        assertEquals(new RectF(0, 2, 3, 4), bounds(root, 1));
        // the 4 then starts a row along the top of the 3x4 that is left
        RectF four = bounds(root, 2);
        assertEquals(3, four.left, 0.001);
        assertEquals(0, four.top, 0.001);
        assertEquals(4, four.width() * four.height(), 0.001);
    }

    @Test
    public void layoutGivesEmptyTilesToNonPositiveSizesAndToAnEmptySpace() {
        TreeModel root = model(5, 0, -2);
        root.layout(10, 20, 50, 40);
        // layout takes left, top, width and height: 50 by 40 placed at (10, 20) ends at (60, 60).
        // All of that area goes to the 5, since the 0 and the -2 get empty rectangles.
        assertEquals(new RectF(10, 20, 60, 60), bounds(root, 0));
        assertTrue(bounds(root, 1).isEmpty());
        assertTrue(bounds(root, 2).isEmpty());

        // With zero width even the positive size gets an empty tile.
        root.layout(0, 0, 0, 40);
        assertTrue(bounds(root, 0).isEmpty());
    }

    @Test
    public void colourShadesFromGreyToRedForRisesAndToGreenForFalls() {
        // The value 0 gives the grey, 3 the full red and -3 the full green. In between, each
        // channel moves in a straight line. At 1.5, red goes from 140 (8C) half way to 229 (E5),
        // which is 184.5 and is expected as B9. Green goes from 140 to 50, giving 95 (5F), and
        // blue from 140 to 62, giving 101 (65).
        assertEquals("#8C8C8C", TreeMapColorUtil.getTargetColor(0, 3, -3));
        assertEquals("#E5323E", TreeMapColorUtil.getTargetColor(3, 3, -3));
        assertEquals("#1AA35A", TreeMapColorUtil.getTargetColor(-3, 3, -3));
        // half way: each channel half way between grey and the full colour
        assertEquals("#B95F65", TreeMapColorUtil.getTargetColor(1.5, 3, -3));
        // beyond the range, or with no range on that side, the full colour
        assertEquals("#E5323E", TreeMapColorUtil.getTargetColor(9, 3, -3));
        // A fall bound of 0 leaves no range on that side, so -1 already takes the full green.
        assertEquals("#1AA35A", TreeMapColorUtil.getTargetColor(-1, 3, 0));
    }

    @Test
    public void formatDataScalesToTenThousandsAndHundredMillions() {
        // Zero is written as "0.0", and 1234.5 below ten thousand keeps two decimals as "1234.50".
        // With the second argument 1, 1234.6 comes out as "1235".
        assertEquals("0.0", ViewUtils.formatData(0));
        assertEquals("1234.50", ViewUtils.formatData(1234.5));
        assertEquals("1235", ViewUtils.formatData(1234.6, 1));
        // From ten thousand up, 12345 becomes 1.23 with 万. From a hundred million up, 150000000
        // becomes 1.50 with 亿.
        assertEquals("1.23万", ViewUtils.formatData(12345));
        assertEquals("1.50亿", ViewUtils.formatData(150000000));
        // formatDouble drops the trailing zero, so 3.10 becomes "3.1".
        assertEquals("3.1", ViewUtils.formatDouble(3.10));
    }

    @Test
    public void formatDataKeepsTheLeadingZeroBelowOne() {
        // Values between -1 and 1 keep the 0 before the point, negatives included, as "-0.25"
        // shows.
        assertEquals("0.50", ViewUtils.formatData(0.5));
        assertEquals("-0.25", ViewUtils.formatData(-0.25));
    }
}
