/*
 * Turns one adapter page into a TabItem. A TabViewFactory adapter returning a view supplies that
 * view; otherwise the item is built from the interfaces the adapter implements: icon with title,
 * icon only, or title only.
 */
package com.mt.trader.app.support.widget.tab;

import android.view.ViewGroup;

import androidx.viewpager.widget.PagerAdapter;

public class TabItemFactory {

    private static TabItem buildTabItem(int position, PagerAdapter pa, ViewGroup parent){
        if(pa instanceof TabIconTitleProvider){
            return new TabItem()
                    .setTitle((String) pa.getPageTitle(position))
                    .setIconRes(((TabIconProvider) pa).getIconRes(position));
        } else if(pa instanceof TabIconProvider){
            return new TabItem()
                    .setIconRes(((TabIconProvider) pa).getIconRes(position));
        } else {
            return new TabItem().setTitle((String) pa.getPageTitle(position));
        }
    }

    public static TabItem getTabItem(int position, PagerAdapter pa, ViewGroup parent){
        if(pa instanceof TabViewFactory){
            // When a view comes back, createView runs a second time and the item keeps that second
            // view.
            if(((TabViewFactory)pa).createView(position, parent) != null){
                return new TabItem().setView(((TabViewFactory)pa).createView(position, parent));
            } else {
                //default
                return buildTabItem(position, pa, parent);
            }
        } else {
            return buildTabItem(position, pa, parent);
        }

    }

}
