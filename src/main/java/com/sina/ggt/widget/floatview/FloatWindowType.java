/*
 * Integer window kinds: DECOR is unassigned, so it holds 0, and TOP_LEVEL holds 1.
 */
package com.sina.ggt.widget.floatview;

public class FloatWindowType {
    public static int DECOR;
    public static int TOP_LEVEL = 1;
}
