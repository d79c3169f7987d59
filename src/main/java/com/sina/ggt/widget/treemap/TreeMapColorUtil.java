package com.sina.ggt.widget.treemap;

import java.util.Locale;

/**
 * Tile colours: grey at 0, shading to full red at the highest value (max) and to full green at the
 * lowest (min, 0 or below); rises are red and falls green as on the quote pages.
 */
public class TreeMapColorUtil {
    private static final int NEUTRAL = 0x8C8C8C;
    private static final int RISE = 0xE5323E;
    private static final int FALL = 0x1AA35A;

    /**
     * "#RRGGBB" for value between min and max. A value beyond its end of the range takes the full
     * colour, and so does any non-zero value whose end of the range is 0.
     */
    public static String getTargetColor(double value, double max, double min) {
        int target;
        double ratio;
        if (value > 0) {
            target = RISE;
            ratio = max > 0 ? Math.min(value / max, 1) : 1;
        } else if (value < 0) {
            target = FALL;
            ratio = min < 0 ? Math.min(value / min, 1) : 1;
        } else {
            target = NEUTRAL;
            ratio = 0;
        }
        return toHex(blend(NEUTRAL, target, ratio));
    }

    private static int blend(int from, int to, double ratio) {
        int r = channel(from >> 16, to >> 16, ratio);
        int g = channel(from >> 8, to >> 8, ratio);
        int b = channel(from, to, ratio);
        return (r << 16) | (g << 8) | b;
    }

    private static int channel(int from, int to, double ratio) {
        int f = from & 0xFF;
        int t = to & 0xFF;
        return (int) Math.round(f + (t - f) * ratio);
    }

    private static String toHex(int rgb) {
        return String.format(Locale.US, "#%06X", rgb & 0xFFFFFF);
    }
}
