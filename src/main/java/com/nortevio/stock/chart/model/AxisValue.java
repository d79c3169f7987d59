package com.nortevio.stock.chart.model;

/**
 * A model that defines where to draw an axis label and axis label value.
 *
 */

public abstract class AxisValue<T, P>{
    /**
     * As an ARGB color int, -1 is 0xFFFFFFFF.
     */
    private static final int DEFAULT_LABEL_COLOR = -1;

    protected T value;

    protected int labelColor;

    protected boolean isDrawGridLine = true;

    protected P position;

    /**
     * Position stays null until set.
     */
    public AxisValue(T value){
        setValue(value);
        setLabelColor(DEFAULT_LABEL_COLOR);
    }

    public AxisValue(T value, P position){
        this(value);
        this.position = position;
    }

    /**
     * The only constructor that can turn off the grid line; the others leave it true.
     */
    public AxisValue(T value, P position, boolean isDrawGridLine){
        this(value);
        this.position = position;
        this.isDrawGridLine = isDrawGridLine;
    }

    /**
     * Leaves position null, with the grid line still drawn.
     */
    public AxisValue(T value, final int labelColor){
        setValue(value);
        setLabelColor(labelColor);
    }


    /**
     * Getter for label text color.
     *
     * @return value of {@link android.graphics.Color}
     */
    public int getLabelColor() {
        return labelColor;
    }

    /**
     * Getter for {@link #position}
     *
     * @return {@link #position} of this axis value
     */
    public P getPosition() {
        return position;
    }

    /**
     * Getter for {@link #value}
     *
     * @return {@link #value} of this axis value
     */
    public T getValue() {
        return value;
    }

    /**
     * Indicate whether if the axis value could draw the grid line
     *
     * @return true if {@link #isDrawGridLine} is true
     */
    public boolean isDrawGridLine() {
        return isDrawGridLine;
    }

    /**
     * Setter for {@link #isDrawGridLine}
     *
     * @param isDrawGridLine set {@link #isDrawGridLine} of this axis value
     */
    public void setDrawGridLine(boolean isDrawGridLine) {
        this.isDrawGridLine = isDrawGridLine;
    }

    /**
     * Setter for labels text color.
     *
     * @param labelColor - text color
     *
     * @see {@link android.graphics.Color}
     */
    public void setLabelColor(int labelColor) {
        this.labelColor = labelColor;
    }

    /**
     * Setter for {@link #position}
     *
     * @param position set {@link #position} of this axis value
     */
    public void setPosition(P position) {
        this.position = position;
    }

    /**
     * Setter for {@link #value}
     *
     * @param value set {@link #value} of this axis value
     */
    public void setValue(T value) {
        this.value = value;
    }
}
