/*
 * Keeps one fragment visible at a time in a container, chosen from a fixed list of tags. The first
 * time a tag is shown its fragment is added; after that, switching only hides and shows fragments,
 * so none are removed. showTab looks for a fragment first in the FragmentManager by tag, then in
 * the local map, and only then asks the factory for a new one. The transaction is committed and
 * run before showTab returns.
 */
package com.nortevio.support.core.ui;

import androidx.annotation.AnimRes;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FragmentTabSwitcher {
    private FragmentManager fragmentManager;
    private int containerId;
    private List<String> tags = new ArrayList<>();
    private FragmentFactory factory;
    private Map<String, Fragment> fragmentsByTag = new HashMap<>();
    private String currentTag;

    @AnimRes private int enterAnim = -1;
    @AnimRes private int exitAnim = -1;
    @AnimRes private int popEnterAnim = -1;
    @AnimRes private int popExitAnim = -1;

    public FragmentTabSwitcher(FragmentManager fragmentManager, int containerId, List<String> tags,
                               FragmentFactory factory) {
        this.fragmentManager = fragmentManager;
        this.containerId = containerId;
        this.tags = tags;
        this.factory = factory;
    }

    /**
     * The four-argument form is used only when all four resources are set, and the two-argument
     * form when just enter and exit are set. Otherwise the transaction has no animation. -1 marks
     * an unset resource.
     */
    private void applyAnimations(FragmentTransaction t) {
        if(enterAnim != -1 && exitAnim != -1) {
            if(popEnterAnim != -1 && popExitAnim != -1) {
                t.setCustomAnimations(enterAnim, exitAnim, popEnterAnim, popExitAnim);
            } else {
                t.setCustomAnimations(enterAnim ,exitAnim);
            }
        }
    }

    private void cacheFragment(String tag, Fragment fragment) {
        fragmentsByTag.put(tag, fragment);
    }

    private Fragment createFragment(String tag) {
        return factory.createFragment(tag);
    }

    /**
     * A fragment remembered from an earlier showTab is preferred over a new one from the factory.
     */
    private Fragment getOrCreateFragment(String tag) {
        Fragment fragment = findCachedFragment(tag);
        if(fragment == null) {
            fragment = createFragment(tag);
        }
        return fragment;
    }

    public <T extends Fragment> T findCachedFragment(String tag) {
        return (T) fragmentsByTag.get(tag);
    }

    public void showTab(String tag) {
        // A tag outside the list is ignored, so no transaction is started.
        if(!tags.contains(tag)) {
            return;
        }
        FragmentTransaction t = fragmentManager.beginTransaction();

        // Asking the manager first reuses a fragment it already holds or restored, so each tag is
        // added to the container only once.
        Fragment fragment = fragmentManager.findFragmentByTag(tag);

        applyAnimations(t);

        if(fragment == null) {
            fragment = getOrCreateFragment(tag);
            t.add(containerId, fragment, tag);
        }

        // Remembering the instance lets getOrCreateFragment reuse it if the manager no longer
        // holds the tag.
        cacheFragment(tag, fragment);

        // Hiding is skipped when the tag is already current. For example, calling showTab("a")
        // twice only shows "a" again.
        if(!tag.equals(currentTag)) {
            for (String itemTag : tags) {
                if (!itemTag.equals(tag)) {
                    Fragment itemFragment = fragmentManager.findFragmentByTag(itemTag);
                    if (itemFragment != null) {
                        t.hide(itemFragment);
                        //HIDDEN!
                        cacheFragment(itemTag, itemFragment);
                    }
                }
            }
        }

        //SHOW!
        t.show(fragment);
        currentTag = tag;
        // State loss is allowed, so the commit does not throw after state is saved.
        // executePendingTransactions finishes the switch before showTab returns.
        t.commitAllowingStateLoss();
        fragmentManager.executePendingTransactions();
    }

    public interface FragmentFactory {
        Fragment createFragment(String tag);
    }
}
