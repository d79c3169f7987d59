/*
 * A horizontal LinearLayout that keeps a list of BarItem data. It adds no views and draws nothing
 * itself.
 */
package com.mt.trader.app.module.quote.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import java.util.List;

public class BarGroup extends LinearLayout {

    private List<BarItem> bars;

    public BarGroup(Context context, AttributeSet set) {
        super(context, set);
        init();
    }

    private void init() {
        setOrientation(HORIZONTAL);
    }

    public void setDatas(List<BarItem> barItems){
        // A null list is ignored, so the previously set list is kept.
        if(barItems==null){
            return;
        }
        // Stores the caller's list itself, not a copy.
        this.bars = barItems;
    }
}
