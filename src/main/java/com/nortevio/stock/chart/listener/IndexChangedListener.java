package com.nortevio.stock.chart.listener;

import android.view.View;

/**
 * An index tab container switched from one index type to another.
 */
public interface IndexChangedListener {

    IndexChangedListener DEFAULT = new IndexChangedListener() {
        @Override
        public void onIndexChanged(View container, String lastIndexType, String indexType) {
        }
    };

    void onIndexChanged(View container, String lastIndexType, String indexType);
}
