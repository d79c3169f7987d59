package com.sina.ggt.widget.floatview;

import com.lorneza.data.Stock;

/**
 * A stock was toggled in the float window list: isAdd is whether it was in the list before the
 * toggle (the window then removes it), else the window adds it.
 */
public class FloatViewRefreshEvent {
    public boolean isAdd;
    public Stock stock;

    public FloatViewRefreshEvent(boolean isAdd, Stock stock) {
        this.isAdd = isAdd;
        this.stock = stock;
    }
}
