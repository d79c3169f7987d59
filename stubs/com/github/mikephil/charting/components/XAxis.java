/* Stand-in for MPAndroidChart (com.github.mikephil.charting): the x axis, its position and label rotation. */
package com.github.mikephil.charting.components;

import com.github.mikephil.charting.utils.Utils;

public class XAxis extends AxisBase {

    protected float mLabelRotationAngle = 0f;
    private boolean mAvoidFirstLastClipping = false;
    private XAxisPosition mPosition = XAxisPosition.TOP;

    public XAxis() {
        super();
        mYOffset = Utils.convertDpToPixel(4.f);
    }

    public XAxisPosition getPosition() {
        return mPosition;
    }

    public void setPosition(XAxisPosition pos) {
        mPosition = pos;
    }

    public float getLabelRotationAngle() {
        return mLabelRotationAngle;
    }

    public void setLabelRotationAngle(float rotation) {
        mLabelRotationAngle = rotation;
    }

    public void setAvoidFirstLastClipping(boolean enabled) {
        mAvoidFirstLastClipping = enabled;
    }

    public boolean isAvoidFirstLastClippingEnabled() {
        return mAvoidFirstLastClipping;
    }

    public enum XAxisPosition {
        TOP, BOTTOM, BOTH_SIDED, TOP_INSIDE, BOTTOM_INSIDE
    }

    private java.util.List<String> mXLabels;
    private boolean mShowXLabels;

    /** This build's fixed label texts of the x axis. */
    public void setXLabels(java.util.List<String> labels) {
        mXLabels = labels;
    }

    public java.util.List<String> getXLabels() {
        return mXLabels;
    }

    public void setShowXLabels(boolean show) {
        mShowXLabels = show;
    }

    /** This build's sample label text used to size the labels. */
    public String mLabel;

    private int mGridLineCount;

    /** This build's count of x grid lines. */
    public void setGridLineCount(int count) {
        mGridLineCount = count;
    }
}
