/*
 * Holder for the list's footer row; the row is shown as inflated and the holder stores no view
 * fields, so it needs no binding.
 */
package com.mt.trader.app.module.headline.recommend.recommendlist.ViewHolder;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.mt.trader.app.R;

//底部刷新item
public class FootViewHolder extends RecyclerView.ViewHolder {

    public FootViewHolder(View itemView) {
        super(itemView);
        TextView refreshText = (TextView) itemView.findViewById(R.id.iv_refresh_foot);
    }
}
