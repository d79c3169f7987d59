/*
 * Switches among a list of fragments in one container by adding each one on its first selection
 * and afterwards only hiding and showing it, so hidden fragments keep their views. Fragments are
 * registered with add in index order, with tags kept in a parallel list, and select or switchTo
 * shows one index while hiding the rest.
 */
package com.nortevio.nbframework;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import java.util.ArrayList;
import java.util.List;

/**
 * 使用add/hide/show的做法切换fragment：
 * hide状态的fragment，其视图会占用内存
 */

public class FragmentSwitcher {
    private FragmentManager fragmentManager;
    private int containerId;

    private List<Fragment> fragments = new ArrayList<>();
    private List<String> tags = new ArrayList<>();
    private int currentIndex = -1;

    public FragmentSwitcher(FragmentManager fragmentManager, int containerId) {
        this.fragmentManager = fragmentManager;
        this.containerId = containerId;
    }

    /**
     * If the manager already holds a fragment under this tag, that instance is stored in place of
     * the argument, so the list matches what is attached.
     */
    public void add(Fragment fragment, String tag) {
        Fragment fragmentByTag = fragmentManager.findFragmentByTag(tag);
        if (fragmentByTag != null) {
            fragment = fragmentByTag;
        }
        fragments.add(fragment);
        tags.add(tag);
    }

    public int getCurrentIndex() {
        return currentIndex;
    }

    public Fragment getFragment(int index) {
        if (index < fragments.size()) {
            return fragments.get(index);
        }
        return null;
    }

    public int getCount() {
        return fragments.size();
    }

    public void select(int index) {
        switchTo(index, true);
    }

    /**
     * The index must be below getCount or tags.get throws; on first use the fragment is added
     * hidden, then shown in the same transaction.
     */
    public void switchTo(int index, boolean executeNow) {
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        Fragment fragment = fragmentManager.findFragmentByTag(tags.get(index));

        if (fragment == null) {
            fragment = fragments.get(index);
            fragmentTransaction.add(containerId, fragment, tags.get(index));
            fragmentTransaction.hide(fragment);
        }

        // 当选中与前选index不同时，才进行隐藏操作
        if (index != currentIndex) {
            for (int i = 0; i < fragments.size(); i++) {
                // Only fragments the manager already finds by tag are hidden; ones never selected
                // have not been added yet.
                if (i != index && fragmentManager.findFragmentByTag(tags.get(i)) != null) {
                    fragmentTransaction.hide(fragments.get(i));
                }
            }
        }

        fragmentTransaction.show(fragment);
        currentIndex = index;

        // 提交事务用commitAllowingStateLoss方式来提交
        fragmentTransaction.commitAllowingStateLoss();
        // With executeNow false the manager applies the change later, so currentIndex is already
        // updated before the views switch.
        if (executeNow) {
            // 立即执行挂起的事务
            fragmentManager.executePendingTransactions();
        }
    }
}
