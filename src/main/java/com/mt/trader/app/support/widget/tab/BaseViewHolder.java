package com.mt.trader.app.support.widget.tab;

import androidx.recyclerview.widget.RecyclerView;

public class BaseViewHolder extends RecyclerView.ViewHolder {

    /**
     * Protected, so only subclasses and this package can call it; it passes no item view.
     */
    protected BaseViewHolder() {super(null);}


}
