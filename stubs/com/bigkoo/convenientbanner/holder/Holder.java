/*
 * Stands in for ConvenientBanner (com.bigkoo.convenientbanner.holder.Holder): makes a page's view and binds a
 * page's data to it.
 */
package com.bigkoo.convenientbanner.holder;

import android.content.Context;
import android.view.View;

public interface Holder<T> {
    View createView(Context context);

    void UpdateUI(Context context, int position, T data);
}
