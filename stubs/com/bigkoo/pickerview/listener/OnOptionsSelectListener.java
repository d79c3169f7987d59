/*
 * Stands in for Android-PickerView (com.bigkoo.pickerview.listener.OnOptionsSelectListener): told the chosen
 * option indexes when the picker is confirmed.
 */
package com.bigkoo.pickerview.listener;

import android.view.View;

public interface OnOptionsSelectListener {
    void onOptionsSelect(int options1, int options2, int options3, View v);
}
