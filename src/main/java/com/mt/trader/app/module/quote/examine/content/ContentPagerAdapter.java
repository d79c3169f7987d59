/*
 * Supplies the two pages of the content tab pager: HotExamineFragment at position 0 and
 * MyOptionalFragment at 1, each with a matching tab title.
 */
package com.mt.trader.app.module.quote.examine.content;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import com.mt.trader.app.module.quote.examine.content.hot.HotExamineFragment;
import com.mt.trader.app.module.quote.examine.content.optional.MyOptionalFragment;

public class ContentPagerAdapter extends FragmentStatePagerAdapter {
    public ContentPagerAdapter(FragmentManager fm) {
        super(fm);
    }

    @Override
    public Fragment getItem(int position) {
        // Each call builds a new fragment. Any position other than 0 yields MyOptionalFragment, so
        // getCount must stay at 2 unless this mapping is extended.
        return position == 0 ? new HotExamineFragment() : new MyOptionalFragment();
    }

    @Override
    public int getCount() {
        return 2;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return position == 0 ? "热门诊股" : "我的自选";
    }
}
