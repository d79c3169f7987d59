/*
 * Observer hub for chart adapters. Subclasses call notifyDataChanged after loading, each
 * registered ChartObserver's onDataChanged runs on the calling thread, and subclasses supply
 * buildChartData.
 */
package com.nortevio.stock.chart.view.adapter;

import android.database.Observable;

import com.github.mikephil.charting.data.CombinedData;

public abstract class ChartDataProvider {
    private final ObserverList observers = new ObserverList();

    public final void notifyDataChanged() {
        observers.dispatchChanged();
    }

    public void registerObserver(ChartObserver observer) {
        observers.registerObserver(observer);
    }

    public void unregisterObserver(ChartObserver observer) {
        observers.unregisterObserver(observer);
    }

    static class ObserverList extends Observable<ChartObserver> {

        public void dispatchChanged() {
            // Iterates backwards so an observer that unregisters itself inside its callback does
            // not make the loop skip another.
            for (int i = mObservers.size() - 1; i >= 0; i--) {
                mObservers.get(i).onDataChanged();
            }
        }
    }

    public abstract CombinedData buildChartData();

    public static abstract class ChartObserver {
        public void onDataChanged() {
        }
    }

}
