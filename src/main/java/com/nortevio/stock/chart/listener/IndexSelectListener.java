package com.nortevio.stock.chart.listener;

import com.nortevio.stock.chart.model.LineType;

/**
 * A line type tab was chosen; index is the tab's current index type.
 */
public interface IndexSelectListener {

    IndexSelectListener DEFAULT = new IndexSelectListener() {
        @Override
        public void onLineTypeChanged(LineType lineType, LineType lastLineType, String index) {
        }
    };

    void onLineTypeChanged(LineType lineType, LineType lastLineType, String index);
}
