/*
 * Supplies the fragments for a publisher's page tabs, one per entry in a fixed title array that
 * holds a single tab.
 */
package com.mt.trader.app.module.headline.detail.adapter;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import com.mt.trader.app.module.headline.detail.PublisherDynamicFragment;
import com.sina.ggt.httpprovider.data.PublisherData;

public class PublisherPagerAdapter extends FragmentStatePagerAdapter {
    private PublisherData publisherData;
    /**
     * getCount and getPageTitle both read this array, so its length sets the number of tabs.
     */
    private String[] titles = new String[1];

    public PublisherPagerAdapter(FragmentManager fm, PublisherData publisherData) {
        super(fm);
        this.publisherData = publisherData;
        publisherData.getFunctionTypeList();
        titles[0] = "动态";
    }

    @Override
    public Fragment getItem(int position) {
        // Title 动态 builds a PublisherDynamicFragment with type recommend_type_all; any other title
        // would use short.video. Each call builds a new fragment.
        return titles[position].equals("动态") ? PublisherDynamicFragment.newInstance(publisherData,
                "recommend_type_all") : PublisherDynamicFragment.newInstance(publisherData, "short.video");
    }

    @Override
    public int getCount() {
        return titles.length;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return titles[position];
    }
}
