package com.mt.trader.app.support.widget.tab;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class BaseViewHolder extends RecyclerView.ViewHolder {

    /**
     * Protected, so only subclasses and this package can call it; it passes on the subclass's item view.
     */
    protected BaseViewHolder(View itemView) {super(itemView);}


}
