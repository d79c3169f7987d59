package com.nortevio.stock.chart.listener;

import android.view.View;

/**
 * An index tab container switched from one index type to another.
 */
public interface ChartDataListener2 {

    ChartDataListener2 DEFAULT = new ChartDataListener2() {
        @Override
        public void onIndexChanged(View container, String lastIndexType, String indexType) {
        }
    };

    void onIndexChanged(View container, String lastIndexType, String indexType);
}
