/*
 * One tab's content, a title, an icon resource or a custom view, plus a selected flag; setters
 * return the item for chaining, and iconRes -1 means no icon.
 */
package com.mt.trader.app.support.widget.tab;

import android.view.View;

public class TabItem {
    public String title;
    public int iconRes = -1;
    public View view;
    public boolean selected;

    public TabItem setView(View view){
        this.view = view;
        return this;
    }

    public TabItem setIconRes(int iconRes) {
        this.iconRes = iconRes;
        return this;
    }

    public boolean hasContent(){
        return view != null || title != null || iconRes != -1;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public TabItem setTitle(String title) {
        this.title = title;
        return this;
    }
}
